/*
 * Runs the add-friend search screen: a search bar inflated into the toolbar feeds doSearch, which
 * puts the trimmed keyword into a FriendSearchProvider and reloads the pull-to-refresh list.
 * Results come back through onDataSetChanged, which fills UserInfoAdapter and shows either the
 * list or a custom no-result view, while hiding the recommendation child fragment and the hobby
 * prompt. Back undoes these steps one at a time: it closes the hobby popup, or returns from
 * results to recommendations, or finishes the activity. A nick in the starting bundle skips
 * recommendations and searches at once, and a persisted preference decides whether the hobby
 * prompt is inflated at all.
 */
package com.m4399.gamecenter.plugin.main.controllers.friend;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.config.Config;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.friend.FriendSearchProvider;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.user.HobbyModel;
import com.m4399.gamecenter.plugin.main.models.user.UserFriendModel;
import com.m4399.gamecenter.plugin.main.views.user.HobbyTagsPopup;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.EmptyView;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 好友添加，查找
 */

public class FriendsSearchFragment extends PullToRefreshRecyclerFragment
        implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, RecyclerQuickAdapter.OnItemClickListener {

    /**
     * Tag under which the recommendation child fragment is placed in fl_recommend; its value is
     * the recommend fragment's simple class name.
     */
    private static final String TAG = FriendsSearchRecommendFragment.class.getSimpleName();

    private FriendSearchProvider dataProvider;
    private UserInfoAdapter userInfoAdapter;
    private ImageButton qrScanButton;
    private EditText searchEditText;
    private ImageButton searchButton;
    private ImageButton clearButton;
    private CommonLoadingDialog loadingDialog;
    private EmptyView noFriendsEmptyView;
    private View recommendLayout;
    private FriendsSearchRecommendFragment recommendFragment;
    private HobbyTagsPopup hobbyDialog;
    private View hobbyBottomView;
    /**
     * Nick read in initData; when non-empty the screen skips recommendations, searches at once,
     * and back closes the page instead of returning to recommendations.
     */
    private String initialNick;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_friend_search;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        dataProvider = new FriendSearchProvider();
        dataProvider.setDataLoaded();
        // This is the same key FriendsSearchLocalFragment fills when it opens this screen from its
        // empty-result button.
        initialNick = savedInstanceState.getString("intent.extra.user.nick");
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.title_friend_search);
        // The search bar layout is inflated straight into the toolbar, so its buttons and EditText
        // are looked up on the toolbar rather than on mainView.
        View.inflate(getContext(), R.layout.m4399_view_search_bar, getToolBar());
        searchButton = (ImageButton) getToolBar().findViewById(R.id.ib_do_search);
        searchEditText = (EditText) getToolBar().findViewById(R.id.et_search_content);
        searchEditText.setHint(R.string.hint_friend_search);
        searchEditText.setOnEditorActionListener(this);
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        qrScanButton = (ImageButton) getToolBar().findViewById(R.id.ib_qr_scan);
        qrScanButton.setOnClickListener(this);
        clearButton = (ImageButton) getToolBar().findViewById(R.id.ib_clear_content);
        clearButton.setOnClickListener(this);
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (!TextUtils.isEmpty(initialNick)) {
            searchEditText.setText(initialNick);
            doSearch();
        }
    }

    public void onBackPressed() {
        //添加好友页面存在弹窗则关闭弹窗;列表页为推荐时返回关闭页面，查询时返回推荐列表
        if (getContext() != null) {
            // While a popup is still running its dismiss, back does nothing, so a quick second
            // press does not also leave the results or close the page.
            if (hobbyDialog != null && hobbyDialog.isDismissing()) {
                return;
            }
            if (hobbyDialog != null && hobbyDialog.isShowing()) {
                hobbyDialog.dismiss();
            } else if (recommendLayout.getVisibility() != View.VISIBLE && TextUtils.isEmpty(initialNick)) {
                setHobbyBottomViewVisible(true);
                recommendLayout.setVisibility(View.VISIBLE);
                dataProvider.clearAllData();
                userInfoAdapter.replaceAll(dataProvider.getFriendModels());
                removeNoFriendsEmptyView();
                onDetachLoadingView();
            } else {
                // Either recommendations are already on screen or the screen was opened with a
                // nick, so back ends the activity.
                getContext().finish();
            }
        }
    }

    @Override
    protected void initView(ViewGroup rootContainer, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        //添加好友页底部兴趣云
        setupHobbyBottomView();

        recommendLayout = mainView.findViewById(R.id.fl_recommend);
        // Reads searchEditText, which initToolBar assigns, so the toolbar must be set up before
        // this view is built.
        if (!TextUtils.isEmpty(initialNick)) {
            searchEditText.setText(initialNick);
            doSearch();
            recommendLayout.setVisibility(View.GONE);
            setHobbyBottomViewVisible(false);
        } else {
            // 默认显示推荐列表
            recommendFragment = new FriendsSearchRecommendFragment();
            // The recommend fragment is given the toolbar's EditText so both work on the same
            // search input.
            recommendFragment.setEditText(searchEditText);
            getChildFragmentManager().beginTransaction().replace(R.id.fl_recommend, recommendFragment, TAG).commitAllowingStateLoss();
            setHobbyBottomViewVisible(true);
        }
    }

    private void setupHobbyBottomView() {
        // The stub is inflated only while the preference is false; once the user has confirmed
        // closing the prompt, hobbyBottomView stays null on later visits and every visibility call
        // does nothing.
        boolean isClickParent = (boolean) Config.getValue(PrefKey.FRIEND_SEARCH_HOBBY_SETTING_CLICK);
        if (!isClickParent) {
            hobbyBottomView = ((ViewStub) mainView.findViewById(R.id.vs_friend_search_bottom)).inflate();
            hobbyBottomView.findViewById(R.id.ib_close).setOnClickListener(this);
            hobbyBottomView.findViewById(R.id.tv_set_hobby).setOnClickListener(this);
        }
    }

    private void setHobbyBottomViewVisible(boolean isUserVisible) {
        if (hobbyBottomView != null) {
            // The preference is read again because the close dialog can set it during this
            // session; once it is true the view stays hidden whatever the caller asks for.
            boolean isClickParent = (boolean) Config.getValue(PrefKey.FRIEND_SEARCH_HOBBY_SETTING_CLICK);
            if (isClickParent) {
                hobbyBottomView.setVisibility(View.GONE);
            } else {
                hobbyBottomView.setVisibility(isUserVisible ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // Created once on first request and reused; onDestroy releases it and sets the field back
        // to null.
        if (userInfoAdapter == null) {
            userInfoAdapter = new UserInfoAdapter(recyclerView);
            userInfoAdapter.setOnItemClickListener(this);
        }
        return userInfoAdapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        if (userInfoAdapter != null && dataProvider != null) {
            // Each data change swaps the whole list for the provider's current models, then picks
            // the empty view or the list, and hides recommendations and the hobby prompt because a
            // search result, even an empty one, now fills the screen.
            userInfoAdapter.replaceAll(dataProvider.getFriendModels());

            if (dataProvider.getFriendModels().size() == 0) {
                showNoFriendsEmptyView();
            } else {
                removeNoFriendsEmptyView();
            }

            setHobbyBottomViewVisible(false);
            recommendLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDataSetEmpty() {
        super.onDataSetEmpty();
        // Sending the empty case through onDataSetChanged means a search with no matches clears
        // the previous rows and shows the no-result view.
        onDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (userInfoAdapter != null) {
            userInfoAdapter.onDestroy();
            userInfoAdapter = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_search_content:
                UMengEventUtils.onEvent("friend_list_add_friends");
                break;
            case R.id.ib_do_search:
                doSearch();
                break;
            case R.id.ib_clear_content:
                // Setting empty text also fires onTextChanged, which swaps the same two buttons.
                searchEditText.setText("");
                v.setVisibility(View.GONE);
                qrScanButton.setVisibility(View.VISIBLE);
                break;
            case R.id.ib_qr_scan:
                RouteManager.getInstance().openQrCodeScan(getContext(), null, -1);
                break;
            case R.id.tv_set_hobby:
                showHobbyTagsPopup();
                UMengEventUtils.onEvent("ad_recommend_friends");
                break;
            case R.id.ib_close:
                // Closing the hobby prompt needs confirmation; only the right button persists the
                // flag and hides the view, while the left one just cancels.
                MessageDialog dialog = new MessageDialog(getContext());
                dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
                dialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
                    @Override
                    public DialogResult onLeftBtnClick() {
                        return DialogResult.Cancel;
                    }

                    @Override
                    public DialogResult onRightBtnClick() {
                        // Persisting the flag stops setupHobbyBottomView from inflating the prompt
                        // on later visits.
                        Config.setValue(PrefKey.FRIEND_SEARCH_HOBBY_SETTING_CLICK, true);
                        hobbyBottomView.setVisibility(View.GONE);
                        return DialogResult.OK;
                    }
                });
                dialog.show("", getString(R.string.friend_close_hobby_view_dialog_text), getString(R.string.cancel), getString(R.string.confirm));
                break;
            default:
                break;
        }
    }

    private void showHobbyTagsPopup() {
        if (getContext() != null) {
            // A popup already showing is left alone; otherwise the single popup instance is
            // created on first use and reused after that.
            if (hobbyDialog != null && hobbyDialog.isShowing()) {
                return;
            }
            if (hobbyDialog == null) {
                hobbyDialog = new HobbyTagsPopup(getActivity(), mainView);
            }
            // The listener is set again on every show; a success with at least one tag stores the
            // tags, then refreshes whichever list is on screen.
            hobbyDialog.setActionListener(new HobbyTagsPopup.OnHobbyTagsSetListener() {
                @Override
                public void onSetTagsSuccess(ArrayList<HobbyModel> hobbyModels) {
                    if (hobbyModels != null && !hobbyModels.isEmpty()) {
                        UserCenterManager.setUserTag(hobbyModels);
                        //设置兴趣标签后，显示可能认识的人列表
                        if (recommendLayout.isShown()) {
                            recommendFragment.onRefresh();
                        } else {
                            // Search results are reloaded only when a search key has already been
                            // set.
                            if (dataProvider != null && !TextUtils.isEmpty(dataProvider.getSearchKey())) {
                                onPageReload();
                            }
                        }
                    }
                }
            });
            hobbyDialog.showAtLocation();
        }
    }

    private void doSearch() {
        // Input is trimmed, so "  " counts as empty and only shows a toast; any other text becomes
        // the provider's key and triggers a reload.
        String inputStr = searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(inputStr)) {
            ToastUtils.showToast(getContext(), R.string.toast_is_search_null);
        } else {
            dataProvider.setSearchKey(inputStr);
            onReloadData();
            //加载更多时不显示加载弹窗
            if (loadingDialog == null) {
                loadingDialog = new CommonLoadingDialog(getContext());
            }
            if (!isLoadingMore()) {
                loadingDialog.show();
            }
        }
    }

    @Override
    protected EmptyView onCreateEmptyView() {
        // No default empty view; empty results use the view built in showNoFriendsEmptyView.
        return null;
    }

    private void showNoFriendsEmptyView() {
        // The empty view is built once and detached from any earlier parent before being added
        // again, so repeated empty results never add it twice; it goes in at index 1 of the root,
        // which therefore has to be a LinearLayout.
        if (noFriendsEmptyView == null) {
            noFriendsEmptyView = new EmptyView(getContext()).setEmptyTip(R.string.tip_no_friends_data).setEmptyBtnVisiable(View.GONE);
        }
        if (noFriendsEmptyView.getParent() != null) {
            ((ViewGroup) (noFriendsEmptyView.getParent())).removeView(noFriendsEmptyView);
        }
        ((LinearLayout) mainView).addView(noFriendsEmptyView, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void removeNoFriendsEmptyView() {
        if (noFriendsEmptyView != null && noFriendsEmptyView.getParent() != null) {
            ((ViewGroup) (noFriendsEmptyView.getParent())).removeView(noFriendsEmptyView);
        }
    }

    @Override
    public void onBefore() {
        super.onBefore();
        // Any attached loading view is removed as each request starts.
        onDetachLoadingView();
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        // Null when no search has created the dialog yet, so the dismiss is skipped.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onFailure(Throwable error, int strResId, String content, int code, JSONObject data) {
        super.onFailure(error, strResId, content, code, data);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // A failed request hides recommendations and the hobby prompt and re-attaches mLoadingView
        // through addCustomView.
        recommendLayout.setVisibility(View.GONE);
        setHobbyBottomViewVisible(false);
        addCustomView(mLoadingView);
    }

    @Override
    public void onItemClick(View view, Object item, int position) {
        // The tapped item is cast to UserFriendModel, and only its ptuid is passed to the home
        // page.
        UserFriendModel dataModel = (UserFriendModel) item;
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", dataModel.getPtUid());
        RouteManager.getInstance().openUserHomePage(getContext(), bundle);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME search actions can arrive with a null event and hardware Enter arrives with one;
        // either runs the search, and returning true marks the action as handled.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            doSearch();
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear and QR scan buttons take turns: empty text shows QR scan, any text shows
        // clear.
        if (TextUtils.isEmpty(s)) {
            clearButton.setVisibility(View.GONE);
            qrScanButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
            qrScanButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {


    }
}
