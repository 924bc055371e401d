/*
 * Serves as an abstract FrameLayout base for office document screens. Its constructor inflates the
 * shared layout, starts in NORMAL mode and calls the subclass's setContentView to build the
 * document views. Loading, progress, sheet and tab events arrive through the abstract methods.
 * displayError and removeLoading switch between the error view and the content container.
 */
package com.baidu.hi.office.widget;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baidu.hi.office.ForwardMenuHelper;
import com.baidu.hi.office.R;

import java.util.List;

public abstract class RootView extends FrameLayout {
	public final Point lastPoint = new Point();
	
	public MODE mode;
	public LinearLayout analysisError;

	/**
	 * 初始化界面，设置文档web容器.
	 */
	public RootView(Context context) {
		super(context);
		initView(context);
	}

	public final void initView(Context context) {
		addView(inflate(context , R.layout.office_plugin_office_web_view , null));
		mode = MODE.NORMAL;
		// Runs inside this constructor, before the subclass constructor body and its field
		// initializers, so an override can rely only on what is set up here.
		setContentView(context);
	}	

	public abstract void setTab(List<String> sheetNames, TabCallback tabCallback);

	public void activeTab(int index, boolean highlight) {}

	public abstract void updateContent(Object currentPosition, String mPageSize) throws Exception;
	
	public abstract void loadContent(Object location) throws Exception;
	
	public abstract void setContentView(Context context);
	
	public abstract void loadHtml(String url) throws Exception;
	
	public abstract void setProgressStatus(int progress) throws Exception;
	
	public abstract void setHeightAndSize(int contentHeight, int contentSize) throws Exception;
	
	public abstract void onSheetComplete(int sheetNum, int total) throws Exception;
	
	public abstract void onSheetRowComplete(int total) throws Exception;
	
	/**
	 * analysisError must already be assigned by setContentView; besides showing it, this hides the
	 * content and the page label and leaves NORMAL mode.
	 */
	public void displayError(){
		findViewById(R.id.contentContainer).setVisibility(GONE);
		findViewById(R.id.pages).setVisibility(GONE);
		this.analysisError.setVisibility(View.VISIBLE);
		ForwardMenuHelper.getInstance().setShowing();
		hidePanel();
	}
	
	public void hidePanel(){
		// Only NORMAL and FULL_SCREEN swap here and in showPanel; LIGHT is left unchanged by both.
		if(mode == MODE.NORMAL){
			mode = MODE.FULL_SCREEN;
		}
	}
	
	public void removeLoading(){
		LinearLayout content = (LinearLayout) findViewById(R.id.contentContainer);
		content.setVisibility(View.VISIBLE);
		hidePanel();
	}
	
	public void showPanel(){
		if(mode == MODE.FULL_SCREEN){
			mode = MODE.NORMAL;
		}
	}
	
	public enum MODE {
		FULL_SCREEN, NORMAL, LIGHT
	}
}
