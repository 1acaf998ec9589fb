/*
 * Shows a download-task row with the game name and the total size, and passes download-button
 * clicks to DownloadAppListener. It draws no progress or status: onUpdateProgress is empty.
 */
package com.m4399.gamecenter.plugin.main.viewholder.download;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.m4399.download.DownloadModel;
import com.m4399.framework.utils.StringUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.DownloadAppListener;
import com.m4399.gamecenter.plugin.main.viewholder.AppDownloadViewHolder;

public class DownloadTaskViewHolder extends AppDownloadViewHolder<DownloadModel> implements View.OnClickListener {
    private TextView gameNameView;
    private TextView sizeView;

    public DownloadTaskViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        super.initView();
        gameNameView = (TextView) findViewById(R.id.tv_game_name);
        sizeView = (TextView) findViewById(R.id.tv_update_size);
    }

    /**
     * The model must not be null, because getAppName is called on it first. The texts are set
     * before super.bindView.
     */
    @Override
    public void bindView(DownloadModel downloadModel) {
        setText(gameNameView, downloadModel.getAppName());
        // The size shown is the total byte count, formatted by formatByteSize and put into
        // R.string.manage_game_size, however much has been downloaded so far.
        String gameSizeStr = getContext().getString(R.string.manage_game_size, StringUtils.formatByteSize(downloadModel.getTotalBytes()));
        sizeView.setText(gameSizeStr);
        super.bindView(downloadModel);
    }

    /**
     * Calls bindDownloadListener and points the download button at onClick in this class.
     */
    @Override
    protected void bindDownload(DownloadModel downloadModel) {
        bindDownloadListener();
        mDownloadBtn.setOnClickListener(this);
    }

    /**
     * Only R.id.downloadButton is handled; a new DownloadAppListener is created for each click.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.downloadButton:
                new DownloadAppListener(getContext()).handleDownloadTask(getContext(), mDownloadModel);
                break;
        }
    }


    /**
     * Empty, so progress callbacks leave this row as it was bound.
     */
    @Override
    public void onUpdateProgress(DownloadModel downloadModel) {

    }
}
