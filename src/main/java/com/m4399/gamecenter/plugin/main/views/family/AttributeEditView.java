/*
 * Builds a labelled row from an inflated layout with a name label, a top and a bottom content
 * line, a right arrow and a notification check box. Colours, text sizes, texts and visibilities
 * come from the AttributeEditView styleable attributes read in initAttributes. Every constructor
 * reaches initAttributes through the three-argument one. After that, callers change the row only
 * through the setters or by working on the child views that the getters return.
 */
package com.m4399.gamecenter.plugin.main.views.family;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;

public class AttributeEditView extends RelativeLayout {

    private TextView nameView;
    private TextView topContentView;
    private TextView bottomContentView;
    private ImageView arrowView;
    private CheckBox notifyCheckBox;


    public AttributeEditView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }
    public AttributeEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttributeEditView(Context context) {
        this(context, null);
    }

    /**
     * Runs once per instance from the constructor, and stores the child views that every getter
     * and setter below works on.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // 初始化View
        View view = LayoutInflater.from(context).inflate(R.layout.m4399_view_edit_attribute, null);
        // The layout is inflated without a parent, so layout parameters on its root element are
        // not applied, and addView gives it this container's default parameters instead.
        addView(view);
        nameView = (TextView)view.findViewById(R.id.tv_attribute_name);
        topContentView = (TextView)view.findViewById(R.id.tv_content_top);
        bottomContentView = (TextView)view.findViewById(R.id.tv_content_bottom);
        arrowView = (ImageView)view.findViewById(R.id.iv_arrow_right);
        notifyCheckBox = (CheckBox)view.findViewById(R.id.cb_notification);
        // 初始化属性值
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.AttributeEditView);
        // The numbers passed to ta are positions in the R.styleable.AttributeEditView array rather
        // than the generated index constants, so they must stay in step with that array.
        // getDimension returns pixels, which is why COMPLEX_UNIT_PX is used below. The 14sp
        // default is converted to pixels as well: at a scaled density of 2 it becomes 28px.
        int attrNameColor = ta.getColor(1,getResources().getColor(R.color.hui_de000000));
        float attrNameSize = ta.getDimension(2,TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,14,getResources().getDisplayMetrics()));
        String attrNameValue = ta.getString(0);
        nameView.setTextColor(attrNameColor);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,attrNameSize);
        nameView.setText(attrNameValue);

        int attrContentTopTextColor = ta.getColor(3,getResources().getColor(R.color.transparent_alpha_8a));
        float attrContentTopTextSize = ta.getDimension(4,TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,14,getResources().getDisplayMetrics()));
        topContentView.setTextColor(attrContentTopTextColor);
        topContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX,attrContentTopTextSize);

        int attrContentBottomTextColor = ta.getColor(5,getResources().getColor(R.color.transparent_alpha_8a));
        float attrContentBottomTextSize = ta.getDimension(6,TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,13,getResources().getDisplayMetrics()));
        String attrContentBottomTextValue = ta.getString(7);
        // The value goes straight to setVisibility, so it must be View.VISIBLE (0), INVISIBLE (4)
        // or GONE (8). Without the attribute, the bottom line is hidden.
        int attrContentBottomVisibility = ta.getInt(8,View.GONE);
        bottomContentView.setTextColor(attrContentBottomTextColor);
        bottomContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX,attrContentBottomTextSize);
        bottomContentView.setText(attrContentBottomTextValue);
        setViewVisibility(bottomContentView,attrContentBottomVisibility);

        // The arrow is shown unless the attribute says otherwise, while the check box below stays
        // hidden by default.
        int showArrowRight =  ta.getInt(9,View.VISIBLE);
        setViewVisibility(arrowView,showArrowRight);

        int showNotification = ta.getInt(10, View.GONE);
        setViewVisibility(notifyCheckBox,showNotification);

        // This returns the TypedArray to its pool, so every value must be read before this call.
        ta.recycle();
    }

    private void setViewVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }

    /**
     * Returns the live child view held in the field, so changes made through it show on screen at
     * once.
     */
    public TextView getmAttrNameTextView() {
        return nameView;
    }

    public TextView getmAttrTopContentTextView() {
        return topContentView;
    }

    public TextView getmAttrBottomContentTextView() {
        return bottomContentView;
    }

    public ImageView getmArrowImageView() {
        return arrowView;
    }

    public CheckBox getmAttrNotifyCheckBox() {
        return notifyCheckBox;
    }

    public void setAttrTopContent(String content) {
        topContentView.setText(content);
    }

    public void setAttrBottomContent(String content) {
        bottomContentView.setText(content);
    }

    public void setArrowVisibility(int visibility) {
        arrowView.setVisibility(visibility);
    }

    public void setNotifyChecked(boolean isChecked) {
        notifyCheckBox.setChecked(isChecked);
    }

    public String getAttrTopContent(){
        return topContentView.getText().toString();
    }

    /**
     * Returns the shown text as a String; a view with no text gives an empty string.
     */
    public String getAttrBottomContent(){
        return bottomContentView.getText().toString();
    }
}
