/*
 * Lists the families of one game in a pull-to-refresh list titled in the toolbar. A
 * GameFamilyProvider made in onCreate supplies the family list, and FamilyAdapter renders it with
 * one view type using FamilyViewHolder rows. Each row shows an icon, an HTML-formatted name and a
 * description. It also shows the tags, with a member-count view inserted before the first tag, and
 * a certification badge only when a cert image is set. Tapping a row opens that family's detail
 * screen with its id and name, and logs an analytics event.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamedetail;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameFamilyModel;
import com.m4399.gamecenter.plugin.main.providers.GameFamilyProvider;
import com.m4399.gamecenter.plugin.main.widget.FlowLayout;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.widget.CircleImageView;

/**
 * 游戏-所有游戏家族
 */

public class GameFamilyFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter.OnItemClickListener {
    /**
     * Created in onCreate. Its family list feeds the adapter on every data change.
     */
    private GameFamilyProvider dataProvider;
    private FamilyAdapter adapter;
    /**
     * Read from the arguments in initData. A missing extra gives 0.
     */
    private int gameId;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataProvider = new GameFamilyProvider();
        // Passes the provider whatever value gameId holds when onCreate runs.
        dataProvider.setGameID(gameId);
    }

    @Override
    protected void initData(Bundle bundle) {
        gameId = bundle.getInt("intent.extra.game.id");
    }

    @Override
    protected void initView(ViewGroup container, Bundle state) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FamilyAdapter(recyclerView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // Replaces all rows with the provider's current family list.
        adapter.replaceAll(dataProvider.getFamilyList());
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle("游戏家族");
    }

    @Override
    public void onItemClick(View view, Object model, int position) {
        Bundle bundle = new Bundle();
        // The cast relies on every list item being a GameFamilyModel, since the adapter has only
        // one view type.
        GameFamilyModel mdl = (GameFamilyModel) model;
        bundle.putInt("intent.extra.family.id", mdl.getFamilyID());
        bundle.putString("intent.extra.family.name", mdl.getFamilyName());
        RouteManager.getInstance().openFamilyDetail(getActivity(), bundle);
        UMengEventUtils.onEvent("ad_game_details_play_more_family_list_item");
    }

    /**
     * Also acts as the tag layout's add listener, so it can place the member-count view among the
     * tags.
     */
    private class FamilyViewHolder extends RecyclerQuickViewHolder implements FlowLayout.OnTagAddListener {
        private TextView memberNumView;
        private CircleImageView icon;
        private TextView nameView;
        private TextView descView;
        private FlowLayout tagLayout;
        private ImageView authView;

        public FamilyViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        protected void initView() {
            icon = (CircleImageView) findViewById(R.id.cg_family_icon);
            nameView = (TextView) findViewById(R.id.tv_family_name);
            descView = (TextView) findViewById(R.id.tv_family_des);
            // Inflated on its own with no parent, not found in the item layout. onTagAddBefore
            // later adds it to the tag layout.
            memberNumView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_family_member_num, null);
            tagLayout = (FlowLayout) findViewById(R.id.fl_family_tags);
            tagLayout.setTagMargin(5.0f, 5.0f);
            tagLayout.setOnTagAddListener(this);
            authView = (ImageView) findViewById(R.id.iv_family_authentication);
        }

        public void bindData(GameFamilyModel model) {
            ImageProvide.with(GameFamilyFragment.this.getActivity()).load(model.getFamilyIcon()).wifiLoad(true)
                    .placeholder(R.mipmap.m4399_png_common_placeholder_default_avatar).into(icon);
            // The name is parsed as HTML, so markup in it is rendered rather than shown as text.
            nameView.setText(Html.fromHtml(model.getFamilyName()));
            descView.setText(model.getFamilyDes());
            memberNumView.setText(model.getFamilyNum());
            // Rebuilds the tags with the shared tag background. Adding the first tag triggers
            // onTagAddBefore with index 0.
            tagLayout.setUserTag(model.getTags(), R.drawable.m4399_patch9_user_tag_bg);
            // An empty or null cert hides the badge. Otherwise the badge is shown and the cert
            // image is loaded into it.
            if (TextUtils.isEmpty(model.getFamilyCert())) {
                authView.setVisibility(View.GONE);
            } else {
                authView.setVisibility(View.VISIBLE);
                ImageProvide.with(GameFamilyFragment.this.getActivity()).load(model.getFamilyCert()).wifiLoad(true).into(authView);
            }
        }

        @Override
        public boolean onTagAddBefore(FlowLayout layout, ViewGroup.MarginLayoutParams params, int index) {
            if (index == 0) {
                layout.addView(memberNumView, params);
                return true;
            }
            return false;
        }

        @Override
        public boolean onTagAddAfter(FlowLayout layout, ViewGroup.MarginLayoutParams params, int index) {
            // Adds nothing after a tag.
            return false;
        }
    }

    private class FamilyAdapter extends RecyclerQuickAdapter {

        @Override
        protected int getViewType(int position) {
            // Every row uses view type 0, so a single item layout and holder class serve the whole
            // list.
            return 0;
        }

        public FamilyAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_game_family;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
            return createFamilyViewHolder(itemView, viewType);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int viewType, boolean isScrolling) {
            bindFamilyViewHolder((FamilyViewHolder) holder, position, viewType, isScrolling);
        }

        protected FamilyViewHolder createFamilyViewHolder(View itemView, int viewType) {
            return new FamilyViewHolder(getContext(), itemView);
        }

        protected void bindFamilyViewHolder(FamilyViewHolder holder, int position, int viewType, boolean isScrolling) {
            // Casts the item at this position and fills the row from it.
            holder.bindData((GameFamilyModel) (getData().get(position)));
        }
    }
}
