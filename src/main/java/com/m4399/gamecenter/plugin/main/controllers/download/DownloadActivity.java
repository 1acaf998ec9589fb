/*
 * Hosts the download manager screen with two tabs, the task list and the update list. They sit in
 * a ViewPager whose fragments are built from the paired titles and fragmentClasses arrays.
 * handleIntent, run from initData, picks the starting tab in currentTab. For a web launch it also
 * starts a download of the requested package. initView passes currentTab to the tab layout, so the
 * choice takes effect only if handleIntent has already run. The activity is on RxBus from onCreate
 * to onDestroy so it can refresh the settings-button red dot. Child fragments read
 * getShowHighSpeedView and call refreshTabPageIndicator to show counts in tab titles.
 */
package com.m4399.gamecenter.plugin.main.controllers.download;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.download.DownloadManager;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.download.DownloadVisible;
import com.m4399.download.IAppDownloadModel;
import com.m4399.framework.config.Config;
import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.helpers.IntentHelper;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.controllers.DownloadAppListener;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.manager.upgrade.GameUpgradeManager;
import com.m4399.gamecenter.plugin.main.models.game.WebDownloadModel;
import com.m4399.support.controllers.BaseToolBarActivity;
import com.m4399.support.tablayout.TabPageIndicatorAdapter;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.SwipeableViewPager;

import java.util.Collection;

import timber.log.Timber;

public class DownloadActivity extends BaseToolBarActivity implements View.OnClickListener
{
    /**
     * Tab titles, resolved from the application context when the activity is created. Index i
     * pairs with fragmentClasses[i]. The same array supplies the analytics labels and the base
     * text for count suffixes.
     */
    private String[] titles = new String[]
            {
                    PluginApplication.getContext().getString(R.string.download_fragment_downloadtask),
                    PluginApplication.getContext().getString(R.string.download_fragment_update)
            };
    /**
     * Fragment class for each tab, in the same order as titles: index 0 is the download task list
     * and index 1 the update list.
     */
    private Class<?>[] fragmentClasses = new Class<?>[]
            {
                    DownloadingFragment.class, UpdateFragment.class
            };

    private SlidingTabLayout tabLayout;

    private ImageButton settingsButton;
    private View settingRedDotView;

