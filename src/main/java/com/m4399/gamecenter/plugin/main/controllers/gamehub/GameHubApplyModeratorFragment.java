/*
 * Lets the user apply to moderate a game hub forum: four text fields gate the submit button, and
 * submitting sends them with the forum id through ModeratorApplyProvider. On success it shows a
 * toast and closes the host activity. A failure with status 797 instead opens a nickname dialog,
 * whose entry is routed to the user-info modification flow. The fragment registers on RxBus in
 * onCreate so that its three nick handlers can show and dismiss a loading dialog and, on failure,
 * show the nickname dialog again. Views are bound in initView and set to null in onDestroy, so
 * callbacks that arrive later see null views.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.m4399.dialog.EditTextDialog;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.providers.gamehub.ModeratorApplyProvider;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import org.json.JSONObject;

/**
 * Serves as the one TextWatcher for all four inputs and as the submit button's click listener,
 * which is attached only while every field has text.
 */
public class GameHubApplyModeratorFragment extends BaseFragment implements TextWatcher,View.OnClickListener {

    /**
     * Created anew by onNickModifyBefore each time it runs; the success and fail handlers dismiss
     * it only while it is still showing.
     */
    private CommonLoadingDialog loadingDialog;
    private EditText onlineDurationEdit;
    private EditText ageEdit;
    private EditText qqEdit;
    private EditText reasonEdit;
    private Button submitButton;
    private int forumId;

