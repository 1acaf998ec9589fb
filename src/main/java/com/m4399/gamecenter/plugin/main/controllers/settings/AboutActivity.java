package com.m4399.gamecenter.plugin.main.controllers.settings;

import android.os.Bundle;
import android.widget.TextView;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.swapper.interfaces.IStartupConfig;
import com.m4399.framework.utils.DateUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseToolBarActivity;

/**
 * @ClassName: AboutActivity
 * @Description: 关于我们
 */
public class AboutActivity extends BaseToolBarActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_setttings_about;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TextView appVersion = (TextView) findViewById(R.id.settings_app_version);
        TextView tvCopyright = (TextView) findViewById(R.id.tv_copyright_tip);

        int year = DateUtils.getYear(System.currentTimeMillis() + "", false);
        tvCopyright.setText(String.format(getString(R.string.settings_copyright), year));

        String textContent = getString(R.string.settings_version);
        IStartupConfig startupConfig = BaseApplication.getApplication().getStartupConfig();

        textContent += PluginApplication.getApplication().getPluginVersionName();
        // release mode 2 also shows the host and plugin version codes
        if (startupConfig.getReleaseMode() == 2) {
            textContent += "." + startupConfig.getVersionCode();
            textContent += "." + PluginApplication.getApplication().getPluginVersionCode();
        }
        appVersion.setText(textContent);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(R.string.settings_about);
    }

}
