/*
 * Shows a report form for one piece of content and hands the filled-in form to the report route.
 * The content type, nickname and id are read from the argument bundle, and the list provider loads
 * the report reasons, which become radio buttons. Confirm merges the arguments, any chosen image
 * path and the checked reason id into one bundle for RouteManager.doReport. Progress comes back
 * over the RxBus tags before, success and fail. The before and success events only count when
 * their id matches this report, and they drive a loading dialog, toasts and the switch to the
 * result page. The fragment registers with RxBus in onCreate and unregisters in onDestroy.
 */
package com.m4399.gamecenter.plugin.main.controllers.report;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.provider.report.ReportListProvider;
import com.m4399.gamecenter.plugin.main.models.report.ReportModel;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 举报，fragment
 */
public class ReportFragment extends NetworkFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TextView whoText;
    private TextView whoSufText;
    private RadioGroup reasonGroup;
    private Button confirmButton;

    //举报内容类型
    private int contentType;
    private String reportNick;
    private String reportId;
    //举报原因id
    private int selectedReasonId;
    private CommonLoadingDialog loadingDialog;

    /**
     * Supplies the reason list, the previously selected reason id and whether reporting is
     * allowed, and is re-cached after a successful submit.
     */
    private ReportListProvider reportData;

    //举报内容类型个题目数组
    private String[] contentTypeTitles;
    /**
     * Indexed by contentType, like contentTypeTitles and umengParams.
     */
    private String[] whoSuffixes;
    /**
     * Keyed by content type; types 1, 2, 3, 5, 6 and 7 get a content preview, and any other type
     * gets none.
     */
    private SparseArray<Fragment> contentFragments;
    /**
     * Only type 4 gets the extra image-upload section.
     */
    private SparseArray<Fragment> extraFragments;
    private String[] umengParams;
    /**
     * Kept whole so it can be passed to each sub-fragment and merged into the submit bundle.
     */
    private Bundle intentArgs;
    /**
     * Created eagerly because onClick merges it even when no image event has arrived.
     */
    private Bundle extraBundle = new Bundle();

    @Override
    protected void initData(Bundle savedInstanceState) {
        intentArgs = savedInstanceState;
        // contentType indexes three string arrays, so it must lie within their lengths; for
        // example, type 4 reads element 4 of the titles, suffixes and analytics params.
        contentType = savedInstanceState.getInt("intent.extra.report.content.type");
        reportNick = savedInstanceState.getString("intent.extra.report.nick");
        reportId = savedInstanceState.getString("intent.extra.report.id");

        reportData = new ReportListProvider();
        reportData.setId(reportId);
        reportData.setContentType(contentType);

        Resources resources = getResources();
        contentTypeTitles = resources.getStringArray(R.array.report_content_type_title);
        whoSuffixes = resources.getStringArray(R.array.report_who_suf);

        contentFragments = new SparseArray<Fragment>();
        contentFragments.put(1, new ReportContentZoneFragment());
        contentFragments.put(2, new ReportContentTextFragment());
        contentFragments.put(3, new ReportContentTextFragment());
        contentFragments.put(5, new ReportContentTextFragment());
        contentFragments.put(6, new ReportContentTextFragment());
        contentFragments.put(7, new ReportContentTextFragment());

        extraFragments = new SparseArray<Fragment>();
        extraFragments.put(4, new ReportExtraUploadImageFragment());

        umengParams = resources.getStringArray(R.array.report_content_type_umeng_param);
        UMengEventUtils.onEvent("ad_feed_details_inform", umengParams[contentType]);
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(contentTypeTitles[contentType]);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_report;
    }

    @Override
    protected void initView(ViewGroup rootView, Bundle savedInstanceState) {
        whoText = (TextView) mainView.findViewById(R.id.report_who);
        // The string resource is filled with the nickname and parsed as HTML, so markup in the
        // resource is rendered.
        whoText.setText(Html.fromHtml(getString(R.string.report_who, reportNick)));
        whoSufText = (TextView) mainView.findViewById(R.id.report_who_suf);
        whoSufText.setText(whoSuffixes[contentType]);

        Fragment contentFragment = contentFragments.get(contentType);
        if (contentFragment != null) {
            // The sub-fragment receives the same arguments as this screen and is tagged with its
            // class name.
            addSubFragment(contentFragment, R.id.report_content, intentArgs, contentFragment.getClass().getName());
        }

        confirmButton = (Button) mainView.findViewById(R.id.report_confirm);
        reasonGroup = (RadioGroup) mainView.findViewById(R.id.report_group);
        // The listener is attached before any buttons exist; onDataSetChanged adds them later.
        reasonGroup.setOnCheckedChangeListener(this);

        Fragment extraFragment = extraFragments.get(contentType);
        if (extraFragment != null) {
            addSubFragment(extraFragment, R.id.report_info_extra, intentArgs, extraFragment.getClass().getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (RxBus.get().isRegistered(this)) {
            RxBus.get().unregister(this);
        }
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return reportData;
    }

    @Override
    protected void onDataSetChanged() {
        // A selected id above zero means this content was already reported, so the result page is
        // shown instead of the form.
        if (reportData.getSelectedId() > 0) {
            ((ReportActivity) getActivity()).startFragment(new ReportResultFragment());
            return;
        }

        // The old buttons are cleared first so that a repeated data load does not duplicate the
        // reasons.
        reasonGroup.removeAllViews();
        for (ReportModel model : reportData.getReportDatas()) {
            RadioButton button = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_radiobutton_zone_report, reasonGroup, false);
            // The button's view id is set to the reason id, so onCheckedChanged's checkedId is the
            // reason id itself.
            button.setId(model.getId());
            button.setText(model.getReportInfo());
            reasonGroup.addView(button);
        }
        // Confirm only gets its click handler once the data has loaded, and isCanReported decides
        // whether it is enabled.
        confirmButton.setOnClickListener(this);
        confirmButton.setEnabled(reportData.isCanReported());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Until the user picks a reason this stays 0, which is the value onClick would then send.
        selectedReasonId = checkedId;

        // Finds the checked reason's text for analytics and stops at the first match.
        for (ReportModel model : reportData.getReportDatas()) {
            if (model.getId() == checkedId) {
                UMengEventUtils.onEvent("ad_feed_details_inform_reasons", model.getReportInfo());
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.report_confirm:
                Bundle bundle = new Bundle();
                // Order matters: extraBundle and then the reason id are applied after the
                // arguments, so they replace any equal keys. These keys are the ones
                // ReportSubmitCallback.run reads.
                bundle.putAll(intentArgs);
                bundle.putAll(extraBundle);
                bundle.putInt("intent.extra.report.reason.id", selectedReasonId);
                RouteManager.getInstance().doReport(getContext(), bundle);

                UMengEventUtils.onEvent("ad_feed_details_inform_confirm", umengParams[contentType]);
                break;
        }
    }

    @Subscribe(tags = {@Tag("tag.report.before")})
    @Keep
    public void onReportBefore(String id) {
        // Ignoring events for other ids keeps another report's progress from affecting this
        // screen.
        if (!id.equals(reportId)) return;

        // Created lazily on the first matching event and reused afterwards.
        if (loadingDialog == null) {
            loadingDialog = new CommonLoadingDialog(getContext());
        }

        // The image upload and the submit each post the before tag, so this check keeps a single
        // dialog on screen.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Subscribe(tags = {@Tag("tag.report.success")})
    @Keep
    public void onReportSuccess(String[] params) {
        // params holds the report id first and the server message second, as ReportSubmitCallback
        // packs them.
        if (!params[0].equals(reportId)) return;

        if (loadingDialog != null) {
            loadingDialog.cancel();
        }

        ToastUtils.showToast(getContext(), params[1]);
        ((ReportActivity) getActivity()).startFragment(new ReportResultFragment());

        // The chosen reason is written under "selected" into the stored response, and the
        // provider's cache is updated with it.
        JSONObject json = reportData.getResponseContent();
        JSONUtils.putObject("selected", selectedReasonId, json);
        Map<String, Object> data = new HashMap<>();
        data.put("result", json);
        reportData.updateCacheData(data);
    }

    @Subscribe(tags = {@Tag("tag.report.fail")})
    @Keep
    public void onReportFailure(String error) {
        // An empty error, which ReportSubmitCallback sends when it has no tip, closes the dialog
        // without a toast.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }

        if (TextUtils.isEmpty(error)) return;
        ToastUtils.showToast(getContext(), error);
    }

    /**
     * The path lands in extraBundle, which onClick merges into the submit bundle under the key
     * that ReportSubmitCallback reads as the image path.
     */
    @Subscribe(tags = {@Tag("tag.report.select.image.change")})
    @Keep
    public void onReportImageChange(String path) {
        // A non-empty path here makes the submit upload this image first.
        extraBundle.putString("intent.extra.report.img", path);
    }
}
