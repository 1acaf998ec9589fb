/*
 * Header for a game's gift collection page: game icon, name, a line with the gift count and
 * download count, and one download-or-open button built on DownloadView. When tapped, the button
 * uses needsDownload to decide its path. If a download is needed and no GameModel is cached yet,
 * it requests game info by package name; the provider then calls onBefore, onSuccess or onFailure
 * here, and success caches the model and starts the download. Otherwise it launches the installed
 * app or hands an existing download task back to DownloadAppListener. Tapping the icon opens the
 * game detail, and tapping the header itself finishes a hosting BaseActivity.
 */
package com.m4399.gamecenter.plugin.main.views.gift;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.download.DownloadManager;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.DownloadAppListener;
import com.m4399.gamecenter.plugin.main.helper.GameButtonStatus;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.models.game.GameState;
import com.m4399.gamecenter.plugin.main.provider.GameInfoProvider;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;
import com.m4399.gamecenter.plugin.main.views.DownloadView;
import com.m4399.support.controllers.BaseActivity;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.TextViewUtils;
import com.m4399.support.utils.ToastUtils;

import java.io.File;

import org.json.JSONObject;

public class GiftGatherHeader extends DownloadView implements View.OnClickListener, ILoadPageEventListener {
    /**
     * Created on the first load request and reused for later ones.
     */
    private GameInfoProvider gameInfoLoader;

    /**
     * Set only by onSuccess; while it is null, each click that needs a download sends a new info
     * request.
     */
    private GameModel gameModel;

    private ImageView iconView;
    private TextView nameView;
    private TextView infoView;

    /**
     * Game id and name from the last bind, read by the icon click.
     */
    private int gameId;
    private String gameName;


