/*
 * Row for one editor-recommended sandbox game: bindView shows icon, name and review, binds a
 * download button with analytics tags, and rebuilds a wrapping row of tag chips. The description's
 * layout rules depend on whether tags exist, and each chip opens the category page for its tag.
 * createTagView supplies the shared chip styling.
 */
package com.m4399.gamecenter.plugin.main.viewholder.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.home.CategoryTagModel;
import com.m4399.gamecenter.plugin.main.models.home.SandBoxRecGameModel;
import com.m4399.gamecenter.plugin.main.stat.GameStat;
import com.m4399.gamecenter.plugin.main.widget.DownloadButton;
import com.m4399.gamecenter.plugin.main.widget.FlexboxLayout;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.List;

/**
 * 沙盒游戏推荐块 - 编辑推荐的ViewHolder
 */

public class SandBoxRecGameViewHolder extends RecyclerQuickViewHolder {


    private ImageView iconView;//游戏图标
    private TextView nameView;//游戏名
    private TextView descView;//游戏描述
    private DownloadButton downloadButton;//下载按钮
    private FlexboxLayout tagsLayout;//游戏标签

    public SandBoxRecGameViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        iconView = (ImageView) findViewById(R.id.iv_game_icon);
        nameView = (TextView)findViewById(R.id.tv_game_name);
        tagsLayout = (FlexboxLayout) findViewById(R.id.tags_layout);
        descView = (TextView)findViewById(R.id.tv_game_desc);
        downloadButton = (DownloadButton) findViewById(R.id.btn_download);
    }

    public void bindView(final SandBoxRecGameModel recGameModel) {
        setImageUrl(iconView, recGameModel.getIconUrl(), R.drawable.m4399_patch9_common_gameicon_default);
        setText(descView, recGameModel.getReview());
        setText(nameView, recGameModel.getAppName());
        // The animate view is set before binding; the event name and structured stat go on the
        // listener after binding.
        downloadButton.setDownloadAnimateView(iconView);
        downloadButton.bindDownloadModel(recGameModel);
        downloadButton.getDownloadAppListener().setUmengEvent("ad_games_category_sandbox_game_editor_recommend_download");
        downloadButton.getDownloadAppListener().setUmengStructure(GameStat.RECOMMEND_DOWNLOAD);
        final List<CategoryTagModel> tagList = recGameModel.getTagList();
        // Old chips are removed first because the holder is reused; without it tags from the
        // previous game would stay.
        tagsLayout.removeAllViews();
        //当游戏标签为空时，设置为默认位置
        if (tagList.isEmpty()) {
            // With no tags the description aligns to the icon bottom, and addRule(BELOW, 0) clears
            // a BELOW rule left from an earlier bind.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) descView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.iv_game_icon);
            layoutParams.addRule(RelativeLayout.BELOW, 0);
            descView.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) descView.getLayoutParams();
            // With tags the description sits below the tag layout with a 6dp top margin, and the
            // bottom alignment is cleared the same way.
            layoutParams.addRule(RelativeLayout.BELOW, R.id.tags_layout);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            layoutParams.topMargin = DensityUtils.dip2px(getContext(), 6f);
            descView.setLayoutParams(layoutParams);
        }
        // One chip per tag, so three tags add three clickable views and an empty list adds none.
        for (int i = 0; i < tagList.size(); i++) {
            final CategoryTagModel tag = tagList.get(i);
            TextView tagTextView = createTagView();
            tagTextView.setText(tag.getName());
            // Padding is 8dp on the sides and 2dp top and bottom, converted to pixels for the
            // device density.
            int paddingRightAndLeft = DensityUtils.dip2px(PluginApplication.getApplication(),8);
            int paddingTopAndBottom = DensityUtils.dip2px(PluginApplication.getApplication(),2);
            tagTextView.setPadding(paddingRightAndLeft, paddingTopAndBottom, paddingRightAndLeft, paddingTopAndBottom);
            // Each listener captures its own final tag, so a tap opens the category detail for
            // that tag id with type 2 and the tag tab shown.
            tagTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("intent.extra.category.tag.id", tag.getId());
                    bundle.putInt("intent.extra.category.tags.type", 2);
                    bundle.putBoolean("intent.extra.category.is.show.tag.tab", true);
                    RouteManager.getInstance().openCategoryDetail(getContext(), bundle);
                }
            });
            FlexboxLayout.LayoutParams layoutParam = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes raw pixels, so these 10s are not density scaled, unlike the
            // padding.
            layoutParam.setMargins(0, 10, 10, 0);
            tagsLayout.addView(tagTextView, layoutParam);
        }
    }

    /**
     * Builds an unattached chip with 12sp text, the tag text colour and the tag background; text,
     * padding and listener come from the caller.
     */
    private TextView createTagView(){
        TextView view = new TextView(getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        view.setTextColor(ContextCompat.getColor(PluginApplication.getApplication(),R.color.hui_de000000));
        view.setBackgroundResource(R.drawable.m4399_patch9_tags_bg);
        return view;
    }

}
