/*
 * Displays one big-emoji group as a panel with icon, name, price, validity days, GIF and expired
 * flags, a delete button and one action button. A caller first sets the chat kind with
 * setPrivateChat, then calls bindView, which fills the labels and asks
 * EmojiPurchaseHelper.onDownloadStatusChanged to choose the button state. The helper answers
 * through the EmojiStatusCallback methods (onExchange, onDownload, onDownloading and the rest),
 * each of which restyles the same download button. Download changes reported to
 * onEmojiDownloadChanged rerun that status check on the UI thread. Each of the three clickable
 * views logs an analytics event whose name depends on the privateChat flag.
 */
package com.m4399.gamecenter.plugin.main.views.comment;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.m4399.download.DownloadModel;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.emoji.EmojiManager;
import com.m4399.gamecenter.plugin.main.manager.emoji.EmojiPurchaseHelper;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiBigGroupModel;
import com.m4399.gamecenter.plugin.main.providers.emoji.EmojiDetailProvider;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.TextViewUtils;
import com.m4399.support.utils.ToastUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

import org.json.JSONObject;

public class EmojiBigAbnormalPanel extends LinearLayout implements View.OnClickListener, EmojiPurchaseHelper.EmojiStatusCallback,EmojiManager.EmojiDownloadListener {

    private ImageView bigIconView;
    private TextView titleView;
    private TextView userTimeView;
    private TextView gifFlagView;
    private TextView priceView;
    private ImageView overdueFlagView;
    private Button downloadButton;
    private EmojiBigGroupModel emojiGroupModel;
    private Button deleteButton;
    protected ProgressWheel mLoaddingProgressBar;
    protected ProgressBar mDownloadProgessBar;
    /**
     * Holds the button label while the loading spinner is shown, so that
     * isShowLoaddingProgressBar(false) can put it back; it is written only by a call with true.
     */
    private String downloadButtonText;
    /**
     * Chooses between the private-chat and family-chat event names in onClick; false, so the
     * family name is used, unless setPrivateChat changes it.
     */
    private boolean privateChat;

    /**
     * 根据购买早现以及过期和没过期而展示不同的按钮状态
     */
    public EmojiBigAbnormalPanel(Context context) {
        super(context);
        initView(context);
    }

