/*
 * Filters a friend list handed in by the caller, keeping entries whose nick or remark contains the
 * key, and shows the matches with the key highlighted plus a footer that carries the key. When
 * nothing matches, an empty layout explains this and offers a button that opens the friend search
 * screen with the key. Callers use showList for each key and hideList to clear, and an RxBus
 * unfollow event removes that user from the current matches. Tapping a match opens a chat when the
 * activity was started for inviting or chatting, and otherwise opens the user's home page.
 */
package com.m4399.gamecenter.plugin.main.controllers.friend;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.user.UserFriendModel;
import com.m4399.gamecenter.plugin.main.viewholder.friend.FriendSearchNotFoundViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.friend.FriendViewHolder;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 好友列表(也用作列表搜索)
 */

public class FriendsSearchLocalFragment extends BaseFragment implements RecyclerQuickAdapter.OnItemClickListener<UserFriendModel> {

    private RecyclerView recyclerView;
    private FriendSearchResultAdapter resultAdapter;
    private FriendSearchNotFoundViewHolder footerHolder;
    /**
     * Matches from the last showList call; onFollowSuccess edits this list in place and re-renders
     * from it.
     */
    private ArrayList<UserFriendModel> results;
    private View emptyLayout;
    private TextView emptyTipView;
    /**
     * Last key passed to showList; the empty tip text and the search button both use it.
     */
    private String searchKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate until onDestroy, so unfollow events reach onFollowSuccess for
        // as long as the fragment exists.
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        if (resultAdapter != null) {
            resultAdapter.onDestroy();
            resultAdapter = null;
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_friends_search_local;
    }

    @Override
    protected void initView(ViewGroup viewGroup, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setBackgroundResource(R.color.windowBackground);
        // Hidden until showList receives a non-empty key.
        recyclerView.setVisibility(View.GONE);

        // The footer holder is attached after the matches, and showList gives it the key as the
        // nick to look for.
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_cell_friend_search_local_footer_view, recyclerView, false);
        footerHolder = new FriendSearchNotFoundViewHolder(getContext(), footerView);
        // recyclerView must be assigned before this first getResultAdapter call, because that call
        // creates the adapter around it.
        getResultAdapter().setFooterView(footerHolder);
        recyclerView.setAdapter(getResultAdapter());

