/*
 * Wraps a PopupWindow that drops below an anchor view with a list of stored login names. The
 * constructor builds the list and the window once, and attaches the dismiss listener when it is
 * not null. setData fills the list and sets its height; show and dismiss open and close the window
 * and switch its focus. Each row is a LoginHistoryCellHolder, which reports clicks through RxBus
 * rather than through this class.
 */
package com.m4399.gamecenter.plugin.main.views.user;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.quick.RecyclerQuickAdapter;

import java.util.List;

public class LoginHistoryPopup {

    private Activity activity;
    private PopupWindow popupWindow;
    private LinearLayout contentLayout;
    private View anchorView;
    private RecyclerView recyclerView;
    private LoginHistoryAdapter adapter;
    private PopupWindow.OnDismissListener dismissListener;


    public LoginHistoryPopup(Activity activity, View anchorView, PopupWindow.OnDismissListener dismissListener) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.dismissListener = dismissListener;
        setupView();
    }

    private void setupView() {
        contentLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.m4399_view_login_history, null);
        recyclerView = (RecyclerView) contentLayout.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new LoginHistoryAdapter(recyclerView);
        recyclerView.setAdapter(adapter);

        popupWindow = new PopupWindow(contentLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches close the window; the empty BitmapDrawable gives it the background that
        // outside-touch dismissal relies on.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        if (dismissListener != null) {
            popupWindow.setOnDismissListener(dismissListener);
        }
    }

    public void setFocusable(boolean focusable) {
        popupWindow.setFocusable(focusable);
    }

    public void setData(List<String> users) {
        int dataCount = users.size();
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // With up to five names the list wraps its content; with six or more it is fixed at 250dp
        // and scrolls.
        if (dataCount <= 5) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            params.height = DensityUtils.dip2px(activity, 250);
        }
        recyclerView.setLayoutParams(params);
        adapter.replaceAll(users);
    }

    public int getDataCount() {
        return adapter.getData().size();
    }

    public void show() {
        // The popup overlaps the anchor's bottom edge by 4dp. Focus is set after showing, and
        // update() applies that change to the window already on screen.
        popupWindow.showAsDropDown(anchorView, 0, DensityUtils.dip2px(activity, -4));
        popupWindow.setFocusable(true);
        popupWindow.update();
    }

    public boolean isShow() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
        // Focus is cleared after closing, so the window stays unfocused until show sets it again.
        popupWindow.setFocusable(false);
    }

    /**
     * Binds each login name string to a LoginHistoryCellHolder, reading the name by the index
     * argument.
     */
    public static class LoginHistoryAdapter extends RecyclerQuickAdapter<String, LoginHistoryCellHolder> {

        public LoginHistoryAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_login_history;
        }


        @Override
        protected LoginHistoryCellHolder createItemViewHolder(View itemView, int viewType) {
            return new LoginHistoryCellHolder(getContext(), itemView);
        }

        @Override
        protected void onBindItemViewHolder(LoginHistoryCellHolder holder, int position, int index, boolean isScrolling) {
            holder.bindView(getData().get(index));
        }

    }
}
