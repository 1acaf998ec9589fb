/*
 * Shows a pull-to-refresh list of game hub posts that match one tag. The toolbar shows the tag
 * name and a message menu item whose badge follows the unread count. initData reads the tag name
 * and keys from the arguments, and onCreate builds the data provider keyed by those keys. Each
 * data change copies the provider's posts into the adapter. Tapping a post opens its detail page
 * and marks it read, both in the saved record and on the visible row.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.providers.gamehub.ForumPostsByTagDataProvider;
import com.m4399.gamecenter.plugin.main.helper.MenuItemHelper;
import com.m4399.gamecenter.plugin.main.manager.message.MessageManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubPostModel;
import com.m4399.gamecenter.plugin.main.viewholder.gamehub.GameHubPostHolder;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

public class GameHubTagSearchFragment extends PullToRefreshRecyclerFragment implements
        RecyclerQuickAdapter.OnItemClickListener{

    /**
     * Both values come from the arguments bundle in initData; either is null when its key is
     * absent.
     */
    private String tagName;
    private String tagKeys;

    private ForumPostsByTagDataProvider tagSearchProvider;
    private GameHubPostAdapter tagSearchAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The provider takes whatever tagKeys holds at this moment, so the arguments must already
        // have been read for the query to carry the tag keys.
        tagSearchProvider = new ForumPostsByTagDataProvider();
        tagSearchProvider.setId(tagKeys);
        // The unread-count stream is moved onto the main thread because the callback changes the
        // toolbar's badge view.
        registerSubscriber(MessageManager.getInstance().asUnreadNewCountObserver()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        updateMessageCount(integer);
                    }

                    public void updateMessageCount(Integer count) {
                        MenuItemHelper.setMessageCount(getToolBar(), R.id.item_message, count);
                    }
                }));
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        tagName = bundle.getString("intent.extra.game.hub.tag.name");
        tagKeys = bundle.getString("intent.extra.game.hub.tag.keys");
    }

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        // Created on the first call and reused afterwards, so the click listener is attached only
        // once; it needs recyclerView, which initView assigns.
        if (tagSearchAdapter == null) {
            tagSearchAdapter = new GameHubPostAdapter(recyclerView);
            tagSearchAdapter.setOnItemClickListener(this);
        }
        return tagSearchAdapter;
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 1;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return tagSearchProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // Replaces rather than appends: the provider's full list of posts becomes the adapter's
        // whole content on every change.
        tagSearchAdapter.replaceAll(tagSearchProvider.getNormals());
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle(tagName);
        MenuItemHelper.setupMessageMenuItem(getToolBar(), R.id.item_message);
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_gamehub_tag_search;
    }

    @Override
    public void onItemClick(View view, Object item, int position) {
        // The position is sent as a string parameter of the analytics event before the item is
        // checked, so a tap on a null item is still counted.
        UMengEventUtils.onEvent("ad_circle_post_tags_list_item", "" + position);
        GameHubPostModel normal = (GameHubPostModel) item;
        if (normal == null) {
            Timber.d("normal = null");
            return;
        }
        Timber.d("帖子Id=" + normal.getTid());
        Bundle args = new Bundle();
        // The detail page gets the forum, post and hub ids from the model, with a reply id of 0.
        args.putInt("intent.extra.gamehub.forums.id", normal.getForumId());
        args.putInt("intent.extra.gamehub.post.id", normal.getTid());
        args.putInt("intent.extra.gamehub.id", normal.getQuanId());
        args.putInt("intent.extra.gamehub.post.reply.id", 0);
        RouteManager.getInstance().openGameHubPostDetail(getContext(), args);
        // The read record is saved by post id in every case, but the holder lookup returns null
        // when that position has no laid-out view, such as a row scrolled off screen; then only
        // the saved record changes.
        tagSearchAdapter.savePostReadRecord(normal.getTid());
        GameHubPostHolder holder = (GameHubPostHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.setPostReadStatus(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null checks cover teardown that happens before onCreate or getAdapter created these
        // objects.
        if (tagSearchProvider != null) {
            tagSearchProvider.clearAllData();
        }
        if (tagSearchAdapter != null) {
            tagSearchAdapter.onDestroy();
        }
    }
}
