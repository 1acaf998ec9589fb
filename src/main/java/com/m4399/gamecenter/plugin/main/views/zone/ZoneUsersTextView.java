/*
 * Text view that shows a list of users as comma-separated links and opens a user's home page when
 * a name is tapped. setUsersData builds an HTML anchor for each user whose href is the user's
 * ptUid, parses it, and hands it to setText, which makes the links touchable through
 * setTagTouchSpan. onClick then receives that href as linkUrl and logs an optional analytics
 * event.
 */
package com.m4399.gamecenter.plugin.main.views.zone;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneAimUserModel;
import com.m4399.gamecenter.plugin.main.widget.text.URLTextView;

import java.util.ArrayList;

/**
 * 动态用户列表文本
 */
public class ZoneUsersTextView extends URLTextView {

    /**
     * Optional analytics event id logged after a user link is tapped; null or empty skips logging.
     */
    private String linkEventId;

    public ZoneUsersTextView(Context context) {
        super(context);
    }

    public ZoneUsersTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoneUsersTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLinkEventId(String linkEventId) {
        this.linkEventId = linkEventId;
    }

    public void setUsersData(ArrayList<ZoneAimUserModel> usersData) {
        super.setText(buildUsersHtml(usersData));
    }

    private Spanned buildUsersHtml(ArrayList<ZoneAimUserModel> data) {
        // Each user becomes <a href="ptUid">name</a>, with the name taken from
        // RemarkManager.getRemark for that ptUid and nick; all but the last are followed by a
        // full-width comma. For example, users with ptUids 1 and 2 produce two links joined by one
        // comma, and an empty list produces empty text.
        StringBuffer htmlBuffer = new StringBuffer("");
        for (int i = 0; i < data.size(); i++) {
            ZoneAimUserModel user = data.get(i);
            htmlBuffer.append("<a href=\"");
            htmlBuffer.append(user.getPtUid());
            htmlBuffer.append("\">");
            htmlBuffer.append(RemarkManager.getRemark(user.getPtUid(), user.getNick()));
            if (i != data.size() - 1) {
                htmlBuffer.append("</a>，");
            } else {
                htmlBuffer.append("</a>");
            }
        }
        return Html.fromHtml(htmlBuffer.toString());
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // If building the touch spans throws ArrayIndexOutOfBoundsException, the plain string is
        // shown and the names are no longer links.
        try {
            setTextBySuper(setTagTouchSpan(text), type);
        } catch (ArrayIndexOutOfBoundsException e) {
            super.setText(text.toString());
        }
    }

    @Override
    public void updateDrawState(final TextPaint ds, String linkUrl, boolean isPressDown) {
        // Every user link gets the same green, transparent_alpha_66 while pressed, a transparent
        // background and no underline.
        ds.setColor(isPressDown ? ContextCompat.getColor(getContext(), R.color.transparent_alpha_66) : ContextCompat.getColor(getContext(), R.color.lv_3eb224));
        ds.bgColor = Color.TRANSPARENT;
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(String linkUrl) {
        // linkUrl is the anchor's href, which buildUsersHtml set to the user's ptUid; the username
        // extra is passed empty.
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", linkUrl);
        bundle.putString("intent.extra.goto.user.homepage.username", "");
        RouteManager.getInstance().openUserHomePage(getContext(), bundle);
        if (!TextUtils.isEmpty(linkEventId)) {
            UMengEventUtils.onEvent(linkEventId);
        }
    }
}
