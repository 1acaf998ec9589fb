/*
 * Lets the user edit the family name and pay the rename cost. The name box is prefilled with the
 * current name and capped by a byte count, and the rename button is enabled only for a non-empty
 * name that differs from the stored one. A tap on rename loads the cost data first if the provider
 * is still empty, and pendingRename carries that tap through to onDataSetChanged. confirmRename
 * then compares the user's hebi balance with the cost and either confirms and routes the rename
 * request or offers the wallet. Tagged RxBus events drive the loading dialog, and a success event
 * stores the new name and closes the screen.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.family.FamilyRenameCostProvider;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.family.FamilyChatProfileModel;
import com.m4399.gamecenter.plugin.main.views.family.FamilyRenameDialog;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 家族名的修改
 *
 * 1.点击入口
 * 2.进行修改
 */
public class FamilyRenameFragment extends NetworkFragment implements View.OnClickListener {

    private EditText nameEditText;
    private ImageButton clearButton;
    private Button renameButton;

    /**
     * Created lazily by getPageDataProvider. Its cost model holds both the rename cost and the
     * user's hebi balance, and confirmRename compares the two.
     */
    private FamilyRenameCostProvider dataProvider;
    /**
     * Set when rename is tapped before the cost data has loaded, so that onDataSetChanged goes on
     * into confirmRename once the load ends.
     */
    private boolean pendingRename;
    /**
     * Shown and dismissed only by the RxBus handlers at the end of the class.
     */
    private CommonLoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the cost model's balance in step with user-info changes, so the balance check in
        // confirmRename sees any change made while this screen is open. It assumes dataProvider
        // already exists when an "mHebiNum" change arrives.
        registerSubscriber(UserCenterManager.getInstance().asUserInfoChangeObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        onUserInfoChanged(s);
                    }

