/*
 * Settings home screen: it routes taps on numbered setting cells to other screens and keeps the
 * account, user-info, theme, feedback, upgrade and new-feature cells in step with login state and
 * stored Config values. setupSettingCell stores each recognised cell in a field and draws its
 * first state. The subscriptions made in onCreate later redraw those same fields, so they rely on
 * the cells and the footer already being set up. A footer built in setupCustomCell holds the
 * login/logout button and the backup buttons, and in release mode 2 it also holds developer tools
 * that read and write Config keys directly. A theme tip bubble is added to the root layout after a
 * short delay and removed on tap, when the theme page opens, or on logout.
 */
package com.m4399.gamecenter.plugin.main.controllers.settings;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.download.DownloadConfigKey;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.helpers.AppNativeHelper;
import com.m4399.framework.helpers.CommandHelper;
import com.m4399.framework.helpers.DataBackupHelper;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.manager.storage.StorageManager;
import com.m4399.framework.manager.udid.UdidManager;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.AppTrafficUtils;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.FileUtils;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.helper.LiveVideoPlayer;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.manager.upgrade.AppUpgradeController;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.user.UserInfoModel;
import com.m4399.gamecenter.plugin.main.util.NumberUtils;
import com.m4399.gamecenter.plugin.main.views.BubbleView;
import com.m4399.gamecenter.plugin.main.views.settings.SettingsCell;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.ToastUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 设置 首页
 */
public class SettingsRootFragment extends CommonSettingsFragment implements View.OnClickListener {
    /**
     * Footer inflated for custom cell 1010; the login button, backup buttons and every developer
     * tool are looked up inside it, so all of those need setupCustomCell to have run first.
     */
    private View footerView;
    //账号配置
    private SettingsCell loginCell;
    /**
     * Captured from cell 1011 in setupSettingCell; the two user-info subscriptions in onCreate
     * write its avatar and nickname directly.
     */
    private SettingsCell userInfoCell;
    /**
     * Captured from cell 1005; the theme bubble is placed relative to it, and its inner
     * setting_cell background switches between a dashed frame and the normal selector.
     */
    private SettingsCell themeCell;
    /**
     * Inflated from a ViewStub only in release mode 2; every developer-mode checkbox and radio
     * group is found inside it.
     */
    private View developerModeView;

    //开发者模式
    private EditText deviceIdEditText;
    /**
     * Looked up lazily on the first refreshDeviceInfo call and reused after that.
     */
    private TextView deviceInfoText;

    //流量统计
    private TextView trafficRecordText;
    /**
     * Its current label doubles as the recording state: toggleTrafficRecord compares the text with
     * the start string to decide whether to start or stop.
     */
    private Button trafficRecordButton;

    //电池统计
    private Button batteryStartButton;
    //电池统计结果
    private TextView batteryRecordText;
    //应用更新
    private SettingsCell upgradeCell;
    //应用反馈
    private SettingsCell feedbackCell;
    /**
     * Non-null only while the theme tip bubble is on screen; showThemeBubble and the 1005 click
     * both use null as "no bubble shown".
     */
    private BubbleView bubbleView;

