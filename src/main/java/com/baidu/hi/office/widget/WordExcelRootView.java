/*
 * Shows converted document HTML in a CustomWebView, with a sheet tab bar, a scroll thumb and a
 * second WebView for hyperlinks. setContentView builds these views inside the super constructor.
 * setHeightAndSize then links the thumb in page mode or Word mode and sets the initial zoom. Sheet
 * callbacks load the first sheet's HTML file once, flagged by localFinish, and later completions
 * go to updateContent. Links followed in the content open in the hyperlink view, which replaces it
 * until back navigation leaves that view's history.
 */
package com.baidu.hi.office.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.baidu.hi.office.ForwardMenuHelper;
import com.baidu.hi.office.R;
import com.baidu.hi.utils.Utils;

import app.office.util.OfficeUtils;

import java.lang.ref.WeakReference;
import java.util.List;

@SuppressLint("ViewConstructor")
public class WordExcelRootView extends RootView {

	public static final String TAG = "WordExcelRootView";

	public final AlertDialog alertDialog;
	public final int docType;
	public CustomWebView contentView;
	public WebView htmlView;
	public HorizontalScrollView tabScroll;
	public ExcelTab excelTab;
	/** 本地分析完成 */
	public boolean localFinish;
	public int lastScrollY;
	/**
	 * Holds its view weakly so queued messages do not keep the view alive; a message arriving
	 * after the view is collected is dropped, otherwise it calls onScrollChanged.
	 */
	public final Handler handler = new WeakViewHandler(this);

	public static class WeakViewHandler extends Handler {

		@NonNull
		public final WeakReference<WordExcelRootView> viewRef;

		public WeakViewHandler(@NonNull WordExcelRootView wordExcelRootView) {
			this.viewRef = new WeakReference<>(wordExcelRootView);
		}

		@Override
		public void handleMessage(@NonNull Message msg) {
			WordExcelRootView wordExcelRootView = viewRef.get();
			if (wordExcelRootView == null) {
				return;
			}
			wordExcelRootView.onScrollChanged();
		}
	}

	public WordExcelRootView(Context context, AlertDialog alertDialog, int docType) {
		super(context);
		this.alertDialog = alertDialog;
		this.docType = docType;
	}
	
	public final void addImageView(Context context) {
		CustomImageView customImageView = new CustomImageView(context);
		customImageView.setVisibility(View.GONE);
		customImageView.setId(R.id.img);
		customImageView.setBackgroundResource(R.drawable.office_scrollbar_selector);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		customImageView.setLayoutParams(lp);
		ViewGroup parent = (ViewGroup)findViewById(R.id.content);
		parent.addView(customImageView);
	}
	
	/**
	 * Polls until the scroll stops: each call that sees a new scroll Y records it and queues
	 * another call in 100 ms, and the first call with an unchanged position ends the chain.
	 */
	public void onScrollChanged(){
		if(lastScrollY != contentView.getScrollY()){
			lastScrollY = contentView.getScrollY();
			handler.sendEmptyMessageDelayed(0, 100);
		}
	}

	public int getCurrentPosition() {
		int location = 1;
		if(this.contentView != null){
			location = contentView.getScrollY();
		}

		new StringBuilder().append("getCurrentPosition() ").append(location);

		return location;
	}

	@Override
	public void loadHtml(String location) throws Exception {
		contentView.loadDataWithBaseURL("file://", location, "text/html", "utf-8", null);
		OfficeUtils.dismissDialog(alertDialog);
		ForwardMenuHelper.getInstance().setShowing();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the link view is shown, every key is consumed: it goes back in its own history,
		// or, when none is left, it closes and the content view returns.
		if(htmlView.getVisibility() == View.VISIBLE){
			if(htmlView.canGoBack()){
				htmlView.goBack();
			}else{
				htmlView.setVisibility(View.GONE);
				contentView.setVisibility(View.VISIBLE);
			}
			return true;
		}
		return false;
	}
	
	@Override
	public void onSheetComplete(int sheetNum, int total) throws Exception {
		// Sheets other than 0 only get their tab activated without highlighting; sheet 0 closes
		// the dialog, and only its first completion loads the file, highlights the tab and removes
		// the loading state.
		if (sheetNum != 0) {
			excelTab.activateTab(sheetNum, false);
		} else {
			if (localFinish) {
				OfficeUtils.dismissDialog(alertDialog);
				ForwardMenuHelper.getInstance().setShowing();
				updateContent(null, null);
			} else {
				OfficeUtils.dismissDialog(alertDialog);
				ForwardMenuHelper.getInstance().setShowing();
				loadContent("file://" + OfficeUtils.getSheetHtmlPath(sheetNum));
				excelTab.activateTab(sheetNum, true);
				removeLoading();
				localFinish = true;
			}
		}
	}

