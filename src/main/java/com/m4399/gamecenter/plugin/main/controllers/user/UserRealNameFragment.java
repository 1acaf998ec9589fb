/*
 * Lets the user edit their real name: the field is prefilled from UserCenterManager, a TextWatcher
 * cuts input back once it passes twelve bytes and updates the clear button and the n/6 counter,
 * and any toolbar menu item submits. confirmClick validates the text and sends it through a lazily
 * made InfoModifyProvider, showing a loading dialog meanwhile; on success it stores the name
 * locally and closes the activity.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.account.InfoModifyProvider;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.util.TextSelectionUtils;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.support.controllers.BaseActivity;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import org.json.JSONObject;

/**
 * 用户真实姓名设置
 *
 */
public class UserRealNameFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener, View.OnClickListener {

    private EditText realNameEdit;
    private ImageView clearButton;
    private TextView numLimitView;
    private CommonLoadingDialog loadingDialog;
    private InfoModifyProvider realNameModel;

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.register_verify_user_name);
        getToolBar().setOnMenuItemClickListener(this);
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_family_attr_edit;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_user_real_name;
    }

    @Override
    protected void initView(ViewGroup rootView, Bundle savedInstanceState) {
        realNameEdit = (EditText) mainView.findViewById(R.id.user_real_name_edit);
        clearButton = (ImageView) mainView.findViewById(R.id.user_real_name_delet);
        numLimitView = (TextView) mainView.findViewById(R.id.user_real_input_num_limit);

        // Attached before setText below, so the prefill runs through the same watcher, which can
        // cut an overlong stored name and sets the button and counter.
        realNameEdit.addTextChangedListener(realNameWatcher);
        String realName = TextUtils.isEmpty(UserCenterManager.getRealName()) ? "" : UserCenterManager.getRealName();
        realNameEdit.setText(realName);
        TextSelectionUtils.setSelectionEndPosition(realNameEdit);

        clearButton.setOnClickListener(this);

        int realShow = TextUtils.isEmpty(UserCenterManager.getRealName()) ? View.GONE : View.VISIBLE;
        clearButton.setVisibility(realShow);
        if (!TextUtils.isEmpty(UserCenterManager.getRealName())) {
            // A byte count of 11 is rounded up, (11+1)/2 = 6; other counts are halved and rounded
            // down, so 10 shows 5 and 9 shows 4.
            if (NumberFormatUtils.getStringByteNum(UserCenterManager.getRealName()) == 11) {
                updateNumLimit((NumberFormatUtils.getStringByteNum(UserCenterManager.getRealName()) + 1) / 2);
            } else {
                updateNumLimit(NumberFormatUtils.getStringByteNum(UserCenterManager.getRealName()) / 2);
            }
        } else {
            updateNumLimit(0);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the clear button is registered with this listener, so any click empties the field;
        // the watcher then hides the button and shows 0/6.
        realNameEdit.setText("");
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true to mark the click handled, whichever menu item fired.
        confirmClick();
        return true;
    }

    public void confirmClick() {
        UMengEventUtils.onEvent("homepage_userdata_realname_revise_confirm");
        final String name = realNameEdit.getText().toString();
        // Emptiness is tested on the untrimmed text, so a name of only spaces passes here and goes
        // on to the pattern check.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(getActivity(), R.string.user_real_name_can_not_empty);
            return;
        }
        if (!TextUtils.isEmpty(name) && !isValidName(name)) {
            ToastUtils.showToast(getActivity(), R.string.only_supply_chinese_and_englis);
            return;
        }

        if (realNameModel == null) {
            realNameModel = new InfoModifyProvider();
        }
        realNameModel.setUserName(name);
        realNameModel.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                // The dialog is created only when none is held and is dropped again in both result
                // callbacks, so each request gets a fresh one.
                if (loadingDialog == null) {
                    loadingDialog = new CommonLoadingDialog((getActivity()));
                }
                loadingDialog.show(getString(R.string.real_name_setting));
            }

            @Override
            public void onSuccess() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                ToastUtils.showToast(getActivity(), R.string.set_real_name_success);
                /*保存成功后更新本地的用户实名信息*/
                UserCenterManager.setRealName(name);
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String errorMessage, int code, JSONObject jsonResult) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                ToastUtils.showToast(getActivity(), HttpResultTipUtils.getFailureTip(getActivity(), e, errorCode, errorMessage));
            }
        });


    }

    private void updateNumLimit(int num) {
        numLimitView.setText(num + "/6");
    }

    private boolean isValidName(String name) {
        // Accepts only ASCII letters and characters from U+4E00 to U+9FA5; the star also matches
        // an empty string, which confirmClick rejects first.
        String match = "[a-zA-Z\\u4e00-\\u9fa5]*";
        return NumberFormatUtils.checkStrByRegular(match, name);
    }

    @Override
    public void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(getActivity(), realNameEdit);
    }

    TextWatcher realNameWatcher = new TextWatcher() {
        // Caret range read at the start of afterTextChanged and used as the cut point for excess
        // text.
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            //edittext的真实姓名字数最大长度开放到6个字,会员中心的真实姓名为12个字节,英文和数字为半角文字占1字节，中文为互角字符占2字节
            selectionStart = realNameEdit.getSelectionStart();
            selectionEnd = realNameEdit.getSelectionEnd();
            String value = s.toString().trim();
            // Bytes beyond the 12-byte limit, measured on the trimmed text.
            int len = NumberFormatUtils.getStringByteNum(value) - 12;
            if (len > 0) {
                //英文和汉字混合输入时，会出现中文占据两个字节的情况，此时需要做特殊处理
                int rest = len % 2 == 0 ? len / 2 : len / 2 + 1;
                // The cut runs from rest characters before the caret to the selection end,
                // removing the newest input around the caret; num is capped at the text length.
                int num = selectionStart - rest;
                int count = s.length();
                if (num > count) {
                    num = count;
                }
                s.delete(num, selectionEnd);
                // Calling setText here fires this watcher again on the shortened text before the
                // caret is moved to the end of the trimmed value.
                realNameEdit.setText(s);
                value = s.toString().trim();
                realNameEdit.setSelection(value.length());
            }

            // Same rounding as in initView: 11 and 12 bytes both show 6, 10 shows 5.
            if (NumberFormatUtils.getStringByteNum(value) == 11) {
                updateNumLimit((NumberFormatUtils.getStringByteNum(value) + 1) / 2);
            } else {
                updateNumLimit(NumberFormatUtils.getStringByteNum(value) / 2);
            }
        }
    };
}
