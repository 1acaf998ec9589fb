/*
 * Shows a settings row with a label, the user's avatar and an optional right arrow, inflated from
 * a layout resource into this RelativeLayout. Tapping the avatar opens a full-screen picture
 * viewer through RouteManager. That viewer gets a local file path first, then a large network URL,
 * then the displayed network URL. Tapping the rest of the row reaches the registered
 * ChooseIconClickListener only while the arrow is visible, so setArrowShow decides whether the row
 * acts as a chooser.
 */
package com.m4399.gamecenter.plugin.main.views.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;

import java.util.ArrayList;

public class ChooseIconRightView extends RelativeLayout implements View.OnClickListener {

    private UserIconView userIconView;
    private ImageView arrowView;
    private TextView leftTextView;
    private ChooseIconClickListener clickListener;
    /**
     * Last URL passed to bindIconView; it is used both to skip repeat loads and as the last
     * fallback for the picture viewer.
     */
    private String netWorkIconUrl;
    private String localPath;
    private String bigNetworkIconUrl;

    public ChooseIconRightView(Context context) {
        super(context);
        initView();
    }

    public ChooseIconRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.m4399_view_user_icon_item, this);
        setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.m4399_xml_selector_list_cell_bg_top_with_line));
        setPadding(DensityUtils.dip2px(getContext(), 16), 0, DensityUtils.dip2px(getContext(), 16), 0);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(DensityUtils.dip2px(getContext(), 52));
        setOnClickListener(this);

        userIconView = (UserIconView) findViewById(R.id.circle_image_view);
        // The avatar gets its own listener, so a tap on it opens the picture viewer instead of the
        // row click.
        userIconView.setUserIconClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showPictureDetail();
            }
        });
        arrowView = (ImageView) findViewById(R.id.iv_arrow_right);
        leftTextView = (TextView) findViewById(R.id.tv_icon_left_text);
    }

    public void setNoClickEffectBg() {
        // Swaps the pressed-state selector for a plain background; padding is set again because
        // setting a background can replace the padding with the drawable's own.
        setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.m4399_patch9_list_cell_bg_top_with_line_nor));
        setPadding(DensityUtils.dip2px(getContext(), 16), 0, DensityUtils.dip2px(getContext(), 16), 0);
    }

    public String getNetWorkIconUrl() {
        return netWorkIconUrl;
    }

    public void setBigNetworkIconUrl(String url) {
        bigNetworkIconUrl = url;
    }

    private String getBigNetworkIconUrl() {
        // Falls back to the displayed URL when no large URL was set or it is empty.
        return !TextUtils.isEmpty(bigNetworkIconUrl) ? bigNetworkIconUrl : netWorkIconUrl;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void bindIconFrame(int resId) {
        userIconView.showHeadgearView(resId);
    }

    public void bindIconView(String url) {
        // An identical non-empty URL returns early so the image is not reloaded; an empty or null
        // URL clears the stored URL and hides the avatar.
        if (!TextUtils.isEmpty(netWorkIconUrl) && !TextUtils.isEmpty(url) && url.equals(netWorkIconUrl)) {
            return;
        }

        netWorkIconUrl = url;
        if (!TextUtils.isEmpty(url)) {
            userIconView.setUserIconImage(url);
            userIconView.setVisibility(VISIBLE);
        } else {
            userIconView.setVisibility(GONE);
        }
    }

    public void setArrowShow(boolean arrowShow) {
        if (arrowShow) {
            arrowView.setVisibility(VISIBLE);
        } else {
            arrowView.setVisibility(GONE);
        }
    }

    private void showPictureDetail() {
        final ArrayList<String> urlList = new ArrayList<>();
        // The viewer always gets exactly one entry: a non-empty localPath wins, otherwise
        // getBigNetworkIconUrl, and position 0 selects that entry.
        urlList.add(TextUtils.isEmpty(localPath) ? getBigNetworkIconUrl() : localPath);
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.picture.detail.position", 0);
        bundle.putInt("intent.extra.picture.detail.type", 4);
        bundle.putStringArrayList("intent.extra.picture.url.list", urlList);
        RouteManager.getInstance().openPictureDetail(getContext(), bundle);
    }

    @Override
    public void onClick(View v) {
        // Row taps go to the listener only while the arrow is shown, so a listener must be set
        // before the arrow is made visible.
        if (v == this && arrowView.getVisibility() == VISIBLE) {
            clickListener.onChooseIconClick();
        }
    }

    public void bindLocalIconView(String filePath) {
        // Loads the image without touching netWorkIconUrl or localPath, so the picture viewer
        // keeps opening whatever those fields hold until setLocalPath is called.
        userIconView.setUserIconImage(filePath);
    }

    public void setTvIconLeftText(String text) {
        leftTextView.setText(text);
    }

    public void setChooseIconClickListener(ChooseIconClickListener listener) {
        this.clickListener = listener;
    }

    public interface ChooseIconClickListener {
        void onChooseIconClick();
    }
}
