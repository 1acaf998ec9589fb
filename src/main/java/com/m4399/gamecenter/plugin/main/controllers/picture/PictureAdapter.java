/*
 * Supplies a ViewPager with one PreviewLayout page per URL. The host first configures it through
 * setters: display size, picture type, preview flag, GIF positions and listeners. instantiateItem
 * then builds, adds and binds a page for each position, and destroyItem detaches the page and
 * clears it. The adapter works from its own copy of the URL list, and setUrlSource is the call
 * that replaces that copy and refreshes the pager.
 */
package com.m4399.gamecenter.plugin.main.controllers.picture;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.gamecenter.plugin.main.views.picture.PreviewLayout;

import java.util.ArrayList;

/**
 * 图片详情适配器
 */
public class PictureAdapter extends PagerAdapter {

	
	/**
	 * Each bound page receives this size as its display size; head-portrait pages use only the
	 * width.
	 */
	private int deviceWidth;
	private int deviceHeight;
	private boolean isShowPreview;
	private Context context;
	/**  缓存布局*/
	private SparseArray<PreviewLayout> layouts;

	/**  查看大图的控制监听器*/
	private PreviewLayout.OnViewTapListener viewTapListener;
	private SaveButtonHideListener saveButtonHideListener;
	/**  游戏库gif加载结果监听*/
	private PreviewLayout.OnGameHubGifLoadListener gameHubGifLoadListener;

	/**  内容加载的url*/
	private ArrayList<String> urlList;
	/**
	 * Read only when pictureType is 5; positions listed here are bound as GIF pages.
	 */
	private ArrayList<Integer> gifPositionList;
	private int pictureType;
	/**  默认位置position*/
	private int defaultPosition;

	public PictureAdapter(Context context) {
		this.context = context;
		layouts = new SparseArray<PreviewLayout>();
	}

	/**
	 * The assignment is overwritten at once by the copy setUrlSource makes, so the adapter does
	 * not keep the caller's list.
	 */
	public void setData(ArrayList<String> urlList) {
		this.urlList = urlList;
		setUrlSource(urlList); 
	}

	public void setSaveButtonHideListener(SaveButtonHideListener listener) {
		this.saveButtonHideListener = listener;
	}

	/***
	 * 设置点击的监听
	 *
	 * @param viewTapListener
	 */
	public void setViewTapListener(PreviewLayout.OnViewTapListener viewTapListener) {
		this.viewTapListener = viewTapListener;
	}

	/**
	 * 设置游戏库gif加载是否成功的监听
	 *
	 * @param listener
	 */
	public void setGameHubGifLoadListener(PreviewLayout.OnGameHubGifLoadListener listener) {
		this.gameHubGifLoadListener = listener;
	}

	/***
	 * 设置当前显示的宽度和高度
	 * @param w
	 * @param h
	 */
	public void setDeviceSize(int w, int h) {
		this.deviceWidth = w;
		this.deviceHeight = h;
	}

	/***
	 * 设置默认位置
	 * @param position
	 */
	public void setDefaultPosition(int position) {
		this.defaultPosition = position;
	}

	/***
	 * 是否显示预览相册
	 * @param isShowPreview
	 */
	public void setIsShowPreview(boolean isShowPreview) {
		this.isShowPreview = isShowPreview;
	}	
	
	/***
	 * 设置图片类型
	 */
	public void setPictureType(int type) {
		this.pictureType = type;
	}

	/***
	 * 设置数据源
	 *
	 * @param mList
	 */
	public void setUrlSource(ArrayList<String> mList) {
		// A null list gives an empty list. A non-null list is copied,
		// so later edits to the caller's list only show after it is set again.
		if (mList == null) {
			urlList = new ArrayList<String>();
			notifyDataSetChanged();
		} else {
			urlList = new ArrayList<String>(mList);
			notifyDataSetChanged();
		}

	}

	/**
	 * 设置gif图片位置列表
	 *
	 * @param mList
	 */
	public void setGifPositionList(ArrayList<Integer> mList) {
		// Null becomes an empty list and anything else is copied. Unlike setUrlSource this does
		// not notify the pager, so pages already built keep the GIF flag they were bound with.
		if (mList == null) {
			gifPositionList = new ArrayList<Integer>();
		} else {
			gifPositionList = new ArrayList<Integer>(mList);
		}

	}

	/**
	 * viewpage数量
	 */
	@Override
	public int getCount() {
		return (urlList == null) ? 0 : urlList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		// A page is matched by identity, because instantiateItem returns the same layout it added
		// to the container.
		return view == o;
	}

	/**
	 * 初始化显示的view
	 *
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PreviewLayout layout = null;
		// A page is built only when URLs exist or preview mode is on; otherwise nothing is added
		// and null is returned.
		if ((urlList != null && urlList.size() != 0) || isShowPreview) {
			layout = new PreviewLayout(context);
			container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			layout.setOnViewTapListener(viewTapListener);
			if (pictureType == 4) {
				//个人头像页面
				saveButtonHideListener.onHideSaveBtn();
				layout.showHeadPortrait(urlList.get(position),deviceWidth);
			} else {
				if (!urlList.get(position).startsWith("http")) {
					saveButtonHideListener.onHideSaveBtn();
				}
				layout.setCurrentPosition(position);
				layout.setShowSize(deviceWidth,deviceHeight);
				layout.setOnGameHubGifLoadListener(gameHubGifLoadListener);

				// Example: with type 5 and gif positions [0, 2], position 2 binds as GIF and
				// position 1 does not.
				boolean isGif = pictureType == 5 &&
						gifPositionList != null && gifPositionList.contains(position);
				if (isShowPreview) {
					layout.bindView(urlList.get(position), true, pictureType, isGif);
				} else {
					layout.bindView(urlList.get(position), false, pictureType, isGif);
				}
			}
		}
		return layout;
	}

	/**
	 * 移除并清理页面
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		// PreviewLayout pages also get clear() after they are removed from the container.
		if (object instanceof PreviewLayout) {
			((PreviewLayout) object).clear();
		}
	}

}
