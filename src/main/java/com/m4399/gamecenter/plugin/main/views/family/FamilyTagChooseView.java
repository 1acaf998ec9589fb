/*
 * Shows the family's chosen tags in a flow layout, under a title that gives the count against a
 * limit of 3, or shows a placeholder when there are none. setDataSource is the single entry point:
 * it swaps between placeholder and tags and then refreshes the title. getData returns that same
 * list reference.
 */
package com.m4399.gamecenter.plugin.main.views.family;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.family.FamilyTagModel;
import com.m4399.gamecenter.plugin.main.widget.FlowLayout;

import java.util.ArrayList;

public class FamilyTagChooseView extends RelativeLayout {
    private TextView titleView;
    private ImageView arrowView;
    private FlowLayout tagLayout;
    private TextView defaultView;
    private ArrayList<FamilyTagModel> data;
    /**
     * Limit shown in the title only; nothing in this class stops data from holding more tags.
     */
    private int maxNum=3;

    public FamilyTagChooseView(Context context) {
        this(context, null);
    }
    public FamilyTagChooseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public FamilyTagChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        // Inflated without a parent and then added, so the layout root's own layout attributes are
        // not applied and addView's default parameters are used instead.
        View view= LayoutInflater.from(context).inflate(R.layout.m4399_view_family_tag_choose,null);
        addView(view);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        arrowView = (ImageView) view.findViewById(R.id.iv_arrow);
        tagLayout = (FlowLayout) view.findViewById(R.id.fl_tag);
        tagLayout.setTagMargin(10, 12);
        tagLayout.setTagPadding(7, 14);
        defaultView = (TextView) view.findViewById(R.id.tv_default);
    }

    private void updateTitle(){
        // A null list counts as zero tags, so the title reads 0 of 3.
        if(data==null){
            titleView.setText(getResources().getString(R.string.family_tag_count,0,maxNum));
        }else{
            titleView.setText(getResources().getString(R.string.family_tag_count,data.size(),maxNum));
        }
    }

    public void setDataSource(ArrayList<FamilyTagModel> data) {
        this.data = data;
        // Null and empty lists both show the placeholder; the flow layout is filled only when
        // there is at least one tag.
        if(data==null||data.isEmpty()){
            defaultView.setVisibility(VISIBLE);
            tagLayout.setVisibility(GONE);
        }else{
            defaultView.setVisibility(GONE);
            tagLayout.setVisibility(VISIBLE);
            tagLayout.setUserTag(data, R.drawable.m4399_patch9_user_tag_bg);
        }
        updateTitle();
    }

    public ArrayList<FamilyTagModel> getData(){
        return data;
    }

    public int getMaxNum() {
        return maxNum;
    }

    /**
     * show is a View visibility constant such as VISIBLE or GONE.
     */
    public void setArrowShow(int show){
        arrowView.setVisibility(show);
    }
}
