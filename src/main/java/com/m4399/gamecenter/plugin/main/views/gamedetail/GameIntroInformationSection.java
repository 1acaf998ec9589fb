/*
 * Builds a vertical list of related-content rows for a game from a list of GameRelateModel
 * entries. bindView clears the section, adds a header, and then adds each entry as a row after a
 * thin divider. Each row gets its title, a type badge from setTypeStyle and a click listener from
 * setCellClick. On a click, the entry's type picks an analytics label and a RouteManager
 * destination, and the bundle is filled from the entry's ids.
 */
package com.m4399.gamecenter.plugin.main.views.gamedetail;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameRelateModel;

import java.util.List;

import timber.log.Timber;

public class GameIntroInformationSection extends LinearLayout {
	public GameIntroInformationSection(Context context) {
		super(context);
		init();
	}

	@TargetApi(11)
	public GameIntroInformationSection(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public GameIntroInformationSection(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(21)
	public GameIntroInformationSection(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	/**
	 * The section starts hidden, so it takes no space until bindView receives a non-empty list.
	 */
	private void init() {
		setOrientation(VERTICAL);
		setVisibility(GONE);
	}

	public void bindView(List<GameRelateModel> data) {
		// The list must not be null, since isEmpty() is called on it. An empty list only hides the
		// section, and any rows from an earlier bind stay in place as hidden children.
		if (data.isEmpty()) {
			setVisibility(GONE);
		} else {
			// Clearing first stops repeated binds from stacking a second header and a duplicate
			// set of rows.
			removeAllViews();
			setVisibility(VISIBLE);
			// Passing this as the root attaches the header directly, so it is always the first
			// child.
			inflate(getContext(), R.layout.m4399_view_game_intro_information, this);
			for (final GameRelateModel model : data) {
				// 设置单条内容
				View convertView = inflate(getContext(), R.layout.m4399_cell_gamedetail_intro_information, null);
				bindCell(model, convertView);
				// The divider goes before each row. With three entries the children are header,
				// divider, row, divider, row, divider, row, and no divider follows the last row.
				addDivider();
				addView(convertView);
			}
		}
	}

	/**
	 * 设置分割线
	 * */
	private void addDivider() {
		View view = new View(getContext());
		// The divider fills the width and is 2 pixels tall. LayoutParams sizes are raw pixels, not
		// dp.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
		view.setLayoutParams(layoutParams);
		view.setBackgroundResource(R.color.windowBackground);
		addView(view);
	}

	/**
	 * 设置单条数据
	 * */
	private void bindCell(final GameRelateModel model, View convertView) {
		TextView title = (TextView) convertView.findViewById(R.id.gameRelateTitle);
		TextView type = (TextView) convertView.findViewById(R.id.gameRelateType);
		// 设置标题名称
		title.setText(model.getTitle());
		// Types not handled in setTypeStyle keep the badge text and background from the row
		// layout.
		setTypeStyle(model.getGameRelateType(), type);
		// 设置点击跳转
		setCellClick(model, convertView);
	}

	/**
	 * 设置item点击事件
	 * */
	private void setCellClick(final GameRelateModel model, View convertView) {
		// The listener captures this row's model, so each row routes with its own entry's ids.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// FORUM_ACTIVITY and FORUM_CRACK share one label and both open a forum post.
				// EVALUATE and NEWS share another label and both open a news detail.
				switch (model.getGameRelateType()) {
				case GameRelateModel.FORUM_ACTIVITY:
					UMengEventUtils.onEvent("ad_game_details_game_related","论坛帖子");
					openGameHubPost(bundle);
					break;
				case GameRelateModel.FORUM_CRACK:
					UMengEventUtils.onEvent("ad_game_details_game_related","论坛帖子");
					openGameHubPost(bundle);
					break;
				case GameRelateModel.EVALUATE:
					UMengEventUtils.onEvent("ad_game_details_game_related","新闻评测");
					openNewsDetail(bundle);
					break;
				case GameRelateModel.NEWS:
					UMengEventUtils.onEvent("ad_game_details_game_related","新闻评测");
					openNewsDetail(bundle);
					break;
				case GameRelateModel.ACTIVITY:
					UMengEventUtils.onEvent("ad_game_details_game_related","活动详情");
					// An activity passes its relate id, title and activity URL to the activity
					// detail page.
					bundle.putInt("intent.extra.activity.id", model.getRelateID());
					bundle.putString("intent.extra.activity.title", model.getTitle());
					bundle.putString("intent.extra.activity.url", model.getActivityUrl());
					RouteManager.getInstance().openActivitiesDetail(getContext(), bundle);
					break;
				case GameRelateModel.CRACK_GAME:
					UMengEventUtils.onEvent("ad_game_details_game_related","破解游戏");
					// For a game, the relate id is used as the game id.
					bundle.putInt("intent.extra.game.id", model.getRelateID());
					RouteManager.getInstance().openGameDetail(getContext(), bundle);
					break;
				default:
					// An unknown type only logs a warning, so the click opens nothing.
					Timber.w("does not define the type of value="+model.getGameRelateType()+" in class "+GameRelateModel.class.getSimpleName());
					break;
				}
			}
			
			// The forum id, the relate id as the post id, and the game hub id all go in the one
			// bundle.
			private void openGameHubPost( Bundle bundle) {
				bundle.putInt("intent.extra.gamehub.forums.id", model.getForumID());
				bundle.putInt("intent.extra.gamehub.post.id", model.getRelateID());
				bundle.putInt("intent.extra.gamehub.id", model.getGameHubId());
				RouteManager.getInstance().openGameHubPostDetail(getContext(), bundle);
			}
			
			// The relate id is used as the news id.
			private void openNewsDetail(Bundle bundle){
				bundle.putInt("intent.extra.information.news.id", model.getRelateID());
				RouteManager.getInstance().openInfoDetail(getContext(), bundle);
			}
		});
	}

	/**
	 * 设置不同类型条目的类型样式
	 * */
	private void setTypeStyle(int typeValue, TextView type) {
		// ACTIVITY reuses the forum-activity text and background. CRACK_GAME shares the crack
		// background but has its own text. The default case leaves the badge as it was inflated.
		switch (typeValue) {
		case GameRelateModel.FORUM_ACTIVITY:
			type.setText(R.string.game_relate_forum_activity);
			type.setBackgroundResource(R.drawable.m4399_xml_shape_game_detail_intro_info_type_activity);
			break;
		case GameRelateModel.FORUM_CRACK:
			type.setText(R.string.game_relate_forum_crack);
			type.setBackgroundResource(R.drawable.m4399_xml_shape_game_detail_intro_info_type_crack);
			break;
		case GameRelateModel.EVALUATE:
			type.setText(R.string.game_relate_evaluate);
			type.setBackgroundResource(R.drawable.m4399_xml_shape_game_detail_intro_info_type_evalation);
			break;
		case GameRelateModel.NEWS:
			type.setText(R.string.game_relate_news);
			type.setBackgroundResource(R.drawable.m4399_xml_shape_game_detail_intro_info_type_news);
			break;
		case GameRelateModel.ACTIVITY:
			type.setText(R.string.game_relate_forum_activity);
			type.setBackgroundResource(R.drawable.m4399_xml_shape_game_detail_intro_info_type_activity);
			break;
		case GameRelateModel.CRACK_GAME:
			type.setText(R.string.game_relate_game_detail_crack);
			type.setBackgroundResource(R.drawable.m4399_xml_shape_game_detail_intro_info_type_crack);
			break;
		default:
			break;
		}

	}

}
