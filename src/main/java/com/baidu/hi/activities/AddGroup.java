/*
 * Lets the user look up a group by its numeric account and ask to join it. A search click
 * validates the input, calls GroupLogic.searchGroup, shows a loading dialog and arms a 3-second
 * timeout. The handler then shows the found group (12328) or a not-found message (12329). isClick
 * blocks further searches until one of those, the timeout or Back on the dialog resets it. The
 * avatar loads through ImageLoader: a direct hit is shown at once, otherwise onImageResponse
 * routes the result back through the handler as 12336. Join outcomes from the validation screen
 * come back through mAddGroupListener, which updates the button and opens the group's info page.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.entity.Group;
import com.baidu.hi.image.ImageCache;
import com.baidu.hi.listener.AddGroupListener;
import com.baidu.hi.loader.ImageLoader;
import com.baidu.hi.loader.ImageResult;
import com.baidu.hi.loader.callback.ImageCallback;
import com.baidu.hi.loader.request.ImageRequest;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.utils.LoadingDialogUtil;
import com.baidu.hi.utils.NavigationUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.widget.NaviBar;

/**
 * 添加群
 */
public class AddGroup extends BaseActivity implements ImageCallback {

	private static final String TAG = "AddGroup";

	/**
	 * 加载群头像，已取到图片并显示时返回 true
	 */
	final boolean setPicToAvatar(String url, int groupId, ImageView iv, long gid, boolean decode, boolean animateFirst) {
		// Returns false on every path except a bitmap delivered at once by ImageLoader; true means
		// the view already shows the image.
		if (iv == null) {
			return false;
		}

		// A blank or missing URL shows the default avatar without making a request.
		if (!StringCheckUtils.isNonBlankString(url)) {
			iv.setImageResource(R.drawable.avatar_default);
			return false;
		}

		// The tag ties this view to the URL so the later 12336 result can find it with
		// findViewWithTag; a later search with another URL retags the view, and old results then
		// no longer match.
		iv.setTag(TAG + url);
		ImageResult ret = null;
		ImageRequest ir = new ImageRequest(url, true, groupId, gid);
		ret = ImageLoader.load(ir, this);
		if (ret.isSuccess() && ret.getBitmap() != null) {
			ImageCache.put(ret.getBitmap(), groupId+"@"+url);
			iv.setImageBitmap(ret.getBitmap());
			// Drops the result's own reference once the view and the cache hold the bitmap.
			ret.setBitmap(null);
		} else if (decode) {
			iv.setImageResource(R.drawable.avatar_default);
			return false;
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 群头像加载完成后通知界面刷新
	 */
	@Override
	public void onImageResponse(ImageResult imageResult) {
		// Only type 4 requests are handled, the type setPicToAvatar is given for group heads. The
		// result goes through the handler so the ImageView is changed on the handler's thread.
		switch (imageResult.getRequest().imageType) {
		case 4:
			Message message = handler.obtainMessage(12336, imageResult);
			handler.sendMessage(message);
			break;
		default:
			break;
		}
	}
	/**
	 * 群号输入框
	 */
	EditText etSearch;
	/**
	 * 搜索按钮
	 */
	private Button search;
	/**
	 * 群信息
	 */
	RelativeLayout searchGroup;
	/**
	 * 群头像
	 */
	ImageView ivAvatar;
	/**
	 * 群名
	 */
	TextView tvName;
	/**
	 * 添加按钮
	 */
	Button btAdd;
	/**
	 * 群不存在
	 */
	TextView tvNoGroup;
	/**
	 * 是否已经加入
	 */
	boolean isJoined;
	/**
	 * 账号
	 */
	String account;
	/**
	 * 清空
	 */
	private ImageView searchDeleteBt;
	/**
	 * 头部标题相关信息
	 */
	private NaviBar naviBar;
	/**
	 * Set by the 12328 result and read by the add button, the avatar click and the join listener.
	 */
	Group group;
	/**
	 * 防止多次点击
	 */
	boolean isClick = true;
	/**
	 * 搜索超时处理
	 */
	private Runnable searchTimeout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 禁用侧滑返回
		setSwipeBackEnable(false);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.add_group;
	}

	@Override
	protected void initView(Context context) {
		etSearch = (EditText) findViewById(R.id.et_search);
		searchDeleteBt = (ImageView) findViewById(R.id.iv_search_delete);
		search = (Button) findViewById(R.id.bt_search);
		searchGroup = (RelativeLayout) findViewById(R.id.rl_group);
		ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
		tvName = (TextView) findViewById(R.id.tv_name);
		btAdd = (Button) findViewById(R.id.bt_add);
		tvNoGroup = (TextView) findViewById(R.id.tv_user_not_extist);
		naviBar = (NaviBar) findViewById(R.id.titlebar);
	}

	@Override
	protected void initParam(Context context) {
		// The group panel stays hidden until a search succeeds; INVISIBLE keeps its space in the
		// layout.
		searchGroup.setVisibility(View.INVISIBLE);
		// The box starts empty, so the search button starts disabled.
		enableSearchButton();
	}

	@Override
	protected Handler initHandler() {
		return handler;

	}

	@Override
	protected void initListener(Context context) {

		naviBar.setBackListener(new OnClickListener() {

			@Override
			public void onClick(View backview) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Toggles the soft keyboard before leaving the screen.
				imm.toggleSoftInput(
						InputMethodManager.SHOW_IMPLICIT,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
				finish();
				
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Any edit hides the previous not-found message.
				tvNoGroup.setVisibility(View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s) {
				enableDeleteBt();
				enableSearchButton();
			}
		});
		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trims the input, so " 12345 " becomes "12345". Whitespace-only text enables the
				// button but trims to empty and only gets the prompt toast.
				account = etSearch.getText().toString().trim();
				if ("".equals(account)) {
					Utils.showToast(R.string.please_input_gid);
				} else if (!Utils.isValidAccount(account)) {
					
					Utils.showToast(R.string.please_input_gid);
					
				} else if (!NetworkUtil2.isConnected()) {
					Utils.showToast(R.string.net_work_not_connected);
				} else {
					// isClick drops repeat clicks while a search is pending; either result
					// message, Back on the loading dialog or the timeout sets it back to true.
					if (isClick) {
						isClick = false;
						long gid;
						try {
							// Any string Long.parseLong rejects, such as digits past the long
							// range, ends here with isClick still false and event 12329 sent, the
							// code the handler treats as not found.
							gid = Long.parseLong(account);
						} catch (NumberFormatException e) {
							UIEvent.getInstance().send(12329);
							return;
						}
						GroupLogic.getInstance().searchGroup(gid);
						LoadingDialogUtil.show(AddGroup.this, new OnKeyListener() {

							public boolean onKey(DialogInterface dialog, int keyCode,
									KeyEvent event) {
								// Back re-enables searching; returning false leaves the key to the
								// dialog's default handling.
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									isClick = true;
								}
								return false;
							}
						});
						// Cancels an earlier pending timeout so only the latest search's timer can
						// fire.
						handler.removeCallbacks(searchTimeout);
						searchTimeout = new Runnable() {
							
							@Override
							public void run() {
								// Once a result has already dismissed the dialog, this check makes
								// the late timer do nothing.
								if (LoadingDialogUtil.isShowing()) {
									isClick = true;
									LoadingDialogUtil.dismiss();
									Utils.showToast(R.string.time_out);
								}
							}
						};
						handler.postDelayed(searchTimeout, 3000);
					}
					

				}
			}
		});
		searchDeleteBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				etSearch.setText("");
			}
		})
				;
		btAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands mAddGroupListener over through SendGroupValidateMsg's static field, then
				// opens the validation screen with the name and id of the group from the last
				// 12328 result.
				SendGroupValidateMsg.mAddGroupListener = mAddGroupListener;
				NavigationUtil.openSendGroupValidate(AddGroup.this,
						group.getDisplayName(), group.id);

			}
		});
		ivAvatar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != group) {
					// Joined groups open GroupInfo by id; others open GroupUnjoinedInfo with the
					// whole Group object.
					if (isJoined) {
						NavigationUtil.startActivity(AddGroup.this,
								GroupInfo.class, "chat_intent_chatId",
								group.id);
					} else {
						NavigationUtil.startActivity(AddGroup.this,
								GroupUnjoinedInfo.class,
								"chat_intent_group_entity", group);
					}
				}
			}
		});

	}

	/**
	 * 是否可以清空搜索内容
	 */
	final void enableDeleteBt() {
		if (etSearch.length() > 0) {
			searchDeleteBt.setVisibility(View.VISIBLE);
		} else {
			searchDeleteBt.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置搜索按钮是否可以使用
	 */
	final void enableSearchButton() {
		// The button is enabled only while the box holds at least one character, spaces included.
		search.setEnabled(etSearch.getText().length() > 0);
	}

	/**
	 * 处理群搜索结果及头像加载
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 12328:
					LoadingDialogUtil.dismiss();
					isClick = true;
					searchGroup.setVisibility(View.VISIBLE);
					group = (Group) msg.obj;
					// Membership is decided by whether GroupLogic already holds a local group with
					// this id.
					if (GroupLogic.getInstance().getGroup(group.id) != null) {
						
						isJoined = true;
						btAdd
								.setText(R.string.title_group_joined);
						// A joined group's button shows the joined label and stops reacting to
						// clicks.
						btAdd.setClickable(false);
					} else {
						isJoined = false;
						btAdd.setText(R.string.title_accept);
						btAdd.setClickable(true);

					}
					tvName.setText(group.getDisplayName());
					// Type 4 with decode true: a failed load shows the default avatar, and a
					// pending one answers later as 12336.
					setPicToAvatar(group.head,
							4, ivAvatar, group.id, true, true);
				break;
			case 12329:
				tvNoGroup.setVisibility(View.VISIBLE);
				// Hides any earlier result so only the not-found text shows.
				searchGroup.setVisibility(View.INVISIBLE);
				LoadingDialogUtil.dismiss();
				isClick = true;
				break;
			case 12336:
				ImageResult imageResult = (ImageResult) msg.obj;
				long targetId = imageResult.getRequest().targetId;
				String uid = imageResult.getRequest().url;

				ImageView imageView = (ImageView) searchGroup
						.findViewWithTag(TAG + uid);
				if (imageResult.getBitmap() != null && imageView != null) {
					imageView.setImageBitmap(imageResult.getBitmap());
					// Caches the bitmap under "4@" plus the request's target id.
					ImageCache.put(imageResult.getBitmap(), "4@" + targetId);
					imageResult.setBitmap(null);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void checkFling(int direction) {

	}

	/**
	 * 加群结果监听
	 */
	public AddGroupListener mAddGroupListener = new AddGroupListener() {
		
		@Override
		public void onGroupNotJoined() {
			// Both callbacks ignore calls made before any group was found, then set the same
			// button states as the 12328 result and open the matching info screen.
			if (null != group) {
				isJoined = false;
				btAdd.setText(R.string.title_accept);
				btAdd.setClickable(true);
				NavigationUtil.startActivity(AddGroup.this,
						GroupUnjoinedInfo.class,
						"chat_intent_group_entity", group);
			}
		}
		
		@Override
		public void onGroupJoined() {
			if (null != group) {
				isJoined = true;
				btAdd.setText(R.string.title_group_joined);
				btAdd.setClickable(false);
				NavigationUtil.startActivity(AddGroup.this,
						GroupInfo.class, "chat_intent_chatId",
						group.id);
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Detaches drawables across the whole screen tree before the activity is torn down.
		View root = findViewById(R.id.rl_root_add_group);
		unbindDrawables(root);
		super.onDestroy();
	}

	/**
	 * 解除所有的view绑定的drawable
	 */
	private void unbindDrawables(View view) {
		// Clearing the background's callback stops the drawable from holding a reference back to
		// this view.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		// AdapterView is skipped because its removeAllViews throws UnsupportedOperationException.
		// For other groups each child is unbound first, and then the group is emptied.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
