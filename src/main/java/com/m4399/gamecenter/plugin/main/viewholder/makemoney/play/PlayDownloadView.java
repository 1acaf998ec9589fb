/*
 * A download button for play-to-earn game tasks that turns download and install callbacks into a
 * button background, an indication text with its colour, and a status string read through
 * getDownloadStatusByUmeng. bindView picks one of two modes. If the package is installed, it shows
 * the installed state and a click starts the game for the task. Otherwise it follows the download
 * status, and a click drives the download. setIsActived and setSubTaskHebiNumber must be called
 * before bindView for an installed game, because onInstalled reads them to choose its state. An
 * optional extra click listener runs before the built-in click handling in both modes.
 */
package com.m4399.gamecenter.plugin.main.viewholder.makemoney.play;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.m4399.download.DownloadHelper;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.download.IAppDownloadModel;
import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.makehebi.task.PlayGameTaskManager;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.views.DownloadView;

public class PlayDownloadView extends DownloadView {

    /**
     * Values stored in downloadStatusUmeng, one for each button state that sets it.
     */
    public static final String DOWNLOAD_BEFORE = "download_before";
    public static final String TASK_ACTIVITED = "task_activited";
    public static final String TASK_PLAYING = "task_playing";
    public static final String TASK_FINISHED = "task_finised";
    public static final String INSTALL = "install";
    /**
     * 子任务奖励金额
     */
    private int subTaskHebiNumber = 0;
    /**
     * 子任务是否已激活
     */
    private boolean isActived = false;
    /**
     * Copied from the game in bindView; onCancel shows it as a formatted size, or a plain download
     * label when it is zero or less.
     */
    private long downloadSize;
    /**
     * Extra listener run before the start or download listener on each click; null means none is
     * run.
     */
    private View.OnClickListener clickListener;
    private TextView indicationText;
    /**
     * Starts as NONE. Only onInstalled, onSuccess and onCancel with a positive size change it, so
     * the other states leave the last value in place.
     */
    private String downloadStatusUmeng = "NONE";

    public PlayDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayout() {
        return R.layout.m4399_view_makemoney_play_task_download_button;
    }

    @Override
    protected void initView() {
        // The parent's setup runs first; mDownloadBtn is then taken from this layout so the
        // background changes below apply to this button.
        super.initView();
        mDownloadBtn = (Button) findViewById(R.id.btn_download);
        indicationText = (TextView) findViewById(R.id.tv_header_controler_text);
    }

    protected void setDownloadBtnBackground(int resId) {
        mDownloadBtn.setBackgroundResource(resId);
    }

    /**
     * Resolves the string resource and hands it to the String overload.
     */
    protected void setDownloadIndication(int indication, int color) {
        setDownloadIndication(getContext().getString(indication), color);
    }

    protected void setDownloadIndication(String indication, int color) {
        indicationText.setText(indication);
        indicationText.setTextColor(getResources().getColor(color));
    }

