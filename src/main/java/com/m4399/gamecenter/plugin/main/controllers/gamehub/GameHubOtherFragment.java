/*
 * Shows one forum tab's post list for a game hub, loaded by ForumSubscribeProvider once
 * setRequestParams passes it the hub, forum and tab index. On each data change it copies the
 * provider's posting permission and kind ID, adds a header with today's post count once topics
 * exist, and rebuilds the list from the topics, inserting the first card after the fourth topic.
 * Tapping the header or dragging past the list bottom opens the hub's detail page, and the
 * header's close button hides the header. The kind ID and posting permission are broadcast over
 * RxBus when the tab becomes visible and after each successful load. They are saved in the
 * instance state along with the request fields and read back by restoreState.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubPostModel;
import com.m4399.gamecenter.plugin.main.providers.gamehub.ForumSubscribeProvider;
import com.m4399.gamecenter.plugin.main.stat.CircleStatStructure;
import com.m4399.gamecenter.plugin.main.viewholder.gamehub.GameHubTabHeaderHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;

import java.util.ArrayList;

/**
 * Fragment(显示帖子列表)
 *    - {@link ForumSubscribeProvider}
 */
public class GameHubOtherFragment extends BaseGameHubTabFragment implements View.OnClickListener {
    /**
     * forumName also guards restoring: restoreState reads the saved bundle only while forumName is
     * empty.
     */
    private String forumName;
    private boolean isAllowPost = false;
    /**
     * Stays -1 until the provider or saved state supplies a kind ID; onUserVisible broadcasts this
     * value before the first load.
     */
    private int kindId = -1;
    private ForumSubscribeProvider dataProvider = new ForumSubscribeProvider();
    private GameHubTabHeaderHolder headerHolder;
    private GameHubPostAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restored before super.onCreate so the provider has its hub, forum and tab before the
        // base setup runs.
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        mGameHubTabType = 2;
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the provider's data and the list and map built from it, so nothing of this tab
        // outlives the fragment.
        if(dataProvider != null){
            dataProvider.clearAllData();
        }
        if (mNormalList != null) {
            mNormalList.clear();
        }
        if (bodyPositionMap != null) {
            bodyPositionMap.clear();
        }
        RxBus.get().unregister(this);
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }


    @Override
    protected int configurePageDataLoadWhen() {
        return 2;
    }

    @Override
    public void onItemClick(View view, ServerModel item, int position) {
        super.onItemClick(view, item, position);
        if (item instanceof GameHubPostModel){
            UMengEventUtils.onEvent("ad_rss_circle_posts_list", String.valueOf(position));
            UmengStructureUtils.commitStat(CircleStatStructure.FOLLOW_LIST_DETAIL);
        }
    }

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        // Created once and cached, so every caller, onDataSetChanged included, gets the same
        // adapter that holds the header.
        if(adapter == null){
            adapter = new  GameHubPostAdapter(recyclerView);
            adapter.setGameHubType(2);
        }
        return adapter;
    }

    @Override
    protected void onDataSetChanged() {
        if(dataProvider!=null){
            // Cached in fields because onUserVisible and onSaveInstanceState read these fields,
            // not the provider.
            isAllowPost = dataProvider.isAllowPost();
            kindId = dataProvider.getKindID();
            // The header is built at most once, and only after a load returns at least one topic;
            // later loads reuse it.
            if(headerHolder == null && !(dataProvider.getTopics() == null || dataProvider.getTopics().size()==0)) {
                View headerContainer = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_gamehub_tab_other_header, recyclerView,false);
                headerHolder = new GameHubTabHeaderHolder(getContext(),headerContainer);
                headerHolder.setOnParentClickListener(this);
                headerHolder.setOnCloseListener(this);
                getAdapter().setHeaderView(headerHolder);
            }
            mNormalList = buildAdapterList();
            if(headerHolder != null) {
                // The header's post count is refreshed on every data change.
                headerHolder.show(dataProvider.getTodayPostNum());
            }
            super.refreshListView();
        }
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new PostSpacingItemDecoration();
    }

    /**
     * Callers set these values before the tab loads. Apart from restoreState, this is the only
     * place where the provider receives its hub, forum and tab.
     */
    public void setRequestParams(String forumName, int hubId, int forumId, int tabIndex) {
        this.forumName = forumName;
        this.hubId = hubId;
        this.forumId = forumId;
        this.tabIndex = tabIndex;
        dataProvider.setQuanId(hubId);
        dataProvider.setForumId(forumId);
        dataProvider.setPosition(tabIndex);
    }

    /**
     * Starts with all topics. When there are at least four topics and at least one card, the first
     * card goes at index 4; both branches put it there, since adding to a list of exactly four
     * appends at index 4. With 6 topics, the card becomes the fifth item and the 5th and 6th
     * topics move to indices 5 and 6. With 3 topics or no cards, the list is just the topics, and
     * further cards are never added.
     */
    private ArrayList<ServerModel> buildAdapterList() {
        ArrayList<ServerModel> ret=new ArrayList<>();
        ret.addAll(dataProvider.getTopics());

        ArrayList<ServerModel> cardList=(ArrayList) dataProvider.getCardList();
        if (cardList.size() >= 1) {
            if (ret.size() >= 4) {
                if (ret.size()==4) {
                    ret.add(cardList.get(0));
                } else {
                    ret.add(4,cardList.get(0));

                }
            }
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        // A header tap opens the detail page without animation; the close button only hides the
        // header.
        if (v == headerHolder.getClickLayout()) {
            openGameHubDetail(false);
            UMengEventUtils.onEvent("ad_rss_circle_top_update", forumName);
            UmengStructureUtils.commitStat(CircleStatStructure.ENTER_TOP);
        } else if (v == headerHolder.getBtnClose()) {
            if(headerHolder!=null) {
                headerHolder.hidden();
                UMengEventUtils.onEvent("ad_rss_circle_top_update_close");
            }
        }
    }

    /**
     * Opens the detail page with this tab's name, hub ID and forum ID; the game ID is always
     * passed as 0.
     */
    private void openGameHubDetail(boolean isAnimate) {
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.gamehub.name",forumName);
        bundle.putInt("intent.extra.gamehub.id",hubId);
        bundle.putInt("intent.extra.gamehub.forums.id",forumId);
        bundle.putInt("intent.extra.gamehub.game.id",0);
        RouteManager.getInstance().openGameHubDetail(getActivity(),bundle,isAnimate);
    }

    @Override
    protected void onBottomDraggedFull() {
        openGameHubDetail(true);
        UMengEventUtils.onEvent("ad_rss_circle_foot_into_detail");
        UmengStructureUtils.commitStat(CircleStatStructure.ENTER_BOTTOM);
    }

    private class PostSpacingItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The count comes from mPostAdapter, or 0 when it is null. With 5 items, positions 0
            // and 4 get no bottom gap and positions 1 to 3 get 8dp.
            int count = mPostAdapter != null ? mPostAdapter.getItemCount() : 0;
            int currentItemPosition=parent.getChildAdapterPosition(view);
            outRect.left=0;
            outRect.right=0;
            outRect.top=0;
            if(currentItemPosition==count-1 || currentItemPosition==0){
                outRect.bottom=0;
            }else{
                outRect.bottom= DensityUtils.dip2px(getContext(),8);
            }
        }
    }

    /**
     * 删除帖子成功
     */
    @Subscribe(tags = {@Tag("tag.gamehub_post_delete_success")})
    @Keep
    @Override
    public void onDeletePostSuccess(String tID) {
        // The @Subscribe tag routes post-deletion events from RxBus here, which works only while
        // the fragment is registered between onCreate and onDestroy. @Keep preserves the method
        // for that lookup.
        super.onDeletePostSuccess(tID);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // restoreState is repeated in each view-lifecycle callback. Once the first call fills
        // forumName, the later calls do nothing unless the saved name was empty.
        restoreState(savedInstanceState);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        restoreState(savedInstanceState);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        restoreState(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        UMengEventUtils.onEvent("ad_rss_circle_refresh");
    }

    @Override
    protected void onUserVisible(boolean isUserVisible) {
        // Broadcasts the cached kind ID and posting permission, which stay at -1 and false until a
        // load or a restore sets them.
        super.onUserVisible(isUserVisible);
        Bundle info = new Bundle();
        info.putInt("intent.extra.gamehub.kind.id", kindId);
        info.putBoolean("intent.extra.gamehu.isallowpost", isAllowPost);
        RxBus.get().post("tag.game.hub.tab.fragment.refresh", info);
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        // Unlike onUserVisible, this reads straight from the provider so the broadcast matches the
        // load that just finished.
        Bundle info = new Bundle();
        info.putInt("intent.extra.gamehub.kind.id", dataProvider.getKindID());
        info.putBoolean("intent.extra.gamehu.isallowpost", dataProvider.isAllowPost());
        RxBus.get().post("tag.game.hub.tab.fragment.refresh", info);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        restoreState(savedInstanceState);
        super.onViewStateRestored(savedInstanceState);
    }

    private void restoreState(Bundle savedInstanceState) {
        // Runs only when a bundle exists and forumName is still empty, so values set through
        // setRequestParams are not overwritten.
        if (savedInstanceState != null && TextUtils.isEmpty(forumName)) {
            tabIndex = savedInstanceState.getInt("TAB_POSITION_KEY");
            hubId = savedInstanceState.getInt("QUAN_ID_KEY");
            forumId = savedInstanceState.getInt("FORUMS_ID_KEY");
            forumName = savedInstanceState.getString("FORUMS_NAME_KEY");
            isAllowPost = savedInstanceState.getBoolean("FORUMS_ALLOW_PUSH");
            kindId = savedInstanceState.getInt("FORUMS_K_ID");
            // Pushes the restored IDs into the provider so the next load targets the same hub,
            // forum and tab.
            if (dataProvider != null) {
                dataProvider.setQuanId(hubId);
                dataProvider.setForumId(forumId);
                dataProvider.setPosition(tabIndex);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read in restoreState.
        if (outState != null) {
            outState.putInt("TAB_POSITION_KEY", tabIndex);
            outState.putInt("QUAN_ID_KEY", hubId);
            outState.putInt("FORUMS_ID_KEY", forumId);
            outState.putString("FORUMS_NAME_KEY", forumName);
            outState.putBoolean("FORUMS_ALLOW_PUSH", isAllowPost);
            outState.putInt("FORUMS_K_ID", kindId);
        }
    }

}
