/*
 * Lists the accounts kept in the local user database in a RecyclerView and lets the user switch to
 * one, delete one, or add another through the login page. The provider's user list is shared and
 * mutated in place: onDataSetChanged appends a placeholder UserModel with an empty ptUid, which
 * the adapter draws as the add row. Tapping a real row runs LoginCheckProvider, then either logs
 * that account in or, in switch-user mode, runs the OAuth login. Login-status and OAuth-result
 * observables and RxBus tags feed handleAction and close the host. isProcessing, selectedUser and
 * uid tie these asynchronous callbacks together, and RxBus registration in onCreate is undone in
 * onDestroy.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.manager.threadpool.ThreadCallback;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.ActivityStateUtils;
import com.m4399.framework.utils.BundleUtils;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.account.BindClanProvider;
import com.m4399.gamecenter.plugin.main.account.LoginCheckProvider;
import com.m4399.gamecenter.plugin.main.account.UserDatabaseManager;
import com.m4399.gamecenter.plugin.main.helper.LoginHistoryManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.LoginPlatform;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.user.UserModel;
import com.m4399.gamecenter.plugin.main.util.BundleUtils2;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;
import com.m4399.gamecenter.plugin.main.util.SdkHelper;
import com.m4399.gamecenter.plugin.main.viewholder.user.EmptyViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.user.SwitchAccountViewHolder;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.controllers.PageDataFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AccountsManagerFragment extends PageDataFragment implements Toolbar.OnMenuItemClickListener, RecyclerQuickAdapter.OnItemClickListener<UserModel> {
    /**
     * Cap on list size for showing the add row: the placeholder is appended only while the list
     * holds fewer than 20 entries, so with 20 stored accounts no add row appears.
     */
    public static final int MAX_USER_ACCOUNT_COUNT = 20;
    /**
     * Request code given to openLogin and checked in onActivityResult; handleAction also uses this
     * value as the action for an OAuth result.
     */
    public static final int REQUEST_CODE_LOGIN = 1;
    private UserDatabaseManager accountDataProvider;
    /**
     * ptUid this screen treats as logged in; rows matching it are bound as current, and tapping
     * that row outside switch mode does not log in again.
     */
    private String uid;
    /**
     * Read from the saved bundle under "client_id" and forwarded to doLoginAuth and to the OAuth
     * route.
     */
    private String clientId;
    private boolean isEditingAccounts;//编辑模式
    private RecyclerView recyclerView;
    private AccountAdapter accountAdapter;
    /**
     * Row with an empty ptUid that stands for "add account"; contains/remove are called with this
     * field, and a new instance is assigned each time one is appended.
     */
    private UserModel addAccountPlaceholder;
    /**
     * Last real row tapped; the asynchronous login, delete and result callbacks read it later.
     */
    private UserModel selectedUser;
    private boolean isSwitchAccountMode = false;
    /**
     * Set while a login check or auth login is running so further taps on real rows are ignored;
     * each result callback clears it.
     */
    private boolean isProcessing;
    private CommonLoadingDialog loadingDialog;

    @Override
    protected IPageDataProvider getPageDataProvider() {
        if (accountDataProvider == null) {
            accountDataProvider = new UserDatabaseManager();
        }
        return accountDataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // Appends the add row only outside edit mode and under the cap. When the placeholder is
        // the only entry (no real accounts), edit mode is forced off and the first toolbar item is
        // disabled. replaceAll runs last so the adapter sees the placeholder change. Example: 3
        // accounts, not editing, gives a list of 4 with the menu enabled.
        if (accountAdapter != null && accountDataProvider != null) {
            if (accountDataProvider.getUsers().size() < MAX_USER_ACCOUNT_COUNT && !isEditingAccounts) {
                updateAddAccountPlaceholder(true);
            }

            if (accountDataProvider.getUsers().size() == 1 && accountDataProvider.getUsers().contains(addAccountPlaceholder)) {
                isEditingAccounts = false;
                getToolBar().getMenu().getItem(0).setEnabled(false);
            } else {
                getToolBar().getMenu().getItem(0).setEnabled(true);
            }

            accountAdapter.replaceAll(accountDataProvider.getUsers());
        }
    }

    @Override
    protected void onDataSetEmpty() {
        // Runs the same placeholder logic so the add row still shows, then disables the first menu
        // item whatever onDataSetChanged decided.
        onDataSetChanged();
        getToolBar().getMenu().getItem(0).setEnabled(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On login, the current auth channel is passed as the action: channel 0 runs the
        // BindClanProvider branch and channel 1 matches REQUEST_CODE_LOGIN. The handler is
        // observed on the main thread because it touches views and the host activity.
        registerSubscriber(UserCenterManager.getInstance().asLoginStatusObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isLogin) {
                if (isLogin) {
                    handleAction(UserCenterManager.getInstance().getAuthChannel());
                }
            }
        }));
        // Any OAuth login result goes to the REQUEST_CODE_LOGIN branch, which returns selectedUser
        // to the caller.
        registerSubscriber(UserCenterManager.getInstance().asOauthLoginResultObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UserModel>() {
            @Override
            public void call(UserModel model) {
                handleAction(REQUEST_CODE_LOGIN);
            }
        }));
        // Registration lets the @Subscribe methods receive their tags; the isRegistered check
        // avoids registering twice, and onDestroy reverses it.
        if (!RxBus.get().isRegistered(this)) {
            RxBus.get().register(this);
        }
    }

    private void handleAction(final int action) {
        switch (action){
            case 0:{
                // Channel 0 path: on success and on failure alike, uid is refreshed from the
                // logged-in account and the list is reloaded so the current marker moves. The
                // loading dialog is then dismissed and isProcessing cleared.
                BindClanProvider getMobile = new BindClanProvider();
                getMobile.loadData(new ILoadPageEventListener() {
                    @Override
                    public void onBefore() {
                    }

                    @Override
                    public void onSuccess() {
                        uid = UserCenterManager.getPtUid();
                        onReloadData();
                        updateLoadingDialog(true);
                        isProcessing = false;
                    }

                    @Override
                    public void onFailure(Throwable error, int statusCode, String content, int errorCode, JSONObject requestJSONObject) {
                        uid = UserCenterManager.getPtUid();
                        onReloadData();
                        updateLoadingDialog(true);
                        isProcessing = false;
                    }
                });
            }
            break;
            case REQUEST_CODE_LOGIN:{
                // Returns the tapped account to the calling activity under
                // "PARAM_BROADCADT_USER_KEY" and "uid", then finishes. If no row was tapped,
                // nothing is returned, but isProcessing is still cleared.
                if (selectedUser != null) {
                    updateLoadingDialog(true);
                    Intent data = new Intent();
                    data.putExtra("PARAM_BROADCADT_USER_KEY", selectedUser);
                    data.putExtra("uid", selectedUser.getPtUid());
                    getActivity().setResult(Activity.RESULT_OK, data);
                    if(getContext() != null) {
                        getContext().finish();
                    }
                }
                isProcessing = false;
            }
            break;
        }
    }

    @Subscribe(tags = {@Tag("tag_login_sdk_oauth_success")})
    @Keep
    public void onLoginOauthSuccess(UserModel model) {
        // Builds the OAuth route bundle from clientId, the model's ptUid, and game_key and channel
        // taken from the launching intent's extras. This activity is finished before the route
        // opens, using the activity reference still held; a null model is ignored.
        if (model != null) {
            Bundle bundle = new Bundle();
            bundle.putString("client_id", clientId);
            bundle.putString("uid", model.getPtUid());
            if (getActivity().getIntent() != null) {
                getActivity().getIntent().setAction("");
            }
            Bundle extras = getActivity().getIntent().getExtras();
            bundle.putString("game_key", BundleUtils2.getString(extras,"game_key"));
            bundle.putString("channel", BundleUtils2.getString(extras,"channel"));
            getActivity().finish();
            RouteManager.getInstance().openOauth(getActivity(), bundle);
        }
    }

    private void updateLoadingDialog(boolean isDismiss){
        // Acts only while the host is alive and a dialog exists and is showing. isDismiss true
        // dismisses it; false calls show with the switching-account text.
        if(getActivity() != null && !getActivity().isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
            if(isDismiss){
                loadingDialog.dismiss();
            }else {
                loadingDialog.show(getString(R.string.changing_login_account));
            }
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_accounts_manager;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The SDK device id is saved from the bundle before any other value is read from it.
        SdkHelper.saveSdkDeviceId(savedInstanceState);

        Intent intent = getContext().getIntent();
        // The switch-user intent action puts the screen in switch mode, which changes the auth
        // channel chosen below and the click handling.
        if (intent != null && "com.m4399.gamecenter.action.SWITCH_USER".equals(intent.getAction())) {
            isSwitchAccountMode = true;
        }
        // With saved state, switch mode forces channel 1; otherwise the channel comes from
        // EXTRA_AUTH_TYPE_KEY (default 0), and a uid of "0" or an empty uid falls back to the
        // logged-in ptUid. Example: channel 1 and uid "0" give channel 1 with the current ptUid.
        // Without saved state, channel 0 and the current ptUid are used.
        if (!savedInstanceState.isEmpty()) {
            uid = BundleUtils.getString(savedInstanceState, "uid");
            if (isSwitchAccountMode) {
                UserCenterManager.getInstance().setAuthChannel(1);
            } else {
                int sdkOperater = BundleUtils.getInt(savedInstanceState, "EXTRA_AUTH_TYPE_KEY", 0);
                UserCenterManager.getInstance().setAuthChannel(sdkOperater);
                if (TextUtils.isEmpty(uid) || "0".equals(uid)) {
                    uid = UserCenterManager.getPtUid();
                }
            }
        } else {
            UserCenterManager.getInstance().setAuthChannel(0);
            uid = UserCenterManager.getPtUid();
        }
        clientId = BundleUtils.getString(savedInstanceState, "client_id");
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        // The fragment is the adapter's item click listener, so onItemClick receives the bound
        // UserModel.
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(getItemDecoration());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        accountAdapter = new AccountAdapter(recyclerView);
        recyclerView.setAdapter(accountAdapter);
        accountAdapter.setOnItemClickListener(this);
    }

    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Row gap of 0.5dp, converted to pixels for the device density.
        return new BaseFragment.DefaultSpaceItemDecoration(DensityUtils.dip2px(getContext(), 0.5f));
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.acounts_manager_activity_title);
        getToolBar().setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Flips edit mode, using the item's title to decide the direction. When the title is the
        // switch-account text, edit mode is being entered: the add row is removed and the title
        // becomes the completed text. Otherwise edit mode is being left: the add row is restored
        // if under the cap. Because the flag is flipped first, the onDataSetChanged call below
        // does not re-add the row while editing. Returns false.
        if (item.getItemId() == R.id.account_manager) {
            isEditingAccounts = !isEditingAccounts;
            if (getString(R.string.menu_switch_account).equals(item.getTitle())) {
                updateAddAccountPlaceholder(false);
                item.setTitle(R.string.menu_completed);
            } else {
                if (accountDataProvider != null && accountDataProvider.getUsers().size() < MAX_USER_ACCOUNT_COUNT) {
                    updateAddAccountPlaceholder(true);
                }
                item.setTitle(R.string.menu_switch_account);
            }
            onDataSetChanged();
            UMengEventUtils.onEvent("ad_site_cutover_manage");
        }
        return false;
    }

    private void updateAddAccountPlaceholder(boolean isAdd) {
        // Returns early when the provider or its list is absent.
        if (accountDataProvider == null || accountDataProvider.getUsers() == null) {
            return;
        }

        if (isAdd) {
            // contains guards against a second add row. Index equals size, so the placeholder
            // always goes to the end of the list.
            if (!accountDataProvider.getUsers().contains(addAccountPlaceholder)) {
                int index = accountDataProvider.getUsers().size();
                addAccountPlaceholder = new UserModel();
                accountDataProvider.getUsers().add(index, addAccountPlaceholder);
            }
        } else {
            // Removes only the instance currently held in addAccountPlaceholder.
            accountDataProvider.getUsers().remove(addAccountPlaceholder);
        }
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_switch_account;
    }

    @Subscribe(tags = {@Tag("tag_switch_account_delete_item")})
    @Keep
    public void showDeleteConfirmDialog(final UserModel user) {
        // Opened through an RxBus tag, presumably from a row's delete control. The left red button
        // deletes and the right one cancels. The message differs when the row is the logged-in
        // account.
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Red);
        dialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
            @Override
            public DialogResult onRightBtnClick() {
                return DialogResult.Cancel;
            }

            @Override
            public DialogResult onLeftBtnClick() {
                deleteAccount(user);
                return DialogResult.OK;
            }
        });
        dialog.show(getString(user.getPtUid().equals(UserCenterManager.getPtUid()) ? R.string.dialog_del_logined_user : R.string.dialog_del_user), "", getString(R.string.account_delete), getString(R.string.cancel));
    }

    private void deleteAccount(final UserModel userModel) {
        // Deletes by ptUid through the database manager; the completion count is passed to
        // onUserDeleted together with the model.
        accountDataProvider.deleteUser(userModel.getPtUid(), new ThreadCallback<Integer>() {
            @Override
            public void onCompleted(Integer integer) {
                onDeleted(integer);
            }

            public void onDeleted(final Integer sucessNum) {
                onUserDeleted(sucessNum,userModel);
            }
        });
    }

    private void onUserDeleted(final Integer sucessNum, final UserModel userModel) {
        // The delete result is applied on the UI thread. A count above 0 removes the row from both
        // the shared list and the adapter; otherwise a toast is shown. Whatever the count,
        // deleting the logged-in account logs out. On channel 0 the screen then closes and the
        // login page opens. On channel 1 the login page opens and the screen stays. On any other
        // channel the login page opens only when the list is empty.
        PluginUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sucessNum > 0) {
                    accountDataProvider.getUsers().remove(userModel);
                    accountAdapter.remove(userModel);
                } else {
                    ToastUtils.showToast(getActivity(), R.string.del_user_dp_isuse);
                }
                if (userModel.getPtUid().equals(UserCenterManager.getPtUid())) {
                    UserCenterManager.getInstance().logout();
                    if (UserCenterManager.getInstance().getAuthChannel() == 0) {
                        if(getContext() != null) {
                            getContext().finish();
                            openLoginPage();
                        }
                        return;
                    } else if (UserCenterManager.getInstance().getAuthChannel() == 1) {
                        if(getContext() != null) {
                            openLoginPage();
                        }
                        return;
                    }
                    if (accountDataProvider.getUsers().isEmpty()) {
                        openLoginPage();
                    }
                }
            }
        });
    }

    @Subscribe(tags = {@Tag("tag_sdk_operate_success")})
    @Keep
    public void onOauthSuccess(Intent intent) {
        // Closes the host without a transition animation after an SDK operation succeeds; it does
        // nothing once the host is finishing.
        if (getContext() == null || getContext().isFinishing()) {
            return;
        }
        getContext().finishWithoutTransition();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only for a channel 1 login started outside switch mode with REQUEST_CODE_LOGIN and an OK
        // result carrying data. The login result is passed unchanged to the caller and the host
        // finishes; other results are left to the observables.
        if (resultCode == Activity.RESULT_OK
                && UserCenterManager.getInstance().getAuthChannel() == 1
                && data != null
                && requestCode == REQUEST_CODE_LOGIN && !isSwitchAccountMode){
            if(getContext() != null) {
                getContext().setResult(Activity.RESULT_OK, data);
                getContext().finish();
            }
        }
    }

    @Override
    public void onItemClick(View sourceView, UserModel data, int position) {
        if (data != null) {
            // The add row (empty ptUid) opens the login page even while processing or editing.
            if (TextUtils.isEmpty(data.getPtUid())) {
                openLoginPage();
            } else {
                if (isProcessing) return;
                // selectedUser is recorded before the edit-mode return, so it also changes when a
                // row is tapped in edit mode.
                selectedUser = data;
                if (isEditingAccounts) {
                    return;
                }
                // Switch mode logs in on every tap, even the current account; otherwise only a
                // different uid triggers a login, though the event below is logged either way.
                if (isSwitchAccountMode) {
                    loginSelectedUser();
                    return;
                }

                if (selectedUser != null && !selectedUser.getPtUid().equals(uid)) {
                    loginSelectedUser();
                }
                UMengEventUtils.onEvent("app_settings_change_user");
            }
        }
    }

    private void loginSelectedUser() {
        // A new loading dialog is created for each attempt. The stored uid, auth code and token
        // are checked by LoginCheckProvider, and user-property change notices are turned off
        // before the request starts.
        isProcessing = true;
        loadingDialog = new CommonLoadingDialog(getActivity());
        LoginCheckProvider provider = new LoginCheckProvider();
        provider.setUid(selectedUser.getPtUid());
        provider.setAutoCode(selectedUser.getAuthCode());
        provider.setToken(selectedUser.getToken());
        UserCenterManager.setIsAllowNotifyUserPropertyChange(false);
        provider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                updateLoadingDialog(false);
            }

            @Override
            public void onSuccess() {
                try {
                    // Switch mode hands off to doAuthLogin. Otherwise the account is marked not
                    // first-login, flagged as coming from the account manager, and passed to
                    // onLoginSuccess, and uid moves to it. isProcessing stays set here;
                    // handleAction clears it.
                    if (isSwitchAccountMode) {
                        updateLoadingDialog(true);
                        doAuthLogin();
                    } else {
                        selectedUser.setFirstLogin(false);
                        UserCenterManager.getInstance().setLoginFromAccountManager(true);
                        UserCenterManager.getInstance().onLoginSuccess(selectedUser);
                        uid = selectedUser.getPtUid();
                        UMengEventUtils.onEvent("ad_site_cutover_users");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content, int errorCode, JSONObject requestJSONObject) {
                updateLoadingDialog(true);
                // Status 799 drops the stored account. On channel 1 it logs out if the account is
                // current and clears the SDK temp user; the database row is deleted and, on
                // success, removed from the list on the UI thread. For the M4399 platform the
                // username goes into the login history. The login page opens, with a toast if the
                // activity is alive. Any other status shows a failure tip.
                if (statusCode == 799) {
                    if (UserCenterManager.getInstance().getAuthChannel() == 1) {
                        if (selectedUser.getPtUid().equals(UserCenterManager.getPtUid())) {
                            UserCenterManager.getInstance().logout();
                        }
                        UserCenterManager.getInstance().clearSdkTempUser(getActivity());
                    }
                    accountDataProvider.deleteUser(selectedUser.getPtUid(), new ThreadCallback<Integer>() {
                        @Override
                        public void onCompleted(Integer integer) {
                            onDeleted(integer);
                        }

                        public void onDeleted(final Integer sucessNum) {
                            if (sucessNum > 0) {
                                PluginUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        accountDataProvider.getUsers().remove(selectedUser);
                                        accountAdapter.replaceAll(accountDataProvider.getUsers());
                                    }
                                });
                            }
                        }
                    });
                    if (LoginPlatform.codeOf(UserCenterManager.getLoginFrom()) == LoginPlatform.M4399) {
                        LoginHistoryManager.addLoginUserName(selectedUser.getUserName());
                    }
                    openLoginPage();
                    if(getActivity() != null && !ActivityStateUtils.isDestroy(getActivity())) {
                        ToastUtils.showToast(getActivity(), getString(R.string.account_invalid_tip));
                    }
                } else {
                    ToastUtils.showToast(getActivity(), HttpResultTipUtils.getFailureTip(getActivity(), error, statusCode, content));
                }
                isProcessing = false;
            }
        });
    }

    private void doAuthLogin(){
        // Each call owns its progress dialog, held in a field of the listener. Success dismisses
        // it and finishes the host; failure dismisses it and shows a tip. Both clear isProcessing.
        UserCenterManager.getInstance().doLoginAuth(getContext(), clientId, selectedUser, false, new ILoadPageEventListener() {
            CommonLoadingDialog progressDialog = null;
            @Override
            public void onBefore() {
                if(getActivity() != null && !getActivity().isFinishing()) {
                    progressDialog = new CommonLoadingDialog(getActivity());
                    progressDialog.show(R.string.loading_logining);
                }
            }

            @Override
            public void onSuccess() {
                if(getActivity() != null && !getActivity().isFinishing() && progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if(getContext() != null && !getContext().isFinishing()){
                    getContext().finish();
                }
                isProcessing = false;
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content, int errorCode, JSONObject requestJSONObject) {
                if(getActivity() != null && !getActivity().isFinishing() && progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                ToastUtils.showToast(getActivity(), HttpResultTipUtils.getFailureTip(getActivity(), error, statusCode, content));
                isProcessing = false;
            }
        });
    }

    private void openLoginPage() {
        // Does nothing while detached. It passes the auth channel, the switch-mode flag, and
        // game_key and channel from the launching intent, and names this class as the source.
        // REQUEST_CODE_LOGIN routes the result to onActivityResult.
        if (getActivity() != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_AUTH_TYPE_KEY", UserCenterManager.getInstance().getAuthChannel());
            bundle.putBoolean("EXTRA_AUTH_CHANGE_KEY", isSwitchAccountMode);
            Bundle extras = getActivity().getIntent().getExtras();
            bundle.putString("game_key", BundleUtils2.getString(extras,"game_key"));
            bundle.putString("channel", BundleUtils2.getString(extras,"channel"));
            bundle.putString("intent.extra.from.key", AccountsManagerFragment.this.getClass().getSimpleName());
            UserCenterManager.getInstance().openLogin(getContext(), bundle, REQUEST_CODE_LOGIN);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the onCreate registration so RxBus stops delivering tags to a destroyed fragment.
        if (RxBus.get().isRegistered(this)) {
            RxBus.get().unregister(this);
        }
    }

    /**
     * 切换账号Adapter
     */
    private class AccountAdapter extends RecyclerQuickAdapter<UserModel, RecyclerQuickViewHolder> {
        public AccountAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            // View type 0 is a stored account row and 1 is the add row; any other type yields
            // layout id 0.
            int res = 0;
            switch (viewType) {
                case 0:
                    res = R.layout.m4399_cell_acounts_manage_list;
                    break;
                case 1:
                    res = R.layout.m4399_cell_acounts_manage_add;
                    break;
            }
            return res;
        }

        @Override
        protected int getViewType(int position) {
            // A placeholder is recognised only by its empty ptUid, which maps it to type 1.
            return TextUtils.isEmpty(getData().get(position).getPtUid()) ? 1 : 0;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View view, int viewType) {
            // Same type mapping as the layouts; an unknown type returns a null holder.
            RecyclerQuickViewHolder holder = null;
            switch (viewType) {
                case 0:
                    holder = new SwitchAccountViewHolder(getContext(), view);
                    break;
                case 1:
                    holder = new EmptyViewHolder(getContext(), view);
                    break;
            }
            return holder;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int viewType, boolean isScrolling) {
            // Only account rows are bound; they get the edit flag and whether their ptUid matches
            // uid. The add row needs no data.
            switch (getItemViewType(position)) {
                case 0:
                    UserModel model = getData().get(viewType);
                    if (model != null) {
                        ((SwitchAccountViewHolder) holder).bindView(model, isEditingAccounts,model.getPtUid().equals(uid));
                    }
                    break;
            }
        }
    }
}
