/*
 * Grid cell that inflates an icon-and-name layout into itself; its two setters write a drawable
 * and a string straight into the child views found at construction.
 */
package com.m4399.gamecenter.plugin.main.views.gamebox;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;

public class GameBoxGridViewCell extends LinearLayout{

	private ImageView gameIcon;
	private TextView gameName;

	public GameBoxGridViewCell(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context){
		// Inflating with this as root attaches the layout's children to the cell, so the returned
		// view is the cell itself.
		View rootView =  LayoutInflater.from(context).inflate(R.layout.m4399_cell_gamebox_grid,this);
		gameIcon = (ImageView) rootView.findViewById(R.id.iv_game_icon);
		gameName = (TextView) rootView.findViewById(R.id.tv_game_name);
	}
	public void setGameIcon(Drawable drawable) {
		gameIcon.setImageDrawable(drawable);
	}

	public void setGameName(String name) {
		gameName.setText(name);
	}
}
