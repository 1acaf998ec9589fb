/*
 * Shows a footer line made from a formatted string resource that holds the total live count,
 * parsed as HTML so any markup in the resource takes effect.
 */
package com.m4399.gamecenter.plugin.main.viewholder.live;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.live.LiveBottomModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class LiveBottomViewHolder extends RecyclerQuickViewHolder {

    private TextView bottomTextView;

    public LiveBottomViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        bottomTextView = (TextView) findViewById(R.id.live_bottom_tv);
    }

    public void bindData(LiveBottomModel model){
        // The count is passed as a String, so 12 rooms fills the resource placeholder with "12".
        String text = getContext().getString(R.string.live_bottom_tex, String.valueOf(model.getAllLiveCounts()));
        setText(bottomTextView, Html.fromHtml(text));
    }
}
