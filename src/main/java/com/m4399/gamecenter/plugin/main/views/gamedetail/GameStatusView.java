/*
 * Top status button on a game detail page: a button whose background is swapped plus a text label,
 * both restyled through setGameStatusStyle. bindView chooses a fixed state from the game's state
 * code and download URL: off shelf, coming soon, subscribe or subscribed, upgrade, or
 * downloadable. Only the downloadable path calls the inherited bindView(packageName), which links
 * the view to download progress. After that, the inherited callbacks restyle the button as the
 * download runs, pauses, waits, patches, unpacks, installs, finishes or fails. The stored
 * gameDetail is what onInstalled uses to choose its text.
 */
package com.m4399.gamecenter.plugin.main.views.gamedetail;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.DownloadAppListener;
import com.m4399.gamecenter.plugin.main.manager.subscribe.SubscribeManager;
import com.m4399.gamecenter.plugin.main.manager.upgrade.GameUpgradeManager;
import com.m4399.gamecenter.plugin.main.models.AppKind;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailModel;
import com.m4399.gamecenter.plugin.main.views.DownloadView;

/**
 * 游戏详情页状态显示按钮
 */
public class GameStatusView extends DownloadView {
    /**
     * Label whose text and colour change with each status.
     */
    private TextView indicationView;
    /**
     * Last model passed to bindView. onInstalled reads it to choose its button text.
     */
    private GameDetailModel gameDetail;

    public GameStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayout() {
        return R.layout.m4399_view_gamedetail_game_status;
    }

    @Override
    protected void initView() {
        super.initView();
        setOrientation(LinearLayout.VERTICAL);
        // The inherited mDownloadBtn is assigned after super.initView from this view's own layout,
        // so that setGameStatusStyle restyles this button.
        mDownloadBtn = (Button) findViewById(R.id.btn_download);
        indicationView = (TextView) findViewById(R.id.tv_indication);
    }