    /**
     * Sets up three main-thread subscriptions through registerSubscriber so that
     * unregisterSubscribers in onDestroy can drop them, then registers on RxBus for the tagged
     * unread-count handler.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册登录监听
        registerSubscriber(UserCenterManager.getInstance().asLoginStatusObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isLogin) {
                        // A login-state change redraws the account cell, the user-info cell, the
                        // footer login button and the theme cell together, using the stored cells
                        // and the footer view.
                        updateLoginCell(isLogin);
                        updateUserInfoCell(isLogin);
                        updateLoginButton(isLogin);
                        updateThemeCell(isLogin);
                    }
                })
        );
        // User-info changes arrive as a property name; this subscriber reacts only to the avatar
        // property and reloads the icon into the user-info cell, using the default avatar as
        // placeholder.
        registerSubscriber(UserCenterManager.getInstance().asUserInfoChangeObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                               @Override
                               public void call(String property) {
                                   if ("mUserIcon".equals(property)) {
                                       ImageProvide.with(getContext()).asBitmap()
                                               .load(UserCenterManager.getUserIcon())
                                               .placeholder(R.mipmap.m4399_png_user_default_avatar)
                                               .into(userInfoCell.getDescImageView());
                                   }
                               }
                           }
                ));
        // A second listener on the same stream that reacts only to the nickname property and
        // copies the current nick into the user-info cell's action text.
        registerSubscriber(UserCenterManager.getInstance().asUserInfoChangeObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                               @Override
                               public void call(String property) {
                                   if ("mNick".equals(property)) {
                                       userInfoCell.getActionName().setText((UserCenterManager.getNick()));
                                   }
                               }
                           }
                ));
        // Lets refreshFeedbackUnreadCount receive posts on its tag; paired with the unregister in
        // onDestroy.
        RxBus.get().register(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_settings_root;
    }

    @Override
    protected void onCellClick(SettingsCell cell) {
        // Dispatches on the numeric cell id. Ids 1001 to 1004 all open the generic settings screen
        // and differ only in the fragment name placed under the "fargment_name" key.
        switch (cell.getId()) {
            //帐号管理
            case 1000: {
                RouteManager.getInstance().openAccountsManager(getActivity(),null,0);
            }break;
            //下载设置
            case 1001: {
                Bundle bundle = new Bundle();
                bundle.putString("fargment_name", "SettingsDownloadFragment");
                RouteManager.getInstance().openSettings(getContext(), bundle);
            }break;
            //安装设置
            case 1002: {
                Bundle bundle = new Bundle();
                bundle.putString("fargment_name", "SettingInstallFragment");
                RouteManager.getInstance().openSettings(getContext(), bundle);
            }break;
            //通知推送
            case 1003: {
                Bundle bundle = new Bundle();
                bundle.putString("fargment_name", "SettingsNotificationFragment");
                RouteManager.getInstance().openSettings(getContext(), bundle);
            }break;
            //其他设置
            case 1004: {
                Bundle bundle = new Bundle();
                bundle.putString("fargment_name", "SettingsOtherFragment");
                RouteManager.getInstance().openSettings(getContext(), bundle);
            }break;
            // Opening the theme page also dismisses the tip bubble. If the bubble is showing at
            // the moment, the pref is set to false so the bubble is not offered again, and the
            // close event is logged.
            case 1005: {
                if(bubbleView != null){
                    Config.setValue(PrefKey.SETTING_PAGE_SKIN_SETTING_BUBBLE, false);
                    UMengEventUtils.onEvent("ad_me_theme_switch_bubble_close");
                }
                // Called whether or not a bubble exists, which also resets the theme cell
                // background back from the dashed frame.
                hideThemeBubble();
                RouteManager.getInstance().openShopMyTheme(getContext());
                UMengEventUtils.onEvent("ad_setting_my_theme");
            }break;
            // Resets the stored unread count to 0 before opening feedback, so refreshFeedbackCell
            // hides the number badge straight away.
            case 1006: {
                Config.setValue(PrefKey.UNREAD_FEEDBACK_REPLY_MESSAGE, 0);
                refreshFeedbackCell(cell);
                RouteManager.getInstance().openFeedback(getActivity(), null);
                UMengEventUtils.onEvent("ad_setting_feedback_click");
                break;
            }
            case 1007: {
                //标记为已读
                Config.setValue(PrefKey.IS_MARK_NEW_FUNCTION, BaseApplication.getApplication().getStartupConfig().getVersionCode());
                // Storing the current version code makes refreshNewFunctionMark hide the dot until
                // the version code changes, for example after an upgrade.
                cell.getIsNew().setVisibility(View.GONE);
                RouteManager.getInstance().openNewFeature(getActivity());
                UMengEventUtils.onEvent("ad_setting_new_feature");
                break;
            }
            //检查版本
            case 1008: {
                // With no network a toast is shown and the method returns early, so the upgrade
                // dot is left as it is and no check starts.
                if (!NetworkStatusManager.checkIsAvalible()) {
                    ToastUtils.showToast(getContext(), R.string.network_error);
                    return;
                }
                //版本检查
                UMengEventUtils.onEvent("ad_setting_check_upgrade");
                //标记为已读
                Boolean isNotRead = (boolean) Config.getValue(PrefKey.IS_MARK_NEW_VERSION);
                // The dot is cleared only when the flag was still set; the upgrade check then runs
                // every time the cell is tapped while online.
                if (isNotRead){
                    Config.setValue(PrefKey.IS_MARK_NEW_VERSION, false);
                    cell.getIsNew().setVisibility(View.GONE);
                }
                AppUpgradeController.getInstance().checkUpgradeUserCheck();
                break;

            }
            //关于
            case 1009: {
                RouteManager.getInstance().openSettingsAbout(getActivity());
                break;
            }
            // Builds a UserInfoModel from the values cached in UserCenterManager rather than
            // loading them, marks the follow state as None, and passes it to the user-info screen
            // in the bundle.
            case 1011: {
                Bundle bundle = new Bundle();
                UserInfoModel userInfoModel = new UserInfoModel();
                userInfoModel.setNick(UserCenterManager.getNick());
                userInfoModel.setBface(UserCenterManager.getBface());
                userInfoModel.setSface(UserCenterManager.getUserIcon());
                userInfoModel.setRemark(UserCenterManager.getRemark());
                userInfoModel.setFeel(UserCenterManager.getMood());
                userInfoModel.setSex(UserCenterManager.getSex());
                userInfoModel.setBirthday(UserCenterManager.getBirthday());
                userInfoModel.setCity(UserCenterManager.getCity());
                userInfoModel.setHeadgearId(UserCenterManager.getHeadGearId());
                userInfoModel.setPtUid(UserCenterManager.getPtUid());
                userInfoModel.setTagList(UserCenterManager.getUserTag());
                userInfoModel.setUserFollowState(UserInfoModel.UserFollowState.None);
                bundle.putParcelable("intent.extra.goto.userinfo.model", userInfoModel);
                RouteManager.getInstance().openUserInfo(getActivity(), bundle);
                UMengEventUtils.onEvent("ad_setting_userdata_click");
                break;
            }
        }
    }


    /**
     * 退出的时候关闭 标记设置界面的小红点
     */
    @Override
    public void onDestroy() {
        // Clears the stored red-dot flag and broadcasts false on the settings-button tag, so
        // listeners elsewhere can hide their dot once this screen closes.
        Config.setValue(PrefKey.IS_MARK_SETTING_RED_DOT, false);
        RxBus.get().post("tag.setting.button.mark.config.update", false);
        super.onDestroy();
        // Runs after super.onDestroy and drops the subscriptions made in onCreate and the RxBus
        // registration, so no cell is redrawn after the fragment is gone.
        unregisterSubscribers();
        RxBus.get().unregister(this);
    }

