/*
 * Lets the user rate a game, write a comment and post it through CommentSendProvider. initData
 * reads the game id, name and icon from the arguments. When the caller is the message notification
 * detail page, the icon is shown and a successful post opens the game detail page instead of
 * posting an RxBus event. A login-status subscription, the text watcher and
 * updateLoginTipVisibility drive two optional views: a login tip shown at most three times to
 * logged-out users, and a share-to-feed option that fades in once a logged-in user's text reaches
 * a remotely configured length. applyEditPadding sets the editor's bottom padding to 40dp or 16dp
 * as these views appear and disappear.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamedetail;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.framework.config.Config;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.comment.CommentSendProvider;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.controllers.comment.CommentWriteFragment;
import com.m4399.gamecenter.plugin.main.controllers.message.MessageNotifyDetailFragment;
import com.m4399.gamecenter.plugin.main.manager.config.RemoteConfigManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.views.GameIconView;
import com.m4399.gamecenter.plugin.main.widget.DrawableRatingBar;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 游戏评论发表编辑页
 */
public class GameCommentPublishFragment extends CommentWriteFragment implements DrawableRatingBar.RatingChangeListener {
    private int gameId;
    private String gameIconUrl;
    private String gameName;
    private DrawableRatingBar ratingBar;
    /**
     * True only when the from-key extra equals the simple name of MessageNotifyDetailFragment.
     */
    private boolean fromNotify;
    /**
     * Its alpha doubles as the shown state: show and hide test for exactly 0 or 1, and
     * resolvePublish syncs only when it is 1.
     */
    private View shareFeedView;
    private CheckBox shareCheckBox;
    private View loginTipView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册用户登录/注销事件
        registerSubscriber(UserCenterManager.getInstance()
                .asLoginStatusObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isLogin) {
                        onLoginStatusChanged(isLogin);
                    }

