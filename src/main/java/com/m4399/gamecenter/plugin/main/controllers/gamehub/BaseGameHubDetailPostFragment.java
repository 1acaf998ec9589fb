/*
 * Shows a hub's posts as a pull-to-refresh list loaded through a ForumDetailProvider, optionally
 * topped by a header view of pinned posts, and opens the post detail screen when a row or a pinned
 * item is tapped. After each load, onDataSetChanged rebuilds a map from post id to list index,
 * fills or hides the pinned header, and passes the admin flag and recommended ids to the adapter
 * before it replaces the rows. Deletion starts with a confirm dialog in onDeleteClick and is
 * handed to RouteManager. The onDeletePostBefore, Success and Fail callbacks show and dismiss a
 * loading dialog, and a successful delete removes the row through the id map. Subclasses change
 * the behaviour by overriding the four boolean hooks.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.DialogResult;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.models.ServerModel;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.providers.gamehub.ForumDetailProvider;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubDetailAllPostsModel;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubPostModel;
import com.m4399.gamecenter.plugin.main.viewholder.gamehub.GameHubPostHolder;
import com.m4399.gamecenter.plugin.main.viewholder.gamehub.PlaceholderViewHolder;
import com.m4399.gamecenter.plugin.main.views.gamehub.GameHubDetailTopPostView;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.EmptyView;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Two click interfaces are implemented: the AdapterView one receives taps on the pinned header's
 * items, and the RecyclerQuickAdapter one receives taps on list rows; DeleteClickListener receives
 * the delete buttons in rows.
 */
public class BaseGameHubDetailPostFragment extends PullToRefreshRecyclerFragment implements AdapterView.OnItemClickListener, DeleteClickListener, RecyclerQuickAdapter.OnItemClickListener<ServerModel> {
    protected int mGameHubCategoryType;
    protected ForumDetailProvider mGameHubDetailDataProvider;
    protected int mHubId;
    protected int mForumId;
    protected PostAdapter mPostAdapter;
    protected ArrayList<GameHubPostModel> mTopList;
    private GameHubDetailTopPostView topPostView;
    protected boolean isAdmin;
    private PlaceholderViewHolder topPostHeaderHolder;

    /**
     * Maps each normal post's tid, as a string, to its index in the provider's normal list. For
     * example, tids 101 and 205 give {"101": 0, "205": 1}. removePost relies on it to find which
     * row to drop.
     */
    private HashMap<String, Integer> postIndexMap = new HashMap<>();
    private CommonLoadingDialog loadingDialog;

    /**
     * When this returns true, onCreate builds a fresh provider. When it returns false the field
     * stays null here, and it must be assigned before getPageDataProvider or onDataSetChanged read
     * it.
     */
    protected boolean isParentCreateDataProvider() {
        return true;
    }

    /**
     * Enables the pinned-post header, which initView creates and onDataSetChanged fills or hides.
     */
    protected boolean isShowPostTopView() {
        return false;
    }

    /**
     * Its only effect in this class is the one-position shift applied in onItemClick.
     */
    protected boolean isListStyle() {
        return false;
    }