    private void showUpgradeStatus(final GameDetailModel gameDetail) {
        // Clickable, and a tap starts the upgrade for this package.
        setClickable(true);
        setGameStatusStyle(R.string.game_download_status_upgrade,
                R.color.cheng_ffbb33,
                R.drawable.m4399_xml_selector_game_status_round_bg_update);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUpgradeManager.upgradeGame(getContext(), gameDetail.getPackageName());
            }
        });
    }

    /**
     * Shows the coming-soon text and background and turns clicks off.
     */
    private void showRetry() {
        setClickable(false);;
        setGameStatusStyle(R.string.game_status_coming_soon,
                R.color.hui_999999,
                R.mipmap.m4399_png_game_status_round_bg_coming_soon);
    }
    
    /**
     * Shows the off-shelf text and background and turns clicks off.
     */
    private void showDownloadAgain() {
        setClickable(false);;
        setGameStatusStyle(R.string.game_status_off_shelf,
                R.color.hui_999999,
                R.mipmap.m4399_png_game_status_round_bg_off_shelf);
    }

    private void showSubscribeStatus(final GameDetailModel gameDetail) {
        // A subscribed game shows a grey, non-clickable state.
        if(gameDetail.isSubscribed()){
            setClickable(false);
            setGameStatusStyle(R.string.game_status_subscribed,
                    R.color.hui_999999,
                    R.mipmap.m4399_png_game_status_round_bg_subscribed);
        }else {
            setClickable(true);
            setGameStatusStyle(R.string.game_status_subscribe,
                    R.color.cheng_ffbb33,
                    R.drawable.m4399_xml_selector_game_status_round_bg_subscribe);
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is read again at tap time, so a submit happens only while the model
                    // still reports not subscribed.
                    if(!gameDetail.isSubscribed()){
                        SubscribeManager.getInstance().submitSubscribe(getContext(), gameDetail.getPackageName(), gameDetail.getStatFlag(), gameDetail.getAppId());
                        UMengEventUtils.onEvent("ad_game_details_download_upside_button" , "游戏详情顶部预约" + gameDetail.getAppName());
                    }
                }
            });
        }
    }

    public void bindView(GameDetailModel gameDetail) {
        // A null model is ignored and the current look is kept.
        if(gameDetail == null)return;

        this.gameDetail = gameDetail;
        setVisibility(View.VISIBLE);
        int state = gameDetail.getState();
        // Checks run in order: -1 is off shelf, 11 with no URL is coming soon, 12 is coming soon,
        // 13 is subscribe, and any other state with no URL is coming soon. Everything else is
        // upgrade if an update is pending, otherwise downloadable. State 13 stays subscribe even
        // with an empty URL, and state 11 with a URL falls through to upgrade or download.
        if (state == -1) {
            showDownloadAgain();
        }else if(state == 11 && TextUtils.isEmpty(gameDetail.getDownloadUrl())){
            showRetry();
        }else if(state == 12) {
            showRetry();
        }else if(state == 13) {
            showSubscribeStatus(gameDetail);
        }else if(TextUtils.isEmpty(gameDetail.getDownloadUrl())) {
            showRetry();
        }else {
            if (GameUpgradeManager.isGameWaitUpdate(gameDetail.getPackageName())) {
                showUpgradeStatus(gameDetail);
            } else {
                showDownloadableStatus(gameDetail);
            }
        }
    }

    /**
     * 展示可下载样式
     *
     * @param gameDetail 游戏对象
     */
    private void showDownloadableStatus(final GameDetailModel gameDetail) {
        setClickable(true);
        // DownloadAppListener handles the tap first, then the top-button analytics event is
        // logged.
        setOnClickListener(new DownloadAppListener(getContext(), gameDetail) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                UMengEventUtils.onEvent("ad_game_details_download_upside_button", "游戏详情顶部下载" + gameDetail.getAppName());
            }
        });
        // The inherited bind by package name links this view to that package's download, which
        // drives the callbacks below.
        bindView(gameDetail.getPackageName());
    }

    @Override
    public void onRunning(DownloadModel downloadModel) {
        // Statuses not listed leave the current style unchanged.
        switch (downloadModel.getStatus()) {
            case DownloadStatus.Runing:
                setGameStatusStyle(R.string.game_download_status_downloading,
                        R.color.lv_54ba3d,
                        R.drawable.m4399_xml_selector_game_status_round_bg_download_pause);
                break;
            case DownloadStatus.Pending:
                setGameStatusStyle(R.string.game_download_status_waiting,
                        R.color.hui_999999,
                        R.mipmap.m4399_png_game_status_round_bg_download_waiting);
                break;
            case DownloadStatus.Pausing:
            case DownloadStatus.Paused:
                setGameStatusStyle(R.string.game_download_status_continue,
                        R.color.cheng_ffbb33,
                        R.drawable.m4399_xml_selector_game_status_round_bg_download_continue);
                break;
            // A network error shows the retry style through showInstall.
            case DownloadStatus.NetworkError:
                showInstall();
                break;
            case DownloadStatus.WaitNetwork:
                setGameStatusStyle(R.string.game_download_status_wait_net,
                        R.color.hui_999999,
                        R.mipmap.m4399_png_game_status_round_bg_download_waitnet);
                break;
        }
    }

    @Override
    public void onUpdateProgress(DownloadModel downloadFile) {
    }

    @Override
    public void onPatching(DownloadModel downloadModel) {
        setGameStatusStyle(R.string.game_download_status_patch,
                R.color.cheng_ffbb33,
                R.drawable.m4399_xml_selector_game_status_round_bg_download_onpatch);
    }

    @Override
    public void onUnpackPPKReady(DownloadModel downloadModel) {
        setGameStatusStyle(R.string.game_download_status_unpackppk,
                R.color.cheng_ffbb33,
                R.mipmap.m4399_png_game_status_round_bg_download_unzipping);
    }

    @Override
    public void onUnpackPPKing(DownloadModel downloadModel) {
        setGameStatusStyle(R.string.game_download_status_unpacking,
                R.color.hui_999999,
                R.mipmap.m4399_png_game_status_round_bg_download_unzipping);
    }

    @Override
    public void onInstalling(DownloadModel downloadModel) {
        setGameStatusStyle(R.string.game_download_status_installing,
                R.color.hui_999999,
                R.mipmap.m4399_png_game_status_round_bg_installing);
    }

    @Override
    public void onInstalled(DownloadModel downloadModel) {
        // The button text comes from AppKind for the stored model. The colour and background are
        // fixed to the play style.
        setGameStatusStyle(AppKind.getBtnTextResId(gameDetail),
                R.color.cheng_ffbb33,
                R.drawable.m4399_xml_selector_game_status_round_bg_play);
    }

    @Override
    public void onUnInstalled(DownloadModel downloadModel) {
        // Uninstalling and cancelling both return to the green download style through
        // showInstalling.
        showInstalling();
    }

    @Override
    public void onCancel(DownloadModel downloadModel) {
        showInstalling();
    }

    @Override
    public void onUnpackPPKFail(DownloadModel downloadModel) {
        showInstall();
    }

    @Override
    public void onFailure(DownloadModel downloadFile) {
        showInstall();
    }

    @Override
    public void onFileMd5Error(DownloadModel downloadFile) {
        // An MD5 error shows the download text on the continue background, through showPlay.
        showPlay();
    }

    @Override
    public void onSuccess(DownloadModel downloadFile) {
        setGameStatusStyle(R.string.game_download_status_install,
                R.color.cheng_ffbb33,
                R.drawable.m4399_xml_selector_game_status_round_bg_install);
    }

    @Override
    public void onSpaceError(DownloadModel downloadFile) {
        showInstall();
    }

    @Override
    public void onConfirmNetwork(DownloadModel downloadModel) {
    }

    /**
     * Despite the name, shows the retry text on the retry background. It is used for network,
     * unpack, space and general failures.
     */
    private void showInstall() {
        setGameStatusStyle(R.string.game_download_status_retry,
                R.color.cheng_ffbb33,
                R.drawable.m4399_xml_selector_game_status_round_bg_download_retry);
    }

    /**
     * Shows the download text in orange on the continue background.
     */
    private void showPlay() {
        setGameStatusStyle(R.string.game_download_status_download,
                R.color.cheng_ffbb33,
                R.drawable.m4399_xml_selector_game_status_round_bg_download_continue);
    }

    /**
     * Shows the download text in green on the plain download background.
     */
    private void showInstalling() {
        setGameStatusStyle(R.string.game_download_status_download,
                R.color.lv_54ba3d,
                R.drawable.m4399_xml_selector_game_status_round_bg_download);
    }

    /**
     * Resolves the string, colour and drawable from resources on each call. initView must have run
     * first so that both views are set.
     */
    public void setGameStatusStyle(@StringRes int text, @ColorRes int indicationColor, @DrawableRes int btnBackground) {
        indicationView.setText(text);
        indicationView.setTextColor(ContextCompat.getColor(getContext(), indicationColor));
        mDownloadBtn.setBackgroundResource(btnBackground);
    }
}
