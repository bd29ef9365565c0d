/*
 * Provides a grid cell that inflates its icon-and-label layout into itself from every constructor,
 * then forwards the image and text setters to those two child views.
 */
package com.dradatro.android.common.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.common.R;

public class CardGridItem extends FrameLayout {
	ImageView icon;
	TextView label;
	
	public CardGridItem(Context context) {
		super(context);
		initViews(context);
	}
	
	public CardGridItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	public CardGridItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	private void initViews(Context context) {
		// Attaching to this layout makes the inflated views its children, so the lookups below
		// search only this cell.
		View v = LayoutInflater.from(context).inflate(R.layout.Y, this, true);
		icon = (ImageView)v.findViewById(R.id.cP);
		label = (TextView)v.findViewById(R.id.cQ);
	}
	
	public void setImageRessource(int resId) {
		icon.setImageResource(resId);
	}
	
	public void setText(String text) {
		label.setText(text);
	}
	
	public void setText(int textResId) {
		label.setText(textResId);
	}
}
