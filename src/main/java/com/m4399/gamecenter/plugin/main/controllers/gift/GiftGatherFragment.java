/*
 * Shows one game's gift collection as a content panel over a cover view. The header is bound from
 * the game id, name and icon in the bundle, and initView attaches the list child fragment.
 * onCreate creates that list fragment and links it back, so the list can rebind this fragment's
 * header once its data loads. On entry the cover fades in and the panel slides up.
 * startDismissAnim, called from the hosting activity's finish, reverses this and reports the end
 * through the caller's listener.
 */
package com.m4399.gamecenter.plugin.main.controllers.gift;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.views.gift.GiftGatherHeader;
import com.m4399.support.controllers.BaseFragment;

/**
 * <p>礼包集合界面
 */

public class GiftGatherFragment extends BaseFragment {
    /**
     * Created in onCreate before initView uses it, and linked back so it can reach getHeaderView.
     */
    private GiftGatherListFragment listFragment;
    private FragmentManager childFragmentManager;
    private GiftGatherHeader headView;
    private int gameId;
    private String gameName;
    private String gameIcon;
    private View coverView;
    private RelativeLayout contentLayout;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Game fields from the bundle. gameId defaults to 0 when absent.
        gameId = savedInstanceState.getInt("intent.extra.game.id", 0);
        gameName = savedInstanceState.getString("intent.extra.game.name");
        gameIcon = savedInstanceState.getString("intent.extra.game.icon");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check reuses an existing list fragment instead of creating a second one.
        if (listFragment == null) {
            listFragment = new GiftGatherListFragment();
            listFragment.setGiftGatherFragment(this);
        }
        childFragmentManager = getChildFragmentManager();
    }

    @Override
    protected boolean isSupportToolBar() {
        return false;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_gift_gather;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        // Kept hidden until startShowAnim shows it together with the entry animation.
        mainView.setVisibility(View.GONE);
        coverView= mainView.findViewById(R.id.v_cover);
        contentLayout=(RelativeLayout)mainView.findViewById(R.id.rl_content);
        headView = (GiftGatherHeader) mainView.findViewById(R.id.head);
        // Initial header with a count of 0; the list fragment later rebinds it with the loaded
        // count and game info.
        headView.bindView(0, gameId, gameName, gameIcon, 0L, null);

        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // The game id must be set before the transaction so the list's provider is built with it.
        listFragment.setGameId(gameId);
        transaction.replace(R.id.gift_gather_list, listFragment).commitAllowingStateLoss();
        // Runs the commit at once, so the list fragment is attached before the entry animation
        // starts.
        childFragmentManager.executePendingTransactions();
        startShowAnim();

    }


    /**
     * 显示界面并播放进入动画
     */

    private void startShowAnim() {
        mainView.setVisibility(View.VISIBLE);
        AlphaAnimation   alphaAnimation=new AlphaAnimation(0f,1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        // The cover fades from transparent to opaque over 500 ms.
        coverView.startAnimation(alphaAnimation);
        float deviceHeight=DeviceUtils.getDeviceHeightPixels(getActivity());
        float contentheight=DensityUtils.dip2px(getActivity(),68);
        // The panel starts 1 - contentheight/deviceHeight of the parent's height down and slides
        // to its final place. For a 1920 px screen at density 3, 68 dp is 204 px, giving about
        // 0.894. That leaves 68 dp showing at the bottom if the parent spans the screen.
        TranslateAnimation translateAnimation=new TranslateAnimation(Animation.RELATIVE_TO_PARENT,0,Animation.RELATIVE_TO_PARENT,0,Animation.RELATIVE_TO_PARENT,1- contentheight/(deviceHeight),Animation.RELATIVE_TO_PARENT,0);
        translateAnimation.setDuration(500);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        contentLayout.setAnimation(translateAnimation);
        // Starts 300 ms after the cover fade begins, so the slide runs from 300 to 800 ms and
        // overlaps the fade for 200 ms.
        translateAnimation.setStartOffset(300);
        translateAnimation.startNow();
    }

    /**
     * 开始消失动画
     */

    public void startDismissAnim(final Animation.AnimationListener listener) {
        // Does nothing before initView has found the views, or while contentLayout still has an
        // animation set.
        if(contentLayout==null||coverView==null||contentLayout.getAnimation()!=null){
            return;
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimation.setDuration(500);
        coverView.startAnimation(alphaAnimation);
        // Slides the panel from its place down by one full parent height.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setDuration(500);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                listener.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the whole view first and then hands over to the caller, so the view stays
                // out of sight while the activity closes.
                mainView.setVisibility(View.INVISIBLE);
                listener.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                listener.onAnimationRepeat(animation);
            }
        });
        contentLayout.startAnimation(translateAnimation);
    }

    /**
     * GiftGatherListFragment uses this to rebind the header after a load; it returns null until
     * initView runs.
     */
    public GiftGatherHeader getHeaderView() {
        return headView;
    }
}
