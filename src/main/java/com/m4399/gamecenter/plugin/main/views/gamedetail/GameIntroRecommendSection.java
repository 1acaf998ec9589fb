/*
 * Shows a grid of recommended games, each of which opens that game's detail page when tapped. init
 * inflates the block, finds the grid and hides the section. bindView shows the section only for a
 * non-empty list and installs a click listener and a new RecommendAdapter over that same list. The
 * adapter inflates one item layout per game and hands binding to GameRecommendViewHolder.
 */
package com.m4399.gamecenter.plugin.main.views.gamedetail;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameRecommendModel;
import com.m4399.gamecenter.plugin.main.viewholder.home.GameRecommendViewHolder;
import com.m4399.support.widget.GridViewLayout;

import java.util.List;

public class GameIntroRecommendSection extends LinearLayout {

	private GridViewLayout gridView;
	
	public GameIntroRecommendSection(Context context) {
		super(context);
		init();
	}
	
	@TargetApi(11)
	public GameIntroRecommendSection(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public GameIntroRecommendSection(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	@TargetApi(21)
	public GameIntroRecommendSection(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}
	
	private void init(){
		setOrientation(VERTICAL);
		inflate(getContext(), R.layout.m4399_cell_gamedetail_intro_block_recommend_games, this);
		gridView = (GridViewLayout) findViewById(R.id.gridViewLayout);
		// The section stays hidden until bindView receives at least one game.
		setVisibility(GONE);
	}
	
	public void bindView(final String statFlag, final List<GameRecommendModel> models){
		// An empty list hides the section and returns early, so the previous adapter and listener
		// stay attached.
		if(models.isEmpty()){
			setVisibility(GONE);
			return;
		}else{
			setVisibility(VISIBLE);
		}
		
		// The listener reads from the list passed to this call. Each bind replaces both the
		// listener and the adapter, so the tapped positions keep matching the shown items.
		gridView.setOnItemClickListener(new GridViewLayout.OnItemClickListener() {
			@Override
			public void onItemClick(ViewGroup parent, View itemView, int position) {
				GameRecommendModel model = models.get(position);
				Bundle bundle = new Bundle();
				bundle.putInt("intent.extra.game.id", model.getAppId());
				bundle.putString("intent.extra.game.name", model.getAppName());
				// A model's own stat flag wins. The statFlag argument is used only when the
				// model's flag is null or empty.
				if (TextUtils.isEmpty(model.getStatFlag())) {
					bundle.putString("intent.extra.game.statflag", statFlag);
				} else {
					bundle.putString("intent.extra.game.statflag", model.getStatFlag());
				}
				RouteManager.getInstance().openGameDetail(getContext(), bundle);
				// The position is logged as a string, so the third tile sends "2".
				UMengEventUtils.onEvent("ad_game_details_recommend_game", "" + position);
			}
		});
		RecommendAdapter adapter = new RecommendAdapter(getContext(), models);
		gridView.setAdapter(adapter);
	}
	
	/**
	 * Being static, the adapter holds no reference to the section and reaches the context through
	 * its base class.
	 */
	private static class RecommendAdapter extends GridViewLayout.GridViewLayoutAdapter {
		
		public RecommendAdapter(Context context, List<GameRecommendModel> games) {
			super(context, games);
		}

		@Override
		protected int getItemLayoutID() {
			return R.layout.m4399_view_gamedetail_intro_suggest;
		}

		@Override
		protected GridViewLayout.GridViewLayoutViewHolder onCreateView(View convertView) {
			return new GameRecommendViewHolder(getContext(), convertView);
		}

		@Override
		protected void onBindView(GridViewLayout.GridViewLayoutViewHolder holder, int position) {
			// The item at the position is cast back to GameRecommendModel before it is passed to
			// the holder.
			GameRecommendModel model = (GameRecommendModel) getData().get(position);
			((GameRecommendViewHolder) holder).bindView(model);
		}
		

	}
	
}
