/*
 * Resizes the activity's root content view to the height of the visible window frame, so the
 * layout follows the soft keyboard. A global layout listener on that view resets the view's height
 * whenever the visible frame height changes, after it has measured a one-time offset between the
 * frame and the view. A separate method reads the platform navigation bar height from system
 * resources.
 */
package com.m4399.support.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class ActivityResizeHelper {

	/**
	 * 为activity的键盘事件绑定回调函数
	 * 
	 * @param activity
	 * @return
	 */
	public static ViewTreeObserver.OnGlobalLayoutListener resolveHeightOnKeyboardShow(Activity activity) {

		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		final View child = content.getChildAt(0);
		// Registers nothing and returns null when the content frame has no child yet.
		if (child == null) return null;

		ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			int previousHeight;
			Boolean heightDiffers;
			int bottomOffset;

			@Override
			public void onGlobalLayout() {

				// Does nothing for views that fit system windows on API 16 and above.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && child.getFitsSystemWindows()) return;
				int currentHeight = getVisibleDisplayHeight(child);

				if (currentHeight != previousHeight) {
					previousHeight = currentHeight;
					int viewHeight = getViewHeight(child);
					// heightDiffers is decided once, at the first height change, and never checked
					// again.
					if (heightDiffers == null) heightDiffers = currentHeight != viewHeight;
					if (viewHeight != 0 && heightDiffers && bottomOffset == 0) {
						// Measured once: a visible height of 1800 with a view of 1700 gives an
						// offset of 100, so a later visible height of 1000 sets the view to 900.
						bottomOffset = currentHeight - viewHeight;
					}
					child.getLayoutParams().height = currentHeight - bottomOffset;
					child.requestLayout();
				}
			}
		};

		child.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
		// This is the registered listener, so the caller can remove it from the view tree
		// observer.
		return globalLayoutListener;
	}

	private static int getViewHeight(View view) {
		return view.getHeight();
	}

	/**
	 * 获取navigation bar的高度
	 * 
	 * @param activity
	 * @return
	 */
	public static int getNavigationBarHeight(Activity activity) {
		Resources resources = activity.getResources();
		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the resource is absent, and getDimensionPixelSize then
		// throws Resources.NotFoundException.
		return resources.getDimensionPixelSize(resourceId);
	}

	private static int getVisibleDisplayHeight(View child) {
		// current visible rect size
		Rect visibleDisplayFrame = new Rect();
		child.getWindowVisibleDisplayFrame(visibleDisplayFrame);
		return visibleDisplayFrame.bottom - visibleDisplayFrame.top;
	}
}
