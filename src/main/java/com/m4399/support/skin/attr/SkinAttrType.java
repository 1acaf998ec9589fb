/*
 * Maps skin attribute names to the code that re-applies a skinned resource to a live View. Each
 * constant holds the attribute name it stands for and overrides apply, which looks up a resource
 * by name through the shared ResourceManager taken from the SkinManager singleton. It then pushes
 * that resource into the view only when the view has the matching widget type and the lookup finds
 * something. Lookup failures, type mismatches and any thrown error leave the view as it was.
 */
package com.m4399.support.skin.attr;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.support.skin.ResourceManager;
import com.m4399.support.skin.SkinManager;
import com.m4399.support.widget.PtrSwipeRefreshLayout;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * 皮肤换肤属性声明
 *
 */
public enum SkinAttrType {

    /**
     * Tries a drawable first and falls back to a plain color, so one resource name can be given as
     * either a drawable or a color.
     */
    BACKGROUND("background") {
        @Override
        public void apply(View view, String resName) {
            try {
                Drawable drawable = getResourceManager().getDrawableByName(resName);
                if (drawable != null) {
                    // Setting a background can replace the view's padding with the drawable's own
                    // padding, so the current padding is saved here and restored right after.
                    int paddingLeft = view.getPaddingLeft();
                    int paddingTop = view.getPaddingTop();
                    int paddingRight = view.getPaddingRight();
                    int paddingBottom = view.getPaddingBottom();
                    // setBackground only exists from API 16 (JELLY_BEAN), so older devices use the
                    // deprecated setBackgroundDrawable, which does the same thing.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        view.setBackgroundDrawable(drawable);
                        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                    } else {
                        view.setBackground(drawable);
                        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                    }
                } else {
                    // getColor signals "no such color" with -1, so in that case the background is
                    // left untouched.
                    int color = getResourceManager().getColor(resName);
                    if (color != -1) {
                        int paddingLeft = view.getPaddingLeft();
                        int paddingTop = view.getPaddingTop();
                        int paddingRight = view.getPaddingRight();
                        int paddingBottom = view.getPaddingBottom();

                        view.setBackgroundColor(color);
                        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                    }
                }
            } catch (Throwable e) {
                // ignore
            }
        }
    },
    /**
     * Casts without a type check: on a view that is not a TextView the ClassCastException is
     * caught below, and nothing changes.
     */
    COLOR("textColor") {
        @Override
        public void apply(View view, String resName) {
            try {
                ColorStateList colorStateList = getResourceManager().getColorStateList(resName);
                if (colorStateList != null) {
                    ((TextView) view).setTextColor(colorStateList);
                }
            } catch (Throwable e) {
                // ignore
            }
        }
    },
    /**
     * Uses the drawable as the image content of an ImageView; other view types are skipped.
     */
    SRC("src") {
        @Override
        public void apply(View view, String resName) {
            boolean isImg = view instanceof ImageView;
            try {
                if (isImg) {
                    Drawable drawable = getResourceManager().getDrawableByName(resName);
                    if (drawable != null) {
                        ((ImageView) view).setImageDrawable(drawable);
                    }
                }
            } catch (Throwable e) {
                // ignore
            }
        }
    },
    /**
     * Replaces the divider drawable of a ListView only; other views are ignored.
     */
    DIVIDER("divider") {
        @Override
        public void apply(View view, String resName) {
            try {
                if (view instanceof ListView) {
                    Drawable drawable = getResourceManager().getDrawableByName(resName);
                    if (drawable != null) {
                        ((ListView) view).setDivider(drawable);
                    }
                }
            } catch (Throwable e) {
                // ignore
            }
        }
    },
    /**
     * SlidingTabLayout and CommonTabLayout share no common setter type here, so each is cast and
     * handled in its own branch with the same -1 "not found" check.
     */
    FLYCO_TL_INDICATOR_COLOR("tl_indicator_color") {
        @Override
        public void apply(View view, String resName) {
            try {
                if (view instanceof SlidingTabLayout) {
                    SlidingTabLayout tabLayout = ((SlidingTabLayout) view);
                    int indicatorColor = getResourceManager().getColor(resName);
                    if (indicatorColor != -1) {
                        tabLayout.setIndicatorColor(indicatorColor);
                    }
                } else if (view instanceof CommonTabLayout) {
                    CommonTabLayout commonTabLayout = ((CommonTabLayout) view);
                    int color = getResourceManager().getColor(resName);
                    if (color != -1) {
                        commonTabLayout.setIndicatorColor(color);
                    }
                }
            } catch (Throwable e) {
                // ignore
            }
        }
    },
    /**
     * Sets the color of the selected tab's text on either tab layout, skipping it when getColor
     * returns -1.
     */
    FLYCO_TL_TEXT_SELECT_COLOR("tl_textSelectColor") {
        @Override
        public void apply(View view, String resName) {
            try {
                if (view instanceof SlidingTabLayout) {
                    SlidingTabLayout tabLayout = ((SlidingTabLayout) view);
                    int textSelectColor = getResourceManager().getColor(resName);
                    if (textSelectColor != -1) {
                        tabLayout.setTextSelectColor(textSelectColor);
                    }
                } else if (view instanceof CommonTabLayout) {
                    CommonTabLayout commonTabLayout = ((CommonTabLayout) view);
                    int color = getResourceManager().getColor(resName);
                    if (color != -1) {
                        commonTabLayout.setTextSelectColor(color);
                    }
                }
            } catch (Throwable e) {
                // ignore
            }
        }
    },
    /**
     * The style is read as a string resource, and only "0", "1" or "2" is passed on as that
     * integer. A null or any other value leaves the current indicator style in place.
     */
    FLYCO_TL_INDICATOR_STYLE("tl_indicator_style") {
        @Override
        public void apply(View view, String resName) {
            try {
                if (view instanceof SlidingTabLayout) {
                    SlidingTabLayout tabLayout = ((SlidingTabLayout) view);
                    String indicatorStyle = getResourceManager().getString(resName);
                    if ("0".equals(indicatorStyle)) {
                        tabLayout.setIndicatorStyle(0);
                    } else if ("1".equals(indicatorStyle)) {
                        tabLayout.setIndicatorStyle(1);
                    } else if ("2".equals(indicatorStyle)) {
                        tabLayout.setIndicatorStyle(2);
                    }
                }
            } catch (Throwable e) {
                // ignore
            }
        }
    },
    /**
     * Same two-layout pattern as the text select color, but it sets the color used for tabs that
     * are not selected.
     */
    FLYCO_TL_TEXT_UNSELECT_COLOR("tl_textUnselectColor") {
        @Override
        public void apply(View view, String resName) {
            try {
                if (view instanceof SlidingTabLayout) {
                    SlidingTabLayout tabLayout = ((SlidingTabLayout) view);
                    int textSelectColor = getResourceManager().getColor(resName);
                    if (textSelectColor != -1) {
                        tabLayout.setTextUnselectColor(textSelectColor);
                    }
                } else if (view instanceof CommonTabLayout) {
                    CommonTabLayout commonTabLayout = ((CommonTabLayout) view);
                    // Looks the color up twice, once for the -1 check and once for the value.
                    if (getResourceManager().getColor(resName) != -1) {
                        commonTabLayout.setTextUnselectColor(getResourceManager().getColor(resName));
                    }
                }
            } catch (Throwable e) {
                // ignore
            }
        }
    },
    /**
     * Applies the color to the spinning bar of a ProgressWheel only.
     */
    MAT_PROGRESS_BAR_COLOR("matProg_barColor") {
        @Override
        public void apply(View view, String resName) {
            try {
                if (view instanceof ProgressWheel) {
                    ProgressWheel progressWheel = ((ProgressWheel) view);
                    int matProgBarColor = getResourceManager().getColor(resName);
                    if (matProgBarColor != -1) {
                        progressWheel.setBarColor(matProgBarColor);
                    }
                }
            } catch (Throwable e) {
                // ignore
            }
        }
    },
    /**
     * Passes a single color, so the refresh indicator's color scheme becomes that one color.
     */
    PTR_SWIPE_REFRESH_LAYOUT_SCHEME_COLOR("ptr_swipe_refresh_layout_schemeColor") {
        @Override
        public void apply(View view, String resName) {
            try {
                if (view instanceof PtrSwipeRefreshLayout) {
                    PtrSwipeRefreshLayout layout = ((PtrSwipeRefreshLayout) view);
                    int color = getResourceManager().getColor(resName);
                    if (color != -1) {
                        layout.setColorSchemeColors(color);
                    }
                }
            } catch (Throwable e) {
                // ignore
            }
        }
    };

    /**
     * Attribute name this constant is registered under, for example "background" for BACKGROUND,
     * exposed through getAttrType.
     */
    String attrType; // 属性类型

    SkinAttrType(String attrType) {
        this.attrType = attrType;
    }

    public String getAttrType() {
        return attrType;
    }

    /**
     * Resolved again on every call, so apply always uses whichever ResourceManager the SkinManager
     * holds at that moment.
     */
    public ResourceManager getResourceManager() {
        return SkinManager.getInstance().getResourceManager();
    }

    /**
     * Each constant's implementation wraps its work in a try/catch on Throwable. A missing
     * resource, a wrong view type or any exception therefore leaves the view unchanged and never
     * reaches the caller.
     */
    public abstract void apply(View view, String resName);

}
