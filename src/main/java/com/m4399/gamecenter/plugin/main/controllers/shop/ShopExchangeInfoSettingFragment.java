/*
 * A fragment screen that collects either one exchange account value or a set of delivery contact
 * fields, validates the input, sends it through a server provider and, on success, stores the
 * result in UserCenterManager. The integer infoType read from the arguments drives nearly
 * everything: type 2 shows the contact form (name, phone, area, street, qqEdit), and any other
 * type shows a single value that must be typed twice and match. Text watchers and focus listeners
 * keep each field's delete icon and the confirm button state current. Confirm runs type-specific
 * checks, then submitInfo either binds a new value or updates an existing contact, depending on
 * isContractUpdate. The area text arrives through an RxBus event, so the fragment registers in
 * onCreate and unregisters in onDestroy.
 */
package com.m4399.gamecenter.plugin.main.controllers.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.ShopExchangeManager;
import com.m4399.gamecenter.plugin.main.providers.emoji.HebiContactUpdateProvider;
import com.m4399.gamecenter.plugin.main.providers.emoji.HebiExchangeBindProvider;
import com.m4399.gamecenter.plugin.main.util.TextSelectionUtils;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.shop.ShopExchangeContactInfoModel;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.TextViewUtils;
import com.m4399.support.utils.ToastUtils;

import org.json.JSONObject;

public class ShopExchangeInfoSettingFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Loaded once when the class initialises, from the application context, so PluginApplication's
     * context must exist before this class is first used. Each of the four arrays is indexed
     * directly by infoType in refreshHints and submitInfo. Each array therefore needs an entry at
     * every infoType value the screen is opened with, or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] inputHints = PluginApplication.getContext().getResources().getStringArray(R.array.shop_exchange_info_setting_input_hint);
    private static final String[] reinputHints = PluginApplication.getContext().getResources().getStringArray(R.array.shop_exchange_info_setting_reinput_hint);
    private static final String[] inputErrors = PluginApplication.getContext().getResources().getStringArray(R.array.shop_exchange_info_setting_input_error);
    private static final String[] successTips = PluginApplication.getContext().getResources().getStringArray(R.array.shop_exchange_info_setting_success);
    private TextView bindTitleView;
    private TextView reinputHintView;
    private TextView bindTipView;
    private EditText inputEditText;
    private EditText reinputEditText;
    private ImageView inputDelView;
    private ImageView reinputDelView;
    private TextView inputDiffView;
    private Button confirmButton;
    private HebiExchangeBindProvider exchangeBindProvider;
    private RelativeLayout inputItemsLayout;
    private RelativeLayout contactTypesLayout;
    /**
     * Selects the screen variant; it is read once in initData and never changed afterwards.
     * Branches below use 0, 1, 3, 4 and 5 for single-value bindings and 2 for the delivery contact
     * form.
     */
    private int infoType;
    private EditText consigneeNameEdit;
    private EditText phoneEdit;
    private TextView addressWarningView;
    private TextView areaTextView;
    private EditText addressEdit;
    private EditText qqEdit;
    private ImageView consigneeDelView;
    private ImageView phoneDelView;
    private ImageView addressDelView;
    private ImageView qqDelView;
    private LinearLayout addressInfoLayout;
    private LinearLayout inputLayout;
    private LinearLayout reinputLayout;
    /**
     * Created only when infoType is 2; onClick copies the validated contact fields into it just
     * before submitInfo sends it.
     */
    private ShopExchangeContactInfoModel contactInfoModel;
    private RelativeLayout contactAddressLayout;
    private HebiContactUpdateProvider contactUpdateProvider;
    /**
     * True when an existing contact is being edited; submitInfo then uses
     * HebiContactUpdateProvider instead of HebiExchangeBindProvider.
     */
    private boolean isContractUpdate;

    /**
     * Values stored in UserCenterManager when the form opened; checkChanged compares current input
     * against them to decide whether confirm is enabled. They stay null when the stored value is
     * empty.
     */
    private String contractName;
    private String contractPhone;
    private String contractCity;
    private String contractAddress;
    private String contractQQ;
    /**
     * Passed in the arguments and echoed back unchanged in the activity result when a contact is
     * being updated.
     */
    private boolean isCheckShareToZone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onAddressSelectFinished receive area selections; it is balanced by the
        // unregister in onDestroy.
        RxBus.get().register(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // A missing key yields 0, so an absent type behaves like type 0.
        infoType = bundle.getInt("intent.extra.shop.exchange.info.setting.type");
        isContractUpdate = bundle.getBoolean("intent.extra.shop.exchange.entity.contract.is.update", false);
        isCheckShareToZone = bundle.getBoolean("intent.extra.shop.exchange.is.check.share.to.zone", false);
        // In update mode, RESULT_OK with the share flag is set up front, so the caller receives it
        // however the screen closes, including a back press. The update success path then only has
        // to finish the activity.
        if (isContractUpdate) {
            Intent resultData = new Intent();
            resultData.putExtra("intent.extra.shop.exchange.is.check.share.to.zone", isCheckShareToZone);
            getActivity().setResult(Activity.RESULT_OK, resultData);
        }
    }


    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_shop_exchange_info_setting;
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        // Type 2 uses a fixed edit title; other types insert ShopExchangeManager's title for the
        // type into a formatted string.
        getToolBar().setTitle(infoType == 2 ? getString(R.string.str_exchange_edit_info) : getString(R.string.mycenter_hebi_exchange_hebi_setting_title, ShopExchangeManager.getTitle(infoType)));
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        bindTitleView = (TextView) mainView.findViewById(R.id.tv_bind_title);
        bindTipView = (TextView) mainView.findViewById(R.id.tv_bind_tip);
        inputEditText = (EditText) mainView.findViewById(R.id.et_input);
        reinputEditText = (EditText) mainView.findViewById(R.id.et_reinput);
        reinputHintView = (TextView) mainView.findViewById(R.id.tv_reinput_hint);
        inputDelView = (ImageView) mainView.findViewById(R.id.ib_input_del);
        reinputDelView = (ImageView) mainView.findViewById(R.id.ib_reinput_del);
        inputDiffView = (TextView) mainView.findViewById(R.id.tv_input_diffrent);
        confirmButton = (Button) mainView.findViewById(R.id.btn_confirm);
        inputLayout = (LinearLayout) mainView.findViewById(R.id.ll_et_input);
        reinputLayout = (LinearLayout) mainView.findViewById(R.id.ll_et_reinput);
        inputItemsLayout = (RelativeLayout) mainView.findViewById(R.id.rl_input_items_layout);
        contactTypesLayout = (RelativeLayout) mainView.findViewById(R.id.ll_contact_types);
        contactAddressLayout = (RelativeLayout) mainView.findViewById(R.id.rl_contact_address);
        inputDelView.setOnClickListener(this);
        reinputDelView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Confirm starts disabled; for single-value types only checkInputMatch can enable it, and
        // only once both entries match.
        setConfirmEnabled(false);
        // The watcher's type number picks which delete icon it toggles and, in the contact form,
        // which stored value checkChanged compares against.
        inputEditText.addTextChangedListener(new InputTextWatcher(0));
        reinputEditText.addTextChangedListener(new InputTextWatcher(1));
        inputEditText.setOnFocusChangeListener(this);
        reinputEditText.setOnFocusChangeListener(this);
        // Type 3 takes free text so an email can be entered, types 4 and 5 take digits only, and
        // other types keep the input type from the layout.
        if (infoType == 3) {
            reinputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            inputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (infoType == 4 || infoType == 5) {
            reinputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // Contact form setup. For each field, the stored value is copied into its contract field
        // before setText, because setText fires the watcher, which compares against that field.
        // With the stored value already in place, the prefilled text counts as unchanged and
        // confirm stays disabled.
        if (infoType == 2) {
            contactInfoModel = new ShopExchangeContactInfoModel();
            addressInfoLayout = (LinearLayout) mainView.findViewById(R.id.ll_address_info);
            addressInfoLayout.setVisibility(View.VISIBLE);
            addressWarningView = (TextView) mainView.findViewById(R.id.tv_address_warning_info);
            TextViewUtils.setViewHtmlText(addressWarningView, getContext().getString(R.string.mycenter_hebi_exchange_setting_address_info));


            //联系人
            consigneeNameEdit = (EditText) mainView.findViewById(R.id.et_consignee_name);
            consigneeNameEdit.addTextChangedListener(new InputTextWatcher(2));
            consigneeNameEdit.setOnFocusChangeListener(this);
            consigneeDelView = (ImageView) mainView.findViewById(R.id.ib_del_consignee_name);
            consigneeDelView.setOnClickListener(this);
            if (!TextUtils.isEmpty(UserCenterManager.getContractName())) {
                contractName = UserCenterManager.getContractName();
                consigneeNameEdit.setText(contractName);
                TextSelectionUtils.setSelectionEndPosition(consigneeNameEdit);
            }

            //联系电话
            phoneEdit = (EditText) mainView.findViewById(R.id.et_phone);
            // This first setText runs before the watcher is attached, so it is not formatted. The
            // later setText below runs after the watcher is attached, so a stored number gets the
            // 3-4-4 spacing.
            phoneEdit.setText(UserCenterManager.getContractPhone());
            phoneEdit.addTextChangedListener(new InputTextWatcher(3));
            phoneEdit.setOnFocusChangeListener(this);
            phoneDelView = (ImageView) mainView.findViewById(R.id.ib_del_phone);
            phoneDelView.setOnClickListener(this);
            if (!TextUtils.isEmpty(UserCenterManager.getContractPhone())) {
                contractPhone = UserCenterManager.getContractPhone();
                phoneEdit.setText(UserCenterManager.getContractPhone());
            }

            //地址
            areaLayout = (ViewGroup) mainView.findViewById(R.id.ll_area_input_layout);
            areaLayout.setOnClickListener(this);
            areaTextView = (TextView) mainView.findViewById(R.id.tv_area_select);
            // The area text is set before addressEdit is filled, because the address watcher joins
            // both texts when comparing against contractCity plus contractAddress.
            if (!TextUtils.isEmpty(UserCenterManager.getContractCity())) {
                contractCity = UserCenterManager.getContractCity();
                areaTextView.setText(UserCenterManager.getContractCity());
            }

            addressEdit = (EditText) mainView.findViewById(R.id.et_address);
            addressEdit.addTextChangedListener(new InputTextWatcher(4));
            addressEdit.setOnFocusChangeListener(this);
            addressDelView = (ImageView) mainView.findViewById(R.id.ib_del_address);
            addressDelView.setOnClickListener(this);
            if (!TextUtils.isEmpty(UserCenterManager.getContractAddress())) {
                contractAddress = UserCenterManager.getContractAddress();
                addressEdit.setText(UserCenterManager.getContractAddress());
            }

            //qq
            qqEdit = (EditText) mainView.findViewById(R.id.et_qq);
            qqEdit.addTextChangedListener(new InputTextWatcher(5));
            qqEdit.setOnFocusChangeListener(this);
            qqDelView = (ImageView) mainView.findViewById(R.id.ib_del_qq);
            qqDelView.setOnClickListener(this);
            if (!TextUtils.isEmpty(UserCenterManager.getContractQQ())) {
                contractQQ = UserCenterManager.getContractQQ();
                qqEdit.setText(UserCenterManager.getContractQQ());
            }

            // Prefilling fired the watchers, which showed the delete icon of each non-empty field.
            // The icons are hidden here and reappear through onFocusChange or the next edit.
            consigneeDelView.setVisibility(View.GONE);
            phoneDelView.setVisibility(View.GONE);
            addressDelView.setVisibility(View.GONE);
            qqDelView.setVisibility(View.GONE);
        }
        // Runs for every type; for type 2 it also swaps which layouts are visible.
        refreshHints();
    }

    /**
     * Fills the hint, mismatch-error and re-entry texts from the arrays for infoType and shows the
     * layout group that fits the type. It also builds an HTML tip of grey and orange font runs.
     */
    private void refreshHints() {
        bindTitleView.setText(inputHints[infoType]);
        inputDiffView.setText(inputErrors[infoType]);
        reinputHintView.setText(reinputHints[infoType]);
        String tip = "";
        // The contact form tip only warns that the information cannot be changed once it is filled
        // in.
        if (infoType == 2) {
            tip = "<font color='#999999'>当前信息填写后，则</font><font color='#ff8800'>无法修改</font>";
            inputItemsLayout.setVisibility(View.GONE);
            contactAddressLayout.setVisibility(View.VISIBLE);
            contactTypesLayout.setVisibility(View.VISIBLE);
        } else {
            inputItemsLayout.setVisibility(View.VISIBLE);
            contactAddressLayout.setVisibility(View.GONE);
            contactTypesLayout.setVisibility(View.GONE);
            // 10dp is converted to pixels by DensityUtils and applied to all four sides of the
            // single input row.
            int padding = DensityUtils.dip2px(getActivity(), 10);
            mainView.findViewById(R.id.ll_et_input).setPadding(padding,padding,padding,padding);
            String name = ShopExchangeManager.getTitle(infoType);
            // Cases 0, 1 and default build the same tip: each account may set exactly one value of
            // this kind, and it cannot be changed. Case 3 adds that the account must be a phone
            // number or an email. Cases 4 and 5 add a second line, after a br tag, saying where
            // the number can be found.
            switch (infoType) {
                case 0:
                    tip = "<font color='#999999'>" +
                            "每个游戏盒帐号仅能设置" +
                            "</font>" +
                            "<font color='#ff8800'>唯一" +
                            name +
                            "</font>" +
                            "<font color='#999999'>，且</font" +
                            "><font color='#ff8800'>" +
                            "无法修改" +
                            "</font>";
                    break;
                case 1:
                    tip = "<font color='#999999'>" +
                            "每个游戏盒帐号仅能设置" +
                            "</font>" +
                            "<font color='#ff8800'>唯一" +
                            name +
                            "</font>" +
                            "<font color='#999999'>，且</font" +
                            "><font color='#ff8800'>" +
                            "无法修改" +
                            "</font>";
                    break;
                case 3:
                    tip = "<font color='#999999'>" +
                            "每个游戏盒帐号仅能设置" +
                            "</font>" +
                            "<font color='#ff8800'>唯一" +
                            name +
                            "</font>" +
                            "<font color='#999999'>，且</font" +
                            "><font color='#ff8800'>" +
                            "无法修改" +
                            "</font>" +
                            "<font color='#999999'>，" +
                            " 支付宝帐号必须是手机号码或邮箱" +
                            "</font>";
                    break;
                case 5:
                    tip = "<font color='#999999'>" +
                            "每个游戏盒帐号仅能设置" +
                            "</font>" +
                            "<font color='#ff8800'>唯一" +
                            name +
                            "</font>" +
                            "<font color='#999999'>，且</font" +
                            "><font color='#ff8800'>" +
                            "无法修改" +
                            "</font><br/>" +
                            "<font color='#999999'>登录游戏，在个人信息中可以找到多多号</font>";
                    break;
                case 4:
                    tip = "<font color='#999999'>" +
                            "每个游戏盒帐号仅能设置" +
                            "</font>" +
                            "<font color='#ff8800'>唯一" +
                            name +
                            "</font>" +
                            "<font color='#999999'>，且</font" +
                            "><font color='#ff8800'>" +
                            "无法修改" +
                            "</font><br/>" +
                            "<font color='#999999'>米米号就是登录游戏的淘米帐号哦 ~</font>";
                    break;

                default:
                    tip = "<font color='#999999'>" +
                            "每个游戏盒帐号仅能设置" +
                            "</font>" +
                            "<font color='#ff8800'>唯一" +
                            name +
                            "</font>" +
                            "<font color='#999999'>，且</font" +
                            "><font color='#ff8800'>" +
                            "无法修改" +
                            "</font>";
                    break;
            }
        }
        // Html.fromHtml turns the font tags into coloured spans before display.
        bindTipView.setText(Html.fromHtml(tip));
    }

    /**
     * 发送绑定
     */
    private void submitInfo() {
        // Update branch: sends the edited contact together with the stored contract id. The
        // provider is created lazily and reused if confirm is pressed again, with each call
        // replacing its parameters.
        if (isContractUpdate) {
            if (null == contactUpdateProvider) {
                contactUpdateProvider = new HebiContactUpdateProvider();
            }
            contactUpdateProvider.setContactParams(contactInfoModel);
            contactUpdateProvider.setContractId(UserCenterManager.getContractId());
            contactUpdateProvider.loadData(new ILoadPageEventListener() {
                @Override
                public void onBefore() {
                }

                @Override
                public void onSuccess() {
                    // On success, the current trimmed field values overwrite the stored contact,
                    // so the next opening prefills them; the phone has its formatting spaces
                    // removed.
                    String address = areaTextView.getText().toString().trim();
                    String street = addressEdit.getEditableText().toString().trim();
                    String phone = phoneEdit.getEditableText().toString().trim().replaceAll(" ", "");
                    String qq = qqEdit.getEditableText().toString().trim();
                    String consignee = consigneeNameEdit.getEditableText().toString().trim();
                    UserCenterManager.setContractCity(address);
                    UserCenterManager.setContractAddress(street);
                    UserCenterManager.setContractPhone(phone);
                    UserCenterManager.setContractQQ(qq);
                    UserCenterManager.setContractName(consignee);
                    ToastUtils.showToast(getActivity(), R.string.modify_success);
                    // The activity may already be gone when the response arrives; the RESULT_OK
                    // set in initData is what the caller receives.
                    if (getActivity() != null) {
                        getActivity().finish();

                    }
                }

                @Override
                public void onFailure(Throwable error, int statusCode, String content, int errorCode, JSONObject jsonObject) {
                    // Failure leaves the form as it is so the user can retry; the toast text comes
                    // from HttpResultTipUtils.
                    ToastUtils.showToast(getActivity(), HttpResultTipUtils.getFailureTip(getActivity(), error, statusCode, content));
                }
            });
        } else {
            // Bind branch: the set type is given only when the provider is first created, which is
            // enough because infoType never changes for this fragment.
            if (null == exchangeBindProvider) {
                exchangeBindProvider = new HebiExchangeBindProvider();
                exchangeBindProvider.setHebiExchangeSetType(infoType);
            }
            if (infoType == 2) {
                exchangeBindProvider.setContactParams(contactInfoModel);
            } else {
                // The text is sent exactly as typed; only the copy stored on success below is
                // trimmed.
                exchangeBindProvider.setNum(inputEditText.getEditableText().toString());
            }
            exchangeBindProvider.loadData(new ILoadPageEventListener() {
                @Override
                public void onBefore() {
                }

                @Override
                public void onSuccess() {
                    // Each type stores its value through its own UserCenterManager setter. Type 2
                    // also stores the contract id the provider reports, which a later update reads
                    // back through getContractId.
                    switch (infoType) {
                        case 0:
                            UserCenterManager.setHebiBindPhoneNum(inputEditText.getEditableText().toString().trim());
                            break;
                        case 1:
                            UserCenterManager.setHebiBindQQNum(inputEditText.getEditableText().toString().trim());
                            break;
                        case 2:
                            String address = areaTextView.getText().toString().trim();
                            String street = addressEdit.getEditableText().toString().trim();
                            String phone = phoneEdit.getEditableText().toString().trim();
                            String qq = qqEdit.getEditableText().toString().trim();
                            String consignee = consigneeNameEdit.getEditableText().toString().trim();
                            String contractId = exchangeBindProvider.getContractId();

                            UserCenterManager.setContractCity(address);
                            UserCenterManager.setContractName(consignee);
                            UserCenterManager.setContractId(contractId);
                            UserCenterManager.setContractAddress(street);
                            UserCenterManager.setContractPhone(phone);
                            UserCenterManager.setContractQQ(qq);
                            break;
                        case 3:
                            UserCenterManager.setAliPayAccount(inputEditText.getEditableText().toString().trim());
                            break;
                        case 5:
                            UserCenterManager.setHebiBindAoNum(inputEditText.getEditableText().toString().trim());
                            break;
                        case 4:
                            UserCenterManager.setHebiBindMiNum(inputEditText.getEditableText().toString().trim());
                            break;
                        default:
                            break;
                    }
                    // The toast is shown first; then RESULT_OK is set and the screen is closed,
                    // telling the caller the binding succeeded.
                    ToastUtils.showToast(getActivity(), successTips[infoType]);
                    if (getActivity() != null) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getContext().finish();
                    }
                }

                @Override
                public void onFailure(Throwable error, int statusCode, String content, int errorCode, JSONObject jsonObject) {
                    ToastUtils.showToast(getActivity(), HttpResultTipUtils.getFailureTip(getActivity(), error, statusCode, content));
                }
            });
        }
    }

    /**
     * A delete icon clears its field, which fires that field's watcher. The watcher hides the icon
     * and, for single-value types, disables confirm through checkInputMatch.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_input_del:
                inputEditText.setText("");
                break;
            case R.id.ib_reinput_del:
                reinputEditText.setText("");
                break;
            case R.id.ib_del_consignee_name:
                consigneeNameEdit.setText("");
                break;
            case R.id.ib_del_phone:
                phoneEdit.setText("");
                break;
            case R.id.ib_del_qq:
                qqEdit.setText("");
                break;
            case R.id.ll_area_input_layout:
                // The editor is told which title to show and where it was opened from; its result
                // returns through the RxBus tag handled by onAddressSelectFinished.
                Bundle bundle = new Bundle();
                bundle.putInt("intent.extra.goto.fix.userinfo.title", R.string.modify_userinfo_address);
                bundle.putString("intent.extra.userinfo.fix.address.from", getString(R.string.fix_userinfo_address_from_entity_exchange));
                RouteManager.getInstance().openUserModify(getContext(), bundle);
                break;
            case R.id.ib_del_address:
                addressEdit.setText("");
                break;
            case R.id.btn_confirm:
                // Confirm runs a type-specific check; each check shows its own toast on failure
                // and returns without submitting.
                switch (infoType) {
                    case 0:
                        if (checkPhone(inputEditText.getEditableText().toString().trim()))
                            submitInfo();
                        break;
                    case 1:
                        if (checkQQ(inputEditText.getEditableText().toString().trim()))
                            submitInfo();
                        break;
                    case 3:
                        String payBao = inputEditText.getEditableText().toString().trim();
                        boolean isEmail = NumberFormatUtils.checkStrByRegular("[-0-9a-zA-Z.+_]+@[-0-9a-zA-Z.+_]+", payBao);
                        boolean isPhone = NumberFormatUtils.isPhoneNum(payBao);
                        if (!isEmail && !isPhone) {
                            ToastUtils.showToast(getActivity(), "支付宝帐号必须是手机号码或邮箱");
                        } else {
                            submitInfo();
                        }
                        break;
                    case 2:
                        // Fields are copied into contactInfoModel only after every check passes,
                        // with the phone's spaces stripped. An analytics event is then logged
                        // before submitting.
                        if (checkAddressForm()) {
                            String consigneeName = consigneeNameEdit.getEditableText().toString().trim();
                            contactInfoModel.setConsigneeName(consigneeName);
                            String phone = phoneEdit.getEditableText().toString().trim().replaceAll(" ", "");
                            contactInfoModel.setPhone(phone);
                            String area = areaTextView.getText().toString().trim();
                            contactInfoModel.setCity(area);
                            String address = addressEdit.getEditableText().toString().trim();
                            contactInfoModel.setAddress(address);
                            String qq = qqEdit.getEditableText().toString().trim();
                            contactInfoModel.setQQ(qq);
                            UMengEventUtils.onEvent("ad_address_finish");
                            submitInfo();
                        }
                        break;
                    // Types 4, 5 and any others need no extra check here, because confirm is only
                    // enabled once both entries match.
                    default:
                        submitInfo();
                        break;
                }
                break;
        }
    }

    /**
     * 验证第一个输入和第二个输入
     */
    private void checkInputMatch() {
        // Decides the confirm state and mismatch hint for the two-entry types. Confirm is disabled
        // first and re-enabled only when both trimmed entries are non-empty, pass the length rule
        // for the type, and are equal.
        String phone = inputEditText.getText().toString().trim();
        String rePhone = reinputEditText.getText().toString().trim();
        setConfirmEnabled(false);
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(rePhone)) {
            inputDiffView.setVisibility(View.INVISIBLE);
        } else if (infoType == 0 &&
                (phone.length() != 11 || rePhone.length() != 11)
                ) {
            // Type 0 needs 11 characters in both entries before any comparison; until then the
            // hint stays hidden.
            inputDiffView.setVisibility(View.INVISIBLE);
        } else if (infoType == 1 &&
                (phone.length() < 5 || phone.length() > 15 || rePhone.length() < 5 || rePhone.length() > 15)
                ) {
            // Type 1 accepts 5 to 15 characters in each entry.
            inputDiffView.setVisibility(View.INVISIBLE);
        } else if (phone.length() > rePhone.length()) {
            // 第二次输入尚未完成，提示保持不变
        } else if (!phone.equals(rePhone)) {
            // Example: with first 12345 and second 12346, the lengths are equal but the text
            // differs, so the hint shows. With second 1234, the previous branch applies instead
            // because the first entry is longer, and the hint keeps whatever state it had.
            inputDiffView.setVisibility(View.VISIBLE);
        } else {
            setConfirmEnabled(true);
            inputDiffView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Assigned only in the type 2 setup.
     */
    private ViewGroup areaLayout;


    /**
     * Listens to one EditText, identified by type: 0 and 1 are the two single-value entries, and 2
     * to 5 are the contact name, phone, address and qqEdit fields. It formats the phone field,
     * toggles the matching delete icon and recomputes the confirm state after each change.
     */
    private class InputTextWatcher implements TextWatcher {

        int type;

        private InputTextWatcher(int type) {
            this.type = type;
        }


        /**
         * Type numbers map to the same fields as in the constructor; any other number does
         * nothing.
         */
        private void setDelVisibility(int type, int visibility) {
            switch (type) {
                case 0:
                    inputDelView.setVisibility(visibility);
                    break;
                case 1:
                    reinputDelView.setVisibility(visibility);
                    break;
                case 2:
                    consigneeDelView.setVisibility(visibility);
                    break;
                case 3:
                    phoneDelView.setVisibility(visibility);
                    break;
                case 4:
                    addressDelView.setVisibility(visibility);
                    break;
                case 5:
                    qqDelView.setVisibility(visibility);
                    break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 手机号按 3-4-4 插入空格
            if (type == 3) {
                // Only the phone watcher formats. The loop drops spaces except at indexes 3 and 8.
                // After appending a character, it inserts a space before it whenever the result
                // reaches length 4 or 9 without a space there.
                if (s == null || s.length() == 0) return;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                        continue;
                    } else {
                        sb.append(s.charAt(i));
                        if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
                // Example: typing the fourth digit of 1381 gives start 3 and before 0. The rebuilt
                // text is 138 1; charAt(3) is a space and nothing was removed, so the cursor moves
                // to 5, the end. setText fires this watcher again, but the rebuilt string now
                // equals the input, so the re-entry stops there.
                if (!sb.toString().equals(s.toString())) {
                    // The cursor starts one past the edit point. It shifts by one where a space
                    // was inserted or removed at that point, or where a single character was
                    // deleted.
                    int index = start + 1;
                    if (sb.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }

                    phoneEdit.setText(sb.toString());
                    phoneEdit.setSelection(index);
                }

            }
        }

        /**
         * For single-value types, every change, including clearing, recomputes the match. In the
         * contact form, confirm follows only the field just edited: it is enabled when that field
         * differs from its stored value, and other fields are not considered.
         */
        @Override
        public void afterTextChanged(Editable s) {
            // 改变确认按钮的状态
            if (infoType != 2) {
                checkInputMatch();
            }

            if (!TextUtils.isEmpty(s)) {
                setDelVisibility(type, View.VISIBLE);
                if (infoType == 2) {
                    if (type != 4) {
                        setConfirmEnabled(checkChanged(s.toString(), type));
                    } else {
                        // Address comparisons use the area text plus the street, matching how
                        // checkChanged type 4 joins contractCity and contractAddress; for example,
                        // area A and street B compare as AB.
                        String address = !TextUtils.isEmpty(areaTextView.getText()) ? areaTextView.getText().toString().trim() : "";
                        setConfirmEnabled(checkChanged((address + s.toString()).trim(), type));
                    }
                }
            } else {
                // An empty field hides its icon but leaves confirm unchanged in the contact form.
                setDelVisibility(type, View.INVISIBLE);
            }
        }
    }

    /**
     * 设置confirm按键是否可用
     */
    private void setConfirmEnabled(boolean enabled) {
        // The background resource is swapped together with the enabled flag, so the button looks
        // green only when it accepts taps.
        if (enabled) {
            confirmButton.setBackgroundResource(R.drawable.m4399_xml_selector_green_btn_round_corner_background);
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setBackgroundResource(R.drawable.m4399_xml_selector_btn_gray);
            confirmButton.setEnabled(false);
        }
    }

    /**
     * Checks the contact fields in the order name, phone, area, street, qqEdit, stopping at the
     * first failure with one toast; it returns true only when every check passes.
     */
    private boolean checkAddressForm() {
        boolean isCorrect = false;
        String consigneeName = consigneeNameEdit.getEditableText().toString().trim();
        if (TextUtils.isEmpty(consigneeName)) {
            ToastUtils.showToast(getActivity(), getString(R.string.hebi_exchange_setting_empty_error, getString(R.string.mycenter_hebi_exchange_setting_consignee_name)));
        } else if (consigneeName.length() < 2 || !NumberFormatUtils.checkStrByRegular("[a-zA-Z\\u4e00-\\u9fa5]*", consigneeName)) {
            // The name needs at least 2 characters and must pass a pattern of Latin letters and
            // CJK ideographs in the range 4e00 to 9fa5.
            ToastUtils.showToast(getActivity(), R.string.hebi_exchange_setting_consignee_name_error);
        } else {
            // Spaces inserted by the phone formatter are removed before checkPhone, so 138 1234
            // 5678 is checked as 13812345678.
            String phone = phoneEdit.getEditableText().toString().trim().replaceAll(" ", "");
            if (checkPhone(phone)) {
                String address = areaTextView.getText().toString().trim();
                if (TextUtils.isEmpty(address)) {
                    ToastUtils.showToast(getActivity(), R.string.hebi_exchange_setting_area_error);
                } else {
                    String street = addressEdit.getEditableText().toString().trim();
                    if (TextUtils.isEmpty(street)) {
                        ToastUtils.showToast(getActivity(), getString(R.string.hebi_exchange_setting_empty_error, getString(R.string.hebi_exchange_setting_address)));
                    } else if (street.length() < 5 || street.length() > 60) {
                        // The street needs 5 to 60 characters after trimming.
                        ToastUtils.showToast(getActivity(), R.string.hebi_exchange_setting_address_error);
                    } else {
                        String qq = qqEdit.getEditableText().toString().trim();

                        // The qqEdit value is optional: an empty value passes, and otherwise
                        // checkQQ applies.
                        isCorrect = TextUtils.isEmpty(qq) || checkQQ(qq);
                    }
                }

            }

        }
        return isCorrect;
    }

    /**
     * Rejects empty values and values shorter than 5 characters; any other value passes.
     */
    private boolean checkQQ(String qq) {
        boolean isCorrect = false;
        if (TextUtils.isEmpty(qq)) {
            ToastUtils.showToast(getActivity(), getString(R.string.hebi_exchange_setting_empty_error, getString(R.string.hebi_exchange_setting_qq)));
        } else if (qq.length() < 5) {
            ToastUtils.showToast(getActivity(), R.string.hebi_exchange_setting_qq_error);
        } else {
            isCorrect = true;
        }
        return isCorrect;
    }

    /**
     * The format rule comes from NumberFormatUtils.isPhoneNum; this method adds the empty case and
     * shows a separate toast for each failure.
     */
    private boolean checkPhone(String phone) {
        boolean isCorrect = false;
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(getActivity(), getString(R.string.hebi_exchange_setting_empty_error, getString(R.string.hebi_exchange_setting_phone)));
        } else if (!NumberFormatUtils.isPhoneNum(phone)) {
            ToastUtils.showToast(getActivity(), R.string.hebi_exchange_setting_phonoe_error);
        } else {
            isCorrect = true;
        }

        return isCorrect;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Every view registered for focus is an EditText, so the cast holds; the id picks the
        // matching delete icon.
        String string = ((EditText) view).getEditableText().toString();
        switch (view.getId()) {
            case R.id.et_input:
                toggleDelVisibility(inputDelView, string, hasFocus);
                break;
            case R.id.et_reinput:
                toggleDelVisibility(reinputDelView, string, hasFocus);
                break;
            case R.id.et_consignee_name:
                toggleDelVisibility(consigneeDelView, string, hasFocus);
                break;
            case R.id.et_phone:
                toggleDelVisibility(phoneDelView, string, hasFocus);
                break;
            case R.id.et_address:
                toggleDelVisibility(addressDelView, string, hasFocus);
                break;
            case R.id.et_qq:
                toggleDelVisibility(qqDelView, string, hasFocus);
                break;
            default:
                break;
        }
    }

    private void toggleDelVisibility(View view, String string, boolean hasFocus) {
        // The icon shows only while its field has focus and text, so leaving a field hides it.
        if ((hasFocus && !TextUtils.isEmpty(string))) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Subscribe(
            tags = {
                    @Tag("tag_user_address_modify")
            }
    )
    @Keep
    public void onAddressSelectFinished(String address) {
        if (areaTextView != null) {
            areaTextView.setText(address);
            String fullAddress = (address + (TextUtils.isEmpty(addressEdit.getText()) ? "" : addressEdit.getText().toString())).trim();
            setConfirmEnabled(checkChanged(fullAddress, 4));

        }
    }


    /**
     * Maps a watcher type to its stored value and reports whether newString differs; types 0 and
     * 1, and any others, return false.
     */
    private boolean checkChanged(String newString, int type) {
        boolean isChanged = false;
        switch (type) {
            case 2:
                isChanged = isChanged(contractName, newString);
                break;
            case 3:
                isChanged = isChanged(contractPhone, newString);
                break;
            case 4:
                // Example: stored city X and address Y compare as XY against the area-plus-street
                // text.
                isChanged = isChanged((contractCity + contractAddress).trim(), newString);
                break;
            case 5:
                isChanged = isChanged(contractQQ, newString);
                break;
        }
        return isChanged;
    }

    /**
     * An empty stored value counts as changed, so a first-time entry enables confirm as soon as a
     * field has text. For example, stored abc against abc gives false, and against abcd gives
     * true.
     */
    private boolean isChanged(String oldString, String newString) {
        return TextUtils.isEmpty(oldString) || !oldString.equals(newString);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so the bus no longer holds this fragment.
        RxBus.get().unregister(this);
    }
}
