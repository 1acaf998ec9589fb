/*
 * Binds one hub post in the play-together section of a game detail page: title, summary text or
 * picture group, author, time since the last post and reply count. Whether pictures load depends
 * on both the network and the global Wi-Fi-only setting, and that check can show summary text
 * again after the first block hid it. Tapping the author row opens that user's home page, using
 * the model kept by bindView.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamedetail;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.utils.DateUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailTogetherHubModel;
import com.m4399.gamecenter.plugin.main.views.gamehub.GameHubImageGroupView;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.widget.CircleImageView;

/**
 * 游戏详情首页 -- 一起玩Hub信息
 */
public class TogetherHubViewHolder extends RecyclerQuickViewHolder  implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private GameHubImageGroupView imageGroup;

    private CircleImageView userIcon;
    private TextView userNameView;
    private TextView timeView;
    private TextView commentCountView;

    private GameDetailTogetherHubModel model;


    public TogetherHubViewHolder(Context context, View convertView) {
        super(context, convertView);
    }


    @Override
    protected void initView() {

        titleView = (TextView) findViewById(R.id.game_detail_together_hub_title);
        contentView = (TextView) findViewById(R.id.game_detail_together_hub_content);

        imageGroup = (GameHubImageGroupView) findViewById(R.id.v_image_group);

        userIcon = (CircleImageView) findViewById(R.id.uiv_circle_view);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        timeView = (TextView) findViewById(R.id.tv_topic_time);
        commentCountView = (TextView) findViewById(R.id.tv_comment_count);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.game_detail_together_hub_user_layout);
        // Only the author row listens for clicks; the rest of the card does not.
        layout.setOnClickListener(this);
    }

    public void bindView(GameDetailTogetherHubModel model) {
        this.model = model;

        titleView.setText(model.getTitle());

        //没有图片,文字进行显示
        if(model.getSummary() != null && model.getSummary().getImages().size() == 0) {
            // Text is shown here only when the summary has no images and a non-empty string. A
            // summary with images, or no summary at all, hides it.
            if(!TextUtils.isEmpty(model.getSummary().getStr())) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(model.getSummary().getStr());
            } else {
                contentView.setVisibility(View.GONE);
            }
        } else {
            contentView.setVisibility(View.GONE);
        }

        //是否仅在wifi下加载图片
        boolean isWifiLoadImage = (boolean) Config.getValue(SysConfigKey.IS_WIFI_LOAD_IMAGE);
        // When not on Wi-Fi and the setting is on, pictures are hidden and any non-empty summary
        // text is shown instead, even for a post with images, so the card is not left without
        // content.
        if(!NetworkStatusManager.checkIsWifi() && isWifiLoadImage){
            imageGroup.setVisibility(View.GONE);
            if(model.getSummary() != null && !TextUtils.isEmpty(model.getSummary().getStr())) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(model.getSummary().getStr());
            }
        }else{
            GameDetailTogetherHubModel.Summary summary = model.getSummary();
            // With no summary, the picture row is hidden.
            if(summary != null){
                // The image list and the video flag go to the group view, which decides how to
                // draw them.
                imageGroup.bindData(summary.getImages(), model.isVideo());
            } else {
                imageGroup.setVisibility(View.GONE);
            }
        }
        // The last-post string is parsed by converDatetime and then shown as a difference from the
        // current time.
        timeView.setText(DateUtils.getTimeDifferenceToNow(DateUtils.converDatetime(model.getLastpost())));
        commentCountView.setText(model.getNumReply());
        userNameView.setText(model.getUserNick());

        //用户头像
        ImageProvide.with(getContext()).load(model.getUserIcon())
                .asBitmap().fitCenter().override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .placeholder(R.mipmap.m4399_png_common_placeholder_default_avatar)
                .animate(false)
                .into(userIcon);
    }

    @Override
    public void onClick(View v) {
        // The user home page is opened with the post author's uid under the ptuid key.
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", model.getUid());
        RouteManager.getInstance().openUserHomePage(getContext(), bundle);
    }
}
