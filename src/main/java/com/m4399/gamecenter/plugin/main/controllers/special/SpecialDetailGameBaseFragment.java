/*
 * Base for the album's game pages: a pull-to-refresh list that renders data from a provider
 * supplied by the parent page, shows a floating comment bar with the comment count, and fetches
 * the album's view count separately. The bar slides out when the list reaches its last item and
 * slides back otherwise; a click opens the album's comment list. Rendering starts from whichever
 * happens last, the provider being set or the view being created, and the view count is requested
 * each time the view is created.
 */
package com.m4399.gamecenter.plugin.main.controllers.special;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.special.SpecialInfoBaseModel;
import com.m4399.gamecenter.plugin.main.special.SpecialDetailProvider;
import com.m4399.gamecenter.plugin.main.special.SpecialExtInfoProvider;
import com.m4399.gamecenter.plugin.main.viewholder.special.SpecialBannerHolder;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import org.json.JSONObject;

public abstract class SpecialDetailGameBaseFragment extends PullToRefreshRecyclerFragment {

    /**
     * Album id used by the comment route and the view count request; the parent sets it before
     * handing over the provider.
     */
    protected int mSpecialID;
    protected SpecialDetailProvider mDataProvider;
    /**
     * Separate provider for the view count; subclasses read its value when they bind the banner.
     */
    protected SpecialExtInfoProvider mBrowseDataProvider = new SpecialExtInfoProvider();

    private View commentLayout;
    protected TextView tvCommentNum;
    /**
     * True while a slide animation runs; it blocks a second animation until onAnimationEnd resets
     * it.
     */
    private boolean isAnimating = false;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_special_detail_game_list;
    }

    @Override
    protected boolean isSupportEndView() {
        return false;
    }

    public void setSpecialID(int specialID) {
        this.mSpecialID = specialID;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        // commentLayout must be bound before any scroll event can reach setCommentLayoutVisible.
        initCommentLayout();
        initRecyclerView();
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    protected void onDataSetChanged() {
        // With no comments only the label is shown; otherwise the count follows in full-width
        // parentheses, so 12 comments gives the label followed by （12）.
        SpecialInfoBaseModel baseModel = mDataProvider.getSpecialInfoModel();
        if (baseModel.getCommentNum() == 0) {
            tvCommentNum.setText(R.string.comment);
        } else {
            tvCommentNum.setText(getString(R.string.comment) + " （" + baseModel.getCommentNum() + "）");
        }
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // The bar is hidden only when the last adapter item is visible: with 10 items, a
                // last visible position of 9 hides it, while 7 shows it.
                boolean visible = lastVisibleItemPosition != recyclerView.getAdapter().getItemCount() - 1;
                setCommentLayoutVisible(visible);
            }
        });
    }

    private void initCommentLayout() {
        tvCommentNum = (TextView) mainView.findViewById(R.id.tv_comment);
        commentLayout = mainView.findViewById(R.id.rl_comment);
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengEventUtils.onEvent("ad_album_details_view_comment", "底部悬浮按钮");
                Bundle bundle = new Bundle();
                bundle.putInt("intent.extra.special.id", mSpecialID);
                bundle.putString("intent.extra.special.name", mDataProvider.getSpecialInfoModel().getName());
                bundle.putInt("extra.comment.type", 2);
                RouteManager.getInstance().openCommentList(getActivity(), bundle);
            }
        });
    }

    /**
     * Returns early when the bar is already in the requested state as judged by isShown, or while
     * an animation is still running; the visibility itself changes only in onAnimationEnd.
     */
    private void setCommentLayoutVisible(boolean visible) {
        if (visible && commentLayout.isShown()) {
            return;
        }
        if (!visible && !commentLayout.isShown()) {
            return;
        }
        if (isAnimating) {
            return;
        }
        isAnimating = true;
        TranslateAnimation animation = createSlideAnimation(visible);
        commentLayout.startAnimation(animation);
    }

    @NonNull
    private TranslateAnimation createSlideAnimation(final boolean visible) {
        TranslateAnimation animation;
        if (visible) {
            // Showing slides the bar up from one bar height below its place; hiding slides it down
            // by the same height, both over 500 ms.
            animation = new TranslateAnimation(0, 0, commentLayout.getHeight(), 0);
        } else {
            animation = new TranslateAnimation(0, 0, 0, commentLayout.getHeight());
        }
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
                // Visibility is applied after the slide so the bar stays drawn while moving; GONE
                // then makes isShown false for the next check.
                commentLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animation;
    }

    private void loadBrowseNum() {
        mBrowseDataProvider.setSpecialId(mSpecialID);
        // Failures are shown as a toast with a tip built from the HTTP failure; a success writes
        // the count into the banner row.
        mBrowseDataProvider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                int browseNum = mBrowseDataProvider.getBrowseNum();
                setBannerBrowseNum(browseNum);
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content, int errorCode, JSONObject errorBody) {
                ToastUtils.showToast(getActivity(), HttpResultTipUtils.getFailureTip(getActivity(), error, statusCode, content));
            }
        });
    }

    private void setBannerBrowseNum(int browseNum) {
        // The banner is expected at adapter position 0; if that row is not laid out, nothing is
        // set here, and the grid subclass reads the count again whenever it binds the banner.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(0);
        if (holder == null || holder.itemView == null) {
            return;
        }
        if (holder instanceof SpecialBannerHolder) {
            ((SpecialBannerHolder) holder).setBrowseNum(browseNum);
        }
    }

    public void setProvider(SpecialDetailProvider provider) {
        this.mDataProvider = provider;
        // If the view already exists, the provider's data is rendered at once; otherwise
        // onViewCreated does it.
        if (isViewCreated()) {
            onSuccess();
        }
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return mDataProvider;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers the case where setProvider ran before the view existed.
        if (mDataProvider != null) {
            onSuccess();
        }
        loadBrowseNum();
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 3;
    }
}