    public GiftGatherHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftGatherHeader(Context context) {
        super(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.m4399_view_gift_gather_header;
    }

    @Override
    protected void initView() {
        super.initView();
        iconView = (ImageView) findViewById(R.id.iv_game_icon);
        nameView = (TextView) findViewById(R.id.tv_game_name);
        infoView = (TextView) findViewById(R.id.tv_gift_info);
        mDownloadBtn = (Button) findViewById(R.id.btn_download);
        iconView.setOnClickListener(this);
        // The arc view uses the same listener, but onClick acts only on the icon and on the header
        // itself.
        findViewById(R.id.iv_arc).setOnClickListener(this);
        this.setOnClickListener(this);

        findViewById(R.id.iv_arc).setBackgroundResource(R.mipmap.m4399_png_gift_bag_detail_header_bg);
    }

    public void bindView(int giftCount, GameModel model) {
        bindView(giftCount, model.getAppId(), model.getAppName(), model.getIconUrl(), model.getDownloadNum(), model.getPackageName());
        // An off-shelf game overrides whatever state the generic bind gave the button.
        if (model.getGameState() == GameState.STATE_OFF) {
            GameButtonStatus.setGameOff(mDownloadBtn);
        }
    }

    public void bindView(int giftCount, int gameId, String gameName, String iconUrl, long downloadNum, final String packageName) {

        this.gameName = gameName;
        this.gameId = gameId;
        nameView.setText(gameName);
        ImageProvide.with(getContext()).load(iconUrl).asBitmap()
                .animate(false).placeholder(R.drawable.m4399_patch9_common_gameicon_default).into(iconView);

        // 10000 is the threshold that picks between the two unit strings for the download count.
        String newDownloadNum = NumberFormatUtils.formatNumber(getContext(), downloadNum
                , 10000L, R.string.native_download_count_unit_below_ten_thousand
                , R.string.native_download_count_unit_more_then_ten_thousand, true);
        TextViewUtils.setViewHtmlText(infoView, getContext().getString(R.string.gift_bag_detail_header_desc, giftCount, newDownloadNum));
        // Without a package name the button gets neither a download binding nor a click handler.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        bindView(packageName);
        mDownloadBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UMengEventUtils.onEvent("ad_gift_group_state");
                // needsDownload decides: if true, start a download (after fetching game info if
                // needed); if false, the app is launched or its task resumed.
                if (needsDownload(packageName)) {
                    if (gameModel == null) {
                        loadGameInfo(packageName);
                    } else {
                        DownloadAppListener downloadAppListener = new DownloadAppListener(getContext(), gameModel, iconView);
                        downloadAppListener.onClick(mDownloadBtn);
                    }
                } else {
                    if (ApkInstallHelper.checkInstalled(packageName)) {
                        PluginUtils.startAPP(getContext(), packageName);
                    } else {
                        // With the app not installed and no download record, the tap does nothing
                        // beyond the analytics event.
                        DownloadModel myPackage = DownloadManager.getInstance().getDownloadInfo(packageName);
                        if (myPackage != null) {
                            DownloadAppListener downloadAppListener = new DownloadAppListener(getContext());
                            downloadAppListener.handleDownloadTask(getContext(), myPackage);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns true in three cases: a Success record whose file is missing, an Installed or
     * InstalledAndNoFile record whose app is gone and whose file is missing, or no record with the
     * app not installed. For example, a Success record whose APK was deleted returns true. Other
     * record statuses return false.
     */
    private boolean needsDownload(String packageName) {
        DownloadModel myPackage = DownloadManager.getInstance().getDownloadInfo(packageName);
        boolean downloadRequired = false;
        if (myPackage != null) {
            if (myPackage.getStatus() == DownloadStatus.Success) {
                if (TextUtils.isEmpty(myPackage.getFileName()) || !(new File(myPackage.getFileName()).exists())) {
                    downloadRequired = true;
                }
            } else if (myPackage.getStatus() == DownloadStatus.Installed
                    || myPackage.getStatus() == DownloadStatus.InstalledAndNoFile) {
                if (!ApkInstallHelper.checkInstalled(packageName)) {
                    if (TextUtils.isEmpty(myPackage.getFileName()) || !(new File(myPackage.getFileName()).exists())) {
                        downloadRequired = true;
                    }
                }
            }
        } else {
            if (!ApkInstallHelper.checkInstalled(packageName)) {
                downloadRequired = true;
            }
        }
        return downloadRequired;
    }

    @Override
    @Subscribe(tags = {@Tag("tag.download.changed")})
    @Keep
    public void onDownloadChanged(NotifDownloadChangedInfo downloadInfo) {
        super.onDownloadChanged(downloadInfo);
    }

    /**
     * 游戏信息未加载时按包名请求一次
     *
     * @param packageName 游戏包名
     */
    private void loadGameInfo(String packageName) {
        if (gameInfoLoader == null) {
            gameInfoLoader = new GameInfoProvider();
        }
        // The package name is set again before every load, since one provider serves all requests.
        gameInfoLoader.setPackageName(packageName);
        gameInfoLoader.loadData(this);
    }

    @Override
    public void onClick(View v) {
        if (v == iconView) {
            UMengEventUtils.onEvent("ad_gift_group_game", gameName);
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.game.id", gameId);
            bundle.putString("intent.extra.game.name", gameName);
            RouteManager.getInstance().openGameDetail(v.getContext(), bundle);
        }
        // A tap on the header background closes the host screen, but only when the context is a
        // BaseActivity.
        if (v == this && getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).finish();
        }
    }

    @Override
    public void onBefore() {
        // Shows the requesting-info state on the button while the load runs.
        showRequestGameDownloadInfo();
    }

    @Override
    public void onSuccess() {
        // The model is cached, so later taps skip the request and start the download directly.
        gameModel = gameInfoLoader.getGameInfoModel();
        // An off-shelf game just gets the off style; otherwise the download starts as if the
        // button had been tapped.
        if (gameModel.getGameState() == GameState.STATE_OFF) {
            GameButtonStatus.setGameOff(mDownloadBtn);
        } else {
            DownloadAppListener downloadAppListener = new DownloadAppListener(getContext(), gameModel, iconView);
            downloadAppListener.onClick(mDownloadBtn);
        }
    }

    @Override
    public void onFailure(Throwable error, int errorCode, String content, int progressCode, JSONObject jsonObject) {
        // Replaces the requesting label set in onBefore; a known task then gets its own state back.
        showDownload();
        bindView(mPackageName);
        // The toast text is built from the error, error code and response content.
        ToastUtils.showToast(getContext(), HttpResultTipUtils.getFailureTip(getContext(), error, errorCode, content));
    }
}