    /**
     * Receives each settings cell. Recognised ids are stored in their fields and drawn in their
     * starting state from the current login status and Config values; other ids are left
     * untouched.
     */
    @Override
    protected void setupSettingCell(SettingsCell cell) {
        switch (cell.getId()) {
            case 1008: {
                upgradeCell = cell;
                // Must follow the assignment above, because refreshUpgradeCell writes into
                // upgradeCell.
                refreshUpgradeCell();
            }
            break;
            // The feedback cell is not assigned here directly; refreshFeedbackCell stores it in
            // feedbackCell as a side effect.
            case 1006: {
                refreshFeedbackCell(cell);
            }break;
            // Captured before the update call, because updateUserInfoCell writes through the field
            // and not through its argument.
            case 1011: {
                userInfoCell = cell;
                updateUserInfoCell(UserCenterManager.isLogin());
                break;
            }
            case 1007: {
                refreshNewFunctionMark(cell);
                break;
            }
            // Assigned before updateLoginCell, which does nothing while loginCell is still null.
            case 1000: {
                loginCell = cell;
                updateLoginCell(UserCenterManager.isLogin());
                break;
            }
            // Assigned before updateThemeCell, which uses themeCell without a null check.
            case 1005:{
                themeCell = cell;
                updateThemeCell(UserCenterManager.isLogin());
                break;
            }
        }
    }

