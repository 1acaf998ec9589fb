/*
 * Lets the user write a reason of up to 45 characters and send a request to join the family whose
 * id comes in the fragment arguments. The text watcher keeps a live counter and cuts input past 45
 * characters. The apply button calls submitApply, which sends the reason through ClanApplyProvider
 * with a loading dialog shown during the request. On success it closes the screen, posts the
 * family id on the RxBus tag for a successful apply and asks TaskManager to check the join_clan
 * task.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.family.ClanApplyProvider;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import org.json.JSONObject;

/**
 * 家族申请填写理由界面
 */

public class FamilyApplyFragment extends BaseFragment implements View.OnClickListener {
    private EditText reasonEdit;
    private TextView wordNumText;
    private ClanApplyProvider applyRequest;
    /**
     * Read from the arguments; 0 when the key is absent.
     */
    private int familyId;
    private CommonLoadingDialog loadingDialog;

    @Override
    protected void initData(Bundle bundle) {
        familyId = bundle.getInt("intent.extra.family.id", 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The provider is bound to whatever familyId holds at this point, so the id stays the same
        // for all later submissions.
        applyRequest = new ClanApplyProvider(familyId);
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.family_apply);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_family_apply;
    }

    @Override
    protected void initView(ViewGroup viewGroup, Bundle savedInstanceState) {
        reasonEdit = mainView.findViewById(R.id.family_apply_edit);
        reasonEdit.addTextChangedListener(textWatcher);
        wordNumText = mainView.findViewById(R.id.family_apply_word_num);
        mainView.findViewById(R.id.family_apply_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.family_apply_btn:
                submitApply();
                break;
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        private int selectionStart;
        private int selectionEnd;
        private CharSequence text;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Kept so afterTextChanged can read the length of the full current text.
            this.text = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = reasonEdit.getSelectionStart();
            selectionEnd = reasonEdit.getSelectionEnd();
            wordNumText.setText(text.length() + "/45");
            if (text.length() > 45) {
                ToastUtils.showToast(getContext(), R.string.family_apply_reason_exceed_limit);
                // Removes the character just before the cursor through to the selection end.
                // Example: typing a 46th character at the end puts the cursor at 46, so delete(45,
                // 46) drops it and leaves 45 characters. The Editable change runs this watcher
                // again, which updates the counter to 45/45.
                s.delete(selectionStart - 1, selectionEnd);
                reasonEdit.setSelection(45);
            }
        }
    };

    private void submitApply() {
        UMengEventUtils.onEvent("app_family_detail_apply_reason");
        String content = reasonEdit.getText().toString().trim();
        // The confirm event is logged only for a non-empty reason, but the request is sent either
        // way, with empty content if nothing was typed.
        if (!TextUtils.isEmpty(content)) {
            UMengEventUtils.onEvent("app_family_detail_apply_confirm");
        }
        applyRequest.setContent(content);
        applyRequest.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                // The dialog is created once and reused on later submissions.
                if (loadingDialog == null) {
                    loadingDialog = new CommonLoadingDialog(getContext());
                }
                loadingDialog.show(R.string.loading_apply);
            }

            @Override
            public void onSuccess() {
                if (getActivity() != null && loadingDialog != null) {
                    if (!getActivity().isFinishing() && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.showToast(getContext(), R.string.family_btn_state_auditing);
                    getContext().finish();
                    // The family id is posted as a string.
                    RxBus.get().post("tag.family.apply.success", "" + familyId);
                    TaskManager.getInstance().checkTask("join_clan");
                }
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String content, int shouType, JSONObject errorBody) {
                if (getActivity() != null) {
                    if (!getActivity().isFinishing() && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.showToast(getContext(), content);
                }
            }
        });
    }

}
