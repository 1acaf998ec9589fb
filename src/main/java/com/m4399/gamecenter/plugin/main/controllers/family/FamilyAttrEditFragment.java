/*
 * Edits either a family name or a family slogan; the FamilyAttrEditParams in the arguments chooses
 * which, through its title resource. Input length is measured with
 * NumberFormatUtils.getStringByteNum against a budget of twice the params' input limit. The text
 * watcher cuts excess text, updates the counter and, in name mode, asks FamilyNameCheckProvider
 * whether the name is taken, which enables or disables the confirm menu item. Confirming first
 * sends a changed, non-empty text to ClanCheckProvider. finishWithResult then posts the text on
 * the name or slogan RxBus tag and closes the activity.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.family.ClanCheckProvider;
import com.m4399.gamecenter.plugin.main.family.FamilyNameCheckProvider;
import com.m4399.gamecenter.plugin.main.manager.family.FamilyAttrEditParams;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 家族公会名称/宣言编辑界面
 */
public class FamilyAttrEditFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener {

    private TextView limitNumText, checkText;
    private EditText inputEdit;
    /**
     * Carries the title, hint, default text, input limit and word level; a title of
     * family_name_edit means name mode.
     */
    private FamilyAttrEditParams editType;
    private ClanCheckProvider wordCheckRequest;
    private FamilyNameCheckProvider nameCheckRequest;

    @Override
    protected void initData(Bundle bundle) {
        editType = bundle.getParcelable("intent.extra.family.attr.edit.type");
    }


    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(editType == null ? "" : getString(editType.getTitleResId()));
        getToolBar().setOnMenuItemClickListener(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_family_attr_edit;
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_family_attr_edit;
    }

