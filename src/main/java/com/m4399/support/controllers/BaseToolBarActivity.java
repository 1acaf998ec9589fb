/*
 * Activity base that wraps each page layout under a shared toolbar layout. Both setContentView
 * overloads end in the View version, which inflates the toolbar layout, appends the page view to
 * root_layout and then sets up the toolbar. The toolbar gets a back button that finishes the
 * activity and an optional menu. By default it also gets a double-tap handler that scrolls the
 * current PullToRefreshRecyclerFragment to its top. setTitle also writes the title onto the
 * toolbar.
 */
package com.m4399.support.controllers;

import android.support.annotation.CallSuper;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.support.R;
import com.m4399.support.skin.SkinManager;
import com.m4399.support.utils.StatusBarHelper;

/**
 * 带ToolBar的Activity基类
 */
public abstract class BaseToolBarActivity extends BaseActivity {
    /**
     * 最外层界面布局
     */
    private LinearLayout rootLayout;

    /**
     * Activity的ToolBar，在setContentView中初始化
     */
    private Toolbar toolBar;

    /**
     * 子类重载方法指定菜单
     *
     * @return
     */
    protected int getMenuID() {
        return -1;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent; the View overload attaches it.
        View childLayout = View.inflate(this, layoutResID, null);//当前界面布局
        setContentView(childLayout);
    }

    @Override
    public void setContentView(View view) {
        // The toolbar layout becomes the content, and the page view is added below the toolbar,
        // filling the rest.
        super.setContentView(R.layout.m4399_layout_support_toolbar);
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        // If the layout lacks root_layout, the page view is not added and the toolbar is not set
        // up.
        if (rootLayout != null) {
            rootLayout.addView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            initToolBar();
        }
    }

    @Override
    protected void addSkinViews() {
        // Registers the activity's toolbar with the skin manager.
        SkinManager.getInstance().addSkinViewByActivity(this, toolBar);
    }

    /**
     * 子类重载方法进行初始化
     */
    @CallSuper
    protected void initToolBar() {
        // Overrides must call super, since this line fills toolBar for getToolBar, setTitle and
        // setupNavigationToolBar.
        toolBar = (Toolbar) findViewById(R.id.toolbar);
        if (toolBar != null) {
            setupNavigationToolBar();
            // Any value above 0 is treated as a menu resource.
            if (getMenuID() > 0) {
                toolBar.inflateMenu(getMenuID());
            }
            StatusBarHelper.fitsToolbarOnBackgroundImage(toolBar);
            if (isSupportScrollToTop()) {
                toolBar.setOnClickListener(new OnDoubleClickListener() {
                    @Override
                    protected void onDoubleClick(View view) {
                        // getCurrentFragment is the fragment BaseFragment last reported as
                        // visible.
                        if (getCurrentFragment() != null && getCurrentFragment() instanceof PullToRefreshRecyclerFragment) {
                            ((PullToRefreshRecyclerFragment) getCurrentFragment()).scrollToTop();
                        }
                    }
                });
            }
        }
    }

    /**
     * 获取ToolBar
     *
     * @return
     */
    public Toolbar getToolBar() {
        return toolBar;
    }

    /**
     * 设置toolBar中间标题，为空时隐藏
     *
     * @param middleTitle toolBar中间部分文字
     */
    protected void setToolBarMiddleTitle(String middleTitle) {
        TextView toolbarMiddleTitle = getMiddleToolBar();

        if (toolbarMiddleTitle != null) {
            if (TextUtils.isEmpty(middleTitle)) {
                toolbarMiddleTitle.setVisibility(View.GONE);
            } else {
                toolbarMiddleTitle.setVisibility(View.VISIBLE);
            }
            toolbarMiddleTitle.setText(middleTitle);
        }
    }

    protected TextView getMiddleToolBar() {
        return (TextView) findViewById(R.id.toolbar_middle_title);
    }

    /**
     * 该界面从属于上一个界面，故显示返回按钮
     */
    protected void setupNavigationToolBar() {
        toolBar.setNavigationIcon(R.mipmap.m4399_png_actionbar_item_back);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭当前的Activity
                finish();
            }
        });
    }

    /**
     * 是否支持双击滚动到顶部
     *
     * @return 返回boolean类型的值
     */
    protected boolean isSupportScrollToTop() {
        return true;
    }

    /**
     * {@inheritDoc}
     * <p/>
     * 标题栏同步设置该值
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // toolBar is null before setContentView, so early titles reach only the activity.
        if (getToolBar() != null)
            getToolBar().setTitle(title);
    }
}
