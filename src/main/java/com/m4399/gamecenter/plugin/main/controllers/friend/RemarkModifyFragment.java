/*
 * Lets the user edit the remark shown for another user. The field is prefilled from RemarkManager
 * for the uid and nick in the arguments, and the confirm menu item sends the trimmed text through
 * RouteManager. The result arrives later as bus events: a start event shows a loading dialog,
 * success closes the screen, and failure only dismisses the dialog so the user can retry. The
 * fragment stays registered on the bus from onCreate to onDestroy.
 */
package com.m4399.gamecenter.plugin.main.controllers.friend;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RemarkModifyFragment extends BaseFragment
        implements Toolbar.OnMenuItemClickListener, View.OnClickListener {

    private EditText remarkEditText;
    private ImageButton clearButton;
    private CommonLoadingDialog loadingDialog;

    private String uid;
    private String nick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_remark_modify;
    }

    @Override
    protected void initData(Bundle bundle) {
        // nick is used only for the prefill lookup, while uid is also sent with the edited remark.
        nick = bundle.getString("intent.extra.user.nick");
        uid = bundle.getString("intent.extra.user.uid");
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_user_info_modify;
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.user_friends_update_remark);
        getToolBar().setOnMenuItemClickListener(this);
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {

        remarkEditText = (EditText) mainView.findViewById(R.id.remark_et);
        clearButton = (ImageButton) mainView.findViewById(R.id.clear_btn);

        String remark = RemarkManager.getRemark(uid, nick);
        remarkEditText.setText(remark);
        // setSelection is skipped for a null or empty remark; otherwise the cursor is placed after
        // the prefilled text.
        if (!TextUtils.isEmpty(remark)) {
            remarkEditText.setSelection(remark.length());
        }

        clearButton.setOnClickListener(this);
        remarkEditText.addTextChangedListener(new ClearButtonWatcher(clearButton));

        // The keyboard is requested 200 ms later; the timer emits off the main thread, so
        // observeOn moves the call to the main thread before it touches the view.
        Observable.timer(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        KeyboardUtils.showKeyboard(remarkEditText, getContext());
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hiding the keyboard on pause keeps it from staying open after the user leaves this
        // screen.
        KeyboardUtils.hideKeyboard(getContext(), remarkEditText);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        RxBus.get().unregister(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the confirm item acts, and the method returns false whether or not the item was
        // handled.
        switch (item.getItemId()) {
            case R.id.m4399_menu_confirm:
                KeyboardUtils.hideKeyboard(getContext(), remarkEditText);

                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.user.uid", uid);
                // The remark is trimmed, so input made only of spaces is sent as an empty string.
                bundle.putString("intent.extra.user.remark", remarkEditText.getText().toString().trim());

                // The dialog and the closing of the screen are driven by the bus events below, not
                // by this call.
                RouteManager.getInstance().modifyRemark(getContext(), bundle);
                break;
        }
        return false;
    }

    @Subscribe(tags = {@Tag("tag.friend.remark.change.before")})
    @Keep
    public void onRemarkModifyBefore(Bundle bundle) {
        // The dialog is created on the first start event and reused for later attempts.
        if (loadingDialog == null) {
            loadingDialog = new CommonLoadingDialog(getContext());
        }
        loadingDialog.show();
    }

    @Subscribe(tags = {@Tag("tag.friend.remark.change.success")})
    @Keep
    public void onRemarkModifySuccess(Bundle bundle) {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        // Success cancels the dialog and then finishes the hosting activity, closing the edit
        // screen.
        getContext().finish();
    }

    @Subscribe(tags = {@Tag("tag.friend.remark.change.fail")})
    @Keep
    public void onRemarkModifyFail(Bundle bundle) {
        // Failure leaves the screen and the typed text in place, so confirm can be pressed again.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_btn:
                // Clearing the text fires the watcher, which hides the clear button.
                remarkEditText.setText("");
                break;
        }
    }

    /**
     * 控制清除按钮的显示与隐藏
     */
    private static class ClearButtonWatcher implements TextWatcher {
        private ImageButton clearButton;

        public ClearButtonWatcher(ImageButton clearButton) {
            this.clearButton = clearButton;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            clearButton.setVisibility(View.VISIBLE);
            // The button stays visible while the field has text; INVISIBLE rather than GONE keeps
            // its layout space when the text is empty.
            if (!TextUtils.isEmpty(s)) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
