/*
 * Shows the assistant list as a web page inside a web-view activity, with the page address built
 * from launch extras. initData fills the alias, anchor and feedback flag before it calls
 * super.initData. getWebViewUrl folds the alias and anchor into the page path, so those fields
 * must be set before it runs. initToolBar hides the feedback menu item when the screen was opened
 * from feedback. Any menu click opens the feedback screen.
 */
package com.m4399.gamecenter.plugin.main.controllers.assistant;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.helpers.IntentHelper;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.web.BaseWebViewActivity;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;

/**
 * 小助手列表
 * Intent data：
 * <pre>
 *     String intent.extra.from.key 列表别名（alias）
 *     String intent.extra.small.assistants.position 跳转定位（anchor）
 *     boolean intent.extra.assistants.from.feedback 是否来源于“反馈”，是则隐藏反馈菜单
 * </pre>
 * 从网页启动时，别名取自 uri 参数 alias
 */
public class SmallAssistantActivity extends BaseWebViewActivity implements Toolbar.OnMenuItemClickListener{

    private String fromKey;
    private String anchor;
    private boolean fromFeedback;
    private StringBuffer urlBuilder = new StringBuffer();



    /**
     * Builds host + "mobile/assistant-list", then "-alias-<key>" and "-anchor-<anchor>" when each
     * is non-empty, then ".html". For example, alias "others" and anchor "howtokai" give
     * ...mobile/assistant-list-alias-others-anchor-howtokai.html, and with neither set the result
     * is ...mobile/assistant-list.html.
     */
    @Override
    protected String getWebViewUrl() {
        String staticWapApiServerHost = BaseApplication.getApplication().getServerHostManager().getStaticWapApiServerHost();
        urlBuilder.append(staticWapApiServerHost);
        urlBuilder.append("mobile/assistant-list");
        if (!TextUtils.isEmpty(fromKey)){
            urlBuilder.append("-alias-");
            urlBuilder.append(fromKey);
        }
        if (!TextUtils.isEmpty(anchor)){
            urlBuilder.append("-anchor-");
            urlBuilder.append(anchor);
        }
        urlBuilder.append(".html");
        return urlBuilder.toString();
    }

    @Override
    protected void initData(Intent intent) {
        // When launched from a web link, only the alias is read, from the URI's "alias" parameter.
        // The anchor then stays null and fromFeedback stays false, so the feedback item remains
        // visible.
        if (IntentHelper.isStartByWeb(intent)){
            fromKey = IntentHelper.getUriParam(intent, "alias");
        }else{
            fromKey = intent.getStringExtra("intent.extra.from.key");
            anchor = intent.getStringExtra("intent.extra.small.assistants.position");
            fromFeedback = intent.getBooleanExtra("intent.extra.assistants.from.feedback", false);
        }

        // The extras are read before the base call, so these fields are already filled for
        // whatever the base setup does next.
        super.initData(intent);
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_small_assistant;
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setupFeedbackMenu();
        setTitle(getString(R.string.gamecenter_small_assistant));
    }

    private void setupFeedbackMenu(){
        // The item is looked up in the menu set up by super.initToolBar, so this must run after
        // that call, as initToolBar does.
        MenuItem item = getToolBar().getMenu().findItem(R.id.m4399_menu_item_feedback);
        item.setVisible(!fromFeedback);
        getToolBar().setOnMenuItemClickListener(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_webview;
    }

    @Override
    public void handleNavigationIconClick() {
        finish();
    }

    /**
     * Every toolbar item click lands here and is treated as feedback, whatever the item. Returns
     * true to mark the click handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.feedback.from", 2);
        RouteManager.getInstance().openFeedback(this, bundle);
        UMengEventUtils.onEvent("ad_me_assistant_feedback");
        return true;
    }

}
