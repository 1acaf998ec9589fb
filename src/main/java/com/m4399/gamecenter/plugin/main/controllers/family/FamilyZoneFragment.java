/*
 * Shows a family's feed posts and keeps them in step with app-wide events. initData creates a
 * FamilyFeedProvider for the family id in FamilyChatProfileModel, and onDataSetChanged copies its
 * list into a ZoneListAdapter. RxBus handlers pass likes, comments, remark changes and deletions
 * to BaseZoneListFragment or patch the list directly. An unread-message observer keeps the toolbar
 * message badge current. Item taps open the recommend list or a post's detail, and failure code
 * 301003 swaps the feed for a dissolved-family notice.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.zone.BaseZoneListFragment;
import com.m4399.gamecenter.plugin.main.controllers.zone.ZoneListAdapter;
import com.m4399.gamecenter.plugin.main.family.FamilyFeedProvider;
import com.m4399.gamecenter.plugin.main.helper.MenuItemHelper;
import com.m4399.gamecenter.plugin.main.manager.message.MessageManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.family.FamilyChatProfileModel;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneModel;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 家族详情-家族互动
 */
public class FamilyZoneFragment extends BaseZoneListFragment implements Toolbar.OnMenuItemClickListener, RecyclerQuickAdapter.OnItemClickListener {

    /**
     * Created in initData, so getPageDataProvider returns null if it is called before that.
     */
    private FamilyFeedProvider zoneDataProvider;
    private ZoneListAdapter zoneAdapter;

    @Override
    protected ZoneListAdapter getAdapter() {
        if (zoneAdapter == null) {
            zoneAdapter = new ZoneListAdapter(recyclerView);
        }
        return zoneAdapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return zoneDataProvider;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        zoneDataProvider = new FamilyFeedProvider();
        zoneDataProvider.setFamilyId(FamilyChatProfileModel.getInstance().getId());
    }

