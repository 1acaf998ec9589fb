/*
 * Grid of friends picked for an @-mention, sized to as many 56dp columns as the screen width
 * allows. setFriendDatas hands the list to the grid adapter, and getFriendDatas reads it back from
 * that adapter. Tapping a friend opens that user's homepage; tapping a cell with no data opens the
 * friend selection list and passes the current selection along.
 */
package com.m4399.gamecenter.plugin.main.views.comment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.user.UserFriendModel;
import com.m4399.support.quick.RecyclerQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class FriendAtPanel extends RecyclerView implements RecyclerQuickAdapter.OnItemClickListener {

    private Context context;
    private List<UserFriendModel> friendDatas;
    private AtFriendPanelAdapter friendAdapter;
    /**
     * Selection type forwarded to the adapter and, when it is 259, to the friend selection list.
     */
    private int friendDataType;

    public FriendAtPanel(Context context) {
        super(context);
        this.context = context;
        initPanel();
    }

    public FriendAtPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPanel();
    }

    public FriendAtPanel(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPanel();
    }

    /**
     * Runs from every constructor, so the adapter always exists before any setter is called.
     */
    private void initPanel() {
        int padding = DensityUtils.dip2px(getContext(), 12);
        setPadding(padding, DensityUtils.dip2px(getContext(), 8), padding, padding);
        setBackgroundResource(R.color.bai_ffffff);

        int screenWidth = DeviceUtils.getDeviceWidthPixels(getContext());
        int columnWidth = DensityUtils.dip2px(getContext(), 56);
        // Integer division rounds down: a 1080px screen at density 3 gives 168px columns and 6
        // columns.
        int columnCount = screenWidth / columnWidth;
        setLayoutManager(new GridLayoutManager(context, columnCount));

        friendAdapter = new AtFriendPanelAdapter(this);
        friendAdapter.setOnItemClickListener(this);
        setAdapter(friendAdapter);
    }

    public void setFriendDataType(int friendDataType) {
        this.friendDataType = friendDataType;
        if (friendAdapter != null) {
            friendAdapter.setFriendDataType(friendDataType);
        }
    }

    public void setNumText(TextView numText) {
        friendAdapter.setNumText(numText);
    }

    /**
     * If the caller passes back the adapter's own list instance, which getFriendDatas returns, a
     * refresh is enough; any other list replaces the adapter's contents.
     */
    public void setFriendDatas(List<UserFriendModel> friendDatas) {
        this.friendDatas = friendDatas;
        if (friendDatas == friendAdapter.getData()) {
            friendAdapter.notifyDataSetChanged();
        } else {
            friendAdapter.replaceAll(this.friendDatas);
        }
    }

    public List<UserFriendModel> getFriendDatas() {
        return friendAdapter.getData();
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        // A cell with null data opens the selection list; the cast below requires the adapter's
        // list to be an ArrayList.
        if (data == null) {
            Bundle bundle = new Bundle();
            if (friendDataType == 259) {
                bundle.putInt("intent.extra.friends.type", 259);
            }
            bundle.putParcelableArrayList("intent.extra.friends.selected", (ArrayList<UserFriendModel>) getFriendDatas());
            RouteManager.getInstance().openUserFriendAtList(getContext(), bundle);
        } else if (data instanceof UserFriendModel) {
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.goto.user.homepage.user.ptuid", ((UserFriendModel) data).getPtUid());
            RouteManager.getInstance().openUserHomePage(getContext(), bundle);
        }
    }
}