    /**
     * taskId and the package name go only to the start listener; contentView goes only to the
     * download listener. When not installed, isRefresh true binds the download state through the
     * parent's bindView(game), while false passes this view to
     * DownloadHelper.onDownloadStatusChanged for the package.
     */
    public void bindView(IAppDownloadModel game, final int taskId, final View contentView, boolean isRefresh) {
        this.downloadSize = game.getDownloadSize();

        // Install state is checked first; an installed game never gets the download listener.
        if (ApkInstallHelper.checkInstalled(game.getPackageName())) {
            //检测到安装了这款游戏，绑定游戏已安装的信息
            this.onInstalled(null);
            PlayGameStartListener startListener = new PlayGameStartListener(getContext()) {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                    super.onClick(v);
                }
            };
            // The start listener needs the task id and the package name of the game it starts.
            startListener.setTaskId(taskId);
            startListener.setPackageName(game.getPackageName());
            this.setOnClickListener(startListener);
        } else {
            //绑定下载信息
            if (isRefresh) {
                bindView(game);
            } else {
                DownloadHelper.onDownloadStatusChanged(game.getPackageName(), this);
            }
            this.setOnClickListener(new PlayTaskDownloadListener(getContext(), game, contentView) {
                @Override
                public void onClick(View v) {
                    // As in the installed branch, the extra listener runs before the download
                    // handling.
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                    super.onClick(v);
                }
            });
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public String getDownloadStatusByUmeng() {
        return downloadStatusUmeng;
    }

    public void setIsActived(boolean isActived) {
        this.isActived = isActived;
    }

    public void setSubTaskHebiNumber(int subTaskHebiNumber) {
        this.subTaskHebiNumber = subTaskHebiNumber;
    }

    @Override
    public void onInstalled(DownloadModel game) {
        commonUIUpdate();
        // Three states, checked in order: an active task shows the starting text; an inactive task
        // with a positive reward and a SIM card shows the reward, so subTaskHebiNumber 5 puts 5
        // into the tip string; anything else shows the plain play label. The !isActived test in
        // the second branch is always true there, because the first branch has already handled
        // true.
        if (isActived) {
            setDownloadBtnBackground(R.drawable.m4399_xml_selector_game_status_round_bg_try);
            setDownloadIndication(R.string.make_hebi_task_status_starting, R.color.hong_F66960);
            downloadStatusUmeng = TASK_PLAYING;
        } else if (!isActived && subTaskHebiNumber > 0 && PlayGameTaskManager.getInstance().hasSimCard()) {
            setDownloadBtnBackground(R.drawable.m4399_xml_selector_game_status_round_bg_try);
            setDownloadIndication(getContext().getString(R.string.make_hebi_task_hebi_count_tip, subTaskHebiNumber), R.color.hong_F66960);
            downloadStatusUmeng = TASK_ACTIVITED;
        } else {
            setDownloadBtnBackground(R.drawable.m4399_xml_selector_game_status_round_bg_play);
            setDownloadIndication(R.string.game_download_status_play, R.color.cheng_ffbb33);
            downloadStatusUmeng = TASK_FINISHED;
        }
    }

    /**
     * This is the only download callback here that also calls the parent's version.
     */
    @Override
    public void onInstalling(DownloadModel game) {
        super.onInstalling(game);
        commonUIUpdate();
        setDownloadBtnBackground(R.mipmap.m4399_png_game_status_round_bg_installing);
        setDownloadIndication(R.string.game_download_status_installing, R.color.hui_e8e8e8);
    }

    /**
     * Download finished but not yet installed: shows the install label and records INSTALL.
     */
    @Override
    public void onSuccess(DownloadModel game) {
        commonUIUpdate();
        setDownloadBtnBackground(R.drawable.m4399_xml_selector_game_status_round_bg_install);
        setDownloadIndication(R.string.game_download_status_install, R.color.cheng_ffbb33);
        downloadStatusUmeng = INSTALL;
    }

    /**
     * Left empty, so progress updates change neither the button nor the text.
     */
    @Override
    public void onUpdateProgress(DownloadModel game) {
    }

    @Override
    public void onCancel(DownloadModel game) {
        commonUIUpdate();
        // A known size is formatted by NumberFormatUtils and shown in green. With size zero the
        // generic download label appears instead, and downloadStatusUmeng keeps its earlier value.
        if (downloadSize > 0) {
            String sizeStr = NumberFormatUtils.formatFileSize(downloadSize);
            setDownloadBtnBackground(R.drawable.m4399_xml_selector_game_status_round_bg_download);
            setDownloadIndication(sizeStr, R.color.lv_7fbf19);
            downloadStatusUmeng = DOWNLOAD_BEFORE;
        } else {
            setDownloadBtnBackground(R.drawable.m4399_xml_selector_game_status_round_bg_download);
            setDownloadIndication(R.string.game_download_status_download, R.color.lv_7fbf19);
        }
    }

    @Override
    public void onRunning(DownloadModel game) {
        commonUIUpdate();
        // Pausing and Paused share the continue look. Statuses not listed keep the earlier text
        // and background, changed only by commonUIUpdate.
        switch (game.getStatus()) {
            case DownloadStatus.Runing:
                setDownloadIndication(R.string.game_download_status_downloading, R.color.lv_7fbf19);
                setDownloadBtnBackground(R.drawable.m4399_xml_selector_game_status_round_bg_download_pause);
                break;
            case DownloadStatus.Pending:
                setDownloadIndication(R.string.game_download_status_waiting, R.color.hui_999999);
                setDownloadBtnBackground(R.mipmap.m4399_png_game_status_round_bg_download_waiting);
                break;
            case DownloadStatus.Pausing:
            case DownloadStatus.Paused:
                setDownloadIndication(R.string.game_download_status_paused, R.color.cheng_ffbb33);
                setDownloadBtnBackground(R.drawable.m4399_xml_selector_game_status_round_bg_download_continue);
                break;
            case DownloadStatus.NetworkError:
                setDownloadIndication(R.string.game_download_status_retry, R.color.cheng_ffbb33);
                setDownloadBtnBackground(R.drawable.m4399_xml_selector_game_status_round_bg_download_retry);
                break;
            case DownloadStatus.WaitNetwork:
                setDownloadIndication(R.string.game_download_status_wait_net, R.color.hui_999999);
                setDownloadBtnBackground(R.mipmap.m4399_png_game_status_round_bg_download_waitnet);
                break;
        }
    }

    @Override
    public void onUnpackPPKReady(DownloadModel game) {
        commonUIUpdate();
        setDownloadIndication(R.string.game_download_status_unpackppk, R.color.cheng_ffbb33);
        setDownloadBtnBackground(R.drawable.m4399_xml_selector_game_status_round_bg_install);
    }

    @Override
    public void onUnpackPPKing(DownloadModel game) {
        commonUIUpdate();
        setDownloadIndication(R.string.game_download_status_unpacking, R.color.hui_999999);
        setDownloadBtnBackground(R.mipmap.m4399_png_game_status_round_bg_download_unzipping);
    }

    @Override
    public void onPatching(DownloadModel game) {
        commonUIUpdate();
        // Patching reuses the unpacking text, but in orange rather than the grey used by
        // onUnpackPPKing.
        setDownloadIndication(R.string.game_download_status_unpacking, R.color.cheng_ffbb33);
        setDownloadBtnBackground(R.drawable.m4399_xml_selector_game_status_round_bg_download_onpatch);
    }

    @Override
    public void onFailure(DownloadModel game) {
        commonUIUpdate();
        // Download failure uses the same retry look as a network error and an unpack failure.
        setDownloadIndication(R.string.game_download_status_retry, R.color.cheng_ffbb33);
        setDownloadBtnBackground(R.drawable.m4399_xml_selector_game_status_round_bg_download_retry);
    }

    @Override
    public void onUnpackPPKFail(DownloadModel game) {
        commonUIUpdate();
        setDownloadIndication(R.string.game_download_status_retry, R.color.cheng_ffbb33);
        setDownloadBtnBackground(R.drawable.m4399_xml_selector_game_status_round_bg_download_retry);
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.download.changed")})
    @Override
    public void onDownloadChanged(NotifDownloadChangedInfo downloadChangedInfo) {
        super.onDownloadChanged(downloadChangedInfo);
    }
}