    /**
     * When logged in it shows the cell, clears the image view's background so the loaded avatar is
     * not drawn over it, loads the icon with a default placeholder and sets the nick and title.
     * When logged out the whole cell is hidden.
     */
    private void updateUserInfoCell(boolean isLogin) {
        if (isLogin) {
            userInfoCell.setVisibility(View.VISIBLE);
            userInfoCell.getDescImageView().setVisibility(View.VISIBLE);
            userInfoCell.getDescImageView().setBackgroundResource(0);
            userInfoCell.getActionName().setVisibility(View.VISIBLE);
            ImageProvide.with(getContext()).asBitmap()
                    .load(UserCenterManager.getUserIcon())
                    .placeholder(R.mipmap.m4399_png_user_default_avatar)
                    .into(userInfoCell.getDescImageView());
            userInfoCell.getActionName().setText(UserCenterManager.getNick());
            userInfoCell.getTitle().setText(getString(R.string.user_userinfo));
        } else {
            userInfoCell.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新小红点
     */
    private void refreshNewFunctionMark(SettingsCell cell) {
        // The dot is hidden only when the stored version code equals the running app's code.
        // Example: stored 300 and running 301 gives false, so the dot shows until cell 1007 is
        // tapped and 301 is stored.
        boolean isOpen = (int) (Config.getValue(PrefKey.IS_MARK_NEW_FUNCTION)) ==
                BaseApplication.getApplication().getStartupConfig().getVersionCode();
       cell.getIsNew().setVisibility(isOpen ? View.GONE : View.VISIBLE);
    }

    /**
     * Remembers the cell in feedbackCell so the RxBus handler can refresh it later, then shows the
     * unread badge only for a positive count. Example: 3 shows "3"; 0 hides the badge, although
     * its text is still set to "0".
     */
    private void refreshFeedbackCell(SettingsCell cell) {
        if(feedbackCell != cell){
            feedbackCell = cell;
        }
        int number = (int)Config.getValue(PrefKey.UNREAD_FEEDBACK_REPLY_MESSAGE);
        cell.getNumberToggle().setVisibility(number > 0 ? View.VISIBLE : View.GONE);
        cell.getNumberToggle().setText(number + "");
    }

    /**
     * RxBus handler for the unread-refresh tag. The posted number is ignored; the count is read
     * again from Config and drawn into the cell stored by refreshFeedbackCell, so that cell must
     * already have been set up.
     */
    @Subscribe(tags = {@Tag("intent.action.unread.refresh")})
    @Keep
    public void refreshFeedbackUnreadCount(Integer number) {
        refreshFeedbackCell(feedbackCell);
    }

    /**
     * 检查版本更新，调整版本号的显示状态
     */
    private void refreshUpgradeCell() {
        // Decides whether a newer build exists by comparing stored version codes. The plugin code
        // is used when the last update was flagged as a plugin, otherwise the host app's startup
        // version code.
        boolean haveTheNews = false;
        boolean isMark = (boolean) Config.getValue(PrefKey.IS_MARK_NEW_VERSION);
        boolean isLastVersionPlugin = (boolean) Config.getValue(PrefKey.UPDATE_LAST_VERSION_IS_PLUGIN);
        if (isLastVersionPlugin) {
            // Example: stored plugin code 120 and running plugin code 118 gives true; equal codes
            // give false.
            int newVersionCode = (int) Config.getValue(PrefKey.UPDATE_PLUGIN_LAST_VERSION_CODE);
            int currentVersionCode = PluginApplication.getApplication().getPluginVersionCode();
            haveTheNews = newVersionCode > currentVersionCode;
        } else {
            int newVerionCode = (int) Config.getValue(PrefKey.UPDATE_APP_LAST_VERSION_CODE);
            int currentVersionCode = BaseApplication.getApplication().getStartupConfig().getVersionCode();
            if (newVerionCode > currentVersionCode) {
                haveTheNews = true;
            }
        }
        // The new dot needs both the unread mark flag and a real newer version, so a stale flag
        // alone shows nothing.
        isMark = isMark && haveTheNews;
        upgradeCell.getIsNew().setVisibility(isMark ? View.VISIBLE : View.GONE);

        String prefixText = "";
        String currentVersionNameText = PluginApplication.getApplication().getPluginVersionName();
        // With an update the label reads "current→latest" using the stored latest version name;
        // otherwise it reads the current-version prefix string followed by the plugin version
        // name.
        if (haveTheNews) {
            prefixText = currentVersionNameText + "→" + (String) Config.getValue(PrefKey.UPDATE_VERSION_LAST_VERSION);
        } else {
            prefixText = getString(R.string.app_upgrade_current_version) + currentVersionNameText;
        }

        upgradeCell.getActionName().setText(prefixText);
    }

    /**
     * 调整帐号管理单元格的显示
     *
     * @param isLogin true 表示已登录并显示该单元格，false 表示隐藏该单元格
     */
    private void updateLoginCell(boolean isLogin) {
        // Null-guarded because the login subscription can fire when cell 1000 was never passed to
        // setupSettingCell.
        if (loginCell != null) {
            if (isLogin){
                loginCell.setVisibility(View.VISIBLE);
            }else{
                loginCell.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新主题按钮
     */
    private void updateThemeCell(boolean isLogin){
        // The cell is shown only to logged-in users. The bubble is scheduled only when auto
        // turn-on is needed and both bubble prefs are true.
        themeCell.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        boolean isSettingBubble = Config.getValue(PrefKey.IS_MY_PAGE_SKIN_SETTING_BUBBLE_OPENED);
        boolean visibility = Config.getValue(PrefKey.SETTING_PAGE_SKIN_SETTING_BUBBLE);
        if (ShopThemeManager.getInstance().isNeedAutoTurnOn() && isSettingBubble && visibility){
            // Shows the bubble 300 ms later on the main thread. The callback checks the context
            // and whether the activity is finishing, because the fragment may be detached by then.
            Observable.timer(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            if (getContext() == null || getActivity().isFinishing()) return;
                            showThemeBubble();
                        }
                    });
        }
        // Logging out removes any bubble already on screen, but it does not stop a timer that is
        // still pending.
        if(!isLogin){
            hideThemeBubble();
        }
    }
    /**
     * Re-evaluated on every start, so the backup buttons appear whenever the lucky-egg time is
     * within the last day.
     */
    @Override
    public void onStart() {
        super.onStart();
        setupBackupButtons();
    }

    /**
     * 获取底部自定义布局
     */
    @Override
    protected View setupCustomCell(int cellId) {
        // Only id 1010 produces a view, the footer; any other id returns null.
        View cell = null;
        switch (cellId) {
            case 1010:
                footerView = View.inflate(getActivity(), R.layout.m4399_view_settings_footer, null);
                //退出登录
                setupLoginButton();
                // The developer tools are wired only when the release mode is 2. Other modes get
                // just the login button and the backup buttons.
                switch (BaseApplication.getApplication().getStartupConfig().getReleaseMode()) {
                    //内部版
                    case 2: {
                        //开发者模式
                        setupDeveloperMode();
                        setupKidapGroup();
                        //流量统计
                        setupTrafficStatic();
                        //电池统计
                        setupBatteryStatic();
                        setupCopyAnrLog();
                        //直播调试工具
                        setupLiveTvTest();
                        break;
                    }
                }
                cell = footerView;
                break;
        }
        return cell;
    }

    private void setupCopyAnrLog(){
        footerView.findViewById(R.id.btn_copy_anr_log).setOnClickListener(this);
    }

    /**
     * 彩蛋激活一天内显示备份/恢复数据按钮
     */
    private void setupBackupButtons() {
        // 86400000 ms is 24 × 60 × 60 × 1000, one day. Example: an activation 23 hours ago shows
        // the buttons, one 25 hours ago does not. No branch hides the buttons again while the view
        // lives.
        long currentTime = System.currentTimeMillis();
        long luckyEggActivitedTime = Config.getValue(PrefKey.LUCKY_EGG_ACTIVITIED_TIME);
        if (currentTime - luckyEggActivitedTime < 86400000L) {
            Button backupButon = (Button) footerView.findViewById(R.id.btn_backup_data);
            Button restoreButton = (Button) footerView.findViewById(R.id.btn_restore_data);
            backupButon.setVisibility(View.VISIBLE);
            restoreButton.setVisibility(View.VISIBLE);
            backupButon.setOnClickListener(this);
            restoreButton.setOnClickListener(this);
        }
    }

    /**
     * 加载电池统计UI
     */
    private void setupBatteryStatic() {
        // Shown only while the LeakCanary pref is on. The label reads stop only when a start value
        // exists and no stop value does, meaning recording is in progress.
        boolean isLeakcanaryOpen = Config.getValue(PrefKey.IS_OPEN_LEAKCANARY);
        if (isLeakcanaryOpen) {
            footerView.findViewById(R.id.ll_battery_static).setVisibility(View.VISIBLE);
            batteryRecordText = (TextView) footerView.findViewById(R.id.tv_battery_record);
            batteryStartButton = (Button) footerView.findViewById(R.id.btn_start_record_battery);
            if (Config.getValue(PrefKey.BATTERY_BTN_START) != null && Config.getValue(PrefKey.BATTERY_BTN_STOP) == null) {
                batteryStartButton.setText(getString(R.string.settings_appbattery_stop));
            } else {
                batteryStartButton.setText(getString(R.string.settings_appbattery_start));
            }
            batteryStartButton.setOnClickListener(this);
        }
    }

    /**
     * 加载流量统计UI
     */
    private void setupTrafficStatic() {
        // Also gated on the LeakCanary pref. It shows the traffic used between app open and the
        // recommended page loading.
        boolean isLeakcanaryOpen = Config.getValue(PrefKey.IS_OPEN_LEAKCANARY);
        if (isLeakcanaryOpen) {
            footerView.findViewById(R.id.ll_traffic_static).setVisibility(View.VISIBLE);
            TextView trafficStatic = (TextView) footerView.findViewById(R.id.tv_start_app_traffic);
            trafficRecordText = (TextView) footerView.findViewById(R.id.tv_traffic_record);
            trafficRecordButton = (Button) footerView.findViewById(R.id.btn_start_record_traffic);
            trafficRecordButton.setOnClickListener(this);
            trafficStatic.setText("启动至首页加载完成:" + AppTrafficUtils.getTrafficGap(SysConfigKey.TRAFFIC_OPEN_APP, SysConfigKey.TRAFFIC_LOAD_RECOMMEND));
            // A zero stop value with a non-zero start value means recording is running, so the
            // button offers stop; any other combination offers start.
            if (((long) Config.getValue(SysConfigKey.TRAFFIC_BTN_STOP)) == 0 && ((long) Config.getValue(SysConfigKey.TRAFFIC_BTN_START)) != 0) {
                trafficRecordButton.setText(getString(R.string.settings_apptraffic_stop));
            } else {
                trafficRecordButton.setText(getString(R.string.settings_apptraffic_start));
            }
        }
    }

    /**
     * 开发者模式：调整开发者模式布局
     */
    private void setupDeveloperMode() {
        // Inflating the stub replaces it in the footer, so this can run only once per footer; the
        // later setup calls all search inside developerModeView.
        developerModeView = ((ViewStub) footerView.findViewById(R.id.deveoper_mode_viewstub)).inflate();
        deviceIdEditText = (EditText) developerModeView.findViewById(R.id.et_deviceId);
        developerModeView.findViewById(R.id.btn_deviceId_clear).setOnClickListener(this);
        developerModeView.findViewById(R.id.btn_deviceId).setOnClickListener(this);
        setupEnvironmentGroup();
        setupReleaseModeGroup();
        setupHttpsCheckBox();
        setupSimCheckBox();
        setupEmulatorCheckBox();
        setupLeakCanaryCheckBox();
        setupWriteDebugCheckBox();
        refreshDeviceInfo();
    }

    /**
     * Does nothing while a bubble is already shown. It frames the theme cell with a dashed border,
     * builds the bubble and appends it as the top child of root_view.
     */
    private void showThemeBubble(){
        if (null == bubbleView) {
            themeCell.findViewById(R.id.setting_cell).setBackgroundResource(R.drawable.m4399_xml_shape_flag_dash_frame);
            themeCell.findViewById(R.id.setting_cell).setPadding(DensityUtils.dip2px(getContext(), 4), 0, DensityUtils.dip2px(getContext(), 14), 0);
            RelativeLayout rootView = (RelativeLayout) mainView.findViewById(R.id.root_view);
            bubbleView = new BubbleView(getContext());
            bubbleView.setGuideImage(R.mipmap.m4399_png_bubble_setting_page_skin_setting);
            int dw = DeviceUtils.getDeviceWidthPixels(getContext());
            RelativeLayout.LayoutParams bubbleLpt = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The left margin is 3/7 of the screen width. Example: 1080 px gives 1080 × 3 / 7 =
            // 462.86, truncated to 462. The top margin is a fixed 130 dp.
            bubbleLpt.leftMargin = (int) ((float) dw * 3F / 7F);
            bubbleLpt.topMargin = DensityUtils.dip2px(getContext(), 130);
            bubbleLpt.addRule(RelativeLayout.ALIGN_TOP, R.id.root_view);
            bubbleView.setLayoutParams(bubbleLpt);

            ImageView cancel = bubbleView.getBubbleClose();
            RelativeLayout.LayoutParams cancelLpt = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            Drawable drawable = getContext().getResources().getDrawable(R.mipmap.m4399_png_bubble_setting_page_skin_setting);
            int bh = drawable.getIntrinsicHeight();
            int bw = drawable.getIntrinsicWidth();
            // Places the close icon at 62% of the bubble image's width and 78% of its height.
            // Example: a 200 × 100 image puts it at left 124, top 78.
            int cr = (int) (bw * .62);
            int cy = (int) (bh * .78);
            cancelLpt.topMargin = cy;
            cancelLpt.leftMargin = cr;
            cancel.setLayoutParams(cancelLpt);
            int index = rootView.getChildCount();
            rootView.addView(bubbleView, index);
            bubbleView.animation(0, 0);
            // Tapping the bubble removes it and clears the pref, so it is not offered again.
            bubbleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideThemeBubble();
                    Config.setValue(PrefKey.SETTING_PAGE_SKIN_SETTING_BUBBLE, false);
                    UMengEventUtils.onEvent("ad_me_theme_switch_bubble_close");
                }
            });
            UMengEventUtils.onEvent("ad_me_theme_switch_bubble_popup");
        }
    }

