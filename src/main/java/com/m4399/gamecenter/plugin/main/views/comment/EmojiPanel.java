/*
 * An emoji picker panel: a horizontally scrolling row of category tabs kept in step with a
 * ViewPager whose adapter is fed the emoji group list from EmojiManager. setEmojiType starts
 * loading; onEmojiDataChangeNotify then hands the groups to the adapter, and updateTabs rebuilds
 * the tabs and picks a page. Each tab's RadioButton id is its index, so tab checks and page
 * selections drive each other, with the opposite listener detached during each switch to avoid
 * loops. A small emoji is inserted into the attached EmojiEditText, while a big emoji goes to the
 * BigEmojiClickListener. The last chosen big-emoji group's goods id is persisted in Config so a
 * later rebuild reopens that tab.
 */
package com.m4399.gamecenter.plugin.main.views.comment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.m4399.framework.config.Config;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.emoji.EmojiManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiAppGroupModel;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiBigGroupModel;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiBigModel;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiGroupModel;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiModel;
import com.m4399.gamecenter.plugin.main.views.NestRadioGroup;
import com.m4399.gamecenter.plugin.main.widget.BigEmojiClickListener;
import com.m4399.gamecenter.plugin.main.widget.EmojiEditText;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.ToastUtils;

import java.io.File;
import java.util.List;

