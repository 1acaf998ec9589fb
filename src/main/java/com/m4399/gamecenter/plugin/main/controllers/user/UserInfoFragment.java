/*
 * Shows a user's profile page and, when the profile belongs to the logged-in user, lets that user
 * edit it. initData and onCreate read the entry flags and subscribe to RxBus events and to the
 * user-field change stream. initView finds the views and then calls exchangeTokenAndLoadInfo,
 * which binds the rows either at once or after a token exchange succeeds. bindSelfOrVisitorRows
 * chooses between the owner and visitor layouts and then calls bindUserInfo. Edits open other
 * screens through RouteManager, and their results come back through the @Subscribe methods and
 * onUserInfoFieldChanged, which redraw rows and set the modified flag. In the newcomer flow
 * (fromUserNav), changeFinishBtnState enables the complete button only when the four basic rows
 * have values.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.config.Config;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.helper.MenuItemHelper;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.manager.newcomer.NewcomerBoonManager;
import com.m4399.gamecenter.plugin.main.manager.newcomer.TaskType;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.ExchangeCallback;
import com.m4399.gamecenter.plugin.main.manager.user.Sex;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserInfoManager;
import com.m4399.gamecenter.plugin.main.models.user.HobbyModel;
import com.m4399.gamecenter.plugin.main.models.user.UserInfoModel;
import com.m4399.gamecenter.plugin.main.models.user.UserModel;
import com.m4399.gamecenter.plugin.main.account.ModifyInfoProvider;
import com.m4399.gamecenter.plugin.main.views.user.ChooseIconRightView;
import com.m4399.gamecenter.plugin.main.views.user.DateTimePickerDialog;
import com.m4399.gamecenter.plugin.main.views.user.HobbyTagsPopup;
import com.m4399.gamecenter.plugin.main.widget.EmojiTextView;
import com.m4399.gamecenter.plugin.main.widget.FlowLayout;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.TextViewUtils;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * 用户信息主页
 */
public class UserInfoFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener, View.OnClickListener,ChooseIconRightView.ChooseIconClickListener {

    private RelativeLayout nickLayout;
    private RelativeLayout remarkNickLayout;
    private RelativeLayout moodLayout;
    private RelativeLayout sexLayout;
    private RelativeLayout birthdayLayout;
    private RelativeLayout addressLayout;
    private RelativeLayout hobbyLayout;
    private ChooseIconRightView iconView;
    private TextView nickText;
    private TextView remarkNickText;
    private EmojiTextView moodText;
    private TextView moodNoneText;
    private TextView sexText;
    private TextView birthdayText;
    private TextView addressText;
    private TextView goodsAddressText;
    private TextView goodsPhoneText;
    private FlowLayout hobbyTagLayout;
    private HobbyTagsPopup hobbyTagPopup;
    /**
     * Read in initData. When true, the toolbar gets the menu with the complete item, only the
     * basic rows stay visible, and a few clicks log extra newcomer events.
     */
    private boolean fromUserNav;
    private ImageView hobbyArrowIcon;
    private ImageView moodArrowIcon;
    /**
     * The profile on display. It comes from the entry bundle, or loadCurrentUserInfo replaces it
     * with the logged-in user's fields. Most click handlers do nothing while it is null.
     */
    private UserInfoModel userInfoModel;
    private LinearLayout parentLayout;
    /**
     * Only bindSelfOrVisitorRows recomputes this, and only when a model exists. Until then it
     * stays false, which selects the visitor layout and the visitor mood hint.
     */
    private boolean isSelf = false;
    private CommonLoadingDialog iconLoadingDialog;
    private RelativeLayout qrcodeLayout;
    private RelativeLayout trueNameLayout;

    private RelativeLayout accountLayout;
    private TextView trueNameDes;
    private TextView accountDes;

    /**
     * Set by hobby tag edits and by every field-change event. isModifySuccess reads it and
     * onDestroy clears it.
     */
    private boolean modified;
    /**
     * Path of the cropped photo from onClipPhotoSaved. onUserIconModifySuccess shows this local
     * file once the upload reports success.
     */
    private String clipPhotoPath;
    /**
     * Holds this class's name once onCreate runs. It is sent to the album screen so
     * onClipPhotoSaved can ignore crop results meant for other screens.
     */
    private String fromKey;
    private LinearLayout goodsLayout;
    private View paddingBottomView;

    /**
     * Created on the first onExchangeBefore and reused on later exchanges.
     */
    private CommonLoadingDialog exchangeLoadingDialog = null;
    /**
     * Holds the return value of exchangeAccessToken. When it is true, the rows are bound later in
     * onExchangeSuccess, not straight away.
     */
    private boolean isTokenExchanged;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = savedInstanceState;
        // A missing flag defaults to false and a missing model leaves userInfoModel null. Later
        // code handles the null case by loading the current user.
        fromUserNav = bundle.getBoolean("intent.extra.is.from.user.navi", false);
        userInfoModel = bundle.getParcelable("intent.extra.goto.userinfo.model");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets the @Subscribe methods below receive bus events. onDestroy unregisters,
        // so events stop once the fragment is gone.
        RxBus.get().register(this);

