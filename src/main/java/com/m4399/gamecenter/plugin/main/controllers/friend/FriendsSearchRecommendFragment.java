/*
 * Shows a pull-to-refresh list of recommended users loaded by UserRecommendProvider, under a
 * header row built from ShareFriendsViewHolder. On each data change the provider's users replace
 * the whole list, and the provider's more-data flag is cleared. Tapping a row opens that user's
 * home page and logs an analytics event keyed by the recommendation type. Follow results reach the
 * rows through bus handlers on the adapter. A successful follow started from this host page can
 * also show a one-time hint dialog and reports a task as finished. The host hands over its search
 * field through setEditText so that scrolling can hide the keyboard.
 */
package com.m4399.gamecenter.plugin.main.controllers.friend;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.ButtonStyle;
import com.m4399.framework.config.Config;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.friend.UserRecommendProvider;
import com.m4399.gamecenter.plugin.main.manager.remark.ShareDataManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager2;
import com.m4399.gamecenter.plugin.main.models.user.UserRecommendModel;
import com.m4399.gamecenter.plugin.main.viewholder.friend.FriendRecommendViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.friend.ShareFriendsViewHolder;
import com.m4399.gamecenter.plugin.main.views.friends.SearchRecommendLoadingView;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.widget.EmptyView;

public class FriendsSearchRecommendFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter.OnItemClickListener<UserRecommendModel> {

