/*
 * A FrameLayout that inflates the host's loading layout into itself and exposes show, hide and a
 * message setter.
 */
package com.baidu.searchbox.aps.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.searchbox.aps.base.utils.ResourceUtils;

public class PluginLoadingView extends FrameLayout {
	
	private TextView messageView;

	public PluginLoadingView(Context context) {
		super(context);
		initViews();
	}
	
	public PluginLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public PluginLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	/**
	 * All three constructors call this. Inflating with attachToRoot true adds the layout's views
	 * as children of this FrameLayout, so findViewById can then locate the message view among
	 * them.
	 */
	private void initViews() {
	    final int layout = ResourceUtils.getHostLayoutId("aps_base_novel_loading_layout");
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(layout, this,true);	
		messageView = (TextView) findViewById(ResourceUtils.getHostIdId("aps_base_message"));
	}
	
	public void show() {
		setVisibility(View.VISIBLE);
	}
	
	public void hide() {
		setVisibility(View.GONE);
	}
	
	/**
	 * Takes a string resource id, resolved by TextView.setText.
	 */
	public void setMsg(int resId) {
		messageView.setText(resId);
	}
	
	public void setMsg(String msg) {
		messageView.setText(msg);
	}

}
