/*
 * Fills the header of a topic detail page with the topic icon, a "#name#" title, an optional
 * description, a join count and the creator's nickname. Heights and widths are only known after
 * layout, so bindView registers global-layout listeners. Two of them wait for a non-zero height,
 * size the background images to match and then remove themselves. A third caps the nickname width
 * from its measured neighbours on its first pass and then removes itself. The bound model is
 * stored as the nickname view's tag, and onClick and setCreatorRemark read it back, so bindView
 * must run before either of them. setTopicJoinNum can be called again later to refresh only the
 * count.
 */
package com.m4399.gamecenter.plugin.main.viewholder.zone;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.models.zone.TopicDetailModel;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.views.GameIconView;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 用户话题详情页头容器
 */
public class TopicHeadViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener {

    /**
     * Nickname view; bindView stores the bound TopicDetailModel as its tag, which is the only
     * place the click handler and setCreatorRemark can get the model from.
     */
    private TextView creatorNick;
    private TextView titleText;
    private TextView descText;
    private RelativeLayout descLayout;
    private ImageView headView;
    private ImageView footView;
    private GameIconView iconView;
    private TextView joinNum;
    // 布局文本内容初始高度
    private int headContentHeight;
    // 布局初始高度
    private int headBgHeight;

    public TopicHeadViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        titleText = findViewById(R.id.topic_head_title);
        descLayout = findViewById(R.id.topic_desc_layout);
        descText = findViewById(R.id.topic_head_desc);
        footView = findViewById(R.id.iv_footView);
        headView = findViewById(R.id.iv_headView);
        iconView = findViewById(R.id.topic_head_icon);
        creatorNick = findViewById(R.id.tv_creator_nick);
        joinNum = findViewById(R.id.tv_join_num);

