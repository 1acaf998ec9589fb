/*
 * A circular icon plus a name label, inflated into this RelativeLayout by each of the three
 * constructors and filled by bindView.
 */
package com.m4399.gamecenter.plugin.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.widget.CircleImageView;

public class CircleTagGridViewCell extends RelativeLayout {
    private CircleImageView iconView;
    private TextView nameView;
    public CircleTagGridViewCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CircleTagGridViewCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleTagGridViewCell(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        inflate(context, R.layout.m4399_view_tag,this);
        iconView = (CircleImageView) findViewById(R.id.civ_tag);
        nameView = (TextView) findViewById(R.id.tv_tag);

    }

    public void bindView(String icon , String name){
        // The icon loads from the given address, with the default avatar as placeholder until it
        // arrives.
        ImageProvide.with(getContext())
                .load(icon)
                .wifiLoad(true)
                .placeholder(R.mipmap.m4399_png_common_placeholder_default_avatar)
                .asBitmap()
                .into(iconView);
        nameView.setText(name);
    }

    public void showText(boolean show) {
        // Hiding uses GONE so the label takes no space.
        nameView.setVisibility(show?VISIBLE:GONE);
    }
}
