/*
 * Base fragment that merges the host activity's intent extras with its arguments for initData,
 * builds a root view with or without a toolbar, and inflates the subclass layout inside it.
 * Visibility is tracked apart from the lifecycle. onResume, onPause and setUserVisibleHint feed
 * dispatchUserVisible, which acts only on a change: it starts or ends page analytics, refreshes
 * the FragmentPageTracer, and calls onUserVisible once the view exists. setUserVisibleHint also
 * pushes its state down to child BaseFragments and later restores them. The toolbar is either its
 * own or borrowed from a parent BaseFragment, and local broadcast receivers and Rx subscriptions
 * are released in onDestroy.
 */
package com.m4399.support.controllers;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.support.R;
import com.m4399.support.skin.SkinManager;
import com.m4399.support.utils.StatusBarHelper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import rx.Subscription;

import timber.log.Timber;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {
    /**
     * fragment的ToolBar，在bindToolBar中初始化，或取自父Fragment
     */
    private Toolbar toolBar;
    /**
     * Root view, kept after onDestroyView so a later onCreateView reuses it instead of inflating
     * and running initView again.
     */
    protected View mainView;
    /**
     * The subclass layout from getLayoutID, added as a full-size child of mainView.
     */
    protected ViewGroup mainViewLayout;
    /**
     * 保存广播消息广播接收器
     */
    private BroadcastReceiver broadcastReceiver;
    /**
     * 保存所有的订阅着，方便在结束时取消订阅
     */
    private HashSet<Subscription> subscribers;
    /**
     * True from the end of onCreateView until onDestroyView; while false, dispatchUserVisible
     * updates state but defers onUserVisible to onCreateView.
     */
    private boolean viewCreated = false;
    /**
     * Filled once, on the first call of setChildUserVisibleHint, then reused by later calls.
     */
    private List<Fragment> childFragments;
    /**
     * Each child's own visibility hint, recorded when this fragment is hidden so that showing it
     * again re-shows only the children that were visible before.
     */
    private HashMap<Fragment, Boolean> childVisibleHints;
    private String title = "";
    private FragmentPageTracer pageTracer;
    /**
     * Set when getToolBar asks the parent BaseFragment, so addSkinViews does not register the
     * parent's toolbar a second time; cleared in onDestroyView.
     */
    private boolean toolBarFromParent;
    /**
     * Last state passed through dispatchUserVisible; comparing against it keeps analytics start
     * and end calls paired.
     */
    private boolean userVisible;
    /**
     * True between onResume and onPause; child fragments read it through isParentVisible.
     */
    private boolean pageRunning;

    {
        // Created in an initializer so the tracer exists before onCreate, which may already call
        // setTitle.
        pageTracer = new FragmentPageTracer(this);
    }

    public String getTitle() {
        // Example: title "" with toolbar title "Games" gives "Games"; title "News" gives "News"
        // whatever the toolbar shows.
        return TextUtils.isEmpty(title) && toolBar != null && !TextUtils.isEmpty(toolBar.getTitle()) ? toolBar.getTitle().toString() : title;
    }

    public FragmentPageTracer getPageTracer() {
        return pageTracer;
    }

    public void setTitle(String title) {
        this.title = title;
        // The tracer rebuilds its trace only when the title is non-null and differs from the one
        // it holds.
        pageTracer.onSetFragmentTitle(title);
    }

    /**
     * Returns this fragment's toolbar, or else asks the parent BaseFragment, which may in turn ask
     * its own parent. The answer is cached in toolBar. toolBarFromParent is set as soon as a
     * BaseFragment parent is asked, even if the parent returned null.
     */
    public Toolbar getToolBar() {
        Toolbar result;
        if (toolBar != null) {
            result = toolBar;
        } else {
            if (getParentFragment() != null) {
                if (getParentFragment() instanceof BaseFragment) {
                    toolBar = ((BaseFragment) getParentFragment()).getToolBar();
                    toolBarFromParent = true;
                }
            }
            result = toolBar;
        }
        return result;
    }

    /**
     * 不优先使用父级ToolBar，显示本级ToolBar
     *
     * @return boolean
     */
    protected boolean isSupportToolBar() {
        // Example: a child fragment with getMenuID -1 inside a plain BaseActivity gives false. A
        // top-level fragment gives true unless its activity is a BaseToolBarActivity, which
        // already has a toolbar.
        return (getContext() == null || !(getContext() instanceof BaseToolBarActivity)) && (getParentFragment() == null || getMenuID() > 0);
    }

    /**
     * 视图是否已经初始化完毕，onCreateView结束时该标志位被置为TRUE，调用onDestroyView时该标志位被置为false
     *
     * @return Boolean
     */
    protected boolean isViewCreated() {
        return viewCreated;
    }

    protected boolean isPageRunning() {
        return pageRunning;
    }

    /**
     * <p><b>重载此方法请先调用super.onCreate()</b></>
     * <p/>
     * Activity的Intent参数与Fragment的arguments合并后传给initData
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the title stored under "mTitle" by onSaveInstanceState.
            setTitle(savedInstanceState.getString("mTitle"));
        }
        Timber.i("onCreate in %s", this);
        Bundle bundle;
        if (getContext().getIntent().getExtras() == null) {
            bundle = new Bundle();
        } else {
            bundle = getContext().getIntent().getExtras();
        }
        Bundle arguments = getArguments();
        // putAll runs after the extras are taken, so on a shared key the fragment argument wins
        // over the intent extra.
        if (arguments != null && !arguments.isEmpty()) {
            bundle.putAll(arguments);
        }
        initData(bundle);
        // Paired with unregisterLocalReceiver in onDestroy.
        registerLocalReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
        Timber.i("onStart in %s", this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before dispatching, because the tracer's updateCurrentTrace returns early while
        // isPageRunning is false.
        pageRunning = true;
        Timber.i("onResume in %s", this);
        pageTracer.onFragmentResume();
        // A fragment whose parent BaseFragment is hidden or paused stays invisible even when its
        // own hint is true.
        dispatchUserVisible(getUserVisibleHint() && isParentVisible());
    }

    protected void onUserVisible(boolean visible) {
        if (visible) {
            Timber.i("onUserVisible 可见 in %s", this);
        } else {
            Timber.i("onUserVisible 不可见 in %s", this);
        }
    }

    public boolean getUserVisible() {
        return userVisible;
    }

    /**
     * Counts a missing parent, or a parent that is not a BaseFragment, as visible.
     */
    private boolean isParentVisible() {
        BaseFragment parentFragment = getParentFragment() instanceof BaseFragment ? (BaseFragment) getParentFragment() : null;
        return parentFragment == null || (parentFragment.getUserVisible() && parentFragment.isPageRunning());
    }

    private void dispatchUserVisible(boolean visible) {
        if (userVisible != visible) {
            userVisible = visible;
            if (visible) {
                // The trace is refreshed before analytics start so the page title is current.
                pageTracer.updateCurrentTrace();
                UMengEventUtils.onPageStart(getUmengPageTitle());
            } else {
                UMengEventUtils.onPageEnd(getUmengPageTitle());
            }
            if (isViewCreated()) {
                // The activity learns which fragment is shown, so the toolbar double-tap in
                // BaseToolBarActivity can reach it.
                if (visible && getContext() != null) getContext().setCurrentFragment(this);
                onUserVisible(visible);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint stored by super is the combined value, not the raw argument.
        boolean visible = isVisibleToUser && isParentVisible();
        if (visible) {
            Timber.i("setUserVisibleHint 可见 in %s", this);
        } else {
            Timber.i("setUserVisibleHint 不可见 in %s", this);
        }
        try {
            // An exception from the library's own setUserVisibleHint is printed, and the
            // visibility dispatch below still runs.
            super.setUserVisibleHint(visible);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        if (userVisible != visible) {
            dispatchUserVisible(visible);
            // Children are updated only when this fragment's visibility actually changed.
            setChildUserVisibleHint(visible);
        }
    }

    public void setChildUserVisibleHint(boolean isVisibleToUser) {
        if (childFragments == null) {
            try {
                // Reading the private field returns null when no child manager exists, whereas
                // getChildFragmentManager would create one.
                Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
                field.setAccessible(true);
                FragmentManager childFragmentManager = (FragmentManager) field.get(this);
                if (childFragmentManager != null) {
                    childFragments = childFragmentManager.getFragments();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Timber.d("mChildFragments:" + childFragments);
        if (childFragments == null || childFragments.size() == 0) return;
        for (Fragment fragment : childFragments) {
            if (fragment instanceof BaseFragment) {
                BaseFragment childFragment = (BaseFragment) fragment;
                if (!isVisibleToUser) {
                    //保存父Fragment隐藏前子Fragment的状态
                    if (childVisibleHints == null) {
                        childVisibleHints = new HashMap<>();
                    }
                    // Example: tabs A (hint true) and B (hint false) are stored as A=true and
                    // B=false, and both are then hidden.
                    childVisibleHints.put(childFragment, childFragment.getUserVisibleHint());
                    childFragment.setUserVisibleHint(isVisibleToUser);
                } else {
                    //恢复父Fragment隐藏前子Fragment的可见状态
                    boolean isVisible = false;
                    if (childVisibleHints != null) {
                        Object visible = childVisibleHints.get(childFragment);
                        if (visible != null) {
                            isVisible = (boolean) visible;
                        }
                    }
                    // On showing, a child is re-shown if it was stored as visible or its hint is
                    // already true; B from the example stays hidden.
                    if (isVisible || childFragment.getUserVisibleHint()) {
                        childFragment.setUserVisibleHint(isVisibleToUser);
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared before dispatching, so children checking isParentVisible see this fragment as
        // stopped.
        pageRunning = false;
        Timber.i("onPause in %s", this);
        dispatchUserVisible(false);
    }

    /**
     * 获取Umeng统计页面名称
     *
     * @return
     */
    protected String getUmengPageTitle() {
        // Uses the activity's page title first, then the toolbar title, else "". Calling
        // getToolBar here may borrow a parent's toolbar.
        String title = "";
        if (getContext() != null && !TextUtils.isEmpty(getContext().getUmengPageTitle())) {
            title = getContext().getUmengPageTitle();
        } else if (getToolBar() != null && !TextUtils.isEmpty(getToolBar().getTitle())) {
            title = getToolBar().getTitle().toString();
        }
        return title;
    }

    @Override
    public void onStop() {
        super.onStop();
        Timber.i("onStop in %s", this);
    }

    /**
     * 创建Fragment
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.i("initView in %s", this);
        // Unbound again in onDestroyView.
        if (isSupportChangeSkin()) SkinManager.getInstance().bindByFragment(this);
        if (mainView == null) {
            if (isSupportToolBar()) {
                // initToolBar is the subclass hook; it is expected to call setupMainToolBar or
                // setupNavigationToolBar, which fill toolBar before the status-bar fit below uses
                // it.
                mainView = inflater.inflate(R.layout.m4399_layout_support_toolbar, container, false);
                initToolBar();
                StatusBarHelper.fitsToolbarOnBackgroundImage(toolBar);
            } else {
                mainView = inflater.inflate(R.layout.m4399_layout_unsupport_toolbar, container, false);
            }
            // Inflated without a parent, then added to fill mainView.
            View mainLayout = View.inflate(getContext(), getLayoutID(), null);
            ((ViewGroup) mainView).addView(mainLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mainViewLayout = (ViewGroup) mainLayout;
            initView(container, savedInstanceState);
        }
        // Catches the case where the fragment became visible before its view existed, because
        // dispatchUserVisible skipped onUserVisible then.
        if (getUserVisible() && isParentVisible()) {
            if (getContext() != null) getContext().setCurrentFragment(this);
            onUserVisible(true);
        }
        // Set last, so a visibility change during initView does not yet call onUserVisible.
        viewCreated = true;
        return mainView;
    }

    protected void addSkinViews() {
        // A borrowed toolbar belongs to the parent, which registers it itself.
        if (!toolBarFromParent) {
            SkinManager.getInstance().addSkinViewByFragment(this, getToolBar());
        }
    }

    protected void changeSkin() {
        SkinManager.getInstance().changeSkinByFragment(this);
    }

    protected boolean isSupportChangeSkin() {
        return true;
    }

    /**
     * 当父类的Activity被创建时调用
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Timber.i("onActivityCreated in %s", this);
        // Skin views are registered and applied once the activity exists.
        addSkinViews();
        changeSkin();
    }

    /**
     * Fragment视图销毁时调用
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Timber.i("onDestroyView in %s", this);
        Fragment target = getTargetFragment();
        // The target fragment gets this fragment's request code as its result signal when this
        // view is destroyed.
        if (target != null && target instanceof BaseFragment) {
            ((BaseFragment) target).onFragmentResult(getTargetRequestCode());
        }
        // The kept mainView must leave its old container, because Android refuses to add a view
        // that still has a parent.
        if (mainView != null && mainView.getParent() != null) {
            ((ViewGroup) mainView.getParent()).removeView(mainView);
        }
        viewCreated = false;
        if (isSupportChangeSkin()) SkinManager.getInstance().unBindByFragment(this);
        // Reset so that the next view may decide afresh whether its toolbar is borrowed.
        toolBarFromParent = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.i("onDestroy in %s", this);
        unregisterLocalReceiver();
        // 在Fragment被销毁时取消其订阅的消息
        unregisterSubscribers();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored before super so the title is part of the saved state that onCreate reads back.
        outState.putString("mTitle", getTitle());
        super.onSaveInstanceState(outState);
        Timber.i("onSaveInstanceState in " + this);
    }

    /**
     * 初始化数据
     *
     * @param bundle
     */
    protected void initData(Bundle bundle) {

    }

    /**
     * 子类重载方法指定菜单
     *
     * @return
     */
    protected int getMenuID() {
        // Any value above 0 is treated as a menu resource; -1 means no menu.
        return -1;
    }

    /**
     * 子类重载方法进行初始化
     */
    protected void initToolBar() {
    }

    /**
     * 获取Fragment绑定的Activity，用来生产上下文，和进行一些Activity特有的操作
     *
     * @return BaseActivity
     */
    @Override
    public BaseActivity getContext() {
        // Every host activity must be a BaseActivity for this cast; it is null before attach and
        // after detach.
        return (BaseActivity) getActivity();
    }

    protected abstract int getLayoutID();

    protected abstract void initView(ViewGroup container, Bundle savedInstanceState);

    /**
     * 作为目标Fragment时，在被启动的Fragment销毁视图时回调
     *
     * @param requestCode
     */
    protected void onFragmentResult(int requestCode) {
    }

    /**
     * 绑定ToolBar，指定了菜单时加载菜单
     */
    private void bindToolBar() {
        // Only the layout chosen when isSupportToolBar is true contains this id.
        toolBar = (Toolbar) mainView.findViewById(R.id.toolbar);
        if (getMenuID() > 0 && toolBar != null) {
            toolBar.inflateMenu(getMenuID());
        }
    }

    /**
     * 设置toolBar中间标题，为空时隐藏
     *
     * @param middleTitle toolBar中间部分文字
     */
    protected void setToolBarMiddleTitle(String middleTitle) {
        // Before onCreateView there is no view to search.
        if (mainView == null) {
            return;
        }
        TextView toolbarMiddleTitle = getMiddleToolBar();

        if (toolbarMiddleTitle != null) {
            if (TextUtils.isEmpty(middleTitle)) {
                toolbarMiddleTitle.setVisibility(View.GONE);
            } else {
                toolbarMiddleTitle.setVisibility(View.VISIBLE);
            }
            // The text is set even when the view is hidden.
            toolbarMiddleTitle.setText(middleTitle);
        }
    }

    protected TextView getMiddleToolBar() {
        return (TextView) mainView.findViewById(R.id.toolbar_middle_title);
    }

    /**
     * 绑定主标题栏
     */
    protected final void setupMainToolBar() {
        bindToolBar();
    }

    /**
     * 绑定标题栏
     */
    protected final void setupNavigationToolBar() {
        bindToolBar();
        // Assumes bindToolBar found a toolbar, that is, the toolbar layout was used.
        toolBar.setNavigationIcon(R.mipmap.m4399_png_actionbar_item_back);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getContext() != null) {
                    // Closes the whole activity, not just this fragment.
                    getContext().finish();
                }
            }
        });
    }

    /**
     * 注册一个订阅
     */
    protected void registerSubscriber(Subscription subscriber) {
        // Null is ignored; the set keeps each subscription once.
        if (subscriber == null) {
            return;
        }
        if (subscribers == null) {
            subscribers = new HashSet<>();
        }
        subscribers.add(subscriber);
    }

    /**
     * 取消本Fragment已经注册的订阅者
     */
    protected void unregisterSubscribers() {
        if (subscribers != null) {
            for (Subscription subscription : subscribers) {
                if (subscription != null) {
                    subscription.unsubscribe();
                }
            }
            // The set is dropped, so a later registerSubscriber starts a new one.
            subscribers.clear();
            subscribers = null;
        }
    }

    /**
     * 添加一个子Fragment到当前Fragment中
     *
     * @param fragment     子Fragment
     * @param layoutId     容器View的ID
     * @param args         参数传递
     * @param fragmentName SubFragment名字
     */
    public void addSubFragment(Fragment fragment, int layoutId, Bundle args, String fragmentName) {
        if (fragment == null) {
            throw new IllegalArgumentException("fragment should not be null");
        }
        fragment.setArguments(args);
        // replace removes whatever fragment the container held; commitAllowingStateLoss lets this
        // run after state is saved, and executePendingTransactions attaches the child before the
        // method returns.
        getChildFragmentManager().beginTransaction().replace(layoutId, fragment, fragmentName).commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();
    }

    /**
     * 移除一个子Fragment
     *
     * @param fragment 子Fragment
     */
    public void removeSubFragment(Fragment fragment) {
        getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();
    }

    /**
     * 注册本地广播接收器
     */
    private void registerLocalReceiver() {
        // The receiver is created once; when the subclass supplies none, nothing is registered.
        if (broadcastReceiver == null) {
            broadcastReceiver = createBroadcastReceiver();
            if (broadcastReceiver == null) {
                return;
            }
        }
        IntentFilter filter = new IntentFilter();
        // With null actions the filter is empty and the receiver gets no broadcasts.
        String[] actions = createBroadcastReceiverActions();
        if (actions != null) {
            for (int i = 0; i < actions.length; i++) {
                filter.addAction(actions[i]);
            }
        }
        LocalBroadcastManager.getInstance(BaseApplication.getApplication()).registerReceiver(broadcastReceiver, filter);
    }

    /**
     * 注销广播
     */
    private void unregisterLocalReceiver() {
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(BaseApplication.getApplication()).unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * 接收广播过滤器
     *
     * @return 返回用于接收广播的消息过滤器
     */
    protected String[] createBroadcastReceiverActions() {
        return null;
    }

    /**
     * 创建广播接收器
     *
     * @return 返回广播接收器
     */
    protected BroadcastReceiver createBroadcastReceiver() {
        return null;
    }

    /**
     * RecyclerView分割线设置四个方向边距
     */
    public static class DefaultSpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Offsets in pixels, applied to each item; the one-argument constructor leaves all but
         * bottom at 0.
         */
        private int left;
        private int right;
        private int top;
        private int bottom;

        public DefaultSpaceItemDecoration(int bottom) {
            this.bottom = bottom;
        }

        public DefaultSpaceItemDecoration(int left, int top, int right, int bottom) {
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = left;
            outRect.top = top;
            outRect.right = right;
            outRect.bottom = bottom;
        }
    }
}
