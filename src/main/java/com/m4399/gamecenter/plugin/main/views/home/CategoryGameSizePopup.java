/*
 * Shows a drop-down grid of size options, four per row, that slides down from its anchor over a
 * fading shadow and keeps one option highlighted. Callers fill it with bindData, open it with
 * showAsDropDownWithAnim and close it with dismissWithAnim; each of these runs 150 ms animations
 * on the list and the shadow. A tap goes through onItemClick, which moves the highlight in
 * SizeAdapter before passing the click on to the listener the caller set. SizeAdapter also records
 * the position of each bound title, so getPositionByModel can turn a model back into an index.
 */
package com.m4399.gamecenter.plugin.main.views.home;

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
import com.m4399.gamecenter.plugin.main.models.home.CategoryGameSizeModel;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.List;

public class CategoryGameSizePopup extends PopupWindow implements RecyclerQuickAdapter.OnItemClickListener{

    /**
     * Length in ms of all four animations; dismissWithAnim waits this long before closing, and the
     * shadow stays unclickable for this plus 100 ms after opening.
     */
    public static final int ANIMATION_DURATION = 150;
    private View shadowView = null;

    private Context context;
    private RecyclerView recyclerView;
    private int popupHeight;
    private SizeAdapter adapter;
    private AlphaAnimation fadeInAnim = null;
    private AlphaAnimation fadeOutAnim = null;
    private TranslateAnimation slideInAnim = null;
    private TranslateAnimation slideOutAnim = null;
    private RecyclerQuickAdapter.OnItemClickListener itemClickListener;
    public CategoryGameSizePopup(Context context) {
        super(context);
        this.context = context;
        initView8();
    }