public class EmojiPanel extends LinearLayout implements ViewPager.OnPageChangeListener,
        NestRadioGroup.OnCheckedIdChangeListener, EmojiPanelAdapter.OnEmojiSelectListener {
    private NestRadioGroup categoryRadioGroup;
    private EmojiPanelAdapter adapter;
    private ViewPager viewPager;
    private EmojiEditText editText;

    private BigEmojiClickListener bigEmojiClickListener;

    private ImageButton addButton;
    private ImageButton settingButton;
    private Context context;
    /**
     * Group list last read from EmojiManager; updateTabs always shows index 0 as the history tab,
     * and setUpRedDot indexes it by tab or page position.
     */
    private List<EmojiGroupModel> groups;
    private boolean needFocusAfterSelect = false;
    /**
     * Tab that scrollToTab last handled; starting at -1 lets the first call through, and repeat
     * calls for the same position do nothing.
     */
    private int lastScrolledTab = -1;
    private boolean isPrivateChat = false;
    /**
     * Only 4098 keeps the add and setting buttons visible and logs the chat events; 4099 logs the
     * ad feed events instead.
     */
    private int emojiType;
    private HorizontalScrollView tabScrollView;
    /**
     * Pending tab scroll; it is removed before a new one is posted so only the latest request
     * runs, and it clears itself after running.
     */
    private Runnable scrollRunnable;
    /**
     * Set from the bus event; a value of 2 makes the next scrollToTab jump the tab strip to the
     * start once and then resets it to -1.
     */
    private int notifyType = -1;
    /**
     * Goods id of the last selected big-emoji group, loaded from and written back to Config; set
     * to 0 when a non-big group is selected.
     */
    private int selectedGoodsId;

    public EmojiPanel(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public EmojiPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * 选择表情后，需要重新设置焦点
     */
    public void setNeedFocusAfterSelect(boolean needFocusAfterSelect) {
        this.needFocusAfterSelect = needFocusAfterSelect;
    }

    public void setBigEmojiClickListener(BigEmojiClickListener bigEmojiClickListener) {
        this.bigEmojiClickListener = bigEmojiClickListener;
    }

    /**
     * Forwards to the adapter, which init creates in every constructor, so this may be called any
     * time after construction.
     */
    public void setEmojiDetailPreView(EmojiDetailPreviewView emojiDetailPreview){
        adapter.setEmojiDetailPreview(emojiDetailPreview);
    }

    /**
     * The flag only chooses between the private-chat and family-chat event names when emojiType is
     * 4098.
     */
    public void setIsPrivateChat(boolean isPrivateChat){
        adapter.setIsPrivateChat(isPrivateChat);
        this.isPrivateChat = isPrivateChat;
    }

    /**
     * Shared by both constructors: it reads the persisted goods id, inflates the layout, makes
     * this panel the listener of both the radio group and the pager, and registers with RxBus
     * last; onDetachedFromWindow undoes that registration.
     */
    private void init() {
        selectedGoodsId = (Integer) Config.getValue(PrefKey.EMOJI_PANEL_SELECTED_EMOJI_GOODSID);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.color.bai_ffffff);

        View.inflate(context, R.layout.m4399_view_emoji_select_panel, this);
        tabScrollView = (HorizontalScrollView) findViewById(R.id.horizontalView);
        viewPager = (ViewPager) findViewById(R.id.emoji_pager);
        categoryRadioGroup = (NestRadioGroup) findViewById(R.id.emoji_category_radio);
        categoryRadioGroup.setOnCheckedChangeListener(this);

        adapter = new EmojiPanelAdapter(context, viewPager);
        viewPager.setAdapter(adapter);
        adapter.setOnEmojiOperateListener(this);

        viewPager.addOnPageChangeListener(this);

        addButton = (ImageButton) findViewById(R.id.btn_emoji_pkg_add);
        settingButton = (ImageButton) findViewById(R.id.btn_emoji_panel_set);

        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("com.m4399.gamecenter.tab.current.item", 3);
                RouteManager.getInstance().openShop(getContext(), bundle);

                // Click events are logged only for emojiType 4098, split by the private chat flag.
                if (emojiType == 4098){
                    if (isPrivateChat){
                        UMengEventUtils.onEvent("private_chat_expression_panel_bottom_add_click");
                    }else{
                        UMengEventUtils.onEvent("family_chat_expression_panel_bottom_add_click");
                    }
                }
            }
        });

        settingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteManager.getInstance().openShopMyEmoji(context);
                if (emojiType == 4098){
                    if (isPrivateChat){
                        UMengEventUtils.onEvent("private_chat_expression_panel_bottom_setting_click");
                    }else{
                        UMengEventUtils.onEvent("family_chat_expression_panel_bottom_setting_click");
                    }
                }
            }
        });

        RxBus.get().register(this);
    }

    public void setEditText(EmojiEditText editText) {
        this.editText = editText;
    }

    /**
     * Must be called for the panel to show anything, since it is the only caller that starts a
     * load. The load listener refreshes once data is ready, and the direct call after
     * loadEmojiData shows whatever groups are already available.
     */
    public void setEmojiType(int emojiType) {
        this.emojiType = emojiType;

        if (this.emojiType != 4098){
            this.findViewById(R.id.emoji_panel_shadow).setVisibility(GONE);
            settingButton.setVisibility(GONE);
            addButton.setVisibility(GONE);
        }

        EmojiManager.getInstance().setEmojiLoaderListener(new EmojiManager.EmojiLoadListener() {
            @Override
            public void onComplete() {
                onEmojiDataChangeNotify(0);
            }
        });

        EmojiManager.getInstance().loadEmojiData(this.emojiType);
        onEmojiDataChangeNotify(0);
    }

    /**
     * type is passed on to updateTabs as the page to select; 0 or less means the default tab. The
     * refresh is skipped if there is no adapter or the hosting Activity is finishing.
     */
    public void onEmojiDataChangeNotify(int type) {
        if (context == null) return;
        if (adapter == null) return;
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        this.groups = EmojiManager.getInstance().getEmojiGroupDatas(this.emojiType);
        adapter.setDatas(this.groups);
        updateTabs(type);
    }

    /**
     * RxBus handler, acted on only when emojiType is 4098. With notify type 1 and a delete index
     * present, the page after the deleted one is selected, e.g. deleteIndex 2 gives page 3; every
     * other event refreshes with 0, so the default tab is chosen.
     */
    @Subscribe(tags = { @Tag("tag.emoji.big.data.change") })
    @Keep
    public void onBigEmojiDataChangeNotify(Bundle bundle) {
        notifyType = bundle.getInt("intent.extra.emoji.manager.notify.type");
        int deleteIndex = bundle.getInt("intent.extra.emoji.delete.emoji.index", -1);
        if (this.emojiType == 4098) {
            if (notifyType == 1 && deleteIndex >= 0) {
                deleteIndex = deleteIndex >= 0 ? deleteIndex + 1 : 2;
                onEmojiDataChangeNotify(deleteIndex);
            } else {
                onEmojiDataChangeNotify(0);
            }
        }
    }

    /**
     * Jumps to the page the adapter maps to the package name without animation; the resulting
     * onPageSelected then checks and scrolls the matching tab.
     */
    public void onBigEmojiChangeTab(String packageName) {
        if (adapter != null){
            int index = adapter.getTabIndex(packageName);
            viewPager.setCurrentItem(index,false);
        }
    }

    /**
     * Rebuilds every tab from groups. Tab 0 gets the history icon; a big-emoji group gets its
     * local icon file if present, else its cover URL, plus a flag when EmojiManager reports it as
     * new. defaultIndex starts at 1 and moves to the big group whose goods id matches
     * selectedGoodsId.
     */
    private void updateTabs(int index) {
        categoryRadioGroup.removeAllViews();
        categoryRadioGroup.clearCheck();

        // Each tab gets a fixed 51dp by 44dp slot.
        int tabHeight = DensityUtils.dip2px(context, 44);
        int tabCurrentPaddingleft = DensityUtils.dip2px(context, 51);
        int defaultIndex = 1;
        for (int i = 0; i < groups.size(); i++) {
            ViewGroup radioViewGroup = (ViewGroup) View.inflate(context, R.layout.m4399_view_emoji_radio_button, null);
            radioViewGroup.setBackgroundResource(R.drawable.m4399_xml_shape_emoji_panel_item_bg);
            ImageView icon = (ImageView) radioViewGroup.findViewById(R.id.iv_emoji_icon);
            final ImageView emojiFlagView = (ImageView) radioViewGroup.findViewById(R.id.iv_emoji_flag);
            RadioButton radioButton = (RadioButton) radioViewGroup.getChildAt(0);

            if (i == 0) {
                icon.setImageResource(R.mipmap.m4399_png_emoji_pannl_app_group_history);
            } else {
                EmojiGroupModel groupModel = groups.get(i);
                if (groupModel instanceof EmojiBigGroupModel && EmojiManager.getInstance().isNewBigEmoji((EmojiBigGroupModel) groupModel)){
                    emojiFlagView.setVisibility(VISIBLE);
                }else{
                    emojiFlagView.setVisibility(GONE);
                }
                if (groupModel instanceof EmojiBigGroupModel) {
                    EmojiBigGroupModel emojiBigGroupModel = (EmojiBigGroupModel) groupModel;
                    if (emojiBigGroupModel.getGoodsId() == selectedGoodsId){
                        defaultIndex = i;
                    }
                    File iconFile = new File(emojiBigGroupModel.getLocalIconPath());
                    if (iconFile.exists()){
                        ImageProvide.with(getContext())
                                .load("file://" + emojiBigGroupModel.getLocalIconPath())
                                .asBitmap()
                                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                .animate(false)
                                .diskCacheable(true)
                                .memoryCacheable(true)
                                .placeholder(R.mipmap.m4399_png_emoji_preview_default)
                                .into(icon);
                    }else{
                        ImageProvide.with(getContext())
                                .load(((EmojiBigGroupModel) groupModel).getCoverUrl())
                                .asBitmap()
                                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                .animate(false)
                                .diskCacheable(true)
                                .memoryCacheable(true)
                                .placeholder(R.mipmap.m4399_png_emoji_preview_default)
                                .into(icon);
                    }
                } else if (groupModel instanceof EmojiAppGroupModel) {
                    ImageProvide.with(getContext())
                            .load(groupModel.getGroupIconId())
                            .into(icon);
                } else {
                    // The icon id is looked up by name among the plugin package's mipmaps; when
                    // none is found (id 0) the group name is shown as text instead.
                    int resId = context.getResources().getIdentifier(groupModel.getGroupIconId(), "mipmap", "com.m4399.gamecenter.plugin.main");
                    if (resId <= 0){
                        radioButton.setText(groupModel.getName());
                    }else{
                        icon.setImageResource(resId);
                    }
                }
            }

            // Using the index as the view id is what lets check(position) and checkedId map
            // straight to pager pages.
            radioButton.setId(i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tabCurrentPaddingleft, tabHeight);
            radioViewGroup.setLayoutParams(layoutParams);
            categoryRadioGroup.addView(radioViewGroup);
        }
        // An index of 0 or less, including the history page, falls back to the remembered big
        // group or tab 1.
        if (index <= 0){
            index = defaultIndex;
        }
        int current = viewPager.getCurrentItem();
        // setCurrentItem to the page already shown would not report a selection, so onPageSelected
        // is called directly to check, scroll and un-flag the freshly rebuilt tab.
        if (current == index) {
            onPageSelected(current);
        } else {
            viewPager.setCurrentItem(index, false);
        }
    }

    @Override
    public void onEmojiSelect(EmojiModel model) {
        if (editText == null) return;
        if (model instanceof EmojiBigModel) {
            if (bigEmojiClickListener != null){
                EmojiBigModel emojiBigModel = (EmojiBigModel) model;
                bigEmojiClickListener.onBigEmojiClick(emojiBigModel);
            }
            EmojiManager.getInstance().add2History(model, 4100);
        } else {
            String pattern = model.getPattern();
            int start = editText.getSelectionStart();
            // end is the cursor position after insertion, checked against the content limit: e.g.
            // cursor 95, pattern length 6, limit 100 gives end 101, so a toast is shown and
            // nothing is inserted or recorded.
            int end = start + pattern.length();
            if (editText instanceof EmojiEditText) {
                EmojiEditText emojiEditText = editText;
                if (end > emojiEditText.getContentLimitLength()) {
                    ToastUtils.showToast(getContext(), getResources().getString(R.string.edit_maxlength, emojiEditText.getContentLimitLength()));
                    return;
                }
            }
            EmojiManager.getInstance().add2History(model, emojiType);
            // Length is taken before the pattern is added, so the check below compares the cursor
            // with the text as it was.
            int length = editText.getText().length();
            editText.insertEmoji();

            // Empty text or a cursor at the end appends, otherwise the pattern is inserted at
            // start; both branches then pass the same start and end range to
            // EmojiManager.insertEmoji.
            if (length == 0 || start == length) { //Text is empty or insert at the end
                editText.getText().append(pattern);
                EmojiManager.getInstance().insertEmoji(context, editText.getEditableText(), pattern, start, end, 20);
            } else {
                editText.getText().insert(start, pattern);
                EmojiManager.getInstance().insertEmoji(context, editText.getEditableText(), pattern, start, end, 20);
            }

            if (emojiType == 4099){
                UMengEventUtils.onEvent("ad_feed_expression_panel_click",model.getGroupId() + "," + model.getName());
            }
            UMengEventUtils.onEvent("choose_emoticon_click", model.getName());

            // Enabled through setNeedFocusAfterSelect; focus is requested again after the text has
            // changed.
            if (needFocusAfterSelect) {
                editText.setFocusable(true);
                editText.requestFocus();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    /**
     * Centers the given tab in the tab strip. A negative position or the tab last handled is
     * ignored, as is a position with no tab view.
     */
    private void scrollToTab(final int position) {
        if (position < 0 || position == lastScrolledTab){
            return;
        }
        lastScrolledTab = position;
        final View tab = categoryRadioGroup.getChildAt(position);
        if (tab == null) {
            return;
        }
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
        // notifyType 2 overrides centering: the strip scrolls back to the start and the flag is
        // consumed.
        if (notifyType == 2) {
            notifyType = -1;
            scrollRunnable = new Runnable() {
                @Override
                public void run() {
                    tabScrollView.smoothScrollTo(0, 0);
                    scrollRunnable = null;
                }
            };
            post(scrollRunnable);
        } else {
            // A tab with zero width or zero left is treated as not yet laid out, so the scroll
            // waits for a global layout. The first tab, whose left is 0, always takes that path.
            if (tab.getWidth() != 0 && tab.getLeft() != 0) {
                scrollRunnable = new Runnable() {
                    @Override
                    public void run() {
                        int width = tab.getWidth();
                        int left = tab.getLeft();
                        // Scroll offset that centers the tab within this panel's width: e.g. left
                        // 918, tab width 153, panel width 1080 gives 918 - 463 = 455.
                        int scrollX = left - (getWidth() - width) / 2;
                        tabScrollView.smoothScrollTo(scrollX, 0);
                        scrollRunnable = null;
                    }
                };
                post(scrollRunnable);
            } else {
                tab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Waits until the tab has a width, then posts the scroll with a 100 ms
                        // delay and removes this listener so it fires only once.
                        if (tab.getWidth() != 0) {
                            scrollRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    int width = tab.getWidth();
                                    int left = tab.getLeft();
                                    int scrollX = left - (getWidth() - width) / 2;
                                    tabScrollView.smoothScrollTo(scrollX, 0);
                                    scrollRunnable = null;
                                }
                            };
                            postDelayed(scrollRunnable, 100);
                            tab.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        scrollToTab(position);
        categoryRadioGroup.setOnCheckedChangeListener(null);
        categoryRadioGroup.check(position);
        categoryRadioGroup.setOnCheckedChangeListener(this);
        setUpRedDot(position);
        if (position == 0) {
            adapter.refreshHistory();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onCheckedChanged(NestRadioGroup group, int checkedId) {
        if (checkedId != -1) {
            scrollToTab(checkedId);
            viewPager.removeOnPageChangeListener(this);
            viewPager.setCurrentItem(checkedId, false);
            viewPager.addOnPageChangeListener(this);

            setUpRedDot(checkedId);//更新标记红点

            if (emojiType == 4098){
                if (isPrivateChat){
                    UMengEventUtils.onEvent("private_chat_expression_panel_bottom_tab_click",String.valueOf(checkedId + 1));
                }else{
                    UMengEventUtils.onEvent("family_chat_expression_panel_bottom_tab_click",String.valueOf(checkedId + 1));
                }
            }else if (emojiType == 4099){
                    UMengEventUtils.onEvent("ad_feed_expression_panel_tab",String.valueOf(checkedId + 1));
            }
        }
        if (checkedId == 0) {
            adapter.refreshHistory();
        }
    }

    /**
     * checkedId must be a valid index into groups. For a big group it persists the goods id only
     * when it changed and, if the group is still marked new, clears that mark, hides its tab flag
     * and resets the add-new preference. Any other group persists 0, so the next rebuild normally
     * falls back to tab 1.
     */
    private void setUpRedDot(int checkedId) {
        EmojiGroupModel group = groups.get(checkedId);
        if (group instanceof EmojiBigGroupModel) {
            EmojiBigGroupModel emojiBigGroupModel = (EmojiBigGroupModel) group;
            if (selectedGoodsId != emojiBigGroupModel.getGoodsId()) {
                selectedGoodsId = emojiBigGroupModel.getGoodsId();
                Config.setValue(PrefKey.EMOJI_PANEL_SELECTED_EMOJI_GOODSID, selectedGoodsId);
            }
            if (EmojiManager.getInstance().isNewBigEmoji(emojiBigGroupModel)){
                EmojiManager.getInstance().setNewBigEmoji(emojiBigGroupModel, false);
                View tab = categoryRadioGroup.getChildAt(checkedId);
                if (tab != null){
                    ImageView emojiFlagView = (ImageView) tab.findViewById(R.id.iv_emoji_flag);
                    if (emojiFlagView != null){
                        emojiFlagView.setVisibility(GONE);
                    }
                }
                boolean isAddNewBigEmoji = (Boolean) Config.getValue(PrefKey.IS_EMOJI_PANEL_ADD_NEW_BIG_EMOJI);
                if (isAddNewBigEmoji){
                    Config.setValue(PrefKey.IS_EMOJI_PANEL_ADD_NEW_BIG_EMOJI, false);
                }
            }
        } else {
            selectedGoodsId = 0;
            Config.setValue(PrefKey.EMOJI_PANEL_SELECTED_EMOJI_GOODSID, selectedGoodsId);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RxBus.get().unregister(this);
    }

    /**
     * Drops the big emoji listener and lets the adapter release its own views; the bus
     * registration is left to onDetachedFromWindow.
     */
    public void destoryView(){
        bigEmojiClickListener = null;
        adapter.destoryView();
    }
}
