/*
 * Shows the reported text as plain, non-HTML emoji text, capped at three lines and sized to the
 * screen width minus 32dp.
 */
package com.m4399.gamecenter.plugin.main.controllers.report;

import android.os.Bundle;
import android.view.ViewGroup;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.widget.EmojiTextView;
import com.m4399.support.controllers.BaseFragment;

public class ReportContentTextFragment extends BaseFragment{
    private String content;
    private EmojiTextView contentView;

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // The extra is cast to String, so any other Serializable stored under this key throws
        // ClassCastException.
        content = (String) bundle.getSerializable("intent.extra.report.extra");
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_view_report_content_text;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        contentView = (EmojiTextView) mainView.findViewById(R.id.comment_content);
        contentView.setTextNotHtml(content);
        contentView.setTextMaxLines(3);
        // For example, a 1080px-wide screen at density 3 gives 1080 - 96 = 984px.
        contentView.setTextMaxWidth(DeviceUtils.getDeviceWidthPixels(getContext()) - DensityUtils.dip2px(getContext(), 32));
    }
}
