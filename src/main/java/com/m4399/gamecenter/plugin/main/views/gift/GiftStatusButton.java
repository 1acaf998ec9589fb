/*
 * Gift action button that turns a GiftGameModel's status and activation code into a label,
 * background and enabled state, and on click runs the matching GiftManager action for that same
 * state. bindData sets the model and the look; onClick reads the model, so a non-null model must
 * be bound before the first tap. The button passes itself to GiftManager both as loading listener,
 * which drives the LoadingButton spinner, and as dialog status listener, which disables it while a
 * dialog is visible. Subclasses change the code-present look through showGetStatus.
 */
package com.m4399.gamecenter.plugin.main.views.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.listeners.DialogStatusListener;
import com.m4399.gamecenter.plugin.main.listeners.LoadingListener;
import com.m4399.gamecenter.plugin.main.manager.gift.GiftManager;
import com.m4399.gamecenter.plugin.main.models.gift.GiftGameModel;
import com.m4399.gamecenter.plugin.main.views.LoadingButton;

public class GiftStatusButton extends LoadingButton implements View.OnClickListener, DialogStatusListener, LoadingListener {
    /**
     * Set only by bindData with a non-null model; onClick dereferences it without a check.
     */
    protected GiftGameModel mModel;
    /**
     * A non-empty code switches both the look and the click action to the code path, whatever the
     * status.
     */
    protected String mActivationNum;

    private OnGiftOperateListener giftOperateListener;

    public GiftStatusButton(Context context) {
        super(context);
        // The button is its own click listener, so calling setOnClickListener from outside
        // replaces the gift actions.
        setOnClickListener(this);
    }

    public GiftStatusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * 设置礼包按钮回调接口
     *
     * @param listener - 回调接口
     */
    public void setGiftOperateListener(OnGiftOperateListener listener) {
        this.giftOperateListener = listener;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void bindData(GiftGameModel model) {
        // A null model is ignored and the previous look stays.
        if (model != null) {
            mModel = model;
            mActivationNum = mModel.getActivationNum();
            if(TextUtils.isEmpty(mActivationNum)){
                // Status values 1 to 7 each get a look; any other value leaves the button
                // unchanged.
                switch (mModel.getStatus()) {
                    case 1:
                        // Price 0 gives "免费", otherwise the price plus "盒币", e.g. 20 gives "20盒币",
                        // on an enabled green button.
                        changeBtnUi(mModel.getHeBi()==0?"免费":mModel.getHeBi() + "盒币",R.drawable.m4399_xml_selector_download_btn_green,true);
                        break;
                    case 2:
                        // Statuses 2 to 5 all use the grey background and a disabled button,
                        // differing only in label.
                        changeBtnUi(getContext().getString(R.string.gift_status_soon), R.drawable.m4399_patch9_download_btn_gray,false);
                        break;
                    case 3:
                        changeBtnUi(getContext().getString(R.string.gift_status_end),R.drawable.m4399_patch9_download_btn_gray,false);
                        break;
                    case 4:
                        changeBtnUi(getContext().getString(R.string.gift_status_sold_all), R.drawable.m4399_patch9_download_btn_gray, false);
                        break;
                    case 5:
                        changeBtnUi(getContext().getString(R.string.gift_status_pre_pick), R.drawable.m4399_patch9_download_btn_gray, false);
                        break;
                    case 6:
                        changeBtnUi(getContext().getString(R.string.gift_status_pick), R.drawable.m4399_xml_selector_download_btn_orange, true);
                        break;
                    case 7:
                        // The label depends on whether the user has already subscribed, so the
                        // same tap can subscribe or unsubscribe.
                        changeBtnUi(getContext().getString(
                                mModel.isSubscribe() ? R.string.gift_status_unsubscribe : R.string.gift_status_subscribe),
                                R.drawable.m4399_xml_selector_download_btn_orange, true);
                        break;
                    default:
                        break;

                }
            }else{
                // A code overrides every status; subclasses change this look by overriding
                // showGetStatus.
                showGetStatus();
            }
        }
    }

    protected void showGetStatus() {
        changeBtnUi(getContext().getString(R.string.gift_status_use_now),R.drawable.m4399_xml_selector_download_btn_orange,true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Each detaching button calls onDestroy on the shared GiftManager instance.
        GiftManager.getInstance().onDestroy();
    }

    public void changeBtnUi(String text,int bgResId,boolean isEnable){
        setEnabled(isEnable);
        setBackgroundResource(bgResId);
        setText(text);
        // Size is reset to 14 on every status change, undoing the 12 set by GiftMyStatusButton.
        setTextSize(14);
    }

    @Override
    public void onClick(View v) {
        if(giftOperateListener != null){
            // The listener sees the current state before any action runs, even for statuses with
            // no action.
            giftOperateListener.onOperate(mModel.getStatus(), mActivationNum, mModel.isSubscribe());
        }
        if(TextUtils.isEmpty(mActivationNum)){
            // Only statuses 1, 7 and 6 start an action; the rest do nothing on tap.
            switch (mModel.getStatus()) {
                case 1:
                    GiftManager.getInstance().doGetGiftAction(getContext(), mModel.getId(), mModel.getGiftName(),
                            mModel.getPackageName(), mModel.getHeBi(), true, this, this);
                    break;
                case 7:
                    // Passes the opposite of the current subscription flag, so each tap toggles
                    // it.
                    GiftManager.getInstance().subscribeGiftOrNot(getContext(), !mModel.isSubscribe(), mModel.getId(), this, this);
                    break;
                case 6:
                    GiftManager.getInstance().doGiftFilterNum(getContext(), mModel.getId(), mModel.getGameId(), mModel.getPackageName(), true, this ,this);
                    break;
                default:
                    break;
            }
        }else{
            // Status 6 always takes the first copy form; other statuses pick between two forms by
            // whether GiftManager says the gift is filtered for its pick start time.
            if (mModel.getStatus() == 6) {
                GiftManager.getInstance().copyActiveCode(getContext(), mModel.getActivationNum(), mModel.getGameId(), mModel.getPackageName(), 0, this, false);
            }else {
                if(GiftManager.getInstance().isGiftFiltered(mModel.getPickStartTime())){
                    GiftManager.getInstance().copyActiveCode(getContext(), mModel.getActivationNum(), mModel.getGameId(), mModel.getPackageName(), 0, this ,true);
                }else{
                    GiftManager.getInstance().copyActiveCode(getContext(), mModel.getActivationNum(), mModel.getGameId(), mModel.getPackageName(), 1, this);
                }
            }
        }
    }

    /** 礼包按钮回调接口，业务可以根据操作获取数据 */
    public interface OnGiftOperateListener {
        /**
         * 点击礼包按钮时触发的回调
         *
         * @param giftStatus - 礼包当前状态
         * @param activationNum - 如果有激活码的，激活码值
         * @param subscribe - 是否已预约
         */
        void onOperate(int giftStatus, String activationNum, boolean subscribe);
    }

    @Override
    public void onLoadingStart() {
        // Maps loading callbacks onto the LoadingButton start and stop of its loading state.
        onStart();
    }

    @Override
    public void onLoadingStop() {
        onStop();
    }

    @Override
    public void onDialogStatusChange(boolean visible) {
        // Disabled while a dialog reports itself visible, as GiftNumFilterDialog does before
        // showing, and enabled when it reports hidden after dismiss.
        if(visible){
            setEnabled(false);
        }else{
            setEnabled(true);
        }
    }
}