    private void initView8() {
        View popupView = View.inflate(this.context, R.layout.m4399_view_popupwindow_category_game_sizes, null);
        setContentView(popupView);

        setAnimationStyle(0);
        setBackgroundDrawable(null);

        shadowView = popupView.findViewById(R.id.v_shadow);
        // Must be assigned before initAnimations runs, because both slide animations are built
        // from this distance.
        popupHeight = DensityUtils.dip2px(context,193);
        recyclerView = popupView.findViewById(R.id.rv_sizes);

        // Span count 4 has to match the 4 that SpacingItemDecoration uses to find the first column
        // and the first row.
        GridLayoutManager layoutManager = new GridLayoutManager(context,4);
        recyclerView.setLayoutManager(layoutManager);


        // Puts 8dp gaps only between cells, not on the outer edges of the grid.
        recyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtils.dip2px(context,8)));
        adapter = new SizeAdapter(recyclerView);
        // The popup listens to its own adapter so it can move the highlight before forwarding the
        // click.
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        initAnimations();
    }

    public View getShadowView() {
        return shadowView;
    }

    /**
     * The slides move only on Y, from -popupHeight (193dp above) to 0 and back. fillAfter keeps
     * each view at its end state, so the list does not jump back to its start during the gap
     * before dismiss runs.
     */
    private void initAnimations() {
        fadeInAnim = new AlphaAnimation(0.0F, 1.0F);
        fadeInAnim.setDuration(ANIMATION_DURATION);
        fadeInAnim.setInterpolator(new DecelerateInterpolator());
        fadeInAnim.setFillAfter(true);

        fadeOutAnim = new AlphaAnimation(1.0F, 0.0F);
        fadeOutAnim.setDuration(ANIMATION_DURATION);
        fadeOutAnim.setInterpolator(new AccelerateInterpolator());
        fadeOutAnim.setFillAfter(true);

        slideInAnim = new TranslateAnimation(0.0F, 0.0F, -popupHeight, 0.0F);
        slideInAnim.setDuration(ANIMATION_DURATION);
        slideInAnim.setInterpolator(new DecelerateInterpolator());
        slideInAnim.setFillAfter(true);

        slideOutAnim = new TranslateAnimation(0.0F, 0.0F, 0.0F, -popupHeight);
        slideOutAnim.setDuration(ANIMATION_DURATION);
        slideOutAnim.setInterpolator(new AccelerateInterpolator());
        slideOutAnim.setFillAfter(true);
    }

    /**
     * Starts the slide-up and the fade-out, then calls dismiss after ANIMATION_DURATION, so the
     * window is removed only after the animations have played.
     */
    public void dismissWithAnim() {
        recyclerView.startAnimation(slideOutAnim);
        shadowView.startAnimation(fadeOutAnim);
        shadowView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, ANIMATION_DURATION);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Above API N the height becomes the space between the anchor's visible bottom and the
        // bottom of the display; for example, a 1920 px display with the anchor's bottom at 400
        // gives a 1520 px window.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight( h);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }

    public void showAsDropDownWithAnim(View view, int xoff, int yoff) {
        // On API N exactly, the window is placed with showAtLocation at absolute screen
        // coordinates: x 0, and y equal to the anchor's top on screen plus its height plus yoff.
        // Every other level goes through showAsDropDown above.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
            showAsDropDown(view, xoff, yoff);
        } else {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            showAtLocation(view, Gravity.NO_GRAVITY, 0, location[1] + view.getHeight() + yoff);
        }
        shadowView.startAnimation(fadeInAnim);
        recyclerView.startAnimation(slideInAnim);
        // Taps on the shadow are ignored for 250 ms (150 + 100), which lasts a little past the end
        // of the opening animations.
        shadowView.setClickable(false);
        shadowView.postDelayed(new Runnable() {
            @Override
            public void run() {
                shadowView.setClickable(true);
            }
        }, ANIMATION_DURATION + 100);
    }


    /**
     * Replaces the whole list; the selected position is not reset here.
     */
    public void bindData(List<CategoryGameSizeModel> sizeModelList){
        adapter.replaceAll(sizeModelList);
    }

    public void setOnItemClickListener(RecyclerQuickAdapter.OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    /**
     * Moves the highlight first, then forwards the view, model and position unchanged to the
     * caller's listener if one is set.
     */
    @Override
    public void onItemClick(View view, Object itemModel, int position) {
        adapter.setSelectedPosition(position);
        if(itemClickListener != null){
            itemClickListener.onItemClick(view,itemModel,position);
        }
    }

    public void selectItem(int position) {
        adapter.setSelectedPosition(position);
    }

    /**
     * A null model maps to 0. Any other model is looked up by title among the positions recorded
     * at bind time, so a title that has not been bound yet also yields 0.
     */
    public int getPositionByModel(CategoryGameSizeModel model) {
        return model == null ? 0 : adapter.getPositionOf(model);
    }

    private static class SizeViewHolder extends RecyclerQuickViewHolder{

        private TextView sizeText ;

        public SizeViewHolder(Context context, View itemView) {
            super(context, itemView);

        }

        @Override
        protected void initView() {
            sizeText = itemView.findViewById(R.id.tv_size);
        }

        public void setTitle(String title) {
            sizeText.setText(title);
        }

        /**
         * Drives the text view's selected state; how that looks is left to the item layout.
         */
        public void setChecked(boolean checked) {
            sizeText.setSelected(checked);
        }
    }

    private static class SizeAdapter extends RecyclerQuickAdapter<CategoryGameSizeModel,SizeViewHolder>{

        /**
         * Maps each title to its adapter position and is filled in bindSizeViewHolder; if two
         * items share a title, the one bound last wins.
         */
        private ArrayMap<String, Integer> titleIndexMap;
        /**
         * Starts at 0, so the first item is highlighted until another one is chosen.
         */
        private int selectedPosition = 0;

        public SizeAdapter(RecyclerView recyclerView) {
            super(recyclerView);
            titleIndexMap = new ArrayMap();
        }

        @Override
        protected int getItemLayoutID(int i) {
            return  R.layout.m4399_cell_category_allsize;
        }

        @Override
        protected SizeViewHolder createItemViewHolder(View view, int viewType) {
            return createSizeViewHolder(view,viewType);
        }

        @Override
        protected void onBindItemViewHolder(SizeViewHolder holder, int position, int viewType, boolean isItemTop) {
            bindSizeViewHolder(holder,position,viewType,isItemTop);
        }

        @Override
        protected int getViewType(int position) {
            // There is one view type, so every cell uses the same layout.
            return 0;
        }

        protected SizeViewHolder createSizeViewHolder(View view, int viewType) {
            return new SizeViewHolder(getContext(), view);
        }

        /**
         * Sets the text and the highlight from selectedPosition and records the title's position.
         * Because of this, getPositionOf only knows titles that have been bound at least once.
         */
        protected void bindSizeViewHolder(SizeViewHolder holder, int position, int viewType, boolean isItemTop){
            holder.setTitle(getData().get(position).getTitle());
            holder.setChecked(position == selectedPosition);
            ///保存size的值和其对应的索引位置
            titleIndexMap.put(getData().get(position).getTitle() , position);
        }

        /**
         * Notifies both the old and the new position, so the old cell loses its highlight and the
         * new one gains it; choosing the same position notifies that position twice.
         */
        public void setSelectedPosition(int position){
            int previousPosition = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(previousPosition);
            notifyItemChanged(selectedPosition);
        }

        public int getPositionOf(CategoryGameSizeModel sizeModel) {
            Integer result = titleIndexMap.get(sizeModel.getTitle());
            return result == null ? 0 : result;
        }

    }

    /**
     * Gives each cell 8dp on its left and top, except no left gap in column 0 (position % 4 == 0)
     * and no top gap in the first row (position < 4). For example, position 4 gets left 0 and top
     * 8dp, while position 5 gets both gaps.
     */
    private static class SpacingItemDecoration extends RecyclerView.ItemDecoration{

        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.top = spacing;
            if(parent.getChildLayoutPosition(view) % 4 == 0 ){
                    outRect.left = 0 ;
            }
            if(parent.getChildLayoutPosition(view) < 4){
                outRect.top = 0;
            }
        }
    }
}
