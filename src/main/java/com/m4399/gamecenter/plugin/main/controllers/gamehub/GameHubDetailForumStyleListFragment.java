/*
 * Shows all posts of a forum-style game hub as one list whose first row is the hub header. The
 * parent page hands in the shared ForumDetailProvider, the hub ids and a title listener. Once both
 * the view and loaded data exist, notifyUIUpdateWhenDataSetChanged binds the header, sets the
 * provider to the all-posts query and shows the list. Scrolling reports whether the header row is
 * in view, and taps on the header open the game's detail, launch the installed game or subscribe
 * to the hub. The fragment is registered on RxBus from creation to destruction, so the delete
 * events reach the base class handlers.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.providers.gamehub.ForumDetailProvider;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.manager.gamehub.GameHubSubscribeHelper;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubDetailAllPostsModel;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubHeaderInfoModel;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;
import com.m4399.gamecenter.plugin.main.viewholder.gamehub.PlaceholderViewHolder;
import com.m4399.gamecenter.plugin.main.views.gamehub.GameHubDetailForumStyleHeader;
import com.m4399.gamecenter.plugin.main.views.gamehub.TitleChangeListener;
import com.m4399.support.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Forum-style game hub page without tabs: the hub header is the first row of one list of all
 * posts, which reads the parent's shared provider.
 */
