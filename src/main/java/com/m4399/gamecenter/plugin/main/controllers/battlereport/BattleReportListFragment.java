/*
 * Shows the user's playing-games list in a pull-to-refresh recycler. The list has a gift-entry
 * header, an extra row asking for usage-access permission when it is missing, and an empty view
 * that depends on install-list permission and login state. Data comes from
 * BattleReportListProvider. onDataSetChanged and onDataSetEmpty refresh the list, set dataEmpty
 * and, when the fragment is visible, post the "tag.game.playing.for.bottom" event that the host
 * activity uses for its bottom bar. Login changes reload at once. RxBus events about finished play
 * or synced game status only set needReload, which onResume consumes. The host activity also reads
 * bottomLayout, dataEmpty and the game count directly.
 */
package com.m4399.gamecenter.plugin.main.controllers.battlereport;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.config.Config;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.ActivityStateUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UsageStatsUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.battlereport.OpenPermissionModel;
import com.m4399.gamecenter.plugin.main.models.gift.GiftCenterEntryModel;
import com.m4399.gamecenter.plugin.main.gamerelate.BattleReportListProvider;
import com.m4399.gamecenter.plugin.main.util.PermissionChecker;
import com.m4399.gamecenter.plugin.main.views.download.NoHavePermissionEmptyView;
import com.m4399.gamecenter.plugin.main.views.mygames.GamePlayingEmptyView;
import com.m4399.gamecenter.plugin.main.views.mygames.GiftEntryViewHolder;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.widget.EmptyView;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 正在玩列表页
 */
public class BattleReportListFragment extends PullToRefreshRecyclerFragment implements View.OnClickListener, RecyclerQuickAdapter.OnItemClickListener{
    private BattleReportListProvider dataProvider;
    private GamePlayingAdapter adapter;
    private GiftEntryViewHolder headerView;
    private GamePlayingEmptyView gamePlayingEmptyView;
    /**
     * Limits the permission dialog to one showing per fragment instance.
     */
    private boolean permissionDialogShown;
    /**
     * The permission row most recently appended in onDataSetChanged, kept so onResume can remove
     * that same object.
     */
    private OpenPermissionModel permissionModel;
    private RelativeLayout bottomLayout;
    /**
     * Game count cached at each data change. The empty view uses it to decide whether to show the
     * played-record link.
     */
    private int gameCount = 0;

