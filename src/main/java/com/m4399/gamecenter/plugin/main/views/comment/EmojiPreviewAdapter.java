/*
 * Adapts emoji previews for a RecyclerView grid and, in the big emoji style, shows an enlarged
 * preview of a long-pressed emoji that follows the finger. setEmojiBigStyle or setEmojiAppStyle
 * picks the grid layout, and only the big style registers the long-click and touch listeners. A
 * long press binds the detail view, locks grid and ViewPager scrolling, and records the window
 * position and large image URL of each visible item in emojiPositions. The touch listener then
 * hit-tests move events against that list to swap the preview, and it releases both locks on
 * finger up.
 */
package com.m4399.gamecenter.plugin.main.views.comment;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiPreviewModel;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 表情预览适配器
 *
 */

public abstract class EmojiPreviewAdapter extends RecyclerQuickAdapter<EmojiPreviewModel, RecyclerQuickViewHolder>
        implements RecyclerQuickAdapter.OnLongClickListener<RecyclerQuickViewHolder, EmojiPreviewModel> {

    /**
     * 大表情布局，一行显示的列数
     */
    public static final int BIG_EMOJI_COLUMN = 4;

    /**
     * 小表情布局，一行显示的列数
     */
    public static final int SMALL_EMOJI_COLUMN = 9;

    private boolean isPreviewing;

    public interface EmojiDetailListener {

        void emojiDetailLongClick();

    }

    private BigEmojiLayoutManager bigLayoutManager;
    private GridLayoutManager appLayoutManager;
    private EmojiDetailListener emojiDetailListener;
    private EmojiDetailPreviewView emojiDetailView;
    private ViewPager viewPager;
    /**
     * Window position of the RecyclerView, captured at long press. The touch listener adds it to
     * event coordinates so they match the stored item positions.
     */
    private int[] location = new int[2];
    /**
     * Holds one map per visible item with the keys x, y and imgUrl, stored as strings and rebuilt
     * on each long press.
     */
    private ArrayList<HashMap<String, String>> emojiPositions;
    /**
     * Size of the long-pressed item, used as every item's hit rectangle during move events.
     */
    private int itemWidth;
    private int itemHeight;
    private int spanCount;
    private int leftPadding,rightPadding,topPadding;
    private RecyclerView recyclerView;

    /**
     * column becomes the grid span count for whichever style is applied later.
     */
    public EmojiPreviewAdapter(RecyclerView recyclerView, int column){
        super(recyclerView);
        this.spanCount = column;
        this.recyclerView = recyclerView;
    }

    /**
     * 设置大表情预览长按事件
     * @param mListener listener
     */
    public void setEmojiDetailUmengListener(EmojiDetailListener mListener){
        this.emojiDetailListener = mListener;
    }

    public void setViewPager(ViewPager viewPage){
        viewPager = viewPage;
    }

    public void setLeftPadding(int padding){
        leftPadding = padding;
    }

    public void setRightPadding(int padding){
        rightPadding = padding;
    }

    public void setTopPadding(int padding){
        topPadding = padding;
    }

    public void setEmojiDetailPreviewView(EmojiDetailPreviewView detailPreviewView){
        this.emojiDetailView = detailPreviewView;
    }

    /**
     * 设置大表情样式
     */
    public void setEmojiBigStyle(){
        // The position list is created only here, and onLongClick reads it, so the long press is
        // wired up only in this style.
        emojiPositions = new ArrayList<>();

        setOnLongClickListener(this);
        bigLayoutManager = new BigEmojiLayoutManager(getContext(), spanCount);
        bigLayoutManager.setSpanSizeLookup(new EmojiSpanSizeLookup(bigLayoutManager, this));
        recyclerView.setLayoutManager(bigLayoutManager);
        recyclerView.addOnItemTouchListener(new EmojiTouchListener());
    }

    /**
     * 设置应用表情样式
     */
    public void setEmojiAppStyle(){
        appLayoutManager = new GridLayoutManager(getContext(), spanCount);
        appLayoutManager.setSpanSizeLookup(new EmojiSpanSizeLookup(appLayoutManager, this));
        recyclerView.setLayoutManager(appLayoutManager);
    }

    @Override
    protected int getViewType(int position) {
        return 0;
    }

    @Override
    public boolean onLongClick(RecyclerQuickViewHolder viewHolder, EmojiPreviewModel model, int position) {
        // Without a detail view or a large image URL, the long press is not consumed and no
        // preview appears.
        if(emojiDetailView == null){
            return false;
        }

        EmojiPreviewModel emoji = getData().get(position);
        String largeImgUrl = emoji.getEmojiLargeIconUrl();
        if(TextUtils.isEmpty(largeImgUrl)){
            return false;
        }

        //大表情预览
        emojiDetailView.bindView(emoji.getEmojiLargeIconUrl());
        // Locking the ViewPager and the grid keeps the following drag from paging or scrolling, so
        // the stored positions stay valid until finger up.
        isPreviewing = true;
        if(viewPager != null){
            viewPager.requestDisallowInterceptTouchEvent(true);
        }
        bigLayoutManager.setScrollEnabled(false);

        if(emojiDetailListener != null){
            emojiDetailListener.emojiDetailLongClick();
        }

        //把每个表情的位置放入list
        recyclerView.getLocationInWindow(location);
        emojiPositions.clear();
        int firstPosition = bigLayoutManager.findFirstVisibleItemPosition();
        int lastPosition = bigLayoutManager.findLastVisibleItemPosition();
        // Child i of the layout manager is taken as adapter position firstPosition + i. The detail
        // view's id is set to the index of the pressed item so move events can tell when the
        // finger leaves it.
        for (int i = 0; i <= lastPosition - firstPosition; i++) {
            HashMap<String, String> position1 = new HashMap<>();
            View child = bigLayoutManager.getChildAt(i);
            int[] location = new int[2];
            if(child != null){
                child.getLocationInWindow(location);

                if(child == viewHolder.itemView){
                    emojiDetailView.setId(i);
                }
                position1.put("x",location[0]+"");
                position1.put("y",location[1]+"");
                position1.put("imgUrl", getData().get(i + firstPosition).getEmojiLargeIconUrl());
                emojiPositions.add(position1);
            }
        }

        //重新获取itemView的宽高
        itemWidth = viewHolder.itemView.getWidth();
        itemHeight = viewHolder.itemView.getHeight();

        int[] location = new int[2];
        viewHolder.itemView.getLocationInWindow(location);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The preview sits above the item, offset by the item height, the 148dp preview height and
        // topPadding dp, and is centred horizontally on the item. For example, at density 2 an
        // item at window (300, 800) sized 100 by 100 with topPadding 10 gives topMargin 800 - 100
        // - 296 - 20 = 384 and leftMargin 300 - (296 - 100) / 2 = 202.
        layoutParams.topMargin = location[1] - itemHeight - DensityUtils.dip2px(getContext(), 148)
                - DensityUtils.dip2px(getContext(), topPadding);
        layoutParams.leftMargin = location[0] - (DensityUtils.dip2px(getContext(), 148) - itemWidth) / 2;

        // Clamps keep the preview inside the list. A negative top becomes 0, and a negative left
        // becomes leftPadding dp. A left past the width minus (148 - rightPadding) dp is pulled
        // back to that limit.
        if (layoutParams.topMargin < 0) {
            layoutParams.topMargin = 0;
        }
        if (layoutParams.leftMargin < 0) {
            layoutParams.leftMargin = DensityUtils.dip2px(getContext(), leftPadding);
        }
        if (layoutParams.leftMargin > recyclerView.getWidth()
                - DensityUtils.dip2px(getContext(), 148 - rightPadding)) {
            layoutParams.leftMargin = recyclerView.getWidth()
                    - DensityUtils.dip2px(getContext(), 148 - rightPadding);
        }
        emojiDetailView.setLayoutParams(layoutParams);
        emojiDetailView.setVisibility(View.VISIBLE);

        return true;
    }

    /**
     * Observes gestures after a long press without consuming them; returning false lets the
     * RecyclerView keep handling every event.
     */
    private class EmojiTouchListener implements RecyclerView.OnItemTouchListener{

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            //大表情预览处理
            if (emojiDetailView == null) {
                return false;
            }

            switch (e.getAction()) {
                case MotionEvent.ACTION_MOVE: {
                    // 将事件触控点坐标转化为窗口坐标（与emojiPositions中的坐标同一参照）
                    float x = location[0] + e.getX();
                    float y = location[1] + e.getY();
                    for (int i = 0; i < emojiPositions.size(); i++) {
                        HashMap<String, String> position = emojiPositions.get(i);
                        int left = Integer.parseInt(position.get("x"));
                        int top = Integer.parseInt(position.get("y"));
                        // The first stored item whose rectangle contains the point wins. If it is
                        // the one already previewed, nothing changes.
                        if (x >= left && x <= left + itemWidth && y >= top && y <= top + itemHeight) {
                            if (i != emojiDetailView.getId()) {// 判断是否在同一个表情上
                                //刷新前停止上一个gif的播放
                                emojiDetailView.stopLastGifPlay();

                                if (position.get("imgUrl") != null) {
                                    String imgUrl = position.get("imgUrl").toString();
                                    emojiDetailView.bindView(imgUrl);
                                    emojiDetailView.setId(i);

                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    // Uses the same placement and clamping as onLongClick, but
                                    // with the stored item position instead of a fresh
                                    // measurement.
                                    layoutParams.topMargin = top - itemHeight - DensityUtils.dip2px(getContext(), 148) - DensityUtils.dip2px(getContext(), topPadding);
                                    layoutParams.leftMargin = left - (DensityUtils.dip2px(getContext(), 148) - itemWidth) / 2;
                                    if(layoutParams.topMargin < 0){
                                        layoutParams.topMargin = 0;
                                    }
                                    if(layoutParams.leftMargin < 0){
                                        layoutParams.leftMargin =  DensityUtils.dip2px(getContext(), leftPadding);
                                    }
                                    if(layoutParams.leftMargin > recyclerView.getWidth() - DensityUtils.dip2px(getContext(), 148 - rightPadding)){
                                        layoutParams.leftMargin = recyclerView.getWidth() - DensityUtils.dip2px(getContext(), 148 - rightPadding);
                                    }
                                    emojiDetailView.setLayoutParams(layoutParams);
                                }
                            }
                            break;
                        }
                    }
                }
                break;
                case MotionEvent.ACTION_UP:{
                    // Finger up ends the preview and undoes both scroll locks set in onLongClick.
                    emojiDetailView.hideEmojiPreView();
                    isPreviewing = false;
                    bigLayoutManager.setScrollEnabled(true);
                    if (viewPager != null) {
                        viewPager.requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            }

            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            //Do nothing
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            //Do nothing
        }
    }

    /**
     * 为grid设置spanSize
     */
    private static class EmojiSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        private final GridLayoutManager layoutManager;
        private final RecyclerQuickAdapter adapter;

        public EmojiSpanSizeLookup(final GridLayoutManager layoutManager, RecyclerQuickAdapter adapter) {
            this.layoutManager = layoutManager;
            this.adapter = adapter;
        }

        @Override
        public int getSpanSize(final int position) {
            // The span for each cell comes from its view type. Type 2 takes the total span divided
            // by BIG_EMOJI_COLUMN, type 1 the full row, type 3 the total divided by
            // SMALL_EMOJI_COLUMN, and anything else one span. With 36 spans, type 2 takes 9 and
            // type 3 takes 4 by integer division.
            int type = adapter.getItemViewType(position);
            switch (type){
                case 2:
                    return layoutManager.getSpanCount() / BIG_EMOJI_COLUMN;
                case 1:
                    return layoutManager.getSpanCount();
                case 3:
                    return layoutManager.getSpanCount() / SMALL_EMOJI_COLUMN;
                default:
                    return 1;
            }
        }
    }

    /**
     * 自定义LayoutManager来控制滑动禁止
     */
    private class BigEmojiLayoutManager extends GridLayoutManager {

        /**
         * While false, both scroll directions report disabled, which freezes the grid during a
         * preview.
         */
        private boolean scrollEnabled = true;

        public BigEmojiLayoutManager(Context context,int spanCount) {
            super(context, spanCount);
        }

        public void setScrollEnabled(boolean flag) {
            this.scrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            //重写能否竖向滑动
            return scrollEnabled && super.canScrollVertically();
        }

        @Override
        public boolean canScrollHorizontally() {
            //重写能否横向滑动
            return scrollEnabled && super.canScrollHorizontally();
        }
    }

    @Override
    public void onDestroy() {
        // Drops references to the views, layout managers and listener, and empties the position
        // list, before the base adapter cleans up.
        if(appLayoutManager != null){
            appLayoutManager = null;
        }

        if(bigLayoutManager != null){
            bigLayoutManager = null;
        }

        if(emojiDetailView != null){
            emojiDetailView = null;
        }

        if(emojiPositions != null){
            emojiPositions.clear();
        }

        if(emojiDetailListener != null){
            emojiDetailListener = null;
        }

        if(viewPager != null){
            viewPager = null;
        }

        super.onDestroy();
    }
}
