/*
 * Binds one family row in the ranking lists: icon, name, member count, certification badge, rank
 * marker, tags and a stat line. The member count is a view this holder inflates itself and hands
 * to the FlowLayout through onTagAddBefore, which places it ahead of the tags. bindView sets the
 * shared parts first, then lets rankType pick the stat line. For some types it hides the badge and
 * the rank marker again, overriding the earlier visibility choices.
 */
package com.m4399.gamecenter.plugin.main.viewholder.family;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.utils.DateUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.family.FamilyRankModel;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.widget.FlowLayout;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.CircleImageView;

/**
 * Family 搜索 排行草单视图
 */
public class FamilyRankViewHolder extends RecyclerQuickViewHolder implements FlowLayout.OnTagAddListener {
    /** 家族头像 **/
    private CircleImageView iconView;
    /** 家族名称 **/
    private TextView nameView;
    /** 认证 **/
    private ImageView authenticationView;
    /** 家族排名 **/
    private TextView rankView;
    /** 排行说明 **/
    private TextView moreView;
    /** 标签 **/
    private FlowLayout tagsLayout;
    /**家族人数标签**/
    private TextView memberNumView;

    public FamilyRankViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        // Inflated without a parent and kept for the holder's lifetime. It enters the view tree
        // only when the tag layout reaches tag index 0.
        memberNumView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_family_member_num,null);
        iconView = (CircleImageView) findViewById(R.id.civ_family_icon);
        nameView = (TextView) findViewById(R.id.tv_family_name);
        authenticationView = (ImageView) findViewById(R.id.iv_family_authentication);
        moreView = (TextView) findViewById(R.id.tv_family_more);
        rankView = (TextView) findViewById(R.id.tv_family_rank);
        tagsLayout = (FlowLayout) findViewById(R.id.fl_family_tags);
        tagsLayout.setOnTagAddListener(this);
        tagsLayout.setTagMargin(5f, 5f);
        tagsLayout.setTagPadding(2f,2f);
    }

    @Override
    public boolean onTagAddBefore(FlowLayout flowLayout, ViewGroup.MarginLayoutParams lp, int index) {
        if(index == 0){
            flowLayout.addView(memberNumView, lp);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTagAddAfter(FlowLayout flowLayout, ViewGroup.MarginLayoutParams lp, int index) {
        return false;
    }

    public void bindView(FamilyRankModel rankModel, int rankType) {
        setImageUrl(iconView, rankModel.getIcon(), R.mipmap.m4399_png_common_placeholder_default_avatar);
        // The name is parsed as HTML; an empty name leaves the view's text untouched.
        if(!TextUtils.isEmpty(rankModel.getName())){
            nameView.setText(Html.fromHtml(rankModel.getName()));
        }
        memberNumView.setText(String.valueOf(rankModel.getFamilyCount()));

        if(TextUtils.isEmpty(rankModel.getFamilyAttestationIcon())){
            authenticationView.setVisibility(View.GONE);
        }else{
            authenticationView.setVisibility(View.VISIBLE);
            setImageUrl(authenticationView,rankModel.getFamilyAttestationIcon(),-1);
        }

        int rankNum = rankModel.getFamilyRankNum();
        // Rank 0 means no rank marker; any other value is drawn by updateRankView.
        if(rankNum == 0){
            rankView.setVisibility(View.GONE);
        }else{
            updateRankView(rankModel);
            rankView.setVisibility(View.VISIBLE);
        }

        //标签列表
        tagsLayout.setUserTag(rankModel.getTags(), R.drawable.m4399_patch9_tags_bg);
        String greenHighlight;
        String showText = "";
        // Types 0 and 3 show the average chat count, 1 and 4 show activity, and 2 and 5 show time
        // since creation. Any other type leaves showText empty, which clears the stat line.
        switch (rankType){
            case 0:
            case 3:{
                authenticationView.setVisibility(View.GONE);
                //聊天数量
                greenHighlight = "<font color='#54ba3d'>"+rankModel.getChatNumAvg()+"</font>";
                showText = getContext().getString(R.string.family_rank_kankan_chat_num,greenHighlight);
                break;
            }
            case 1:
            case 4:{
                //活跃度
                greenHighlight = "<font color='#54ba3d'>+"+rankModel.getActiviteNum()+"</font>";
                if(rankType == 1){
                    showText = getContext().getString(R.string.family_rank_mingxing_activite_num,greenHighlight);
                }else{
                    String rankHighlight;
                    // Type 4 adds the grade change. For example, +2 gives a red up arrow and 2, -3
                    // gives a green down arrow and 3, and 0 gives the no-change string.
                    if(rankModel.getGradeUpNum() > 0){
                         rankHighlight = "<font color='#ff5b45'>\u2191"+rankModel.getGradeUpNum()+"</font>";
                    }else if(rankModel.getGradeUpNum() < 0){
                        rankHighlight = "<font color='#54ba3d'>\u2193"+Math.abs(rankModel.getGradeUpNum())+"</font>";
                    }else{
                        rankHighlight = getContext().getString(R.string.family_rank_grade_no_change);
                    }
                    showText = getContext().getString(R.string.family_rank_mingxing_activite_num_with_rank,greenHighlight,rankHighlight);
                }
                break;
            }
            case 2:
            case 5:{
                //新建时间
               greenHighlight = "<font color='#54ba3d'>"+DateUtils.getTimeDifferenceToNow(rankModel.getCreateTime() * 1000L)+"</font>";
                showText = getContext().getString(R.string.family_rank_xinsheng_new_num,greenHighlight);
                rankView.setVisibility(View.GONE);
                authenticationView.setVisibility(View.GONE);
                break;
            }
        }
        // Every branch builds HTML font tags, so the final text goes through Html.fromHtml.
        moreView.setText(Html.fromHtml(showText));
    }

    private void updateRankView(FamilyRankModel familyModel){
        // Ranks 1 to 3 use medal images and clear the text. Any other rank, such as 15, gets a
        // transparent background and text from NumberFormatUtils, with 1000 as the limit and
        // separate strings for below and above it.
        switch (familyModel.getFamilyRankNum()) {
            case 1:
                rankView.setBackgroundResource(R.mipmap.m4399_png_game_rank_one);
                rankView.setText("");
                break;
            case 2:
                rankView.setBackgroundResource(R.mipmap.m4399_png_game_rank_two);
                rankView.setText("");
                break;
            case 3:
                rankView.setBackgroundResource(R.mipmap.m4399_png_game_rank_three);
                rankView.setText("");
                break;
            default:
                rankView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                String showText = NumberFormatUtils.formatNumByLimitCount(getContext(), familyModel.getFamilyRankNum(),
                        1000L, R.string.family_rank_on_limit_num_down,
                        R.string.family_rank_on_limit_num_up,false);
                rankView.setText(showText);
                break;
        }
    }
}
