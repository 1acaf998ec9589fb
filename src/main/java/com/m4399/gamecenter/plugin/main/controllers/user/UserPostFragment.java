/*
 * Lists the topics a user has posted, in a vertical list loaded by UserPostListProvider for the
 * uid taken from the bundle. Tapping a row marks it read and opens its post detail. On the
 * viewer's own page, each row shows a delete button, and confirming routes a delete request. RxBus
 * events then bracket the outcome: the before event shows a loading dialog, success removes the
 * post by tid and broadcasts a count change for uid, and failure toasts the server's message.
 * postList is what the click and removal handlers index into.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.MenuItemHelper;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.user.UserPostModel;
import com.m4399.gamecenter.plugin.main.account.UserPostListProvider;
import com.m4399.gamecenter.plugin.main.viewholder.user.UserPostViewHolder;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.EmptyView;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.util.List;

public class UserPostFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter.OnItemClickListener {
    /**
     * Created by the delete-before event and dismissed by the success or fail event.
     */
    private CommonLoadingDialog loadingDialog;
    private PostAdapter postAdapter;
    private UserPostListProvider dataProvider;
    /**
     * Refreshed from the provider on every data change. Click positions and removals by tid
     * operate on it.
     */
    private List<UserPostModel> postList;
    private String uid;
    private String nick;

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return postAdapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected EmptyView onCreateEmptyView() {
        return new PostEmptyView(getActivity());
    }

    @Override
    protected void onDataSetChanged() {
        postList = dataProvider.getPostList();
        postAdapter.replaceAll(postList);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the post delete events reach this
        // instance for its whole lifetime.
        RxBus.get().register(UserPostFragment.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(UserPostFragment.this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // uid drives the provider, the title and the own-page check.
        uid = savedInstanceState.getString("intent.extra.goto.user.homepage.user.ptuid");
        nick = savedInstanceState.getString("intent.extra.goto.user.homepage.user.nick");

        dataProvider = new UserPostListProvider();
        dataProvider.setPtUid(uid);
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle(getResources().getString(R.string.user_topic, RemarkManager.getRemark(uid, nick)));
        getPageTracer().setTraceTitle("话题[uid="+uid+"]");
        MenuItemHelper.setTextEllipsize(getToolBar(), TextUtils.TruncateAt.MIDDLE);
    }

    @Override
    protected void initView(final ViewGroup container, final Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Ownership is decided once here, so delete buttons follow the uid known at view setup.
        final boolean isSelfPage = UserCenterManager.getPtUid().equals(uid);
        postAdapter = new PostAdapter(recyclerView, isSelfPage);
        postAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        // The event is recorded on every tap, even when the position falls outside postList.
        UMengEventUtils.onEvent( "homepage_topic_item");
        if (postList.size() > position) {
            // Only a holder currently laid out is found. For off-screen rows the read mark is
            // skipped and just the detail opens.
            UserPostViewHolder viewHolder = (UserPostViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (viewHolder != null) {
                viewHolder.setPostReadStatus(true);
            }
            UserPostModel pModel = postList.get(position);

            Bundle bundle = new Bundle();
            // The forum and post ids are strings on the model and must be numeric, since parseInt
            // throws otherwise. The reply id is passed as 0.
            bundle.putInt("intent.extra.gamehub.forums.id", Integer.parseInt(pModel.getForumsId()));
            bundle.putInt("intent.extra.gamehub.post.id", Integer.parseInt(pModel.getTid()));
            bundle.putInt("intent.extra.gamehub.post.reply.id", 0);
            bundle.putInt("intent.extra.gamehub.id", pModel.getQuanId());
            RouteManager.getInstance().openGameHubPostDetail(getActivity(), bundle);
        }
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new BaseFragment.DefaultSpaceItemDecoration(0);
    }

    private void removePostByTid(String tid) {
        if (postList != null) {
            for (UserPostModel postModel : postList) {
                // Only the first post with this tid is removed. The break right after removal
                // matters, because continuing a for-each after modifying the list could throw
                // ConcurrentModificationException.
                if (postModel.getTid().equals(tid)) {
                    postList.remove(postModel);
                    break;
                }
            }
            if (postAdapter != null) {
                postAdapter.replaceAll(postList);
            }
            // Emptying the list switches to the page's empty view, which onCreateEmptyView builds.
            if (postList.size() == 0) {
                onDataSetEmpty();
            }
        }
    }

    /**
     * Empty state with its own layout, shown for a user with no topics.
     */
    private static class PostEmptyView extends EmptyView {
        public PostEmptyView(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.m4399_view_user_post_empty_layout;
        }
    }

    /**
     * Vertical list adapter for topic rows. isSelfPage decides whether each row's delete button is
     * shown.
     */
    static class PostAdapter extends RecyclerQuickAdapter {
        private boolean isSelfPage;

        public PostAdapter(RecyclerView recyclerView, boolean selfPage) {
            super(recyclerView);
            isSelfPage = selfPage;
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_user_post;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
            return createPostHolder(itemView, viewType);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder itemHolder, int viewType, int position, boolean itemChecked) {
            bindPostHolder((UserPostViewHolder) itemHolder, viewType, position, itemChecked);
        }

        protected UserPostViewHolder createPostHolder(View itemView, int viewType) {
            return new UserPostViewHolder(getContext(), itemView);
        }

        protected void bindPostHolder(UserPostViewHolder viewHolder, int viewType, int position, boolean itemChecked) {
            final UserPostModel postModel = (UserPostModel) getData().get(position);
            viewHolder.bindView(postModel);
            // The delete button is made visible only on the owner's page, but its click listener
            // is attached on every bind either way.
            if (isSelfPage) {
                viewHolder.setDelBtnVisible(View.VISIBLE);
            }
            // The listener captures this row's model, so a recycled holder gets a fresh listener
            // pointing at its current post.
            viewHolder.setDelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDeletePost(postModel);
                }
            });

        }

        public void confirmDeletePost(final UserPostModel postModel) {
            MessageDialog messageDialog = new MessageDialog(getContext());
            messageDialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Red);
            messageDialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
                @Override
                public DialogResult onLeftBtnClick() {
                    // The left button is delete. The tid and forum id go to RouteManager as
                    // strings, while the loading dialog and list update are driven by the events
                    // below.
                    Bundle bundle = new Bundle();
                    bundle.putString("intent.extra.gamehub.post.id", "" + postModel.getTid());
                    bundle.putString("intent.extra.gamehub.forums.id", postModel.getForumsId());
                    RouteManager.getInstance().doPostDelete(getContext(), bundle);
                    return null;
                }

                @Override
                public DialogResult onRightBtnClick() {
                    // Cancel does nothing.
                    return null;
                }
            });
            messageDialog.showDialog(getContext().getResources().getString(R.string.confirm_delete_message), "", getContext().getResources().getString(R.string.delete), getContext().getResources().getString(R.string.cancel));
        }
    }

    @Subscribe(tags = {@Tag("tag.gamehub_post_delete_before")})
    @Keep
    public void onDeletePostBefore(Bundle bundle) {
        // The loading dialog appears only while the fragment is attached to a context.
        if (getContext() != null) {
            loadingDialog = new CommonLoadingDialog(getActivity());
            loadingDialog.show(getString(R.string.loading_dosomthing));
        }
    }

    @Subscribe(tags = {@Tag("tag.gamehub_post_delete_success")})
    @Keep
    public void onDeletePostSuccess(String tid) {
        if (getContext() != null && !getContext().isFinishing() && loadingDialog != null && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Removal runs even when no dialog was showing.
        removePostByTid(tid);
        // Posts this page's uid so listeners can lower that user's topic count by one.
        RxBus.get().post("tag.user.post_num_delete_one", uid);
    }

    @Subscribe(tags = {@Tag("tag.gamehub_post_delete_fail")})
    @Keep
    public void onDeletePostFail(Bundle bundle) {
        if (getContext() != null && !getContext().isFinishing() && loadingDialog != null && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Only a non-empty server message is toasted. Otherwise the failure is silent apart from
        // dismissing the dialog.
        String errorMessage = bundle.getString("intent.gamehub.post.del.callback.error.message");

        if (!TextUtils.isEmpty(errorMessage)) {
            ToastUtils.showToast(getContext(), errorMessage);
        }
    }

}
