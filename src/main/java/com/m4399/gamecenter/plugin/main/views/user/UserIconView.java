/*
 * Shows a user's avatar as a circle with an optional headgear frame layered over it, and turns
 * taps on the avatar into either a caller's listener or a jump to a user home page. onMeasure
 * derives the whole layout from the available width, so the circle and frame keep fixed
 * proportions. Headgear images come from a ShopHeadgearLoaderHelper whose callbacks are accepted
 * only while that loader is still the current one, so a re-bound view does not show a stale frame.
 * onViewRecycled clears images, animation, loader and the cached URL tag before reuse.
 */
package com.m4399.gamecenter.plugin.main.views.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.ShopHeadgearLoaderHelper;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.stat.ActionTypeId;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.views.AnimationImageView;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.widget.CircleImageView;

import java.io.File;

/**
 * 头像展示View，其支持:
 * 1、加载图像
 * 2、头像框设置
 */
public class UserIconView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener, ShopHeadgearLoaderHelper.HeadgearLoadListener {
    private CircleImageView circleImageView;
    private AnimationImageView headgearView;
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener clickListener;
    private String userPtUid;
    private String userName;
    private String clickEventId;
    private ShopHeadgearLoaderHelper headgearLoader;
    private UserIconView.LoadFailureListener loadListener;

    public UserIconView(Context context) {
        super(context);
        initView(context);
    }

