/*
 * Shows a plain-text file whose path comes from the launching intent, with a loading dialog, a
 * storage-permission check, and menus for chapters, reading progress and font size. Startup runs
 * in a fixed order: onCreate binds the views, registers the listeners, shows the loading dialog
 * and checks permission. loadFile then loads the text, and initWhenLoadDone builds the title,
 * chapter popup and font bar and hides the dialog. ReaderHandler carries results from background
 * work (async chapter loading and jumping back to an earlier progress) onto the handler's thread,
 * where it updates labels, the seek bar and the chapter list. The forward menu maps each visible
 * row to an action code that goes to PluginInvoker or MultitaskHelper. onDestroy releases the
 * reader context, the page manager, pending messages and the chapter popup.
 */
package com.baidu.hi.txtreader;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.multitask.ShelveableActivity;
import com.baidu.hi.utils.PadCheckUtils;
import com.hw.txtreaderlib.main.TxtReaderBaseView;
import com.hw.txtreaderlib.main.TxtReaderView;

import app.multitask.MultitaskHelper;
import app.reader.load.FileDataLoadTask;
import com.baidu.hi.utils.Utils;
import app.reader.util.TaskExecutor;
import app.statusbar.StatusBarUtil;
import app.reader.PageManager;
import txtlisten.LoadCallback;
import app.reader.Chapter;
import plugin.PluginListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TxtReaderActivity
        extends ShelveableActivity
		implements FontSeekBar.OnRangeChangedListener, View.OnClickListener {
    private static final String TAG = "TxtReaderActivity";

    /**
     * Message codes for ReaderHandler. Senders attach a String chapter name for 1, a Chapter or
     * null for 2, nothing for 3 and a Chapter for 4.
     */
    public static final int UPDATE_CURRENT_CHAPTER_NAME = 1;
    public static final int UPDATE_CURRENT_CHAPTER_IN_CHAPTER_LIST  = 2;
    public static final int RETURN_TO_LAST_PROGRESS = 3;
    public static final int SHOW_CHAPTERS_BY_ASYNC_LOAD = 4;
    public TxtReaderView mTxtReaderView;
    public TextView mChapterNameText;
    public TextView mProgressLayoutChapterName;
    public View mProgressBarLayout;
    //展示上一次进度的的蓝点
    public View mSeekBarLastLocation;
    /**
     * Seek-bar progress (0–100) saved when the settings menu opens. It stays -1 until then and is
     * used both to place the blue dot and as the target of the jump back.
     */
    public int lastProgress = -1;
    /**
     * Set when the menu opens and after a jump back. The next finger-up on the seek bar places the
     * blue dot once and then clears this flag.
     */
    public boolean needLocateBluePoint = false;
    public View mFontLayout;
    public SeekBar mSeekBar;
    //顶部,底部栏
	private ImageButton mTitleBack;
	private TextView mTitileBookName;
	private ImageButton mTitleForward;
	private ImageView mSettingBtn;//设置按钮
	private View mBottomLayout;
	//菜单
	public View mMenuLayout;
	private ImageView mMenuChapterBtn;
	public ImageView mMenuProgressBtn;
	public ImageView mMenuFontBtn;
	private TextView mProgressText;
	private TextView mPreChapter;
	private TextView mNextChapter;
	private FontSeekBar mFontSeekBar;
	//滑动调节字体
	private final int[] fontSizeInPx = {40, 42, 44, 46, 48, 50};
	private View mCoverView;

	private LinearLayout navibarForwardMenuLayout;
	private PopupWindow navibarForwardMenuWindow;
	private ListView navibarForwardMenuListView;

	public ChapterPopupWindow mChapterListPop;
	private View rootView;
	//loading
	private AlertDialog progressDialog;
	// 生命周期控制
	public Handler mHandler;

	/**
	 * Intent extras read in onCreate. filePath must name an existing file, or the activity
	 * finishes and never loads.
	 */
	private String filePath = null;
	private String fileName = "";
	private boolean hasForward = false;
	private boolean hasForwardNote = false;
	private boolean hasForwardEcloud = false;
	/**
	 * JSON array of objects with "agentid" and "appname". Each object adds one row to the forward
	 * menu.
	 */
	private String sendToEApp = null;

	/**
	 * Last orientation seen, compared in onConfigurationChanged.
	 */
	public int oldOrientation;

	/**
	 * Assumes initHandlerAndView has already found every view these listeners are attached to.
	 */
	@SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
	private void registerListener() {
		mTitleBack.setOnClickListener(this);
		mTitleForward.setOnClickListener(this);
		mSettingBtn.setOnClickListener(this);
		mMenuChapterBtn.setOnClickListener(this);
		mMenuProgressBtn.setOnClickListener(this);
		mMenuFontBtn.setOnClickListener(this);
		mSeekBarLastLocation.setOnClickListener(this);

		mFontSeekBar.setOnRangeChangedListener(this);
		mTxtReaderView.setOnSingleClickListener(new HideMenuListener());
		mPreChapter.setOnClickListener(new ChapterClickListener(true));
		mNextChapter.setOnClickListener(new ChapterClickListener(false));
		shelveBtn.setOnClickListener(this);
		// Returning false lets the SeekBar still process the touch itself. Only the finger-up
		// reloads the text at the bar's progress.
		mSeekBar.setOnTouchListener((v, event) -> {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (needLocateBluePoint) {
					// The dot is placed linearly between left-6dp and right-24dp. For example,
					// with left 100, right 900, density 1 and lastProgress 50, min is 94 and max
					// is 876, so x = 94 + 782*0.5 = 485.
					int minLocation = mSeekBar.getLeft() - Utils.dpToPxInt(getActivity(), 6);
					int maxLocation = mSeekBar.getRight() - Utils.dpToPxInt(getActivity(), 24);
					mSeekBarLastLocation.setTranslationX(minLocation + (maxLocation - minLocation) * (lastProgress / 100F));
					show(mSeekBarLastLocation);
					needLocateBluePoint = false;
				}
				mTxtReaderView.loadBySeekBar(mSeekBar.getProgress());
			}
			return false;
		});
		mTxtReaderView.setPageChangeListener((curPersent, isSeekBarChange) -> {
			// curPersent is a 0–1 fraction. Multiplying by 1000, truncating and dividing by 10
			// keeps one decimal, so 0.4567 becomes 45.6%.
			mProgressText.setText(((int)(curPersent*1000))/10f + "%");
			if (isSeekBarChange) {
				// The bar moves only when the listener flags it, and it takes the truncated whole
				// percent, so 0.4567 becomes 45.
				mSeekBar.setProgress((int)(curPersent*100));
			}
			String chapterName = getCurrentChapterNameToDisplay();
			mChapterNameText.setText(chapterName);
			mProgressLayoutChapterName.setText(String.format(Locale.getDefault(), "%s (%d%%)", chapterName, (int)(curPersent*100)));
		});
	}

	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Portrait is requested on every API level except 26. PadCheckUtils then applies its own
		// orientation once the layout is set.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hwtxtpaly);
		PadCheckUtils.applyOrientation(this);
		oldOrientation = getResources().getConfiguration().orientation;
        filePath = getIntent().getStringExtra("file_path");
        fileName = getIntent().getStringExtra("title");
        // A missing file shows a toast and calls finish(), but the views are still bound and the
        // dialog still shown; only the permission check and load are skipped.
        boolean fileMissing = TextUtils.isEmpty(filePath) || !new File(filePath).exists();
        if (fileMissing) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.txt_file_not_exist), Toast.LENGTH_SHORT).show();
            finish();
        }
        hasForward = getIntent().getBooleanExtra("has_forward",false);
        hasForwardNote = getIntent().getBooleanExtra("has_forward_note",false);
        hasForwardEcloud = getIntent().getBooleanExtra("has_forward_ecloud", false);
		sendToEApp = getIntent().getStringExtra("has_send_to_eapp");

		initHandlerAndView();
		registerListener();
		showLoading();
		if (!fileMissing) {
			checkAndRequestPermission();
		}
	}

	@SuppressLint({"InflateParams"})
	private void showLoading() {
		// The dialog is built once and reused. It is shown before its custom content is set, can
		// be cancelled with back, but not by touching outside.
		if (progressDialog == null) {
			progressDialog = new AlertDialog.Builder(getActivity()).create();
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			progressDialog.setContentView(LayoutInflater.from(getActivity()).inflate(R.layout.txt_progress_loading_layout, null));
		}
		progressDialog.show();
	}

	@SuppressLint("ObsoleteSdkInt")
	private void checkAndRequestPermission() {
        // If a rationale should be shown, the code only shows a toast and makes no request, so
        // nothing loads. Otherwise request code 100 is answered in onRequestPermissionsResult.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
        	if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				Toast.makeText(getActivity(), getActivity().getString(R.string.txt_permission_request_mannual), Toast.LENGTH_LONG).show();
			} else {
        		requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
			}
        } else {
			loadFile();
		}
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Orientation is reapplied only when the orientation itself did not change, as on other
		// configuration changes. The new value is stored either way.
		if (oldOrientation == newConfig.orientation) {
			PadCheckUtils.applyOrientation(TxtReaderActivity.this);
		}
		oldOrientation = newConfig.orientation;
	}

	@Override
	@SuppressLint("ObsoleteSdkInt")
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == 100) {
			// The permission is checked again directly instead of reading grantResults, and the
			// file is loaded only when it is granted.
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(getActivity(), getString(R.string.txt_permission_request_fail), Toast.LENGTH_SHORT).show();
			} else {
                Toast.makeText(getActivity(), getString(R.string.txt_permission_request_success), Toast.LENGTH_SHORT).show();
                loadFile();
			}
		}
	}

	private void loadFile() {
		mTxtReaderView.loadTxtFile(filePath, new LoadCallback() {
			@Override
			public void onSuccess() {
				// The chapter list and UI must exist before jumping to the inherited
				// currentPosition, so initWhenLoadDone runs first.
				initWhenLoadDone();
				mTxtReaderView.loadFromPos(currentPosition, false, true);
			}

			@Override
			public void onUpdate(String start, Object obj) {
				obj.toString();
			}
		});
	}

	/**
	 * Holds the activity only weakly, so queued messages do not keep it alive. It is built with
	 * the default constructor in onCreate, so it handles messages on the main thread, and
	 * onDestroy clears its queue.
	 */
	public static class ReaderHandler extends Handler {
		public final WeakReference<TxtReaderActivity> activityRef;

		public ReaderHandler(TxtReaderActivity instance) {
			activityRef = new WeakReference<>(instance);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATE_CURRENT_CHAPTER_NAME:
					activityRef.get().mChapterNameText.setText(msg.obj.toString());
					activityRef.get().mProgressLayoutChapterName.setText(msg.obj.toString());
					break;
				case UPDATE_CURRENT_CHAPTER_IN_CHAPTER_LIST:
					// obj is null when the reader has no current chapter, and then the list is
					// left as it is.
					if (msg.obj == null) {
						break;
					}
					Chapter chapter = (Chapter) msg.obj;
					activityRef.get().mChapterListPop.setCurrentIndex(chapter.getIndex());
					activityRef.get().mChapterListPop.refreshList();
					break;
				// Sent after a background jump to lastProgress. It moves the bar back, hides the
				// dot and arms needLocateBluePoint so the next finger-up places the dot again.
				case RETURN_TO_LAST_PROGRESS:
					activityRef.get().mSeekBar.setProgress(activityRef.get().lastProgress);
					activityRef.get().mSeekBarLastLocation.setVisibility(View.GONE);
					activityRef.get().needLocateBluePoint = true;
					break;
				case SHOW_CHAPTERS_BY_ASYNC_LOAD:
					// Appends a chapter produced by the background task to the reader's page list,
					// then redraws the popup list.
					activityRef.get().mTxtReaderView.getTxtReaderContext().getPages().add((Chapter) msg.obj);
					activityRef.get().mChapterListPop.refreshList();
					break;
			}
		}
    }

	private void initHandlerAndView() {
		// The handler is created before any view lookup. root and shelveBtn are fields of the
		// parent class.
		mHandler = new ReaderHandler(this);
		rootView = findViewById(R.id.root_view);
		//顶部栏
		mTxtReaderView = findViewById(R.id.activity_hwtxtplay_readerView);
		mTitleBack = findViewById(R.id.reader_title_back);
		mTitileBookName = findViewById(R.id.reader_title_book_name);
		mTitleForward = findViewById(R.id.reader_more);

		//底部
		mBottomLayout = findViewById(R.id.txt_reader_bottom_layout);
		mChapterNameText = findViewById(R.id.bottom_chapter_name);
		mProgressText = findViewById(R.id.bottom_progress);
		mSettingBtn = findViewById(R.id.bottom_setting);

		//菜单
		mMenuLayout = findViewById(R.id.navigation);
		mMenuChapterBtn = findViewById(R.id.tab1_icon);
		mMenuProgressBtn = findViewById(R.id.tab2_icon);
		mMenuFontBtn = findViewById(R.id.tab3_icon);
		mProgressBarLayout = findViewById(R.id.layout_progress_bar);
		mPreChapter = findViewById(R.id.txtreadr_menu_chapter_pre);
		mNextChapter = findViewById(R.id.txtreadr_menu_chapter_next);
		mSeekBar = findViewById(R.id.txtreadr_menu_seekbar);
		mProgressLayoutChapterName = findViewById(R.id.progress_layout_chapter_name);
		mSeekBarLastLocation = findViewById(R.id.txtreader_menu_seekbar_last_location);
		// Keeps the dot drawn above its siblings, including the seek bar, within the same parent.
		mSeekBarLastLocation.bringToFront();

		//字体大小
		mFontLayout = findViewById(R.id.font_layout);
		mFontSeekBar = findViewById(R.id.range_seekbar);

		//遮罩
		mCoverView = findViewById(R.id.activity_cover);
		//root
		root = findViewById(R.id.root_frame_view);
		shelveBtn = findViewById(R.id.shelve_as_task_btn);

	}

	private void forward(View view){

    	// names and drawables are parallel row lists, and clickActions maps each row index to an
    	// action code. For example, with hasForward, one app with agentid 7, and note on, the rows
    	// map 0→0, 1→4, 2→7, 3→2, 4→3.
    	Map<Integer, Integer> clickActions = new HashMap<>();
		List<String> names = new ArrayList<>();
        List<Integer> drawables = new ArrayList<>();
        int index = 0;
        if(hasForward){
            clickActions.put(index, index);
            names.add(getString(R.string.txt_share_to_friends));
            drawables.add(R.drawable.share_menu);
            index++;
        }

        // The shelve row is always present as code 4. Its label key depends on isShelved, and the
        // lists are handed to addEntranceMenuRes for it.
        clickActions.put(index, 4);

        addEntranceMenuRes(this, getHostString(getPluginPackageName(), isShelved ? "multitask_cancel_entrance" : "multitask_entrance"), isShelved, names, drawables);
        index++;

        if (sendToEApp != null && sendToEApp.length() > 0) {
            try {
                // If parsing fails, the stack trace is printed and app rows added before the bad
                // item remain, since each row's entries are added only after both fields are read.
                JSONArray apps = new JSONArray(sendToEApp);
                JSONObject appItem;
                for (int i = 0; i < apps.length(); i++) {
                    appItem = (JSONObject) apps.get(i);
                    int agentId = appItem.getInt("agentid");
                    String appName = appItem.getString("appname");
                    clickActions.put(index++, agentId);
					names.add(appName);
                    drawables.add(R.drawable.send_to_eapp);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if(hasForwardEcloud){
            clickActions.put(index,1);
            names.add(getString(R.string.txt_share_to_ecloud));
            drawables.add(R.drawable.share_to_ecloud_menu);
            index++;
        }
        if(hasForwardNote){
            clickActions.put(index,2);
            names.add(getString(R.string.txt_share_to_note));
            drawables.add(R.drawable.menu_create_notes);
            index++;
        }

        // The row that opens the file in another app is always last, with code 3.
        clickActions.put(index,3);
		names.add(getString(R.string.txt_other_app_open));
		drawables.add(R.drawable.other_app);
        int[] ids = new int[drawables.size()];
        for(int i=0;i<drawables.size();i++){
        	ids[i] = drawables.get(i);
		}

		initForwardMenu(R.id.root_view, view, getActivity(), names.toArray(new String[0]), ids, (adapterView, view1, index1, l) -> {
			// A row index with no mapping does nothing.
			Integer action = clickActions.get(index1);
			if (action == null) {
				return;
			}
			switch (action) {
				case 0:
					PluginInvoker.onResult(1001);
					break;
				case 1:
					PluginInvoker.onResult(1004);
					break;
				case 2:
					PluginInvoker.onResult(1005);
					break;
				case 3:
					PluginInvoker.onResult(1002);
					break;
				case 4:
					// The shelve entry toggles: it cancels an existing shelve, or shelves this
					// file at the current start offset.
					if (isShelved) {
						MultitaskHelper.cancelShelve(this, PluginInvoker.getInvokeListener());
					} else {
						MultitaskHelper.shelveAsTask(this, PluginInvoker.getInvokeListener(), filePath, getCurrentPosition());
					}
					break;
				default:
					PluginInvoker.onResult(action);
					break;

			}
		});
	}

	@SuppressLint({"InflateParams", "RtlHardcoded"})
	private void initForwardMenu(int anchorId, View anchorView, Activity activity, String[] texts, int[] drawables, AdapterView.OnItemClickListener listener) {
		List<Map<String, Object>> listItems = new ArrayList<>();
		Map<String, Object> item;
		// texts and drawables must have the same length, because both are read at index i. The
		// SimpleAdapter binds "icon" and "text" to the item's image and text views.
		for (int i = 0; i < texts.length; i++) {
			item = new HashMap<>();
			item.put("icon", drawables[i]);
			item.put("text", texts[i]);
			listItems.add(item);
		}

		navibarForwardMenuLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.txt_general_navibar_forward_menu, null);
		navibarForwardMenuListView = navibarForwardMenuLayout.findViewById(R.id.global_navibar_forward_listview);
		navibarForwardMenuListView.setAdapter(new SimpleAdapter(activity, listItems, R.layout.txt_general_navibar_forward_menu_item, new String[]{"icon", "text"}, new int[]{R.id.menu_item_image, R.id.menu_item_text}));
		// Runs the caller's action first, then dismisses the popup if it is still showing.
		navibarForwardMenuListView.setOnItemClickListener((adapterView, view, i, l) -> {
			listener.onItemClick(adapterView, view, i, l);
			if (navibarForwardMenuWindow != null && navibarForwardMenuWindow.isShowing()) {
				navibarForwardMenuWindow.dismiss();
			}
		});
		navibarForwardMenuWindow = new PopupWindow(navibarForwardMenuLayout, Utils.dpToPxInt(activity, 176),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		navibarForwardMenuWindow.setBackgroundDrawable(new BitmapDrawable());
		navibarForwardMenuWindow.setOutsideTouchable(true);
		navibarForwardMenuWindow.setAnimationStyle(R.style.txt_global_navibar_forward_menu_anim);
		navibarForwardMenuWindow.setFocusable(true);
		// Placed from the top-right of the anchor container, lowered by the anchor view's bottom
		// and shifted by a dimension minus 25 px.
		int offsetHeight = anchorView.getBottom();
		int offsetX = activity.getResources().getDimensionPixelSize(R.dimen.txt_navibar_forward_menu_location_offset) - 25;
		// This call replaces the style set above with one looked up by name through
		// getHostStyleRes.
		navibarForwardMenuWindow.setAnimationStyle(getHostStyleRes(getPluginPackageName(), "global_navibar_forward_menu_anim"));
		navibarForwardMenuWindow.showAtLocation(activity.<View>findViewById(anchorId),
				Gravity.TOP | Gravity.RIGHT, offsetX, offsetHeight);
		// Dismissing drops the adapter and all menu references, so every forward() builds a fresh
		// popup.
		navibarForwardMenuWindow.setOnDismissListener(() -> {
			if (navibarForwardMenuListView != null) {
				navibarForwardMenuListView.setAdapter(null);
				navibarForwardMenuListView = null;
			}
			navibarForwardMenuLayout = null;
			navibarForwardMenuWindow = null;
		});
	}

	/**
	 * 初始化字号和章节列表
	 */
	public void initWhenLoadDone() {
		// With no title extra, the reader's own name is used when it has one.
		if (TextUtils.isEmpty(fileName)) {
			if (mTxtReaderView.getTxtReaderContext().getReader().name != null) {
				fileName = mTxtReaderView.getTxtReaderContext().getReader().name;
			}
		}
		mTitileBookName.setText(fileName);
		mTxtReaderView.setPageSwitchByCover();
		// Without chapters, the chapter tab, previous/next buttons and chapter label are hidden,
		// and mChapterListPop stays null.
		if (mTxtReaderView.getChapters() == null || mTxtReaderView.getChapters().isEmpty()) {
			gone(findViewById(R.id.tab1), mPreChapter, mNextChapter, mChapterNameText);
		} else {
			WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			manager.getDefaultDisplay().getMetrics(dm);
			int popHeight = dm.heightPixels;
			// Small files pass the page cache's character count and true. Others pass the reader
			// length narrowed to int and false. Either way the popup is as tall as the screen.
			if (mTxtReaderView.getTxtReaderContext().getReader().smallFile) {
				mChapterListPop = new ChapterPopupWindow(getActivity(), popHeight,
						mTxtReaderView.getChapters(), mTxtReaderView.getTxtReaderContext().getPageCache().getCharCount(), fileName, true);
			} else {
				mChapterListPop = new ChapterPopupWindow(getActivity(), popHeight,
						mTxtReaderView.getChapters(), (int)mTxtReaderView.getTxtReaderContext().getReader().length, fileName, false);
			}

			mChapterListPop.setAnimationStyle(R.style.txt_ChapterMenuAnimation);
			mChapterListPop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.L_12, null)));
			mChapterListPop.setOnDismissListener(() -> gone(mCoverView));
			mChapterListPop.getListView().setOnItemClickListener((parent, view, position, id) -> {
				Chapter chapter = (Chapter) mChapterListPop.getAdapter().getItem(position);
				mChapterListPop.dismiss();
				// Small files jump by paragraph index, other files by character position, matching
				// the split in ChapterClickListener.
				if (mTxtReaderView.getTxtReaderContext().getReader().smallFile) {
					mTxtReaderView.loadFromProgress(chapter.getStartParagraphIndex(), 0, true);
				} else {
					mTxtReaderView.loadFromPos(chapter.getStartPosition(), false, true);
				}
			});
		}
        show(mBottomLayout);
        //初始化字体大小
		for (int i = 0; i < fontSizeInPx.length; i++) {
			if (mTxtReaderView.getTxtReaderContext().getReaderConfig().textSize == fontSizeInPx[i]) {
				mFontSeekBar.setEnabled(false);
				mFontSeekBar.setValue(i*20f, 100);
				mFontSeekBar.setEnabled(true);
				break;
			}
		}
        //开启一个异步线程做其余操作
		if (!mTxtReaderView.getTxtReaderContext().getReader().smallFile && mTxtReaderView.getChapters() != null && !mTxtReaderView.getChapters().isEmpty()) {
			FileDataLoadTask task = new FileDataLoadTask(new LoadCallback() {
				@Override
				public void onUpdate(String start, Object obj) {
					if (obj instanceof Chapter && mTxtReaderView.getTxtReaderContext().getPages() != null) {
							mHandler.sendMessage(mHandler.obtainMessage(SHOW_CHAPTERS_BY_ASYNC_LOAD, obj));
					} else {
						obj.toString();
					}
				}

				@Override
				public void onSuccess() {
					String chapterName = getCurrentChapterNameToDisplay();
					mHandler.sendMessage(mHandler.obtainMessage(UPDATE_CURRENT_CHAPTER_NAME, chapterName));
				}
			}, mTxtReaderView.getTxtReaderContext(), false);
			task.startBackgroundRead();
		}
		// The loading dialog closes only here, after a successful load.
		hideLoading();
		Toast.makeText(getActivity(), getString(R.string.txt_fling_tips), Toast.LENGTH_SHORT).show();
	}

	public String getCurrentChapterNameToDisplay() {
		//章节名
		Chapter chapter = mTxtReaderView.getCurrentChapter();
		String name = "";
		// A null chapter or index -1 shows the no-chapter text. A missing title with index -2
		// shows the loading text, and any other missing title gives an empty string.
		if (chapter == null || chapter.getIndex() == -1) {
			name = getString(R.string.txt_no_chapter);
		} else if (chapter.getTitle() == null) {
			if (chapter.getIndex() == -2) {
				name = getString(R.string.txt_chapter_loading);
			}
		} else {
			name = chapter.getTitle().trim();
		}
		return name;
	}

	@Override
	public String getHostString(String packageName, String name) {
		// packageName is ignored; the string is looked up by name in this app's resources. An
		// unknown name gives identifier 0, and getString then throws Resources.NotFoundException.
		return getString(getResources().getIdentifier(name, "string", getPackageName()));
	}

	@Override
	public void onRangeChanged(FontSeekBar seekBar, float currentValue, float rawValue, boolean isChecked) {
		// The size changes only when isChecked is false. The index is the truncated value/raw
		// ratio times 5, so 60 out of 100 gives index 3, which is size 46.
		if (!isChecked) {
			mTxtReaderView.setTextSize(fontSizeInPx[(int)(currentValue/rawValue*(fontSizeInPx.length-1))]);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.reader_title_back) {
			finish();
		} else if (id == R.id.reader_more) {
            forward(v);
		} else if (id == R.id.bottom_setting) {
			// Opening the menu saves the current progress for the blue dot and arms it to be
			// placed on the next finger-up.
			show(mMenuLayout);
			lastProgress = mSeekBar.getProgress();
			needLocateBluePoint = true;
		} else if (id == R.id.tab1_icon) {
			// Nothing happens when there are no chapters. Opening the list shows the cover, closes
			// the other panels, resets their icons and posts the current chapter so the list marks
			// it.
			if (mChapterListPop != null) {
				if (!mChapterListPop.isShowing()) {
					show(mCoverView);
					mMenuProgressBtn.setBackgroundResource(R.drawable.jindu);
					mMenuFontBtn.setBackgroundResource(R.drawable.zihao);
					gone(mMenuLayout, mProgressBarLayout, mFontLayout);
					mChapterListPop.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
					Chapter chapter = mTxtReaderView.getCurrentChapter();
					mHandler.sendMessage(mHandler.obtainMessage(UPDATE_CURRENT_CHAPTER_IN_CHAPTER_LIST, chapter));
				} else {
					mChapterListPop.dismiss();
				}
			}
		} else if (id == R.id.tab2_icon) {
			showProgressLayout();
		} else if (id == R.id.tab3_icon) {
			showFontLayout();
		} else if (id == R.id.txtreader_menu_seekbar_last_location) {
			// The jump runs on TaskExecutor, and the follow-up UI restore comes back through
			// mHandler as RETURN_TO_LAST_PROGRESS.
			TaskExecutor.getInstance().execute(() -> {
				mTxtReaderView.loadBySeekBar(lastProgress);
				mHandler.sendMessage(mHandler.obtainMessage(RETURN_TO_LAST_PROGRESS));
			});
		} else if (id == R.id.shelve_as_task_btn) {
			MultitaskHelper.shelveAsTask(this, PluginInvoker.getInvokeListener(), filePath, getCurrentPosition());
		}
	}

	/**
	 * The progress and font panels exclude each other: opening one hides the other. The drawable
	 * ending in 2 marks the open panel.
	 */
	public void showProgressLayout() {
		if (mProgressBarLayout.getVisibility() == View.GONE) {
			show(mProgressBarLayout);
			gone(mFontLayout);
			mMenuProgressBtn.setBackgroundResource(R.drawable.jindu2);
			mMenuFontBtn.setBackgroundResource(R.drawable.zihao);
		} else {
			gone(mProgressBarLayout);
			mMenuProgressBtn.setBackgroundResource(R.drawable.jindu);
		}
	}

	public void showFontLayout() {
		if (mFontLayout.getVisibility() == View.GONE) {
			show(mFontLayout);
			gone(mProgressBarLayout);
			mMenuFontBtn.setBackgroundResource(R.drawable.zihao2);
			mMenuProgressBtn.setBackgroundResource(R.drawable.jindu);
		} else {
			gone(mFontLayout);
			mMenuFontBtn.setBackgroundResource(R.drawable.zihao);
		}
	}

	private void show(View... views) {
		for (View v : views) {
			v.setVisibility(View.VISIBLE);
		}
	}

	public void gone(View... views) {
		for (View v : views) {
			v.setVisibility(View.GONE);
			// Hiding the menu layout also hides the last-progress dot, through a recursive call.
			if (v == mMenuLayout) {
				gone(mSeekBarLastLocation);
			}
		}
	}

	/**
	 * Registered through setOnSingleClickListener on the reader view. When called, it closes the
	 * menu and both panels and resets their icons, but leaves the chapter popup alone.
	 */
	public class HideMenuListener implements TxtReaderBaseView.e_2 {
		@Override
		public void a() {
			gone(mMenuLayout, mFontLayout, mProgressBarLayout);
			mMenuProgressBtn.setBackgroundResource(R.drawable.jindu);
			mMenuFontBtn.setBackgroundResource(R.drawable.zihao);
		}
	}

	public class ChapterClickListener implements View.OnClickListener {
		public final boolean previous;

		public ChapterClickListener(boolean previous) {
			this.previous = previous;
		}

		@Override
		public void onClick(View v) {
			// Small files use the plain chapter jumps, and other files the random-load variants.
			if (mTxtReaderView.getTxtReaderContext().getReader().smallFile) {
				if (previous) {
					mTxtReaderView.jumpToPreChapter();
				} else {
					mTxtReaderView.jumpToNextChapter();
				}
			} else {
				if (previous) {
					mTxtReaderView.jumpToPreChapterForRandomLoad();
				} else {
					mTxtReaderView.jumpToNextChapterForRandomLoad();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// The static PluginInvoker callbacks are cleared before the reader context and the shared
		// PageManager are released.
		PluginInvoker.resultCallBack = null;
		PluginInvoker.invokeListener = null;
		mTxtReaderView.getTxtReaderContext().release();
		PageManager.getInstance().clear();
		hideLoading();
		// A null token removes every pending message and callback, so no ReaderHandler message
		// reaches a destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
		if (mChapterListPop != null) {
			if (mChapterListPop.isShowing()) {
				mChapterListPop.dismiss();
			}
			mChapterListPop.release();
		}
		super.onDestroy();
	}

	private void hideLoading() {
		// Depends on showLoading having created the dialog in onCreate.
		progressDialog.dismiss();
		progressDialog.cancel();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Pads the title bar for the status bar, with the light flag read from resources.
		StatusBarUtil.applyPaddingToView(getActivity(), R.id.reader_title_layout, getResources().getBoolean(R.bool.statubar_is_light));
	}

	@Override
	public String getPluginPackageName() {
		return "com.baidu.hi.txtreader";
	}

	@Override
	public int getCurrentPosition() {
		// Start offset of the current page, narrowed to int. Shelving passes it on so the file can
		// reopen there.
		return (int)mTxtReaderView.getTxtReaderContext().getEvents().getCurrent().getStartOffset();
	}

	@Override
	public void clearBeforeFinish() {
		hideLoading();
	}

	@Override
	public int getHostAnimRes(String packageName, String name) {
		// Always 0, for any name.
		return 0;
	}

	@Override
	public int getHostStringRes(String packageName, String name) {
		return 0;
	}

	@Override
	public int getHostStyleRes(String packageName, String name) {
		// Looked up by name in this app's resources. getIdentifier returns 0 when no style has
		// that name.
		return getResources().getIdentifier(name, "style", getPackageName());
	}

    @Override
    public PluginListener getInvokeListener() {
        return PluginInvoker.getInvokeListener();
    }
}
