/*
 * Hosts the family chat screen, with a header view for the family profile above a child chat
 * fragment. The profile provider loads data. onBefore shows the header's loading state, onFailure
 * shows its failure state, and onDataSetChanged binds the shared FamilyChatProfileModel singleton
 * to both the header and the chat fragment. The chat fragment is attached on the first bound load.
 * RxBus subscribers, registered in onCreate and unregistered in onDestroy, update the header or
 * reload the profile when check-in, edits, renames, transfers or dissolution happen elsewhere.
 * initView creates the header reference and the chat fragment together, so both exist before data
 * binding uses them.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.m4399.framework.config.Config;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.family.FamilyChatDialogs;
import com.m4399.gamecenter.plugin.main.manager.family.FamilyDataStore;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.family.FamilyChatProfileModel;
import com.m4399.gamecenter.plugin.main.models.family.FamilyMemberModel;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.family.FamilyChatProfileProvider;
import com.m4399.gamecenter.plugin.main.util.LaunchChecker;
import com.m4399.gamecenter.plugin.main.views.family.FamilyChatHeadView;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.utils.StatusBarHelper;
import com.m4399.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class FamilyChatHolderFragment extends NetworkFragment
        implements View.OnClickListener
        , FamilyChatHeadView.BackPressListener
        , FamilyChatHeadView.ReloadListener {
    public FamilyChatHeadView mFamilyChatHeadView;
    private FamilyChatFragment chatFragment;
    private FamilyChatProfileProvider dataProvider;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_family_chat_holder;
    }

    @Override
    protected boolean isSupportToolBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataProvider = new FamilyChatProfileProvider();
        RxBus.get().register(this);
        // Nulls the inherited loading view; loading is shown through the header instead, via
        // showHeadLoading.
        mLoadingView = null;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    public void onBefore() {
        super.onBefore();
        showHeadLoading();
    }

    @Override
    protected void onDataSetChanged() {
        // The head view and chatFragment are set together in initView, so this check also keeps
        // chatFragment non-null below.
        if (mFamilyChatHeadView == null || dataProvider == null) {
            return;
        }
        // The isCache flag tells the header whether the bound profile came from cache rather than
        // the network.
        mFamilyChatHeadView.bindData(FamilyChatProfileModel.getInstance(), dataProvider.isCache());
        chatFragment.setAdminList(FamilyChatProfileModel.getInstance().getAdminList());
        // The fragment transaction below needs a live activity and a child fragment manager that
        // is not destroyed.
        if (getActivity() == null || getChildFragmentManager().isDestroyed()) {
            return;
        }
        // Only the first bound load attaches the chat fragment and schedules the share dialog;
        // later loads just rebind data.
        if (!chatFragment.isAdded()) {
            getChildFragmentManager()
                    .beginTransaction().replace(R.id.fragment_chat, chatFragment, "").commitAllowingStateLoss();
            // Runs the replace at once, so chatFragment is attached before the share dialog timer
            // is scheduled.
            getChildFragmentManager().executePendingTransactions();
            // The share dialog opens 50 ms later on the main thread; the timer subscription is
            // handed to registerSubscriber.
            registerSubscriber(
                    Observable.timer(50, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            FamilyChatDialogs.showShareDialog(FamilyChatHolderFragment.this, chatFragment);
                        }
                    }));
        }
        // When the user is not a member of this family, the stored family data is cleared,
        // including the chat history provider.
        if (!FamilyChatProfileModel.getInstance().getIsFamilyUser()) {
            FamilyDataStore.getInstance().clearCurrentFamilyData(chatFragment.mHistoryDataProvider);
        }
        chatFragment.mForbidTalkTimeSecond = FamilyChatProfileModel.getInstance().getForbidTalkTimeSecond();
        // The bottom bar is initialized only from network data, never from a cached profile.
        if (!dataProvider.isCache()) {
            chatFragment.initBottomBar(true, false);
        }
    }

    @Override
    public void onFailure(Throwable e, int errorCode, String msg, int statusCode, JSONObject content) {
        super.onFailure(e, errorCode, msg, statusCode, content);
        showHeadLoadFail();
        if (errorCode == 301003){
            // 家族不存在
            FamilyDataStore.getInstance().clearCurrentFamilyData(null);
            FamilyChatDialogs.showFamilyDismissDialog(getActivity(), msg);
        }
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        setTitle(getContext().getString(R.string.family_chat));
        mFamilyChatHeadView = (FamilyChatHeadView) mainView.findViewById(R.id.v_family_chat_head);
        chatFragment = new FamilyChatFragment();
        mFamilyChatHeadView.setVoicePlayMode((Boolean) Config.getValue(PrefKey.IS_VOICE_SPEEK_ON));
        mFamilyChatHeadView.setOnBackBtnClickListener(this);
        mFamilyChatHeadView.setOnFamilyCheckInClickListener(this);
        mFamilyChatHeadView.setOnFamilyInfoReloadListener(this);
        FrameLayout fragmentContainer = (FrameLayout) mainView.findViewById(R.id.fragment_chat);
        // The cast assumes the chat container sits directly inside a RelativeLayout in the layout.
        RelativeLayout.LayoutParams fragmentLayoutParam = (RelativeLayout.LayoutParams) fragmentContainer.getLayoutParams();
        // 设置顶部外边距
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Leaves room for the 78dp header plus the status bar, e.g. at density 2.0 78dp is
            // 156px, and a 50px status bar gives a 206px margin.
            fragmentLayoutParam.topMargin = DensityUtils.dip2px(getContext(), 78) + StatusBarHelper.getStatusBarHeight(getActivity());
        } else {
            fragmentLayoutParam.topMargin = DensityUtils.dip2px(getContext(), 78);
        }
    }

    private void showHeadLoading() {
        // The loading state is shown only while the provider has no loaded data, so a reload keeps
        // the header content already bound.
        if (mFamilyChatHeadView != null && !dataProvider.isDataLoaded()) {
            mFamilyChatHeadView.showLoading(FamilyChatProfileModel.getInstance());
        }
    }

    private void showHeadLoadFail() {
        // The failure state is shown only if the header never bound family data, so a failed
        // refresh leaves existing content visible.
        if (mFamilyChatHeadView != null && !mFamilyChatHeadView.isFamilyDataLoaded()) {
            mFamilyChatHeadView.showLoadFail();
        }
    }

    /**
     * The logo animation is cancelled first. An open drawer is then closed and consumes the press.
     * Otherwise the press goes to the chat fragment, or finishes the activity if the chat fragment
     * was never attached.
     */
    @Override
    public void onBackPressed() {
        if (getActivity() == null) {
            return;
        }

        if (mFamilyChatHeadView != null) mFamilyChatHeadView.cancelLogoAnimation();

        if (mFamilyChatHeadView != null && mFamilyChatHeadView.isDrawerOpen()) {
            mFamilyChatHeadView.closeDrawer();
            mFamilyChatHeadView.hideLogoAnimationView();
            return;
        }

        if (chatFragment.getActivity() == null) {
            getActivity().finish();
        } else {
            chatFragment.onBackPressed();
        }
    }

    @Override
    public void onFamilyInfoReload() {
        // An empty profile triggers a full load; otherwise the existing data is reloaded.
        if (FamilyChatProfileModel.getInstance().isEmpty()) {
            onLoadData();
        } else {
            onReloadData();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_family_check_in:
                // The toast applies only to a logged-in user with family id 0; a logged-out user
                // falls through to the checks below.
                if (UserCenterManager.getFamilyId() == 0 && UserCenterManager.isLogin()) {
                    // 跳转时候未加入家族
                    ToastUtils.showToast(getContext(), getString(R.string.family_not_in));
                    return;
                }

                if (FamilyChatProfileModel.getInstance().isDissolved()) {
                    FamilyChatDialogs.showDissolvedDialog(getActivity());
                    return;
                }
                if (LaunchChecker.isDoubleLaunch(getContext())) {
                    ToastUtils.showToast(getContext(), getContext().getString(R.string.environment_not_support));
                    return;
                }
                RouteManager.getInstance().doFamilyCheckIn(getContext());
                UMengEventUtils.onEvent("app_family_chat_header_checkin");
                break;
        }
    }

    @Subscribe(tags = {@Tag("tag.family.checkin.success") })
    @Keep
    public void onFamilyCheckInSuccess(Bundle data) {
        if (mFamilyChatHeadView != null) {
            mFamilyChatHeadView.setIsCheckedIn(true, true, FamilyChatProfileModel.getInstance().getActivitePoint());
        }
        // The day count defaults to 0 when the extra is missing.
        int checkInNumber = data.getInt("family.extra.family.checkin.day", 0);
        ToastUtils.showToast(getContext(), getString(R.string.family_chat_checkin_success, checkInNumber));
        TaskManager.getInstance().checkTask("signin_clan");
    }

    @Subscribe(tags = { @Tag("tag.family.checkin.failure")})
    @Keep
    public void onFamilyCheckInFailure(Bundle data) {
        int failureCode = data.getInt("family.extra.family.checkin.failure.code");
        String content = data.getString("family.extra.family.checkin.failure.content");
        // Code 301005 still marks the header as checked in, with the second flag false unlike the
        // success path. Every failure shows the server-supplied content as a toast.
        if (failureCode == 301005 && mFamilyChatHeadView != null) {
            mFamilyChatHeadView.setIsCheckedIn(true, false, FamilyChatProfileModel.getInstance().getActivitePoint());
        }
        ToastUtils.showToast(getContext(), content);
    }

    @Subscribe(tags = {@Tag("tag.family.modify.success") })
    @Keep
    public void onFamilyInfoModifySuccess(String type) {
        // An empty type returns with no toast. Other non-empty types show the success toast
        // without refreshing the header.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if ("logo".equals(type) && mFamilyChatHeadView != null) {
            // modify logo
            mFamilyChatHeadView.loadIconImage();
        } else if ("desc".equals(type) && mFamilyChatHeadView != null) {
            // modify desc
            mFamilyChatHeadView.bindFamilySlogan();
        }
        ToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.modify_success));
    }

    @Subscribe(tags = {@Tag("tag.family.game.edit.success") })
    @Keep
    public void onFamilyGameEditSuccess(ArrayList<GameModel> games) {
        // The games are stored in the shared profile first, because the header rebinds its game
        // list from there.
        FamilyChatProfileModel.getInstance().setGameList(games);
        if (mFamilyChatHeadView != null) mFamilyChatHeadView.bindFamilyGames();
    }

    @Subscribe(tags = {@Tag("tag.family.admin.msg") })
    @Keep
    public void familyAdminMsg(Bundle bundle) {
        if (mFamilyChatHeadView != null) mFamilyChatHeadView.updateFamilyChatMsgRed();
    }

    @Subscribe(tags = {@Tag("tag.family.out.success") })
    @Keep
    public void onFamilyMemberRemove(Bundle bundle) {
        // A member removal reloads the whole profile, so member-dependent header data is fetched
        // again.
        onFamilyInfoReload();
    }

    @Subscribe(tags = { @Tag("tag.family.apply.deal.success") })
    @Keep
    public void onFamilyApplySuccess(Bundle data) {
        // A handled application also triggers a profile reload or a full load, as chosen in
        // onFamilyInfoReload.
        onFamilyInfoReload();
    }

    @Subscribe(tags = {@Tag("tag.family.rename.success") })
    @Keep
    public void onFamilyRenameSuccess(String familyName) {
        if (mFamilyChatHeadView != null) mFamilyChatHeadView.updateFamilyName(familyName);
    }

    @Subscribe(tags = {@Tag("tag.family.transfer.complete") })
    @Keep
    public void onFamilyTransferComplete(FamilyMemberModel owner) {
        if (mFamilyChatHeadView != null) mFamilyChatHeadView.hideFamilyNotice();
    }

    @Subscribe(tags = { @Tag("tag.family.dissolve.success") } )
    @Keep
    public void onFamilyDissolveSuccess(Intent intent) {
        // The boolean comes from the "intent.extra.type" extra; the activity finishes only when it
        // is false or missing.
        boolean isLogin = intent.getBooleanExtra("intent.extra.type", false);
        if (!isLogin) {
            getActivity().finish();
        }
    }

    @Subscribe(tags = {@Tag("tag.family.dissolved") })
    @Keep
    public void familyDissolved(String msg) {
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, then cancels any in-flight profile request.
        RxBus.get().unregister(this);
        if (dataProvider != null) {
            dataProvider.cancelReuqest();
        }
    }
}
