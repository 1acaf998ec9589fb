/*
 * Shows a horizontal list of up to maxCount (three) family games, with a title counting the real
 * ones. A null entry stands for an empty slot. It is added at the start, and again whenever fewer
 * than three games are set. Clicking the empty slot opens the game edit screen with the current
 * games; clicking a game opens its detail page. The games field mirrors what is shown, and
 * updateCountTitle counts from it.
 */
package com.m4399.gamecenter.plugin.main.views.family;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.viewholder.family.FamilyGameViewHolder;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class FamilyGameChooseView extends RelativeLayout implements
        RecyclerQuickAdapter.OnItemClickListener<GameModel>{

    // 游戏数目标题
    private TextView titleView;
    // 游戏列表
    private RecyclerView recyclerView;
    // 列表适配器
    private GameChooseAdapter adapter;

    // 允许添加的最大游戏个数
    private int  maxCount = 3;
    // 游戏数据
    private List<GameModel> games = new ArrayList<GameModel>();

    public FamilyGameChooseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public FamilyGameChooseView(Context context) {
        this(context, null);
    }

    public FamilyGameChooseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化View
     * @param context
     */
    private void initViews(Context context){
        // view
        View rootView = LayoutInflater.from(context).inflate(R.layout.m4399_view_family_game_choose, this, false);
        addView(rootView);
        // subviews
        titleView = ((TextView) rootView.findViewById(R.id.tv_title));
        recyclerView = ((RecyclerView) rootView.findViewById(R.id.recycler_view));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new BaseFragment.DefaultSpaceItemDecoration(0, 0, DensityUtils.dip2px(getContext(), 16), 0));
        // Adapter
        setupAdapter();
    }

    /**
     * Starts with a single null entry, so the list shows only the empty slot and the title reads 0
     * of maxCount until notifyDataSetChanged supplies real games.
     */
    private void setupAdapter(){
        titleView.setText(getResources().getString(R.string.family_game_count, 0, maxCount));
        games.add(null);
        adapter = new GameChooseAdapter(recyclerView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        adapter.replaceAll(games);
    }


    @Override
    public void onItemClick(View view, GameModel model, int position) {
        if(model != null){
            // 带有游戏数据的点击，进行游戏跳转
            RouteManager.getInstance().openGameDetail(getContext(), model);
        }else{
            // 不带游戏数据的点击，打开游戏分组的选择界面
            Bundle bundle = new Bundle();
            // getFamilyGames removes the null slot from games before the list is passed on. The
            // cast holds because games is an ArrayList, which putSerializable accepts as a
            // Serializable.
            bundle.putSerializable("intent.extra.map.game", (ArrayList<GameModel>)getFamilyGames());
            RouteManager.getInstance().openFamilyGameEdit(getContext(), bundle);
        }
    }

    /**
     * 刷新游戏列表
     * @param gameList 新的游戏列表
     */
    public void notifyDataSetChanged(List<GameModel> gameList){
        // games is rebuilt from gameList. With fewer than three games, a null slot is appended to
        // both games and the caller's own gameList, and it is gameList that the adapter receives.
        // For two games both lists become [g1, g2, null] and the title reads 2 of 3; with three
        // games no slot is added.
        games.clear();
        games.addAll(gameList);
        if(gameList.size() < maxCount){
            games.add(null);
            gameList.add(null);
        }
        adapter.replaceAll(gameList);
        updateCountTitle();
    }
    public List<GameModel> getFamilyGames(){
        // List.remove(Object) drops only the first null. The returned list is the games field
        // itself, so edits made by the caller change this view's data.
        games.remove(null);
        return games;
    }
    /**
     * 更新游戏计数的标题
     */
    private void updateCountTitle(){
        // Only non-null entries with an app id above zero are counted, so the empty slot and
        // models without an id leave the number unchanged.
        int count = 0;
        for(int i = 0; i < games.size(); i++){
            if(games.get(i) != null && games.get(i).getAppId() > 0){
                count++;
            }
        }
        titleView.setText(getResources().getString(R.string.family_game_count, count, maxCount));
    }

    /**
     * 游戏列表适配器
     */
    private static class GameChooseAdapter extends RecyclerQuickAdapter<GameModel, FamilyGameViewHolder> {

        public GameChooseAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_family_game;
        }

        /**
         * Every cell shares one view type and layout, so the null slot is bound by the same
         * FamilyGameViewHolder as the real games.
         */
        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected FamilyGameViewHolder createItemViewHolder(View itemView, int viewType) {
            return createGameViewHolder(itemView, viewType);
        }

        @Override
        protected void onBindItemViewHolder(FamilyGameViewHolder holder, int position, int viewType, boolean isLastRow) {
            bindGameViewHolder(holder, position, viewType, isLastRow);
        }

        protected FamilyGameViewHolder createGameViewHolder(View itemView, int viewType) {
            return new FamilyGameViewHolder(getContext(), itemView);
        }

        protected void bindGameViewHolder(FamilyGameViewHolder holder, int position, int viewType, boolean isLastRow) {
            holder.bindView(getData().get(position));
        }
    }
}
