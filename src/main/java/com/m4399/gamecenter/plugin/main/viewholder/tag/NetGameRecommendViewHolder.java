/*
 * Binds a game in the online-game recommendation area. It fills in the name, the icon, a flag
 * badge from the model's flag type, and a download button that shows the app size and carries a
 * fixed analytics event and structure code.
 */
package com.m4399.gamecenter.plugin.main.viewholder.tag;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.FlagIconResolver;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.stat.GameStat;
import com.m4399.gamecenter.plugin.main.widget.DownloadButton;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 网游推荐区的游戏ViewHolder
 * 
 */
public class NetGameRecommendViewHolder extends RecyclerQuickViewHolder {

	public TextView tvGameName;
	public ImageView ivIcon;

	private DownloadButton downloadButton;
	private ImageView iconFlagView; // 标签

	/**
	 * Last icon URL loaded into ivIcon. bindView compares against it so that rebinding the same
	 * game skips reloading the image.
	 */
	private String iconUrl;

	public NetGameRecommendViewHolder(Context context, View convertView) {
		super(context, convertView);
	}

	@Override
	protected void initView() {
		ivIcon = (ImageView) findViewById(R.id.gameSuggestIconView);
		tvGameName = (TextView) findViewById(R.id.gameSuggestTitleView);
		downloadButton = (DownloadButton) findViewById(R.id.btn_download);
		iconFlagView = (ImageView) findViewById(R.id.iv_game_icon_flag);
		downloadButton.setDownloadAnimateView(ivIcon);
		downloadButton.setIconMarginRight(3);// 设置按钮左边图标与文字间距
	}

	public void bindView(GameModel model) {
		setText(tvGameName, model.getAppName());
		// The image reloads when nothing has been loaded yet or the URL has changed. A null model
		// URL fails both checks on the next bind, so it is reloaded every time.
		if (TextUtils.isEmpty(iconUrl) || !iconUrl.equals(model.getIconUrl())) {
		    iconUrl = model.getIconUrl();
		    setImageUrl(ivIcon, iconUrl, R.drawable.m4399_patch9_common_gameicon_default);
		}
		// Style, model and analytics are set on every bind because the same holder is reused for
		// different games.
		downloadButton.setStyle(DownloadButton.STYLE_SHOW_APP_SIZE);
		downloadButton.bindDownloadModel(model);
		iconFlagView.setBackgroundResource(FlagIconResolver.getGameIconRes(model.getIconFlagType()));
		downloadButton.getDownloadAppListener().setUmengEvent("app_netgame_recommend_download");
		downloadButton.getDownloadAppListener().setUmengStructure(GameStat.NET_DOWNLOAD);
	}
}
