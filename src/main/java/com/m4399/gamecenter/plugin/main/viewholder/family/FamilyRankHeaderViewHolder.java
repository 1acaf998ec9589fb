/*
 * Header item for a family ranking list. It shows a slogan and, for some ranking types, the user's
 * own family row, drawn by an embedded FamilyRankViewHolder. initView hides the header, and it
 * appears only after setMyFamilyInfo picks the background, slogan and visible parts from rankType.
 * Tapping the own-family row opens that family's detail page and logs the app_family_rank_my
 * event.
 */
package com.m4399.gamecenter.plugin.main.viewholder.family;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.family.FamilyRankModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 排行首项
 *
 */

public class FamilyRankHeaderViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener {

    /**
     * Fixed by the constructor; setMyFamilyInfo switches on it and handles the values 0 to 5.
     */
    private int rankType;
    private TextView descView;
    private View myRankView;
    private View allRankView;
    private View myInfoView;
    private FamilyRankViewHolder myRankItem;
    /**
     * Null until setMyFamilyInfo runs; onClick reads the id and name from it.
     */
    private FamilyRankModel model;

    public FamilyRankHeaderViewHolder(Context context, View itemView, int rankType) {
        super(context, itemView);
        this.rankType = rankType;
    }

    @Override
    public void onClick(View v) {
        // Only myInfoView has this listener attached; any other id falls to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.family_my_info:
                // 打开我的家族
                Bundle bundle = new Bundle();
                // Safe to read model here only because the header stays GONE, and so cannot be
                // clicked, until setMyFamilyInfo has stored it.
                bundle.putInt("intent.extra.family.id", model.getId());
                bundle.putString("intent.extra.family.name", model.getName());
                RouteManager.getInstance().openFamilyDetail(getContext(), bundle);

                UMengEventUtils.onEvent("app_family_rank_my");
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        descView = (TextView) findViewById(R.id.family_rank_desc);
        myRankView = findViewById(R.id.family_rank_my_rank_text);
        allRankView = findViewById(R.id.family_rank_all_rank_text);
        myInfoView = findViewById(R.id.family_my_info);

        // The own-family row is bound through the ranking-item holder, using myInfoView as its
        // item view.
        myRankItem = new FamilyRankViewHolder(getContext(), myInfoView);
        myInfoView.setOnClickListener(this);
        // Hidden until setMyFamilyInfo fills it, so an unfilled header is never shown.
        itemView.setVisibility(View.GONE);
    }

    /**
     * 设置我的家族和排行简介信息
     *
     * @param model
     * @param rank
     */
    public void setMyFamilyInfo(FamilyRankModel model, int rank) {
        // Stored before the switch so that onClick uses the latest model.
        this.model = model;
        // Types 0 to 2 hide the rank parts on bai_ffffff. Types 3 and 4 use hui_f1f1f1 and bind
        // the own-family row with rank unless the model is empty; these two need a non-null model.
        // Type 5 uses hui_f1f1f1 and always hides the rank parts. Slogans pair up as 0/3, 1/4 and
        // 2/5. Any other value skips the switch but still gets the styling below and is made
        // visible.
        switch (rankType) {
            case 0:
                hideRankViews();
                itemView.setBackgroundResource(R.color.bai_ffffff);
                descView.setText(R.string.family_rank_kankan_desc);
                break;
            case 1:
                hideRankViews();
                itemView.setBackgroundResource(R.color.bai_ffffff);
                descView.setText(R.string.family_rank_mingxing_desc);
                break;
            case 2:
                hideRankViews();
                itemView.setBackgroundResource(R.color.bai_ffffff);
                descView.setText(R.string.family_rank_xinsheng_desc);
                break;
            case 3:
                itemView.setBackgroundResource(R.color.hui_f1f1f1);
                if (model.isEmpty()) {
                    hideRankViews();
                } else {
                    myRankItem.bindView(model, rank);
                }
                descView.setText(R.string.family_rank_kankan_desc);
                break;
            case 4:
                itemView.setBackgroundResource(R.color.hui_f1f1f1);
                if (model.isEmpty()) {
                    hideRankViews();
                } else {
                    myRankItem.bindView(model, rank);
                }
                descView.setText(R.string.family_rank_mingxing_desc);
                break;
            case 5:
                itemView.setBackgroundResource(R.color.hui_f1f1f1);
                hideRankViews();
                descView.setText(R.string.family_rank_xinsheng_desc);
                break;
            default:
                break;
        }
        // The slogan background and padding are applied for every type; 12 dp vertical and 13 dp
        // horizontal are converted to pixels first.
        descView.setBackgroundResource(R.drawable.m4399_patch9_family_rank_header_slogan_bg);
        int paddingV = DensityUtils.dip2px(getContext(), 12);
        int paddingH = DensityUtils.dip2px(getContext(), 13);
        descView.setPadding(paddingH, paddingV, paddingH, paddingV);
        itemView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏显示模块
     */
    private void hideRankViews() {
        // Uses GONE for the own-family row and both rank labels, so none of them takes space.
        myInfoView.setVisibility(View.GONE);
        myRankView.setVisibility(View.GONE);
        allRankView.setVisibility(View.GONE);
    }

}
