/*
 * Draws one image cell of the gather card's grid: it loads the card's image into the icon and
 * shows divider lines according to the cell's position.
 */
package com.m4399.gamecenter.plugin.main.viewholder.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.home.PluginCardModel;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.widget.GridViewLayout;

/**
 * 聚合卡
 */
public class PluginGatherCellViewHolder extends GridViewLayout.GridViewLayoutViewHolder {

	private ImageView iconView;
	private View bottomLine;
	private View rightLine;

	public PluginGatherCellViewHolder(Context context, View itemView) {
		super(context, itemView);
	}

	@Override
	protected void initView() {
		iconView = (ImageView) findViewById(R.id.iv_cell_plug_gather_image);

		bottomLine=findViewById(R.id.bottomLine);
		rightLine=findViewById(R.id.rightLine);

	}

	/**
	 * The model is not null-checked. Its img is loaded into the icon with no placeholder image.
	 */
	public void bindView(PluginCardModel pluginCardModel) {

		ImageProvide.with(getContext()).load(pluginCardModel.getImg())
				.asBitmap()
				.fitCenter()
				.override(Integer.MIN_VALUE, Integer.MIN_VALUE)
				.placeholder(0)
				.animate(false)
				.isOnlyCacheSource(true)
				.into(iconView);

	}

	/**
	 * 设置分割线，适配分割线在表格中的位置
	 *
	 * @param position 单元格位置
	 */
	public void setDividingline(int position) {
		//设置底部分割线
		if (position == 0 || position == 1) {
			// Position 0 gets both lines, 1 only the bottom line, 2 only the right line, and 3
			// neither. Any position above 3 also gets neither.
			bottomLine.setVisibility(View.VISIBLE);
		} else {
			bottomLine.setVisibility(View.GONE);
		}
		//设置右侧分割线
		if (position == 0 || position == 2) {
			rightLine.setVisibility(View.VISIBLE);
		} else {
			rightLine.setVisibility(View.GONE);
		}
	}

}