    private SwipeableViewPager viewPager = null;
    private TabPageIndicatorAdapter pagerAdapter = null;
    /**
     * Index of the tab to open first; it stays 0 unless handleIntent chooses the update tab.
     */
    private int currentTab;
    /**
     * Set by handleIntent when the intent asks for the high-speed UI; DownloadingFragment reads it
     * through getShowHighSpeedView to show its guide.
     */
    private boolean showHighSpeedView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registers the annotated onSettingMarkNotify handlers. The unregister in onDestroy
        // ensures the bus no longer delivers to this activity once it is destroyed.
        RxBus.get().register(this);
    }

    @Override
    protected void onDestroy()
    {
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_secondary_page_container_tab;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        viewPager = (SwipeableViewPager) findViewById(R.id.swipeable_viewpager);
        pagerAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager(),
                fragmentClasses, titles);
        viewPager.setAdapter(pagerAdapter);
        // With two titles the limit is 1, so both tab fragments stay alive while the other tab is
        // shown.
        viewPager.setOffscreenPageLimit(titles.length - 1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2){}

            @Override
            public void onPageSelected(int index)
            {
                // Entering the update tab may show the zero-flow upgrade prompt. The dialog method
                // checks its own preference and clears it, so repeated tab switches show the
                // prompt at most once until the preference is set again.
                if (index == 1) {
                    showGameZeroFlowUpgradeDialog();
                }
                // Swipes and tab taps are logged as manual switches.
                updateTabAnalytics(index, false);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });

        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_indicator);
        tabLayout.setViewPager(viewPager);
        tabLayout.setCurrentTab(currentTab);
        // Logged as an automatic jump, because this tab was chosen by handleIntent rather than by
        // the user.
        updateTabAnalytics(currentTab, true);

        updateSettingRedDot();
    }

    private void updateTabAnalytics(int index, boolean isAutoJump) {
        String jumpType = isAutoJump ? "自动跳转" : "手动切换";
        // The event value joins the tab title and the jump type with " == " between them. For
        // example, the update tab chosen by handleIntent logs the update title followed by the
        // automatic-jump label.
        UMengEventUtils.onEvent("app_download_manage_tab_click", titles[index] + " == " + jumpType);
    }

    @Override
    protected void addSkinViews() {
        super.addSkinViews();
        // Lets the theme manager restyle the tab strip along with the default skinned views.
        ShopThemeManager.addSkinViewByActivity(this, tabLayout);
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_download_manage;
    }

    @Override
    protected void initToolBar()
    {
        super.initToolBar();
        setTitle("管理");
        // The settings button and its red dot are looked up from the toolbar after
        // super.initToolBar has set it up. The dot view must exist before updateSettingRedDot runs
        // in initView.
        settingsButton = (ImageButton) getToolBar().findViewById(R.id.actions_item_settings);
        settingRedDotView = getToolBar().findViewById(R.id.settingRedNoticeView);
        settingsButton.setOnClickListener(this);
        getToolBar().setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //从网页启动时，返回键直接回到首页
                if (IntentHelper.isStartByWeb(getIntent()))
                {
                    // The jump-type extra selects the recommend section of the home page. The
                    // activity then finishes without a transition animation.
                    Bundle bundle = new Bundle();
                    bundle.putString("intent.extra.notification.jump.type", "indexRecommend");
                    RouteManager.getInstance().openMainHome(DownloadActivity.this, bundle);
                    finishWithoutTransition();
                }
                else {
                    finish();
                }
            }
        });
    }

    /**
     * 更新Setting按钮的“红点”
     */
    @SuppressWarnings("unused")
    @Subscribe(tags = {@Tag("tag.setting.button.mark.config.update")})
    @Keep
    public void onSettingMarkNotify(Boolean start) {
        updateSettingRedDot();
    }

    /**
     * 根据消息个数刷新消息（作用同onSettingMarkNotify()）
     */
    @SuppressWarnings("unused")
    @Subscribe(tags = {@Tag("intent.action.unread.refresh")})
    @Keep
    public void onSettingMarkNotify(Integer unReadMsgCount) {
        // Only a positive unread count refreshes the dot; a zero or negative count leaves it as it
        // is. The parameter is unboxed for the comparison, so this tag must not be posted with
        // null.
        if (unReadMsgCount > 0) {
            updateSettingRedDot();
        }
    }

    /**
     * 更新设置按钮的“红点”
     */
    private void updateSettingRedDot() {
        // The cast unboxes the stored preference, so this key must hold a Boolean value.
        boolean isMarkRedDot = (boolean) Config.getValue(PrefKey.IS_MARK_SETTING_RED_DOT);
        settingRedDotView.setVisibility(isMarkRedDot ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData(Intent intent)
    {
        super.initData(intent);
        try
        {
            handleIntent(intent);
        } catch (Throwable e)
        { // 防止intent中数据错误导致崩溃
            e.printStackTrace();
        }
    }

    /**
     * Counts visible download tasks that are still running or are in one of the three PPK unpack
     * states. Hidden tasks are never counted. handleIntent treats a result of 0 as having no
     * meaningful tasks.
     */
    public int getDownloadTaskSize() {
        int size = 0;
        Collection<DownloadModel> downloadCollection = DownloadManager.getInstance()
                .getDownloads().values();
        for (DownloadModel downloadModel : downloadCollection) {

            int status = downloadModel.getStatus();
            // True for any of the three unpack states, not only the failed one.
            boolean isDownloadFailed =
                    status == DownloadStatus.UnpackPPKReady
                            || status == DownloadStatus.UnpackPPKing
                            || status == DownloadStatus.UnpackPPKFail;
            if (downloadModel.getVisibility() == DownloadVisible.Visible && (downloadModel
                    .isRuningTask() || isDownloadFailed))
            {
                size++;
            }
        }

        return size;
    }

    @SuppressWarnings("unchecked")
    private void handleIntent(Intent intent)
    {
        // 如果没有有意义的任务可执行，而有标记为应该更新的游戏，默认跳转到“更新”标签
        boolean hasGamesNotBeenDownloaded = getDownloadTaskSize() == 0
                && !GameUpgradeManager.getUpgradeGames().isEmpty();
        // 从推送进入默认跳转到更新
        boolean isFromPush = intent.getBooleanExtra("intent.extra.from.push", false);
        // For example, no visible running tasks plus two games awaiting upgrade opens tab 1. A
        // push launch opens tab 1 whatever the task count is.
        if (hasGamesNotBeenDownloaded || isFromPush)
        {
            currentTab = 1;
        }
        else
        {
            currentTab = 0;
        }

        if (IntentHelper.isStartByWeb(intent)) // 从网页启动时下载游戏
        {
            ArrayMap<String, String> params = IntentHelper.getUriParams(intent); // 拿到所有的参数

            WebDownloadModel model = new WebDownloadModel();
            // Fills the model from the URI query parameters. The package name must come out
            // non-empty for a download to start.
            model.highSpeedParse(params);
            if (TextUtils.isEmpty(model.getPackageName()))
            { // 包名不能为空
                Timber.d("包名不能为空", model);
            }
            else
            {
                // A valid web download always shows the task tab, overriding any update-tab choice
                // made above.
                currentTab = 0;
                // Stores the vid and uid query parameters from the web link before the download is
                // requested; the values passed are null when the link lacks them.
                Config.setValue(PrefKey.WEB_VID, params.get("vid"));
                Config.setValue(PrefKey.WEB_UID, params.get("uid"));//UID
                handleDownloadRequest(model);
            }
        }
        else
        {
            boolean isShowGaoSuUI = false;
            // Reading this extra is guarded on its own, so a malformed extra leaves isShowGaoSuUI
            // false instead of aborting the rest of handleIntent.
            try
            {
                isShowGaoSuUI = intent.getBooleanExtra("intent.extra.is.show.gaosu.ui", false);
            } catch (Throwable e)
            {
                e.printStackTrace();
            }
            if (isShowGaoSuUI)
            {
                // The high-speed UI belongs to the task tab. This branch forces tab 0 and sets the
                // flag DownloadingFragment reads.
                currentTab = 0;
                showHighSpeedView = true;
            }
        }
    }

    private void handleDownloadRequest(final IAppDownloadModel downloadModel)
    {
        if (downloadModel != null)
        {
            String gamePackage = downloadModel.getPackageName();
            final DownloadModel downloadInfo = DownloadManager.getInstance().getDownloadInfo(gamePackage);//下载的信息
            // A new download starts only when the package has no download record and is not
            // installed.
            if (downloadInfo == null && !ApkInstallHelper.checkInstalled(gamePackage))
            {//没有下载过
                //延时启动下载
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 500 ms later on the Handler's thread. The listener is built with
                        // this activity and the parsed web model.
                        DownloadAppListener listener =
                                new DownloadAppListener(DownloadActivity.this, downloadModel);
                        listener.downloadStartIngoreLaunch();
                    }
                }, 500);
            }
            else
            {
                // Installed packages come first: an installed game shows the already-installed
                // toast even if a download record exists. Otherwise a record must exist on this
                // path. Only status code 4 shows the download-complete toast; any other status
                // shows nothing.
                if (ApkInstallHelper.checkInstalled(gamePackage))
                {
                    ToastUtils.showToast(this, R.string.tip_game_already_install);
                }
                else if (downloadInfo.getStatus() == 4)
                {
                    ToastUtils.showToast(this, R.string.tip_game_have_download_complete);
                }
            }
        }
    }

    public void showGameZeroFlowUpgradeDialog()
    {
        // The prompt needs all three conditions: at least one game awaiting upgrade, the
        // show-prompt preference still true, and automatic upgrade turned off.
        if (GameUpgradeManager.getUpgradeGames().size() != 0
                && (boolean) Config.getValue(PrefKey.IS_UPGRADE_AUTO_DIALOG)
                && !(boolean) Config.getValue(PrefKey.IS_UPGRADE_AUTO))
        {
            // Cleared before the dialog is shown, so either button leaves it off. The prompt
            // returns only if something sets the preference back to true.
            Config.setValue(PrefKey.IS_UPGRADE_AUTO_DIALOG, false);
            MessageDialog dialog = new MessageDialog(this);
            dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
            dialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener()
            {
                @Override
                public DialogResult onRightBtnClick()
                {
                    //跳转到设置页面
                    Bundle intentBundle = new Bundle();
                    // The right button opens settings directly on the page named by this extra,
                    // rather than on the settings root.
                    intentBundle.putString("fargment_name", "SettingsDownloadFragment");
                    RouteManager.getInstance().openSettings(DownloadActivity.this, intentBundle);
                    return DialogResult.OK;
                }

                @Override
                public DialogResult onLeftBtnClick()
                {
                    // The left button only dismisses; the show-prompt preference stays cleared.
                    return DialogResult.Cancel;
                }
            });
            dialog.show(getString(R.string.game_zero_flow_upgrade_dialog_title),
                    getString(R.string.game_zero_flow_upgrade_dialog_message),
                    getString(R.string.game_zero_flow_upgrade_dialog_left_btn_title),
                    getString(R.string.game_zero_flow_upgrade_dialog_right_btn_title)
            );
        }
    }

    public boolean getShowHighSpeedView()
    {
        return showHighSpeedView;
    }

    /**
     * Appends a count to a tab title; for example, index 0 with 3 items shows the task title
     * followed by "(3)". A count of 0 or less restores the bare title. The method does nothing
     * when the tab layout returns no title view.
     */
    protected void refreshTabPageIndicator(int index, int itemCount)
    {
        TextView ttv = tabLayout.getTitleView(index);
        if (ttv != null)
        {
            String text = titles[index];
            if (itemCount > 0)
            {
                text += "(" + itemCount + ")";
            }
            ttv.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actions_item_settings:
                // 清除设置按钮红点
                Config.setValue(PrefKey.IS_MARK_SETTING_RED_DOT, false);
                // The preference and the view are both updated, so the dot stays hidden now and
                // after the next updateSettingRedDot call.
                settingRedDotView.setVisibility(View.GONE);
                // 进入设置页
                UMengEventUtils.onEvent("ad_top_setting", "管理页");
                // Settings open with no extras here, unlike the upgrade prompt, which targets a
                // specific settings page.
                RouteManager.getInstance().openSettings(this, null);
                break;
            default:
                break;
        }
    }
}
