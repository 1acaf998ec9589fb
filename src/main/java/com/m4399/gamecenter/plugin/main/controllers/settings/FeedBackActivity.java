/*
 * Runs the feedback screen. It reads an optional preset text and an entry source from the
 * launching intent, then sets up the shared FeedbackManager singleton, which places its fragment
 * into the container. When that fragment asks for an image, the album picker opens through
 * RouteManager. The chosen picture comes back as an RxBus event and is handed to the
 * FeedbackFragment in the container. The activity registers with RxBus in onCreate; in onDestroy
 * it unregisters and clears the picker listener it set on the singleton.
 */
package com.m4399.gamecenter.plugin.main.controllers.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.WindowManager;

import com.m4399.feedback.controllers.FeedbackFragment;
import com.m4399.feedback.controllers.FeedbackManager;
import com.m4399.feedback.controllers.PickImageListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.support.controllers.BaseToolBarActivity;

import java.util.List;

/**
 * 意见反馈页面
 */

public class FeedBackActivity extends BaseToolBarActivity  implements Toolbar.OnMenuItemClickListener{

    /**
     * 从设置页入口进入
     */
    public static final int FROM_SETTING = 0x01;
    /**
     * 从助手设置入口进入
     */
    public static final int FROM_ASSISTANT = 0x02;

    /**
     * 默认插入反馈内容
     */
    private String defaultContent;
    /**
     * 意见反馈入口
     */
    private int from;
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        // Left null when the extra is absent; initView passes this value to FeedbackManager as the
        // preset feedback text.
        defaultContent = intent.getStringExtra("intent.extra.feedback.default.content");
        // Defaults to 0, which matches neither entry constant, so initToolBar treats it like any
        // non-assistant entry and installs the menu listener.
        from = intent.getIntExtra("intent.extra.feedback.from", 0);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        FeedbackManager feedbackManager = FeedbackManager.getInstance();
        // These settings go onto a singleton, so they outlive this activity; each launch sets them
        // again.
        feedbackManager.setSupportSendPicture(true);
        feedbackManager.setDefaultFeedback(defaultContent);
        feedbackManager.setTheme(R.style.FeedbackTheme);
        // The anonymous listener holds a reference to this activity, which is why onDestroy sets
        // it back to null.
        feedbackManager.setOnPickImageListener(new PickImageListener() {
            @Override
            public void onComplete() {
                Bundle bundle = new Bundle();
                // Tags the picker request with this class name; onPickImageResult accepts only
                // results that carry the same name back.
                bundle.putString("intent.extra.from.key", FeedBackActivity.class.getName());
                // Allows a single picture, matching the size() == 1 check in onPickImageResult.
                bundle.putInt("intent.extra.max.picture.number", 1);
                RouteManager.getInstance().openAlbumList(FeedBackActivity.this, bundle);
            }
        });
        // Uses the same container id that onPickImageResult searches for the FeedbackFragment.
        feedbackManager.openFeedback(getSupportFragmentManager(), R.id.fragment_container, false);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle("意见反馈");
        // From the assistant entry, the helper item is hidden and no menu listener is attached.
        if (from == FROM_ASSISTANT) {
            // 取消小助手入口
            getToolBar().getMenu().findItem(R.id.item_helper).setVisible(false);
        } else {
            getToolBar().setOnMenuItemClickListener(this);
        }
    }


    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_feedback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
        // Makes onPickImageResult receive album events; paired with the unregister in onDestroy.
        RxBus.get().register(this);
    }

    @Subscribe(tags = {
            @Tag("tag.album.finish.select")
    })
    @Keep
    public void onPickImageResult(Bundle bundle) {
        String context = bundle.getString("intent.extra.picture.select.context.key");
        // Ignores results meant for other screens, and results with a missing or empty context
        // key.
        if (context != null && !TextUtils.isEmpty(context) && context.equals(FeedBackActivity.class.getName())) {
            boolean status = bundle.getBoolean("intent.extra.picture.select.finish.status");
            if (status) {
                List<String> pathArray = bundle.getStringArrayList("intent.extra.picture.select.path.array");
                // Only a list of exactly one path is used; empty or multi-picture results are
                // dropped.
                if (pathArray != null && pathArray.size() == 1) {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                    // If the container holds nothing or a different fragment, the picked image is
                    // discarded.
                    if (fragment != null && fragment instanceof FeedbackFragment) {
                        FeedbackFragment feedbackFragment = (FeedbackFragment) fragment;
                        feedbackFragment.onPickResult(pathArray.get(0));
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        FeedbackManager feedbackManager = FeedbackManager.getInstance();
        feedbackManager.setOnPickImageListener(null);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Only the helper item has an action, but true is returned for every item, so all clicks
        // count as consumed.
        switch (menuItem.getItemId()){
            case R.id.item_helper:{
                UMengEventUtils.onEvent("ad_setting_advice_assistant");
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.from.key", "others");
                // Tells the assistant screen that it was opened from feedback.
                bundle.putBoolean("intent.extra.assistants.from.feedback", true);
                RouteManager.getInstance().openSmallAssistant(this, bundle);
                break;
            }
        }
        return true;
    }
}
