/*
 * A drop-down popup that lists favorite goods categories in a four-column grid under an anchor
 * view, with a shadow behind it. Showing slides the grid down from above and fades the shadow in.
 * dismissWithAnim plays the reverse and closes the window once the 150 ms animations end. A tap on
 * a cell first moves the highlight inside the adapter and then reaches the listener set with
 * setOnItemClickListener. bindData replaces the whole list and keeps the reference for getList.
 */
package com.m4399.gamecenter.plugin.main.viewholder.favorite;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.favorite.GoodsFavoriteTypeModel;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.List;

/**
 * 商品收藏分类筛选弹窗
 */

public class GoodsFavoriteCategoryPopup extends PopupWindow implements RecyclerQuickAdapter.OnItemClickListener {

    /**
     * Length in milliseconds of every slide and fade. It is also the delay before dismissWithAnim
     * closes the window.
     */
    public static final int ANIMATION_DURATION = 150;
    private View shadowView = null;
    private AlphaAnimation fadeInAnim = null;  // 淡入动画
    private AlphaAnimation fadeOutAnim = null;  // 淡出动画
    private TranslateAnimation slideInAnim = null; // 从上方滑入
    private TranslateAnimation slideOutAnim = null; // 向上滑出
    /**
     * Distance in pixels the grid travels when sliding: 193 dp converted for the screen density.
     * It must be computed before initAnimations, which reads it.
     */
    private int dropHeight;
    private Context context;
    private RecyclerView sizeList;
    private SizeAdapter adapter;
    private RecyclerQuickAdapter.OnItemClickListener itemClickListener;
    public  List<GoodsFavoriteTypeModel> mList;

    public GoodsFavoriteCategoryPopup(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View contentView = View.inflate(context, R.layout.m4399_view_popupwindow_category_game_sizes, null);
        setContentView(contentView);
        // Animation style 0 turns off the window's own transition, so only the view animations
        // built below play.
        setAnimationStyle(0);
        setBackgroundDrawable(null);
        shadowView = contentView.findViewById(R.id.v_shadow);
        dropHeight = DensityUtils.dip2px(context, 193);

        sizeList = (RecyclerView) contentView.findViewById(R.id.rv_sizes);
        GridLayoutManager gm = new GridLayoutManager(context, 4);
        sizeList.setLayoutManager(gm);
        // Puts an 8 dp gap between cells; the decoration keeps the first row and first column
        // flush with the edges.
        sizeList.addItemDecoration(new GridSpacingDecoration(DensityUtils.dip2px(context, 8)));
        adapter = new SizeAdapter(sizeList);
        adapter.setOnItemClickListener(this);
        sizeList.setAdapter(adapter);

        // This must come after dropHeight is set, because the slide animations capture its value
        // when they are built.
        initAnimations();
    }

    public View getShadowView() {
        return shadowView;
    }

    private void initAnimations() {
        fadeInAnim = new AlphaAnimation(0f, 1f);
        fadeInAnim.setDuration(ANIMATION_DURATION);
        fadeInAnim.setInterpolator(new DecelerateInterpolator());
        // Fill-after keeps each animation's last frame, so the faded-out shadow and raised grid
        // stay that way until the window is dismissed.
        fadeInAnim.setFillAfter(true);

        fadeOutAnim = new AlphaAnimation(1f, 0f);
        fadeOutAnim.setDuration(ANIMATION_DURATION);
        fadeOutAnim.setInterpolator(new AccelerateInterpolator());
        fadeOutAnim.setFillAfter(true);

        // The grid starts one dropHeight above its rest position and slides down to 0.
        // slideOutAnim runs the same path upward.
        slideInAnim = new TranslateAnimation(0, 0, -dropHeight,
                0);
        slideInAnim.setDuration(ANIMATION_DURATION);
        slideInAnim.setInterpolator(new DecelerateInterpolator());
        slideInAnim.setFillAfter(true);

        slideOutAnim = new TranslateAnimation(0, 0, 0,
                -dropHeight);
        slideOutAnim.setDuration(ANIMATION_DURATION);
        slideOutAnim.setInterpolator(new AccelerateInterpolator());
        slideOutAnim.setFillAfter(true);
    }

    public void dismissWithAnim() {
        sizeList.startAnimation(slideOutAnim);
        shadowView.startAnimation(fadeOutAnim);
        // The window closes only after the animations have had their full duration; calling
        // dismiss at once would cut them off.
        shadowView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, ANIMATION_DURATION);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Above N, the popup height is set to the space between the anchor's visible bottom and
        // the screen bottom. For example, a 1920 px screen with the anchor ending at 300 px gives
        // 1620 px.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            this.setHeight(height);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }

