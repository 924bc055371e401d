/*
 * Loads contacts in the background, shows them in a list with a letter bar, and offers a search
 * panel that slides in over the main page. An AsyncTask asks ContactLogic to load contacts, and
 * handler receives messages whose obj is a List<Contact>; it hands the list to the adapter, sets
 * the letter bar's visibility and closes the shared progress dialog. Tapping the add button moves
 * mainPage up by the top bar's offset, inflates the search frame into mainFrame, and runs a
 * ContactLogic search on each text change. The results are posted to the UI thread. Back, cancel
 * or a tap on a blank result list reverses this, and currentPanel records whether the panel is
 * open.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.adapter.ContactListAdapter;
import com.baidu.hi.adapter.SearchResultAdapter;
import com.baidu.hi.callback.SearchResultCallback;
import com.baidu.hi.entity.Contact;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.widget.LetterSearchBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddFriendContact extends BaseActivity {


	/**
	 * Static, so one progress dialog reference is shared by every instance of this activity; its
	 * owner activity decides who may dismiss it in onDestroy.
	 */
	private static ProgressDialog dialog;

	Button addFriendContactButton;

	RelativeLayout mainLayout;

	FrameLayout mainFrame;

	RelativeLayout mainPage;

	View addFriendContactSearchFrame;

	EditText addFriendContactSearchText;

	TextView addFriendContactSearchHint;

	Button addFriendContactSearchCancelBt;

	ImageView addFriendContactSearchDeleteBt;

	ListView addFriendContactSearchList;

	Animation addFriendContactShowAm;

	/**
	 * Pixel top of the main_top layout, read when the search panel opens; mainPage height grows by
	 * this amount on open and shrinks by it on close.
	 */
	float addFriendContactOffset;

	/**
	 * Holds "addFriendContactButton" while the search panel is open and "" after it closes (null
	 * before first use); back() branches on it.
	 */
	String currentPanel;

	/**
	 * Returned by initHandler. Two message codes carry a List<Contact> in obj, and two others
	 * carry nothing and only close the dialog.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			obtainMessage();
			super.handleMessage(msg);
			List<Contact> contacts;
			switch (msg.what) {
				// The incoming list replaces defaultContectAdapterList, so item clicks index into
				// the same list the adapter shows; e.g. 31 contacts show the letter bar and 30
				// hide it.
				case 36896:
					contacts = (List<Contact>) msg.obj;
					defaultContectAdapterList = contacts;
					adapter.setContacts(contacts);
					adapter.notifyDataSetChanged();
	
					if (contacts.size() > 30)
						letterListView.setVisibility(View.VISIBLE);
					else
						letterListView.setVisibility(View.GONE);
					// setLetter repeats the same more-than-30 check against the stored list, so
					// the visibility set just above is reapplied unchanged.
					closeDialogAndAnimation();
					setLetter();
					break;
	
				case 36897:
					contacts = (List<Contact>) msg.obj;
					defaultContectAdapterList = contacts;
					adapter.setContacts(contacts);
					adapter.notifyDataSetChanged();
					if (contacts.size() > 30)
						letterListView.setVisibility(View.VISIBLE);
					else
						letterListView.setVisibility(View.GONE);
					closeDialogAndAnimation();
					setLetter();
					break;
				// Codes without a payload keep the current list; they only dismiss the dialog and
				// reapply the letter-bar rule.
				case 36900:
					closeDialogAndAnimation();
					setLetter();
					break;
				case 36903:
					closeDialogAndAnimation();
					setLetter();
					break;
			}
		}
	};

	/**
	 * Shows the letter bar only for more than 30 contacts; with the initial empty list, or exactly
	 * 30, it is hidden.
	 */
	final void setLetter() {
		if (defaultContectAdapterList.size() > 30)
			letterListView.setVisibility(View.VISIBLE);
		else
			letterListView.setVisibility(View.GONE);
	}

	public Map<String, Contact> contactMap = null;
	ListView contactListView;

	LetterSearchBar letterListView;

	private View empty;

	/**
	 * 通讯录列表显示适配器
	 */
	ContactListAdapter adapter = null;

	private boolean first = true;
	/**
	 * Starts empty so setLetter and item clicks work before any data arrives; the handler replaces
	 * it with each loaded list.
	 */
	List<Contact> defaultContectAdapterList = new ArrayList<Contact>();

	public int letterHeight = 0;

	/**
	 * Reads letterListView, so initView must already have bound it before this point or this
	 * method throws.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		first = true;
		letterListView.setVisibility(View.GONE);
		// The dialog is shown before loading starts so it covers the background load; the
		// handler's closeDialogAndAnimation dismisses it.
		openDialog();
		initContact();
	}

	@Override
	protected void onDestroy() {
		ContactLogic.getInstance().clear();
		// The dialog field is static and may belong to another instance, so only a dialog owned by
		// this activity is dismissed and cleared.
		if (dialog != null && dialog.getOwnerActivity() == this) {
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// first only flips to false on the first focus gain; nothing else in the shown code reads
		// it afterwards.
		if (hasFocus && first) {
			first = false;
		}
	}

	/**
	 * With the search panel open, Back closes the panel and keeps the activity. Otherwise it
	 * clears ContactLogic and finishes.
	 */
	private void back() {
		if ("addFriendContactButton".equals(currentPanel)) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					addFriendContactSearchText.getWindowToken(), 0);
			mainFrame.removeView(addFriendContactSearchFrame);
			addFriendContactButton.setVisibility(View.VISIBLE);
			// Undoes the open-time growth, e.g. height 920 with offset 120 returns to 800, then
			// the show animation slides the page back down.
			int currentHeight = mainPage.getHeight();
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					mainFrame.getWidth(),
					(int) (currentHeight - addFriendContactOffset));
			mainPage.setLayoutParams(params);
			mainPage.startAnimation(addFriendContactShowAm);
			currentPanel = "";
		} else {
			ContactLogic.getInstance().clear();
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so back() can close the search panel instead of the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 实例化控件，动态创建控件
	 */
	private void initContact() {

		adapter = new ContactListAdapter(this,
				defaultContectAdapterList);

		contactListView.setAdapter(adapter);

		// 单个列表条目点击事件，进入信息界面
		contactListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {

				// Row position is offset by one, so position 1 maps to index 0; with 5 contacts
				// position 5 reads index 4, while position 6 or position 0 returns early.
				if (defaultContectAdapterList == null
						|| defaultContectAdapterList.size() < position
						|| position < 1) {
					return;
				}
				Contact contact = defaultContectAdapterList
						.get(position - 1);
				// Only contacts flagged as Hi users open a detail page; taps on others do nothing.
				if (!contact.isHiUser) {
					return;
				}
			Intent intent = new Intent(HiApplication.context,
						FriendData.class);

				// FriendData receives info_type 1 together with the contact's imId.
				intent.putExtra("info_type", 1);
				intent.putExtra("im_id", contact.imId);
				startActivity(intent);
			}
		});

		addFriendContactButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Marks the panel open so back() takes the closing branch.
				currentPanel = "addFriendContactButton";

				mainLayout = (RelativeLayout) findViewById(R.id.main_top);
				// The offset is measured on each open, so later layout changes are picked up the
				// next time the panel opens.
				addFriendContactOffset = mainLayout.getTop();

				// Slides mainPage from 0 to -offset vertically over 320 ms; fillAfter keeps it
				// shifted once it ends.
				Animation addFriendButtonAm = new TranslateAnimation(
						TranslateAnimation.ABSOLUTE, 0f,
						TranslateAnimation.ABSOLUTE, 0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0f,
						TranslateAnimation.ABSOLUTE, -addFriendContactOffset);

				// The reverse move from -offset back to 0, delayed 300 ms and lasting 300 ms;
				// every close path replays this stored animation.
				addFriendContactShowAm = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0f,
						TranslateAnimation.ABSOLUTE, -addFriendContactOffset,
						TranslateAnimation.RELATIVE_TO_SELF, 0f);

				LinearInterpolator lir = new LinearInterpolator();

				addFriendButtonAm.setDuration(320);
				addFriendButtonAm.setInterpolator(lir);
				addFriendButtonAm.setFillAfter(true);

				addFriendContactShowAm.setDuration(300);
				addFriendContactShowAm.setInterpolator(lir);
				addFriendContactShowAm.setStartOffset(300);
				addFriendContactShowAm.setFillAfter(true);

				// The listener is attached after startAnimation; the start callback fires when the
				// view is next drawn, so the panel is still built.
				mainPage.startAnimation(addFriendButtonAm);

				addFriendButtonAm.setAnimationListener(new AnimationListener() {
					@Override
					@SuppressLint("InflateParams")
					public void onAnimationStart(Animation animation) {

					
						// Height grows by the offset so that, once shifted up, the page still
						// reaches the bottom of the frame; e.g. 800 plus 120 gives 920.
						int currentHeight = mainPage.getHeight();

						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								mainLayout.getWidth(),
								(int) (currentHeight + addFriendContactOffset));
						mainPage.setLayoutParams(params);

						final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						addFriendContactButton.setVisibility(View.INVISIBLE);

						LayoutInflater factory = getLayoutInflater();

						// Inflated without a parent and then added to mainFrame, so it is layered
						// over mainPage inside the FrameLayout.
						addFriendContactSearchFrame = factory.inflate(
								R.layout.add_friend_contact_search, null);
						mainFrame.addView(addFriendContactSearchFrame);
						
						((InputMethodManager) HiApplication.context
								.getSystemService(Context.INPUT_METHOD_SERVICE))
								.toggleSoftInput(
										0,
										InputMethodManager.HIDE_NOT_ALWAYS);
						
						addFriendContactSearchText = (EditText) addFriendContactSearchFrame
								.findViewById(R.id.addFriendContactSearchText);

						addFriendContactSearchHint = (TextView) addFriendContactSearchFrame
								.findViewById(R.id.add_friend_contact_search_hint);

						// Focus goes to the search field so typed keys reach it right away.
						addFriendContactSearchText.setFocusable(true);
						addFriendContactSearchText.requestFocus();

						addFriendContactSearchText
								.setOnKeyListener(new OnKeyListener() {

									@Override
									public boolean onKey(View v, int keyCode,
											KeyEvent event) {
										// When the keyboard is not active for the field, the first
										// Back press removes the search frame, shows the button
										// again and plays the slide-back animation.
										if (!inputMethodManager
												.isActive(v)
												&& keyCode == KeyEvent.KEYCODE_BACK
												&& event.getRepeatCount() == 0) {
											addFriendContactSearchList
													.setBackgroundColor(getResources()
															.getColor(
																	R.color.app_bg_color));

											mainFrame
													.removeView(addFriendContactSearchFrame);
											addFriendContactButton
													.setVisibility(View.VISIBLE);
											mainPage.startAnimation(addFriendContactShowAm);
										}
										else if (inputMethodManager
												.isActive(v)
												&& keyCode == KeyEvent.KEYCODE_BACK) {
											// While the keyboard is active, Back only clears focus
											// from the field.
											addFriendContactSearchText.clearFocus();
										}
										// Returning false leaves the key unconsumed, so later key
										// handlers still receive it.
										return false;
									}
								});

						addFriendContactSearchText
								.addTextChangedListener(new TextWatcher() {

									@Override
									public void onTextChanged(CharSequence s,
											int start, int before, int count) {

									}

									@Override
									public void beforeTextChanged(
											CharSequence s, int start,
											int count, int after) {

										// An empty s here means the field was empty before this
										// edit, so the list background is reset to the app colour.
										if (s.length() == 0) {
											addFriendContactSearchList
													.setBackgroundColor(getResources()
															.getColor(
																	R.color.app_bg_color));
										}
									}

									@Override
									public void afterTextChanged(
											final Editable s) {
										// Every edit refreshes the delete button before the new
										// search starts.
										enableAddFriendContactDeleteBt();

										// A search runs on every change, including a cleared
										// field. The results are applied through runOnUIThread so
										// the views are touched on the UI thread, whatever thread
										// calls onResult.
										ContactLogic.getInstance().search(
												s.toString(),
												new SearchResultCallback() {
													@Override
													public void onResult(
															final List<?> resultMatch) {
														HiApplication
																.getInstance()
																.runOnUIThread(new Runnable() {
																	@Override
																	public void run() {
																		// Matches give a white list with the hint hidden, no
																		// matches for non-blank text give white with the
																		// hint shown, and blank text such as "  " gives the
																		// app colour with no hint.
																		if (resultMatch
																				.size() > 0) {
																			addFriendContactSearchList
																					.setBackgroundColor(getResources()
																							.getColor(
																									R.color.white));
																			addFriendContactSearchHint
																					.setVisibility(View.GONE);
																		} else if (s.toString()
																				.trim()
																				.length() > 0) {
																			addFriendContactSearchList
																					.setBackgroundColor(getResources()
																							.getColor(
																									R.color.white));
																			addFriendContactSearchHint
																					.setVisibility(View.VISIBLE);
																		} else {
																			addFriendContactSearchList
																					.setBackgroundColor(getResources()
																							.getColor(
																									R.color.app_bg_color));
																			addFriendContactSearchHint
																					.setVisibility(View.GONE);
																		}
																		// A fresh adapter is built for each result set and
																		// replaces the previous one.
																		SearchResultAdapter searchAdapter = new SearchResultAdapter(
																				AddFriendContact.this,
																				resultMatch);

																		addFriendContactSearchList
																				.setAdapter(searchAdapter);
																	}
																});
													}
												});
									}
								});

						// 清零搜索字符
						addFriendContactSearchDeleteBt = (ImageView) addFriendContactSearchFrame
								.findViewById(R.id.addFriendContactSearchDeleteBt);
						addFriendContactSearchCancelBt = (Button) addFriendContactSearchFrame
								.findViewById(R.id.addFriendContactSearchCancelBt);
						// Looked up on the whole window rather than the frame, which resolves once
						// the view holding this id is attached.
						addFriendContactSearchList = (ListView) findViewById(R.id.add_friend_contact_search_list);

						addFriendContactSearchDeleteBt
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// Clearing the text fires afterTextChanged, which hides
										// the delete button and runs a search for "".
										addFriendContactSearchText.setText("");
									}
								});

						addFriendContactSearchCancelBt
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Same closing steps as back(): reset the panel state,
										// hide the keyboard, remove the frame, shrink mainPage by
										// the offset and slide it back.
										currentPanel = "";
										inputMethodManager
												.hideSoftInputFromWindow(
														addFriendContactSearchText
																.getWindowToken(),
														0);
										mainFrame
												.removeView(addFriendContactSearchFrame);
										addFriendContactButton
												.setVisibility(View.VISIBLE);
										int currentHeight = mainPage.getHeight();
										FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
												mainFrame.getWidth(),
												(int) (currentHeight - addFriendContactOffset));
										mainPage.setLayoutParams(params);
										mainPage.startAnimation(addFriendContactShowAm);
									}
								});

						addFriendContactSearchList
								.setOnScrollListener(new OnScrollListener() {

									@Override
									public void onScrollStateChanged(
											AbsListView view, int scrollState) {
										switch (scrollState) {
										// The keyboard hides as soon as the user starts dragging
										// the results.
										case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
											inputMethodManager
													.hideSoftInputFromWindow(
															addFriendContactSearchText
																	.getWindowToken(),
															0);
											break;
										}
									}

									@Override
									public void onScroll(AbsListView view,
											int firstVisibleItem,
											int visibleItemCount,
											int totalItemCount) {
									}
								});

						addFriendContactSearchList
								.setOnTouchListener(new OnTouchListener() {

									@Override
									public boolean onTouch(View v,
											MotionEvent event) {
										// A press on the list while the query is blank closes the
										// panel like cancel and consumes the touch. With text
										// present it returns false so scrolling and clicks
										// proceed.
										if (event.getAction() == MotionEvent.ACTION_DOWN
												&& addFriendContactSearchText
														.getText().toString()
														.trim().equals("")) {
											currentPanel = "";
											inputMethodManager
													.hideSoftInputFromWindow(
															addFriendContactSearchText
																	.getWindowToken(),
															0);
											mainFrame
													.removeView(addFriendContactSearchFrame);
											addFriendContactButton
													.setVisibility(View.VISIBLE);
											int currentHeight = mainPage
													.getHeight();
											FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
													mainFrame.getWidth(),
													(int) (currentHeight - addFriendContactOffset));
											mainPage.setLayoutParams(params);
											mainPage.startAnimation(addFriendContactShowAm);
											return true;
										}
										return false;
									}
								});

						addFriendContactSearchList
								.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> arg0, View arg1,
											int position, long arg3) {
									}
								});
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
			}
		});

		 // Loading runs on a background thread, which keeps the UI thread free while ContactLogic
		 // reads contacts for this activity.
		 AsyncTask<String, Integer, String> task = new AsyncTask<String,
		 Integer, String>() {

			 @Override
			 protected String doInBackground(String... params) {
				 ContactLogic.getInstance().loadContacts(AddFriendContact.this);
				 return null;
			 }
		 };
		 if (task.getStatus() != AsyncTask.Status.RUNNING) {
			 // The two null arguments reach doInBackground, which ignores its params.
			 task.execute(null, null);
		 }
	}

	/**
	 * 设置删除按钮可用
	 */
	final void enableAddFriendContactDeleteBt() {
		// The delete button shows only while the field has at least one character.
		if (addFriendContactSearchText.length() > 0) {
			addFriendContactSearchDeleteBt.setVisibility(View.VISIBLE);
		} else {
			addFriendContactSearchDeleteBt.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without adding items leaves the options menu empty.
		return true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.add_friend_contact;
	}

	@Override
	protected void initView(Context context) {
		// Binds the main views and wires the letter bar to a LetterTouchListener for this
		// activity.
		contactListView = (ListView) this.findViewById(R.id.mainPanelLayoutList);
		letterListView = (LetterSearchBar) this.findViewById(R.id.mainPanelLayoutLetter);
		letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener(this));

		empty = this.findViewById(R.id.mainPanelListEmpty);
		addFriendContactButton = (Button) this.findViewById(R.id.addFriendContactButton);
		mainPage = (RelativeLayout) this.findViewById(R.id.main_page);
		mainFrame = (FrameLayout) this.findViewById(R.id.addFriendContactFrame);
		// The ListView shows the empty view on its own whenever the adapter has no rows.
		contactListView.setEmptyView(empty);
	}

	@Override
	protected void initParam(Context context) {

	}

	@Override
	protected Handler initHandler() {
		// The base class receives this handler, which is how the loaded lists reach it.
		return handler;
	}

	@Override
	protected void initListener(Context context) {

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch is routed through the base class's dispatchTouchProcess, which reports
		// flings to checkFling.
		return dispatchTouchProcess(ev);
	}

	@Override
	protected void checkFling(int direction) {
		// A rightward fling finishes the activity; onDestroy then clears ContactLogic.
		if (direction == GESTURE_FLING_RIGHT) {
			finish();
		}
	}

	/**
	 * 打开对话框
	 */
	public void openDialog() {
		// Creates a dialog only if none exists or the current one is hidden, so repeated calls do
		// not stack dialogs.
		if (dialog == null || !dialog.isShowing()) {
			String title = getResources()
					.getString(R.string.load_myinfo_loading);
			String msg = getResources().getString(R.string.load_local_contacts);
			dialog = new ProgressDialog(this);
			dialog.setOwnerActivity(this);
			dialog.setTitle(title);
			dialog.setMessage(msg);
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.show();
		}
	}

	/**
	 * 打开对话框
	 */
	public void openDialogNormal() {
		// Unlike openDialog, this builds and shows a new dialog every time and overwrites the
		// shared static reference.
		String title = getResources().getString(R.string.load_myinfo_loading);
		String msg = getResources().getString(R.string.load_local_contacts);
		dialog = new ProgressDialog(this);
		dialog.setOwnerActivity(this);

		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.show();
	}

	public static void closeDialogAndAnimation() {
		// Dismisses whichever dialog the static field holds but keeps the reference, so a later
		// openDialog sees it is not showing and makes a new one.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}


}