    public UserIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.m4399_view_user_icon, this);
        circleImageView = (CircleImageView) findViewById(R.id.uiv_circle_view);
        circleImageView.setOnLongClickListener(this);
        circleImageView.setOnClickListener(this);
        headgearView = (AnimationImageView) findViewById(R.id.uiv_headgear_view);
    }

    /**
     * 设置用户信息
     */
    public void setUserInfo(String ptUid, String userName) {
        this.userPtUid = ptUid;
        this.userName = userName;
    }

    /**
     * 设置点击时的打点事件
     *
     * @param umengEvent
     */
    public void setClickUmengEvent(String umengEvent) {
        this.clickEventId = umengEvent;
    }

    /**
     * 设置用户头像
     *
     * @param iconUrl 图像地址
     */
    public void setUserIconImage(String iconUrl) {
        setUserIconImage(iconUrl, R.drawable.m4399_patch9_common_image_loader_douwa_default);
    }

    /**
     * 设置用户头像
     *
     * @param iconUrl          图像地址
     * @param defaultImageRes，默认图像
     */
    public void setUserIconImage(String iconUrl, int defaultImageRes) {
        // An empty or null URL leaves whatever image is already shown. Load errors are printed and
        // swallowed so a bad URL cannot break binding.
        if (!TextUtils.isEmpty(iconUrl)) {
            try {
                ImageProvide.with(getContext()).load(iconUrl).asBitmap().wifiLoad(true).animate(false).memoryCacheable(false).placeholder(defaultImageRes).into(circleImageView);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void setUserIconImageWithTag(String iconUrl) {
        if (!TextUtils.isEmpty(iconUrl)) {
            try {
                // The request is skipped when this URL was the last one loaded into the view,
                // which avoids reloading on every rebind of a list row.
                if (iconUrl.equals(getTag(R.id.glide_tag))) {
                    return;
                }
                ImageProvide.with(getContext()).load(iconUrl).asBitmap().animate(false).memoryCacheable(true).placeholder(R.mipmap.m4399_png_common_placeholder_default_avatar).into(circleImageView);
                // The tag is stored only after the request is issued, so a load that throws leaves
                // the old tag in place.
                setTag(R.id.glide_tag, iconUrl);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置图像资源
     *
     * @param id，资源id。
     */
    public void setUserIconImage(int id) {
        circleImageView.setImageResource(id);
    }

    /**
     * The string goes straight to the image loader, bypassing headgearLoader, so callbacks from a
     * loader that is still pending can later overwrite this image.
     */
    public void showHeadgearView(String id) {
        ImageProvide.with(getContext()).animate(false).load(id).asBitmap().into(headgearView);
    }

    public void showHeadgearView(int headgearId, long releaseTime) {
        // A zero or negative id means no frame. Nulling headgearLoader makes any in-flight
        // callbacks fail the identity check below, so they are ignored.
        if (headgearId <= 0) {
            //如果没有头像框资源id，则隐藏图层
            headgearLoader = null;
            headgearView.setVisibility(INVISIBLE);
        } else {
            // The previous frame and its animation are cleared before the new load starts, so the
            // old headgear is not visible while the new one arrives.
            headgearView.setImageResource(android.R.color.transparent);
            headgearView.removePlayingAnimation();
            headgearView.setVisibility(VISIBLE);

            final ShopHeadgearLoaderHelper loader = new ShopHeadgearLoaderHelper();
            // Replacing headgearLoader marks any older loader as stale. Each callback compares its
            // captured loader with the field and does nothing on a mismatch.
            headgearLoader = loader;
            headgearLoader.setOnHeadgearLoadListener(new ShopHeadgearLoaderHelper.HeadgearLoadListener() {
                @Override
                public void onHeadgearLoadStatic(File file) {
                    if (loader == headgearLoader) UserIconView.this.onHeadgearLoadStatic(file);
                }

                @Override
                public void onHeadgearLoadAio(File[] images, long releaseTime) {
                    if (loader == headgearLoader) UserIconView.this.onHeadgearLoadAio(images, releaseTime);
                }

                @Override
                public void onHeadgearLoadFail(Throwable e) {
                    if (loader == headgearLoader) UserIconView.this.onHeadgearLoadFail(e);
                }
            });
            // The release time is set before load is started; the one-argument overload passes 0.
            headgearLoader.setReleaseTime(releaseTime);
            headgearLoader.load(headgearId);
        }
    }

    /**
     * 显示头像框
     *
     * @param headgearId，头像框id。
     */
    public void showHeadgearView(int headgearId) {
        showHeadgearView(headgearId, 0);
    }

    /**
     * 设置头像边框的颜色
     *
     * @param color
     */
    public void setBorderColor(int color) {
        circleImageView.setBorderColor(color);
    }

    /**
     * 设置头像边框的尺寸
     *
     * @param width
     */
    public void setBorderWidth(int width) {
        circleImageView.setBorderWidth(width);
    }

    /**
     * 设置图像展示的ScaleType
     *
     * @param scaleType
     */
    public void setImageScaleType(ImageView.ScaleType scaleType) {
        circleImageView.setScaleType(scaleType);
    }

    /**
     * 根据容易的尺寸来设置圆形头像的尺寸
     *
     * @param width，容器尺寸
     */
    private void setUserIconImageViewLayout(int width) {
        // Fresh params are built on each measure pass, replacing any size or rules from XML. The
        // circle becomes a getCircleWidth square that is bottom-aligned and horizontally centred.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = getCircleWidth(width);
        layoutParams.height = getCircleWidth(width);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.setMargins(0, 0, 0, getCircleBottomHeight(width));
        circleImageView.setLayoutParams(layoutParams);
    }

    private void setHeadgearLayout(int width, int height) {
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.width = width;
        layoutParams.height = height;
        headgearView.setLayoutParams(layoutParams);
    }

    /**
     * 根据容器的宽得到圆形头像的宽
     *
     * @param width,容器的宽
     */
    private int getCircleWidth(int width) {
        // The circle is 164/176 of the container width with integer truncation; e.g. 176 gives 164
        // and 100 gives 93.
        int circleWidth = width * 164 / 176;
        return circleWidth;
    }

    /**
     * 根据容易的宽得到圆形头像距离容器底部的高度
     *
     * @param width,容器的宽
     */
    public static int getCircleBottomHeight(int width) {
        // Multiplying by zero makes the result 0 for every width, so the circle sits on the
        // container's bottom edge.
        int paddingBottom = width * 0 / 176;
        return paddingBottom;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height follows width at 205:176; e.g. width 176 gives height 205 and width 352 gives
        // 410. The headgear spans this full box, while the circle fills only the bottom square.
        int height = width * 205 / 176;
        setUserIconImageViewLayout(width);
        setHeadgearLayout(width, height);
        this.setMeasuredDimension(width, height);
        // The height spec is rebuilt with the derived height but keeps the parent's mode, so
        // RelativeLayout measures the children against the computed size.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onHeadgearLoadStatic(File file) {
        ImageProvide.with(getContext()).load(file).into(headgearView);
    }

    @Override
    public void onHeadgearLoadAio(File[] images, long releaseTime) {
        // For an animated frame, the frame files and release time are handed to the animation view
        // to play.
        headgearView.setData(images, releaseTime);
    }

    @Override
    public void onHeadgearLoadFail(Throwable e) {
        // A failed load hides only the frame layer, leaving the bare avatar visible.
        headgearView.setImageResource(android.R.color.transparent);
        headgearView.setVisibility(INVISIBLE);
        if (loadListener != null) {
            loadListener.onHeadgearViewLoadFailed(e);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The long press is consumed only when a listener is set. Otherwise returning false lets
        // the normal click path run.
        if (v.getId() == R.id.uiv_circle_view) {
            if (longClickListener != null) {
                longClickListener.onLongClick(v);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.uiv_circle_view) {
            // Order of precedence: a caller-set listener wins. Otherwise a known ptUid opens that
            // user's page, and failing that the current user's page opens after a login check.
            if (clickListener != null) {
                clickListener.onClick(v);
            } else if(userPtUid != null){
                RxBus.get().post("tag.feed.list.cell.click", new ActionTypeId(2, userPtUid));
                openUserHomePage(userPtUid,userName);
            } else {
                UserCenterManager.checkIsLogin(getContext(), new CheckListener() {
                    @Override
                    public void onCheckFinish(Object token, Object... args) {
                        // The check reports the login state as a Boolean in token. Only a
                        // logged-in result posts the event and opens the page, using the current
                        // account's id and nickname.
                        boolean isLogin = (Boolean) token;
                        if (isLogin) {
                            RxBus.get().post("tag.feed.list.cell.click", new ActionTypeId(2, UserCenterManager.getPtUid()));
                            openUserHomePage(UserCenterManager.getPtUid(),UserCenterManager.getNick());
                        }
                    }

                    @Override
                    public void onChecking() {

                    }
                });
            }
        }
    }

    /**
     * 设置监听器
     */
    public void setOnUserIconViewLoadListener(LoadFailureListener listener) {
        this.loadListener = listener;
    }

    public void setUserIconLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setUserIconClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 根据圆形头像的尺寸，得到容器的尺寸的真实值
     *
     * @param circleWidth
     */
    public static int getParentWidth(int circleWidth) {
        // This is the inverse of getCircleWidth, with integer truncation; e.g. 164 gives 176 and
        // 100 gives 107. A round trip can lose a pixel, since getCircleWidth(107) is 99.
        int width = circleWidth * 176 / 164;
        return width;
    }

    /**
     * 根据圆形头像的尺寸，得到容器的尺寸的真实值
     *
     * @param circleHeight
     */
    public static int getParentHeight(int circleHeight) {
        // Container height from circle size at 205:164; e.g. 164 gives 205 and 100 gives 125.
        int height = circleHeight * 205 / 164;
        return height;
    }

    /**
     * 根据容器的尺寸，得到圆形头像到容器上边的距离
     *
     * @param parentHeight
     */
    public static int getCircleTopHeight(int parentHeight) {
        // 41/176 of the given height, truncated; e.g. 176 gives 41 and 205 gives 47.
        int paddingTop = parentHeight * 41 / 176;
        return paddingTop;
    }

    /**
     * 跳转到用户主页
     */
    private void openUserHomePage(String ptUid,String userName) {
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", ptUid);
        bundle.putString("intent.extra.goto.user.homepage.username", userName);
        RouteManager.getInstance().openUserHomePage(getContext(), bundle);
        // The analytics event fires only on this home-page path and only when a click event id has
        // been set, never when a caller's listener handles the click.
        if (!TextUtils.isEmpty(clickEventId)) {
            UMengEventUtils.onEvent(clickEventId);
        }
    }

    /**
     * 获取圆形头像视图对象
     *
     * @return CircleImageView
     */
    public CircleImageView getCircleImageView() {
        return circleImageView;
    }


    /**
     * 加载失败监听器
     */
    public interface LoadFailureListener {
        public void onHeadgearViewLoadFailed(Throwable e);
    }

    /**
     * View被重用时调用
     */
    public void onViewRecycled() {
        // Every piece of per-row state is reset. Dropping headgearLoader voids pending frame
        // callbacks, and clearing the tag lets setUserIconImageWithTag load the same URL again.
        circleImageView.setImageDrawable(null);
        headgearView.removePlayingAnimation();
        headgearView.setImageDrawable(null);
        headgearLoader = null;
        setTag(R.id.glide_tag, null);
    }
}
