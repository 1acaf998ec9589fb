/*
 * Recommendation tab of the game hub home page. It does not load data itself: a parent hands in a
 * shared provider through initDataProvider, and display waits until both that call and
 * onViewCreated have happened. When data is ready, onDataSetChanged updates a subscribe red-dot
 * state kept in Config and rebuilds the mixed list of posts, tag block, subscribe plug, cards and
 * recommended hubs. Refreshing goes through RxBus: onRefresh posts an index refresh tag, and a
 * completion tag later stops the pull-to-refresh animation. The fragment stays registered on RxBus
 * from onCreate to onDestroy.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.framework.config.Config;
import com.m4399.framework.models.ServerModel;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubPostModel;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubSubscribePlugModel;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubTagModel;
import com.m4399.gamecenter.plugin.main.providers.gamehub.GameHubHomeProvider;
import com.m4399.gamecenter.plugin.main.stat.CircleStatStructure;
import com.m4399.gamecenter.plugin.main.viewholder.gamehub.GameHubSubscribePlugHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.ArrayList;

public class GameHubRecommendFragment extends BaseGameHubTabFragment {

    private GameHubPostAdapter adapter;
    private GameHubHomeProvider recommendProvider;
    /**
     * These two flags gate showDataIfReady and must both be true for it to display. They are reset
     * together after each display, so a later display needs both events again.
     */
    private boolean isProviderReady = false;
    private boolean isViewCreated = false;
    private boolean hasPendingLoad = false;

    @Override
    protected boolean isNeedReloadWhenOutOfData() {
        return true;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return recommendProvider;
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 3;
    }

    /**
     * 初始化 RecommendProvider
     */
    public void initDataProvider(GameHubHomeProvider recommendProvider) {
        // If the view already exists, data is shown at once. Otherwise display waits for
        // onViewCreated.
        this.recommendProvider = recommendProvider;
        isProviderReady = true;
        showDataIfReady();
    }
    /**
     * Unlike initDataProvider, this only swaps the provider. It does not touch the flags or
     * trigger a display.
     */
    public void setDataProvider(GameHubHomeProvider recommendProvider) {
        this.recommendProvider = recommendProvider;
    }

    /**
     * 数据源和视图都准备好后显示数据
     */
    private void showDataIfReady() {
        // onSuccess is called only when a provider is present. The flags are cleared either way,
        // so a null provider uses up this readiness pair.
        if (isProviderReady && isViewCreated) {
            if (getPageDataProvider() != null) {
                onSuccess();
            }
            isProviderReady = false;
            isViewCreated = false;
        }
    }

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        // Created lazily as a RecommendAdapter, so subscribe plug rows get their attach hook.
        if (null == adapter) {
            adapter = new RecommendAdapter(recyclerView);
            adapter.setGameHubType(1);
        }
        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets the @Subscribe methods below receive tags. It is undone in onDestroy.
        RxBus.get().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View readiness is the second half of the gate. Data is shown here if initDataProvider
        // came first.
        isViewCreated = true;
        showDataIfReady();
    }

    @Override
    protected void onUserVisible(boolean visible) {
        super.onUserVisible(visible);
        if (visible) {
            // Posted every time the tab becomes visible, not only the first time.
            RxBus.get().post("tag.gamehub.recommend.fragment.visible", "");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    public void onItemClick(View v, ServerModel data, int position) {
        // The base class handles the click. The extra stats and the view-thread task check apply
        // only to post rows.
        super.onItemClick(v, data, position);
        if(data instanceof GameHubPostModel){
            UMengEventUtils.onEvent("ad_circle_recommend_posts_item",
                    UserCenterManager.isLogin() ? "登录" : "未登录");
            UMengEventUtils.onEvent("ad_circle_recommend_posts_item",
                    ((GameHubPostModel)data).isJoined() ? "已加入的圈子" : "未加入的圈子");
            UMengEventUtils.onEvent("ad_circle_recommend_posts_item_position", position + "");

            UmengStructureUtils.commitStat(CircleStatStructure.RECOMMEND_LIST_DETAIL);

            String tid = String.valueOf(((GameHubPostModel)data).getTid());
            TaskManager.getInstance().checkTaskViewThreadFormRecommend("view_thread_new",tid);
        }
    }

    @Override
    protected void onDataSetChanged() {
        // Spring-back is enabled only for logged-out users, which matches onBottomDraggedFull
        // sending them to login.
        setSringBackEnable(!UserCenterManager.isLogin());
        long newInstallTime = this.recommendProvider.getSubscribeInstallTime();
        long oldTime = (long)Config.getValue(PrefKey.SUBSCRIBE_INSTALL_TIME);
        long redTime = (long)Config.getValue(PrefKey.SHOW_SUBSCRIBE_RED);
        // A stored red-dot start time of 0 means no dot is active. Example: stored install time
        // 1000, provider reports 1500 → post show, store 1500, record now as the start time and
        // save the package name. On a later load with 1500 again, the start time is non-zero and
        // 1500 >= 1500, so only the stored time and package are rewritten.
        if (redTime==0){
            if (newInstallTime>0 && newInstallTime > oldTime){
                RxBus.get().post(" tag.game.hub.shubscribe.show.red", true);
                Config.setValue(PrefKey.SUBSCRIBE_INSTALL_TIME, newInstallTime);
                long redStartTime = System.currentTimeMillis();
                Config.setValue(PrefKey.SHOW_SUBSCRIBE_RED,redStartTime);
                String name = recommendProvider.getNewInstallPackageName();
                Config.setValue(PrefKey.NEW_INSTALLED_PACKAGE_NAME,name);
            }
        }else {
            // While the dot is active, the install time can equal or pass the stored one. In that
            // case only the record is updated and the dot stays.
            if (newInstallTime >= oldTime){
                Config.setValue(PrefKey.SUBSCRIBE_INSTALL_TIME,(newInstallTime));
                String name = recommendProvider.getNewInstallPackageName();
                Config.setValue(PrefKey.NEW_INSTALLED_PACKAGE_NAME,name);
            }else {
                // With no newer install, the dot is hidden once 7 or more days have passed since
                // it appeared, or once the saved package appears in the provider's uninstalled
                // list. The stored start time is not reset here.
                long value = DateUtils.getBetweenDay(redTime, System.currentTimeMillis());
                if (value>=7){
                    RxBus.get().post(" tag.game.hub.shubscribe.show.red", false);
                }
                String name = (String) Config.getValue(PrefKey.NEW_INSTALLED_PACKAGE_NAME);
                if (recommendProvider.getUninstalledList().contains(name)){
                    RxBus.get().post(" tag.game.hub.shubscribe.show.red", false);
                }
            }
        }

        if (recommendProvider != null) {
            // mNormalList is replaced wholesale, and the base refreshListView redraws from it.
            mNormalList = buildAdapterList();
            super.refreshListView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the 7-day expiry check on every resume, so the dot can be hidden even when no
        // new data arrives.
        long redTime = (long)Config.getValue(PrefKey.SHOW_SUBSCRIBE_RED);
        if (redTime!=0){
            long value = DateUtils.getBetweenDay(redTime, System.currentTimeMillis());
            if (value>=7){
                RxBus.get().post(" tag.game.hub.shubscribe.show.red", false);
            }
        }
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new PostSpacingDecoration();
    }

    /**
     * 得到适配器数据源
     *
     * @return 经过处理的数据源
     */
    private ArrayList<ServerModel> buildAdapterList() {
        // The order matters because each insert shifts later indexes. Tags go in first, then the
        // subscribe plug or cards, and recommended hubs are prepended last. Example: 10 topics, 8
        // tags, 2 subscribes, 2 cards and 1 hub plug → tag block at 3 (11 items), card 0 at 7 (12
        // items), card 1 appended at 12 (13 items), then the hub plug in front (14 items).
        ArrayList mAdapterList = new ArrayList<>();
        ArrayList<GameHubPostModel> topics = recommendProvider.getTopics();

        GameHubTagModel gameHubTagModel = new GameHubTagModel();
        //标签帖子Model
        ArrayList tags = recommendProvider.getTags();
        ArrayList tagList = new ArrayList<>();
        // Keeps at most the first 6 tags. With fewer tags, all of them are kept.
        for (int i = 0; i < 6; i++) {
            if (i < tags.size()) {
                tagList.add(tags.get(i));
            }
        }
        gameHubTagModel.setGameHubTags(tagList);
        mAdapterList.addAll(topics);
        // The tag block follows the third topic. With fewer than 3 topics it is left out, and with
        // exactly 3 it is appended.
        if (mAdapterList.size() >= 3) {
            if (mAdapterList.size() == 3) {
                mAdapterList.add(gameHubTagModel);
            } else {
                mAdapterList.add(3, gameHubTagModel);
            }
        }

        GameHubSubscribePlugModel subscribePlugModel = recommendProvider.getSubscribePlugModel();
        // With fewer than 4 subscriptions, cards take slots 7 and 12. Otherwise the subscribe plug
        // takes slot 7 and the cards move to 12 and 17. Each slot is filled only if the list has
        // already grown to that index.
        if (subscribePlugModel.getSubscribes().size() < 4){
        //广告位
            ArrayList cardList = recommendProvider.getCardList();
            if (cardList.size() >= 1) {
                if (mAdapterList.size() >= 7) {
                    if (mAdapterList.size() == 7) {
                        mAdapterList.add(cardList.get(0));
                    } else {
                        mAdapterList.add(7, cardList.get(0));
                    }
                }
            }
            if (cardList.size() >= 2) {
                if (mAdapterList.size() >= 12) {
                    if (mAdapterList.size() == 12) {
                        mAdapterList.add(cardList.get(1));
                    } else {
                        mAdapterList.add(12, cardList.get(1));
                    }
                }
            }
        }else {
            if (mAdapterList.size() >= 7) {
                if (mAdapterList.size() == 7) {
                    mAdapterList.add(subscribePlugModel);
                } else {
                    mAdapterList.add(7, subscribePlugModel);
                }
            }
        //广告位
            ArrayList cardList = recommendProvider.getCardList();
            if (cardList.size() >= 1) {
                if (mAdapterList.size() >= 12) {
                    if (mAdapterList.size() == 12) {
                        mAdapterList.add(cardList.get(0));
                    } else {
                        mAdapterList.add(12, cardList.get(0));
                    }
                }
            }
            if (cardList.size() >= 2) {
                if (mAdapterList.size() >= 17) {
                    if (mAdapterList.size() == 17) {
                        mAdapterList.add(cardList.get(1));
                    } else {
                        mAdapterList.add(17, cardList.get(1));
                    }
                }
            }
        }
        if (recommendProvider.getRecommendHubPlugs().size() != 0) {
            // Prepending shifts every earlier slot down by the number of hub plugs.
            mAdapterList.addAll(0, recommendProvider.getRecommendHubPlugs());
        }

        return mAdapterList;
    }

    @Override
    protected void onBottomDraggedFull() {
        // Logged-out users who drag past the bottom are sent to login, with bottom-slide
        // animations passed in the bundle.
        if (!UserCenterManager.isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_open_enter_anim", "m4399_zone_topic_slide_in_from_bottom");
            bundle.putString("bundle_key_open_exit_anim", "m4399_navigtor_pop_zoom_show_out");
            bundle.putString("bundle_key_finish_exit_anim", "m4399_zone_topic_slide_out_from_bottom");
            bundle.putString("bundle_key_finish_enter_anim", "m4399_navigtor_pop_zoom_hide_in");
            UserCenterManager.getInstance().openLogin(getContext(), bundle, 0);


            UMengEventUtils.onEvent("ad_circle_homepage_login", "游戏圈推荐页底部登录");
        }

    }

    @Override
    public void onRefresh() {
        // The reload itself happens elsewhere. The spinner stops when the recommend refresh
        // complete tag reaches onRefreshComplete.
        RxBus.get().post("tag.gamehub.index.refresh", true);

        UMengEventUtils.onEvent("ad_circle_homepage_refresh");
    }

    @Subscribe(tags = {@Tag("tag.gamehub.recommend.refresh.complete")})
    @Keep
    public void onRefreshComplete(String hub) {
        // Completes only while a refresh is running, so a late or duplicate event has no effect.
        if (getPtrFrameLayout() != null && getPtrFrameLayout().isRefreshing()) {
            getPtrFrameLayout().refreshComplete();
        }
    }

    /**
     * 删除帖子成功通知
     *
     * @param postID 帖子ID
     */
    @Override
    @Subscribe(tags = {@Tag("tag.gamehub_post_delete_success")})
    @Keep
    public void onDeletePostSuccess(String postID) {
        // Overridden only to subscribe the base deletion handler to the post-delete tag.
        super.onDeletePostSuccess(postID);
    }

    /**
     * 点击头像
     */
    @Subscribe(tags = {@Tag("tag.game.hub.icon.click")})
    @Keep
    public void iconClick(Bundle bundle) {
        //友盟统计
        UMengEventUtils.onEvent("ad_circle_homepage_recommend_circle_user_icon_click", bundle.getString("intent.extra.gamehub.title"));
    }

    /**
     * 推荐页面帖子分割线
     */
    private class PostSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // mPostAdapter is a base-class field. A count of 0 is used while it is null.
            int totalCount = 0;
            if (mPostAdapter != null) {
                totalCount = mPostAdapter.getItemCount();
            }
            final int position = parent.getChildAdapterPosition(view);
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            // Example with 3 rows: row 0 gets an 8dp top and 0.5dp bottom, row 1 gets an 8dp
            // bottom, and row 2, the last, gets no bottom gap.
            if (position == 0) {
                outRect.top = DensityUtils.dip2px(getContext(), 8);
            } else {
                outRect.top = 0;
            }
            if (position != totalCount - 1) {
                if (position == 0) {
                    outRect.bottom = DensityUtils.dip2px(getContext(), 0.5f);
                } else {
                    outRect.bottom = DensityUtils.dip2px(getContext(), 8);
                }
            } else {
                outRect.bottom = 0;
            }

        }

    }

    /**
     * 推荐页面适配器
     */
    private static class RecommendAdapter extends GameHubPostAdapter {

        public RecommendAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public void onViewAttachedToWindow(RecyclerQuickViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Subscribe plug holders call setRegister on every attach, not just when they are
            // created.
            if(holder instanceof GameHubSubscribePlugHolder){
                ((GameHubSubscribePlugHolder) holder).setRegister();
            }
        }
    }
}