                    public void onUserInfoChanged(String fiendName) {
                        if ("mHebiNum".equals(fiendName)) {
                            dataProvider.getCostModel().setMyHebi(UserCenterManager.getHebiNum());
                        }
                    }
                }));
        // Registers the @Subscribe methods below for tagged RxBus events. onDestroy unregisters
        // this same instance, so the pair must stay matched.
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_family_rename;
    }

    @Override
    protected void initView(ViewGroup rootContainer, Bundle savedInstanceState) {
        nameEditText = (EditText) mainView.findViewById(R.id.et_family_name);
        clearButton = (ImageButton) mainView.findViewById(R.id.ibtn_clear_text);
        renameButton  = (Button) mainView.findViewById(R.id.btn_rename);

        // Prefills the stored family name, parsed as HTML so any markup or entities show as plain
        // text. The cursor is placed at the end.
        nameEditText.setText(Html.fromHtml(FamilyChatProfileModel.getInstance().getName()));
        nameEditText.setSelection(nameEditText.getText().length());
        clearButton.setOnClickListener(this);
        nameEditText.addTextChangedListener(textWatcher);
        renameButton.setOnClickListener(this);
        //申明加载框
        loadingDialog = new CommonLoadingDialog(getActivity());
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.str_family_rename);
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        // Builds the provider once and returns the same instance afterwards, so the cost model
        // read elsewhere is the one that gets loaded.
        if (dataProvider == null) {
            dataProvider = new FamilyRenameCostProvider();
        }
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // Runs after each provider load. The button label shows the cost, and a rename that was
        // tapped while the data was missing resumes here.
        int cost = dataProvider.getCostModel().getCost();
        renameButton.setText(getString(R.string.str_family_rename_tip, cost));
        if (pendingRename) {
            confirmRename();
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {

        private int selectionStart, selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear button is shown only while the box holds text.
            clearButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trims input past 12 bytes, as measured by getStringByteNum. Example: text of 15
            // bytes gives overflowNum 3, and rounding the half up gives overFlowLength 2, so the
            // deletion starts two characters before the cursor and runs to the selection end; each
            // removed character counts as two bytes.
            selectionStart = nameEditText.getSelectionStart();
            selectionEnd = nameEditText.getSelectionEnd();
            int overflowNum = NumberFormatUtils.getStringByteNum(s.toString()) - 12;
            if(overflowNum>0){
                int overFlowLength = overflowNum%2 == 0?overflowNum/2:overflowNum/2+1;
                int deleteIndex = selectionStart-overFlowLength;
                int length = s.length();
                // The start index is clamped to the text length. setText then runs this watcher
                // again on the shortened text, and the cursor moves to the end.
                s.delete(deleteIndex<=length?deleteIndex:length,selectionEnd);
                nameEditText.setText(s);
                nameEditText.setSelection(nameEditText.getText().length());
            }
            // Enables the button only when the text differs from the stored name; the empty check
            // below then disables it again for an empty box.
            if(!nameEditText.getText().toString().equals(FamilyChatProfileModel.getInstance().getName())){
                renameButton.setEnabled(true);
                renameButton.setBackgroundResource(R.drawable.m4399_xml_selector_btn_green);
            }else{
                renameButton.setEnabled(false);
                renameButton.setBackgroundResource(R.drawable.m4399_patch9_long_disable_btn);
            }

            if(nameEditText.getText().toString().length() == 0){
                renameButton.setEnabled(false);
                renameButton.setBackgroundResource(R.drawable.m4399_patch9_long_disable_btn);
            }
        }
    };

    @Override
    protected void onAttachLoadingView(boolean isAttach) {

    }

    @Override
    protected void onDataSetEmpty() {

    }


    /**
     * Enough balance opens the rename dialog, which shows the cost, the old name and the new name;
     * its right button checks the network and sends the request. Too little balance opens a
     * message dialog whose right button opens the wallet. Every button logs its choice as a UMeng
     * event.
     */
    private void confirmRename() {
        if (dataProvider.getCostModel().getMyHebi() >= dataProvider.getCostModel().getCost()) {
            FamilyRenameDialog renameDialog = new FamilyRenameDialog(getActivity());
            renameDialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
            renameDialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
                @Override
                public DialogResult onLeftBtnClick() {
                    UMengEventUtils.onEvent("family_edit_name_revise_popout", "取消");
                    return DialogResult.Cancel;
                }

                @Override
                public DialogResult onRightBtnClick() {
                    UMengEventUtils.onEvent("family_edit_name_revise_popout", "立即修改");
                    if(!NetworkStatusManager.checkIsAvalible()){
                        ToastUtils.showToast(getContext(), R.string.network_error);
                    }else {
                        requestRename();
                    }
                    return DialogResult.OK;
                }
            });
            renameDialog.show(dataProvider.getCostModel().getCost(), FamilyChatProfileModel.getInstance().getName(), nameEditText.getText().toString());

        } else {
            MessageDialog dialog = new MessageDialog(getActivity());
            dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
            dialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
                @Override
                public DialogResult onRightBtnClick() {
                    RouteManager.getInstance().openWallet(getActivity(), null);
                    UMengEventUtils.onEvent("family_edit_name_revise_lack_popout", "去赚盒币");
                    return DialogResult.OK;
                }

                @Override
                public DialogResult onLeftBtnClick() {
                    UMengEventUtils.onEvent("family_edit_name_revise_lack_popout", "取消");
                    return DialogResult.Cancel;
                }
            });
            dialog.showDialog(getContext().getString(R.string.mycenter_hebi_exchange_dialog_title),
                    getContext().getString(R.string.mycenter_hebi_exchange_dialog_hebi_not_enough_rename),
                    getContext().getString(R.string.cancel),
                    getContext().getResources().getString(R.string.mycenter_hebi_exchange_dialog_btn_recharge));
        }
    }

    /**
     * Passes the trimmed new name and the user's family id to the router under the
     * intent.extra.family keys. The handlers below listen for the rename tags on RxBus.
     */
    private void requestRename(){
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.family.name", nameEditText.getText().toString().trim());
        bundle.putInt("intent.extra.family.id", UserCenterManager.getFamilyId());
        RouteManager.getInstance().doFamilyRename(getContext(), bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_clear_text:
                nameEditText.setText("");
                break;
            case R.id.btn_rename:
                // With no network only a toast is shown. If the provider has no data yet, the flag
                // defers the confirm step until the reload reaches onDataSetChanged.
                KeyboardUtils.hideKeyboard(getActivity(), nameEditText);
                if(!NetworkStatusManager.checkIsAvalible()){
                    ToastUtils.showToast(getContext(), R.string.network_error);
                }else {
                    if (dataProvider.isEmpty()) {
                        pendingRename = true;
                        onReloadData();
                    } else {
                        confirmRename();
                    }
                }
                break;
        }
    }

    @Subscribe(tags = {@Tag("tag.family.rename.before")})
    @Keep
    public void onFamilyRenameBefore(String tag) {
        if (getActivity() != null) {
            // The loading dialog is shown only while the fragment is attached to an activity.
            loadingDialog.show(R.string.str_family_rename_loading);
        }
    }

    @Subscribe(tags = {@Tag("tag.family.rename.success")})
    @Keep
    public void onFamilyRenameSuccess(String name) {
        // Dismisses the loading dialog only while the activity is alive. It then saves the new
        // name into the shared profile model, so later getName reads return it, and closes the
        // screen.
        if (getActivity() != null && !getActivity().isFinishing() && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        FamilyChatProfileModel.getInstance().setFamilyName(name);
        ToastUtils.showToast(getActivity(), R.string.str_family_rename_success);
        getActivity().finish();
    }

    @Subscribe(tags = {@Tag("tag.family.rename.failure")})
    @Keep
    public void onFamilyRenameFailure(String message) {
        // A failure does nothing but dismiss the loading dialog, so the screen stays open for
        // another try. It is skipped when the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()){
            return;
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
