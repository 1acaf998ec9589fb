/*
 * Card for one forum block in the sandbox section: it shows the block picture and title, then
 * lists the block's posts in a one-column grid whose row count equals the post count. A private
 * adapter creates a post row holder per cell and binds each post's subject; tapping a row opens
 * that post's detail page and logs its position.
 */
package com.m4399.gamecenter.plugin.main.viewholder.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.home.SandBoxBlockPostModel;
import com.m4399.gamecenter.plugin.main.models.home.SandBoxPostModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.GridViewLayout;

import java.util.List;

public class SandBoxBlockPostViewHolder extends RecyclerQuickViewHolder {


    private ImageView picView;//贴吧头像
    private TextView titleView;//贴吧Title
    private GridViewLayout gridView;

    public SandBoxBlockPostViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        picView = (ImageView) findViewById(R.id.iv_picture);
        titleView = (TextView)findViewById(R.id.tv_title);
        gridView =(GridViewLayout) findViewById(R.id.grid_view_layout);
    }

    public void bindView(final SandBoxBlockPostModel model) {
        setText(titleView, model.getTitle());
        setImageUrl(picView, model.getPicUrl(), R.drawable.m4399_patch9_common_gameicon_default);
        // A fresh adapter is built on every bind and filled from the model's untyped post list, so
        // nothing from a previously bound block is reused.
        SandBoxPostAdapter adapter = new SandBoxPostAdapter(getContext());
        List postModels = model.getPostList();
        adapter.replaceAll(postModels);
        // One column and one row per post, so three posts give three stacked rows and an empty
        // list gives zero rows.
        gridView.setNumColumns(1);
        gridView.setNumRows(postModels.size());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new GridViewLayout.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position) {
                Bundle bundle= new Bundle();
                // The click position indexes the same post list the adapter was filled with, so
                // row 2 opens the id of the third post.
                bundle.putInt("intent.extra.gamehub.post.id",((SandBoxPostModel) model.getPostList().get(position)).getId());
                RouteManager.getInstance().openGameHubPostDetail(getContext(),bundle);
                UMengEventUtils.onEvent("ad_games_category_sandbox_game_circle_card_hot_topic",String.valueOf(position));
            }
        });
    }

    /**
     * Supplies the row layout, wraps each inflated row in a SandBoxPostItemViewHolder and binds
     * the post at that position, casting the untyped list entries to SandBoxPostModel.
     */
    private class SandBoxPostAdapter extends GridViewLayout.GridViewLayoutAdapter{

        public SandBoxPostAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutID() {
            return R.layout.m4399_view_sandbox_post_item;
        }

        @Override
        protected GridViewLayout.GridViewLayoutViewHolder onCreateView(View convertView) {
            return new SandBoxPostItemViewHolder(getContext(), convertView);
        }

        @Override
        protected void onBindView(GridViewLayout.GridViewLayoutViewHolder viewHolder, int position) {
            SandBoxPostItemViewHolder postItemHolder = (SandBoxPostItemViewHolder) viewHolder;
            postItemHolder.bindData((SandBoxPostModel)getData().get(position));
        }
    }

    private class SandBoxPostItemViewHolder extends GridViewLayout.GridViewLayoutViewHolder{

        private TextView subjectView;

        public SandBoxPostItemViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        protected void initView() {
            subjectView = (TextView)findViewById(R.id.tv_subject);
        }

        public void bindData(SandBoxPostModel postModel){
            subjectView.setText(postModel.getSubject());
        }
    }
}
