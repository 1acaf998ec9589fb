/*
 * Binds a game row with a link button, used when choosing games for a family. bindView fills the
 * icon and name, and updateRelationButtonStatus sets the button's text, icon, background and
 * enabled state. Clicks on the button are forwarded to a listener the owner supplies through
 * setRelationBtnClickListener.
 */
package com.m4399.gamecenter.plugin.main.viewholder.family;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * Description:family game select item
 */

public class GameRelationViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener{
    private ImageView iconView;
    private TextView nameView;
    private TextView relationText;
    private LinearLayout relationLayout;

    /**
     * Owner-supplied handler; while it is null, clicks on the button do nothing.
     */
    private View.OnClickListener relationClickListener;

    public GameRelationViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        iconView = (ImageView) findViewById(R.id.iv_game_icon);
        nameView = (TextView) findViewById(R.id.tv_game_name);
        relationText = (TextView) findViewById(R.id.tv_relation);
        relationLayout = (LinearLayout) findViewById(R.id.ll_relation);
        relationLayout.setOnClickListener(this);
    }

    public void bindView(GameModel model) {
        setImageUrl(iconView,model.getIconUrl(),R.drawable.m4399_patch9_common_gameicon_default);
        nameView.setText(model.getAppName());
    }

    /**
     * A selected game always gets an enabled cancel button with the orange background, whatever
     * enabled says. An unselected game gets the link text and icon: green when enabled, the
     * disabled background when not. For example, selected false and enabled false gives a disabled
     * link button.
     */
    public void updateRelationButtonStatus(boolean selected,boolean enabled){
        if(selected){
            //已关联
            relationText.setText(getContext().getResources().getString(R.string.family_game_list_cancel));
            relationLayout.setEnabled(true);
            relationLayout.setBackgroundResource(R.drawable.m4399_xml_selector_download_btn_orange);
            relationText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.m4399_png_link_cancle_icon,0,0,0);
        }else{
            //未关联
            relationText.setText(getContext().getResources().getString(R.string.family_game_list_relation));
            relationLayout.setEnabled(enabled);
            if(enabled){
                relationLayout.setBackgroundResource(R.drawable.m4399_xml_selector_download_btn_green);
            }else{
                relationLayout.setBackgroundResource(R.drawable.m4399_patch9_long_disable_btn);
            }
            relationText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.m4399_png_link_icon,0,0,0);
        }
    }

    /**
     * Gives callers direct access to the button layout view.
     */
    public LinearLayout getRelationLayout() {
        return relationLayout;
    }

    @Override
    public void onClick(View v) {
        // The view passed on is the button layout itself, so the outer listener receives the same
        // view that was clicked.
        switch (v.getId()){
            case R.id.ll_relation:{
                if(relationClickListener != null){
                    relationClickListener.onClick(v);
                }
                break;
            }
        }
    }

    /**
     * 设置关联按钮点击事件
     *
     */
    public void setRelationBtnClickListener(View.OnClickListener relationClickListener){
        this.relationClickListener = relationClickListener;
    }
}
