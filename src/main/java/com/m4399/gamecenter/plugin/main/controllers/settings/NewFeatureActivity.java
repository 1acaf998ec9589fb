/*
 * Shows a web page listing new features. The page address is built from the configured template
 * prefix. Each time the page finishes loading, a "view_features" task check is sent to TaskManager
 * with parameters built from the package name.
 */
package com.m4399.gamecenter.plugin.main.controllers.settings;

import com.m4399.framework.config.Config;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.controllers.web.BaseWebViewActivity;
import com.m4399.gamecenter.plugin.main.manager.task.InstallParamsFactory;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;

public class NewFeatureActivity extends BaseWebViewActivity {

    @Override
    protected String getWebViewUrl() {
        String prefixPath = (String) Config.getValue(PrefKey.TEMPLATE_PREFIX);
        // The page name is appended directly to the prefix, so the prefix must end with its own
        // separator; a null prefix gives "null" followed by the page name.
        StringBuilder url = new StringBuilder().append(prefixPath).append("androidNewVersion360.html");
        return url.toString();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(R.string.new_function);
    }

    @Override
    public void onWebViewPageFinished(WebViewLayout webViewLayout, String url) {
        super.onWebViewPageFinished(webViewLayout, url);
        TaskManager.getInstance().checkTask(
                "view_features", InstallParamsFactory.createViewFeatureParams(getPackageName()));
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_webview;
    }
}
