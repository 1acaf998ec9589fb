/*
 * Shows one game's hub as a chat-style feed: a header with the hub's details, a list of zone posts
 * from GameHubChatProvider, and a bottom bar that opens the post composer. Each load ends in
 * onDataSetChanged, which caches the hub model, refreshes the header and the quit-hub menu item,
 * and then splices drafts that are still being sent into the list. ZonePublishQueue callbacks keep
 * those local draft rows in step with upload progress, failure, retry and deletion. Bus events
 * drive subscribe and follow results: header counts change at once and are rolled back when the
 * server reports failure. The toolbar can briefly show a back-to-top hint after the user scrolls
 * far enough.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.config.Config;
import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.helpers.IntentHelper;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.controllers.zone.BaseZoneListFragment;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.providers.gamehub.GameHubChatProvider;
import com.m4399.gamecenter.plugin.main.helper.MenuItemHelper;
import com.m4399.gamecenter.plugin.main.manager.ad.ZonePublishQueue;
import com.m4399.gamecenter.plugin.main.manager.gamehub.GameHubSubscribeHelper;
import com.m4399.gamecenter.plugin.main.manager.message.MessageManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubChatModel;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneDraftModel;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneModel;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;
import com.m4399.gamecenter.plugin.main.util.ZoneModelUtils;
import com.m4399.gamecenter.plugin.main.viewholder.gamehub.GameHubChatViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.zone.ZoneListLocalCell;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ClipboardUitls;
import com.m4399.support.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class GameHubDetailChatStyleFragment extends BaseZoneListFragment implements Toolbar.OnMenuItemClickListener, View.OnClickListener, ZonePublishQueue.PublishStatusListener, RecyclerQuickAdapter.OnItemClickListener, RecyclerQuickAdapter.OnLongClickListener<RecyclerQuickViewHolder, ZoneModel> {
    /**
     * Persisted flag for the back-to-top hint; once the hint has been used or has timed out, it is
     * written back as false and the hint stops appearing.
     */
    private boolean showNavToTop;
    private GameHubChatProvider dataProvider;
    private GameHubZoneAdapter adapter;
    private String hubName;
    private int gameId;
    /**
     * Hub details from the last load; null until data arrives, so subscribe handlers and header
     * binding check it first.
     */
    private GameHubChatModel hubModel;
    private GameHubChatViewHolder headerView;
    private RelativeLayout bottomCommentLayout;
    /**
     * Looked up once in initToolBar and hidden until a load shows that the user is subscribed.
     */
    private MenuItem quitHubMenuItem;
    /**
     * True only while the hide animation (show == true) runs, so scroll callbacks and the delayed
     * timer don't start it a second time.
     */
    private boolean isTitleAnimating;

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        hubName = bundle.getString("intent.extra.gamehub.name");
        gameId = bundle.getInt("intent.extra.gamehub.game.id", 0);
        if (IntentHelper.isStartByWeb(getContext().getIntent())) {
            Map params = IntentHelper.getUriParams(getContext().getIntent());
            // A start from the web overrides the bundle's game id with the URI's "id" parameter
            // when it is present and numeric; otherwise the bundle's game id is kept.
            try {
                gameId = Integer.parseInt((String) params.get("id"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Unboxes the stored preference; the cast assumes the key holds a Boolean.
        showNavToTop = (Boolean) Config.getValue(PrefKey.IS_SHOW_NAVIGATION_TO_TOP);
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        MenuItemHelper.setupMessageMenuItem(getToolBar(), R.id.item_message, "ad_top_circle_msg_inbox");
        // Sets the hub name as the title, or the generic detail title when no name came in the
        // bundle.
        setHubTitle();
        getToolBar().setOnMenuItemClickListener(this);
        quitHubMenuItem = getToolBar().getMenu().findItem(R.id.item_quit_hub);
        quitHubMenuItem.setVisible(false);
    }

    private void setHubTitle() {
        if (TextUtils.isEmpty(hubName)) {
            getToolBar().setTitle(R.string.gamehub_detail_title);
        } else {
            getToolBar().setTitle(hubName);
        }
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        // Only acts when the hint is on screen: using it hides the hint and turns it off for good
        // by persisting false.
        if (getMiddleToolBar() != null && getMiddleToolBar().getVisibility() == View.VISIBLE) {
            animateMiddleToolBar(true);
            showNavToTop = false;
            Config.setValue(PrefKey.IS_SHOW_NAVIGATION_TO_TOP, showNavToTop);
        }
        UMengEventUtils.onEvent("returnto_top_toolbar_click", "兴趣圈");
    }

    /**
     * Shows the hint once the last visible item reaches position 5 or beyond, and only if the
     * middle toolbar is GONE; scrolling back below 5 hides a visible hint unless a hide animation
     * is already running.
     */
    @Override
    protected void onLastVisiableItemChange(int scrollPosition) {
        if (showNavToTop) {
            if (scrollPosition >= 5) {
                if (getMiddleToolBar().getVisibility() == View.GONE) {
                    // Clears the main title so that only the middle hint text shows while the hint
                    // is up.
                    getToolBar().setTitle(null);
                    setToolBarMiddleTitle(getString(R.string.title_zone_to_top));
                    animateMiddleToolBar(false);
                }
            } else if (getMiddleToolBar().getVisibility() == View.VISIBLE && !isTitleAnimating) {
                animateMiddleToolBar(true);
            }
        }
    }

    /**
     * Despite its name, show == true slides the middle toolbar from its place up by offset and
     * then restores the hub title; false slides it down from -offset into place. For example, a 56
     * px toolbar and a 40 px middle bar give offset 16, so the bar moves between y = -16 and y = 0
     * over 1000 ms.
     */
    private void animateMiddleToolBar(final boolean show) {
        int offset = getToolBar().getMeasuredHeight() - getMiddleToolBar().getMeasuredHeight();
        Animation animation;
        if (show) {
            animation = new TranslateAnimation(0, 0, 0, -offset);
        } else {
            animation = new TranslateAnimation(0, 0, -offset, 0);
        }
        animation.setDuration(1000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (show) {
                    isTitleAnimating = true;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (show) {
                    setHubTitle();
                    setToolBarMiddleTitle(null);
                    isTitleAnimating = false;
                } else {
                    // After the hint has slid in, waits 2000 ms; if it is still visible, hides it
                    // (unless a hide is already running) and turns the hint off permanently.
                    PluginUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getMiddleToolBar().getVisibility() == View.VISIBLE) {
                                if (!isTitleAnimating) {
                                    animateMiddleToolBar(true);
                                }
                                showNavToTop = false;
                                Config.setValue(PrefKey.IS_SHOW_NAVIGATION_TO_TOP, showNavToTop);
                            }
                        }
                    }, 2000);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        getMiddleToolBar().startAnimation(animation);
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_gamehub_detail_chat_style;
    }

    /**
     * Resets the provider first so that the reload starts from the first page instead of appending
     * to the current data.
     */
    private void resetAndReload() {
        if (dataProvider != null) {
            dataProvider.reset();
        }
        onReloadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The provider is keyed by gameId as a string, so the id read in initData decides which
        // hub is loaded.
        dataProvider = new GameHubChatProvider();
        dataProvider.setId(String.valueOf(gameId));
        // Registers for publish-queue callbacks; onDestroy removes this listener.
        ZonePublishQueue.getInstance().addPublishStatusListener(this);
        UMengEventUtils.onEvent("ad_circle_open");

        // Keeps the toolbar message badge in step with the unread count, updated on the main
        // thread.
        registerSubscriber(
                MessageManager.getInstance().asUnreadNewCountObserver()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Integer>() {
                            @Override
                            public void call(Integer integer) {
                                MenuItemHelper.setMessageCount(GameHubDetailChatStyleFragment.this.getToolBar(), R.id.item_message, integer);
                            }
                        }));

        // Any change in login status reloads from scratch, since subscription state and local
        // drafts depend on the user.
        registerSubscriber(UserCenterManager.getInstance().asLoginStatusObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        resetAndReload();
                    }
                }));
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        int padding = getResources().getDimensionPixelSize(R.dimen.md_base_padding);
        return new DefaultSpaceItemDecoration(padding);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.onDestroy();
        }
        ZonePublishQueue.getInstance().removePublishStatusListener(this);
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // The comment bar is revealed only after the first data set arrives.
        bottomCommentLayout.setVisibility(View.VISIBLE);
        hubModel = dataProvider.getModel();
        if (dataProvider.isDataLoaded()) {
            // The quit-hub item is updated only once the provider reports loaded data.
            updateQuitHubMenuItem();
        }
        // Passes the provider's loaded state as the header's second argument.
        bindHeader(dataProvider.isDataLoaded());
        initDraftData();
    }

    private void initDraftData() {
        if (adapter != null) {
            //处理正在发送的草稿箱
            List<ZoneDraftModel> chatList = ZonePublishQueue.getInstance().getSendingList();
            for (ZoneDraftModel m : chatList) {
                JSONObject json = JSONUtils.parseJSONObjectFromString(m.getExtra());
                String type = JSONUtils.getString("type", json);
                int dataGameId = JSONUtils.getInt("gameId", json);
                if (type.equals("game") && dataGameId == gameId) {
                    // Finds the insert index by scanning up to the first 20 items for the first
                    // one that is not a local draft (type 3). Example: types [3, 3, 1, …] give
                    // index 2. If all of the first 20 are type 3, the index is 19; an empty list,
                    // or a shorter list made only of type 3 items, leaves it at 0.
                    int position = 0;
                    for (int i = 0; i < 20 && i < dataProvider.getZoneDataList().size(); i++) {
                        if (3 != dataProvider.getZoneDataList().get(i).getZoneType()) {
                            position = i;
                            break;
                        } else {
                            if (i == 19) {
                                position = i;
                            }
                        }
                    }
                    ZoneModel model = ZoneModelUtils.createZoneModel(m);
                    dataProvider.getZoneDataList().add(position, model);
                }
            }

            // Pushes the provider list, drafts included, into the adapter in one replace.
            adapter.replaceAll(dataProvider.getZoneDataList());
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_gamehub_detail_chat_style;
    }

    @Override
    protected void initView(ViewGroup rootContainer, Bundle savedInstanceState) {
        bottomCommentLayout = (RelativeLayout) mainView.findViewById(R.id.mGameHubChatBottomCommentLayout);
        TextView mGameHubChatEditText = (TextView) mainView.findViewById(R.id.mGameHubChatEditText);

        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        View headView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_gamehub_chat_header, recyclerView, false);
        // The header is the adapter's header view, so data index i sits at adapter position i + 1;
        // the draft callbacks below rely on this offset.
        headerView = new GameHubChatViewHolder(getContext(), headView);
        // Icon, play and subscribe clicks all go to onClick and are told apart by view id.
        headerView.setOnIconClick(this);
        headerView.setOnPlayClick(this);
        headerView.setOnSubscribeClick(this);

        adapter = new GameHubZoneAdapter(recyclerView);
        adapter.setHeaderView(headerView);
        adapter.setOnItemClickListener(this);
        adapter.setOnLongClickListener(this);

        mGameHubChatEditText.setOnClickListener(this);
    }

    private void updateQuitHubMenuItem() {
        if (hubModel != null && quitHubMenuItem != null) {
            if (hubModel.isSubscribed()) {
                quitHubMenuItem.setVisible(true);
            } else {
                quitHubMenuItem.setVisible(false);
            }
        }
    }

    /**
     * The boolean is forwarded to the header's bindData as given; callers pass load state or true.
     */
    private void bindHeader(boolean isSubscribe) {
        headerView.bindData(hubModel, isSubscribe);
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.game.status.synced")})
    public void onGameSynced(String packageName) {
        // A game status sync reloads the whole list from the first page.
        resetAndReload();
    }

    @Keep
    @Subscribe(tags = { @Tag("tag.zone.like") })
    public void onReceiveLikeBefore(String zoneId) {
        super.onLikeBefore(zoneId);
    }

    @Keep
    @Subscribe(tags = { @Tag("tag.zone.like.fail") })
    public void onReceiveLikeFail(Bundle bundle) {
        super.onLikeFail(bundle);
    }

    @Keep
    @Subscribe(tags = { @Tag("tag.comment.success") })
    public void onReceiveCommentSuccess(Bundle bundle) {
        super.onCommentSuccess(bundle);
    }

    @Override
    @Keep
    @Subscribe(tags = { @Tag("tag.zone.delete.success") })
    public void onDelSuccess(String zoneId) {
        super.onDelSuccess(zoneId);
    }

    @Override
    @Keep
    @Subscribe(tags = { @Tag("tag.comment.delete.success") })
    public void onCommentDelSuccess(Bundle bundle) {
        super.onCommentDelSuccess(bundle);
    }

    @Keep
    @Subscribe(tags = { @Tag("tag.zone.publish.check.success") })
    public void onPublishSuccess(Bundle bundle) {
        // A publish that was only a check does not reload the list; the analytics event is sent
        // either way.
        if (!bundle.getBoolean("intent.extra.just.check", false)) {
            onReloadData();
        }
        UMengEventUtils.onEvent("ad_circle_chat");
    }

    @Override
    @Keep
    @Subscribe(tags = { @Tag("tag.friend.remark.change.success") })
    public void onRemarkChange(Bundle bundle) {
        super.onRemarkChange(bundle);
    }

    @Keep
    @Subscribe(tags = { @Tag("tag.friend.remakr.loadTheme.success") })
    public void onRemarkGet(String result) {
        // A remark change for a friend only needs a redraw, so the list is rebound without
        // reloading.
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onAdd(ZoneDraftModel draftModel) {
        // Ignored when logged out, since drafts are shown only to a logged-in user.
        if (!UserCenterManager.isLogin()) return;
        if (adapter != null) {
            adapter.getData().add(0, ZoneModelUtils.createZoneModel(draftModel));
            // Data index 0 maps to adapter position 1 because of the header.
            adapter.notifyItemInserted(0 + 1);
        }
    }

    @Override
    public void onPublishProgress(ZoneDraftModel draftModel) {
        // Only video drafts report progress; the scan covers the first 21 items, matching local
        // rows by draft id.
        if (draftModel.getUploadVideoInfoModel() != null && UserCenterManager.isLogin()) {
            for (int i = 0; i < 21 && i < adapter.getData().size(); i++) {
                if (3 == adapter.getData().get(i).getZoneType() && draftModel.getDraftId() == adapter.getData().get(i).getDraftModel().getDraftId()) {
                    // The holder is null when the row is off screen; the loop then keeps scanning
                    // and no view is updated.
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i + 1);
                    if (holder != null && holder instanceof ZoneListLocalCell) {
                        ((ZoneListLocalCell) holder).changeUploadVideoProgress(draftModel);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onCompleted(boolean isSuccess, ZoneDraftModel draftModel) {
        if (!UserCenterManager.isLogin()) {
            return;
        }
        // A successful publish needs no row update here; on failure, every matching draft row in
        // the first 21 items is rebound so it can show its failed state.
        if (!isSuccess) {
            for (int i = 0; i < 21 && i < adapter.getData().size(); i++) {
                if (3 == adapter.getData().get(i).getZoneType() && draftModel.getDraftId() == adapter.getData().get(i).getDraftModel().getDraftId()) {
                    adapter.notifyItemRangeChanged(i + 1, 1);
                }
            }
        }
    }

    @Override
    public void onRetry(ZoneDraftModel draftModel) {
        // Rebinds the matching draft rows so that they show their retrying state again.
        if (null != draftModel) {
            for (int i = 0; i < 21 && i < adapter.getData().size(); i++) {
                if (3 == adapter.getData().get(i).getZoneType() && draftModel.getDraftId() == adapter.getData().get(i).getDraftModel().getDraftId()) {
                    adapter.notifyItemRangeChanged(i + 1, 1);
                }
            }
        }
    }

    @Override
    public void onDelete(ZoneDraftModel draftModel) {
        int index = -1;
        // Matches by object identity against each row's draft; rows without a draft are skipped.
        // Only the first match in the first 21 items is removed, and nothing changes if there is
        // none.
        for (int i = 0; i < 21 && i < adapter.getData().size(); i++) {
            ZoneDraftModel adapterDraft = adapter.getData().get(i).getDraftModel();
            if (adapterDraft != null && adapterDraft == draftModel) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            adapter.remove(index);
        }
    }

    /**
     * 加入圈子操作回调
     */
    @Keep
    @Subscribe(tags = {@Tag("tag.gamehub.follow.result")})
    public void onFollowResult(Bundle result) {
        Context context = getContext();
        boolean isJionOpt = result.getBoolean("intent.extra.gamehub.follow.result.is.join");
        boolean isSuccess = result.getBoolean("intent.extra.gamehub.follow.result.is.success");
        if (isSuccess) {
            if (isJionOpt) {
                // On a join, the count shown is the join order number returned with the result,
                // not the old count plus one.
                int joinNum = result.getInt("intent.extra.gamehub.follow.result.join.order.num");
                ToastUtils.showToast(context, context.getString(R.string.gamehub_opt_join_success, joinNum));
                if (hubModel != null) {
                    hubModel.setSubscribed(true);
                    hubModel.setNumUser(joinNum);
                    bindHeader(true);
                }
            } else {
                ToastUtils.showToast(context, context.getString(R.string.gamehub_opt_quit_success));
                if (hubModel != null) {
                    hubModel.setSubscribed(false);
                    // On a quit, the count is the current subscriber number minus one.
                    hubModel.setNumUser(hubModel.getSubscribeNum() - 1);
                    bindHeader(true);
                }
            }
            updateQuitHubMenuItem();
        } else {
            if (isJionOpt) {
                ToastUtils.showToast(context, context.getString(R.string.gamehub_opt_join_failed));
            } else {
                ToastUtils.showToast(context, context.getString(R.string.gamehub_opt_quit_failed));
            }
        }
    }

    @Override
    public void onItemClick(View view, Object item, int position) {
        // Clicks on the header or on any non-ZoneModel item are ignored.
        if (item == null || !(item instanceof ZoneModel)) {
            return;
        }
        // Recommendation entries open the recommend list; otherwise only posts that are not local
        // drafts open a detail page, and tapping a draft (type 3) shows a toast instead.
        if (((ZoneModel) item).getRecModel().isJumpRecList()) {
            RouteManager.getInstance().openZoneRecommend(getContext(), null);
        } else {
            if (((ZoneModel) item).getZoneType() != 3) {
                Bundle bundle = new Bundle();
                bundle.putString("zone.detail.id", String.valueOf(((ZoneModel) item).getId()));
                bundle.putBoolean("extra.zone.show.comment.bar", false);
                bundle.putBoolean("intent.extra.is.gamehub.zone", true);
                RouteManager.getInstance().openZoneDetail(getContext(), bundle);
                UMengEventUtils.onEvent("ad_circle_topic_details");
            } else if (((ZoneModel) item).getZoneType() == 3) {
                ToastUtils.showToast(getContext(), R.string.toast_zone_click_disable);
            }
        }
    }

    @Override
    public boolean onLongClick(RecyclerQuickViewHolder holder, ZoneModel item, int position) {
        // Copies the post text when there is any; it returns true in every case, so the long click
        // is always consumed.
        if (item != null && !TextUtils.isEmpty(item.getContent())) {
            ClipboardUitls.copyToClipboard(getContext(), item.getContent());
        }
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_quit_hub:
                // Without a network it only shows a toast; every path returns false.
                if (!NetworkStatusManager.checkIsAvalible()) {
                    ToastUtils.showToast(getContext(), R.string.network_error);
                    return false;
                }
                UMengEventUtils.onEvent("ad_circle_chat_exit");
                // Sends the unsubscribe request; header and menu changes follow from the subscribe
                // bus events, not from here.
                GameHubSubscribeHelper.chatSubscribe(getActivity(), hubModel.getHubId(), false);
                ToastUtils.showToast(getActivity(), getString(R.string.gamehub_unsubscribe));
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.game_hub_detail_chat_subscribe_btn:
                // Joining needs a login first; the network is checked only after the login check
                // passes.
                UserCenterManager.checkIsLogin(getContext(), new CheckListener<Boolean>() {
                    @Override
                    public void onCheckFinish(Boolean check, Object... params) {
                        if (check) {
                            if (!NetworkStatusManager.checkIsAvalible()) {
                                ToastUtils.showToast(getContext(), R.string.network_error);
                                return;
                            }
                            UMengEventUtils.onEvent("ad_circle_chat_join");
                            GameHubSubscribeHelper.chatSubscribe(getActivity(), hubModel.getHubId(), true);
                            ToastUtils.showToast(getActivity(), getString(R.string.gamehub_subscribe_success));
                        }
                    }

                    @Override
                    public void onChecking() {

                    }
                });
                break;
            case R.id.game_hub_detail_chat_play_btn:
                launchGame();
                break;
            case R.id.game_hub_chat_header_icon:
                openGameDetail();
                break;
            case R.id.mGameHubChatEditText:
                if (hubModel != null) {
                    // This extra JSON is what initDraftData later reads to match sending drafts
                    // back to this hub; a JSONException on put is only logged.
                    JSONObject extra = new JSONObject();
                    try {
                        extra.put("type", "game");
                        extra.put("gameId", gameId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Bundle bundle = new Bundle();
                    // The publish type and the hub's title, icon and game info are handed to the
                    // composer in the bundle.
                    bundle.putInt("extra.zone.publish.type", 4101);
                    bundle.putString("intent.extra.share.title", hubModel.getTitle());
                    bundle.putString("intent.extra.share.iconurl", hubModel.getIcon());
                    bundle.putString("intent.extra.share.content", hubModel.getGameInfo());
                    bundle.putString("intent.extra.share.extra", extra.toString());
                    RouteManager.getInstance().openZonePublish(getActivity(), bundle);
                }
                break;
        }
    }

    private void launchGame() {
        // Starts the game only when its package is installed; otherwise the tap does nothing.
        if (ApkInstallHelper.checkInstalled(hubModel.getPackage())) {
            UMengEventUtils.onEvent("ad_circle_chat_play");
            PluginUtils.startAPP(getContext(), hubModel.getPackage());
        }
    }

    private void openGameDetail() {
        UMengEventUtils.onEvent("ad_circle_chat_icon");
        Bundle bundle = new Bundle();
        // Opens the related game's detail page using the hub's related id, title, package and stat
        // flag.
        bundle.putInt("intent.extra.game.id", hubModel.getRelateId());
        bundle.putString("intent.extra.game.name", hubModel.getTitle());
        bundle.putString("intent.extra.game.package.name", hubModel.getPackage());
        bundle.putString("intent.extra.game.statflag", hubModel.getStatFlag());
        RouteManager.getInstance().openGameDetail(getContext(), bundle);
    }

    /**
     * 订阅圈子操作
     *
     * @param isSubscribe true订阅；false退订
     */
    @Keep
    @Subscribe(tags = {@Tag("tag.game.hub.subscribe.opt")})
    public void onSubscribeOpt(Boolean isSubscribe) {
        Activity activity = getActivity();
        if (activity == null || hubModel == null) {
            return;
        }

        // Updates the count at once, before the server replies; onSubscribeResult undoes it on
        // failure.
        updateSubscribeNum(isSubscribe);
        String toastStr = isSubscribe ? activity.getString(R.string.gamehub_subscribe_success) : activity.getString(R.string.gamehub_unsubscribe);
        ToastUtils.showToast(activity, toastStr);

        // The header is rebound and then switched directly to the subscribed or unsubscribed
        // button state.
        headerView.bindData(hubModel, false);
        if (isSubscribe) {
            headerView.subscribed();
        } else {
            headerView.subscribe();
        }
        updateQuitHubMenuItem();
    }

    /**
     * 订阅操作返回结果
     */
    @Keep
    @Subscribe(tags = {@Tag("tag.game.hub.subscribe.result")})
    public void onSubscribeResult(Bundle result) {
        Activity activity = getActivity();
        if (activity == null || hubModel == null) {
            return;
        }

        boolean isSubscribe = result.getBoolean("intent.extra.gamehub.subscribe");
        boolean isSuccess = result.getBoolean("intent.extra.gamehub.subscribe.success");
        // Success needs no work because the count was already applied; on failure the change is
        // reversed. For example, 10 subscribers rise to 11 when the user subscribes, then drop
        // back to 10 when the result fails.
        if (!isSuccess) {
            updateSubscribeNum(!isSubscribe);
            int strId = isSubscribe ? R.string.gamehub_subscribe_failed : R.string.gamehub_unsubscribe_failed;
            ToastUtils.showToast(activity, activity.getString(strId));
            headerView.bindData(hubModel, true);
            updateQuitHubMenuItem();
        }
    }

    /**
     * Sets the subscribed flag and moves the stored count by one in the matching direction,
     * returning the new count; it returns 0 and changes nothing when no hub is loaded.
     */
    private int updateSubscribeNum(boolean isSubscribe) {
        int newNum = 0;
        if (hubModel != null) {
            hubModel.setSubscribed(isSubscribe);
            newNum = hubModel.getSubscribeNum();
            if (isSubscribe) {
                newNum++;
            } else {
                newNum--;
            }
            hubModel.setNumUser(newNum);
        }
        return newNum;
    }

    @Override
    protected void onUserVisible(boolean isVisible) {
        super.onUserVisible(isVisible);
        // Forwards visibility changes to the adapter so that its cells can react to the page being
        // shown or hidden.
        if (getAdapter() != null && getAdapter() instanceof RecyclerQuickAdapter) {
            ((RecyclerQuickAdapter) getAdapter()).onUserVisible(isVisible);
        }
    }
}
