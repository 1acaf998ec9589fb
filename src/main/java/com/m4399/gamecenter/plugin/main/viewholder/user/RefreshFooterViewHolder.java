/*
 * A list footer that lets the user ask for a refresh and shows progress while it runs. Tapping the
 * refresh icon or the header text posts a refresh event on the RxBus. The owner calls
 * showRefreshLoading and hideRefreshLoading to swap the icon for the spinning wheel and back.
 */
package com.m4399.gamecenter.plugin.main.viewholder.user;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * 刷新ViewHolder
 */

public class RefreshFooterViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener {
    private ImageView refreshImage;
    private ProgressWheel refreshProgress;
    private TextView headerText;

    public RefreshFooterViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void onClick(View view) {
        // The same event, with the value false, goes out whichever of the two views was tapped; a
        // subscriber to this tag does the refresh.
        RxBus.get().post("tag.user.home.leaver.refresh", false);
    }

    @Override
    protected void initView() {
        headerText = (TextView) findViewById(R.id.user_info_list_header_text);
        refreshImage = (ImageView) findViewById(R.id.mRefreshImageButton);
        refreshProgress = (ProgressWheel) findViewById(R.id.mRefreshProgressBar);
        // Both the icon and the text share this holder as the listener, so onClick does not check
        // the view id.
        refreshImage.setOnClickListener(this);
        headerText.setOnClickListener(this);
    }

    public void showRefreshLoading() {
        // Exactly one of the icon and the progress wheel is visible after either method; this one
        // hides the button while loading.
        refreshImage.setVisibility(View.GONE);
        refreshProgress.setVisibility(View.VISIBLE);
    }

    public void hideRefreshLoading() {
        refreshImage.setVisibility(View.VISIBLE);
        refreshProgress.setVisibility(View.GONE);
    }
}
