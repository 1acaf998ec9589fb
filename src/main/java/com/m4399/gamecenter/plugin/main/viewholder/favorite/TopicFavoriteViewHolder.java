/*
 * Fills a favorited-topic row with its title, message, author nickname, time, reply count and a
 * cancel button. initView finds the views by id once, and bindView then copies the model into them
 * on every bind. setOnCancelClickListener wires the cancel button, and bindView shows or hides
 * that button from the model's isEditState field.
 */
package com.m4399.gamecenter.plugin.main.viewholder.favorite;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.favorite.TopicFavoriteModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 收藏的话题
 *
 */
public class TopicFavoriteViewHolder extends RecyclerQuickViewHolder {

    private TextView titleView;
    private TextView contentView;
    private TextView nickView;
    private TextView timeView;
    private TextView replyNumView;
    private Button cancelButton;
    private RelativeLayout bottomLayout;

    public TopicFavoriteViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.topic_title);
        contentView = (TextView) findViewById(R.id.topic_content);
        nickView = (TextView) findViewById(R.id.topic_nick);
        timeView = (TextView) findViewById(R.id.topic_time);
        replyNumView = (TextView) findViewById(R.id.replay_num);
        cancelButton = (Button) findViewById(R.id.topic_cancel);
        bottomLayout = (RelativeLayout) findViewById(R.id.topic_cell_bottom);
    }

    public void bindView(TopicFavoriteModel model) {

        // The title is written only when non-empty; otherwise the view is cleared.
        if (!TextUtils.isEmpty(model.getTitle())) {
            titleView.setText(model.getTitle());
        } else {
            // Clearing matters because holders are reused: without it, a row whose model has no
            // title would keep the title of the row bound before it.
            titleView.setText("");
        }
        contentView.setText(model.getMessage());
        // An empty or null nickname hides the whole bottom bar. The nickname, time and reply count
        // are still written below, so they are already filled if the bar is shown again.
        if (TextUtils.isEmpty(model.getNick())) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        nickView.setText(model.getNick());
        timeView.setText(model.getTime());
        replyNumView.setText(model.getNumReplay());
        // isEditState is read as a field rather than through a getter, and it is the only thing
        // that decides whether the cancel button shows.
        cancelButton.setVisibility(model.isEditState ? View.VISIBLE : View.GONE);
    }

    public void setOnCancelClickListener(@Nullable View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }
}
