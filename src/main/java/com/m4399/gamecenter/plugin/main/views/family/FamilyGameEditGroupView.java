/*
 * Shows a bottom bar with a grid of chosen games and a confirm button. setData copies the given
 * games, pads the list to three cells with empty models, and hands it to the grid adapter. Each
 * cell's delete click is routed to the OnDelClickListener set by the caller. Callers reach the
 * confirm button through getConfirmButton.
 */
package com.m4399.gamecenter.plugin.main.views.family;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.support.widget.GridViewLayout;

import java.util.ArrayList;
import java.util.List;

public class FamilyGameEditGroupView extends RelativeLayout {
    private GridViewLayout gridView;
    private Button confirmButton;
    private List<GameModel> games;
    private OnDelClickListener delListener;

    public FamilyGameEditGroupView(Context context) {
        this(context, null);
    }

    public FamilyGameEditGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FamilyGameEditGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.m4399_view_family_game_edit_bottom, this);
        // 设置背景
        this.setBackgroundResource(R.drawable.m4399_patch9_family_game_choose_bottom_bar_bg);
        gridView = (GridViewLayout)findViewById(R.id.gv_icons);
        confirmButton = (Button)findViewById(R.id.btn_confirm);

        // 初始化适配器
        gridView.setAdapter(new GroupAdapter(getContext(), null));
        games = new ArrayList<GameModel>();
    }

    public void setData(List<GameModel> gameList) {
        // clear data
        this.games.clear();
        // A null list is treated as empty, which gives three empty cells.
        if(gameList != null){
            this.games.addAll(gameList);
        }
        // 添加空的部分
        for(int index = games.size(); index < 3; index++){
            // Padding starts from the current list size. One game gives empty models with ids -1
            // and -2; no games gives ids 0, -1 and -2. Lists of three or more are passed on
            // unpadded and untruncated.
            GameModel emptyModel = new GameModel();
            emptyModel.setId(-index);
            emptyModel.setPicUrl("");
            games.add(emptyModel);
        }
        // 更新元素
        gridView.getAdapter().replaceAll(games);
    }

    public void setDelListener(OnDelClickListener listener){
        delListener = listener;
    }

    /**
     * 获取确认按钮
     */
    public Button getConfirmButton() {
        return confirmButton;
    }

    private class GroupAdapter extends GridViewLayout.GridViewLayoutAdapter implements View.OnClickListener {


        public GroupAdapter(Context context, List<GameModel> data) {
            super(context, data);
        }

        @Override
        protected int getItemLayoutID() {
            return R.layout.m4399_view_family_game_edit_group_cell;
        }

        @Override
        protected GridViewLayout.GridViewLayoutViewHolder onCreateView(View parent) {
            return createGroupCell(parent);
        }

        @Override
        protected void onBindView(GridViewLayout.GridViewLayoutViewHolder holder, int index) {
            bindGroupCell((FamilyGameCellHolder) holder, index);
        }

        /**
         * Each cell holder gets this adapter as its delete click listener, so every cell's delete
         * click goes through onClick below.
         */
        protected FamilyGameCellHolder createGroupCell(View itemView) {
            FamilyGameCellHolder holder = new FamilyGameCellHolder(getContext(), itemView);
            holder.setDelClickListener(this);
            return holder;
        }

        protected void bindGroupCell(FamilyGameCellHolder holder,int index) {
            holder.bindView((GameModel) getData().get(index));
        }

        /**
         * The clicked view's tag is cast to GameModel and passed to the outer view's listener;
         * with no listener set, the click does nothing.
         */
        @Override
        public void onClick(View v) {
            if(delListener != null){
                GameModel model = (GameModel)v.getTag();
                delListener.onDelClick(model);
            }
        }
    }

    // 删除点击监听器
    public interface OnDelClickListener{
        public void onDelClick(GameModel model);
    }
}