    /**
     *  昵称弹窗
     */
    EditTextDialog nickDialog;

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle(R.string.apply_moderator);
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // Forum the application is for, read from the fragment arguments; it stays 0 if the key is
        // absent.
        forumId = bundle.getInt("intent.extra.gamehub.forums.id", 0);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_gamehub_apply_moderator;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        onlineDurationEdit = (EditText) mainView.findViewById(R.id.applyModeratorOnLineDuration);
        ageEdit = (EditText) mainView.findViewById(R.id.applyModeratorAge);
        qqEdit = (EditText) mainView.findViewById(R.id.applyModeratorQQ);
        reasonEdit = (EditText) mainView.findViewById(R.id.applyModeratorReason);
        submitButton = (Button) mainView.findViewById(R.id.applyModeratorSubmit);
        ageEdit.addTextChangedListener(this);
        qqEdit.addTextChangedListener(this);
        reasonEdit.addTextChangedListener(this);
        onlineDurationEdit.addTextChangedListener(this);
        // The button starts disabled, with no click listener and an orange background, until
        // onTextChanged sees all four fields filled.
        submitButton.setOnClickListener(null);
        submitButton.setBackgroundResource(R.color.cheng_eda200);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed for the @Subscribe nick handlers below to receive events;
        // onDestroy undoes it.
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        // The views are dropped here, which is why onFailure checks submitButton for null before
        // making it clickable again.
        onlineDurationEdit = null;
        ageEdit = null;
        qqEdit = null;
        reasonEdit = null;
        submitButton = null;
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Re-checked on every keystroke in any of the four fields. For example, with age, QQ and
        // reason filled but online duration empty, the listener is removed and the button turns
        // orange again.
        if(ageEdit.getText().length()>0
                &&qqEdit.getText().length()>0
                &&reasonEdit.getText().length()>0
                &&onlineDurationEdit.length()>0){
            submitButton.setOnClickListener(this);
            submitButton.setBackgroundResource(R.drawable.m4399_xml_selector_btn_green);
        }else{
            submitButton.setOnClickListener(null);
            submitButton.setBackgroundResource(R.color.cheng_eda200);
        }
        // Caps the reason at 500 characters: a toast names the limit, and text from index 500 up
        // to the length of the changed text is deleted.
        if(reasonEdit!=null&&reasonEdit.getText().length()>500){
            ToastUtils.showToast(getContext(),getString(R.string.edit_maxlength,500));
            reasonEdit.getText().delete(500,s.length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        if(v == submitButton){
            submitApply();
        }
    }

    /**
     * Sends the fields exactly as typed, with no trimming; the only check is the non-emptiness
     * that the button state enforces.
     */
    private void submitApply(){
        String onlineDuration = onlineDurationEdit.getText().toString();
        String age = ageEdit.getText().toString();
        String qq = qqEdit.getText().toString();
        String reason = reasonEdit.getText().toString();
        ModeratorApplyProvider moderatorProvider = new ModeratorApplyProvider();
        moderatorProvider.setForumId(forumId);
        moderatorProvider.setOnlineDuration(onlineDuration);
        moderatorProvider.setAge(age);
        moderatorProvider.setQQ(qq);
        moderatorProvider.setApplyReason(reason);
        moderatorProvider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                // Blocks repeated taps while the request is running; onFailure makes the button
                // clickable again, while success closes the screen instead.
                submitButton.setClickable(false);
            }

            @Override
            public void onSuccess() {
                // The fragment may already be detached when the response arrives; finish() then
                // closes the hosting activity.
                if (getContext() == null) return;
                ToastUtils.showToast(getContext(), getString(R.string.apply_moderator_success));
                getContext().finish();
            }


            @Override
            public void onFailure(Throwable error, int statusCode, String content, int headerCode, JSONObject responseString) {
                if (submitButton != null) {
                    submitButton.setClickable(true);
                }
                // With no exception, the server answered with an error. An empty message falls
                // back to the network-error string, and status 797 opens the nickname dialog
                // instead of a toast.
                if (error == null) {
                    if (TextUtils.isEmpty(content)) {
                        content = getString(R.string.network_error);
                    }
                    if(statusCode != 797){//未填写昵称
                        ToastUtils.showToast(getContext(), content);
                    }
                    else {
                        showNickDialog();
                    }

                } else {
                    ToastUtils.showToast(getContext(), content);
                }
            }
        });
    }

    /**
     * （昵称）弹窗部分
     */
    private void showNickDialog() {
        // A new dialog is built on every 797 failure and replaces the previous one in nickDialog,
        // which onNickModifyFail later shows again; input is limited to 20 characters.
        nickDialog = new EditTextDialog(getActivity());
        nickDialog.setEditTextMaxLength(20);
        nickDialog.showContent(getString(R.string.gamehub_add_nickunset_dialog_title), getString(R.string.gamehub_add_nickunset_dialog_edit_hint));
        nickDialog.setClickListener(new EditTextDialog.EditTextClickAdapter() {
            @Override
            public void onRightBtnClick(String editText) {
                // An empty nickname only shows a toast and is not submitted.
                if (TextUtils.isEmpty(editText)) {
                    ToastUtils.showToast(getContext(), getString(R.string.alert_null_nickname));
                } else {
                    modifyNick(editText);

                }
            }
        });
    }

    private void modifyNick(String nickname) {

        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.showToast(getContext(), getContext().getString(R.string.alert_null_nickname));
        } else {

            // The bundle carries modify type "1" and the new nickname to
            // RouteManager.modifyUserInfo. No result comes back here; the handlers below react to
            // the nick-modify RxBus tags instead.
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.user.info.modify.type", "1");

            bundle.putString("intent.extra.user.nick", nickname);
            RouteManager.getInstance().modifyUserInfo(getActivity(), bundle);
        }
    }



    //-------------------------------------- 起昵称 start -------------------------------------------

    //开始起昵称
    @Subscribe(tags = {
            @Tag("tag.user.nick.modify.error")
    })
    @Keep
    public void onNickModifyBefore(String tag){
        // Runs on the tag named above and is skipped when detached; each call creates a fresh
        // loading dialog and replaces any earlier reference.
        if (getContext()==null) return;
        loadingDialog = new CommonLoadingDialog(getContext());
        loadingDialog.show(getResources().getString(R.string.loading_fixusernick));
    }

    //起昵称成功
    @Subscribe(tags = { @Tag("tag.user.nick.modify.success") })
    @Keep
    public void onNickModifySuccess(String tag){
        // Dismisses the dialog and shows a toast only if the activity is still alive and the
        // dialog is showing. The nickname is stored in either case, taken from the event payload.
        if(getContext()!=null && !getContext().isFinishing() && loadingDialog!=null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
            ToastUtils.showToast(getContext(), getContext().getString(R.string.loading_fixinfo_success));
        }
        UserCenterManager.setNick(tag);
    }

    //起昵称失败
    @Subscribe(tags = {
            @Tag("tag.user.nick.modify.fail")
    })
    @Keep
    public void onNickModifyFail(String tag){
        if (getContext()!=null && !getContext().isFinishing() && loadingDialog!=null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        // Shows the nickname dialog again so the user can retry. nickDialog is assigned only in
        // showNickDialog.
        if (nickDialog != null) {
            nickDialog.showContent(getString(R.string.gamehub_add_nickunset_dialog_title), getString(R.string.gamehub_add_nickunset_dialog_edit_hint));
        }
    }
    //-------------------------------------- 起昵称 end ---------------------------------------------

}
