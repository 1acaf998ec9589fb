/*
 * Shows one emoji preview image. bindView turns the path into a URL and loadImage starts two
 * things at once: a 150 ms main-thread timer and a Glide request into previewImage at 128dp
 * square. The shared loadFinished flag links them: the Glide listener sets it and hides the wheel,
 * and the timer shows the wheel only if the flag is still false. When the loaded resource goes
 * into a GlideDrawableImageViewTarget, that target is kept in gifTarget so that hideEmojiPreView
 * and stopLastGifPlay can stop its animation.
 */
package com.m4399.gamecenter.plugin.main.views.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 表情预览视图，加载超过150毫秒时显示加载进度
 */
public class EmojiDetailPreviewView extends RelativeLayout {
    /**
     * Reset by bindView before each load, set by either listener callback and read by the timer;
     * all of these run on the main thread.
     */
    private boolean loadFinished = false;

    private ProgressWheel loadingWheel;
    private ImageView previewImage;


    public EmojiDetailPreviewView(Context context) {
        super(context);
        initView(context);
    }

    public EmojiDetailPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {

        View.inflate(context, R.layout.m4399_cell_emoji_preview, this);
        loadingWheel = (ProgressWheel) findViewById(R.id.pb_load);
        previewImage = (ImageView) findViewById(R.id.iv_emoji_preview);
    }


    /**
     * 隐藏预览弹窗
     */
    public void hideEmojiPreView() {
        setVisibility(GONE);
        if(gifTarget != null){
            gifTarget.onStop();
        }
    }

    public void stopLastGifPlay(){
        if(gifTarget != null){
            gifTarget.onStop();
        }
    }

    public void bindView(String filePath) {
        loadFinished = false;
        //非http地址视为本地文件路径，加上"file://"前缀
        if(filePath.startsWith("http")){
            loadImage(filePath);
        }else {
            loadImage("file://" + filePath);
       }
    }

    private void loadImage(String filePath) {

        // Fires once after 150 ms on the main thread; if neither listener callback has run by
        // then, the wheel appears.
        Observable
                .timer(150, TimeUnit.MILLISECONDS,
                        AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (!loadFinished) {
                            loadingWheel.setVisibility(View.VISIBLE);
                        }
                    }
                });

        Glide.with(getContext())
                .load(filePath)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .override(DensityUtils.dip2px(getContext(), 128), DensityUtils.dip2px(getContext(), 128))
                .dontAnimate()
                .fitCenter()
                .placeholder(R.mipmap.m4399_png_emoji_preview_default)
                .listener(new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        loadFinished = true;
                        loadingWheel.setVisibility(GONE);
                        // Returning false lets Glide carry on with its default handling of the
                        // failure.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                        loadFinished = true;
                        loadingWheel.setVisibility(GONE);
                        //保存gif的target，用于停止播放
                        if (target instanceof GlideDrawableImageViewTarget) {
                            GlideDrawableImageViewTarget targetDrawable = (GlideDrawableImageViewTarget) target;
                            gifTarget = targetDrawable;
                        }
                        // Returning false lets Glide put the resource into previewImage as usual.
                        return false;
                    }
                })
                .into(previewImage);
    }

    /**
     * Null until the first successful load; both stop methods check it before calling onStop.
     */
    private GlideDrawableImageViewTarget gifTarget;

}