    /**
     * Detaches the bubble only if it has a parent, restores the normal cell background and
     * padding, and always clears the field, so showThemeBubble can build a fresh one.
     */
    private void hideThemeBubble(){
        if (bubbleView != null && bubbleView.getParent() != null) {
            ((ViewGroup)bubbleView.getParent()).removeView(bubbleView);
        }
        if (themeCell != null) {
            themeCell.findViewById(R.id.setting_cell).setBackgroundResource(R.drawable.m4399_xml_selector_list_cell_bg);
            themeCell.findViewById(R.id.setting_cell).setPadding(DensityUtils.dip2px(getContext(), 4), 0, DensityUtils.dip2px(getContext(), 14), 0);
        }
        bubbleView = null;
    }

    /**
     * 刷新设备信息
     */
    private void refreshDeviceInfo() {
        if (deviceInfoText == null) {
            deviceInfoText = (TextView) developerModeView.findViewById(R.id.device_id_show);
        }
        // Builds a multi-line debug text from the stored unique id, UDID, push keys and push id,
        // uid, token and fixed theme version strings. Theme file details are appended only when
        // the user's theme file passes checkThemeFile.
        StringBuilder deviceInfo = new StringBuilder();
        deviceInfo.append("DeviceID:").append((Object) Config.getValue(SysConfigKey.UNIQUEID)).append("\n")
                .append("UDID:" + UdidManager.getInstance().getUdid()).append("\n\n")
                .append(BaseApplication.getApplication().getStartupConfig().getPushKeysDescription()).append("\n")
                .append("pushId:").append((Object) Config.getValue(SysConfigKey.GETUI_PUSH_ID)).append("\n\n")
                .append("uid:").append(UserCenterManager.getPtUid()).append("\n")
                .append("token:").append(UserCenterManager.getInstance().getToken() + "\n\n")
                .append("GameThemeVersionName:1.1\n")
                .append("GameThemeVersionCode:4");
        if(ShopThemeManager.getInstance().checkThemeFile(UserCenterManager.getThemeId())){
            deviceInfo.append("\n" + "themeFileName:" + ShopThemeManager.getInstance().getThemeVersionName() + "\n").
                    append("themeFileCode:" + ShopThemeManager.getInstance().getThemeVersionCode());
        }
        deviceInfoText.setText(deviceInfo);
    }

