/*
 * Shows a game hub's talent page, with a moderator header holding apply and rule buttons above a
 * list fed by a provider keyed by the forum id. initData reads the joined flag, forum id and forum
 * type from the arguments. onCreate builds the provider, and initView wires the header into the
 * adapter. Each data change rebuilds the list and rebinds the header from the provider's talent
 * model, and two bus events trigger that same rebuild. The header buttons open the apply page or
 * the rule page, or show a join prompt instead.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.providers.gamehub.GameHubTalentDataProvider;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubTalentDataModel;
import com.m4399.gamecenter.plugin.main.viewholder.gamehub.GameHubTalentModeratorViewHolder;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GameHubTalentFragment extends NetworkFragment  implements ApplyRuleListener {

    private RelativeLayout parentLayout;
    private RecyclerView talentRecyclerView;
    private GameHubTalentModeratorViewHolder talentHeaderView;
    private GameHubTalentAdapter talentAdapter;

    /**
     * Reused across refreshes and cleared before it is refilled, so repeated data changes never
     * pile up rows.
     */
    ArrayList<GameHubTalentDataModel> talentModels;

    private int forumId;
    private boolean isJoined;
    private int forumType;
    private GameHubTalentDataProvider talentProvider;

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // Missing keys fall back to false and 0; with forumType 0, neither button handler sends
        // its analytics event.
        isJoined = bundle.getBoolean("intent.extra.gamehub.isjoined", false);
        forumId = bundle.getInt("intent.extra.gamehub.forums.id", 0);
        forumType = bundle.getInt("intent.extra.gamehub,forumtype",0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        talentProvider = new GameHubTalentDataProvider();
        // forumId must already hold the value from the arguments here, otherwise the provider is
        // keyed by 0.
        talentProvider.setForumId(forumId);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_gamehub_talent;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        parentLayout = (RelativeLayout) mainView.findViewById(R.id.ll_parent);
        talentRecyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        talentRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Inflated with the RecyclerView as parent but not attached, so its layout params come
        // from the list while the adapter places it as the header.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_gamehub_talent_header, talentRecyclerView, false);
        talentHeaderView = new GameHubTalentModeratorViewHolder(getContext(), headerView);
        // The fragment itself receives both header button clicks through ApplyRuleListener.
        talentHeaderView.setOnBtnClickListener(this);
        talentAdapter = new GameHubTalentAdapter(talentRecyclerView);
        talentAdapter.setHeaderView(talentHeaderView);
        talentRecyclerView.setAdapter(talentAdapter);
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle(R.string.talent_title);
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return talentProvider;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (talentAdapter != null) {
            talentAdapter.onDestroy();
        }
    }

    @Override
    protected void onDataSetChanged() {
        if (talentModels == null) {
            talentModels = new ArrayList<>();
        }
        talentModels.clear();
        // The same provider model is added twice, so the adapter gets two entries built from one
        // object; the header is bound to that model too.
        talentModels.add(talentProvider.getTalentDataModel());
        talentModels.add(talentProvider.getTalentDataModel());
        talentHeaderView.bindView(talentProvider.getTalentDataModel());
        talentAdapter.replaceAll(talentModels);
        // Set after each data change rather than in initView, so the colour appears only once data
        // has been bound.
        parentLayout.setBackgroundColor(getContext().getResources().getColor(R.color.huang_ffe1a6));
    }

    @Override
    public void onApplyBtnClick() {
        if (forumType == 1) {
            Map<String, String> maps = new HashMap<>();
            maps.put("type", "我要当版主");
            UMengEventUtils.onEvent("ad_circle_talent_item", maps);
        }
        // Only members who have joined the hub reach the apply-moderator page; everyone else sees
        // the join prompt toast instead.
        if (isJoined) {
            Bundle bundles = new Bundle();
            bundles.putInt("intent.extra.gamehub.forums.id", forumId);
            RouteManager.getInstance().openGameHubApplyModerator(getContext(), bundles);
        } else {
            ToastUtils.showToast(getContext(), getString(R.string.gamehub_detail_start_join_gamehub));
        }
    }

    @Override
    public void onRuleBtnClick() {
        if (forumType == 1) {
            Map<String, String> maps = new HashMap<>();
            maps.put("type", "招募规则");
            UMengEventUtils.onEvent("ad_circle_talent_item", maps);
        }
        String title = getString(R.string.talent_apply_moderator_rule);
        // The rule page URL is the API server host returned by getApiServerHost(1) plus a fixed
        // path, and it opens in the web view under the rule title string.
        String url = BaseApplication.getApplication().getServerHostManager().getApiServerHost(1) + "/app/forums/android/quan-modertorRule.html";
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.webview.title", title);
        bundle.putString("intent.extra.webview.url", url);
        RouteManager.getInstance().openWebViewActivity(getContext(), bundle);
    }


    @Subscribe(tags = {@Tag("tag.friend.remark.change.success")})
    @Keep
    public void onRemarkModifySuccess(Bundle bundle) {
        onDataSetChanged();
    }

    @Subscribe(tags = {@Tag("tag.friend.remakr.loadTheme.success")})
    @Keep
    public void onRemarkGet(String event) {
        onDataSetChanged();
    }
}
