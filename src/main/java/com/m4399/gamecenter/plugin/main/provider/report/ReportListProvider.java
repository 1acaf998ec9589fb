/*
 * Loads the report reasons for one piece of content, along with the reason the user chose if they
 * already reported it. Callers set the content id and type before loadData, and buildRequestParams
 * sends both. Each response replaces the reason list and the selected id, and isCanReported
 * combines the two.
 */
package com.m4399.gamecenter.plugin.main.provider.report;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.report.ReportModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 举报理由列表；selected 为已举报过时选的理由 id(0 为未举报)
 */
public class ReportListProvider extends NetworkDataProvider implements IPageDataProvider {

    private String id;
    private int contentType;
    /**
     * Set from the response's "selected" field. Zero means no earlier report, which is the only
     * case in which isCanReported can be true.
     */
    private int selectedId;
    private ArrayList<ReportModel> reportDatas = new ArrayList<>();

    public void setId(String id) {
        this.id = id;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getSelectedId() {
        return selectedId;
    }

    public ArrayList<ReportModel> getReportDatas() {
        return reportDatas;
    }

    /**
     * A report can be sent once there are reasons to choose from and none was sent yet.
     */
    public boolean isCanReported() {
        // If selected is 3 and there are five reasons, the result is false. If selected is 0 but
        // the list is empty, it is also false. Only 0 with at least one reason gives true.
        return selectedId == 0 && !reportDatas.isEmpty();
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        // Both values go out as they were set. If setId was never called, id is still null here.
        params.put("id", id);
        params.put("type", contentType);
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // The list is emptied before parsing, so a reload replaces the reasons instead of adding a
        // second copy after the first.
        reportDatas.clear();
        selectedId = JSONUtils.getInt("selected", jsonObject);
        JSONArray list = JSONUtils.getJSONArray("list", jsonObject);
        for (int i = 0; i < list.length(); i++) {
            ReportModel model = new ReportModel();
            model.parse(JSONUtils.getJSONObject(i, list));
            reportDatas.add(model);
        }
    }

    @Override
    public boolean isEmpty() {
        return reportDatas.isEmpty();
    }

    @Override
    protected void clearAllData() {
        // selectedId is reset along with the list, so after a clear getSelectedId does not return
        // the choice from an earlier load.
        reportDatas.clear();
        selectedId = 0;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/feed/v3.0/report-reasons.html", 1, listener);
    }
}
