/*
 * Draws one cell of a card's grid: an app icon and name, then either a date or a score, depending
 * on the card type. The owner sets the type and the icon listener before calling bindView, because
 * bindView reads both fields.
 */
package com.m4399.gamecenter.plugin.main.viewholder.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.home.PluginCardAppModel;
import com.m4399.support.widget.GridViewLayout;

/**
 * 卡片的二级单元格
 */

public class PluginCardGridCellViewHolder extends GridViewLayout.GridViewLayoutViewHolder {
	//插卡类型
	private int cardType;
	//单元格图标
	private ImageView iconView;
	//单元格标题
	private TextView titleView;
	//游戏评分
	private TextView gradeView;
	//插卡时间描述
	private TextView timeView;
	//图标的点击事件
	private View.OnClickListener iconClickListener;

	/**
	 * cardType stays 0 until this is called. Only the value 1 selects the date layout in bindView.
	 */
	public void setPluginCardType(int pluginCardType) {
		this.cardType = pluginCardType;
	}

	public PluginCardGridCellViewHolder(Context context, View itemView) {
		super(context, itemView);
	}

	@Override
	protected void initView() {
		//为各个子控件赋值
		iconView = (ImageView) findViewById(R.id.plug_card_grid_cell_icon);
		titleView = (TextView) findViewById(R.id.plug_card_grid_cell_title);
		gradeView = (TextView) findViewById(R.id.plug_card_guess_cell_grade);
		timeView = (TextView) findViewById(R.id.plugin_card_new_game_time);
	}

	public void setIconClickListener(View.OnClickListener clickListener) {
		this.iconClickListener = clickListener;
	}

	public void bindView(PluginCardAppModel appModel) {
		if (appModel != null) {
			//显示标题和图标
			setImageUrl(iconView, appModel.getIconUrl(), R.drawable.m4399_patch9_common_placeholder_gameicon_default)
					.setText(titleView, appModel.getAppName());
			// One of the date and score views is always hidden, so a recycled cell does not keep
			// the other layout's state.
			if (1 == this.cardType) {
				gradeView.setVisibility(View.GONE);
				timeView.setVisibility(View.VISIBLE);

				setText(timeView, appModel.getDate());
			} else {
				timeView.setVisibility(View.GONE);
				//评分为空或为0时不显示
				if (TextUtils.isEmpty(appModel.getAppScore()) || "0".equals(appModel.getAppScore())) {
					gradeView.setVisibility(View.GONE);
				} else {
					gradeView.setVisibility(View.VISIBLE);
					setText(gradeView, appModel.getAppScore() + " 分");
				}
			}

			// If no listener was set, null is passed, which clears any handler left on a recycled
			// icon.
			iconView.setOnClickListener(iconClickListener);
		}
	}
}
