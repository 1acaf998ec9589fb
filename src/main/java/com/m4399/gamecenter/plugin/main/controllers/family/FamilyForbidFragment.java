/*
 * Collects a mute duration for the user whose uid arrives in the arguments. On submit it passes
 * the uid, the type "type_set" and the hours as a string to RouteManager. It stays registered on
 * RxBus for its lifetime and reacts to the before, success and fail events of the mute request: a
 * loading dialog covers the request, and success closes the screen.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

/**
 * @Description: 设置禁言时间界面
 */
public class FamilyForbidFragment extends BaseFragment implements View.OnClickListener{
    private RadioGroup durationGroup;
    private String userUid;
    /**
     * Hours sent with the request, recomputed on every submit.
     */
    private float forbidHours;
    private CommonLoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_family_forbid_talk_setting;
    }

    @Override
    protected void initData(Bundle bundle) {
        userUid = bundle.getString("intent.extra.user.uid");
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        mainView.findViewById(R.id.btn_submit).setOnClickListener(this);
        durationGroup = mainView.findViewById(R.id.rg_duration);
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.title_forbid_set);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Starts from 0.083, so any selection other than the one-hour and one-day buttons,
                // including none, sends that value.
                forbidHours = 0.083f;
                if (durationGroup.getCheckedRadioButtonId() == R.id.rb_duration_one_hour){
                    forbidHours = 1f;
                    UMengEventUtils.onEvent("family_shutup_setting_time_onehour");
                } else if (durationGroup.getCheckedRadioButtonId() == R.id.rb_duration_one_day){
                    forbidHours = 24f;
                    UMengEventUtils.onEvent("family_shutup_setting_time_oneday");
                }
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.user.uid",userUid);
                bundle.putString("intent.extra.type", "type_set");
                // Sent as text from String.valueOf, for example "1.0" for one hour or "24.0" for
                // one day.
                bundle.putString("intent.extra.forbid.time",String.valueOf(forbidHours));
                RouteManager.getInstance().doFamilyForbid(getContext(),bundle);
                UMengEventUtils.onEvent("family_shutup_setting_confirm");
                break;
            default:
                break;
        }
    }

    /**
     * Handles only events whose type is "type_set", so mute events of another type leave this
     * screen's dialog alone.
     */
    @Keep
    @Subscribe(tags = {@Tag("tag.family.forbid.before")})
    public void onForbidBefore(Bundle bundle) {
        if("type_set".equals(bundle.getString("intent.extra.type"))){
            showLoadingDialog();
        }
    }

    /**
     * Closes the screen only for "type_set" successes, after removing the dialog.
     */
    @Keep
    @Subscribe(tags = {@Tag("tag.family.forbid.success")})
    public void onForbidSuccess(Bundle bundle) {
        if ("type_set".equals(bundle.getString("intent.extra.type"))){
            dismissLoadingDialog();
            getContext().finish();
        }
    }

    /**
     * Unlike the other two handlers, failure does not check the type; it removes the dialog
     * whenever one was created.
     */
    @Keep
    @Subscribe(tags = {@Tag("tag.family.forbid.fail")})
    public void onForbidFail(Bundle bundle) {
        dismissLoadingDialog();
    }

    /**
     * Creates the dialog on first use and skips show() while it is already visible.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new CommonLoadingDialog(getContext());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Does nothing when no dialog was ever created.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }
}