    public void showAsDropDownWithAnim(View anchor, int xoff, int yoff) {
        // On N exactly, the window is placed with showAtLocation at the anchor's screen y plus its
        // height plus yoff, with x fixed at 0 so xoff is not used. Other versions go through the
        // showAsDropDown override above.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            showAtLocation(anchor, Gravity.NO_GRAVITY, 0, location[1] + anchor.getHeight() + yoff);
        } else {
            showAsDropDown(anchor, xoff, yoff);
        }
        shadowView.startAnimation(fadeInAnim);
        sizeList.startAnimation(slideInAnim);
        // The shadow ignores clicks for 250 ms, a little longer than the 150 ms entry animation,
        // so a tap during the animation is not taken.
        shadowView.setClickable(false);
        shadowView.postDelayed(new Runnable() {
            @Override
            public void run() {
                shadowView.setClickable(true);
            }
        }, 250);
    }

    public List<GoodsFavoriteTypeModel> getList() {
        return this.mList;
    }
    /**
     * Replaces every cell in the adapter. The selected index is left as it was, so it points at
     * the same position in the new list.
     */
    public void bindData(List<GoodsFavoriteTypeModel> list) {
        this.mList = list;
        adapter.replaceAll(list);
    }

    public void setOnItemClickListener(RecyclerQuickAdapter.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onItemClick(View view, Object model, int position) {
        // The highlight moves before the outer listener runs, so the listener sees the grid
        // already updated.
        adapter.setSelectedIndex(position);

        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, model, position);
        }
    }

    private static class SizeAdapter extends RecyclerQuickAdapter<GoodsFavoriteTypeModel, SizeItemViewHolder> {
        /**
         * Position of the highlighted cell; it starts at 0, so the first category is selected
         * before any tap.
         */
        private int selectedIndex = 0;

        /**
         * Maps each bound category name to the position it was last bound at; a name bound again
         * at another position overwrites its entry.
         */
        private ArrayMap<String, Integer> indexMap = new ArrayMap<>();

        public SizeAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_category_allsize;
        }

        @Override
        protected SizeItemViewHolder createItemViewHolder(View itemView, int viewType) {
            return createHolder(itemView, viewType);
        }

        protected SizeItemViewHolder createHolder(View itemView, int viewType) {
            return new SizeItemViewHolder(getContext(), itemView);
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected void onBindItemViewHolder(SizeItemViewHolder holder, int position, int viewType, boolean isDisplaying) {
            bindHolder(holder, position, viewType, isDisplaying);
        }

        protected void bindHolder(SizeItemViewHolder holder, int position, int viewType, boolean isDisplaying) {
            GoodsFavoriteTypeModel typeModel = getData().get(position);
            holder.bindModel(typeModel);
            // Selection is worked out from selectedIndex at bind time, so redrawing the two
            // affected positions in setSelectedIndex is enough to move the highlight.
            holder.setSelectedState(position == selectedIndex);
            indexMap.put(typeModel.getName(),position);
        }

        public void setSelectedIndex(int index) {
            int oldIndex = selectedIndex;
            selectedIndex = index;
            // Both the old and new positions are redrawn so the old cell loses its highlight. When
            // they are equal, the same cell is simply redrawn twice.
            notifyItemChanged(oldIndex);
            notifyItemChanged(selectedIndex);
        }

    }


    private static class SizeItemViewHolder extends RecyclerQuickViewHolder {

        private TextView nameView;

        public SizeItemViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        protected void initView() {
            nameView = (TextView) itemView.findViewById(R.id.tv_size);
        }

        public void bindModel(GoodsFavoriteTypeModel typeModel) {
            // A zero count shows only the name. Otherwise the count follows in brackets, e.g. name
            // "Skins" with count 3 reads "Skins(3)".
            if (typeModel.getCount() == 0) {
                nameView.setText(typeModel.getName());
            } else {
                nameView.setText(typeModel.getName() + "(" + typeModel.getCount() + ")");
            }
        }

        public void setSelectedState(boolean selected) {
            nameView.setSelected(selected);
        }
    }

    private static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.top = spacing;
            // Positions are treated as a four-column grid: column 0 (position % 4 == 0) gets no
            // left gap, and row 0 (position < 4) gets no top gap. Position 5 gets both gaps;
            // position 4 gets only the top one.
            if (parent.getChildLayoutPosition(view) % 4 == 0) {
                outRect.left = 0;
            }
            if (parent.getChildLayoutPosition(view) < 4) {
                outRect.top = 0;
            }
        }
    }
}