    public EmojiBigAbnormalPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the layout into this vertical LinearLayout and registers this panel as click
     * listener for the delete button, the download button and the icon, the three ids that onClick
     * handles.
     */
    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.color.bai_ffffff);
        View.inflate(context, R.layout.m4399_view_emoji_abnormal_panel, this);
        deleteButton = (Button) findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(this);

        downloadButton = (Button) findViewById(R.id.downloadButton);
        mLoaddingProgressBar = (ProgressWheel) findViewById(R.id.status_progress);
        mDownloadProgessBar = (ProgressBar) findViewById(R.id.pb_download);
        downloadButton.setOnClickListener(this);

        bigIconView = (ImageView) findViewById(R.id.iv_bigicon);
        overdueFlagView = (ImageView) findViewById(R.id.iv_overdue_flag);
        titleView = (TextView) findViewById(R.id.tv_title);
        userTimeView = (TextView) findViewById(R.id.emoji_user_time);
        gifFlagView = (TextView) findViewById(R.id.tv_emoji_gif_flag);
        priceView = (TextView) findViewById(R.id.emoji_price);
        bigIconView.setOnClickListener(this);

    }

    public void setPrivateChat(boolean privateChat) {
        this.privateChat=privateChat;
    }

    public void bindView(final EmojiBigGroupModel emojiGroupModel) {
        this.emojiGroupModel = emojiGroupModel;
        // The loaded URL is stored as a tag keyed by the icon view's own id, so binding the same
        // group again skips the image request; a new URL triggers a reload and replaces the tag.
        if (!emojiGroupModel.getIconUrl().equals(bigIconView.getTag(bigIconView.getId()))) {
            ImageProvide.with(getContext()).load(emojiGroupModel.getIconUrl())
                    .asBitmap()
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .animate(false).diskCacheable(true).memoryCacheable(true)
                    .placeholder(R.mipmap.m4399_png_emoji_preview_default).into(bigIconView);
            bigIconView.setTag(bigIconView.getId(), emojiGroupModel.getIconUrl());
        }

        titleView.setText(this.emojiGroupModel.getName());
        // Delete visibility and the expired flag are set from separate checks: a discarded but
        // unexpired group shows the delete button without the expired flag.
        if (this.emojiGroupModel.isExpire() || this.emojiGroupModel.isDiscard()) {
            deleteButton.setVisibility(VISIBLE);
        } else {
            deleteButton.setVisibility(GONE);//只有过期或作废的表情包才能删除
        }

        // Price and day labels are set before the status call below, so the helper's callbacks
        // only have to touch the download button.
        bindPriceInfo(emojiGroupModel);

        if (emojiGroupModel.isExpire()) {
            overdueFlagView.setVisibility(VISIBLE);
        } else {
            overdueFlagView.setVisibility(GONE);
        }

        if (emojiGroupModel.isGif()) {
            gifFlagView.setVisibility(VISIBLE);
        } else {
            gifFlagView.setVisibility(GONE);
        }
        // Hands this panel to the helper, which picks the button state by calling one of the
        // EmojiStatusCallback methods on it.
        EmojiPurchaseHelper.onDownloadStatusChanged(this.emojiGroupModel, this);
    }

    /**
     * 绑定价格信息和有效时间
     *
     * @param emojiModel
     */
    private void bindPriceInfo(EmojiBigGroupModel emojiModel) {
        String priceText;

        // An expired group always shows a price, even if it was bought; an unexpired bought group
        // shows the working label instead. A price of 0 or less uses the free wording, while a
        // price of 5 fills the price template with "5"; both templates are rendered as HTML.
        if (emojiModel.isExpire()) {
            if (emojiModel.getPrice() <= 0) {
                priceText = getContext().getResources().getString(R.string.emoji_abnormal_pannel_free_price, getContext().getString(R.string.price_free));
            } else {
                priceText = getContext().getResources().getString(R.string.emoji_abnormal_pannel_price, "" + emojiModel.getPrice());
            }
            TextViewUtils.setViewHtmlText(priceView, priceText);
        } else {
            if (emojiModel.isPurchase()) {//已购买
                priceView.setText(R.string.emoji_big_work);
            } else {
                if (emojiModel.getPrice() <= 0) {
                    priceText = getContext().getResources().getString(R.string.emoji_abnormal_pannel_free_price, getContext().getString(R.string.price_free));
                } else {
                    priceText = getContext().getResources().getString(R.string.emoji_abnormal_pannel_price, "" + emojiModel.getPrice());
                }
                TextViewUtils.setViewHtmlText(priceView, priceText);
            }
        }
        // The validity duration is shown as a day count whichever price branch ran.
        userTimeView.setText(getContext().getString(R.string.day_value, emojiModel.getValidDuration() + ""));
    }

    /**
     * Applies one visual state to the download button: label (resId 0 keeps the current text),
     * text colour list, background and enabled flag. Nothing happens when the button or context is
     * null.
     */
    private void updateDownloadButton(int resId, int colorResId, int bgResId, boolean isClickable) {
        if (downloadButton != null && getContext() != null) {
            if (resId != 0) {
                downloadButton.setText(getContext().getString(resId));
            }
            ColorStateList downloadButtonTextColor = ContextCompat.getColorStateList(getContext(), colorResId);
            downloadButton.setTextColor(downloadButtonTextColor);
            downloadButton.setBackgroundResource(bgResId);
            downloadButton.setEnabled(isClickable);
        }
    }

    /**
     * Only processNumber reaches the progress bar; downloadedSize and totalSize are not used.
     * Passing resId 0 keeps the old label until the loading text is set on the next lines, and the
     * button is disabled with a transparent background while downloading.
     */
    private void showDownloadProgress(long downloadedSize, long totalSize, int processNumber) {
        String downloadText = getContext().getString(R.string.emoji_package_download_status_loading);
        updateDownloadButton(0, R.color.hei_333333, R.drawable.transparent, false);
        if (downloadButton != null) {
            downloadButton.setText(downloadText);
        }
        mDownloadProgessBar.setProgress(processNumber);
    }

    /**
     * 正在兑换、兑换信息配置
     *
     * @param isShowLoadding
     */
    public void isShowLoaddingProgressBar(boolean isShowLoadding) {
        // A call with true saves the label, hides the download bar and shows the spinner on a
        // blank button; a call with false reverses each step. The two calls must come in that
        // order, as the provider listener in onClick does with onBefore and then onSuccess or
        // onFailure.
        if (isShowLoadding) {
            downloadButtonText = downloadButton.getText().toString();
            mDownloadProgessBar.setVisibility(GONE);
            mLoaddingProgressBar.setVisibility(VISIBLE);
            downloadButton.setText("");
        } else {
            mLoaddingProgressBar.setVisibility(GONE);
            downloadButton.setText(downloadButtonText);
            mDownloadProgessBar.setVisibility(VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.downloadButton: //下载或兑换
                // When the group must be bought, exchange detail is loaded first so that
                // configExchangeShareData has the provider's data before handBigEmojiDownload
                // runs; otherwise the download path starts at once.
                if (EmojiPurchaseHelper.isNeedBuyEmoji(emojiGroupModel)){
                    final EmojiDetailProvider provider = new EmojiDetailProvider();
                    provider.setEmojiId(emojiGroupModel.getGoodsId());
                    provider.loadData(new ILoadPageEventListener() {
                        @Override
                        public void onBefore() {
                            isShowLoaddingProgressBar(true);
                        }

                        @Override
                        public void onSuccess() {
                            isShowLoaddingProgressBar(false);
                            EmojiPurchaseHelper.configExchangeShareData(provider);
                            EmojiPurchaseHelper.handBigEmojiDownload(emojiGroupModel, getContext());
                        }

                        @Override
                        public void onFailure(Throwable error, int statusCode, String content, int msg, JSONObject headers) {
                            isShowLoaddingProgressBar(false);
                            ToastUtils.showToast(getContext(), HttpResultTipUtils.getFailureTip(getContext(), error, statusCode, content));
                        }
                    });
                }else {
                    EmojiPurchaseHelper.handBigEmojiDownload(emojiGroupModel,getContext());
                }
                // The logged label is read when the click runs, not when the detail request ends.
                if (privateChat) {
                    UMengEventUtils.onEvent("private_chat_expression_panel_bottom_overdue_click", downloadButton.getText().toString());
                } else {
                    UMengEventUtils.onEvent("family_chat_expression_panel_bottom_overdue_click", downloadButton.getText().toString());
                }
                break;
            case R.id.delete_btn:
                //删除表情包
                EmojiManager.getInstance().removeBigEmojiGroupByGoodsIds(getContext(), emojiGroupModel.getGoodsId());
                if (privateChat) {
                    UMengEventUtils.onEvent("private_chat_expression_panel_bottom_overdue_click","删除");
                } else {
                    UMengEventUtils.onEvent("family_chat_expression_panel_bottom_overdue_click","删除");
                }
                break;
            case R.id.iv_bigicon://跳转表情详情
                // The detail screen gets the goods id under the extra key shown.
                Bundle bundle = new Bundle();
                bundle.putInt("intent.extra.shop.emoji.id", emojiGroupModel.getGoodsId());
                RouteManager.getInstance().openShopEmojiDetail(getContext(), bundle);
                if (privateChat) {
                    UMengEventUtils.onEvent("private_chat_expression_panel_bottom_overdue_click", "logo");
                } else {
                    UMengEventUtils.onEvent("family_chat_expression_panel_bottom_overdue_click", "logo");
                }

                break;
        }
    }

    /**
     * 设置下载按钮为待兑换状态
     */
    @Override
    public void onExchange() {
        updateDownloadButton(R.string.emoji_big_exchange, R.color.bai_ffffff, R.drawable.m4399_xml_selector_download_btn_green, true);
    }

    /**
     * 设置下载按钮状态显示可下载状态（下载解压后有下载按钮），点击后下载
     */
    @Override
    public void onDownload() {
        updateDownloadButton(R.string.download, R.color.m4399_xml_selector_text_green, R.drawable.m4399_xml_selector_emoji_pannal_download_btn_green, true);
    }

    @Override
    public void ononDownloadPause() {
        // A paused download gets the same enabled green download style as onDownload, so the
        // button looks ready to download again.
        updateDownloadButton(R.string.download, R.color.m4399_xml_selector_text_green, R.drawable.m4399_xml_selector_emoji_pannal_download_btn_green, true);
    }

    /**
     * 显示进度
     *
     * @param model
     */
    @Override
    public void onDownloading(DownloadModel model) {
        // The bar receives the model's getThousandProgressNumber value unchanged, through
        // showDownloadProgress.
        this.showDownloadProgress(model.getCurrentBytes(), model.getTotalBytes(), model.getThousandProgressNumber());
    }

    /**
     * 显示解压中状态
     */
    @Override
    public void onUnziping() {
        // Unzipping, discarded and working states share the gray disabled style and differ only in
        // their label.
        updateDownloadButton(R.string.emoji_big_unziping, R.color.bai_ffffff, R.drawable.m4399_xml_selector_download_btn_gray, false);
    }

    /**
     * 显示无效
     */
    @Override
    public void onDiscard() {
        updateDownloadButton(R.string.emoji_big_discard, R.color.bai_ffffff, R.drawable.m4399_xml_selector_download_btn_gray, false);
    }

    /**
     * 显示已购买状态
     */
    @Override
    public void onWork() {
        updateDownloadButton(R.string.emoji_big_work, R.color.bai_ffffff, R.drawable.m4399_xml_selector_download_btn_gray, false);
    }

    @Override
    public void onEmojiDownloadChanged(String key) {
        ((Activity)getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EmojiPurchaseHelper.onDownloadStatusChanged(emojiGroupModel, EmojiBigAbnormalPanel.this);
            }
        });
    }

}
