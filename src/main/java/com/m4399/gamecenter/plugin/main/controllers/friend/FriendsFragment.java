/*
 * Shows the user's friends in lettered sections with an index bar, and switches to a list of
 * recommended users when there are no friends. The base class's data callbacks, onDataSetChanged
 * and onDataSetEmpty, move the RecyclerView between the friend adapter and the recommend adapter.
 * Group data comes from mDataProvider once it reports isDataLoaded, and from mLocalDataProvider
 * before that. RxBus events for recent contacts, starring, remarks, follows and shares change the
 * provider's group map in place, push it back into the adapter and sometimes rewrite the friends
 * cache. A toolbar SearchBar opens a child fragment that filters the same friend list on every
 * keystroke.
 */
package com.m4399.gamecenter.plugin.main.controllers.friend;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserFriendPinyinComparator;
import com.m4399.gamecenter.plugin.main.models.user.UserFriendModel;
import com.m4399.gamecenter.plugin.main.models.user.UserRecommendModel;
import com.m4399.gamecenter.plugin.main.friend.FriendsCacheProvider;
import com.m4399.gamecenter.plugin.main.friend.UserRecommendProvider;
import com.m4399.gamecenter.plugin.main.viewholder.friend.FriendActionsViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.friend.FriendViewHolder;
import com.m4399.gamecenter.plugin.main.views.friends.SearchBar;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickSectionAdapter;
import com.m4399.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * One instance handles several roles: it watches the search text, takes clicks on the search
 * button and the search container, takes item clicks from both adapters, and takes long presses on
 * friend rows.
 */
public class FriendsFragment extends BaseFriendsFragment implements TextWatcher, View.OnClickListener, RecyclerQuickAdapter.OnItemClickListener<UserFriendModel>, RecyclerQuickSectionAdapter.OnItemClickListener<UserFriendModel>, RecyclerQuickSectionAdapter.OnLongClickListener<FriendViewHolder, UserFriendModel> {

    /**
     * Created on first use in getAdapter and released and set to null in onDestroy.
     */
    private FriendListAdapter friendsAdapter;
    /**
     * Built on the first empty data set and reused on every later one; null again after onDestroy.
     */
    private UserRecommendAdapter recommendAdapter;

    private FrameLayout searchContainer;
    private SearchBar searchBar;

    /**
     * Set by the recent-contacts event and read once in onResume, so the rebuild waits until the
     * screen is shown again.
     */
    private boolean needRefresh = false;

    /**
     * Stays null until the search button is first tapped; the text watcher and the remark handler
     * both call into it.
     */
    private FriendsSearchLocalFragment localSearchFragment;