	@Override
	public void onSheetRowComplete(int total) throws Exception {
		// total is a count, so only total 1, meaning sheet index 0, has an effect; unlike
		// onSheetComplete, this leaves the dialog alone.
		int sheetNum = total - 1;
		if (sheetNum == 0) {
			if (localFinish) {
				updateContent(null, null);
			} else {
				loadContent("file://" + OfficeUtils.getSheetHtmlPath(sheetNum));
				excelTab.activateTab(sheetNum, true);
				removeLoading();
				localFinish = true;
			}
		}
	}

	@SuppressLint({"SetJavaScriptEnabled"})
	@Override
	public void setContentView(Context context) {
		// content WebView
		contentView = new CustomWebView(context, this.docType);
		contentView.setId(R.id.webview);
        // Routes every link in the document to htmlView instead of navigating this view.
        contentView.setWebViewClient(new HyperlinkWebViewClient());

		// add content WebView into the container view
		LinearLayout contentContainer = (LinearLayout) findViewById(R.id.documentContent);
        contentContainer.addView(contentView);
        // hlink WebView
		htmlView = new WebView(context);
		htmlView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		htmlView.clearCache(false);
		WebSettings webSettings = htmlView.getSettings();
		webSettings.setJavaScriptEnabled(true);//支持js
		webSettings.setSupportZoom(true);//支持放大缩小
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		htmlView.setVisibility(View.GONE);

		// add hlink WebView into the container view
		contentContainer.addView(htmlView);

		// tab bar
		excelTab = new ExcelTab(context);
		tabScroll = (HorizontalScrollView) findViewById(R.id.tabScroll);
		tabScroll.addView(excelTab);
		
		analysisError = (LinearLayout) findViewById(R.id.analysis_fail);

		// Added last, into R.id.content and aligned right, and hidden until a touch shows it;
		// setHeightAndSize looks it up by R.id.img.
		addImageView(context);
	}

	@Override
	public void setHeightAndSize(int contentHeight, int contentSize){
		new StringBuilder().append("contentHeight:").append(contentView.getContentHeight());
		// A non-zero contentHeight is the page height and selects page mode with a page label;
		// zero selects Word mode without one.
		if(contentHeight != 0){
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			contentView.setLayoutParams(lp);

			contentView.initPPT(contentHeight, (CustomImageView) findViewById(R.id.img));
		}else{
			contentView.initWord((CustomImageView) findViewById(R.id.img));
		}

		if(contentSize != 0){
			int deviceWidth = Utils.getScreenWidth(getContext());
			// Initial zoom fits the content width to the screen: a 1080-pixel screen and 720-pixel
			// content give scale 1.5, so 150 percent.
			final double scale = deviceWidth * 1d/contentSize;//设置WebView的缩放大小
			contentView.setInitialScale((int)(100*scale));
		}
	}

	@Override
	public void setProgressStatus(int progress) throws Exception {
		// Only 0 and 8 act; any other progress value leaves the dialog as it is.
		if (progress == 0) {
			OfficeUtils.showDialog(alertDialog);
		} else if (progress == 8) {
			OfficeUtils.dismissDialog(alertDialog);
			ForwardMenuHelper.getInstance().setShowing();
		}
	}

	@Override
	public void setTab(List<String> sheetNames, TabCallback tabCallback) {
		// A missing list or a single sheet hides the tab bar instead of filling it.
		if (sheetNames == null || sheetNames.size() == 1) {
			showTab(false);
		} else {
			excelTab.setTabs(sheetNames, tabCallback);
		}
	}

	public void showTab(boolean show) {
		tabScroll.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void updateContent(Object currentPosition, String mType) {
		if("ppt".equals(mType)) {
			// Only type "ppt" has an effect: the script appends an img to the element with id
			// body, its source being the cache path plus /ppt_img_<position>.jpg, so position 3
			// gives ppt_img_3.jpg; analysisComplete runs 500 ms later to refresh the thumb and
			// restore the scroll.
			String jsCode = "var pptNode = document.getElementById('body');" +
					"var imageNode = document.createElement('img');" +
					"imageNode.setAttribute('src','" + OfficeUtils.getCachePath(mType) + "/ppt_img_" + currentPosition + ".jpg');" +
					"pptNode.appendChild(imageNode);";
			contentView.loadUrl("javascript:" + jsCode);

			postDelayed(this::onAnalysisComplete, 500);
		}
	}

	private void onAnalysisComplete() {
		contentView.analysisComplete();
	}

	@Override
	public void activeTab(int location, boolean l) {
		excelTab.activateTab(location, l);
	}

	@Override
	public void loadContent(Object location) throws Exception {
		contentView.loadUrl((String)location);
	}

	public void setExcelEnable(){
		contentView.setVerticalScrollBarEnabled(true);
	}

	public class HyperlinkWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			new StringBuilder().append("hlink load: ").append(url);
			// Opens the link in htmlView, swaps which view is visible and returns true so the
			// content view keeps its page.
			htmlView.loadUrl(url);
			htmlView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
			return true;
		}

	}

}