public class GameHubDetailForumStyleListFragment extends BaseGameHubDetailPostFragment implements
        GameHubDetailForumStyleFragment.GameHubDetailForumStyleChild, View.OnClickListener {
    /**
     * Header row; it stays null until initView, and the update methods check for that before
     * binding.
     */
    private GameHubDetailForumStyleHeader headerView;
    private TitleChangeListener titleChangeListener;
    private int gameId;
    private String gameName;
    /**
     * Taken from the loaded header; a non-empty value enables the play button, and the play tap
     * checks and launches this package.
     */
    private String packageName;

    @Override
    protected boolean isParentCreateDataProvider() {
        // The provider comes from the parent through setDataProvider and is not created by the
        // base class.
        return false;
    }

    @Override
    protected boolean isListStyle() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy means the subscriber methods below
        // receive events only while the fragment exists.
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /** The delete stages reach this list, as they reach the tab pages' lists, so a deleted post leaves it. */
    @Keep
    @Subscribe(tags = {@Tag("tag.gamehub_post_delete_before")})
    @Override
    public void onDeletePostBefore(Bundle bundle) {
        super.onDeletePostBefore(bundle);
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.gamehub_post_delete_success")})
    @Override
    public void onDeletePostSuccess(String postId) {
        super.onDeletePostSuccess(postId);
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.gamehub_post_delete_fail")})
    @Override
    public void onDeletePostFail(Bundle bundle) {
        super.onDeletePostFail(bundle);
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        super.initView(container, savedInstanceState);
        headerView = new GameHubDetailForumStyleHeader(getContext());
        // RecyclerView.LayoutParams with full width and wrapped height, so the header fills the
        // list row it is placed in.
        headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerView.setOnSubscribeClickListener(this);
        headerView.setOnIconClickListener(this);
        // Wrapping the header in a placeholder holder makes it adapter position 0, the row the
        // scroll check treats as the title.
        getAdapter().setHeaderView(new PlaceholderViewHolder(getContext(), headerView));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The hub title counts as shown while the header row is the first visible row.
                if (titleChangeListener != null) {
                    // findFirstVisibleItemPosition returns -1 when no row is visible, and that
                    // also counts as the title being shown because the check is first <= 0.
                    int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    titleChangeListener.onTitleChange(first <= 0);
                }
            }
        });
        // The shared data may have arrived before the view was built; this call catches up in that
        // case and returns at once otherwise.
        notifyUIUpdateWhenDataSetChanged();
    }

    @Override
    public void setDataProvider(ForumDetailProvider dataProvider) {
        // Only stored; nothing is shown until notifyUIUpdateWhenDataSetChanged runs.
        mGameHubDetailDataProvider = dataProvider;
    }

    @Override
    public void setGameHubInfo(int gameHubId, int forumId, int gameId, String gameHubName) {
        // The hub and forum ids are read later when the provider query is set and the header is
        // bound; the game id and name are replaced by the loaded header's values.
        mHubId = gameHubId;
        mForumId = forumId;
        this.gameId = gameId;
        this.gameName = gameHubName;
    }

    @Override
    public void setOnTitleChangeListener(TitleChangeListener listener) {
        this.titleChangeListener = listener;
    }

    @Override
    public void notifyUIUpdateWhenDataSetChanged() {
        // Waits until the view exists and the shared provider holds data.
        if (getActivity() == null || headerView == null || mGameHubDetailDataProvider == null || mGameHubDetailDataProvider.isEmpty()) {
            return;
        }
        GameHubDetailAllPostsModel model = mGameHubDetailDataProvider.getDetailDataModel();
        GameHubHeaderInfoModel headerModel = model.getGameHubHeaderInfoModel();
        // Category type, admin flag, package, game id and name come from the loaded model and
        // override what setGameHubInfo passed.
        mGameHubCategoryType = headerModel.getGameHubType();
        isAdmin = model.getLoginUser().isAdmin();
        packageName = headerModel.getGame().getPackage();
        gameId = headerModel.getGame().getId();
        gameName = headerModel.getGame().getName();
        if (!TextUtils.isEmpty(packageName)) {
            headerView.setOnPlayClickListener(this);
        }
        // Passes true for isSubscribeGame, as onUserStatusChanged does.
        refreshHeaderView(true);
        // The provider is set to the all-posts list, as the tab page does for its first tab.
        mGameHubDetailDataProvider.setForumsId(mForumId);
        mGameHubDetailDataProvider.setKindId(0);
        mGameHubDetailDataProvider.setPreview(1);
        mGameHubDetailDataProvider.setOrd("lp");
        mGameHubDetailDataProvider.setType("");
        mGameHubDetailDataProvider.setHubId(mHubId);
        onSuccess();
    }

    @Override
    public void switchToHomeTab() {
        if (recyclerView != null) {
            // The page has no tabs, so going home means scrolling back to the header row.
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void refreshHeaderView(boolean isSubscribeGame) {
        if (headerView == null || mGameHubDetailDataProvider == null || mGameHubDetailDataProvider.isEmpty()) {
            return;
        }
        GameHubHeaderInfoModel headerModel = mGameHubDetailDataProvider.getDetailDataModel().getGameHubHeaderInfoModel();
        headerView.bindView(headerModel, isSubscribeGame, mForumId);
        // The subscribe state is set only from fresh data, not from a cached response.
        if (!mGameHubDetailDataProvider.isCache()) {
            headerView.setSubscribeState(headerModel.isSubscribed(), headerModel.getGame().getPackage(), isSubscribeGame);
        }
        Bundle bundle = new Bundle();
        // The toolbar learns through RxBus whether to offer leaving the hub (when subscribed) and
        // the talent entry (when the config marks a master hall); a missing config gives false.
        bundle.putBoolean("intent.extra.game.hub.detail.show.exit.hub", headerModel.isSubscribed());
        bundle.putBoolean("intent.extra.game.hub.detail.show.talent",
                headerModel.getConfig() != null && headerModel.getConfig().getIsMasterHall());
        RxBus.get().post("tag.game.hub.detail.refresh.toolbar", bundle);
    }

    @Override
    public void onUserStatusChanged(boolean isLogin, Throwable e) {
        if (mGameHubDetailDataProvider == null) return;
        // On login or logout the provider is cleared and reloaded so the header reflects the new
        // user; a failed reload is ignored and the old view stays.
        mGameHubDetailDataProvider.reset();
        mGameHubDetailDataProvider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                refreshHeaderView(true);
                GameHubDetailForumStyleListFragment.this.onSuccess();
                // After the header and list are updated, other listeners are told about the login
                // change with an empty payload.
                RxBus.get().post("tag.game.hub.login", "");
            }

            @Override
            public void onFailure(Throwable throwable, int statusCode, String content, int errorCode, JSONObject errorBody) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gamehubIconView:
                // While gameId is 0 or below the icon tap does nothing.
                if (gameId > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("intent.extra.game.id", gameId);
                    bundle.putString("intent.extra.game.name", gameName);
                    bundle.putString("intent.extra.game.package.name", packageName);
                    RouteManager.getInstance().openGameDetail(getActivity(), bundle);
                }
                break;
            case R.id.gamehubPlayButton:
                // The play button launches only an installed game; otherwise the tap does nothing.
                if (ApkInstallHelper.checkInstalled(packageName)) {
                    PluginUtils.startAPP(getContext(), packageName);
                }
                break;
            case R.id.gamehubJoinText:
                UserCenterManager.checkIsLogin(getContext(), new CheckListener() {
                    @Override
                    public void onCheckFinish(Object isSuccess, Object... args) {
                        if ((Boolean) isSuccess) {
                            // Subscribing needs a logged-in user and a network; when offline, only
                            // the network error toast shows.
                            if (!NetworkStatusManager.checkIsAvalible()) {
                                ToastUtils.showToast(getContext(), R.string.network_error);
                            } else {
                                int quanID = mGameHubDetailDataProvider.getDetailDataModel().getGameHubHeaderInfoModel().getQuanID();
                                GameHubSubscribeHelper.forumSubscribe(getActivity(), String.valueOf(quanID), true);
                                ToastUtils.showToast(getActivity(), getString(R.string.gamehub_subscribe_success));
                            }
                        }
                    }

                    @Override
                    public void onChecking() {
                    }
                });
                break;
        }
    }
}