        emptyLayout = mainView.findViewById(R.id.ll_empty);
        emptyTipView = (TextView) mainView.findViewById(R.id.tv_empty_tip);
        // The empty layout's button passes the key to the friend search screen under
        // "intent.extra.user.nick", which that screen reads to search at once, then hides the
        // keyboard.
        mainView.findViewById(R.id.btn_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.user.nick", searchKey);
                RouteManager.getInstance().openFriendsSearch(getContext(), bundle);
                KeyboardUtils.hideKeyboard(getActivity(), getActivity().getWindow().getDecorView());
            }
        });
        results = new ArrayList<>();

        // Any change in scroll state hides the keyboard so it does not cover the results.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                KeyboardUtils.hideKeyboard(getContext(), getActivity().getWindow().getDecorView());
            }
        });
    }

    public void showList(List<UserFriendModel> friendModels, String searchKey) {
        this.searchKey = searchKey;
        results.clear();
        // An empty key only resets the stored key and the results list; adapter contents and
        // visibility stay as they were, and hideList is what clears the screen.
        if (!TextUtils.isEmpty(searchKey)) {
            getResultAdapter().setKeyword(searchKey);
            recyclerView.setVisibility(View.VISIBLE);
            for (UserFriendModel userFriendModel : friendModels) {
                // Case-sensitive substring match on nick or remark: key "ab" matches nick "xaby"
                // but not "XAB".
                if (userFriendModel.getNick().contains(searchKey)
                        || userFriendModel.getRemark().contains(searchKey)) {
                    results.add(userFriendModel);
                }
            }
            if (results.isEmpty()) {
                showEmptyLayout();
            } else {
                getResultAdapter().replaceAll(results);
                footerHolder.setFoundNick(searchKey);
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    private void showEmptyLayout() {
        //搜索无匹配提示信息
        emptyTipView.setText(Html.fromHtml(getContext().getString(R.string.friend_search_no_found_emptyview, searchKey)));
        emptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    public void hideList() {
        results.clear();
        getResultAdapter().replaceAll(results);
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    @Subscribe(tags = {@Tag("tag.user.follow.success")})
    @Keep
    public void onFollowSuccess(Bundle bundle) {
        String userUid = bundle.getString("intent.extra.user.uid");
        boolean isFollow = bundle.getBoolean("intent.extra.is.follow");
        // Only unfollow events that carry a uid change the list; the first result whose ptuid
        // equals that uid is removed. For example, results [A, B] with B unfollowed leave [A] and
        // re-render, while removing the last match switches to the empty layout.
        if (!isFollow) {
            if (!TextUtils.isEmpty(userUid)) {
                for (Iterator<UserFriendModel> iterator = results.iterator(); iterator.hasNext(); ) {
                    UserFriendModel friendModel = iterator.next();
                    if (userUid.equals(friendModel.getPtUid())) {
                        iterator.remove();
                        break;
                    }
                }
                if (results.isEmpty()) {
                    showEmptyLayout();
                } else {
                    getResultAdapter().replaceAll(results);
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    private FriendSearchResultAdapter getResultAdapter() {
        if (resultAdapter == null) {
            resultAdapter = new FriendSearchResultAdapter(recyclerView);
            resultAdapter.setOnItemClickListener(this);
        }

        return resultAdapter;
    }

    @Override
    public void onItemClick(View view, UserFriendModel item, int position) {
        if (item != null) {
            KeyboardUtils.hideKeyboard(getActivity(), getActivity().getWindow().getDecorView());
            // The activity's own extras bundle is reused and extended, so everything the activity
            // was started with is passed on to the next page.
            Bundle bundle = getActivity().getIntent().getExtras();
            // Non-empty family invite content or chat type 1 means the screen was opened to choose
            // a chat partner, so the friend's nick and uid go to the chat page; otherwise the
            // friend's home page opens.
            if (!TextUtils.isEmpty(bundle.getString("intent.extra.family.invite.content")) ||
                    bundle.getInt("intent.extra.message.chat.type", 0) == 1) {
                bundle.putString("intent.extra.message.remark.name", item.getNick());
                bundle.putString("intent.extra.message.uid", item.getPtUid());
                bundle.putString("intent.extra.family.invite.content", bundle.getString("intent.extra.family.invite.content"));
                RouteManager.getInstance().openMessageChat(getContext(), bundle);
            } else {
                bundle.putString("intent.extra.goto.user.homepage.user.ptuid", item.getPtUid());
                bundle.putString("intent.extra.goto.user.homepage.username", item.getNick());
                RouteManager.getInstance().openUserHomePage(getContext(), bundle);
            }
        }
    }

    /**
     * Adapter with a single view type for friend cells; each row highlights the keyword that
     * showList set.
     */
    class FriendSearchResultAdapter extends RecyclerQuickAdapter {

        private String keyword;

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View parent, int viewType) {
            return createFriendViewHolder(parent, viewType);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder viewHolder, int position, int index, boolean isScrolling) {
            bindFriendViewHolder((FriendViewHolder) viewHolder, position, index, isScrolling);
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public FriendSearchResultAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_user_friend_list;
        }

        protected FriendViewHolder createFriendViewHolder(View parent, int viewType) {
            FriendViewHolder viewHolder = new FriendViewHolder(getContext(), parent);
            // Right padding is set to 0 on every cell this adapter creates.
            viewHolder.updatePaddingRight(0);
            return viewHolder;
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        protected void bindFriendViewHolder(FriendViewHolder viewHolder, int position, int index, boolean isScrolling) {
            UserFriendModel dataModel = (UserFriendModel) getData().get(index);
            viewHolder.bindView(dataModel);
            String nickStr;
            // 关键字按原文替换，避免被当作正则表达式解析
            if (TextUtils.isEmpty(dataModel.getRemark())) {
                // Without a remark only the nick is shown, with every occurrence of the keyword
                // wrapped in an orange font tag.
                String nickZhStr = dataModel.getNick().replace(keyword, "<font color=\"#ffa92d\">" + keyword + "</font>");
                nickStr = nickZhStr;
            } else {
                // With a remark, the highlighted remark comes first and the nick follows in gray
                // parentheses; the nick's replacement closes the gray span, opens an orange one
                // for the keyword, then reopens gray. Example: remark "Tom", nick "abc", key "b"
                // gives "Tom", then gray "(a", orange "b", gray "c)".
                String nickZhStr = dataModel.getNick().replace(keyword, "</font><font color=\"#ffa92d\">" + keyword + "</font><font color=\"#999999\">");
                String remarkStr = dataModel.getRemark().replace(keyword, "<font color=\"#ffa92d\">" + keyword + "</font>") + "<font color=\"#999999\">" + "(" + nickZhStr + ")" + "</font>";
                nickStr = remarkStr;
            }
            viewHolder.getNickTv().setText(Html.fromHtml(nickStr));

            // Every result row is set to the MORE_CELL type.
            viewHolder.setCellType(FriendViewHolder.MORE_CELL);
        }
    }
}