    @Override
    protected void initView(ViewGroup viewGroup, Bundle savedInstanceState) {
        limitNumText = mainView.findViewById(R.id.family_info_input_num_limit);
        inputEdit = mainView.findViewById(R.id.family_info_input_edit);
        checkText = mainView.findViewById(R.id.family_info_check);

        // Name mode gets a single-line field with the availability text shown. Slogan mode gets a
        // 200dp tall field with text starting at the top.
        if (R.string.family_name_edit == editType.getTitleResId()) {
            inputEdit.setSingleLine();
            checkText.setVisibility(View.VISIBLE);
        } else {
            inputEdit.setGravity(Gravity.TOP);
            inputEdit.getLayoutParams().height = DensityUtils.dip2px(getActivity(), 200);
        }

        if (!TextUtils.isEmpty(editType.getDefaultContent())) {
            inputEdit.setText(editType.getDefaultContent());
            inputEdit.setSelection(editType.getDefaultContent().length());
            // The counter shows half the byte count, rounded down, except one below the full
            // budget, which rounds up. Example: a limit of 10 gives a budget of 20; a count of 19
            // shows 10/10 and 17 shows 8/10.
            if (NumberFormatUtils.getStringByteNum(editType.getDefaultContent()) == editType.getInputNumLimit() * 2 -1)
                updateLimitText((NumberFormatUtils.getStringByteNum(editType.getDefaultContent()) + 1 ) /2);
            else
                updateLimitText(NumberFormatUtils.getStringByteNum(editType.getDefaultContent()) /2);
        } else {
            updateLimitText(0);
        }

        inputEdit.setHint(editType.getInputHintResId());
        inputEdit.addTextChangedListener(inputWatcher);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.family_attr_edit:
                submit();
                break;
        }
        return false;
    }

    private void setConfirmEnabled(boolean enable) {
        // Assumes the confirm action is the menu's first item.
        getToolBar().getMenu().getItem(0).setEnabled(enable);
    }

    private TextWatcher inputWatcher = new TextWatcher() {
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = inputEdit.getSelectionStart();
            selectionEnd = inputEdit.getSelectionEnd();
            // Measured on the trimmed text, so leading and trailing spaces do not count toward the
            // limit.
            String temp = s.toString().trim();
            int length = NumberFormatUtils.getStringByteNum(temp);
            int charNumLimitLength = editType.getInputNumLimit() * 2;
            int overResultLength = length - charNumLimitLength;
            if (overResultLength > 0) {
                // The excess, in budget units, is turned into a number of characters to cut,
                // rounding up. Example: a limit of 10 and 23 units gives an excess of 3, so 2
                // characters are cut from before the cursor; with the cursor at 12 that deletes
                // positions 10 to 12.
                int overCharNum = overResultLength % 2 ==0 ? overResultLength /2 : overResultLength /2 +1;
                int resultSelect = selectionStart - overCharNum;
                int editLength = s.length();
                // The start of the cut is capped at the text length.
                s.delete(resultSelect <= editLength ? resultSelect : editLength, selectionEnd);
                // setText with the shortened text runs this watcher again, and the cursor moves to
                // the end of the trimmed text.
                inputEdit.setText(s);
                temp = s.toString().trim();
                inputEdit.setSelection(temp.length());
            }
            if (NumberFormatUtils.getStringByteNum(temp) == editType.getInputNumLimit() * 2 -1)
                updateLimitText((NumberFormatUtils.getStringByteNum(temp) + 1 ) /2);
            else
                updateLimitText(NumberFormatUtils.getStringByteNum(temp) /2);
            // Only name mode is checked against the server. An emptied name disables confirm at
            // once, without a request.
            if (R.string.family_name_edit == editType.getTitleResId()) {
                if (temp.length() > 0)
                    checkName(temp);
                else
                    refreshConfirmState(false);
            }
        }
    };

    private void updateLimitText(int currLength) {
        limitNumText.setText(currLength + "/" + editType.getInputNumLimit());
    }

    private void checkName(String name) {
        if (nameCheckRequest == null)
            nameCheckRequest = new FamilyNameCheckProvider();
        nameCheckRequest.setName(name);
        // A failed check leaves the confirm state and the check text as they were.
        nameCheckRequest.loadData(new ILoadPageEventListener() {
            @Override
            public void onSuccess() {
                refreshConfirmState(!nameCheckRequest.getIsExist());
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String content, int shouType, JSONObject errorBody) {

            }

            @Override
            public void onBefore() {

            }
        });
    }

    private void refreshConfirmState(boolean result) {
        // A positive result is ignored once the field is empty, so a reply that arrives after the
        // user clears the name cannot re-enable confirm. A negative result always applies.
        if (!result || inputEdit.getText().toString().trim().length() != 0) {
            showCheckResult(result);
            setConfirmEnabled(result);
        }
    }

    private void showCheckResult(boolean result) {
        // Three outcomes: available, empty field, or name taken. Available is shown in green, the
        // other two in red.
        checkText.setText(result ? R.string.family_name_check_result_success : TextUtils.isEmpty(inputEdit.getText().toString().trim())?R.string.family_name_check_result_empty :R.string.family_name_check_result_fail);
        checkText.setTextColor(result ? getResources().getColor(R.color.lv_60a10d) : getResources().getColor(R.color.hong_ff4444));
    }

    private void submit() {
        final String text = inputEdit.getText().toString().trim();

        // An empty or unchanged text skips the word check and finishes at once.
        if (TextUtils.isEmpty(text) || text.equals(editType.getDefaultContent()))
            finishWithResult(text);
        else {
            if (wordCheckRequest == null)
                wordCheckRequest = new ClanCheckProvider();
            wordCheckRequest.setWord(text);
            // The word level is passed only when the edit params exist.
            if (editType != null)
                wordCheckRequest.setLevel(editType.getWordLevel());
            wordCheckRequest.loadData(new ILoadPageEventListener() {
                @Override
                public void onSuccess() {
                    finishWithResult(text);
                }

                @Override
                public void onFailure(Throwable e, int statusCode, String content, int shouType, JSONObject errorBody) {
                    // The screen stays open after a failed check, so the user can edit and confirm
                    // again.
                    ToastUtils.showToast(getActivity(), HttpResultTipUtils.getFailureTip(getActivity(), e, statusCode, content));
                }

                @Override
                public void onBefore() {

                }
            });
        }
    }

    private void finishWithResult(String result) {
        if (getActivity() != null) {
            // Without params there is no tag to post, so the screen only closes.
            if (editType == null)
                getActivity().finish();
            else {
                if (R.string.family_name_edit == editType.getTitleResId()) {
                    RxBus.get().post("tag.family.name.edit.success", result);
                } else {
                    // An empty slogan is posted as the slogan hint text instead.
                    String temp = TextUtils.isEmpty(result) ? getString(R.string.family_slogan_input_hint) : result;
                    RxBus.get().post("tag.family.slogan.edit.success", temp);
                }

                getActivity().finish();
            }
        }
    }
}
