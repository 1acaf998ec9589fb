/*
 * Shows a gather card: a title header over a grid of image cells. initView attaches the grid
 * adapter and makes the header open the special list page, with a trace tag and an analytics
 * event. Item taps are wired from outside through setItemClickListener, which needs initView to
 * have set gridView first. bindView fills the grid from the card's image list and fixes its shape
 * to two rows by two columns.
 */
package com.m4399.gamecenter.plugin.main.viewholder.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.home.PluginCardModel;
import com.m4399.support.controllers.BaseActivity;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.GridViewLayout;

import java.util.List;

/**
 * 聚合卡
 * 
 */
public class PluginGatherViewHolder extends RecyclerQuickViewHolder {

	private TextView titleView;
	private RelativeLayout headerLayout;
	private GridViewLayout gridView;


	public PluginGatherViewHolder(Context context, View itemView) {
		super(context, itemView);
	}

	@Override
	protected void initView() {
		titleView = (TextView) findViewById(R.id.tv_title);

		headerLayout = (RelativeLayout) findViewById(R.id.rl_gather_header);
		gridView = (GridViewLayout) findViewById(R.id.gatherGridView);
		// The adapter starts empty; bindView replaces its data each time.
		gridView.setAdapter(new GatherGridAdapter(getContext(), null));
		headerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseActivity) getContext()).getPageTracer().setExtTrace("插卡");
				//点击更多
				RouteManager.getInstance().openSpecialList(getContext());
				((BaseActivity) getContext()).getPageTracer().setExtTrace("");
				// The event is sent after the trace tag has been reset.
				UMengEventUtils.onEvent("app_home_recommend_games_collection_card_more");
			}
		});

	}


	/**
	 * Passes the listener straight to the grid, so the holder itself adds no click handling for
	 * grid items.
	 */
	public void setItemClickListener(GridViewLayout.OnItemClickListener itemClickListener) {
		gridView.setOnItemClickListener(itemClickListener);
	}

	public void bindView(@NonNull PluginCardModel pluginCardModel) {
		//标题
		titleView.setText(pluginCardModel.getTitle());
		//item数据
		gridView.getAdapter().replaceAll(pluginCardModel.getPlugImageList());
		// Rows and columns are set on every bind, keeping the grid at two by two.
		gridView.setNumRows(2);
		gridView.setNumColumns(2);
	}


	private static class GatherGridAdapter extends GridViewLayout.GridViewLayoutAdapter {
		public GatherGridAdapter(Context context, List dataList) {
			super(context, dataList);
		}

		@Override
		protected int getItemLayoutID() {
			return R.layout.m4399_cell_home_plug_gather_plug;
		}

		@Override
		protected GridViewLayout.GridViewLayoutViewHolder onCreateView(View itemView) {
			return createCellViewHolder(itemView);
		}

		protected PluginGatherCellViewHolder createCellViewHolder(View itemView) {
			return new PluginGatherCellViewHolder(getContext(), itemView);
		}

		@SuppressWarnings({"unchecked", "rawtypes"})
		@Override
		protected void onBindView(GridViewLayout.GridViewLayoutViewHolder holder, int position) {
			bindCellViewHolder((PluginGatherCellViewHolder) holder, position);
		}

		protected void bindCellViewHolder(PluginGatherCellViewHolder holder, int position) {
			// Each data entry is a PluginCardModel that supplies one cell's image.
			PluginCardModel pluginCardModel = (PluginCardModel) getData().get(position);
			holder.bindView(pluginCardModel);
			// The position is passed so the cell can choose its divider lines.
			holder.setDividingline(position);
		}
	}


}