    @Override
    protected void onDataSetChanged() {
        zoneAdapter.replaceAll(zoneDataProvider.getZoneDataList());
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_family_zone;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The observer is switched to the main thread because the badge update touches the
        // toolbar; registerSubscriber receives the subscription.
        registerSubscriber(MessageManager.getInstance().asUnreadNewCountObserver().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {

            @Override
            public void call(Integer messageCount) {
                updateMessageCount(messageCount);
            }

            /**
             * 更新消息数量
             *
             * @param messageCount 消息条数
             */
            public void updateMessageCount(Integer messageCount) {
                MenuItemHelper.setMessageCount(getToolBar(), R.id.item_message, messageCount);
            }
        }));
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter is created here so the item listener is set before any data arrives.
        getAdapter().setOnItemClickListener(this);
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        MenuItemHelper.setupMessageMenuItem(getToolBar(), R.id.item_message);
        getToolBar().setTitle(R.string.title_family_zone);
        getToolBar().setOnMenuItemClickListener(this);
    }

    @Override
    protected void onUserVisible(boolean visible) {
        super.onUserVisible(visible);
        // The adapter is null after onDestroy, hence the guard before forwarding visibility.
        if (zoneAdapter != null) {
            zoneAdapter.onUserVisible(visible);
        }
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_zone_home;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (zoneAdapter != null) {
            zoneAdapter.onDestroy();
            zoneAdapter = null;
        }
    }

    @Subscribe(tags = {
            @Tag("tag.zone.like")

    })
    @Keep
    public void onReceiveLikeBefore(String data) {
        super.onLikeBefore(data);
    }

    @Subscribe(tags = {
            @Tag("tag.zone.like.fail")
    })
    @Keep
    public void onReceiveLikeFail(Bundle bundle) {
        super.onLikeFail(bundle);
    }

    @Subscribe(tags = {
            @Tag("tag.comment.success")
    })
    @Keep
    public void onReceiveCommentSuccess(Bundle bundle) {
        super.onCommentSuccess(bundle);
    }

    @Subscribe(tags = {
            @Tag("tag.zone.delete.success")
    })
    @Keep
    public void onDeleteSuccess(String tag) {
        // The deleted post is removed from both the provider's list and the adapter's list, so the
        // next onDataSetChanged does not bring it back; an unknown id changes nothing.
        ZoneModel targetModel = getModelById(tag);
        if (targetModel != null) {
            if (zoneDataProvider != null) {
                zoneDataProvider.getZoneDataList().remove(targetModel);
            }
            getAdapter().getData().remove(targetModel);
            getAdapter().notifyDataSetChanged();
        }
    }

    @Subscribe(tags = {
            @Tag("tag.comment.delete.success")
    })
    @Keep
    @Override
    public void onCommentDelSuccess(Bundle bundle) {
        super.onCommentDelSuccess(bundle);
    }

    @Subscribe(tags = {
            @Tag("tag.friend.remark.change.success")
    })
    @Keep
    @Override
    public void onRemarkChange(Bundle bundle) {
        super.onRemarkChange(bundle);
    }

    @Subscribe(tags = {
            @Tag("tag.friend.remakr.loadTheme.success")
    })
    @Keep
    public void onRemarkGet(String tag) {
        // A full refresh redraws every row so names pick up newly loaded remarks.
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_message: {
                RouteManager.getInstance().openMessage(getContext(), null);
            }
            break;
            case R.id.m4399_menu_zone_publish: {
                RouteManager.getInstance().openZonePublish(getContext(), null);
            }
            break;
            default:
                break;
        }
        // Returns false for every item, whether handled or not.
        return false;
    }

    /**
     * 成功发帖后回调
     */
    @Subscribe(tags = {@Tag("tag.zone.publish.check.success")})
    @Keep
    public void onPublishSuccess(Bundle data) {
        // A missing flag counts as false, so the feed reloads unless the publish was only a check.
        boolean isJustCheck = data.getBoolean("intent.extra.just.check", false);
        if (!isJustCheck) {
            onReloadData();
        }
    }

    @Override
    public void onItemClick(View itemView, Object o, int position) {
        if (o != null && o instanceof ZoneModel) {
            ZoneModel zoneInfo = (ZoneModel) o;
            // Posts that jump to the recommend list get their today count set to 0 and their row
            // redrawn to hide the new mark; official posts among them also log an event. Other
            // posts open their detail with the comment bar hidden, except local feeds, which do
            // nothing.
            if (zoneInfo.getRecModel().isJumpRecList()) {
                // 有推荐中心的跳转，则跳推荐帖子列表，并且隐藏new标志
                ((ZoneModel) o).setRecTodayNum(0);
                // A negative index means the model is no longer in the list, so no row is redrawn.
                int listIndex = getIndexByModel(o);
                if (listIndex >= 0) {
                    getAdapter().notifyItemChanged(listIndex);
                }

                RouteManager.getInstance().openZoneRecommend(getContext(), null);
                if ("official".equals(zoneInfo.getType())) {
                    UMengEventUtils.onEvent("ad_feed_official_item");
                }
            } else if (zoneInfo.getZoneType() != ZoneModel.LOCAL_FEED) {
                Bundle bundle = new Bundle();
                bundle.putString("zone.detail.id", String.valueOf(zoneInfo.getId()));
                bundle.putBoolean("extra.zone.show.comment.bar", false);
                RouteManager.getInstance().openZoneDetail(getContext(), bundle);
            }
        }
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new BaseFragment.DefaultSpaceItemDecoration((int) getResources().getDimension(R.dimen.md_base_padding));
    }

    @Override
    public void onFailure(Throwable e, int errorCode, String errorMessage, int ptaStatusCode, JSONObject ptaMsg) {
        // Code 301003 replaces the normal failure handling. The loading view and any pull refresh
        // are ended, the dissolve layout shows the family_dissolved text, and the feed layout is
        // hidden. Every other code goes to the base class.
        if (errorCode == 301003) {
            onDetachLoadingView();
            if (getPtrFrameLayout() != null) {
                getPtrFrameLayout().refreshComplete();
            }
            View dissolveView = mainView.findViewById(R.id.layout_family_dissolve);
            TextView tipView = (TextView) dissolveView.findViewById(R.id.tv_empty_tip);
            tipView.setText(R.string.family_dissolved);
            // The text colour needs a context, so it is left unchanged when the fragment is
            // detached.
            if (getActivity() != null) {
                tipView.setTextColor(ContextCompat.getColor(getActivity(), R.color.transparent_alpha_f7));
            }
            dissolveView.setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.layout_family_zone).setVisibility(View.GONE);
        } else {
            super.onFailure(e, errorCode, errorMessage, ptaStatusCode, ptaMsg);
        }
    }
}
