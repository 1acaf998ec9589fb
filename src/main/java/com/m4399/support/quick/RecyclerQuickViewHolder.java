/*
 * Base RecyclerView holder that caches child views by id and offers chainable setters that do
 * nothing when the view is missing, so bind code can run as one chain of calls. It carries one
 * untyped data object that the adapter sets on bind and reads back when an item is clicked. It
 * also exposes lifecycle hooks the adapter calls on attach, detach, recycle, visibility change and
 * destroy.
 */
package com.m4399.support.quick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.support.utils.ImageProvide;

/**
 * 快速更新的ViewHolder
 */
public abstract class RecyclerQuickViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set by the adapter only for item rows; header, footer and section holders keep null here.
     */
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Maps view ids to children of itemView; only lookups that found a view are stored.
     */
    private SparseArray<View> viewCache = new SparseArray<>();
    private Context context;

    /**
     * initView runs inside this constructor, after context and viewCache are ready but before the
     * subclass constructor body and its field initializers, so a subclass field with an
     * initializer is assigned again after initView returns.
     */
    public RecyclerQuickViewHolder(Context context, View view) {
        super(view);
        this.context = context;
        initView();
    }

    public Context getContext() {
        return context;
    }

    protected abstract void initView();

    /**
     * Checks the cache first and searches itemView on a miss, so an id with no view is searched
     * again on every call. The cast to T is unchecked, so a wrong type fails with
     * ClassCastException where the caller assigns the result.
     */
    protected <T extends View> T findViewById(int viewId) {
        View view = viewCache.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view != null) {
                viewCache.put(viewId, view);
            }
        }
        return (T) view;
    }

    public <T extends View> T getView(int id) {
        return findViewById(id);
    }

    public RecyclerQuickViewHolder setText(int id, int stringId) {
        return setText((TextView) findViewById(id), stringId);
    }

    public RecyclerQuickViewHolder setText(TextView tv, int stringId) {
        if (tv != null) {
            // stringId is a string resource resolved through the holder's context.
            tv.setText(getContext().getString(stringId));
        }
        return this;
    }

    public RecyclerQuickViewHolder setText(int id, final CharSequence charSequence) {
        return setText((TextView) findViewById(id), charSequence);
    }

    public RecyclerQuickViewHolder setText(TextView tv, final CharSequence charSequence) {
        if (tv != null) {
            tv.setText(charSequence);
        }
        return this;
    }

    public RecyclerQuickViewHolder setImageResource(int id, int drawableId) {
        return setImageResource((ImageView) findViewById(id), drawableId);
    }

    public RecyclerQuickViewHolder setImageResource(ImageView iv, int drawableId) {
        if (iv != null) {
            iv.setImageResource(drawableId);
        }
        return this;
    }

    public RecyclerQuickViewHolder setImageUrl(int id, String url, int defaultImg) {
        return setImageUrl(id, url, defaultImg, false);
    }

    public RecyclerQuickViewHolder setImageUrl(ImageView iv, String url, int defaultImg) {
        return setImageUrl(iv, url, defaultImg, false);
    }

    public RecyclerQuickViewHolder setImageUrl(int id, String url, int defaultImg, boolean canAnim) {
        return setImageUrl((ImageView) findViewById(id), url, defaultImg, canAnim);
    }

    public RecyclerQuickViewHolder setImageUrl(ImageView iv, String url, int defaultImg, boolean canAnim) {
        // The url and placeholder resource go to ImageProvide, which loads a bitmap into iv.
        ImageProvide.with(context).load(url).asBitmap().placeholder(defaultImg).into(iv);
        return this;
    }

    public RecyclerQuickViewHolder setBackgroundColor(int id, int colorId) {
        return setBackgroundColor(findViewById(id), colorId);
    }

    public RecyclerQuickViewHolder setBackgroundColor(View view, int colorId) {
        if (view != null) {
            // colorId is a color resource id, resolved through the context's resources.
            view.setBackgroundColor(context.getResources().getColor(colorId));
        }
        return this;
    }


    public RecyclerQuickViewHolder setBackgroundResource(int id, int drawableId) {
        return setBackgroundResource(findViewById(id), drawableId);
    }

    public RecyclerQuickViewHolder setBackgroundResource(View view, int drawableId) {
        if (view != null) {
            view.setBackgroundResource(drawableId);
        }
        return this;
    }

    public RecyclerQuickViewHolder setTextColor(int id, int colorId) {
        return setTextColor((TextView) findViewById(id), colorId);
    }

    public RecyclerQuickViewHolder setTextColor(TextView tv, int colorId) {
        if (tv != null) {
            // Unlike setBackgroundColor, colorId is given to TextView directly as a color value,
            // not resolved as a resource.
            tv.setTextColor(colorId);
        }
        return this;
    }

    public RecyclerQuickViewHolder setImageDrawable(int id, Drawable drawable) {
        return setImageDrawable((ImageView) findViewById(id), drawable);
    }

    public RecyclerQuickViewHolder setImageDrawable(ImageView iv, Drawable drawable) {
        if (iv != null) {
            iv.setImageDrawable(drawable);
        }
        return this;
    }

    public RecyclerQuickViewHolder setImageBitmap(int id, Bitmap bitmap) {
        return setImageBitmap((ImageView) findViewById(id), bitmap);
    }

    public RecyclerQuickViewHolder setImageBitmap(ImageView iv, Bitmap bitmap) {
        if (iv != null) {
            iv.setImageBitmap(bitmap);
        }
        return this;
    }

    public RecyclerQuickViewHolder setAlpha(int id, float alpha) {
        return setAlpha(findViewById(id), alpha);
    }

    public RecyclerQuickViewHolder setAlpha(View view, float alpha) {
        if (view != null) {
            // View.setAlpha exists only from API 11, so older systems get a zero-length
            // AlphaAnimation with fill-after that holds the view at that alpha.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                view.setAlpha(alpha);
            } else {
                AlphaAnimation alphaAnim = new AlphaAnimation(alpha, alpha);
                alphaAnim.setDuration(0);
                alphaAnim.setFillAfter(true);
                view.startAnimation(alphaAnim);
            }
        }
        return this;
    }

    public RecyclerQuickViewHolder setVisible(int id, boolean visible) {
        return setVisible(findViewById(id), visible);
    }

    public RecyclerQuickViewHolder setVisible(View view, boolean visible) {
        if (view != null) {
            // Hidden views become GONE, not INVISIBLE, so they give up their layout space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * Empty hooks called by the adapter's matching attach and detach callbacks, for subclasses to
     * override.
     */
    public void onViewDetachedFromWindow() {

    }

    public void onViewAttachedToWindow() {

    }

    /**
     * The adapter calls this on every holder it has created, including ones off screen.
     */
    public void onUserVisible(boolean visible) {

    }

    /**
     * After this the cache is empty and later lookups search itemView again.
     */
    public void onDestroy() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Called from the adapter's onViewRecycled each time RecyclerView recycles this holder.
     */
    public void onViewRecycled(){

    }
}