    /**
     * Adds an 8dp gap above adapter position 0 through TopPaddingItemDecoration.
     */
    protected boolean isAddTopPadding() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isParentCreateDataProvider()) {
            mGameHubDetailDataProvider = new ForumDetailProvider();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPostAdapter != null) {
            mPostAdapter.onDestroy();
        }
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 3;
    }

    @Override
    protected void onUserVisible(boolean isVisibleToUser) {
        super.onUserVisible(isVisibleToUser);
        // The header exists only if isShowPostTopView was true in initView, so playback is toggled
        // only then.
        if (topPostHeaderHolder != null && topPostView != null) {
            if (isVisibleToUser) {
                topPostView.startPlay();
            } else {
                topPostView.stopPlay();
            }
        }
    }

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        // The adapter is created lazily, so the call in initView creates it before the header is
        // attached, and the delete listener is wired exactly once.
        if (mPostAdapter == null) {
            mPostAdapter = new PostAdapter(recyclerView);
            mPostAdapter.setDeleteListener(this);
        }
        return mPostAdapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return mGameHubDetailDataProvider;
    }

    @Override
    protected boolean isSupportScrollToTop() {
        return false;
    }

    @Override
    protected void onLastVisiableItemChange(int lastVisiableItem) {
        // Shows the back-to-top control once the last visible index reaches 7: an index of 6 hides
        // it and 7 shows it. This happens only inside that activity, and only while it is not
        // finishing.
        if (getActivity() instanceof GameHubDetailForumStyleActivity && !getActivity().isFinishing()) {
            ((GameHubDetailForumStyleActivity) getActivity()).showNavigationToTopOrNot(lastVisiableItem >= 7);
        }
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        if (getActivity() instanceof GameHubDetailForumStyleActivity) {
            ((GameHubDetailForumStyleActivity) getActivity()).dismissNavigationToTop();
        }
        UMengEventUtils.onEvent("returnto_top_toolbar_click", "论坛版游戏圈");
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void onDataSetChanged() {
        // Skips all work when the fragment is detached or its activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The map is cleared and rebuilt on each call so its indices always match the current
            // list, including after a removal.
            postIndexMap.clear();
            GameHubDetailAllPostsModel model = mGameHubDetailDataProvider.getDetailDataModel();
            ArrayList<GameHubPostModel> normalList = (ArrayList) model.getNormalList();
            for (int i = 0; i < normalList.size(); i++) {
                postIndexMap.put(normalList.get(i).getTid() + "", i);
            }
            mTopList = model.getTopList();
            // The header is only shown or hidden when it is enabled and was created in initView.
            if (isShowPostTopView()) {
                if (!mTopList.isEmpty()) {
                    if (topPostHeaderHolder != null && topPostView != null) {
                        topPostView.setDataSource(mTopList);
                        topPostView.show();
                    }
                } else {
                    if (topPostHeaderHolder != null && topPostView != null) {
                        topPostView.hidden();
                    }
                }
            }
            // The admin flag and recommended ids are set before replaceAll so the rows bound by it
            // already use them.
            mPostAdapter.setAdminMode(isAdmin);
            mPostAdapter.setRecommendIds(model.getGameHubHeaderInfoModel().getRecommendIds());
            mPostAdapter.replaceAll(normalList);
        }
    }

    @Override
    protected EmptyView onCreateEmptyView() {
        return new GameHubDetailEmptyView(getActivity());
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new TopPaddingItemDecoration();
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // getAdapter creates mPostAdapter here, which is why the header code below can use the
        // field directly.
        getAdapter().setOnItemClickListener(this);
        if (isShowPostTopView()) {
            // The null check keeps a second header from being attached if initView runs again.
            if (topPostHeaderHolder == null) {
                topPostView = new GameHubDetailTopPostView(getContext());
                topPostHeaderHolder = new PlaceholderViewHolder(getContext(), topPostView);
                topPostView.setOnItemClickListener(this);
                mPostAdapter.setHeaderView(topPostHeaderHolder);
            }
        }
    }

    /**
     * Rebinds every row, so a change to isAdmin shows or hides delete buttons without reloading.
     */
    protected void refreshListAdapter() {
        if (mPostAdapter != null) {
            mPostAdapter.setAdminMode(isAdmin);
            mPostAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
        // Here position indexes the pinned view's own items. The click event is logged even when
        // no item is found at that position.
        if (topPostView != null) {
            GameHubPostModel gameHubPostModel = topPostView.getItem(position);
            UMengEventUtils.onEvent("ad_circle_stick_post");
            if (gameHubPostModel != null) {
                openPostDetail(gameHubPostModel);
            }
        }
    }

    @Override
    public void onItemClick(View view, ServerModel item, int position) {
        if (item != null) {
            int itemPosition = position;
            GameHubPostModel gameHubPostModel = (GameHubPostModel) item;
            // The read record is saved in the adapter so later binds show the post as read, and
            // the visible holder is also updated at once below.
            mPostAdapter.savePostReadRecord(gameHubPostModel.getTid());
            // In these modes the data index is shifted by one to get the adapter position, so data
            // index 0 is looked up at position 1.
            if (isShowPostTopView() || isListStyle()) {
                itemPosition += 1;
            }
            GameHubPostHolder gameHubPostHolder = (GameHubPostHolder) recyclerView.findViewHolderForAdapterPosition(itemPosition);
            // The holder is null when the row is off screen; that row then gets its read state
            // from the saved record on its next bind.
            if (gameHubPostHolder != null) {
                gameHubPostHolder.setPostReadStatus(true);
            }
            openPostDetail(gameHubPostModel);
            // The digest, locked and recommended labels are checked separately, so one tap can log
            // more than one of them. The last label is logged only when none of those three
            // conditions holds.
            if (!"0".equals(gameHubPostModel.getIsDigest())) {
                UMengEventUtils.onEvent("ad_circle_detail_posts_click", "精");
            }
            if (gameHubPostModel.getIsLocked()) {
                UMengEventUtils.onEvent("ad_circle_detail_posts_click", "锁");
            }
            ArrayList<String> recommendIds = mGameHubDetailDataProvider.getDetailDataModel().getGameHubHeaderInfoModel().getRecommendIds();
            if (recommendIds.contains(String.valueOf(gameHubPostModel.getTid()))) {
                UMengEventUtils.onEvent("ad_circle_detail_posts_click", "荐");
            }
            if ("0".equals(gameHubPostModel.getIsDigest()) && !gameHubPostModel.getIsLocked() && !recommendIds.contains(String.valueOf(gameHubPostModel.getTid()))) {
                UMengEventUtils.onEvent("ad_circle_detail_posts_click", "普通帖");
            }
        }
    }

    /**
     * Post detail always opens at reply 0 with the entry flag 0, and the hub id comes from mHubId
     * rather than from the post.
     */
    private void openPostDetail(GameHubPostModel gameHubPostModel) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.gamehub.forums.id", gameHubPostModel.getForumId());
        bundle.putInt("intent.extra.gamehub.post.id", gameHubPostModel.getTid());
        bundle.putInt("intent.extra.gamehub.post.reply.id", 0);
        bundle.putInt("intent.extra.gamehub.topic.is.show.gamehub.entry", 0);
        bundle.putInt("intent.extra.gamehub.id", mHubId);
        RouteManager.getInstance().openGameHubPostDetail(getActivity(), bundle);
    }

    @Override
    public void onRefresh() {
        UMengEventUtils.onEvent("ad_circle_details_refresh");
        super.onRefresh();
    }

    /**
     * Opens a red-styled two-button confirm dialog. The left button sends the delete request, and
     * the right button only closes the dialog. The ids are passed as strings here, unlike the ints
     * used in openPostDetail.
     */
    @Override
    public void onDeleteClick(final GameHubPostModel post) {
        MessageDialog messageDialog = new MessageDialog(getContext());
        messageDialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Red);
        messageDialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {

            @Override
            public DialogResult onLeftBtnClick() {
                // The extra delete event is logged only when the category type is 1.
                if (mGameHubCategoryType == 1) {
                    UMengEventUtils.onEvent("ad_circle_delete_topic");
                }
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.gamehub.post.id", String.valueOf(post.getTid()));
                bundle.putString("intent.extra.gamehub.forums.id", String.valueOf(post.getForumId()));
                bundle.putString("intent.extra.gamehub.id", String.valueOf(mHubId));
                RouteManager.getInstance().doPostDelete(getActivity(), bundle);
                return null;
            }
            @Override
            public DialogResult onRightBtnClick() {
                return null;
            }
        });
        messageDialog.showDialog(getContext().getResources().getString(R.string.confirm_delete_message), "", getContext().getResources().getString(R.string.delete), getContext().getResources().getString(R.string.cancel));
    }

    @CallSuper
    public void onDeletePostBefore(Bundle bundle) {
        if (getContext() != null) {
            loadingDialog = new CommonLoadingDialog(getActivity());
            loadingDialog.show(getString(R.string.loading_dosomthing));
        }
    }

    @CallSuper
    public void onDeletePostSuccess(String postId) {
        // The dialog is dismissed only while the context is alive, but the post is removed from
        // the list either way.
        if (getContext() != null && !getContext().isFinishing()) {
            if (loadingDialog != null && loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        removePost(postId);
    }

    @CallSuper
    public void onDeletePostFail(Bundle bundle) {
        if (getContext() != null && !getContext().isFinishing()) {
            if (loadingDialog != null && loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        // A toast appears only when the failure bundle carries a non-empty message.
        String error = bundle.getString("intent.gamehub.post.del.callback.error.message");
        if (!TextUtils.isEmpty(error)) {
            ToastUtils.showToast(getContext(), error);
        }
    }

    @CallSuper
    public void onRemarkModifySuccess(Bundle bundle) {
        if (mPostAdapter != null) {
            mPostAdapter.notifyDataSetChanged();
        }
    }

    private void removePost(String postId) {
        if (postIndexMap.containsKey(postId)) {
            // intValue() makes the call resolve to remove(int), which drops the row by index.
            // Passing the Integer would resolve to remove(Object) instead. An unknown id removes
            // nothing but still re-renders the list.
            mGameHubDetailDataProvider.getDetailDataModel().getNormalList().remove(postIndexMap.get(postId).intValue());
        }
        onDataSetChanged();
    }

    @Subscribe(tags = {@Tag("tag.game.hub.icon.click")})
    @Keep
    public void iconClick(Bundle bundle) {
        UMengEventUtils.onEvent("ad_circle_details_user_icon_click", bundle.getString("intent.extra.gamehub.title"));
    }

    /**
     * Holds the admin mode, the recommended ids and the delete listener, all set by the fragment
     * before rows are bound.
     */
    private static class PostAdapter extends GameHubPostAdapter {

        private boolean adminMode;
        private ArrayList<String> recommendIds;
        private DeleteClickListener deleteListener;

        public void setAdminMode(boolean adminMode) {
            this.adminMode = adminMode;
        }

        public void setRecommendIds(ArrayList<String> recommendIds) {
            this.recommendIds = recommendIds;
        }

        public void setDeleteListener(DeleteClickListener deleteListener) {
            this.deleteListener = deleteListener;
        }

        public PostAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected void onBindItemViewHolder(final RecyclerQuickViewHolder holder, int position, int index, boolean isScrolling) {
            // index is the position within the data list, while position includes any header
            // offset.
            final GameHubPostModel post = (GameHubPostModel) getData().get(index);
            GameHubPostHolder viewHolder = (GameHubPostHolder) holder;
            viewHolder.bindView(post);
            // Whether the delete button shows depends on the admin mode and the post author's uid.
            viewHolder.isShowDel(adminMode, post.getUid());
            viewHolder.setTag(recommendIds, post);
            viewHolder.setPostReadStatus(isPostRead(String.valueOf(post.getTid())));
            // Each delete tap is forwarded with the bound post to the listener set in getAdapter.
            viewHolder.setOnDelItemListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteListener.onDeleteClick(post);
                }
            });
        }
    }

    private static class GameHubDetailEmptyView extends EmptyView {

        public GameHubDetailEmptyView(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.m4399_view_gamehub_detail_empty_layout;
        }
    }

    /**
     * Adds an 8dp bottom gap under every item.
     */
    private class TopPaddingItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int childPosition = parent.getChildAdapterPosition(view);
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = DensityUtils.dip2px(getContext(), 8.0F);
            // With top padding enabled, adapter position 0 gets 8dp above it and every later
            // position gets 0.
            if (isAddTopPadding() && childPosition == 0) {
                outRect.top = DensityUtils.dip2px(getContext(), 8.0F);
            } else {
                outRect.top = 0;
            }
        }
    }
}
