/*
 * Shows the family expansion application page. The provider supplies a status code and a list of
 * conditions. onDataSetChanged builds one condition row per entry and sets the submit button label
 * for statuses 0, 1 and 2. For status 0, a one-second countdown reveals each row's completion in
 * turn and tallies it; when every condition counts as complete and the admin level check passes,
 * the button is enabled. A click routes the application through RouteManager. The result comes
 * back as RxBus events tagged before, success and failure, which drive a loading dialog and the
 * button state; bus registration spans onCreate to onDestroy.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.ButtonStyle;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.family.FamilyCheckBiggerProvider;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.family.FamilyExpansionConditionModel;
import com.m4399.gamecenter.plugin.main.views.family.FamilyExpansionConditionView;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 申请扩容页面
 */

public class FamilyExpansionApplyFragment extends NetworkFragment implements View.OnClickListener {

    /**
     * Created lazily by getPageDataProvider; it supplies the status code and the condition list
     * that every other method here reads.
     */
    private FamilyCheckBiggerProvider dataProvider;
    private TextView tipView;
    private LinearLayout conditionContainer;
    private Button submitButton;
    private CommonLoadingDialog loadingDialog;
    /**
     * Running sum of getComplete() over the conditions the countdown has revealed; the submit
     * button can be enabled only when it equals the condition count.
     */
    private int completeCount;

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
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.str_family_expansion_apply);
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        if (dataProvider == null) {
            dataProvider = new FamilyCheckBiggerProvider();
        }
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // Status 0 builds rows without completion marks and starts the countdown that reveals
        // them, while 1 and 2 show the marks at once. Rows are added in condition order because
        // the countdown finds them again by child index. Any other status leaves the button text
        // unchanged.
        int status = dataProvider.getStatus();
        for (int i = 0; i < dataProvider.getConditions().size(); i++) {
            FamilyExpansionConditionModel model = dataProvider.getConditions().get(i);
            FamilyExpansionConditionView itemView = new FamilyExpansionConditionView(getContext());
            itemView.setExpansionCondition(model.getContent());
            if (status == 1 || status == 2) {
                itemView.setCompleteStatus(model.getComplete());
            }
            // The last row drops its divider.
            if (i == dataProvider.getConditions().size() - 1) {
                itemView.hideSplitLine();
            }
            conditionContainer.addView(itemView);
        }
        switch (status) {
            case 0:
                submitButton.setText(R.string.str_family_expansion_checking);
                startCountdown();
                break;
            case 1:
                submitButton.setText(R.string.str_family_expansion_reviewing);
                break;
            case 2:
                tipView.setVisibility(View.GONE);
                submitButton.setText(R.string.str_family_expanded);
                break;
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_family_expansion;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        tipView = mainView.findViewById(R.id.tv_family_expansion_tip);
        conditionContainer = mainView.findViewById(R.id.ll_family_expansion_condition);
        submitButton = mainView.findViewById(R.id.btn_family_expansion);
        submitButton.setOnClickListener(this);
        loadingDialog = new CommonLoadingDialog(getContext());
    }

    /**
     * Observable.interval emits 0, 1, 2, ... one second apart and delivers them on the main
     * thread. Tick n marks row n with condition n's completion and adds it to completeCount. With
     * three conditions, ticks 0 to 2 land at one to three seconds, and tick 3 at four seconds runs
     * onCompleted and drops the subscription.
     */
    private void startCountdown() {
        Subscriber<Long> subscriber = new Subscriber<Long>() {
            @Override
            public void onCompleted() {
                submitButton.setText(R.string.str_family_expansion);
                // With three conditions each reporting 1, completeCount reaches 3 and the check
                // passes; any lower sum leaves the button as it was.
                if (completeCount == dataProvider.getConditions().size()) {
                    // 仅管理等级为 20 的用户可申请扩容
                    if (UserCenterManager.getAdminLevel() == 20) {
                        submitButton.setEnabled(true);
                        submitButton.setBackgroundResource(R.drawable.m4399_xml_selector_download_btn_green);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {
                int currentIndex = aLong.intValue();
                if (currentIndex == dataProvider.getConditions().size()) {
                    onCompleted();
                    this.unsubscribe();
                }
                FamilyExpansionConditionView itemView = (FamilyExpansionConditionView) conditionContainer.getChildAt(currentIndex);
                itemView.setCompleteStatus(dataProvider.getConditions().get(currentIndex).getComplete());
                completeCount += dataProvider.getConditions().get(currentIndex).getComplete();
            }
        };
        Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Bus event for the start of an application; the loading dialog is shown only while the
     * fragment is attached to an activity.
     */
    @Subscribe(tags = {@Tag("tag.family.expansion.before")})
    @Keep
    public void onFamilyExpansionBefore(String word) {
        if (getActivity() != null) {
            loadingDialog.show(R.string.str_family_expansion_loading);
        }
    }

    /**
     * On success the loading dialog is closed if it is still showing, and a one-button message
     * confirms the result. The button then switches to the reviewing label, disabled, with the
     * disabled background.
     */
    @Subscribe(tags = {@Tag("tag.family.expansion.success")})
    @Keep
    public void onFamilyExpansionSuccess(String word) {
        if (getActivity() != null && !getActivity().isFinishing() && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        MessageDialog dialog = new MessageDialog(getContext());
        dialog.setDialogOneButtomTheme(ButtonStyle.Default);
        dialog.show("", getContext().getString(R.string.str_family_expansion_success), getContext().getString(R.string.dialog_btn_txt_Iknow));
        submitButton.setText(R.string.str_family_expansion_reviewing);
        submitButton.setEnabled(false);
        submitButton.setBackgroundResource(R.drawable.m4399_patch9_long_disable_btn);
    }

    /**
     * Failure only closes the loading dialog; the button keeps whatever state it had.
     */
    @Subscribe(tags = {@Tag("tag.family.expansion.failure")})
    @Keep
    public void onFamilyExpansionFailure(String word) {
        if (getActivity() != null && !getActivity().isFinishing() && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Logs the click and hands the request to RouteManager; the outcome comes back through the
     * three bus handlers above.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_family_expansion:
                UMengEventUtils.onEvent("app_family_edit_enlarge_supply");
                RouteManager.getInstance().doFamilyExpansion(getContext());
                break;
            default:
                break;
        }
    }
}