        creatorNick.setOnClickListener(this);
    }

    public void bindView(final TopicDetailModel topicModel) {
        // With an empty icon URL no image is requested, so the icon keeps whatever it showed
        // before.
        if (!TextUtils.isEmpty(topicModel.getTopicIconUrl())) {
            setImageUrl(iconView, topicModel.getTopicIconUrl(), R.drawable.m4399_patch9_common_gameicon_default);
        }
        titleText.setText("#" + topicModel.getTopicName() + "#");
        // Top padding is the toolbar_view_height dimension in both branches. Without a description
        // the bottom padding grows to 20dp and the foot background and text are hidden. With a
        // description it is 16dp and both are shown.
        if (TextUtils.isEmpty(topicModel.getToicContent())) {
            descLayout.setPadding(DensityUtils.dip2px(getContext(), 16), getContext().getResources().getDimensionPixelSize(R.dimen.toolbar_view_height),
                    DensityUtils.dip2px(getContext(), 16), DensityUtils.dip2px(getContext(), 20));
            footView.setVisibility(View.GONE);
            descText.setVisibility(View.GONE);
        } else {
            descLayout.setPadding(DensityUtils.dip2px(getContext(), 16), getContext().getResources().getDimensionPixelSize(R.dimen.toolbar_view_height),
                    DensityUtils.dip2px(getContext(), 16), DensityUtils.dip2px(getContext(), 16));
            footView.setVisibility(View.VISIBLE);
            descText.setVisibility(View.VISIBLE);
            descText.setText(topicModel.getToicContent());
            // descText may report height 0 before its first layout pass, so the listener stays
            // registered until it sees a non-zero height. The first value is kept in
            // headContentHeight and never re-read on later binds. footView then receives
            // descText's own params object with that height, so it takes the text's size and
            // position rules.
            descText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (headContentHeight == 0) {
                        headContentHeight = descText.getHeight();
                    }
                    if (headContentHeight != 0) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) descText.getLayoutParams();
                        params.height = headContentHeight;
                        footView.setLayoutParams(params);
                        footView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        footView.setBackgroundResource(R.mipmap.m4399_png_topic_detail_head_content_bg);
                        // The listener is removed only after a height was captured; passes that
                        // still read 0 leave it in place to try again.
                        descText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
        // Same one-shot pattern for the header background: headView is stretched to the first
        // non-zero height of descLayout, kept in headBgHeight.
        descLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (headBgHeight == 0) {
                    headBgHeight = descLayout.getHeight();
                }
                if (headBgHeight != 0) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headView.getLayoutParams();
                    params.height = headBgHeight;
                    headView.setLayoutParams(params);
                    headView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    headView.setBackgroundResource(R.mipmap.m4399_png_topic_detail_head_bg);
                    descLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        // The join text is set before the width listener below runs, so measureText sees the final
        // string.
        setTopicJoinNum(topicModel.getFeedNum());
        // Caps the nickname so it fits on the row with the icon, creator label, separator and join
        // count. Example at density 3: a layout 1080px wide, icon 150, label 100, separator 20,
        // join text 200, padding 48 each side, and 4×12dp = 144 gives
        // 1080−150−100−20−200−48−48−144 = 370px. Unlike the height listeners, this one removes
        // itself after its first pass whatever the widths were.
        descLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                TextView tvCreator = findViewById(R.id.tv_creator);
                TextView split = findViewById(R.id.tv_split);

                int width = descLayout.getMeasuredWidth();
                width = width - iconView.getMeasuredWidth();
                width = width - tvCreator.getMeasuredWidth();
                width = width - split.getMeasuredWidth();
                width = width - (int) joinNum.getPaint().measureText(joinNum.getText().toString());
                width = width - descLayout.getPaddingLeft();
                width = width - descLayout.getPaddingRight();
                width = width - (DensityUtils.dip2px(getContext(), 12) * 4);
                creatorNick.setMaxWidth(width);
                descLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // RemarkManager receives the creator's ptUid and nick and returns the text to display.
        creatorNick.setText(RemarkManager.getRemark(topicModel.getPtUid(), topicModel.getNick()));//加备注
        creatorNick.setTag(topicModel);
        // A ptUid of "0" gets the dimmed bai_8affffff colour, and onClick refuses to open a
        // homepage for it.
        if ("0".equals(topicModel.getPtUid())) {
            creatorNick.setTextColor(ContextCompat.getColor(getContext(), R.color.bai_8affffff));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_creator_nick:
                TopicDetailModel topicModel = (TopicDetailModel) view.getTag();
                // A missing tag or the "0" ptUid does nothing. Otherwise the homepage is opened
                // with the ptUid and the nickname as currently shown, which may be a remark rather
                // than the raw nick.
                if (topicModel != null && !"0".equals(topicModel.getPtUid())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("intent.extra.goto.user.homepage.user.ptuid", topicModel.getPtUid());
                    bundle.putString("intent.extra.goto.user.homepage.title.nick", creatorNick.getText().toString());
                    RouteManager.getInstance().openUserHomePage(getContext(), bundle);
                    UMengEventUtils.onEvent("feed_detail_topic_founder");
                }
                break;
        }
    }

    public void setTopicJoinNum(long num) {
        // The count is formatted by NumberFormatUtils.formatMillion and inserted into the
        // zone_topic_join_num string.
        joinNum.setText(getContext().getString(R.string.zone_topic_join_num, NumberFormatUtils.formatMillion(getContext(), num)));
    }

    public void setCreatorRemark(String remarkName) {
        // A non-empty remark replaces the nickname. An empty one falls back to the nick of the
        // model in the tag, or to "" when bindView never stored one.
        if (!TextUtils.isEmpty(remarkName)) {
            creatorNick.setText(remarkName);
        } else {
            TopicDetailModel topicDetailModel = (TopicDetailModel) creatorNick.getTag();
            creatorNick.setText(topicDetailModel == null ? "" : topicDetailModel.getNick());
        }
    }

}
