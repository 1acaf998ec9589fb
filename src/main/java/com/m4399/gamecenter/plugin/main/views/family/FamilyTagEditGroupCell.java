/*
 * A removable tag chip: it inflates its layout into itself and sends taps on both the tag text and
 * the delete icon to one listener set from outside. With no listener set, taps do nothing.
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

public class FamilyTagEditGroupCell extends RelativeLayout implements View.OnClickListener{
    private TextView tagView;
    private ImageView delView;
    private OnClickListener delClickListener;
    public FamilyTagEditGroupCell(Context context) {
        this(context, null);
    }

    public FamilyTagEditGroupCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FamilyTagEditGroupCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        // Inflating with this as the parent attaches the layout directly, so the findViewById
        // calls below search it.
        LayoutInflater.from(context).inflate(R.layout.m4399_view_family_tag_edit_cell,this);
        tagView= (TextView) findViewById(R.id.tagview);
        delView= (ImageView) findViewById(R.id.iv_del);
        tagView.setOnClickListener(this);
        delView.setOnClickListener(this);
    }

    public void setTagText(String text){
        tagView.setText(text);
    }

    public String getTagText(){
        return tagView.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_del:
            // Tapping the text deletes just as tapping the icon does, because both ids fall
            // through to the same call.
            case R.id.tagview:
                if(delClickListener!=null){
                    delClickListener.onClick(v);
                }
                break;
        }
    }

    /**
     * Replaces any earlier listener; passing null turns deletion off.
     */
    public void setDelClickListener(OnClickListener listener){
        this.delClickListener=listener;
    }
}