                    @SuppressWarnings("WeakerAccess")
                    public void onLoginStatusChanged(Boolean isLogin) {
                        if (isLogin) {
                            loginTipView.setVisibility(View.GONE);
                            applyEditPadding(false);
                            final int commentSyncCount = RemoteConfigManager.getInstance().getGameCommentSyncCount();
                            // A configured count of 0 or less disables the share option entirely.
                            if (commentSyncCount > 0 && mEtCommentContent.length() >= commentSyncCount) {
                                showShareView();
                            }
                        } else {
                            hideShareView();
                            updateLoginTipVisibility();
                        }
                    }
                }));
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_game_comment_publish;
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        gameIconUrl = bundle.getString("intent.extra.game.icon");
        // If the id extra is missing, Bundle.getInt yields 0.
        gameId = bundle.getInt("intent.extra.game.id");
        gameName = bundle.getString("intent.extra.game.name");
        String fromKey = bundle.getString("intent.extra.from.key");
        fromNotify = !TextUtils.isEmpty(fromKey) && fromKey.equals(MessageNotifyDetailFragment.class.getSimpleName());
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setOnMenuItemClickListener(this);
        getToolBar().setTitle(getString(R.string.write_comment));
        getToolBar().getMenu().findItem(R.id.m4399_comment_publish).setEnabled(false);
        // The toolbar's navigation button takes the same confirm-or-finish path as the hardware
        // back key.
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPress();
            }
        });
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        // 0 means no star has been selected yet.
        mRatingValue = 0;
        mEtCommentContent = (EditText) mainView.findViewById(R.id.et_content);
        addCommentWatcher();
        mTvRatingDesc = (TextView) mainView.findViewById(R.id.tv_rating_desc);
        loginTipView = mainView.findViewById(R.id.ll_game_comment_login_tip);
        GameIconView gameIcon = (GameIconView) mainView.findViewById(R.id.iv_game_icon);
        // The icon is visible and clickable only when opened from a notification, and a click
        // opens the game detail page by id and name.
        if (fromNotify) {
            gameIcon.setVisibility(View.VISIBLE);
            ImageProvide.with(getContext())
                    .load(gameIconUrl)
                    .wifiLoad(true)
                    .asBitmap()
                    .into(gameIcon);
            gameIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("intent.extra.game.id", gameId);
                    bundle.putString("intent.extra.game.name", gameName);
                    RouteManager.getInstance().openGameDetail(getContext(), bundle);
                }
            });
        }
        ratingBar = (DrawableRatingBar) mainView.findViewById(R.id.v_rating_bar);
        ratingBar.setOnRatingChangeListener(this);
        shareFeedView = mainView.findViewById(R.id.ll_share_to_feed);
        shareCheckBox = (CheckBox) mainView.findViewById(R.id.cb_share_to_feed);

        mEtCommentContent.addTextChangedListener(commentTextWatcher);
        shareFeedView.setOnClickListener(this);
        // Runs once per view creation, so each opening of this page while logged out counts toward
        // the three-show limit.
        updateLoginTipVisibility();
        setupLoginTipListeners();
    }

    /**
     * Empty text finishes the activity at once. Otherwise the discard dialog is shown through a
     * one-item Observable subscribed on the main thread, and the emitted value is ignored.
     */
    public void onBackPress() {
        KeyboardUtils.hideKeyboard(getContext(), mEtCommentContent);
        if (TextUtils.isEmpty(mEtCommentContent.getText())) {
            getContext().finish();
        } else {
            Observable.just(true)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean isLogin) {
                            onBackRequested(isLogin);
                        }

                        @SuppressWarnings("WeakerAccess")
                        public void onBackRequested(Boolean isLogin) {
                            showBackTipDialog();
                        }
                    });
        }
    }

    /**
     * 加载返回提醒弹框
     */
    private void showBackTipDialog() {
        MessageDialog backTip = new MessageDialog(getContext());
        backTip.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Red);
        // The left button finishes the activity and drops the draft; the right button only closes
        // the dialog, keeping the draft.
        backTip.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {

            @Override
            public DialogResult onRightBtnClick() {
                return DialogResult.Cancel;
            }

            @Override
            public DialogResult onLeftBtnClick() {
                getActivity().finish();
                return DialogResult.OK;
            }
        });
        backTip.show("", getString(R.string.comment_game_back_tip), getString(R.string.comment_game_out), getString(R.string.cancel));
    }

    /**
     * 设置登录提示事件监听
     */
    private void setupLoginTipListeners() {
        // 跳转到登录页
        loginTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getContext(), mEtCommentContent); // 立即隐藏虚拟键盘
                RouteManager.getInstance().openLogin(getContext(), null);
                UMengEventUtils.onEvent("ad_game_details_comment_login", "评论编辑页");
            }
        });
        // 点击关闭登录提示
        ImageView closeV = (ImageView) loginTipView.findViewById(R.id.ibtn_close);
        // Closing hides the tip for this page only and leaves the stored count unchanged.
        closeV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyEditPadding(false);
                loginTipView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 更新登录提示的显示状态
     */
    private void updateLoginTipVisibility() {
        // The count persists in Config, and the cast assumes the stored value is an Integer.
        // Stored counts 0, 1 and 2 show the tip and become 1, 2 and 3; from 3 on, the tip stays
        // hidden.
        int tipCount = (Integer) Config.getValue(PrefKey.GAME_COMMENT_LOGIN_TIP_COUNT);
        if (!UserCenterManager.isLogin() && tipCount < 3) {
            loginTipView.setVisibility(View.VISIBLE);
            Config.setValue(PrefKey.GAME_COMMENT_LOGIN_TIP_COUNT, ++tipCount);
        } else {
            loginTipView.setVisibility(View.GONE);
        }
        // Padding follows the final visibility, so both branches end up setting it.
        applyEditPadding(loginTipView.getVisibility() == View.VISIBLE);
    }

    /**
     * Static, so the 500 ms throttle spans all instances. A tap 300 ms after an accepted one is
     * dropped without updating the timestamp.
     */
    private static long lastPublishTime;
    @Override
    protected void resolvePublish() {
        if (System.currentTimeMillis() - lastPublishTime < 500){
            return;
        }
        lastPublishTime = System.currentTimeMillis();
        KeyboardUtils.hideKeyboard(getContext(), mEtCommentContent);

        String commentSrc = mEtCommentContent.getText().toString();
        // Newlines become <br> only in the bundles handed to the detail page; the provider
        // receives the raw text.
        final String commentEdited = commentSrc.replaceAll("\n", "<br>");
        mBundlePassIn.putInt("intent.extra.comment.rating", mRatingValue);
        mBundlePassIn.putString("intent.extra.comment.content", commentEdited);
        final CommonLoadingDialog loadingDialog = new CommonLoadingDialog(getContext());
        final CommentSendProvider provider = new CommentSendProvider();
        provider.setCommentContent(commentSrc);
        provider.setCommentTarget("game");
        provider.setCommentTargetID(gameId);
        provider.setCommentRating(mRatingValue);
        // Sync is 1 only when the box is checked and the share view is fully shown; during a fade
        // the alpha is not 1, so it sends 0.
        provider.setCommentSync(shareCheckBox.isChecked() && shareFeedView.getAlpha() == 1 ? 1 : 0);
        provider.loadData(new ILoadPageEventListener() {

            @Override
            public void onBefore() {
                loadingDialog.show(R.string.comment_game_pushing);
            }

            @Override
            public void onSuccess() {
                loadingDialog.dismiss();
                String time = provider.getTime();
                if (!fromNotify) {
                    mBundlePassIn.putString("intent.extra.comment.action.time", time);
                    RxBus.get().post("tag.game.detail.comment.success", mBundlePassIn);
                } else {
                    if (getActivity() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("intent.extra.game.id", gameId);
                        bundle.putString("intent.extra.game.name", gameName);
                        bundle.putInt("com.m4399.gamecenter.tab.current.item", 3);
                        bundle.putInt("intent.extra.comment.rating", mRatingValue);
                        bundle.putString("intent.extra.comment.content", commentEdited);
                        bundle.putString("intent.extra.comment.action.time", time);
                        RouteManager.getInstance().openGameDetail(getActivity(),bundle);
                    }
                }
                ToastUtils.showToast(getContext(), R.string.publish_comment_success);
                UMengEventUtils.onEvent("ad_game_details_comment_send");
                UMengEventUtils.onEvent("ad_game_details_comment_star", String.valueOf(mRatingValue));
                // The activity may be gone if the fragment detached before the request returned.
                if(getActivity()!=null){
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg, int type, JSONObject content) {
                // On failure the page stays open with the draft intact, so the user can send
                // again.
                loadingDialog.dismiss();
                ToastUtils.showToast(getContext(), HttpResultTipUtils.getFailureTip(PluginApplication.getContext(), e, errorCode, msg));
            }
        });
    }

    @Override
    public void onRatingChanged(int oldRating, int rating) {
    }

    @Override
    public void onRatingSelected(int rating) {
        this.mRatingValue = rating;
        mTvRatingDesc.setText(mGameEvaluates[rating - 1]);
    }

    /**
     * Acts only from alpha 0, so repeated calls while shown or mid-fade do not restart the
     * animation. Padding widens at once, and the fade-in takes 500 ms.
     */
    private void showShareView() {
        if (shareFeedView.getAlpha() == 0) {
            applyEditPadding(true);
            ObjectAnimator shareGoneAnim = ObjectAnimator.ofFloat(shareFeedView, "alpha", 0.0f, 1.0f);
            shareGoneAnim.setDuration(500);
            shareGoneAnim.start();
        }
    }

    /**
     * Mirror of showShareView: it acts only from alpha 1, resets the padding at once and fades out
     * over 500 ms.
     */
    private void hideShareView() {
        if (shareFeedView.getAlpha() == 1) {
            applyEditPadding(false);
            ObjectAnimator shareGoneAnim = ObjectAnimator.ofFloat(shareFeedView, "alpha", 1.0f, 0.0f);
            shareGoneAnim.setDuration(500);
            shareGoneAnim.start();
        }
    }

    private TextWatcher commentTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
             /*动态显示同步亲友圈view.
                已登录且字数达到配置数量时显示, 否则隐藏*/
            final int commentSyncCount = RemoteConfigManager.getInstance().getGameCommentSyncCount();
            if (commentSyncCount > 0 && editable.length() >= commentSyncCount && UserCenterManager.isLogin()) {
                showShareView();
            } else {
                hideShareView();
            }

        }
    };

    @Override
    public void onClick(View v) {
        // A tap anywhere on the share row toggles the checkbox.
        switch (v.getId()) {
            case R.id.ll_share_to_feed:
                shareCheckBox.toggle();
                break;
        }
    }

    private void applyEditPadding(boolean withTip) {
        // dip2px converts dp to pixels for the current density. The sides and top stay at 16dp,
        // and the bottom is 40dp with withTip and 16dp without.
        if (withTip) {
            mEtCommentContent.setPadding(DensityUtils.dip2px(getContext(), 16), DensityUtils.dip2px(getContext(), 16), DensityUtils.dip2px(getContext(), 16), DensityUtils.dip2px(getContext(), 40));
        } else {
            mEtCommentContent.setPadding(DensityUtils.dip2px(getContext(), 16), DensityUtils.dip2px(getContext(), 16), DensityUtils.dip2px(getContext(), 16), DensityUtils.dip2px(getContext(), 16));
        }
    }
}