        // 监听用户资料改变
        registerSubscriber(UserCenterManager.getInstance().asUserInfoChangeObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            public void call(String fieldName) {
                onUserInfoFieldChanged(fieldName);
            }
        }));
        // Matched against the key carried back by the clip-photo event.
        fromKey = getClass().getName();
    }

    /**
     * Asks UserInfoManager to fetch the user info again. On success it draws the tags that
     * UserCenterManager now holds, not those in userInfoModel. Empty onBefore and onFailure leave
     * the current tags unchanged.
     */
    private void refreshUserTags() {
        UserInfoManager.getInstance().requestUserInfo(new UserInfoManager.UserInfoCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                // Skips drawing if the views have not been found yet.
                if (hobbyLayout != null && hobbyTagLayout != null) {
                    hobbyTagLayout.setUserTag(UserCenterManager.getUserTag(),
                            12, R.drawable.m4399_patch9_user_info_tag_bg);
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    public boolean isModifySuccess() {
        return modified;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Resets the flag before the SDK temp user is cleared for the host activity.
        modified = false;
        UserCenterManager.getInstance().clearSdkTempUser(getActivity());
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        // A title needs a model. When there is none, loadCurrentUserInfo sets the title later.
        if(userInfoModel!=null) {
            updateTitle();
        }
        getToolBar().setOnMenuItemClickListener(this);
    }

    @Override
    protected int getMenuID() {
        // Only the newcomer entry gets the menu holding the complete item used by onMenuItemClick
        // and changeFinishBtnState.
        if (fromUserNav) {
            return R.menu.m4399_menu_user_info;
        } else {
            return super.getMenuID();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (parentLayout != null) {
            parentLayout.setFocusable(true);
            parentLayout.setFocusableInTouchMode(true);
            parentLayout.requestFocus();
        }// 让父容器默认取得焦点
        // Runs again on every return to the page, because edits are made in other screens and can
        // fill rows the button depends on.
        changeFinishBtnState();
    }



    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_user_info;
    }



    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        iconView = (ChooseIconRightView) mainView.findViewById(R.id.item_icon_layout);
        iconView.setChooseIconClickListener(this);

        hobbyLayout = (RelativeLayout) mainView.findViewById(R.id.user_hobby_layout);
        hobbyLayout.setOnClickListener(this);

        parentLayout = (LinearLayout) mainView.findViewById(R.id.llParent);
        nickLayout = (RelativeLayout) mainView.findViewById(R.id.mUserInfoNickLayout);
        remarkNickLayout = (RelativeLayout) mainView.findViewById(R.id.mUserInfoRemarkNickLayout);
        moodLayout = (RelativeLayout) mainView.findViewById(R.id.mUserInfoMoodLayout);
        sexLayout = (RelativeLayout) mainView.findViewById(R.id.mUserInfoSexLayout);
        birthdayLayout = (RelativeLayout) mainView.findViewById(R.id.mUserInfoBirthdayLayout);
        addressLayout = (RelativeLayout) mainView.findViewById(R.id.mUserInfoAddressLayout);
        qrcodeLayout = (RelativeLayout) mainView.findViewById(R.id.mUserInfoQrcodeLayout);

        hobbyTagLayout = (FlowLayout) mainView.findViewById(R.id.user_hobby_tag);
        hobbyTagLayout.setTagMargin(5, 5);

        moodNoneText = (TextView) mainView.findViewById(R.id.mUserInfoMoodNone);
        nickText = (TextView) mainView.findViewById(R.id.mUserInfoNick);
        remarkNickText = (TextView) mainView.findViewById(R.id.mUserRemarkNick);
        moodText = (EmojiTextView) mainView.findViewById(R.id.mUserInfoMood);
        // The mood text is capped at three lines and at the screen width minus 32 dp.
        moodText.setTextMaxLines(3);
        moodText.setTextMaxWidth(DeviceUtils.getDeviceWidthPixels(getContext()) - DensityUtils.dip2px(getContext(), 32));

        sexText = (TextView) mainView.findViewById(R.id.mUserInfoSex);
        birthdayText = (TextView) mainView.findViewById(R.id.mUserInfoBirthday);
        addressText = (TextView) mainView.findViewById(R.id.mUserInfoAddress);
        hobbyArrowIcon = (ImageView) mainView.findViewById(R.id.hobby_right_arrow_icon);
        moodArrowIcon = (ImageView) mainView.findViewById(R.id.mMoodRightArrow);
        goodsLayout = (LinearLayout) mainView.findViewById(R.id.user_goods_layout);
        paddingBottomView = (View) mainView.findViewById(R.id.view_padding_bottom);
        goodsAddressText= (TextView) mainView.findViewById(R.id.tv__goods_address);
        goodsPhoneText= (TextView) mainView.findViewById(R.id.tv__goods_phone);

        trueNameLayout = (RelativeLayout) mainView.findViewById(R.id.user_true_name_layout);
        trueNameDes = (TextView) mainView.findViewById(R.id.user_true_name_des);

        accountLayout = (RelativeLayout) mainView.findViewById(R.id.user_account_layout);
        accountDes = (TextView) mainView.findViewById(R.id.user_account_des);

        birthdayLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        nickLayout.setOnClickListener(this);
        moodLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        // In the newcomer flow with no usable model, the logged-in user's fields are copied in
        // first so the later binding has data.
        if (fromUserNav && (userInfoModel == null || userInfoModel.isEmpty())) {
            loadCurrentUserInfo();
        }
        // Always runs last. It decides whether row binding waits for a token exchange or happens
        // now.
        exchangeTokenAndLoadInfo();
    }

    private void exchangeTokenAndLoadInfo() {
        ExchangeCallback exchangeCallback = new ExchangeCallback() {
            @Override
            public void onExchangeBefore() {
                // The dialog is shown only when an exchange actually starts, through this
                // callback.
                if (exchangeLoadingDialog == null) {
                    exchangeLoadingDialog = new CommonLoadingDialog(getActivity());
                }
                exchangeLoadingDialog.show(getResources().getString(R.string.loading));
            }
            @Override
            public void onExchangeSuccess() {
                // A null activity means the fragment is no longer attached, so nothing is touched.
                if (getActivity() == null) {
                    return;
                }
                if (exchangeLoadingDialog != null && exchangeLoadingDialog.isShowing()) {
                    exchangeLoadingDialog.dismiss();
                }
                // Reloads the current user first so bindSelfOrVisitorRows works on fresh fields.
                loadCurrentUserInfo();
                bindSelfOrVisitorRows(); //加载sdk数据
            }
            @Override
            public void onExchangeFailure() {
                if (getActivity() == null) {
                    return;
                }
                if (exchangeLoadingDialog != null && exchangeLoadingDialog.isShowing()) {
                    exchangeLoadingDialog.dismiss();
                }
            }
        };
        isTokenExchanged = UserCenterManager.getInstance().exchangeAccessToken(getContext(), exchangeCallback);
        // False means no exchange was started, so rows bind right away. The newcomer flow also
        // fetches fresh tags here.
        if (!isTokenExchanged) {
            bindSelfOrVisitorRows(); //加载sdk数据
            if (fromUserNav) {
                refreshUserTags();
            }
        }
    }

    /**
     * This replaces userInfoModel with a copy of the logged-in user's fields and
     * sets the title from the remark or nick. If no user is logged in, it does nothing and the
     * existing model stays.
     */
    private void loadCurrentUserInfo() {
        UserModel user = UserCenterManager.getInstance().getUser();
        if (user != null) {
            userInfoModel = new UserInfoModel();
            userInfoModel.setBface(user.getBface());
            userInfoModel.setBirthday(user.getBirthday());
            userInfoModel.setNick(user.getNick());
            userInfoModel.setSex(user.getSex());
            userInfoModel.setTagList(user.getUserTag());
            userInfoModel.setPtUid(user.getPtUid());
            userInfoModel.setCity(user.getCity());
            userInfoModel.setFeel(user.getMood());
            userInfoModel.setSface(user.getUserIcon());
            // The remark for the ptUid is used if one exists, otherwise the nick. It is put into
            // the title template and shortened in the middle when too long.
            String title  = userInfoModel!=null? RemarkManager.getRemark(userInfoModel.getPtUid(), userInfoModel.getNick()): "";
            title = String.format( getResources().getString(R.string.user_userinfo_title_whos), title);
            getToolBar().setTitle(title);
            MenuItemHelper.setTextEllipsize(getToolBar(), TextUtils.TruncateAt.MIDDLE);
        }
    }

    /**
     * This decides owner or visitor by comparing ptUids and then shows or hides
     * the sections to match. It ends by binding the fields, and in the newcomer flow it hides
     * everything but the basic fields.
     */
    private void bindSelfOrVisitorRows() {
        if (userInfoModel != null) {
            // Compares the logged-in ptUid with the model's. This requires
            // UserCenterManager.getPtUid() to be non-null.
            isSelf = UserCenterManager.getPtUid().equals(userInfoModel.getPtUid()) ? true : false;
        }
        if (isSelf) {
            // Owner path. loadContractInfo fetches contact data in the background, while
            // showContractInfo and updateRealNameText draw the values already stored.
            // onUserInfoFieldChanged redraws those rows when the matching fields change.
            loadContractInfo();
            remarkNickLayout.setVisibility(View.GONE);

            goodsLayout.setVisibility(View.VISIBLE);
            paddingBottomView.setVisibility(View.VISIBLE);
            goodsLayout.setOnClickListener(this);

            trueNameLayout.setVisibility(View.VISIBLE);
            trueNameLayout.setOnClickListener(this);
            qrcodeLayout.setVisibility(View.VISIBLE);
            qrcodeLayout.setOnClickListener(this);
            showContractInfo(UserCenterManager.getInstance().getUser());
            updateRealNameText();

            // The account row appears only outside the newcomer flow.
            if(fromUserNav) {
                accountLayout.setVisibility(View.GONE);
            }else{

                accountLayout.setVisibility(View.VISIBLE);
                // getLoginFrom must not be null, because a switch on a null String throws
                // NullPointerException. The existing comments label each code.
                String login = UserCenterManager.getInstance().getUser().getLoginFrom();
                String username = UserCenterManager.getUserName();
                switch (login) {
                    case "1"://微博
                        accountDes.setText(username + getString(R.string.login_from_sina_suffix));
                        break;
                    case "2"://QQ
                        accountDes.setText(username + getString(R.string.login_from_tencent_suffix));
                        break;
                    case "3"://微信
                        accountDes.setText(username + getString(R.string.login_from_wechat_suffix));
                        break;
                    case "0"://普通
                        // A normal login of 11 characters that matches the phone-number pattern is
                        // masked to its first 2 and last 3 characters. For example, "13812345678"
                        // becomes "13" + "******" + "678". Anything else is shown unchanged.
                        if (username.length() == 11) {
                            if (Pattern.matches("^((13[0-9])|(14[5,7,9])|(15[^4,\\D])|(17[0,1,3,5-8])|(18[0-9]))\\d{8}$", username)) {
                                accountDes.setText(username.substring(0,2) + "******" + username.substring(8));
                            }else{
                                accountDes.setText(username);
                            }
                        }else{
                            accountDes.setText(username);
                        }
                        break;
                    default:
                        accountDes.setText(UserCenterManager.getUserName());
                        break;
                }
            }
        } else {
            remarkNickLayout.setVisibility(View.VISIBLE);
            goodsLayout.setVisibility(View.GONE);
            paddingBottomView.setVisibility(View.GONE);
            trueNameLayout.setVisibility(View.GONE);
            accountLayout.setVisibility(View.GONE);

            // Visitor path. The icon loses its arrow, and 100 ms later a Handler on the current
            // thread's looper swaps the right drawables for a white colour, hides the arrows, and
            // gives each row the top-line background with new padding.
            iconView.setArrowShow(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TextViewUtils.setDrawableRight(nickText, R.color.bai_ffffffff);
                    TextViewUtils.setDrawableRight(sexText, R.color.bai_ffffffff);
                    TextViewUtils.setDrawableRight(birthdayText, R.color.bai_ffffffff);
                    TextViewUtils.setDrawableRight(addressText, R.color.bai_ffffffff);
                    hobbyArrowIcon.setVisibility(View.GONE);
                    moodArrowIcon.setVisibility(View.GONE);
                    iconView.setNoClickEffectBg();

                    int dip8 = DensityUtils.dip2px(getContext(), 8);
                    int dip16 = DensityUtils.dip2px(getContext(), 16);
                    int dip19 = DensityUtils.dip2px(getContext(), 19);

                    setLayoutPadding(hobbyLayout, dip16, dip19, dip16, dip19);
                    setLayoutPadding(addressLayout, dip16, 0, dip16, 0);
                    setLayoutPadding(birthdayLayout, dip16, 0, dip16, 0);
                    setLayoutPadding(sexLayout, dip16, dip8, dip16, 0);
                    setLayoutPadding(moodLayout, dip16, dip19, dip16, dip19);
                    setLayoutPadding(nickLayout, dip16, 0, dip16, 0);
                }
            }, 100);
            // Only visitors get a click listener on the remark row, since owners never see it.
            remarkNickLayout.setOnClickListener(this);
        }
        // Binding comes after isSelf is settled, because the empty-mood hint depends on it.
        bindUserInfo();
        if (fromUserNav) {
            // On the newcomer page a notice is shown. If the stored nick-task value is false, the
            // nick is blanked so changeFinishBtnState keeps the complete button disabled until a
            // nick is entered. The pref value must be set, since casting null to boolean throws.
            if (NewcomerBoonManager.getInstance().isLeavePage()) {
                mainView.findViewById(R.id.ll_user_notify_info).setVisibility(View.VISIBLE);
                TextView tvNotifyDesc = (TextView) mainView.findViewById(R.id.tv_user_notify_desc);
                String desc = getString(R.string.user_newcomer_finish_task_desc);
                tvNotifyDesc.setText(Html.fromHtml(desc));
                boolean canEdit = (boolean) Config.getValue(PrefKey.NEWCOMER_BOON_TASK_LOGIN_NICK);
                if (!canEdit) {
                    nickText.setText("");
                }
            }
            // In the newcomer flow these sections are hidden whether owner or visitor, overriding
            // the visibility set above.
            hobbyLayout.setVisibility(View.GONE);
            remarkNickLayout.setVisibility(View.GONE);
            moodLayout.setVisibility(View.GONE);
            goodsLayout.setVisibility(View.GONE);
            paddingBottomView.setVisibility(View.GONE);
            trueNameLayout.setVisibility(View.GONE);
            qrcodeLayout.setVisibility(View.GONE);
        }
    }

    private void setLayoutPadding(RelativeLayout layout, int left, int top, int right, int bottom) {
        // The background is set before the padding because setting a background drawable can
        // replace the view's padding with the drawable's own padding.
        layout.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.m4399_patch9_list_cell_bg_top_with_line_nor));
        layout.setPadding(left, top, right, bottom);
    }

    private void updateRealNameText() {
        // "Not certified" is shown in orange when either the real name or the ID card is empty.
        if (TextUtils.isEmpty(UserCenterManager.getRealName()) || TextUtils.isEmpty(UserCenterManager.getIdCard())) {
            trueNameDes.setText(R.string.user_info_not_certified);
            trueNameDes.setTextColor(ContextCompat.getColor(getContext(),R.color.huang_ffa92d));
        } else {
            StringBuffer sb = new StringBuffer();
            // The ID card is masked to chars 0-3 and 14-17, which needs at least 18 characters or
            // substring throws. For example, a name with ID "123456789012345678" shows as
            // "Name(1234****5678)".
            sb.append(UserCenterManager.getRealName()+"(").append(UserCenterManager.getIdCard().substring(0, 4)).append("****").append(UserCenterManager.getIdCard().substring(14, 18)).append(")");
            trueNameDes.setText(sb.toString());
            trueNameDes.setTextColor(ContextCompat.getColor(getContext(),R.color.transparent_alpha_8a));
        }
    }

    private void loadContractInfo() {
        // On success the provider's values are saved through saveContractInfo. On failure a toast
        // explains the HTTP error.
        final ModifyInfoProvider provider = new ModifyInfoProvider();
        provider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                saveContractInfo(provider);
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String content, int errorCode,JSONObject ext) {
                ToastUtils.showToast(getContext(),HttpResultTipUtils.getFailureTip(getActivity(),e,statusCode,content));
            }
        });
    }

    /**
     * Copies the eight contact and real-name values from the provider into UserCenterManager's
     * stored user.
     */
    private void saveContractInfo(final ModifyInfoProvider provider) {
        UserCenterManager.setContractCity(provider.getCity());
        UserCenterManager.setContractAddress(provider.getAddress());
        UserCenterManager.setContractQQ(provider.getQQ());
        UserCenterManager.setContractName(provider.getFullName());
        UserCenterManager.setContractPhone(provider.getPhoneNum());
        UserCenterManager.setContractId(provider.getContactID());
        UserCenterManager.setRealName(provider.getRealName());
        UserCenterManager.setIdCard(provider.getIdCard());
    }

    /**
     * user must be non-null. The address line is hidden only when both city and address are empty.
     * Otherwise city and address are joined and trimmed into the address template.
     */
    private void showContractInfo(UserModel user) {
        if (TextUtils.isEmpty(user.getContractAddress()) && TextUtils.isEmpty(user.getContractCity())) {
            goodsAddressText.setVisibility(View.GONE);
        } else {
            String address = (user.getContractCity() + user.getContractAddress()).trim();
            goodsAddressText.setVisibility(View.VISIBLE);
            goodsAddressText.setText(getResources().getString(R.string.fix_userinfo_entity_address_info, address));
        }
        // The phone line appears only when a contact phone is stored.
        if (!TextUtils.isEmpty(user.getContractPhone())) {
            goodsPhoneText.setVisibility(View.VISIBLE);
            goodsPhoneText.setText(getResources().getString(R.string.fix_userinfo_entity_phone,user.getContractPhone()));
        } else {
            goodsPhoneText.setVisibility(View.GONE);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void bindUserInfo() {
        // Nothing is bound without a model, so the rows keep their layout defaults.
        if (userInfoModel == null) {
            return;
        }
            iconView.bindIconView(userInfoModel.getSface());
            iconView.bindIconFrame(userInfoModel.getHeadgearId());
            iconView.setBigNetworkIconUrl(userInfoModel.getBface());
            TextViewUtils.setViewHtmlText(nickText, userInfoModel.getNick());
            // An empty default means a user with no remark gets an empty remark row, not the nick.
            TextViewUtils.setViewHtmlText(remarkNickText, RemarkManager.getRemark(userInfoModel.getPtUid(),""));

            //当心情为空时,展示控件逻辑
            if (TextUtils.isEmpty(userInfoModel.getFeel())) {
                moodNoneText.setVisibility(View.VISIBLE);
                // Owners see a prompt to edit their mood, while visitors see a hint that no mood
                // is set.
                moodNoneText.setText(isSelf ? getContext().getString(R.string.str_edit_my_mood) : getContext().getString(R.string.empty_mood_hint));
                moodText.setVisibility(View.GONE);
            } else {
                moodText.setTextFromHtml(userInfoModel.getFeel());
                moodNoneText.setVisibility(View.GONE);
                moodText.setVisibility(View.VISIBLE);
            }

            String sexStr = Sex.valueBySexCode(userInfoModel.getSex()).getSexChar();
           
            // A null sex character leaves the previous text in place.
            if (sexStr != null) {
                sexText.setText(sexStr);
            }

            String birhdayStr = formatBirthday(userInfoModel.getBirthday());
            // The "0" from formatBirthday means no birthday, which shows as blank.
            if (!birhdayStr.equals("0")) {
                birthdayText.setText(birhdayStr);
            } else {
                birthdayText.setText("");
            }
            String addrestr = userInfoModel.getCity();
            // A city of "null" or "false" in any case, after trimming, counts as unset and leaves
            // the text unchanged.
            if (addrestr != null && !addrestr.toLowerCase().trim().equals("null") && !addrestr.toLowerCase().trim().equals("false")) {
                addressText.setText(addrestr);
            }
            if (userInfoModel.getTagList() != null) {

                // When logged in but the full user info has not been fetched yet, the tags come
                // from a fresh request. Otherwise the model's list is drawn directly.
                if (UserCenterManager.isLogin() && !UserCenterManager.isGetUserInfo()) {
                    refreshUserTags();
                } else {
                    hobbyTagLayout.setUserTag(userInfoModel.getTagList(), 12,
                            R.drawable.m4399_patch9_user_info_tag_bg);
                }
            }
    }

    private String formatBirthday(long birthday) {
        // Zero means unset and returns "0". Other values are seconds, so 631152000 becomes
        // 631152000000 ms before formatting. showBirthdayPicker and modifyBirthday read the
        // resulting text back as year-month-day split on "-".
        if (birthday == 0) {
            return "0";
        } else {
            birthday = birthday * 1000;
            return DateUtils.getFormateDateString(birthday);
        }

    }

    @Override
    public void onClick(View view) {
        // All row clicks are ignored until a model exists.
        if (userInfoModel == null) {
            return;
        }
        // On the remark row, a login check runs first. After it, only a FollowHe or AllFollow
        // state opens the remark editor, and any other state shows a toast asking the user to
        // follow first.
        if (view.getId() == R.id.mUserInfoRemarkNickLayout) {
            UserCenterManager.checkIsLogin(getContext(), new CheckListener() {
                @Override
                public void onChecking() {

                }

                @Override
                public void onCheckFinish(Object t, Object[] params) {
                    handleCheckResult((boolean) t, params);
                }

                public void handleCheckResult(boolean t, Object... params) {
                    if (t) {
                        if ((UserInfoModel.UserFollowState.FollowHe == userInfoModel.getUserAttentionState()
                                || UserInfoModel.UserFollowState.AllFollow == userInfoModel.getUserAttentionState())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("intent.extra.user.uid", userInfoModel.getPtUid());
                            bundle.putString("intent.extra.user.nick", userInfoModel.getNick());
                            RouteManager.getInstance().openRemarkModify(getContext(), bundle);
                        } else {
                            ToastUtils.showToast(getContext(), getResources().getString(R.string.user_homepage_unfollow_operation));
                        }

                    }
                }
            });

        }
        // Every click reaches this check, including remark-row clicks. Owner clicks dispatch by
        // view id. For a non-owner on the newcomer page, a login check runs.
        if (UserCenterManager.getPtUid().equals(userInfoModel.getPtUid())) {
            Map<String, String> eventMap = new HashMap<>();
            switch (view.getId()) {
                case R.id.mUserInfoSexLayout:
                    showSexPicker();
                    // The newcomer event is logged only when the page was opened from the newcomer
                    // flow.
                    if (fromUserNav) {
                        UMengEventUtils.onEvent("app_freshman_bonus_userdata_item", "性别");
                    }
                    break;
                case R.id.mUserInfoNickLayout:
                    openNickModify();
                    eventMap.clear();
                    eventMap.put("type", "昵称");
                    UMengEventUtils.onEvent("homepage_userdata_item_click", eventMap);
                    if (fromUserNav) {
                        UMengEventUtils.onEvent("app_freshman_bonus_userdata_item", "昵称");
                    }
                    break;

                case R.id.mUserInfoMoodLayout:
                    openMoodModify();
                    eventMap.clear();
                    eventMap.put("type", "心情");
                    UMengEventUtils.onEvent("homepage_userdata_item_click", eventMap);
                    break;
                case R.id.mUserInfoAddressLayout:
                    openAddressModify();
                    break;
                case R.id.mUserInfoBirthdayLayout:
                    showBirthdayPicker();
                    break;
                case R.id.user_hobby_layout:
                    showHobbyPicker();
                    eventMap.clear();
                    eventMap.put("type", "爱好");
                    UMengEventUtils.onEvent("homepage_userdata_item_click", eventMap);
                    break;
                case R.id.user_goods_layout:
                    // Tells the settings screen whether a contact address is already shown, so it
                    // can open in update mode.
                    boolean contractAddress = !TextUtils.isEmpty(goodsAddressText.getText());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("intent.extra.shop.exchange.info.setting.type",2);
                    bundle.putBoolean("intent.extra.shop.exchange.entity.contract.is.update",contractAddress);
                    RouteManager.getInstance().openShopExchangeInfoSetting(getActivity(),bundle, -1);

                    eventMap.clear();
                    eventMap.put("type", "地址");
                    UMengEventUtils.onEvent("homepage_userdata_item_click", eventMap);
                    break;
                case R.id.mUserInfoQrcodeLayout:
                    RouteManager.getInstance().openMyCard(getContext());
                    break;
                case R.id.user_true_name_layout:
                    Bundle passTransmitBundle = new Bundle();
                    // Passes the current user model to the verification screen.
                    passTransmitBundle.putSerializable("intent.extra.register.name.verify.model",UserCenterManager.getInstance().getUser());
                    RouteManager.getInstance().openUserAuthentication(getContext(),passTransmitBundle);
                    break;
                default:
                    break;
            }
        } else {
            if (NewcomerBoonManager.getInstance().isLeavePage()) {
                UserCenterManager.checkIsLogin(getActivity(), null);
            }
        }
    }

    /**
     * Requires a non-null model. The remark is used if set, otherwise the nick, and the title is
     * shortened in the middle when too long.
     */
    private void updateTitle() {
        getToolBar().setTitle(getString(R.string.user_userinfo_title_whos,
                RemarkManager.getRemark(userInfoModel.getPtUid(), userInfoModel.getNick())));
        MenuItemHelper.setTextEllipsize(getToolBar(), TextUtils.TruncateAt.MIDDLE);
    }

    private void openNickModify() {
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.goto.fix.userinfo.title", R.string.modify_userinfo_nick);
        // The editor opens pre-filled with the nick currently displayed.
        bundle.putString("intent.extra.homepage.userinfo.fix.newnick", nickText.getText().toString());
        RouteManager.getInstance().openUserModify(getContext(), bundle);
    }

    private void openMoodModify() {
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.goto.fix.userinfo.title", R.string.modify_userinfo_mood);
        bundle.putString("intent.extra.homepage.userinfo.modify.mood", moodText.getText().toString());
        RouteManager.getInstance().openUserModify(getContext(), bundle);
    }

    private void showSexPicker() {
        new AlertDialog.Builder(getActivity())
                .setItems(R.array.select_sex, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int witch) {
                        // Index 0 maps to Boy and any other index to Girl. The text is set first
                        // because modifySex reads the sex code back from sexText.
                        if (witch == 0) {
                            sexText.setText(Sex.Boy.getSexChar());
                        } else {
                            sexText.setText(Sex.Girl.getSexChar());
                        }
                        modifySex();
                    }
                }).create().show();
    }

    private void showBirthdayPicker() {
        // Uses the displayed birthday, or today's date when it is empty or "0". For example,
        // "1990-05-20" parses to year 1990, month index 4 and day 20.
        String birthday = birthdayText.getText().toString();

        if (TextUtils.isEmpty(birthday) || "0".equals(birthday)) {
            birthday = DateUtils.getFormateDateString(System.currentTimeMillis());
            Timber.d("birthday=" + birthday);
        }

        String[] strings = birthday.split("-");
        int birthdayYear = Integer.parseInt(strings[0]);
        int birthdayMonth = Integer.parseInt(strings[1]) - 1;    //calendar month: 0-11
        int birthdayDay = Integer.parseInt(strings[2]);

        Bundle bundle = new Bundle();
        bundle.putInt("year", birthdayYear);
        bundle.putInt("month", birthdayMonth);
        bundle.putInt("day", birthdayDay);

        DateTimePickerDialog dialog = new DateTimePickerDialog();
        dialog.setDateTimeSetListener(new DateTimePickerDialog.OnDateSetAdapter() {
            @Override
            public void onDateSelected(int year, int month, int dayOfMonth) {
                // The date is rejected if it is after today. Otherwise the text is written first,
                // because modifyBirthday converts that text into the timestamp it sends.
                if (isFutureDate(year, month, dayOfMonth)) {
                    ToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.user_date_later_than_today_hint));
                } else {
                    birthdayText.setText(year + "-" + month + "-" + dayOfMonth);
                    modifyBirthday();
                }
            }
        });
        dialog.setArguments(bundle);
        dialog.show(getActivity().getSupportFragmentManager(), "timePickerFragment");
    }

    private void openAddressModify() {
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.goto.fix.userinfo.title", R.string.modify_userinfo_address);
        RouteManager.getInstance().openUserModify(getContext(), bundle);
    }

    public boolean isShowHobbyTagPW() {
        // True only when the popup has been created and is currently showing.
        return hobbyTagPopup != null && hobbyTagPopup.isShowing();
    }

    public void dismissPopWindow() {
        if (hobbyTagPopup != null) {
            hobbyTagPopup.dismiss();
        }
    }

    private void showHobbyPicker() {
        UMengEventUtils.onEvent("homepage_hobbies");
        // The popup is built once and reused. Its listener is set again on each open.
        if (hobbyTagPopup == null) {
            hobbyTagPopup = new HobbyTagsPopup(getActivity(), mainView);
        }
        hobbyTagPopup.setActionListener(new HobbyTagsPopup.OnHobbyTagsSetListener() {
            @Override
            public void onSetTagsSuccess(ArrayList<HobbyModel> hobbyModels) {
                // A successful tag set is stored in UserCenterManager and the model, redrawn, and
                // marks the page as modified.
                if (userInfoModel != null) {
                    UserCenterManager.setUserTag(hobbyModels);
                    userInfoModel.setTagList(hobbyModels);
                    hobbyTagLayout.setUserTag(userInfoModel.getTagList(),
                            R.drawable.m4399_patch9_user_info_tag_bg);
                    modified = true;
                }
            }
        });

        hobbyTagPopup.showAtLocation();
    }

    private void modifySex() {
        // The code is derived from the displayed sex text and sent as a string with the sex modify
        // type.
        String sex = Sex.getSexCode(sexText.getText().toString()) + "";
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.user.info.modify.type", "3");
        bundle.putString("intent.extra.user.sex", sex);
        RouteManager.getInstance().modifyUserInfo(getContext(), bundle);
    }

    private void modifyBirthday() {
        // Converts the yyyy-MM-dd text into a timestamp string for the birthday modify request.
        String time = DateUtils.getTimestampByDate("yyyy-MM-dd", birthdayText.getText().toString());
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.user.info.modify.type", "4");
        bundle.putString("intent.extra.user.birthday", time);
        RouteManager.getInstance().modifyUserInfo(getContext(), bundle);
    }

    /**
     * month is 1-12 here, since it is compared with Calendar.MONTH + 1. The result is true only
     * for a date strictly after today. For example, in the current year and month, a day one past
     * today returns true, and any earlier year returns false.
     */
    private boolean isFutureDate(int year, int month, int day) {
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        if (year > thisYear) {
            return true;
        } else if (year == thisYear) {
            int thisMonth = now.get(Calendar.MONTH) + 1;
            if (month > thisMonth) {
                return true;
            } else if (month == thisMonth) {
                if (day > now.get(Calendar.DATE)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public Intent getIntent() {
        // Builds a result intent carrying a resultCode extra of 1.
        Intent intent = new Intent();
        intent.putExtra("resultCode", 1);
        return intent;
    }

    @Subscribe(tags = {@Tag("tag.clip.photo.saved")})
    @Keep
    public void onClipPhotoSaved(Bundle bundle) {
        String fromKey = bundle.getString("intent.extra.from.key");
        // The local fromKey shadows the field. Results from other screens, or with no key, are
        // ignored, and only type 1 starts an icon upload.
        if (!this.fromKey.equals(fromKey)) return;
        int type = bundle.getInt("intent.extra.clip.image.type");
        if (type == 1) {
            clipPhotoPath = bundle.getString("intent.extra.doUpload.filepath");
            if (!TextUtils.isEmpty(clipPhotoPath)) {
                Bundle params = new Bundle();
                params.putString("intent.extra.user.photo.upload.path", clipPhotoPath);
                RouteManager.getInstance().doUserIconModify(getContext(), params);
            }
        }

    }

    @Subscribe(tags = {@Tag("tag.user.sex.modify.success")})
    @Keep
    public void onModifySex(String sex) {
        // Stores the new sex, marks the newcomer sex task, and re-evaluates the complete button.
        UserCenterManager.setSex(sex);
        NewcomerBoonManager.getInstance().markFinishTask(TaskType.TASK_MODIFY_USERINFO_ACTION, PrefKey.NEWCOMER_BOON_TASK_LOGIN_SEX);
        changeFinishBtnState();
    }

    @Subscribe(tags = {@Tag("tag.user.birthday.modify.success")})
    @Keep
    public void onModifyBirthday(Bundle bundle) {
        // The new birthday arrives as a long in the bundle and is stored before the newcomer task
        // is marked.
        UserCenterManager.setBirthday(bundle.getLong("intent.value.user.birthday"));
        NewcomerBoonManager.getInstance().markFinishTask(TaskType.TASK_MODIFY_USERINFO_ACTION, PrefKey.NEWCOMER_BOON_TASK_LOGIN_BIRTHDAY);
        changeFinishBtnState();
    }

    @Subscribe(tags = {@Tag("tag.user.icon.modify.before")})
    @Keep
    public void onUserIconModifyBefore(String fromKey) {
        if (getContext() != null) {
            // A new loading dialog is created for each upload start, only while the fragment has a
            // context.
            iconLoadingDialog = new CommonLoadingDialog(getContext());
            iconLoadingDialog.show(getResources().getString(R.string.loading_fixusericon));
        }
    }

    @Subscribe(tags = {@Tag("tag.user.icon.modify.success")})
    @Keep
    public void onUserIconModifySuccess(String phtotoUrl) {
        if (getContext() != null && !getContext().isFinishing()) {
            // The success result is applied only while the loading dialog is still showing. The
            // local crop is then displayed, and both icon URLs are updated in the stored user.
            if (iconLoadingDialog != null && iconLoadingDialog.isShowing()) {
                iconLoadingDialog.dismiss();
                if (!TextUtils.isEmpty(phtotoUrl)) {
                    iconView.setLocalPath(clipPhotoPath);
                    //修改本地用户数据
                    UserCenterManager.setUserIcon(phtotoUrl);
                    UserCenterManager.setBface(phtotoUrl);
                }
            }
        }
    }

    @Subscribe(tags = {@Tag("tag.user.icon.modify.fail")})
    @Keep
    public void onUserIconModifyFail(String fromKey) {
        if (getContext() != null && !getContext().isFinishing()) {
            // A failure only dismisses the dialog. The old icon stays.
            if (iconLoadingDialog != null && iconLoadingDialog.isShowing()) {
                iconLoadingDialog.dismiss();
            }
        }

    }

    @Subscribe(tags = {@Tag("tag.friend.remark.change.success")})
    @Keep
    public void onRemarkModifySuccess(Bundle bundle) {
        String remark = bundle.getString("intent.extra.user.remark");
        // The remark row and the toolbar title are both refreshed from the new remark.
        TextViewUtils.setViewHtmlText(remarkNickText, remark);
        updateTitle();
    }

    /**
     * Each case redraws one row from UserCenterManager's stored user. Any field name, even an
     * unknown one, sets modified.
     */
    private void onUserInfoFieldChanged(String fieldName) {
        switch (fieldName) {
            /*头像相关*/
            case "mUserIcon":
                iconView.bindIconView(UserCenterManager.getUserIcon());
                break;
            case "mBface":
                iconView.setBigNetworkIconUrl(UserCenterManager.getBface());
                break;
            /*昵称、备注名称*/
            case "mNick":
                TextViewUtils.setViewHtmlText(nickText, UserCenterManager.getNick());
                TextViewUtils.setViewHtmlText(remarkNickText, UserCenterManager.getRemark());
                break;
            /*心情*/
            case "mMood":
                String mood = UserCenterManager.getMood();
                if (TextUtils.isEmpty(mood)) {
                    moodNoneText.setVisibility(View.VISIBLE);
                    moodText.setVisibility(View.GONE);
                } else {
                    moodText.setTextFromHtml(mood);
                    moodNoneText.setVisibility(View.GONE);
                    moodText.setVisibility(View.VISIBLE);
                }
                break;
            /*性别*/
            case "mSex":
                // The stored sex must be a numeric string, or parseInt throws
                // NumberFormatException.
                String sexStr = Sex.getSexChar(Integer.parseInt(UserCenterManager.getSex()));
                sexText.setText(sexStr);
                break;
            /*生日*/
            case "mBirthday":
                // This first write is overwritten just below, where "0" is turned into blank text.
                birthdayText.setText(formatBirthday(UserCenterManager.getBirthday()));
                String birthdayStr = formatBirthday(UserCenterManager.getBirthday());
                if (!"0".equals(birthdayStr)) {
                    birthdayText.setText(birthdayStr);
                } else {
                    birthdayText.setText("");
                }
                break;
            /*城市*/
            case "mCity":
                addressText.setText(UserCenterManager.getCity());
                break;
            case "mHeadGearId":
                iconView.bindIconFrame(UserCenterManager.getHeadGearId());
                break;
            /*联系信息*/
            case "mContractAddress":
            case "mContractPhone":
            case "mContractCity":
                showContractInfo(UserCenterManager.getInstance().getUser());
                break;
            case "mRealName":
            case "mIdCard":
                updateRealNameText();
                break;
            default:
                break;
        }
        modified = true;
    }

    @Override
    public void onChooseIconClick() {
        // For the owner, opens the album for a single picture with cropping, carrying fromKey so
        // onClipPhotoSaved accepts the result. For others on the newcomer page, a login check
        // runs.
        boolean hade = UserCenterManager.getPtUid().equals(userInfoModel.getPtUid());
        if (hade) {
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.from.key", fromKey);
            bundle.putInt("intent.extra.max.picture.number", 1);
            bundle.putInt("intent.extra.album.need.crop", 1);
            RouteManager.getInstance().openAlbumList(getContext(), bundle);
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("type", "头像");
            UMengEventUtils.onEvent("homepage_userdata_item_click", eventMap);
        } else {
            if (NewcomerBoonManager.getInstance().isLeavePage()) {
                UserCenterManager.checkIsLogin(getActivity(), null);
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // Complete logs the newcomer event and closes the activity. Every item returns false.
            case R.id.menu_complete: {
                UMengEventUtils.onEvent("app_freshman_bonus_userdata");
                getActivity().finish();
            }
            break;
            default: {

            }
            break;

        }
        return false;
    }

    public void changeFinishBtnState() {
        // This only applies on the newcomer page while the activity is alive. The complete item is
        // enabled only when birthday, sex, address and nick are all non-empty.
        if (NewcomerBoonManager.getInstance().isLeavePage() && getActivity() != null && !getContext().isFinishing()) {
            String birthday = birthdayText.getText().toString();
            String sex = sexText.getText().toString();
            String address = addressText.getText().toString();
            String nick = nickText.getText().toString();
            boolean menuEnabled = !TextUtils.isEmpty(birthday) && !TextUtils.isEmpty(sex) && !TextUtils.isEmpty(address) && !TextUtils.isEmpty(nick);
            getToolBar().findViewById(R.id.menu_complete).setEnabled(menuEnabled);
        }
    }
}
