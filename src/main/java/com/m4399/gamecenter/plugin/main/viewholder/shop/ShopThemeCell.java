/*
 * Renders one shop theme entry (picture, name, optional price label and optional action button)
 * and reacts to taps and download progress for that theme. bindView stores the model, asks
 * ShopThemeManager for an update code and hands off to bindStatusButton, which settles on a status
 * number. setButtonStatus draws that number on the UI thread and records it in currentStatus.
 * onStatusButtonClick then branches on currentStatus to turn the theme on, download it, or delete
 * and reload it. changeCellStyle moves the button between states as download events for the same
 * package arrive. It and the click path read themeModel, so bindView must have run with a non-null
 * model first.
 */
package com.m4399.gamecenter.plugin.main.viewholder.shop;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadSource;
import com.m4399.download.DownloadStatus;
import com.m4399.framework.utils.FileUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.models.shop.ShopThemeModel;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;
import com.m4399.gamecenter.plugin.main.viewholder.AppDownloadViewHolder;
import com.m4399.gamecenter.plugin.main.views.SelectorImageViewNoRefresh;
import com.m4399.support.utils.TextViewUtils;
import com.m4399.support.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShopThemeCell extends AppDownloadViewHolder implements View.OnClickListener{

    private ShopThemeModel themeModel;
    /**
     * Last code passed to setButtonStatus, assigned inside its UI-thread runnable;
     * onStatusButtonClick branches on this value, not on the model's status.
     */
    private int currentStatus;
    /**
     * Code from checkThemeUpdate computed at bind time; only 10 (in bindStatusButton) and 13 or 14
     * (in the click handler) change behaviour.
     */
    private int updateStatus;

    private ImageView newFlagView;
    private SelectorImageViewNoRefresh themePicView;
    private TextView nameView;
    private TextView priceView;
    private Button statusButton;

    /**
     * Shared singleton, so turned-on, loading and updating flags set here are seen by every cell.
     */
    private ShopThemeManager themeManager = ShopThemeManager.getInstance();

    public ShopThemeCell(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        newFlagView = (ImageView) findViewById(R.id.iv_theme_new_flag);
        themePicView = (SelectorImageViewNoRefresh) findViewById(R.id.ivn_theme_pic);
        nameView = (TextView) findViewById(R.id.tv_theme_name);
        priceView = (TextView) findViewById(R.id.tv_theme_price);
        statusButton = (Button) findViewById(R.id.btn_theme_status);
        // Only the status button gets a listener; onClick routes it by view id.
        statusButton.setOnClickListener(this);
    }

    public void bindView(ShopThemeModel model, boolean showPrice, boolean showStatus) {
        // A null model is ignored and the cell keeps whatever it showed before.
        if (model != null) {
            themeModel = model;
            priceView.setVisibility(showPrice ? View.VISIBLE : View.GONE);
            statusButton.setVisibility(showStatus ? View.VISIBLE : View.GONE);
            this.newFlagView.setVisibility(model.isNew() ? View.VISIBLE : View.GONE);
            themePicView.setUrl(model.getPic());
            nameView.setText(model.getTitle());
            if (showPrice) {
                bindPriceStatus();
            }
            if (showStatus) {
                // Must run before bindStatusButton, which reads updateStatus to prefer the update
                // button.
                updateStatus = themeManager.checkThemeUpdate(themeModel.getVersionName(),themeModel.getVersionCode(),themeModel.getAppId(),model.getStatus());
                bindStatusButton();
            }
        }
    }

    private void bindPriceStatus(){
        // Statuses 1 and 2 get a gray disabled label here; for any status other than 1, 2 and 3
        // the label text is left as it was.
        updatePriceStatus(themeModel.getStatus());
        if(themeModel.getStatus() == 3){
            if(themeModel.getPrice() <= 0){
                // Zero or negative prices both show the free label, e.g. price 0 gives the green
                // free text, price 30 the orange HTML price.
                applyTextStyle(priceView,R.string.price_free,0, R.color.lv_54ba3d,
                        false);
            }else {
                TextViewUtils.setViewHtmlText(priceView, getContext().getString(R.string.shop_theme_price,themeModel.getPrice()));
                // Text resource 0 keeps the HTML price just set instead of replacing it.
                applyTextStyle(priceView,0,0, R.color.cheng_ff8800,
                        false);
            }
        }
    }

    /**
     * 绑定按钮状态
     * */
    private void bindStatusButton() {
        // The inherited mPackageName is assigned before the loading check.
        mPackageName = themeModel.getPackageName();
        if (themeManager.checkThemeIsLoading(mPackageName)) {//判断当前主题是否正在下载中，更新UI
            // A theme already downloading shows the loading button and skips every file and update
            // check below.
            setButtonStatus(4);
            bindDownloadListener();
            return;
        }else if(themeModel.getAppId() == -1){
            if(themeManager.isTurnedOn(themeModel.getAppId())){
                themeModel.setStatus(2);
            }else {
                themeModel.setStatus(1);
            }
            setButtonStatus(themeModel.getStatus());
            return;
        }else {
            // Except for -2, -1 and 3, a missing local theme file rewrites the status to 6, so a
            // status-1 theme whose file was removed ends up with the download button.
            switch (themeModel.getStatus()) {
                case -2:
                case -1:
                case 3:
                    break;
                default:
                    if (!themeManager.checkThemeFile(themeModel.getAppId())) {
                        themeModel.setStatus(6);
                    }
                    break;
            }
            switch (themeModel.getStatus()) {
                case 1:
                    // An update code of 10 takes priority; otherwise isTurnedOn picks between
                    // drawing 1 and 2.
                    switch (updateStatus) {
                        case 10:
                            setButtonStatus(10);
                            break;
                        default:
                            //选择的主题已被启用
                            if (themeManager.isTurnedOn(themeModel.getAppId())) {
                                setButtonStatus(themeModel.getStatus());
                            } else {
                                setButtonStatus(2);
                            }
                            break;
                    }
                    // Runs after either inner branch, so every status-1 theme is flagged in the
                    // manager.
                    themeManager.setAlreadyTurnOn(themeModel.getAppId(),true);
                    break;
                case 2:
                    switch (updateStatus) {
                        case 10:
                            setButtonStatus(10);
                            break;
                        default:
                            setButtonStatus(themeModel.getStatus());
                            break;
                    }
                    break;
                case 6:
                    setButtonStatus(6);
                    break;
                // Covers -2, -1, 3 and others; setButtonStatus draws nothing for unlisted codes
                // such as -1 or 3, only updating currentStatus.
                default:
                    setButtonStatus(themeModel.getStatus());
                    break;
            }
        }
    }

    private void applyTextStyle(TextView textView, int textRes, int bgRes, int textColor, boolean enable){
        // A zero resource or colour id means keep the current value; the enabled flag is always
        // applied.
        if(textRes != 0) {
            textView.setText(getContext().getString(textRes));
        }
        if(bgRes != 0) {
            textView.setBackgroundResource(bgRes);
        }
        if(textColor != 0){
            textView.setTextColor(getContext().getResources().getColor(textColor));
        }
        textView.setEnabled(enable);
    }

    /**
     * 按钮单击事件、更新UI
     */
    private void onStatusButtonClick() {
        // Holds the analytics type label; it stays empty, and no event is sent, for statuses
        // without a branch here or when a branch returns early after a toast.
        Map<String, String> map = new HashMap<String, String>();
        switch (currentStatus) {
            case 2:
                switch (updateStatus) {
                    // Codes 13 and 14 from the bind-time update check block switching and show a
                    // toast instead.
                    case 13:
                        ToastUtils.showToast(getContext(),getContext().getResources().getString(R.string.shop_theme_server_and_local_theme_no_support_by_turn_on));
                        return;
                    case 14:
                        ToastUtils.showToast(getContext(),getContext().getResources().getString(R.string.shop_theme_need_update_client));
                        return;
                }
                themeManager.switchTheme(themeModel.getAppId(), true);
                map.put("type", "启用");
                break;
            case 6:
                // Re-checks with the two-argument overload at click time; 11 or 12 shows a toast
                // and stops the download.
                switch (themeManager.checkThemeUpdate(themeModel.getAppId(),themeModel.getVersionName())){
                    case 11:
                        ToastUtils.showToast(getContext(),getContext().getResources().getString(R.string.shop_theme_server_download_theme_too_low));
                        return;
                    case 12:
                        ToastUtils.showToast(getContext(),getContext().getResources().getString(R.string.shop_theme_need_update_client));
                        return;
                }
                themeManager.loadTheme(getContext(),themeModel);
                map.put("type", "下载");
                break;
            case 10:
                // The updating flag is set in the manager before the old files are removed and the
                // theme is reloaded.
                themeManager.setUpdating(themeModel.getAppId(),true);
                startThemeDownload();
                map.put("type", "更新");
                break;
        }
        if(!map.isEmpty()){
            UMengEventUtils.onEvent("theme_manage_item_click", map);
        }
    }

    /**
     * 开始下载主题
     * */
    private void startThemeDownload() {
            // The button goes to the loading state at once; the file itself is looked up on the
            // calling thread when just() evaluates its argument.
            setButtonStatus(4);
            Observable.just(themeManager.getThemeFile(themeModel.getAppId()))
                    .observeOn(Schedulers.io())
                    .map(new Func1<File, String>() {
                        @Override
                        public String call(File file) {
                            // Deletion runs on the io scheduler; the returned empty string carries
                            // no data and only signals completion.
                            deleteThemeFile(file);
                            return "";
                        }

                        private void deleteThemeFile(File file){
                            FileUtils.deleteDir(file);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String info) {
                            onDeleteFinished(info);
                        }

                        private void onDeleteFinished(String info){
                            // Back on the main thread, the download starts only after the old
                            // directory is gone.
                            themeManager.loadTheme(getContext(),themeModel);
                        }
                    });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_theme_status:
                onStatusButtonClick();
                break;
        }
    }

    @Override
    public void changeCellStyle(DownloadModel downloadModel) {
        // Only events from DownloadSource.OTHER whose package matches this cell's theme are
        // handled; themeModel must already be bound.
        if (downloadModel != null
                && downloadModel.getSource() == DownloadSource.OTHER
                && downloadModel.getPackageName().equals(themeModel.getPackageName())) {
            switch (downloadModel.getStatus()) {
                case DownloadStatus.Runing:
                case DownloadStatus.Pending:
                case DownloadStatus.Pausing:
                case DownloadStatus.Paused:
                    // Skips restyling when already showing the loading state, since progress
                    // events repeat.
                    if(currentStatus != 4){
                        setButtonStatus(4);
                    }
                    break;
                case DownloadStatus.Success:
                    // A finished download still shows the download button if the theme file check
                    // fails, otherwise the enable button.
                    if(!themeManager.checkThemeFile(themeModel.getAppId())){
                        setButtonStatus(6);
                    }else{
                        setButtonStatus(2);
                    }
                    break;
                case DownloadStatus.NetworkError:
                case DownloadStatus.SpaceError:
                case DownloadStatus.WaitNetwork:
                    // Network, space and wait-network errors return the button to the download
                    // state; unlisted statuses change nothing.
                    setButtonStatus(6);
                    break;
            }
        }
    }

    private void updatePriceStatus(int status){
        // Only statuses 1 and 2 set a label; status 1 picks the turned-on text when the manager
        // reports this app id as on.
        switch (status){
            case 1:
                if(themeManager.isTurnedOn(this.themeModel.getAppId())){
                    applyTextStyle(priceView,R.string.shop_status_already_turn_on,0,R.color.hui_a3a3a3,
                            false);
                }else {
                    applyTextStyle(priceView,R.string.mycenter_hebi_record_exchanged,0, R.color.hui_a3a3a3,
                            false);
                }
                break;
            case 2:
                applyTextStyle(priceView,R.string.mycenter_hebi_record_exchanged,0, R.color.hui_a3a3a3,
                        false);
                break;
        }
    }

    /**
     * 根据主题状态设置不同的按钮状态
     * */
    private void setButtonStatus(final int status) {
        // Every button update, including currentStatus, happens inside this runnable, so a click
        // handled before it runs still sees the old state.
        PluginUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentStatus = status;
                switch (status) {
                    case 2://可启用
                        applyTextStyle(statusButton,R.string.shop_status_trun_on,
                                R.drawable.m4399_xml_selector_btn_green_line, R.color.lv_54ba3d,
                                true);
                        break;
                    case 1://已启用
                        applyTextStyle(statusButton,R.string.shop_status_already_turn_on,
                                R.drawable.m4399_patch9_btn_bg_with_gray_circle, R.color.hui_a3a3a3,
                                false);
                        break;
                    case 6://可下载
                        applyTextStyle(statusButton,R.string.download,
                                R.drawable.m4399_xml_selector_btn_green_line, R.color.lv_54ba3d,
                                true);
                        break;
                    case 10://可更新
                        applyTextStyle(statusButton,R.string.shop_status_update,
                                R.drawable.m4399_xml_selector_btn_orange_line, R.color.huang_ffa92d,
                                true);
                        break;
                    case 4://下载中
                        applyTextStyle(statusButton,R.string.shop_status_loading_other,
                                R.drawable.m4399_patch9_btn_bg_with_gray_circle, R.color.hui_a3a3a3,
                                false);
                        break;
                    case -2://已过期
                        applyTextStyle(statusButton,R.string.shop_status_already_expiration,
                                R.drawable.m4399_patch9_btn_bg_with_gray_circle, R.color.hui_a3a3a3,
                                false);
                        break;
                    // Code 13 is drawn the same as 2.
                    case 13:
                        applyTextStyle(statusButton,R.string.shop_status_trun_on,
                                R.drawable.m4399_xml_selector_btn_green_line, R.color.lv_54ba3d,
                                true);
                        break;
                    case 7://可下载并提示文件不存在
                        // Code 7 looks like 6 but also shows a toast each time it is drawn.
                        applyTextStyle(statusButton,R.string.download,
                                R.drawable.m4399_xml_selector_btn_green_line, R.color.lv_54ba3d,
                                true);
                        ToastUtils.showToast(getContext(),R.string.shop_theme_detail_file_not_exist_on_click_tip);
                        break;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting to 0 makes later clicks fall through the click switch doing nothing.
        currentStatus = 0;
        if(null != themeModel){
            themeModel.clear();
        }
    }
}
