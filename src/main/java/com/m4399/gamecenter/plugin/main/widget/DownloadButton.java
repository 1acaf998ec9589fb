/*
 * Compound button, an icon beside a label, that mirrors one app's download state and starts
 * downloads or subscriptions when tapped. bindDownloadModel either shows a fixed state for certain
 * game states, or attaches this view as a listener to the package's DownloadModel from
 * DownloadManager. Each change is posted to the main thread; updateButtonState then sets
 * enablement and the icon, and DownloadHelper.onDownloadStatusChanged receives this view as the UI
 * listener whose callbacks pick the label and background. While attached, the view also listens on
 * RxBus for newly added downloads of its package so it can rebind; detaching drops both
 * subscriptions.
 */
package com.m4399.gamecenter.plugin.main.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.DownloadAppListener;
import com.m4399.gamecenter.plugin.main.helper.GameButtonStatus;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.manager.subscribe.SubscribeManager;
import com.m4399.gamecenter.plugin.main.models.AppKind;
import com.m4399.gamecenter.plugin.main.models.game.GameState;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class DownloadButton extends RelativeLayout implements DownloadChangedListener, IDownloadUIChangedListener {

    /**
     * Values for setStyle. With STYLE_SHOW_APP_SIZE, the idle state shows the download size and a
     * download icon instead of a plain download label.
     */
    public static int STYLE_SHOW_APP_SIZE = 1;
    public static int STYLE_NOT_SHOW_APP_SIZE = 0;

    private int style = STYLE_NOT_SHOW_APP_SIZE;

    protected IAppDownloadModel mModel;
    protected DownloadModel mDownloadModel;
    /**
     * When positive, this background replaces every drawable passed to setDownloadButton.
     */
    private int allLoadStatusBgResId;
    /**
     * Zero here, and likewise for the pause icon, means the built-in icon is used.
     */
    private int loadIconResId;
    private int pauseIconResId;

    private TextView textView;
    private ImageView iconView;
    /**
     * Set through the public setOnClickListener and only invoked from the download click handler,
     * after or instead of the download action.
     */
    private OnClickListener outerClickListener;
    private DownloadAppListener downloadAppListener;
    private View animateView = null;

    public DownloadButton(Context context) {
        this(context, null);
    }

    public DownloadButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_download_button, this);
        // Gives the default green background before the children are looked up; with null text, no
        // label is set yet.
        setDownloadButton(null, R.drawable.m4399_xml_selector_download_btn_green);
        iconView = (ImageView) findViewById(R.id.downloadIcon);
        textView = (TextView) findViewById(R.id.downloadTv);
    }

    public void setIconMarginRight(int marginRight) {
        // The cast requires the icon's parent in the layout to be a LinearLayout; the margin is
        // given in dp and converted to pixels.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconView.getLayoutParams();
        if (params != null) {
            params.rightMargin = DensityUtils.dip2px(getContext(), marginRight);
            iconView.setLayoutParams(params);
        }
    }

    public void setTextSize(int textSize) {
        if (textView != null) {
            textView.setTextSize(textSize);
        }
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * 全部为加载态时，显示的背景图
     */
    public void setAllLoadStatusBgResId(int resId) {
        this.allLoadStatusBgResId = resId;
    }

    /**
     * 设置下载和暂停图标
     *
     * @param loadResId  下载
     * @param pauseResId 暂停
     */
    public void setLoadAndPauseIcon(int loadResId, int pauseResId) {
        this.loadIconResId = loadResId;
        this.pauseIconResId = pauseResId;
    }

    /**
     * 下载按钮的动画视图
     */
    public void setDownloadAnimateView(View view) {
        animateView = view;
    }

    /**
     * mModel is stored first because every later update reads the package name from it. For a
     * GameState model, state 13 installs the subscribe click, while -1, 12, or 1 with no download
     * URL hand the button to GameButtonStatus. All of these return without download listening or
     * the download click handler.
     */
    public void bindDownloadModel(@NonNull final IAppDownloadModel model) {
        mModel = model;
        if (model instanceof GameState) {
            int gameState = ((GameState) model).getGameState();
            if (gameState == 13) {
                bindSubscribeClick(model);
                return;
            } else if (gameState == -1) {
                GameButtonStatus.setGameOff(this);
                return;
            } else if (gameState == 12) {
                GameButtonStatus.setGameExpect(this);
                return;
            } else if (TextUtils.isEmpty(model.getDownloadUrl()) && gameState == 1) {
                GameButtonStatus.setGameExpect(this);
                return;
            }
        }

        // The click handler captures animateView at this point, so setDownloadAnimateView must be
        // called before binding to take effect.
        bindDownloadListener();
        setDownloadClickListener(model);
    }

    private void bindSubscribeClick(@NonNull final IAppDownloadModel model) {
        GameButtonStatus.setGameCanSubscribe(this, true);
        // Installed through super, so it replaces any download handler and bypasses
        // outerClickListener; statistics are reported only if a download listener was created
        // earlier.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadAppListener != null) {
                    downloadAppListener.resolvePeriodStatistics("预约");
                }
                SubscribeManager.getInstance().submitSubscribe(getContext(), model.getPackageName(), model.getStatFlag(), model.getAppId());
            }
        });
    }

    private void setDownloadClickListener(@NonNull IAppDownloadModel model) {
        downloadAppListener = new DownloadAppListener(getContext(), model, animateView) {
            @Override
            public void onClick(View v) {
                // An outer DownloadAppListener handles the download itself, so the built-in action
                // is skipped to avoid running it twice; any outer listener then runs with this
                // button as the view.
                if (outerClickListener == null || !(outerClickListener instanceof DownloadAppListener)) {
                    super.onClick(v);
                }
                if (outerClickListener != null) {
                    outerClickListener.onClick(DownloadButton.this);
                }
            }
        };
        super.setOnClickListener(downloadAppListener);
    }

    /**
     * Lazily creates a listener without an animation view when none exists yet.
     */
    public DownloadAppListener getDownloadAppListener() {
        if (downloadAppListener == null) {
            downloadAppListener = new DownloadAppListener(getContext(), mModel);
        }
        return downloadAppListener;
    }

    private void updateDownloadStatus(DownloadModel downloadModel) {
        updateButtonState(downloadModel);
        DownloadHelper.onDownloadStatusChanged(mModel.getPackageName(), this);
    }

    private void updateButtonState(DownloadModel downloadModel) {
        // 等待中时按钮置灰
        if (downloadModel != null && (downloadModel.getStatus() == DownloadStatus.WaitNetwork || downloadModel.getStatus() == DownloadStatus.Pending)) {
            // Alpha 0x7f is roughly half opacity; disabling also blocks clicks until the status
            // moves on.
            setTextColor(Color.argb(0x7f, 0xff, 0xff, 0xff));
            setEnabled(false);
        } else {
            setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
            setEnabled(true);
        }

        // Paused or pausing offers resuming, shown with the download icon.
        if (downloadModel != null && (downloadModel.getStatus() == DownloadStatus.Paused || downloadModel.getStatus() == DownloadStatus.Pausing)) {
            if (loadIconResId == 0) {
                setIcon(R.mipmap.m4399_png_download_button_download_icon);
            } else {
                setIcon(loadIconResId);
            }
        } else if ((downloadModel == null || downloadModel.getStatus() == DownloadStatus.Cancel || downloadModel.getStatus() == DownloadStatus.FileMd5Error) && style == STYLE_SHOW_APP_SIZE && !ApkInstallHelper.checkInstalled(mModel.getPackageName())) {
            // Reached when idle after a cancel, a checksum error or no download, but only in size
            // style and when the package is not installed.
            if (loadIconResId == 0) {
                setIcon(R.mipmap.m4399_png_download_button_download_icon);
            } else {
                setIcon(loadIconResId);
            }
        } else if (downloadModel != null && downloadModel.getStatus() == DownloadStatus.Runing) {
            // A running download offers the pause icon.
            if (pauseIconResId == 0) {
                setIcon(R.mipmap.m4399_png_download_button_pause_icon);
            } else {
                setIcon(pauseIconResId);
            }
        } else {
            // Every other case hides the icon and leaves the label alone.
            setIcon(0);
        }

    }

    @Subscribe(tags = {@Tag("tag.download.changed")})
    @Keep
    public void onDownloadChanged(NotifDownloadChangedInfo info) {
        // Only additions for the bound package matter: bindDownloadListener fetches that package's
        // DownloadModel again and moves the listener to it if it differs from the one held.
        if (info != null && mModel != null && info.getDownloadModel().getPackageName().equals(mModel.getPackageName())) {
            if (info.getDownloadChangedKind() == DownloadChangedKind.Add) {
                bindDownloadListener();
            }
        }
    }

    @Override
    public void onDownloadChanged(final DownloadChangedKind action, final DownloadModel model) {
        // Handling is posted to the Android main thread, so view updates happen there whatever
        // thread the change is reported from.
        Observable
                .just(model)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DownloadModel>() {
                    @Override
                    public void call(final DownloadModel downloadModel) {
                        // These checks run when the posted action executes, so a model unbound in
                        // the meantime is ignored.
                        if (model == null) {
                            return;
                        }
                        if (mModel == null || model.getPackageName() == null) {
                            return;
                        }
                        if (model.getPackageName().equals(mModel.getPackageName())) {
                            // Progress events only rewrite the percentage; every other kind
                            // refreshes the full status.
                            if (action == DownloadChangedKind.Progess) {
                                onUpdateProgress(downloadModel);
                            } else {
                                updateDownloadStatus(downloadModel);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered guard keeps repeated attaches from registering twice.
        synchronized (this) {
            if (!RxBus.get().isRegistered(this)) {
                RxBus.get().register(this);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        synchronized (this) {
            if (RxBus.get().isRegistered(this)) {
                RxBus.get().unregister(this);
            }
            // Detaching also drops the model listener. Reattaching does not restore it; that needs
            // bindDownloadListener or a new Add event.
            removeDownloadListener();
        }
    }

    /**
     * Requires a bound model with a package name; otherwise nothing happens.
     */
    public void bindDownloadListener() {
        if (mModel == null || TextUtils.isEmpty(mModel.getPackageName())) {
            return;
        }
        DownloadModel model = DownloadManager.getInstance().getDownloadInfo(mModel.getPackageName());
        // When the manager's model differs from the held one, the listener moves from the old
        // model to the new; a null new model leaves none.
        if (mDownloadModel == null || mDownloadModel != model) {
            if (mDownloadModel != null) {
                mDownloadModel.removeDownloadChangedListener(this);
            }
            mDownloadModel = model;
            if (mDownloadModel != null) {
                mDownloadModel.addDownloadChangedListener(this);
            }
        } else if (mDownloadModel == model) {
            // The same model gets the listener added again, which restores it after
            // removeDownloadListener.
            mDownloadModel.addDownloadChangedListener(this);
        }
        // Runs even with a null model, so updateButtonState applies its null case.
        updateDownloadStatus(mDownloadModel);
    }

    public void removeDownloadListener() {
        if (mDownloadModel != null) {
            mDownloadModel.removeDownloadChangedListener(this);
        }
    }

    /**
     * Stores the listener without installing it; it is only reached through the download handler's
     * onClick, so it has no effect before bindDownloadModel or in the subscribe branch.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.outerClickListener = onClickListener;
    }

    @Override
    public void onRunning(DownloadModel downloadModel) {
        updateByStatus(downloadModel);
    }

    @Override
    public void onSuccess(DownloadModel model) {
        showInstallButton();
    }

    @Override
    public void onInstalled(DownloadModel model) {
        showInstalledButton();
    }

    @Override
    public void onInstalledAndNoFile(DownloadModel model) {
        showInstalledButton();
    }

    @Override
    public void onCancel(DownloadModel model) {
        showSizeOrDownloadButton();
    }

    @Override
    public void onFailure(DownloadModel model) {
        showRetryButton();
    }

    @Override
    public void onFileMd5Error(DownloadModel model) {
        showRedownloadButton();
    }

    @Override
    public void onSpaceError(DownloadModel model) {
        showRetryButton();
    }

    @Override
    public void onInstalling(DownloadModel model) {
        // Installing and unpacking use the gray background, and patching uses orange.
        setDownloadButton(getContext().getString(R.string.game_download_status_installing), R.drawable.m4399_xml_selector_download_btn_gray);
    }

    @Override
    public void onUnInstalled(DownloadModel model) {
        showSizeOrDownloadButton();
    }

    @Override
    public void onConfirmNetwork(DownloadModel model) {
    }

    @Override
    public void onUnpackPPKReady(DownloadModel model) {
        showInstallButton();
    }

    @Override
    public void onUnpackPPKing(DownloadModel model) {
        setDownloadButton(getContext().getString(R.string.game_download_status_unpacking), R.drawable.m4399_xml_selector_download_btn_gray);
    }

    @Override
    public void onPatching(DownloadModel model) {
        setDownloadButton(getContext().getString(R.string.game_download_status_patch), R.drawable.m4399_xml_selector_download_btn_orange);
    }

    @Override
    public void onUnpackPPKFail(DownloadModel model) {
        showRetryButton();
    }

    @Override
    public void onUpdateProgress(DownloadModel model) {
        // Progress is kept in thousandths, so dividing by ten gives the percentage shown.
        setText(model.getThousandProgressNumber() / 10 + getContext().getString(R.string.str_percent));
    }

    private void showInstalledButton() {
        // The label text depends on the model's app kind, through AppKind.
        String text = getContext().getString(AppKind.getBtnTextResId(mModel));
        int res = R.drawable.m4399_xml_selector_download_btn_orange;
        setDownloadButton(text, res);
    }

    private void showSizeOrDownloadButton() {
        String text;
        int res = R.drawable.m4399_xml_selector_download_btn_green;
        // In size style the idle label is the formatted download size; otherwise it is the plain
        // download text.
        if (style == STYLE_SHOW_APP_SIZE) {
            text = NumberFormatUtils.formatFileSizeForButton(mModel.getDownloadSize());
        } else {
            text = getContext().getString(R.string.game_download_status_download);
        }
        setDownloadButton(text, res);
    }

    private void showInstallButton() {
        String text = getContext().getString(R.string.game_download_status_install);
        int res = R.drawable.m4399_xml_selector_download_btn_orange;
        setDownloadButton(text, res);
    }

    private void updateByStatus(DownloadModel model) {
        // Only these statuses change the button; any other leaves it as it is.
        switch (model.getStatus()) {
            case DownloadStatus.Runing:
                onUpdateProgress(model);
                // Null text keeps the percentage just written while the background turns green.
                setDownloadButton(null, R.drawable.m4399_xml_selector_download_btn_green);
                break;
            case DownloadStatus.Pending:
                setDownloadButton(getContext().getString(R.string.game_download_status_waiting), R.drawable.m4399_xml_selector_download_btn_gray);
                break;
            case DownloadStatus.Pausing:
                setDownloadButton(getContext().getString(R.string.game_download_status_continue), R.drawable.m4399_xml_selector_download_btn_orange);
                break;
            case DownloadStatus.NetworkError:
                showRetryButton();
                break;
            case DownloadStatus.WaitNetwork:
                // A drawable id of -1 fails the positive check in setDownloadButton, so the
                // background stays unchanged unless allLoadStatusBgResId is set.
                setDownloadButton(getContext().getString(R.string.game_download_status_waiting), -1);
                break;
            case DownloadStatus.Paused:
                // Paused has no break and falls into default, which does nothing more.
                setDownloadButton(getContext().getString(R.string.game_download_status_continue), R.drawable.m4399_xml_selector_download_btn_orange);
            default:
                break;
        }
    }

    private void showRetryButton() {
        String text = getContext().getString(R.string.game_download_status_retry);
        int res = R.drawable.m4399_xml_selector_download_btn_orange;
        setDownloadButton(text, res);
    }

    private void showRedownloadButton() {
        // Same label as the plain download state, but on the orange background.
        String text = getContext().getString(R.string.game_download_status_download);
        int res = R.drawable.m4399_xml_selector_download_btn_orange;
        setDownloadButton(text, res);
    }

    protected void setDownloadButton(String text, @DrawableRes int drawableId) {
        // Empty or null text keeps the current label, so callers can change only the background.
        if (!TextUtils.isEmpty(text)) {
            setText(text);
        }
        // A positive allLoadStatusBgResId always wins; a non-positive drawableId leaves the
        // background as it is.
        if (allLoadStatusBgResId > 0) {
            setBackgroundResource(allLoadStatusBgResId);
        } else if (drawableId > 0) {
            setBackgroundResource(drawableId);
        }
    }

    public void setText(String text) {
        if (textView != null && text != null) {
            // TextView.setText is only called when the text differs from what is shown; null text
            // is ignored.
            if (textView.getText() != null && !text.equals(textView.getText().toString())) {
                textView.setText(text);
            }
        }
    }

    public void setText(int res) {
        if (textView != null) {
            textView.setText(res);
        }
    }

    public void setTextColor(int res) {
        if (textView != null) {
            textView.setTextColor(res);
        }
    }

    private void setIcon(int resId) {
        if (iconView != null) {
            // Zero hides the icon with GONE so it takes no room; any other id shows it.
            if (resId == 0) {
                iconView.setVisibility(View.GONE);
            } else {
                // isShown also checks ancestors, so VISIBLE may be set again even when the icon
                // itself is already visible.
                if (!iconView.isShown()) {
                    iconView.setVisibility(View.VISIBLE);
                }
                iconView.setImageResource(resId);
            }
        }
    }
}
