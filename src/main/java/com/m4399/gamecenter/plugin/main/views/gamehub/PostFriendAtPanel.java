/*
 * A five-column grid of friends mentioned with @ in a post reply, backed by a FriendListAdapter
 * that also holds the count label and count listener passed in. setFriendDatas either redraws the
 * adapter's own list or replaces its contents. clear empties the list and posts an RxBus event so
 * the comment box removes its @ hints. A tap on the empty "more friends" cell opens the friend
 * picker with the current selection, and a tap on a friend opens that user's home page.
 */
package com.m4399.gamecenter.plugin.main.views.gamehub;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.user.UserFriendModel;
import com.m4399.support.quick.RecyclerQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子回复 @好友面板
 */
public class PostFriendAtPanel extends RecyclerView implements RecyclerQuickAdapter.OnItemClickListener {

    private FriendListAdapter adapter;
    private Context context;
    private List<UserFriendModel> friendDatas;

    public PostFriendAtPanel(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PostFriendAtPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public PostFriendAtPanel(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        int padding = DensityUtils.dip2px(getContext(), 12);
        setPadding(padding, DensityUtils.dip2px(getContext(), 8), padding, padding);
        setBackgroundResource(R.color.bai_ffffff);
        // Five friends fit in each grid row.
        setLayoutManager(new GridLayoutManager(context, 5));
        adapter = new FriendListAdapter(this);
        adapter.setOnItemClickListener(this);
        setAdapter(adapter);
    }

    public void setFriendDataType(int type) {
        if (adapter != null) {
            adapter.setFriendDataType(type);
        }
    }

    public void setNumText(TextView numText) {
        adapter.setNumText(numText);
    }

    public void setOnFriendNumChangedListener(FriendNumListener listener) {
        adapter.setOnFriendNumChangedListener(listener);
    }

    public void setFriendDatas(List<UserFriendModel> list) {
        friendDatas = list;
        // When the caller passes back the adapter's own list, a notify redraws it. Any other list
        // replaces the adapter's contents.
        if (friendDatas == adapter.getData())
            adapter.notifyDataSetChanged();
        else
            adapter.replaceAll(friendDatas);
    }


    public void clear() {
        if (adapter != null) {
            // The list is emptied in place, so any holder of the same list reference sees it empty
            // too.
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            //通知评论框清空@标识
            RxBus.get().post("tag.clear.post.reply.friends.at.hint", "");
        }
    }

    public List<UserFriendModel> getFriendData() {
        return adapter.getData();
    }

    @Override
    public void onItemClick(View v, Object e, int position) {
        // An item with no model is the "more friends" cell, as opposed to a UserFriendModel entry.
        if (e == null) {
            //@更多好友
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.friends.type", 259);
            // The current selection is sent so the picker can mark it. The cast assumes the
            // adapter's data is an ArrayList.
            bundle.putParcelableArrayList("intent.extra.friends.selected", (ArrayList<UserFriendModel>) getFriendData());
            RouteManager.getInstance().openUserFriendAtList(getContext(), bundle);
        } else if (e instanceof UserFriendModel) {
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.goto.user.homepage.user.ptuid", ((UserFriendModel) e).getPtUid());
            RouteManager.getInstance().openUserHomePage(getContext(), bundle);
        }
    }
}
