/*
 * Static view holders and item views for the gift center list: a full-width ad image, a row of
 * today's new gifts, section headers and footers, and a row of installed-game gift tiles. Each
 * holder finds its views once in initView and fills them from a model in bindView. The two row
 * holders discard their children on every bind and create fresh item views, so per-item state
 * lives only in those new views and their listeners. Tapping an item puts the game id and name
 * into a Bundle, opens the gift gather page through RouteManager, and logs a UMeng event with the
 * item's slot.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gift;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gift.GiftCenterModel;
import com.m4399.gamecenter.plugin.main.models.gift.GiftWithGameInfoModel;
import com.m4399.gamecenter.plugin.main.models.tags.GalleryModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.TextViewUtils;

import java.util.ArrayList;

public class GiftCenterListCell {
    //通栏广告
    public static class GiftAdvViewHolder extends RecyclerQuickViewHolder {
        /**
         * Image view found once in initView, so each bind only loads a new URL into it.
         */
        private ImageView advImage;

        public GiftAdvViewHolder(Context context, View convertView) {
            super(context, convertView);
        }

        @Override
        protected void initView() {
            advImage = (ImageView) findViewById(R.id.iv_gift_adv);
        }

        /**
         * Loads the gallery image URL with the shared placeholder shown until it arrives; a null
         * model leaves whatever image the holder showed before.
         */
        public void bindView(GalleryModel model) {
            if (model != null) {
                ImageProvide.with(getContext())
                        .load(model.getImageUrl())
                        .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default)
                        .into(advImage);
            }
        }
    }

    //今日新增
    public static class TodayGiftViewHolder extends RecyclerQuickViewHolder {
        /**
         * Row container that is emptied and refilled with one TodayGiftItemView per gift on every
         * bind.
         */
        private ViewGroup giftsContainer;

        public TodayGiftViewHolder(Context context, View convertView) {
            super(context, convertView);
        }

        @Override
        protected void initView() {
            giftsContainer = (ViewGroup) findViewById(R.id.ll_gifts);
        }

        /**
         * Builds the row from model.getTodayGifts(): every gift is shown, with no cap, in list
         * order.
         */
        public void bindView(GiftCenterModel model) {
            if (model != null) {
                final ArrayList<GiftWithGameInfoModel> todayGifts = model.getTodayGifts();
                int count = todayGifts.size();
                // Clearing first matters because holders are reused; without it a rebind would
                // append a second set of items after the old ones.
                giftsContainer.removeAllViews();
                for (int i = 0; i < count; i++) {
                    TodayGiftItemView todayGiftItemView = new TodayGiftItemView(getContext());
                    // Held in a final local so the click listener below captures this iteration's
                    // gift rather than the loop index.
                    final GiftWithGameInfoModel model1 = todayGifts.get(i);
                    todayGiftItemView.bindData2View(todayGifts.get(i));
                    todayGiftItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            // The gift gather page receives the game id and name under these
                            // bundle keys; the installed-game row also adds the icon URL.
                            bundle.putInt("intent.extra.game.id", model1.getGameId());
                            bundle.putString("intent.extra.game.name", model1.getGameName());
                            RouteManager.getInstance().openGiftGather(getContext(), bundle);
                            // Reports a 1-based slot found with indexOf, so the third gift in the
                            // list logs "3".
                            UMengEventUtils.onEvent("ad_gift_today_location", todayGifts.indexOf(model1) + 1 + "");
                            UMengEventUtils.onEvent("ad_gift_today_name", model1.getGameName());
                        }
                    });
                    giftsContainer.addView(todayGiftItemView);
                }
            }

        }

    }

    /**
     * Single tile in the today row; it inflates its own layout into itself, so the tile is both
     * the root and the click target.
     */
    public static class TodayGiftItemView extends LinearLayout {
        private ImageView icon;
        private TextView gameName;
        private TextView desc;

        public TodayGiftItemView(Context context) {
            super(context);
            initViews();
        }

        public TodayGiftItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initViews();
        }

        private void initViews() {
            // Inflating with this as the parent attaches the layout's children directly to the
            // tile, so rootView is the tile itself.
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_gift_center_today_add_item, this);
            icon = (ImageView) rootView.findViewById(R.id.iv_game_icon);
            gameName = (TextView) rootView.findViewById(R.id.tv_game_name);
            desc = (TextView) rootView.findViewById(R.id.tv_gift_desc);
        }

        private void setIcon(String url) {
            // Loads as a bitmap with animation off and the default placeholder, so a slow or
            // failed load leaves the placeholder in the icon.
            ImageProvide.with(getContext()).load(url)
                    .asBitmap()
                    .animate(false)
                    .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default)
                    .into(icon);
        }

        /**
         * Fills icon, game name and description; a null model leaves the freshly created tile
         * blank.
         */
        public void bindData2View(GiftWithGameInfoModel todayGiftModel) {
            if (todayGiftModel != null) {
                setIcon(todayGiftModel.getIconUrl());
                gameName.setText(todayGiftModel.getGameName());
                desc.setText(todayGiftModel.getDesc());
            }
        }
    }

    /**
     * Section header showing the section title with an icon chosen by the title text, plus a total
     * count.
     */
    public static class GiftHeaderViewHolder extends RecyclerQuickViewHolder {
        private ViewGroup headerParent;
        private TextView typeName;
        private TextView countText;
        private View divisionLine;

        public GiftHeaderViewHolder(Context context, View convertView) {
            super(context, convertView);
        }

        @Override
        protected void initView() {
            headerParent = (ViewGroup) findViewById(R.id.rl_gift_item_header_parent_layout);
            typeName = (TextView) findViewById(R.id.tv_gift_type_name);
            countText = (TextView) findViewById(R.id.tv_gift_count);
            divisionLine = findViewById(R.id.header_division_line);
        }

        /**
         * The header hides entirely when the tip is empty, and the count text hides when the count
         * is zero; the two are decided independently.
         */
        public void bindView(GiftCenterModel model) {
            // Reset to visible on each bind because the privilege and exclusive branches hide it,
            // and a reused holder would otherwise keep it hidden.
            divisionLine.setVisibility(View.VISIBLE);
            if ( model != null ) {
                if ( TextUtils.isEmpty(model.getItemHeaderTip()) ) {
                    headerParent.setVisibility(View.GONE);
                } else {
                    headerParent.setVisibility(View.VISIBLE);
                    typeName.setText(model.getItemHeaderTip());
                    Drawable drawable = getContext().getResources().getDrawable(R.mipmap.m4399_png_gift_center_install_or_recommend_tip_icon);
                    // Re-enabled before the branches since only the installed-game and recommended
                    // titles disable it; without the reset a reused header would stay disabled.
                    headerParent.setEnabled(true);
                    // The icon is picked by comparing the title with string resources, so a title
                    // matching none of them keeps the default icon loaded just above.
                    if( model.getItemHeaderTip().equals(this.getContext().getResources().getString(R.string.gift_center_install_game_gift_header_tip)) ||
                            model.getItemHeaderTip().equals(this.getContext().getResources().getString(R.string.gift_center_recommend_game_gift_header_tip))) {
                        headerParent.setEnabled(false);
                        drawable = getContext().getResources().getDrawable(R.mipmap.m4399_png_gift_center_install_or_recommend_tip_icon);
                    } else if(model.getItemHeaderTip().equals(getContext().getResources().getString(R.string.gift_center_today_new_gift_header_tip))) {
                        drawable = getContext().getResources().getDrawable(R.mipmap.m4399_png_gift_center_today_new_add_tip_icon);
                    } else if(model.getItemHeaderTip().equals(getContext().getResources().getString(R.string.gift_all_privilege_gift_tab_title))){
                        drawable = getContext().getResources().getDrawable(R.mipmap.m4399_png_gift_center_privilege_tip_icon);
                        divisionLine.setVisibility(View.GONE);
                    } else if(model.getItemHeaderTip().equals(getContext().getResources().getString(R.string.gift_all_exclusive_gift_tab_title))) {
                        drawable = getContext().getResources().getDrawable(R.mipmap.m4399_png_gift_center_exclusive_tip_icon);
                        divisionLine.setVisibility(View.GONE);
                    }
                    // Places the chosen icon on the left of the title at its intrinsic size.
                    typeName.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                }

                if ( model.getItemHeaderGiftNums() == 0 ) {
                    countText.setVisibility(View.GONE);
                } else {
                    countText.setVisibility(View.VISIBLE);
                    // Html markup colours only the number; for 12 gifts the text shows 12 in
                    // orange between the two surrounding words.
                    String centerText = "全部 <font color=#FF8800>" + model.getItemHeaderGiftNums() + "</font> 款";
                    countText.setText(Html.fromHtml(centerText));
                }
            }
        }
    }

    /**
     * Section footer whose tip text and arrow reflect whether the section is unfolded.
     */
    public static class GiftEnderViewHolder extends RecyclerQuickViewHolder {
        private TextView tipText;
        private ViewGroup enderLayout;

        public GiftEnderViewHolder(Context context, View view) {
            super(context, view);
        }

        @Override
        protected void initView() {
            tipText = (TextView) findViewById(R.id.tv_gift_info_tip);
            enderLayout = (ViewGroup) findViewById(R.id.ll_gift_item_ender_parent_layout);
        }

        /**
         * Three outcomes: unfolded shows the end tip with an up arrow; folded with a count shows
         * the count tip with a down arrow; folded with a zero count hides the footer.
         */
        public void bindView(GiftCenterModel model) {
            if ( model != null ) {
                // Down arrow is the default, so the hidden-footer case still sets a drawable on
                // the tip.
                Drawable drawable = getContext().getResources().getDrawable(R.mipmap.m4399_png_gift_center_arrow_down);
                if ( model.getUnfold() ) {
                    enderLayout.setVisibility(View.VISIBLE);
                    tipText.setText(R.string.gift_center_end_tip);
                    drawable = getContext().getResources().getDrawable(R.mipmap.m4399_png_gift_center_arrow_up);
                } else {
                    if ( model.getItemEnderGiftCount() == 0 ) {
                        enderLayout.setVisibility(View.GONE);
                    } else {
                        enderLayout.setVisibility(View.VISIBLE);
                        // The count is formatted through a string resource and rendered as HTML
                        // text.
                        TextViewUtils.setViewHtmlText(tipText, getContext().getString(R.string.gift_center_end_gift_count, model.getItemEnderGiftCount()));
                        drawable = getContext().getResources().getDrawable(R.mipmap.m4399_png_gift_center_arrow_down);
                    }
                }
                tipText.setCompoundDrawablesWithIntrinsicBounds(null,null, drawable, null);
            }
        }
    }

    //已安装游戏
    public static class InstallGameGiftViewHolder extends RecyclerQuickViewHolder {
        /**
         * Row that holds exactly itemCount children after each bind: gift tiles first, blank
         * fillers after.
         */
        private LinearLayout parentLayout;
        /**
         * Caps the tiles per row at three and is also the multiplier that turns the row position
         * into a global slot number.
         */
        private final int itemCount = 3;

        public InstallGameGiftViewHolder(Context context, View convertView) {
            super(context, convertView);
        }

        @Override
        protected void initView() {
            parentLayout = (LinearLayout) findViewById(R.id.ll_install_game_gift_parent_layout);
        }

        /**
         * Rebuilds the row from model.getInstallGameGift(), showing at most the first three
         * entries.
         */
        public void bindView(final GiftCenterModel model) {
            if ( model != null ) {
                parentLayout.removeAllViews();
                final ArrayList<GiftWithGameInfoModel> installGameGifts = model.getInstallGameGift();
                int count = Math.min(itemCount, installGameGifts.size());
                for (int i = 0; i < count; i++) {
                    InstallGameSingleGiftView singleGiftView = new InstallGameSingleGiftView(getContext());
                    final GiftWithGameInfoModel giftWithGameInfoModel = installGameGifts.get(i);
                    // The tile also receives the row's cell view type and fold state, which decide
                    // whether its recommend flag can show.
                    singleGiftView.bindView(giftWithGameInfoModel, model.getCellViewType(),model.getUnfold());
                    singleGiftView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("intent.extra.game.id", giftWithGameInfoModel.getGameId());
                            bundle.putString("intent.extra.game.name", giftWithGameInfoModel.getGameName());
                            bundle.putString("intent.extra.game.icon", giftWithGameInfoModel.getIconUrl());
                            RouteManager.getInstance().openGiftGather(getContext(), bundle);
                            // Slot number is position * 3 + index + 1; for row position 1 and its
                            // first gift this logs "4".
                            UMengEventUtils.onEvent("ad_my_game_gift_click", (model.getPosition() * itemCount + installGameGifts.indexOf(giftWithGameInfoModel) + 1) + "");
                        }
                    });

                    // The icon gets an identical listener, so a tap on the icon or elsewhere on
                    // the tile opens the same page and logs the same slot.
                    singleGiftView.getGameIcon().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("intent.extra.game.id", giftWithGameInfoModel.getGameId());
                            bundle.putString("intent.extra.game.name", giftWithGameInfoModel.getGameName());
                            bundle.putString("intent.extra.game.icon", giftWithGameInfoModel.getIconUrl());
                            RouteManager.getInstance().openGiftGather(getContext(), bundle);
                            UMengEventUtils.onEvent("ad_my_game_gift_click", (model.getPosition() * itemCount + installGameGifts.indexOf(giftWithGameInfoModel) + 1) + "");
                        }
                    });

                    // The tile background is skipped only for the last gift when the list has
                    // exactly three; with three gifts the first two get it, with two gifts both
                    // do. The comparison is by reference.
                    if ( !(giftWithGameInfoModel == installGameGifts.get(installGameGifts.size() -1 ) && installGameGifts.size() == itemCount)) {
                        singleGiftView.setBackgroundResource(R.mipmap.m4399_png_install_game_gift_item_bg);
                    }

                    // MATCH_PARENT with weight 1 gives each of the three children an equal share
                    // of the row.
                    LinearLayout.LayoutParams singleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                    parentLayout.addView(singleGiftView, singleLayoutParams);
                }
                //当gift数量不足itemCount的时候，空白view占位
                while (parentLayout.getChildCount() < itemCount) {
                    // Blank views carry the same weight so that, with one gift, its tile still
                    // takes a third of the width instead of stretching.
                    LinearLayout.LayoutParams blankLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                    View blankView = new View(getContext());
                    blankView.setLayoutParams(blankLayoutParams);
                    parentLayout.addView(blankView);
                }
            }
        }
    }

    /**
     * Tile for one installed game: either a disabled "more" placeholder, or the game's icon, name,
     * gift count and optional recommend flag.
     */
    public static class InstallGameSingleGiftView extends LinearLayout {
        private ImageView icon;
        private TextView gameName;
        private TextView moreGiftText;
        private TextView giftCountText;
        private ImageView recommendFlag;

        public InstallGameSingleGiftView(Context context) {
            super(context);
            initViews();
        }

        public InstallGameSingleGiftView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initViews();
        }

        private void initViews() {
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_gift_center_installed_game_item_view, this);
            icon = (ImageView) rootView.findViewById(R.id.iv_game_icon);
            gameName = (TextView) rootView.findViewById(R.id.tv_game_name);
            moreGiftText = (TextView) rootView.findViewById(R.id.tv_more_gift);
            giftCountText = (TextView) rootView.findViewById(R.id.tv_gift_count);
            recommendFlag = (ImageView) rootView.findViewById(R.id.iv_recommend_flag);
        }

        /**
         * Exposed so the holder can attach a click listener directly to the icon.
         */
        public ImageView getGameIcon() {
            return icon;
        }

        public void bindView(GiftWithGameInfoModel installGameGift, int cellViewType, boolean unfold) {
            if (installGameGift != null) {
                // Gift id and game id both zero marks a placeholder entry rather than a real game.
                if (installGameGift.getGiftId() == 0 && installGameGift.getGameId() == 0) {
                    //无效item，隐藏礼包数量与游戏名，显示tv_more_gift
                    giftCountText.setVisibility(GONE);
                    gameName.setVisibility(GONE);
                    moreGiftText.setVisibility(VISIBLE);
                    icon.setImageResource(R.mipmap.m4399_png_gift_center_install_game_default_bg);
                    // Disabling the tile and its icon stops their click listeners from firing, so
                    // the placeholder opens nothing.
                    setEnabled(false);
                    icon.setEnabled(false);
                } else {
                    setEnabled(true);
                    icon.setEnabled(true);
                    giftCountText.setVisibility(VISIBLE);
                    gameName.setVisibility(VISIBLE);
                    moreGiftText.setVisibility(GONE);
                    ImageProvide.with(getContext()).load(installGameGift.getIconUrl())
                            .asBitmap()
                            .animate(false)
                            .placeholder(R.drawable.m4399_patch9_common_gameicon_default)
                            .into(icon);
                    gameName.setText(installGameGift.getGameName());
                    // Html markup colours the count; a count of 3 shows 3 in orange between the
                    // surrounding words.
                    String giftCount = "共 <font color=#FF8800>" + installGameGift.getGiftNum() + "</font> 款礼包";
                    giftCountText.setText(Html.fromHtml(giftCount));
                    // Cell view type 2 never shows the flag; otherwise it shows only for a
                    // recommended gift while the section is folded.
                    if ( cellViewType == 2 ) {
                        recommendFlag.setVisibility(GONE);
                    } else {
                        if ( installGameGift.getIsRecommendGift() && !unfold ) {
                            recommendFlag.setVisibility(VISIBLE);
                        } else {
                            recommendFlag.setVisibility(GONE);
                        }
                    }

                }
            }
        }
    }
}