    /**
     * Set by the RxBus handlers and consumed once in onResume.
     */
    private boolean needReload = false;
    /**
     * Makes the onResume removal run once per appended row. It is reset to false each time a row
     * is appended.
     */
    private boolean permissionItemRemoved = false;
    /**
     * Starts true, so before the first load the activity treats the list as empty and slides its
     * bar out on tab 0.
     */
    private boolean dataEmpty = true;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_battle_report;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataProvider = new BattleReportListProvider();
        RxBus.get().register(this);
        // On each login status change the empty view is refreshed. On login, an empty provider
        // reloads the whole page, while a filled one reloads data in place. On logout only the
        // empty view changes.
        registerSubscriber(UserCenterManager.getInstance().asLoginStatusObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {

                    @Override
                    public void call(Boolean aBoolean) {
                        onLoginStatusChanged(aBoolean);
                    }

                    public void onLoginStatusChanged(Boolean login) {
                        if (dataProvider != null) {
                            updateEmptyViewLogin(login);
                            if (login) {
                                if (dataProvider.isEmpty()) {
                                    onPageReload();
                                } else {
                                    onReloadData();
                                }
                            }
                        }
                    }

                }));
    }

    @Override
    protected void onDataSetChanged() {
        ArrayList<Object> list = dataProvider.getBattleReportList();
        // Without usage-access permission, a new OpenPermissionModel is appended to the list
        // obtained from the provider, and the removed flag is reset so onResume can strip the row
        // once permission is granted.
        if (!UsageStatsUtils.isHavaPermission(getActivity())) {
            permissionModel=new OpenPermissionModel();
            list.add(permissionModel);
            permissionItemRemoved = false;
        }
        adapter.replaceAll(dataProvider.getBattleReportList());
        GiftCenterEntryModel giftGameAddModel = dataProvider.getGiftGameAddModel();
        headerView.bindView(giftGameAddModel.getAddSize(), giftGameAddModel.getGameIcons());

        gameCount = dataProvider.getNumGameByUser();

        // On the first data arrival ever (stored flag), the permission dialog is offered and the
        // flag is cleared. Later loads never reach it from here.
        if ((Boolean) Config.getValue(PrefKey.MY_GAMES_FIRST_ENTER)) {
            showPermissionDialog();
            Config.setValue(PrefKey.MY_GAMES_FIRST_ENTER, false);
        }

        // Only a visible fragment with a completed load posts true plus the game count. That makes
        // the activity show its bar and fill it in.
        dataEmpty = false;
        if(getUserVisible() && dataProvider.isDataLoaded()){
            Bundle bundle = new Bundle();
            bundle.putBoolean("intent.extra.game.play.is.empty",true);
            bundle.putInt("intent.extra.game.play.num",gameCount);
            RxBus.get().post("tag.game.playing.for.bottom",bundle);
        }
    }

    /**
     * Refreshes record visibility from the provider's count. When visible, posts false so the
     * activity hides its bar. Marks the list empty for the activity's tab logic.
     */
    @Override
    protected void onDataSetEmpty() {
        super.onDataSetEmpty();
        if (dataProvider != null) {
            int numGameByUser = dataProvider.getNumGameByUser();
            updatePlayedRecordVisibility(numGameByUser);
        }

        if(getUserVisible()){
            Bundle bundle = new Bundle();
            bundle.putBoolean("intent.extra.game.play.is.empty",false);
            RxBus.get().post("tag.game.playing.for.bottom",bundle);
        }
        dataEmpty = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending reload runs once the screen is back, and only if data was loaded before.
        // Otherwise the flag is just cleared.
        if (needReload) {
            needReload = false;
            if (dataProvider.isDataLoaded()) {
                if (dataProvider.isEmpty()) {
                    onPageReload();
                } else {
                    onReloadData();
                }
            }
        }
        //已开启权限时，手动移除权限那一栏
        if (UsageStatsUtils.isHavaPermission(getActivity())&&!permissionItemRemoved && dataProvider.isDataLoaded()) {
            // Removes the stored row and reruns onDataSetChanged to refresh the adapter.
            // Permission is granted at this point, so that rerun appends no new row.
            dataProvider.getBattleReportList().remove(permissionModel);
            permissionItemRemoved = true;
            onDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        if(adapter!=null){
            adapter.onDestroy();
        }
        if (dataProvider != null) {
            dataProvider.clearAllData();
        }
    }

    @Override
    protected EmptyView onCreateEmptyView() {
        // With install-list permission, builds a GamePlayingEmptyView whose buttons all route to
        // this onClick. Its played-record link shows only when the cached gameCount is above zero.
        // Without that permission, a no-permission view is used, and its button also routes here.
        EmptyView emptyView;
        if (PermissionChecker.isHavePermission("permission.get.installed.app.list")){
            gamePlayingEmptyView = new GamePlayingEmptyView(getActivity());
            gamePlayingEmptyView.setRecordClickListener(this);
            gamePlayingEmptyView.setRegisterClickListener(this);
            gamePlayingEmptyView.onEmptyBtnClick(this);
            boolean isLogin = UserCenterManager.isLogin();
            boolean recordVisible = false;
            if(dataProvider!=null){
                int numGameByUser = gameCount;
                recordVisible = numGameByUser > 0;
            }
            gamePlayingEmptyView.setPlayedRecordVisibility(recordVisible);
            updateEmptyViewLogin(isLogin);
            emptyView = gamePlayingEmptyView;
        }else{
            emptyView = new NoHavePermissionEmptyView(getContext());
            View button = emptyView.getEmptyBtn();
            button.setOnClickListener(this);
        }

        return emptyView;
    }

    /**
     * The record link is visible only when logged in and gameCount > 0. For example, logged in
     * with 3 games shows it, logged in with 0 hides it, and logged out always hides it.
     */
    private void updateEmptyViewLogin(boolean aBoolean) {
        if (gamePlayingEmptyView != null) {
            gamePlayingEmptyView.updateByLogin(aBoolean);
            boolean recordVisible = false;
            if(aBoolean && gameCount > 0){
                recordVisible = true;
            }
            gamePlayingEmptyView.setPlayedRecordVisibility(recordVisible);

        }
    }

    /**
     * Same rule as updateEmptyViewLogin, but it takes an explicit count and reads login state
     * itself.
     */
    private void updatePlayedRecordVisibility(int numGameByUser) {
        if (gamePlayingEmptyView != null) {
            boolean visible = UserCenterManager.isLogin() && numGameByUser > 0;
            gamePlayingEmptyView.setPlayedRecordVisibility(visible);
        }
    }

    /**
     * Only flags a reload. The reload itself waits for onResume.
     */
    @Subscribe(tags = { @Tag("tag_check_in_play_game_finish")})
    @Keep
    public void onPlayGameFinish(String tag) {
        needReload = true;
    }

    @Subscribe(tags = {@Tag("tag.game.status.synced")})
    @Keep
    public void onGameSynced(String tag) {
        needReload = true;
    }

    @Override
    protected int getPullMode() {
        return 0;
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle(R.string.my_games);
    }


    @Override
    protected int configurePageDataLoadWhen() {
        return 2;
    }

    @Override
    protected void initView(ViewGroup layoutContainer, Bundle savedInstanceState) {
        bottomLayout = (RelativeLayout) mainView.findViewById(R.id.battle_report_layout);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new GamePlayingAdapter(recyclerView);
        adapter.setOnItemClickListener(this);

        View headerContainerView = getActivity().getLayoutInflater().
                inflate(R.layout.m4399_view_battle_report_list_header, recyclerView, false);
        headerView = new GiftEntryViewHolder(getActivity(), headerContainerView);
        headerView.setUMengEvent("ad_my_game_goto_gift_center");
        adapter.setHeaderView(headerView);

        // Reports the "click_mygame" task check each time the view is built.
        TaskManager.getInstance().checkTask("click_mygame");
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Adapter position 0 is the header, so the list index is position minus one. Every row
        // after the header gets md_base_padding below it, except the permission row, which gets 0.
        // For example, position 3 maps to list item 2. A view with no adapter position (-1) still
        // gets the padding but fails the index check.
        return new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int viewPosition = recyclerView.getChildAdapterPosition(view);
                if (viewPosition != 0) {
                    outRect.bottom = (int) getResources().getDimension(R.dimen.md_base_padding);
                }

                ArrayList<Object> list = dataProvider.getBattleReportList();
                int itemIndex = viewPosition - 1;
                if (itemIndex >= 0 && itemIndex < list.size()) {
                    Object item = list.get(itemIndex);
                    if (item != null && item instanceof OpenPermissionModel) {
                        outRect.bottom = 0;
                    }
                }
            }
        };
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    /**
     * Read by the host activity to adjust bottom padding around its tip bar.
     */
    public RelativeLayout getBottomLayout(){
        return bottomLayout;
    }

    public boolean isDataEmpty(){
        return dataEmpty;
    }

    /**
     * Returns 0 when the provider is null. Otherwise it returns the provider's current count, not
     * the cached gameCount.
     */
    public int getGamePlaCounts(){
        return dataProvider!=null?dataProvider.getNumGameByUser():0;
    }

    /**
     * Shown only without usage-access permission and at most once per fragment instance. The right
     * button opens settings, the left one only logs. Exceptions while building or showing are
     * printed and swallowed, and the shown flag is set only after show returns.
     */
    private void showPermissionDialog() {
        if (!UsageStatsUtils.isHavaPermission(getActivity()) && !permissionDialogShown) {
            try {
                MessageDialog messageDialog = new MessageDialog(getActivity());
                messageDialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
                messageDialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
                    @Override
                    public DialogResult onRightBtnClick() {
                        UMengEventUtils.onEvent("ad_my_game_dialog", "前往开启");
                        try {
                            openUsageSettings();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return DialogResult.OK;
                    }

                    @Override
                    public DialogResult onLeftBtnClick() {
                        UMengEventUtils.onEvent("ad_my_game_dialog", "下次再说");
                        return DialogResult.Cancel;
                    }
                });
                messageDialog.show(R.string.permission_item_tip_tasks_title,
                        R.string.permission_item_tip_tasks_msg,
                        R.string.permission_next_time,
                        R.string.permission_goto_setting);
                permissionDialogShown = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // btn_empty comes from either empty view. The other two ids come from the
        // GamePlayingEmptyView links.
        switch (v.getId()) {
            case R.id.btn_empty:
                handleEmptyButtonClick(v);
                break;
            case R.id.tv_game_played_record:
                openGameRecord();
                break;
            case R.id.tv_game_played_empty_register:
                openRegister();
                break;
            default:
                break;
        }
    }

    /**
     * Tells the two empty views apart by button text. Text equal to manage_no_permission_btn_text
     * opens the assistant list with alias "others" and anchor "howtokai". Otherwise logged-in
     * users go to the home recommend tab and others go to login.
     */
    private void handleEmptyButtonClick(View v) {
        String btnText = ((Button) v).getText().toString();

        if (getString(R.string.manage_no_permission_btn_text).equals(btnText)) {
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.from.key", "others");
            bundle.putString("intent.extra.small.assistants.position", "howtokai");
            RouteManager.getInstance().openSmallAssistant(getContext(), bundle);
            UMengEventUtils.onEvent("read_games_list_help", "我的游戏页");

        } else {
            if (UserCenterManager.isLogin()) {
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.notification.jump.type", "indexRecommend");
                RouteManager.getInstance().openMainHome(getActivity(), bundle);
                UMengEventUtils.onEvent("my_game_record_logged_games");
            } else {
                RouteManager.getInstance().openLogin(getActivity(), null);
                UMengEventUtils.onEvent("my_game_record_notlogin_click", "页面为空");
            }
        }
    }

    private void openRegister() {
        RouteManager.getInstance().openRegister(getContext());
        UMengEventUtils.onEvent("my_game_record_notlogin_register");
    }

    /**
     * Requires the host to be a BattleReportListActivity, because it casts getActivity() to that
     * class.
     */
    private void openGameRecord() {
        ((BattleReportListActivity)getActivity()).goToGameRecord();
    }


    /**
     * Only the permission row reacts to clicks. Game rows do nothing here.
     */
    @Override
    public void onItemClick(View view, Object data, int position) {
        if (data instanceof OpenPermissionModel) {
            openUsageSettings();
            UMengEventUtils.onEvent("ad_my_game_permission_click");
        }

    }

    /**
     * Does nothing when permission is already held. Otherwise it opens the usage-access settings
     * screen, falling back to security settings when no activity resolves the first intent. Both
     * intents use NEW_TASK.
     */
    private void openUsageSettings() {
        if (!UsageStatsUtils.isHavaPermission(getContext())) {
            Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Intent intentSafety = new Intent("android.settings.SECURITY_SETTINGS");
                intentSafety.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentSafety);
            }
        }
    }

    /**
     * After the base handling, an error bar is shown only when the list already holds data and the
     * host is not destroyed. An empty list gets no bar here.
     */
    @Override
    public void onFailure(Throwable error, int errorCode, String content, int tipsResID, JSONObject extInfo) {
        super.onFailure(error, errorCode, content, tipsResID, extInfo);
        if (dataProvider.isEmpty() || ActivityStateUtils.isDestroy(getContext())) return;
        String tips = HttpResultTipUtils.getFailureTip(getContext(), error, errorCode, content);
        getContext().showNetErrorBar(tips, errorCode);
    }
}