    private UserRecommendAdapter recommendAdapter;
    private UserRecommendProvider dataProvider;
    private EditText editText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode moves the window content instead of resizing it when the soft keyboard opens,
        // so the list keeps its size while a text field is focused.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected int getPullMode() {
        return 2;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);

        // getPageDataProvider returns this same instance and onDataSetChanged reads its users, so
        // both see null until this has run.
        dataProvider = new UserRecommendProvider();
    }

    @Override
    protected boolean isSupportToolBar() {
        return false;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        mainView.setBackgroundResource(R.color.hui_ececec);
        // A custom loading view replaces the base one, and its clicks are routed to this fragment.
        this.setLoadingView(new SearchRecommendLoadingView(getActivity()));
        mLoadingView.onViewClickListener(this);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Every scroll state change hides the keyboard attached to the field from setEditText, so
        // dragging the list dismisses typing in the host's search box.
        setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                KeyboardUtils.hideKeyboard(getContext(), editText);
            }
        });
        ShareDataManager.getInstance().loadData();
    }

    /**
     * Called by the host page to hand over its search field; until then editText is null when the
     * scroll listener passes it to KeyboardUtils.
     */
    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // The adapter is built once and kept until onDestroy; later calls return the same
        // instance, with its header and click listener already set.
        if (recommendAdapter == null) {
            // The anonymous subclass builds each row holder itself and gives it a fixed attention
            // event id, so the adapter's attentionEventId field is not read for these rows.
            recommendAdapter = new UserRecommendAdapter(recyclerView) {
                @Override
                protected FriendRecommendViewHolder createItemViewHolder(View itemView, int viewType) {
                    FriendRecommendViewHolder itemViewHolder = new FriendRecommendViewHolder(getContext(), itemView);
                    itemViewHolder.setAttentionEventId("ad_recommend_friends_attention");
                    return itemViewHolder;
                }

                // Java does not carry method annotations over to an override, so each overriding
                // bus handler repeats its tag and @Keep; this one and the fail handler only
                // delegate to the base adapter.
                @Subscribe(tags = {@Tag("tag.user.follow.before")})
                @Keep
                @Override
                public void onFollowBefore(Bundle bundle) {
                    super.onFollowBefore(bundle);
                }

                @Subscribe(tags = {@Tag("tag.user.follow.fail")})
                @Keep
                @Override
                public void onFollowFail(Bundle bundle) {
                    super.onFollowFail(bundle);
                }

                @Subscribe(tags = {@Tag("tag.user.follow.success")})
                @Keep
                @Override
                public void onFollowSuccess(Bundle bundle) {
                    // super first clears the pending uid and updates the row's follow state; the
                    // steps below run only for a follow, not an unfollow, and only while a context
                    // is available.
                    super.onFollowSuccess(bundle);
                    boolean following = bundle.getBoolean("intent.extra.is.follow");
                    if (following && getContext() != null) {
                        String className = bundle.getString("intent.extra.page.model.name");
                        // The event names the page that started the follow, and this page reacts
                        // only when that matches the host activity's simple class name, so follows
                        // from other screens on the same bus are ignored.
                        if (getContext().getClass().getSimpleName().equals(className)) {
                            // Once the preference is written false below, the dialog never shows
                            // again, while the task report after this block runs on every matching
                            // follow.
                            boolean isFirstTime = (Boolean) Config.getValue(PrefKey.FRIEND_LIST_ATTENTION_FIRST_TIME);
                            if (isFirstTime) {
                                MessageDialog dialog = new MessageDialog(FriendsSearchRecommendFragment.this.getActivity()) {
                                    @Override
                                    public void setContentView(View contentView) {
                                        super.setContentView(contentView);
                                        mDialogContent.setLineSpacing(9, 1f);                  //行间距
                                    }
                                };
                                dialog.setDialogOneButtomTheme(ButtonStyle.Default);
                                dialog.show("", PluginApplication.getApplication().getString(R.string.friend_first_attention_dialog_text), getContext().getString(R.string.close));
                                Config.setValue(PrefKey.FRIEND_LIST_ATTENTION_FIRST_TIME, false);
                            }
                            TaskManager2.getInstance().onTaskFinish("task_type_friend_search");
                        }
                    }
                }
            };
            // add share view
            {
                // Passing the RecyclerView as parent with attachToRoot false gives the header
                // layout params from the list without adding it there; the adapter then places it
                // as its header.
                View friendSearchView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_friend_search_recommend_header_view, recyclerView, false);
                ShareFriendsViewHolder shareFriendsViewHolder = new ShareFriendsViewHolder(getContext(), friendSearchView);
                recommendAdapter.setHeaderView(shareFriendsViewHolder);
            }
            recommendAdapter.setOnItemClickListener(this);
        }
        return recommendAdapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        if (recommendAdapter != null && dataProvider != null) {
            // The more-data flag is cleared before every refresh, and replaceAll swaps out the
            // previous rows instead of appending to them.
            dataProvider.setHaveMore(false);
            recommendAdapter.replaceAll(dataProvider.getUsers());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The adapter's onDestroy unregisters it from the bus; clearing the field means a later
        // getAdapter call would build and register a fresh one.
        if (recommendAdapter != null) {
            recommendAdapter.onDestroy();
            recommendAdapter = null;
        }
    }

    @Override
    protected EmptyView onCreateEmptyView() {
        // Returning null means this page supplies no empty view of its own.
        return null;
    }

    @Override
    public void onItemClick(View view, UserRecommendModel item, int position) {
        Bundle bundle = new Bundle();
        // The homepage route is keyed by the user's ptUid; the event value built below is the
        // source label, which ends in a space, followed by the page label.
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", item.getPtUid());
        RouteManager.getInstance().openUserHomePage(getContext(), bundle);
        String source = "";
        // Type codes 1 through 8 each map to a fixed source label, and any other code, including
        // 0, falls to the unknown label; for example type 2 yields its label joined with the page
        // label as one string.
        switch (item.getType()) {
            case 1:
                source = "小编推荐 ";
                break;
            case 2:
                source = "同城 ";
                break;
            case 3:
                source = "新用户 ";
                break;
            case 4:
                source = "爱好标签 ";
                break;
            case 5:
                source = "动态达人 ";
                break;
            case 6:
                source = "社交活跃 ";
                break;
            case 7:
                source = "游戏活跃 ";
                break;
            case 8:
                source = "相同家族 ";
                break;
            default:
                source = "未知 ";
                break;
        }
        UMengEventUtils.onEvent("ad_recommend_friends_list", source+ "好友推荐页面");
    }
}