    /**
     * 调整 HTTPS选定框的初始值
     */
    private void setupHttpsCheckBox() {
        // Each checkbox starts from its stored boolean and writes every change straight back to
        // the same key; nothing is applied until that key is next read elsewhere.
        CheckBox https = (CheckBox) developerModeView.findViewById(R.id.cb_setting_https);
        https.setChecked((boolean) Config.getValue(SysConfigKey.SETTING_HTTPS_TOGGLE));
        https.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Config.setValue(SysConfigKey.SETTING_HTTPS_TOGGLE, isChecked);
            }
        });
    }

    /**
     * 调整 Sim卡开关按钮的初始值
     */
    private void setupSimCheckBox() {
        CheckBox https = (CheckBox) developerModeView.findViewById(R.id.cb_setting_sim);
        https.setChecked((boolean) Config.getValue(SysConfigKey.IS_CLOSE_SIM_KA_TEST));
        https.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Config.setValue(SysConfigKey.IS_CLOSE_SIM_KA_TEST, isChecked);
            }
        });
    }

    /**
     * 调整 模拟器开关按钮的初始值
     */
    private void setupEmulatorCheckBox() {
        CheckBox https = (CheckBox) developerModeView.findViewById(R.id.cb_setting_emulator);
        https.setChecked((boolean) Config.getValue(PrefKey.IS_CLOSE_EMULATOR_TEST));
        https.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Config.setValue(PrefKey.IS_CLOSE_EMULATOR_TEST, isChecked);
            }
        });
    }

    /**
     * 调整 LeakCanary开关按钮的初始值
     */
    private void setupLeakCanaryCheckBox() {
        CheckBox leakCanary = (CheckBox) developerModeView.findViewById(R.id.cb_setting_leakcanary);
        leakCanary.setChecked((boolean) Config.getValue(PrefKey.IS_OPEN_LEAKCANARY));
        leakCanary.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Config.setValue(PrefKey.IS_OPEN_LEAKCANARY, isChecked);
            }
        });
    }

    /**
     * Same pattern for the write-debug pref: the initial state comes from Config and each toggle
     * writes it back.
     */
    private void setupWriteDebugCheckBox() {
        CheckBox writeDebug = (CheckBox) developerModeView.findViewById(R.id.cb_setting_write_debug);
        writeDebug.setChecked((boolean) Config.getValue(PrefKey.IS_OPEN_WRITE_DEBUG));
        writeDebug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Config.setValue(PrefKey.IS_OPEN_WRITE_DEBUG, isChecked);
            }
        });
    }

    /**
     * 调整预览模式单选框的初始值
     */
    private void setupReleaseModeGroup() {
        RadioGroup releaseModeGroup = (RadioGroup) developerModeView.findViewById(R.id.release_mode);
        boolean isPrivewMode = (boolean) Config.getValue(SysConfigKey.IS_PREVIEW_MODE);
        // check is called before the listener is attached, so setting the initial state does not
        // write to Config.
        releaseModeGroup.check(isPrivewMode ? R.id.rb_setting_model_t2 : R.id.rb_setting_model_t1);
        releaseModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_setting_model_t1: {
                        Config.setValue(SysConfigKey.IS_PREVIEW_MODE, false);
                        break;
                    }
                    case R.id.rb_setting_model_t2: {
                        Config.setValue(SysConfigKey.IS_PREVIEW_MODE, true);
                        break;
                    }
                }
            }
        });
    }

    /**
     * 设置Kidnap服务器跟换控件。
     */
    private void setupKidapGroup() {
        // Maps the stored kind to a button: 0 is normal, 3 is md5 test, 2 is https, and any other
        // value falls back to normal. The listener writes the same numbers back.
        RadioGroup radioGroup = (RadioGroup) developerModeView.findViewById(R.id.kidap_radiogroup);
        RadioButton normalButton = (RadioButton) radioGroup.findViewById(R.id.rb_normal_kidap_setting);
        RadioButton md5Button = (RadioButton) radioGroup.findViewById(R.id.rb_md5_test_setting);
        RadioButton httpsButton = (RadioButton) radioGroup.findViewById(R.id.rb_https_kidap_setting);
        int downloadKidnapType = (int) Config.getValue(DownloadConfigKey.KIDNAP_DO_KIND);
        switch (downloadKidnapType) {
            case 0: {
                normalButton.setChecked(true);
                break;
            }
            case 3: {
                md5Button.setChecked(true);
                break;
            }
            case 2: {
                httpsButton.setChecked(true);
                break;
            }
            default: {
                normalButton.setChecked(true);
            }
        }
        // Attached after the initial setChecked, so opening the screen does not rewrite the stored
        // kind.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_normal_kidap_setting: {
                        Config.setValue(DownloadConfigKey.KIDNAP_DO_KIND, 0);
                        break;
                    }
                    case R.id.rb_md5_test_setting: {
                        Config.setValue(DownloadConfigKey.KIDNAP_DO_KIND, 3);
                        break;
                    }
                    case R.id.rb_https_kidap_setting: {
                        Config.setValue(DownloadConfigKey.KIDNAP_DO_KIND, 2);
                        break;
                    }
                }
            }
        });
    }

    /**
     * 设置服务器环境切换控件
     */
    private void setupEnvironmentGroup() {
        RadioGroup radioGroup = (RadioGroup) developerModeView.findViewById(R.id.environment_radiogroup);
        RadioButton t1Button = (RadioButton) radioGroup.findViewById(R.id.rb_setting_t1);
        RadioButton testerButton = (RadioButton) radioGroup.findViewById(R.id.rb_setting_tester);
        RadioButton t2Button = (RadioButton) radioGroup.findViewById(R.id.rb_setting_t2);
        RadioButton onlineButton = (RadioButton) radioGroup.findViewById(R.id.rb_setting_online);
        // The t1 button stores "t2", tester stores "test", the t2 button stores "ot" and online
        // stores "online"; the read switch below uses the same pairs. Every change also resets the
        // API host.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String environment = null;
                switch (checkedId) {
                    //t1
                    case R.id.rb_setting_t1: {
                        environment = "t2";
                        break;
                    }
                    //tester
                    case R.id.rb_setting_tester: {
                        environment = "test";
                        break;
                    }
                    //t2
                    case R.id.rb_setting_t2: {
                        environment = "ot";
                        break;
                    }
                    //online
                    case R.id.rb_setting_online: {
                        environment = "online";
                        break;
                    }
                }
                Config.setValue(SysConfigKey.HTTP_ENVIRONMENT, environment);
                BaseApplication.getApplication().getServerHostManager().resetApiServerHost();
            }
        });
        //初始化按钮状态
        String currentHttpEnviromentConst = Config.getValue(SysConfigKey.HTTP_ENVIRONMENT);
        switch (currentHttpEnviromentConst) {
            case "t2": {
                t1Button.setChecked(true);
                break;
            }
            case "test": {
                testerButton.setChecked(true);
                break;
            }
            case "ot": {
                t2Button.setChecked(true);
                break;
            }
            case "online": {
                onlineButton.setChecked(true);
                break;
            }
            default: {
                onlineButton.setChecked(true);
                break;
            }
        }
    }

    /**
     * 调整"退出"按钮样式
     */
    private void setupLoginButton() {
        // Both setupLoginButton and updateLoginButton look the button up in footerView, so
        // footerView must exist before any login change arrives.
        Button exitButton = (Button) footerView.findViewById(R.id.btn_login_status);
        exitButton.setOnClickListener(this);
        updateLoginButton(UserCenterManager.isLogin());
    }

    /**
     * 刷新"退出/登录"按钮的样式
     */
    private void updateLoginButton(boolean isLogin) {
        Button exitButton = (Button) footerView.findViewById(R.id.btn_login_status);
        if (isLogin) {
            exitButton.setBackgroundResource(R.drawable.m4399_xml_selector_settings_btn_logout);
            exitButton.setText(R.string.settings_fragment_logout);
            // An analytics event is sent on every redraw, including the first setup and each
            // login-state change, not only on taps.
            UMengEventUtils.onEvent("ad_setting_logout");
        } else {
            exitButton.setBackgroundResource(R.drawable.m4399_xml_selector_settings_btn_login);
            exitButton.setText(R.string.settings_fragment_login);
            UMengEventUtils.onEvent("ad_login");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //登录/退出
            case R.id.btn_login_status: {
                toggleLogin();
                break;
            }
            // Backup and restore can only be reached while setupBackupButtons has made these
            // buttons visible.
            case R.id.btn_backup_data: {
                DataBackupHelper.getInstance().doBackup();
                break;
            }
            case R.id.btn_restore_data: {
                DataBackupHelper.getInstance().doRestore();
                break;
            }
            // Clears both the field and the stored unique id, storing an empty string, then
            // redraws the device info.
            case R.id.btn_deviceId_clear: {
                deviceIdEditText.setText("");
                Config.setValue(SysConfigKey.UNIQUEID, "");
                refreshDeviceInfo();
                ToastUtils.showToast(getContext(), "修改成功");
                break;
            }
            case R.id.btn_deviceId: {
                String gameCenterId = deviceIdEditText.getText().toString();
                // With empty input an id is generated: "test" plus the first 10 characters of the
                // MD5 of the current time in ms, for 14 characters in all.
                if (TextUtils.isEmpty(gameCenterId)) {
                    gameCenterId = "test" + AppNativeHelper.getMd5(String.valueOf(System.currentTimeMillis())).substring(0, 10);
                    deviceIdEditText.setText(gameCenterId);
                }
                // Reads the field again, so it stores either the typed id or the generated one.
                // The field is cleared afterwards before the keyboard is hidden.
                Config.setValue(SysConfigKey.UNIQUEID, deviceIdEditText.getText().toString());
                refreshDeviceInfo();
                ToastUtils.showToast(getContext(), "修改成功");
                //点击完成关闭键盘。
                deviceIdEditText.setText("");
                KeyboardUtils.hideKeyboard(getActivity(), deviceIdEditText);
                break;
            }
            case R.id.btn_start_record_traffic: {
                toggleTrafficRecord();
                break;
            }
            case R.id.btn_copy_anr_log: {
                // First tries a direct folder copy from /data/anr/ into an anr folder under the
                // app storage path.
                final String anrDirPath = StorageManager.getAppPath() + "/anr/";
                boolean isOk = FileUtils.copyFolder("/data/anr/", anrDirPath);
                if(isOk){
                    ToastUtils.showToast(getActivity(),getString(R.string.setting_save_success,anrDirPath));
                }else{
                    //复制失败时改用 cat 命令导出文件
                    Observable.create(new Observable.OnSubscribe<CommandHelper.CommandResult>() {
                        @Override
                        public void call(Subscriber<? super CommandHelper.CommandResult> subscriber) {
                            // If the copy fails, traces.txt is exported with cat on an io thread,
                            // and the result is handled on the main thread.
                            CommandHelper.CommandResult commandResult = CommandHelper.execCommand(new String[]{"cat /data/anr/traces.txt >" + anrDirPath + "/traces.txt"}, false, true);
                            subscriber.onNext(commandResult);
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CommandHelper.CommandResult>() {
                        @Override
                        public void call(CommandHelper.CommandResult commandResult) {
                            // Only when the first command returned no error message are traces_1
                            // to traces_5 exported. Otherwise a failure toast shows the error
                            // text.
                            if (TextUtils.isEmpty(commandResult.errorMsg)) {
                                Observable.create(new Observable.OnSubscribe<Boolean>() {
                                    @Override
                                    public void call(Subscriber<? super Boolean> subscriber) {
                                        CommandHelper.execCommand(new String[]{"cat /data/anr/traces_1.txt >" + anrDirPath + "/traces_1.txt",
                                                "cat /data/anr/traces_2.txt >" + anrDirPath + "/traces_2.txt",
                                                "cat /data/anr/traces_3.txt >" + anrDirPath + "/traces_3.txt",
                                                "cat /data/anr/traces_4.txt >" + anrDirPath + "/traces_4.txt",
                                                "cat /data/anr/traces_5.txt >" + anrDirPath + "/traces_5.txt"}, false, true);
                                        // This chain always emits true, so the success toast
                                        // follows once the commands return, whatever their output.
                                        subscriber.onNext(true);
                                    }
                                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean aBoolean) {
                                        if(aBoolean){
                                            ToastUtils.showToast(getActivity(),getString(R.string.setting_save_success,anrDirPath));
                                        }
                                    }
                                });
                            } else {
                                ToastUtils.showToast(getActivity(), getString(R.string.setting_save_fail, commandResult.errorMsg));
                            }
                        }
                    });
                }
                break;
            }
        }
    }

    /**
     * 切换流量统计的按钮
     */
    private void toggleTrafficRecord() {
        // The label text is the state. Start stores a start snapshot, clears any stop value and
        // empties the result. Stop stores a stop snapshot and shows the gap between the two.
        if (trafficRecordButton.getText().equals(getString(R.string.settings_apptraffic_start))) {
            AppTrafficUtils.setAppTrafficList(SysConfigKey.TRAFFIC_BTN_START);
            AppTrafficUtils.clear(SysConfigKey.TRAFFIC_BTN_STOP);
            trafficRecordButton.setText(getString(R.string.settings_apptraffic_stop));
            trafficRecordText.setText("");
        } else {
            AppTrafficUtils.setAppTrafficList(SysConfigKey.TRAFFIC_BTN_STOP);
            trafficRecordText.setText("本次流量统计："
                    + AppTrafficUtils.getTrafficGap(SysConfigKey.TRAFFIC_BTN_START, SysConfigKey.TRAFFIC_BTN_STOP));
            trafficRecordButton.setText(getString(R.string.settings_apptraffic_start));
        }
    }

    /**
     * 切换用户状态
     */
    private void toggleLogin() {
        // When logged in it logs out and sends events. When logged out it opens login and sends
        // the activity title as the login event's value.
        if (UserCenterManager.isLogin()) {
            //用户退出
            UMengEventUtils.onEvent("app_logout");//注销统计
            UserCenterManager.getInstance().logout();
            UMengEventUtils.onEvent("ad_setting_logout");
        } else {
            //用户登录
            UMengEventUtils.onEvent("app_login", (String) getActivity().getTitle());//登录统计
            RouteManager.getInstance().openLogin(getContext(),null,0);
            UMengEventUtils.onEvent("ad_login");
        }
    }

    /**
     * The debug live-room button exists only in some footers, so both views are null-checked. A
     * missing field plays with an empty room id, converted by NumberUtils.toInt.
     */
    private void setupLiveTvTest(){
        final EditText roomIdEditText = (EditText)footerView.findViewById(R.id.et_liveTvRoomId);
        Button toDetailButton = (Button)footerView.findViewById(R.id.test_livetv_plugin);
        if(toDetailButton != null){
            toDetailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String roomId = roomIdEditText != null ? roomIdEditText.getText().toString() : "";
                    LiveVideoPlayer.playLiveTv(getContext(), NumberUtils.toInt(roomId));
                }
            });
        }
    }
}
