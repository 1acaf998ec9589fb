/*
 * Shows tag cells in a grid of 4 columns and up to 2 rows, each with an optional new-gift mark or
 * new-test-game count. setDataSource picks the row count and passes the list to TagAdapter.
 * TagAdapter inflates a cell layout, wraps it in TagViewHolder and binds each item as a
 * CircleTagModel. The holder compares each model with values kept in Config to decide which marks
 * to show, and hideRedPoint hides them again by type. Clicks on a cell are passed by position to
 * the listener set here.
 */
package com.m4399.gamecenter.plugin.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.config.Config;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.models.home.CircleTagModel;
import com.m4399.gamecenter.plugin.main.models.tags.Tag;
import com.m4399.support.widget.CircleImageView;
import com.m4399.support.widget.GridViewLayout;

import java.util.List;

public class NetGameTagsView extends LinearLayout {

    private GridViewLayout gridView;
    private TagAdapter adapter;

    private OnTagItemClickListener itemClickListener;


    public NetGameTagsView(Context context) {
        super(context);
        initView14();
    }

    public NetGameTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView14();
    }

    public GridViewLayout getGridViewLayout() {
        return gridView;
    }

    private void initView14() {
        gridView = new GridViewLayout(getContext());
        gridView.setGridLineMode(1);
        gridView.setNumColumns(4);
        gridView.setNumRows(2);
        gridView.setVerticalSpacing(DensityUtils.dip2px(getContext(), 20f));
        gridView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        adapter = new TagAdapter(getContext());
        gridView.setOnItemClickListener(new GridViewLayout.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position) {
                // The listener is called without a null check, so setOnItemClickListener must be
                // called before any cell can be clicked.
                itemClickListener.onItemClick(position);
            }
        });
        gridView.setAdapter(adapter);
        addView(gridView);
    }

    public void setDataSource(List<Tag> dataList) {
        // Up to 4 tags fit in one row of 4 columns, so the grid drops to one row. Longer lists get
        // 2 rows.
        if (dataList.size() <= 4) {
            gridView.setNumRows(1);
        } else {
            gridView.setNumRows(2);
        }
        adapter.replaceAll(dataList);
    }

    public void setOnItemClickListener(OnTagItemClickListener listener) {
        itemClickListener = listener;
    }

    public static class TagAdapter extends GridViewLayout.GridViewLayoutAdapter {

        public TagAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutID() {
            return R.layout.m4399_cell_net_game_tag;
        }

        @Override
        protected GridViewLayout.GridViewLayoutViewHolder onCreateView(View itemView) {
            return new TagViewHolder(getContext(), itemView);
        }

        @Override
        protected void onBindView(GridViewLayout.GridViewLayoutViewHolder viewHolder, int position) {
            // Every item in the list given to setDataSource must be a CircleTagModel, or this cast
            // fails.
            CircleTagModel model = (CircleTagModel) getData().get(position);
            ((TagViewHolder)viewHolder).bindView(model);
        }
    }

    public interface OnTagItemClickListener {
        void onItemClick(int position);
    }

    public static class TagViewHolder extends GridViewLayout.GridViewLayoutViewHolder {

        private CircleImageView avatar;
        private ImageView newIcon;
        private TextView newNumText;
        private TextView nameText;

        public TagViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        protected void initView() {
            avatar = (CircleImageView) findViewById(R.id.civ_tag);
            newIcon = (ImageView) findViewById(R.id.iv_new);
            newNumText = (TextView) findViewById(R.id.tv_new_num);
            nameText = (TextView) findViewById(R.id.tv_tag);
        }

        public void bindView(final CircleTagModel model) {
            setImageUrl(avatar, model.getIconImageUrl(), R.drawable.m4399_patch9_common_gameicon_default);
            setText(nameText, model.getTagName());
            // type 2: tag with gift, type 3: tag with new test games
            if (model.getType() == CircleTagModel.GIFT) {
                boolean isHasNewGift = false;
                // The stored value is unboxed, so the preference must hold a Long. The mark shows
                // when the model's time is later than the stored time.
                long updateGiftTime = (Long) Config.getValue(PrefKey.NET_GAME_GIFT_UPDATE_TIME);
                if (updateGiftTime < model.getTime()) {
                    isHasNewGift = true;
                }
                if (isHasNewGift) {
                    newIcon.setVisibility(View.VISIBLE);
                } else {
                    newIcon.setVisibility(View.GONE);
                }
            } else if (model.getType() == CircleTagModel.GAME_TEST) {
                // Starts from the model's new count and subtracts each of its game ids that is
                // already in the stored list. Example: count 3, ids a, b and c, stored b and c,
                // leaves 1 and shows +1.
                int newTestNum = model.getNewAddNum();
                boolean isHasNewTest = newTestNum > 0;
                if (isHasNewTest) {
                    List newAddTestGameIds = (List) Config.getValue(PrefKey.NET_GAME_TEST_NEW_ADD_GAME_IDS);
                    // With no stored ids, the model's count is used as it is.
                    if (newAddTestGameIds != null && !newAddTestGameIds.isEmpty()) {
                        List<String> currentGameIds = model.getAddGameIds();
                        for (String currentGameId : currentGameIds) {
                            for (Object addTestGameId : newAddTestGameIds) {
                                // The inner break stops after the first match, so each model id is
                                // subtracted at most once.
                                if (currentGameId.equals(addTestGameId)) {
                                    newTestNum--;
                                    break;
                                }
                            }
                        }
                        isHasNewTest = newTestNum > 0;
                    }
                }

                if (isHasNewTest) {
                    newNumText.setText("+" + newTestNum);
                    // Sizes are not known until layout, so the badge is placed in a one-shot
                    // global layout listener that removes itself on its first call.
                    avatar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            avatar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            // The left margin is half the cell width plus half the avatar width,
                            // minus 14dp. Example: an 80px cell and a 48px avatar give 40 + 24
                            // minus 14dp.
                            int leftMargin = getItemView().getMeasuredWidth() / 2 + avatar.getMeasuredWidth() / 2 - DensityUtils.dip2px(getContext(), 14);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) newNumText.getLayoutParams();
                            if (layoutParams != null) {
                                layoutParams.setMargins(leftMargin, 0, 0, 0);
                                newNumText.setLayoutParams(layoutParams);
                            }
                            newNumText.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    newNumText.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Uses the same type codes as bindView: 2 hides the gift mark and 3 hides the new count.
         * Any other value does nothing.
         */
        public void hideRedPoint(int type) {
            switch (type) {
                case 2:
                    newIcon.setVisibility(View.GONE);
                    break;
                case 3:
                    newNumText.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