    @Override
    protected int getPullMode() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the @Subscribe methods below receive events; onDestroy unregisters to
        // match.
        RxBus.get().register(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_friends_list;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        super.initView(container, savedInstanceState);

        // Rows scrolled off screen are not held in the view cache, so each returning row is
        // rebound from the adapter's current data.
        mRecyclerView.setItemViewCacheSize(0);

        searchContainer = (FrameLayout) mainView.findViewById(R.id.layout_fragment);
        // A tap on the container around the search results acts like the back key.
        searchContainer.setOnClickListener(this);
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        searchBar = new SearchBar(getActivity());
        searchBar.getSearchEt().addTextChangedListener(this);
        searchBar.getSearchBtn().setOnClickListener(this);

        // The button stays disabled until onDataSetEmpty or onDataSetChanged enables it, so search
        // cannot open before a data callback has run.
        searchBar.getSearchBtn().setEnabled(false);

        getToolBar().addView(searchBar);
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            needRefresh = false;
            // The provider rebuilds its recent-contacts group, and replaceAll then pushes the full
            // group map into the adapter.
            mDataProvider.onRefreshRecent();
            friendsAdapter.replaceAll(mDataProvider.getFriendGroups());
        }
    }

    @Override
    protected RecyclerQuickSectionAdapter getAdapter() {
        if (friendsAdapter == null) {
            // Lazy creation means the adapter exists only after the base class first asks for it;
            // event handlers below dereference friendsAdapter directly.
            friendsAdapter = new FriendListAdapter(mRecyclerView);
        }
        return friendsAdapter;
    }

    @Override
    protected void onDataSetEmpty() {
        // The recommend list has no letter sections, so the index bar is hidden.
        mLetterSeekBar.setVisibility(View.GONE);
        showRecommendFriends();
        searchBar.getSearchBtn().setEnabled(true);
    }

    @Override
    protected void onDataSetChanged() {
        showFriendList();
        searchBar.getSearchBtn().setEnabled(true);
    }

    private void showFriendList() {
        // A header is inflated on every call but attached only when the adapter has none yet, so
        // the adapter keeps its first header.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_cell_friend_list_header_view, mRecyclerView, false);
        if (getAdapter().getHeaderViewHolder() == null) {
            FriendActionsViewHolder headerViewHolder = new FriendActionsViewHolder(getContext(), headerView);
            getAdapter().setHeaderView(headerViewHolder);
        }
        getAdapter().setOnItemClickListener(this);
        getAdapter().setOnLongClickListener(this);
        // Before the provider has loaded, the adapter and its contents are left unchanged; only
        // the letter keys are refreshed, from local data.
        if (mDataProvider.isDataLoaded()) {
            friendsAdapter.replaceAll(mDataProvider.getFriendGroups());
            mRecyclerView.setAdapter(friendsAdapter);
        }
        setLetterBarKeys();
    }

    public void setLetterBarKeys() {
        // The listener runs after each layout pass. If the last item is already visible, the whole
        // list fits and the index bar is hidden. For example, with 5 items and the last visible
        // position at 4, which equals 5 - 1, the bar is turned off.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int lastVisiblePos = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
                        if (lastVisiblePos == mRecyclerView.getAdapter().getItemCount() - 1) {
                            mLetterSeekBar.setVisibility(View.GONE);
                            friendsAdapter.setShowLetterBar(false);
                        } else {
                            friendsAdapter.setShowLetterBar(true);
                        }

                        // The position is read again because the adapter's letter-bar flag has
                        // just changed.
                        lastVisiblePos = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();

                        // The listener removes itself only once layout has produced a visible row
                        // (position 0 or more), so it keeps checking on later layouts while the
                        // list is still empty.
                        if (lastVisiblePos >= 0) {
                            friendsAdapter.notifyDataSetChanged();
                            mRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                    }
                });

        // Keys follow the group map's own iteration order; the source is the same one
        // showFriendList uses.
        List<String> linkeds = new ArrayList<>();
        if (mDataProvider.isDataLoaded()) {
            linkeds.addAll(mDataProvider.getFriendGroups().keySet());
        } else {
            linkeds.addAll(mLocalDataProvider.getDatasMap().keySet());
        }

        // The starred (星标好友) and recent (最近联系) sections are not letter groups, so they are removed
        // from the index.
        linkeds.remove("星标好友");
        linkeds.remove("最近联系");
        String[] keys = new String[linkeds.size()];
        linkeds.toArray(keys);
        mLetterSeekBar.setKeys(keys);
        mLetterSeekBar.setVisibility(View.VISIBLE);
    }

    private void showRecommendFriends() {
        if (recommendAdapter == null) {
            recommendAdapter = new UserRecommendAdapter(mRecyclerView);
            recommendAdapter.setAttentionEventId("ad_recommend_friends_attention");

            View recommendView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_cell_friend_list_recommend_header_view, mRecyclerView, false);
            FriendActionsViewHolder recommendViewHolder = new FriendActionsViewHolder(getContext(), recommendView);
            recommendViewHolder.setText((TextView) recommendViewHolder.itemView.findViewById(R.id.tv_title), R.string.friend_recommend_title);
            recommendViewHolder.setText((TextView) recommendViewHolder.itemView.findViewById(R.id.tv_tip), R.string.friend_recommend_tip);
            recommendAdapter.setHeaderView(recommendViewHolder);
            recommendAdapter.setOnItemClickListener(this);

        }
        // Recommendations are fetched again each time the empty state is shown, even when the
        // adapter is reused.
        mRecyclerView.setAdapter(recommendAdapter);
        final UserRecommendProvider provider = new UserRecommendProvider();
        provider.loadData(new ILoadPageEventListener() {

            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                // The fragment may be detached, or destroyed with its adapter set to null, by the
                // time the callback arrives.
                if (recommendAdapter != null && getActivity() != null) {
                    recommendAdapter.replaceAll(provider.getUsers());
                    // The recommend title row appears only after users have loaded.
                    recommendAdapter.getHeaderViewHolder().itemView.findViewById(R.id.v_recommend_title).setVisibility(View.VISIBLE);
                    if (getPtrFrameLayout() != null) {
                        getPtrFrameLayout().refreshComplete();
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, int errorCode,
                                  String content, int id, JSONObject _originJson) {
                // The pull-to-refresh indicator is stopped on failure as well as on success.
                if (getPtrFrameLayout() != null) {
                    getPtrFrameLayout().refreshComplete();
                }
            }
        });
    }

    @Subscribe(tags = {@Tag("tag.refresh.recent")})
    @Keep
    public void refreshRecent(String... spUids) {
        // Only a flag is set; onResume does the rebuild.
        needRefresh = true;
    }

    @Subscribe(tags = {@Tag("tag.friend.star.success")})
    @Keep
    public void onStarSuccess(Bundle bundle) {
        String ptUid = bundle.getString("intent.extra.user.uid");
        int isStar = bundle.getInt("intent.extra.is.star");
        UserFriendModel temp = null;
        // A value of 1 means starred; any other value is handled as unstarred.
        if (isStar == 1) {//加星
            UMengEventUtils.onEvent("friend_list_sign_star");
        } else {//取消加星
            UMengEventUtils.onEvent("friend_list_erase_star");
        }
        // The analytics event is logged even when no uid came with the event.
        if (TextUtils.isEmpty(ptUid)) {
            return;
        }
        // Every entry for this uid in every group gets the new flag, because a friend can appear
        // in a letter group as well as in the starred or recent group; temp ends as the last match
        // found.
        for (String key : mDataProvider.getFriendGroups().keySet()) {
            List<UserFriendModel> datas = mDataProvider.getFriendGroups().get(key);
            for (UserFriendModel data : datas) {
                if (ptUid.equals(data.getPtUid())) {
                    data.setStarFriend((isStar == 1) ? true : false);
                    temp = data;
                }
            }
        }
        if (temp != null) {
            if (mDataProvider.getFriendGroups().get("星标好友") != null) {
                List<UserFriendModel> starTemp = mDataProvider.getFriendGroups().get("星标好友");
                // A friend is added only when absent, and the group is then re-sorted with the
                // pinyin comparator. On unstar, a group left empty is dropped so its section
                // disappears.
                if (isStar == 1 && !starTemp.contains(temp)) {
                    starTemp.add(temp);
                    Collections.sort(starTemp, new UserFriendPinyinComparator());
                } else if (isStar != 1 && starTemp.contains(temp)) {
                    starTemp.remove(temp);
                    if (starTemp.size() == 0) {
                        mDataProvider.getFriendGroups().remove("星标好友");
                    }
                }

            } else {
                // A new starred group is created only when starring; an unstar with no group
                // changes nothing further.
                if (isStar == 1) {
                    ArrayList<UserFriendModel> models = new ArrayList<>();
                    models.add(temp);
                    mDataProvider.getFriendGroups().put("星标好友", models);
                    // The provider's separate starred list is pointed at the same new list object.
                    mDataProvider.setStarFriendDatas(models);
                }
            }
            friendsAdapter.replaceAll(mDataProvider.getFriendGroups());
            // The cache is rewritten when there are more than 100 friends, or when loading is
            // unfinished and the adapter has rows. For example, 80 friends with loading finished
            // gives no cache write.
            if (mDataProvider.getFriendsCount() > 100 || (mLoadFinished == false && friendsAdapter.getData().size() > 0)) {
                new FriendsCacheProvider().saveFriendsCache(mType, mDataProvider.getFriendGroups());
            }
        }
    }

    @Subscribe(tags = {@Tag("tag.friend.remark.change.success")})
    @Keep
    public void onRemarkModifySuccess(Bundle bundle) {
        // Events that arrive before any friend data exists are ignored.
        if (mDataProvider == null || friendsAdapter == null || mDataProvider.isEmpty()) {
            return;
        }

        String ptUid = bundle.getString("intent.extra.user.uid");
        String remark = bundle.getString("intent.extra.user.remark");

        mDataProvider.onRemarkChange(ptUid, remark);

        friendsAdapter.replaceAll(mDataProvider.getFriendGroups());
        if (mDataProvider.getFriendsCount() > 100) {
            new FriendsCacheProvider().saveFriendsCache(mType, mDataProvider.getFriendGroups());
        } else if (!mLoadFinished && null != friendsAdapter && friendsAdapter.getData().size() > 0) {
            // In this branch the cache is written from the adapter's data rather than from the
            // provider's groups.
            new FriendsCacheProvider().saveFriendsCache(mType, friendsAdapter.getData());
        }
        // The letter keys are recomputed after the regroup.
        setLetterBarKeys();

        // An open search is run again so its results show the new remark.
        String key = searchBar.getSearchEt().getText().toString();
        if (!TextUtils.isEmpty(key)) {
            List<UserFriendModel> models = mDataProvider.isDataLoaded() ? mDataProvider.getFriendDatas() : mLocalDataProvider.getDatasList();
            localSearchFragment.showList(models, key);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (friendsAdapter != null) {
            // Both adapters are released and set to null; the recommend load callback checks for
            // null before touching its adapter.
            friendsAdapter.onDestroy();
            friendsAdapter = null;
        }
        if (recommendAdapter != null) {
            recommendAdapter.onDestroy();
            recommendAdapter = null;
        }
        RxBus.get().unregister(this);
    }

    @Override
    public void onItemClick(View view, UserFriendModel model, int position) {
        if (model == null) {
            return;
        }
        KeyboardUtils.hideKeyboard(getActivity(), searchBar.getSearchEt());
        Bundle bundle = getActivity().getIntent().getExtras();
        // && binds tighter than ||, so the homepage opens when there is no invite content and the
        // chat type is not 1, or whenever the recommend list is showing. Otherwise a chat is
        // opened.
        if (TextUtils.isEmpty(bundle.getString("intent.extra.family.invite.content"))
                && bundle.getInt("intent.extra.message.chat.type", 0) != 1
                || !(mRecyclerView.getAdapter() instanceof FriendListAdapter)) {
            bundle.putString("intent.extra.goto.user.homepage.user.ptuid", model.getPtUid());
            bundle.putString("intent.extra.goto.user.homepage.username", model.getNick());
            RouteManager.getInstance().openUserHomePage(getContext(), bundle);

            if (mRecyclerView.getAdapter() instanceof FriendListAdapter) {
                String cityType;
                if (model.isSameCity()) {
                    cityType = "同城好友";
                } else {
                    cityType = "非同城好友";
                }

                Map<String, List<UserFriendModel>> friendGroups = mDataProvider.getFriendGroups();
                List<UserFriendModel> list1 = friendGroups.get("星标好友");
                int size1 = list1 != null ? list1.size() : 0;
                List<UserFriendModel> list2 = friendGroups.get("最近联系");
                int size2 = list2 != null ? list2.size() : 0;
                // Each non-empty section adds 1 for its header row. For example, with 3 starred
                // and 2 recent friends, size1 = 4 and size2 = 3. Position 5 falls in the recent
                // range (above 4, up to 7) and logs recent index 5 - 4 - 1 = 0. Position 8 counts
                // as another friend.
                size1 = size1 != 0 ? size1 + 1 : size1;
                size2 = size2 != 0 ? size2 + 1 : size2;

                if (position > size1 + size2) {
                    //其他联系人
                    UMengEventUtils.onEvent("friend_list_item_click", "其他好友 " + cityType);
                } else if (position > size1) {
                    //最近联系人
                    UMengEventUtils.onEvent("friend_list_item_click", "最近联系好友 " + cityType);
                    UMengEventUtils.onEvent("friend_list_item_recent_click", (position - size1 - 1) + "");
                } else {
                    //星标好友
                    UMengEventUtils.onEvent("friend_list_item_click", "星标好友 " + cityType);
                }
            } else if (mRecyclerView.getAdapter() instanceof UserRecommendAdapter) {
                // The item is cast to UserRecommendModel to read its type. Codes 1 to 8 map to
                // analytics labels, and any other code is logged as 未知.
                int type = ((UserRecommendModel) model).getType();
                String typeStr;
                switch (type) {
                    case 1:
                        typeStr = "小编推荐";
                        break;
                    case 2:
                        typeStr = "同城";
                        break;
                    case 3:
                        typeStr = "新用户";
                        break;
                    case 4:
                        typeStr = "爱好标签";
                        break;
                    case 5:
                        typeStr = "动态达人";
                        break;
                    case 6:
                        typeStr = "社交活跃";
                        break;
                    case 7:
                        typeStr = "游戏活跃";
                        break;
                    case 8:
                        typeStr = "相同家族";
                        break;
                    default:
                        typeStr = "未知";
                        break;
                }

                UMengEventUtils.onEvent("ad_recommend_friends_list", typeStr + " 好友列表页面");
            }
        } else {
            // On the chat path the invite content is passed through to the chat screen.
            bundle.putString("intent.extra.message.remark.name", model.getNick());
            bundle.putString("intent.extra.message.uid", model.getPtUid());
            bundle.putString("intent.extra.family.invite.content", bundle.getString("intent.extra.family.invite.content"));
            RouteManager.getInstance().openMessageChat(getContext(), bundle);
        }
    }

    @Override
    public boolean onLongClick(FriendViewHolder friendViewHolder, UserFriendModel userFriendModel, int i) {
        // 长按item的时候出现更多的按钮
        friendViewHolder.onClick(friendViewHolder.getMoreBtn());

        UMengEventUtils.onEvent("friend_list_long_press", "长按弹出");

        // Returning true consumes the long press.
        return true;
    }

    @Subscribe(tags = {@Tag("tag.share.private.msg.finished")})
    @Keep
    public void onSharePrivateMsgFinished(String shareResult) {
        // The activity closes only in chat-type-1 mode; other uses of this screen stay open after
        // a share.
        if (getContext().getIntent().getExtras().getInt("intent.extra.message.chat.type", 0) == 1) {
            getActivity().finish();
        }
    }

    @Subscribe(tags = {@Tag("tag.user.follow.success")})
    @Keep
    public void onFollowSuccess(Bundle bundle) {
        String ptUid = bundle.getString("intent.extra.user.uid");
        boolean isFollow = bundle.getBoolean("intent.extra.is.follow");
        if (isFollow) {
            // A follow made while this screen is in front is ignored; the list reloads only when
            // the follow happened elsewhere.
            if (getActivity() == BaseApplication.getApplication().getCurrentActivity()) {
                return;
            }
            onReloadData();
        } else {
            if (TextUtils.isEmpty(ptUid)) {
                return;
            }

            // Work continues only when the provider actually removed the uid.
            if (mDataProvider.onRemove(ptUid)) {
                friendsAdapter.replaceAll(mDataProvider.getFriendGroups());
                if (mDataProvider.getFriendGroups().isEmpty()) {
                    // If the last friend was unfollowed, the screen switches to recommendations.
                    onDataSetEmpty();
                } else {
                    setLetterBarKeys();
                }
                if (mDataProvider.getFriendsCount() > 100 || (mLoadFinished == false && friendsAdapter.getData().size() > 0)) {
                    new FriendsCacheProvider().saveFriendsCache(mType, mDataProvider.getFriendGroups());
                } else if (!mLoadFinished && friendsAdapter != null && friendsAdapter.getData().size() > 0) {
                    new FriendsCacheProvider().saveFriendsCache(mType, friendsAdapter.getData());
                }
                // The toast shows only after a real removal.
                ToastUtils.showToast(getActivity(), R.string.friend_cancel_attention);
            }

        }
    }

    public void onBackPressed() {
        if (getContext() != null) {
            // The first back press closes an open search; the next one finishes the activity.
            if (searchBar.isSearching()) {
                // Clearing the text fires onTextChanged, which hides the result list.
                searchBar.getSearchEt().setText("");
                searchBar.hideSearchEt();
                searchContainer.setVisibility(View.GONE);
            } else {
                getContext().finish();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Whitespace-only input counts as empty.
        if (TextUtils.isEmpty(charSequence.toString().trim())) {
            localSearchFragment.hideList();
            searchBar.getClearBtn().setVisibility(View.GONE);
            // With no query, a tap on the container closes the search; while a query is active the
            // container is disabled so its taps do nothing.
            searchContainer.setEnabled(true);
        } else {
            // The filter source is the provider's list once loaded, and the local list before
            // that.
            List<UserFriendModel> models = mDataProvider.isDataLoaded() ? mDataProvider.getFriendDatas() : mLocalDataProvider.getDatasList();
            localSearchFragment.showList(models, charSequence.toString());
            searchBar.getClearBtn().setVisibility(View.VISIBLE);
            searchContainer.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onClick(View view) {
        if (view == searchBar.getSearchBtn()) {
            searchBar.showSearchEt();
            searchContainer.setVisibility(View.VISIBLE);
            // The search fragment is created once and placed in the container; later taps only
            // show the container again.
            if (localSearchFragment == null) {
                localSearchFragment = new FriendsSearchLocalFragment();
                // commitAllowingStateLoss lets the transaction go through even after the host's
                // state has been saved.
                getChildFragmentManager().beginTransaction().replace(R.id.layout_fragment, localSearchFragment, "").commitAllowingStateLoss();
            }
            UMengEventUtils.onEvent("friend_list_search_friends");
        } else if (view == searchContainer) {
            onBackPressed();
        }
    }
}
