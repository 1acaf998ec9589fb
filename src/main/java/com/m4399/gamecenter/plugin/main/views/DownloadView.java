/*
 * Abstract base for a button, and optionally a progress bar, that mirrors the download state of
 * one package. A subclass supplies the layout and must fill mDownloadBtn, plus mDownloadProgessBar
 * if it has one. bindView records the package, registers this view as a change listener on the
 * DownloadManager's model for it, and passes the package to
 * DownloadHelper.onDownloadStatusChanged. State callbacks such as onRunning, onSuccess or onCancel
 * then set the button's enabled state, text and background. Change events are moved to the main
 * thread before touching views, and detaching unlinks the view from both the model and RxBus.
 */
package com.m4399.gamecenter.plugin.main.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.CallSuper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.m4399.download.DownloadChangedKind;
import com.m4399.download.DownloadChangedListener;
import com.m4399.download.DownloadHelper;
import com.m4399.download.DownloadManager;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.download.IAppDownloadModel;
import com.m4399.download.IDownloadUIChangedListener;
import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.DownloadAppListener;
import com.m4399.gamecenter.plugin.main.helper.GameButtonStatus;
import com.m4399.gamecenter.plugin.main.models.game.GameState;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public abstract class DownloadView extends LinearLayout implements DownloadChangedListener, IDownloadUIChangedListener {
    /**
     * The package this view follows; setDownloadListener and onDownloadChanged(info) have no
     * effect until it is set.
     */
    protected String mPackageName;
    /**
     * The model this view is registered on; kept so the registration can be moved when the model
     * changes and removed on detach.
     */
    protected DownloadModel mDownloadModel;
    protected ProgressBar mDownloadProgessBar;
    protected DownloadAppListener onClickListener;
    protected TextView mDownloadBtn;

    public DownloadView(Context context) {
        super(context);
        initView();
    }

    public DownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(11)
    public DownloadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @TargetApi(21)
    public DownloadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Runs from every constructor, before any subclass field initializers, so overrides must not
     * rely on those fields.
     */
    @CallSuper
    protected void initView(){
        // A layout ID of 0 inflates nothing.
        if(getLayout()!=0){
            LayoutInflater.from(getContext()).inflate(getLayout(), this);
        }
    }
    protected abstract int getLayout();

    /**
     * Returning false makes onDownloadChanged(kind, model) ignore every change.
     */
    protected boolean refreshable(){
        return true;
    }

    @Override
    @CallSuper
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeDownloadListener();
    }

    public void removeDownloadListener() {
        if (mDownloadModel != null) {
            mDownloadModel.removeDownloadChangedListener(this);
            // Clearing the field lets a later setDownloadListener register again even if the
            // manager returns the same model.
            mDownloadModel = null;
        }
        if(RxBus.get().isRegistered(this)){
            RxBus.get().unregister(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check avoids registering twice when the view is attached again.
        if(!RxBus.get().isRegistered(this)){
            RxBus.get().register(this);
        }
    }

    /**
     * 下载任务添加时，建立关联
     * @param info
     */
    public void onDownloadChanged(NotifDownloadChangedInfo info) {
        if (info != null) {
            DownloadModel downloadModel = info.getDownloadModel();
            // The model from info is used without a null check, and an unset mPackageName never
            // matches. Only an Add for the bound package relinks, which covers a view bound before
            // its download existed.
            if (downloadModel.getPackageName().equals(mPackageName)) {
                if (info.getDownloadChangedKind() == DownloadChangedKind.Add){
                    setDownloadListener();
                    DownloadHelper.onDownloadStatusChanged(downloadModel.getPackageName(), this);
                }
            }
        }
    }

    public void bindView(IAppDownloadModel gameModel) {
        if (gameModel != null && mDownloadBtn != null) {
            //如果该游戏已下架，则失效不可下载
            if (gameModel instanceof GameState && ((GameState) gameModel).getGameState() == GameState.STATE_OFF) {
                // An off-shelf game marks the button and returns without changing mPackageName,
                // the click listener or the model link, so any earlier binding stays in place.
                GameButtonStatus.setGameOff(mDownloadBtn);
            } else {
                mPackageName = gameModel.getPackageName();
                // A listener is reused only while it holds this game model, so a view bound again
                // to another game acts on that game.
                if(onClickListener == null || onClickListener.getDownloadModel() != gameModel){
                    onClickListener = new DownloadAppListener(getContext(), gameModel);
                }

                mDownloadBtn.setOnClickListener(onClickListener);

                setDownloadListener();

                DownloadHelper.onDownloadStatusChanged(gameModel.getPackageName(), this);
            }
        }
    }


    public DownloadAppListener getDownloadAppListener(){
        // Created on demand with a null model when nothing has been bound yet.
        if(onClickListener == null){
            onClickListener = new DownloadAppListener(getContext(), null);
        }
        return onClickListener;
    }

    /**
     * 只绑定包名，此方法不设置onclickListener
     *
     * @param package_name
     */
    public void bindView(String package_name) {
        this.mPackageName = package_name;
        setDownloadListener();
        DownloadHelper.onDownloadStatusChanged(mPackageName, this);
    }

    protected void setDownloadListener() {
        if (!TextUtils.isEmpty(mPackageName)) {
            DownloadModel downloadModel = DownloadManager.getInstance().getDownloadInfo(mPackageName);
            // The listener moves only when the manager returns a different model object. When no
            // model exists yet for the package, mDownloadModel becomes null and the view stays
            // unlinked until an Add event arrives.
            if (mDownloadModel != downloadModel) {
                if (mDownloadModel != null) {
                    mDownloadModel.removeDownloadChangedListener(this);
                }
                mDownloadModel = downloadModel;
                if (mDownloadModel != null) {
                    mDownloadModel.addDownloadChangedListener(this);
                }
            }
        }
    }

    @Override
    public void onDownloadChanged(final DownloadChangedKind kind, DownloadModel model) {
        if(!refreshable())return;
        if (model == null) return;
        // observeOn delivers the model on the Android main thread, so the view updates below run
        // there whatever thread reported the change.
        Observable.just(model).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DownloadModel>() {
            @Override
            public void call(DownloadModel model) {
                handleDownloadChanged(model);
            }

            public void handleDownloadChanged(DownloadModel model) {
                // Progress events only move the bar. Every other kind refreshes the whole status,
                // then tells the subclass whether the download is running or unpacking.
                if (kind == DownloadChangedKind.Progess) {
                    onUpdateProgress(model);
                } else {
                    DownloadHelper.onDownloadStatusChanged(model.getPackageName(), DownloadView.this);
                    boolean isWaiting = model.getStatus() == DownloadStatus.Runing
                            || model.getStatus() == DownloadStatus.UnpackPPKing;
                    onDownloadRunning(isWaiting);
                }
            }
        });
    }

    /**
     * Hook for subclasses; isWaiting is true for Runing and UnpackPPKing and false otherwise. Does
     * nothing here.
     */
    protected void onDownloadRunning(boolean isWaiting) {

    }

    @Override
    public void onRunning(DownloadModel model) {
        // The label comes from the model's status; for example, Paused or Pausing picks the
        // continue string on an orange background.
        commonUIUpdate();
        updateButtonByStatus(model);
    }

    protected void showRequestGameDownloadInfo() {
        showDownloadButton(R.string.game_download_request, R.drawable.m4399_xml_selector_download_btn_green);
    }

    @Override
    public void onSuccess(DownloadModel model) {
        commonUIUpdate();
        showInstall();
    }

    @Override
    public void onFailure(DownloadModel model) {
        commonUIUpdate();
        showRetry();
    }

    @Override
    public void onInstalled(DownloadModel model) {
        commonUIUpdate();
        showPlay();
    }

    @Override
    public void onInstalledAndNoFile(DownloadModel model) {
        // An installed package with no file shows the same play state as a normal install.
        onInstalled(model);
    }

    @Override
    public void onCancel(DownloadModel model) {
        commonUIUpdate();
        showDownload();
        // Resetting the bar keeps a cancelled or uninstalled download from showing old progress.
        if(mDownloadProgessBar!=null){
            mDownloadProgessBar.setProgress(0);
        }
    }

    @Override
    public void onFileMd5Error(DownloadModel model) {
        commonUIUpdate();
        showDownloadAgain();
    }

    @Override
    public void onSpaceError(DownloadModel model) {
        commonUIUpdate();
        showRetry();
    }

    @Override
    public void onInstalling(DownloadModel model) {
        commonUIUpdate();
        showInstalling();
    }

    @Override
    public void onUnInstalled(DownloadModel model) {
        // Uninstalling returns the button to the plain download state with the bar at 0.
        onCancel(model);
    }

    @Override
    public void onConfirmNetwork(DownloadModel model) {
        commonUIUpdate();
    }

    @Override
    public void onUnpackPPKReady(DownloadModel model) {
        // A ready PPK shows the same install state as a finished download.
        commonUIUpdate();
        showInstall();
    }

    @Override
    public void onUnpackPPKing(DownloadModel model) {
        commonUIUpdate();
        showUnpacking();
    }

    @Override
    public void onUnpackPPKFail(DownloadModel model) {
        commonUIUpdate();
        showRetry();
    }

    @Override
    public void onPatching(DownloadModel model) {
        commonUIUpdate();
        showDownloadButton(R.string.game_download_status_patch, R.drawable.m4399_xml_selector_download_btn_orange);
    }

    protected void commonUIUpdate() {
        if (mDownloadModel != null) {
            // Reads the bound model rather than the callback's model. WaitNetwork dims the text to
            // alpha 127 of 255, about half opacity, and disables the button. Any other status, or
            // no bound model, gives opaque white text and an enabled button. mDownloadBtn must
            // already be set.
            switch (mDownloadModel.getStatus()){
                case DownloadStatus.WaitNetwork:
                    mDownloadBtn.setTextColor(Color.argb(127, 255,255,255));
                    mDownloadBtn.setEnabled(false);
                    return;
            }
        }
        mDownloadBtn.setTextColor(Color.WHITE);
        mDownloadBtn.setEnabled(true);
    }

    private void updateButtonByStatus(DownloadModel gameModel) {
        // Statuses not listed leave the button text and background unchanged.
        switch (gameModel.getStatus()) {
            case DownloadStatus.Runing:
                showDownloadButton(R.string.game_download_status_pause, R.drawable.m4399_xml_selector_download_btn_green);
                break;
            case DownloadStatus.Pending:
                showDownloadButton(R.string.game_download_status_waiting,R.drawable.m4399_xml_selector_download_btn_gray);
                break;
            case DownloadStatus.Pausing:
            case DownloadStatus.Paused:
                showDownloadButton( R.string.game_download_status_continue,
                        R.drawable.m4399_xml_selector_download_btn_orange);
                break;
            case DownloadStatus.NetworkError:
                showRetry();
                break;
            case DownloadStatus.WaitNetwork:
                // A background of 0 keeps the current background and changes only the text.
                showDownloadButton(R.string.game_download_status_wait_net, 0);
                break;
            default:
        }

    }

    protected void showDownloadButton(int textId,int backgroundRes) {
        if (mDownloadBtn != null) {
            mDownloadBtn.setText(textId);
            mDownloadBtn.setSingleLine();
            // Only positive resource IDs replace the background.
            if (backgroundRes > 0) {
                mDownloadBtn.setBackgroundResource(backgroundRes);
            }
        }
    }

    private void showRetry() {
        showDownloadButton(R.string.game_download_status_retry,  R.drawable.m4399_xml_selector_download_btn_orange);
    }

    private void showDownloadAgain() {
        showDownloadButton(R.string.game_download_status_download, R.drawable.m4399_xml_selector_download_btn_orange);
    }

    private void showInstall() {
        showDownloadButton(R.string.game_download_status_install,R.drawable.m4399_xml_selector_download_btn_orange);
    }

    private void showPlay() {
        showDownloadButton( R.string.game_download_status_play,R.drawable.m4399_xml_selector_download_btn_orange);
    }

    protected void showDownload(){
        showDownloadButton(R.string.game_download_status_download,  R.drawable.m4399_xml_selector_download_btn_green);
    }

    private void showInstalling() {
        showDownloadButton(R.string.game_download_status_installing,R.drawable.m4399_xml_selector_download_btn_gray);
    }


    private void showUnpacking() {
        showDownloadButton(R.string.game_download_status_unpacking,R.drawable.m4399_xml_selector_download_btn_gray);
    }

    @Override
    public void onUpdateProgress(DownloadModel model) {
        if (mDownloadProgessBar != null) {
            // The model's thousand-based progress value is passed unchanged, so the bar's maximum
            // has to be on the same scale.
            this.mDownloadProgessBar.setProgress(model.getThousandProgressNumber());
        }
    }
}
