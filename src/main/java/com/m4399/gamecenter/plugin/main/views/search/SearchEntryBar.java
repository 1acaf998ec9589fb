/*
 * A search entry bar that inflates its layout into itself. Click listeners and background changes
 * go to the inner view common_cell_click_layout_id, not to the bar. The hint text is set from a
 * string resource id.
 */
package com.m4399.gamecenter.plugin.main.views.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;

public class SearchEntryBar extends LinearLayout {

    public SearchEntryBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchEntryBar(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.m4399_view_search_entry_bar, this);
    }

    /**
     * Overrides the bar's own setOnClickListener, so a listener passed here never attaches to the
     * bar and fires only on taps on the inner view.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        findViewById(R.id.common_cell_click_layout_id).setOnClickListener(listener);
    }


    /**
     * Swaps the inner view's background for a transparent drawable, replacing whatever background
     * it had, pressed states included.
     */
    public void hiddenLayoutBg(){
        findViewById(R.id.common_cell_click_layout_id).setBackgroundResource(R.drawable.transparent);
    }


    public void setSearchEntryHintText(int resId){
        TextView textView = (TextView)findViewById(R.id.search_entry_hint_text);
        textView.setText(resId);
    }
}
