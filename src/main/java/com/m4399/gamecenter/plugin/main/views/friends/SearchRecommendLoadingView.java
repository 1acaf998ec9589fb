/*
 * A loading view for friend-search recommendations with its own layout. After the base setup in
 * initView, it wraps itself in a ShareFriendsViewHolder. The holder instance is not kept, so any
 * effect comes only from what its constructor does to this view.
 */
package com.m4399.gamecenter.plugin.main.views.friends;

import android.content.Context;
import android.util.AttributeSet;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.viewholder.friend.ShareFriendsViewHolder;
import com.m4399.support.widget.LoadingView;

public class SearchRecommendLoadingView extends LoadingView {
    public SearchRecommendLoadingView(Context context) {
        super(context);
    }

    public SearchRecommendLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);

        new ShareFriendsViewHolder(context,this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_view_friend_search_recommend_loading_view;
    }
}
