/*
 * Displays one expansion condition as a text line with a progress wheel, a status icon and a split
 * line below. setExpansionCondition sets the text. setCompleteStatus hides the wheel and shows the
 * icon with a completed or uncompleted picture. hideSplitLine removes the divider, for instance
 * under the last row.
 */
package com.m4399.gamecenter.plugin.main.views.family;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class FamilyExpansionConditionView extends RelativeLayout {
    private TextView contentView;
    private ImageView completeIconView;
    private ProgressWheel progressWheel;
    private View splitLineView;

    public FamilyExpansionConditionView(Context context) {
        this(context, null);
    }

    public FamilyExpansionConditionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FamilyExpansionConditionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this as the root attaches the layout's children to this view, so the
        // returned view is this and no addView call is needed.
        View rootView = View.inflate(context, R.layout.m4399_view_family_expansion_condition, this);
        contentView = (TextView) rootView.findViewById(R.id.tv_expansion_content);
        completeIconView = (ImageView) rootView.findViewById(R.id.iv_expansion_complete);
        progressWheel = (ProgressWheel)rootView.findViewById(R.id.pb_checking);
        splitLineView = rootView.findViewById(R.id.v_horizontal_split_line);
    }

    public void setExpansionCondition(String content){
        contentView.setText(content);
    }
    /**
     * Status 0 selects the uncompleted picture and 1 the completed one. Any other value still
     * hides the wheel and shows the icon, but keeps whatever background the icon had before.
     */
    public void setCompleteStatus(int completeStatus){
        progressWheel.setVisibility(GONE);
        completeIconView.setVisibility(VISIBLE);
        switch (completeStatus){
            case 0:
                completeIconView.setBackgroundResource(R.mipmap.m4399_png_family_expansion_condition_uncompleted);
                break;
            case 1:
                completeIconView.setBackgroundResource(R.mipmap.m4399_png_family_expansion_condition_completed);
                break;
        }
    }

    public void hideSplitLine(){
        splitLineView.setVisibility(GONE);
    }
}
