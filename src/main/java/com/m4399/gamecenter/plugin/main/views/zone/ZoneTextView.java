/*
 * Emoji text view for zone post text in which embedded links point to topics or users. Both
 * setText overrides lead to setTagTouchSpan, which makes links touchable, and the view then
 * receives link clicks in onClick and link styling requests in updateDrawState. The
 * tagColorEnabled flag controls both link coloring and whether user links open, and filterOtherTag
 * converts the text with ZoneViewUtils.getNickHtmlText before display.
 */
package com.m4399.gamecenter.plugin.main.views.zone;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.util.ZoneViewUtils;
import com.m4399.gamecenter.plugin.main.widget.EmojiTextView;

/**
 * 动态文本
 */
public class ZoneTextView extends EmojiTextView {

    public ZoneTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When false, links are drawn black and user links no longer open a home page.
     */
    private boolean tagColorEnabled = true;
    private boolean filterOtherTag = false;
    /**
     * Optional analytics event id logged after a topic link is tapped.
     */
    private String topicEventId;

    public void setTopicEventId(String topicEventId) {
        this.topicEventId = topicEventId;
    }

    /**
     * 是否设置连接文本的颜色
     */
    public void setIsSetTagColor(boolean isSetTagColor) {
        this.tagColorEnabled = isSetTagColor;
    }

    /**
     * 是否过滤其他tag
     */
    public void setIsFilterOtherTag(boolean isFilterOtherTag) {
        this.filterOtherTag = isFilterOtherTag;
    }

    @Override
    public void setText(String text) {
        // With filtering on, the string is parsed as HTML and passed to
        // ZoneViewUtils.getNickHtmlText; otherwise the raw string is passed on unchanged.
        super.setText(filterOtherTag ? ZoneViewUtils.getNickHtmlText(Html.fromHtml(text.toString())) : text);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // If building the touch spans throws ArrayIndexOutOfBoundsException, the text is set as a
        // plain string and its links are lost.
        try {
            setTextBySuper(setTagTouchSpan(text), type);
        } catch (ArrayIndexOutOfBoundsException e) {
            super.setText(text.toString());
        }
    }

    private void openTopicLink(String linkUrl) {
        //话题
        Uri uri = Uri.parse(linkUrl);
        // onClick calls both handlers for every link; each one acts only if its own query
        // parameter (topicId or uid) is present.
        String topicId = uri.getQueryParameter("topicId");
        if (!TextUtils.isEmpty(topicId)) {
            Bundle bundle = new Bundle();
            bundle.putString("topic.id", topicId);
            RouteManager.getInstance().openTopicDetail(getContext(), bundle);
        }

        // The topic event is logged even when the link has no topicId.
        if (!TextUtils.isEmpty(topicEventId)) {
            UMengEventUtils.onEvent(topicEventId);
        }
    }

    private void openUserLink(String linkUrl) {
        //用户
        if (!tagColorEnabled) {
            return;
        }
        Uri uri = Uri.parse(linkUrl);
        String uid = uri.getQueryParameter("uid");
        if (!TextUtils.isEmpty(uid)) {
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.goto.user.homepage.user.ptuid", uid);
            RouteManager.getInstance().openUserHomePage(getContext(), bundle);
            UMengEventUtils.onEvent("ad_feed_repost_user_click");
        }
    }

    @Override
    public void onClick(String linkUrl) {
        openTopicLink(linkUrl);
        openUserLink(linkUrl);
    }

    @Override
    public void updateDrawState(TextPaint textPaint, String linkUrl, boolean isPressDown) {
        // Links whose URL contains "expand" are drawn at 12sp.
        if (linkUrl.contains("expand")) {
            textPaint.setTextSize(DensityUtils.sp2px(getContext(), 12));
        }
        // Links without a uid use one green and user links another; pressed links of either kind
        // use transparent_alpha_66.
        if (tagColorEnabled) {
            Uri uri = Uri.parse(linkUrl);
            String uid = uri.getQueryParameter("uid");
            if (TextUtils.isEmpty(uid)) {
                textPaint.setColor(isPressDown ? ContextCompat.getColor(getContext(), R.color.transparent_alpha_66) : ContextCompat.getColor(getContext(), R.color.lv_54ba3d));
            } else {
                textPaint.setColor(isPressDown ? ContextCompat.getColor(getContext(), R.color.transparent_alpha_66) : ContextCompat.getColor(getContext(), R.color.lv_3eb224));
            }
        } else {
            textPaint.setColor(ContextCompat.getColor(getContext(), R.color.hei_000000));
        }
        // The pressed background is transparent and underlines are removed, whatever the flags.
        textPaint.bgColor = Color.TRANSPARENT;
        textPaint.setUnderlineText(false);
    }
}
