/*
 * Wraps the download button's click. When DownloadManager has no record yet for the package, it
 * first asks RemainTimeProvider for the remaining quota. The download is started through the base
 * DownloadAppListener only if that count is non-zero; a count of zero shows a limit toast instead.
 * A package that already has a download record skips the quota check. A failed quota request is
 * ignored, so such a click has no visible effect.
 */
package com.m4399.gamecenter.plugin.main.viewholder.makemoney.play;

import android.content.Context;
import android.view.View;

import com.m4399.download.DownloadManager;
import com.m4399.download.IAppDownloadModel;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.DownloadAppListener;
import com.m4399.gamecenter.plugin.main.makehebi.task.RemainTimeProvider;
import com.m4399.support.utils.ToastUtils;

import org.json.JSONObject;

public class PlayTaskDownloadListener extends DownloadAppListener implements ILoadPageEventListener {
    private RemainTimeProvider hebiLimitModel;

    public PlayTaskDownloadListener(Context context, IAppDownloadModel model, View view) {
        super(context, model, view);
        hebiLimitModel = new RemainTimeProvider();
    }

    @Override
    public void onClick(View v) {
        if (DownloadManager.getInstance().getDownloadInfo(mDownloadModel.getPackageName()) == null) {
            hebiLimitModel.loadData(this);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onBefore() {

    }

    @Override
    public void onSuccess() {
        int count = hebiLimitModel.getRemainTime();
        if (count != 0) {
            // The clicked view is not kept across the request, so null is passed to the base
            // click.
            super.onClick(null);
        } else {
            ToastUtils.showToast(mContext, R.string.make_hebi_recommend_download_num_limit);
        }
    }

    @Override
    public void onFailure(Throwable throwable, int statusCode, String content, int msgCode, JSONObject extras) {

    }


}
