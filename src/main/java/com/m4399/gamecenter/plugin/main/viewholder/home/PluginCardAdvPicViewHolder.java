/*
 * Renders one picture-advert card in a list. initView finds the type label, title, image and
 * description views and sizes the image from the screen width. bindView then maps the card's type
 * to a label string and a colored badge background, loads the picture and fills the texts.
 * bindView writes into the view fields that initView assigns.
 */
package com.m4399.gamecenter.plugin.main.viewholder.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DeviceUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.home.PluginCardModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;

/**
 * 每个图片广告栏目视图
 */
public class PluginCardAdvPicViewHolder extends RecyclerQuickViewHolder {
	//图片高宽比
	public static final float SCALE = 0.312F;
	/**
	 * These views are looked up once in initView and reused on every bind of this holder.
	 */
	private TextView descView;
	private ImageView imageView;
	private TextView typeView;
	private TextView titleView;

	public PluginCardAdvPicViewHolder(Context context, View itemView) {
		super(context, itemView);
	}


	@Override
	protected void initView() {
		this.typeView = (TextView) findViewById(R.id.tv_adv_pic_type);
		this.titleView = (TextView) findViewById(R.id.tv_adv_pic_title);
		this.imageView = (ImageView) findViewById(R.id.tv_adv_pic_img);
		this.descView = (TextView) findViewById(R.id.tv_adv_pic_desc);
		//设置布局参数为：宽度填满父布局，高度为屏幕宽度乘以SCALE
		int height = (int) (DeviceUtils.getDeviceWidthPixelsAbs(getContext()) * SCALE);
		// The cast needs the image's parent to be a RelativeLayout; any other parent throws
		// ClassCastException here. Example: a 1080-pixel-wide screen gives 1080 * 0.312 = 336.96,
		// truncated to a height of 336.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.imageView.getLayoutParams();
		lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		lp.height = height;

		// The params are set back so the new width and height take effect on the view.
		this.imageView.setLayoutParams(lp);

	}

	/**
	 * A null model leaves the holder showing whatever it was last bound to.
	 */
	public void bindView(PluginCardModel pluginCardModel) {
		if (pluginCardModel != null) {
			int resId, bgId;

			// Each type picks a label and a badge color, and several types share a color. Any type
			// not listed falls to the default, which matches new game: the new-game label on the
			// red background.
			switch (pluginCardModel.getType()) {
				case PluginCardModel.TYPE_NEW_GAME:
					resId = R.string.recommend_advpic_newgame;
					bgId = R.drawable.m4399_xml_shape_recommend_plugin_card_topic_bg_red;
					break;
				case PluginCardModel.TYPE_SPECIAL:
					resId = R.string.recommend_advpic_special;
					bgId = R.drawable.m4399_xml_shape_recommend_plugin_card_topic_bg_blue;
					break;
				case PluginCardModel.TYPE_INFO:
					resId = R.string.recommend_advpic_info;
					bgId = R.drawable.m4399_xml_shape_recommend_plugin_card_topic_bg_blue;
					break;
				case PluginCardModel.TYPE_SQUARE_EVENT:
					resId = R.string.recommend_advpic_square;
					bgId = R.drawable.m4399_xml_shape_recommend_plugin_card_topic_bg_green;
					break;
				case PluginCardModel.TYPE_FORUM_EVENT:
					resId = R.string.recommend_advpic_forum;
					bgId = R.drawable.m4399_xml_shape_recommend_plugin_card_topic_bg_green;
					break;
				case PluginCardModel.TYPE_GAME:
					resId = R.string.recommend_advpic_game;
					bgId = R.drawable.m4399_xml_shape_recommend_plugin_card_topic_bg_yellow;
					break;
				case PluginCardModel.TYPE_GIRL:
					resId = R.string.recommend_advpic_girl;
					bgId = R.drawable.m4399_xml_shape_recommend_plugin_card_topic_bg_pink;
					break;
				case PluginCardModel.TYPE_NECESSARY_APP:
					resId = R.string.recommend_advpic_necessary_app;
					bgId = R.drawable.m4399_xml_shape_recommend_plugin_card_topic_bg_light_red;
					break;
				default:
					resId = R.string.recommend_advpic_newgame;
					bgId = R.drawable.m4399_xml_shape_recommend_plugin_card_topic_bg_red;
					break;
			}

			//加载图片并填充
			ImageProvide.with(getContext())
					.load(pluginCardModel.getImg())
					.wifiLoad(true)
					.placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default)
					.into(imageView);
			// The type view gets both its label text and the background chosen above, so the badge
			// color always matches the label.
			setText(descView, pluginCardModel.getDesc())
					.setText(typeView, resId)
					.setText(titleView, pluginCardModel.getTitle())
					.setBackgroundResource(typeView, bgId);

		}
	}
}
