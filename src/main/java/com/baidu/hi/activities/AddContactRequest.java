/*
 * Shows one friend-request system message and lets the user act on it. The message is loaded from
 * SysMessageDao using the "index" int extra. onCreate loads it and posts code 36882, and the
 * handler then fills in the name, account, note and avatar and picks which buttons to show. The
 * View-taking send methods check the network and pass the sender uid to SysMessageLogic. Handler
 * codes 769 to 772 delete the stored message, finish the screen and show a toast. Codes 776 and 18
 * store a verification response and friend id and open a verify-code dialog, whose submit and
 * refresh actions use those stored values.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.bean.response.FriendVerifyResponse;
import com.baidu.hi.database.SysMessageDao;
import com.baidu.hi.entity.SysMessage;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.logic.SysMessageLogic;
import com.baidu.hi.logic.DialogManager;
import com.baidu.hi.logic.DialogManager.ConfirmCallback;
import com.baidu.hi.logic.DialogManager.ActionCallback;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.net.ConnectionManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;
import imageloader.ImageLoader;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.RoundImageView;
import com.baidu.hi.widget.VerifyCodeDialog;

public class AddContactRequest extends BaseActivity {
	/**
	 * Used as the log tag and as the last argument to ImageLoader.loadImage.
	 */
	private static final String TAG = "AddFriendRequest";

	Intent intent;
	/**
	 * Row id taken from the "index" extra, or 0 when the extra is absent. Every path that finishes
	 * the screen from a result code deletes the message with this id first.
	 */
	private int msgId;
	SysMessageDao sysMessageDBUtil = SysMessageDao.getInstance();

	SysMessage sysMessage;
	private String msgBody;
	private String name;
	private String account;
	/**
	 * Sender uid copied from the message. It stays 0 until applySysMessage runs, so the profile,
	 * chat, add, agree and reject actions send 0 if they are used before then.
	 */
	private long oppositeUid;
	/**
	 * Friend id read from the 776 response message. submitVerifyCode and refreshVerifyCode both
	 * send it.
	 */
	private long friendId2;

	private TextView tvName;
	private TextView tvBaiduId;

	private TextView requestNote;

	private RelativeLayout userInfo;
	private RoundImageView ivAvatar;

	private Button add;
	private Button chat;
	private Button agree;
	private Button reject;

	/**
	 * Loads the image keyed by the head md5 into ivAvatar, with default_headicon_online as the
	 * default drawable.
	 */
	public void setFriendHead(String friendHead, long friendId) {
		ImageLoader.getInstance().loadImage(friendHead,
				R.drawable.default_headicon_online, ivAvatar, friendId, true,
				TAG);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity.
	 * initHandler returns it and searchFriendInfo posts to it, so every case below runs on that
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// system message loaded
			case 36882:
				applySysMessage();
				break;
			// verification request succeeded
			case 769:
				// The dialog dismissal, deletion and finish run only when
				// Utils.isCurrentActivity accepts this activity's component name. Otherwise
				// the result is dropped.
				if (Utils.isCurrentActivity(getComponentName().toString(),
						AddContactRequest.this)) {
					if (vCDialog != null && vCDialog.dialog != null
							&& vCDialog.dialog.isShowing()) {
						vCDialog.dialog.dismiss();
					}
					SysMessageLogic.getInstance().deleteMessage(msgId);
					AddContactRequest.this.finish();
					Utils.showToast(R.string.sendok);
				}
				break;
			// verification request failed
			case 770:
				if (Utils.isCurrentActivity(getComponentName().toString(),
						AddContactRequest.this)) {
					if (vCDialog != null && vCDialog.dialog != null
							&& vCDialog.dialog.isShowing()) {
						vCDialog.dialog.dismiss();
					}
					SysMessageLogic.getInstance().deleteMessage(msgId);
					AddContactRequest.this.finish();
					Utils.showToast(R.string.msgoff);
				}
				break;
			// verification response received
			case 776:
				// Kept for the dialog's submit step, which writes the typed code into this
				// response object before sending it.
				verifyResponse = (FriendVerifyResponse) msg.obj;
				if (msg.getData() != null) {
					friendId2 = UIEvent.getInstance().getFriendIdFromMessage(
							msg);
				}
				break;
			// verify code image saved; show it when it belongs to the pending request
			case 18:
				String imageKey = (String) msg.obj;
				if (SysMessageLogic.verifyCodeRequest != null
						&& SysMessageLogic.verifyCodeRequest.requestId != null
						&& SysMessageLogic.verifyCodeRequest.requestId.equals(imageKey)) {
					// decodeFile returns null when the file is missing or cannot be decoded, and
					// showQuitDialog then does nothing.
					Bitmap bitmap = BitmapFactory
							.decodeFile("/data/data/com.baidu.hi/v_code.jpg");
					showQuitDialog(bitmap);
				}
				break;
			// operation failed
			case 771:
				// Unlike 769 and 770, these two results finish the screen without the
				// current-activity check and without dismissing the verify dialog.
				SysMessageLogic.getInstance().deleteMessage(msgId);
				AddContactRequest.this.finish();
				Utils.showToast(R.string.msgoff);
				break;
			// operation succeeded
			case 772:
				SysMessageLogic.getInstance().deleteMessage(msgId);
				AddContactRequest.this.finish();
				Utils.showToast(R.string.sendok);
				break;
			// friend avatar changed
			case 36886:
				Bundle bundle = msg.peekData();
				if (null != bundle) {
					long imid = bundle.getLong("friend_id");
					Friend friend = FriendLogic.getInstance().getCachedFriendSync(imid);
					// Changes for any other uid are ignored, and so is the case where the friend
					// is not in the cache.
					if (imid == oppositeUid && friend != null) {
						setFriendHead(friend.headMd5, imid);
					}
				}
				break;
			// refresh verify code
			case 97:
				if (vCDialog != null && vCDialog.dialog != null
						&& vCDialog.dialog.isShowing()) {
					if (vCDialog.refreshView != null) {
						// The refresh indicator becomes visible before the network check, so it
						// shows even when no refresh request is sent.
						vCDialog.refreshView.setVisibility(View.VISIBLE);
						if (!NetworkUtil2.isConnected()) {
							Utils.showToast(R.string.chat_net_fail);
						} else {
							SysMessageLogic.getInstance().refreshVerifyCode(
									friendId2);
						}
					}
				}
				break;
			default:
				break;
			}
		}

		// All four buttons are set to GONE first, so only the pair chosen below ends up visible;
		// if sysMessage is null they all stay hidden. tvName, tvBaiduId and requestNote are used
		// without checks, so initView must have run first.
		private void applySysMessage() {
			if (agree != null) {
				agree.setVisibility(View.GONE);
			}
			if (reject != null) {
				reject.setVisibility(View.GONE);
			}
			if (add != null) {
				add.setVisibility(View.GONE);
			}
			if (chat != null) {
				chat.setVisibility(View.GONE);
			}
			if (sysMessage != null) {
				msgBody = sysMessage.getDisplayMsg();
				name = sysMessage.getFromName();
				account = sysMessage.getFromAccount();
				oppositeUid = sysMessage.getFromUid();
				LogUtil.i(TAG, "oppositeUid:" + oppositeUid);
				LogUtil.i(TAG, "getOppositeHeader:"
						+ sysMessage.getPicture());
				Friend friend = FriendLogic.getInstance().getCachedFriendSync(
						oppositeUid);
				// The cached friend fills in only a null or empty name or account. For example, an
				// empty fromName becomes friend.getDisplayName(), while a non-empty account from
				// the message is kept.
				if (friend != null) {
					setFriendHead(friend.headMd5, oppositeUid);
					if (name == null || name.length() == 0) {
						name = friend.getDisplayName();
					}
					if (account == null || account.length() == 0) {
						account = friend.baiduId;
					}
				}

				tvName.setText(name);
				tvBaiduId.setText(account);
				requestNote.setText(msgBody);
				
				// Status 1 or type 5 shows add and chat. Any other combination, for example status
				// 0 with type 3, shows agree and reject.
				if (sysMessage.getStatus() == 1
						|| sysMessage.getType() == 5) {
					if (add != null) {
						add.setVisibility(View.VISIBLE);
					}
					if (chat != null) {
						chat.setVisibility(View.VISIBLE);
					}
					if (agree != null) {
						agree.setVisibility(View.GONE);
					}
					if (reject != null) {
						reject.setVisibility(View.GONE);
					}
				} else {
					if (add != null) {
						add.setVisibility(View.GONE);
					}
					if (chat != null) {
						chat.setVisibility(View.GONE);
					}
					if (agree != null) {
						agree.setVisibility(View.VISIBLE);
					}
					if (reject != null) {
						reject.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		// A missing extra gives 0, and that id is still looked up.
		msgId = intent.getIntExtra("index", 0);
		searchFriendInfo(msgId);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.add_contact;
	}

	@Override
	protected void initView(Context context) {
		tvName = (TextView) findViewById(R.id.addcontact_user_name);
		tvBaiduId = (TextView) findViewById(R.id.addcontact_baiduid);
		requestNote = (TextView)findViewById(R.id.request_note);

		userInfo = (RelativeLayout) findViewById(R.id.user_info);
		ivAvatar = (RoundImageView) findViewById(R.id.addcontact_usr_head);

		add = (Button) findViewById(R.id.add);
		chat = (Button) findViewById(R.id.chat);
		agree = (Button) findViewById(R.id.agree);
		reject = (Button) findViewById(R.id.reject);
		// Chat is not hidden here; applySysMessage hides it before choosing the visible pair.
		if (add != null) {
			add.setVisibility(View.GONE);
		}
		if (agree != null) {
			agree.setVisibility(View.GONE);
		}
		if (reject != null) {
			reject.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initParam(Context context) {
	}

	@Override
	protected Handler initHandler() {
		return handler;
	}

	@Override
	protected void initListener(Context context) {
		// Opens FriendData with info_type 1 and the sender uid; before the message is applied,
		// that uid is 0.
		userInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HiApplication.context, FriendData.class);
				intent.putExtra("info_type", 1);
				intent.putExtra("im_id", oppositeUid);
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes through the inherited dispatchTouchProcess instead of the default
		// dispatch.
		return dispatchTouchProcess(ev);
	}

	@Override
	protected void checkFling(int fling_direction) {
		// Only a right fling closes the screen. Other directions are ignored.
		if (fling_direction == GESTURE_FLING_RIGHT) {
			finish();
		}
	}

	private void searchFriendInfo(int msgId) {
		// Only a found message posts 36882. When get returns null, the buttons set in initView
		// stay hidden and the text fields stay empty.
		sysMessage = (SysMessage) sysMessageDBUtil.get(msgId);
		if (null != sysMessage) {
			handler.sendEmptyMessage(36882);
		}
	}

	/**
	 * Assigned from the value DialogManager returns. Handler cases 769, 770 and 97 read its dialog
	 * and refreshView.
	 */
	private VerifyCodeDialog vCDialog;
	FriendVerifyResponse verifyResponse;
	String code;
	Button okbt;

	/***
	 * 系统消息： 添加验证请求事件
	 * Here is verifyCode Dialog
	 */
	public void showQuitDialog(Bitmap bm) {
		// A null bitmap opens nothing. If the dialog is visible, only its image is swapped, so a
		// second dialog is not stacked; otherwise a new one is built using the same title string
		// for both text arguments.
		if (bm != null) {
			if (vCDialog != null && vCDialog.isVisible()) {
				if(vCDialog != null){
					vCDialog.setVerifyImage(bm);
				}
			} else {
				vCDialog = DialogManager.getInstance().showVerifyCodeDialog(
						this,
						getString(R.string.dialog_verifycode_title),
						getString(R.string.dialog_verifycode_title), null, null,
						new ConfirmCallback() {

							@Override
							public boolean leftLogic() {
								// The trimmed code must be non-empty and at least 4 characters
								// long, and both NetworkUtil2 and ConnectionManager must report a
								// connection. For example, "12" shows the too-short toast. Only a
								// submitted code returns true; each failed check returns false
								// after its toast.
								String strData = vCDialog.codeEditText.getText()
										.toString().trim();
								if(strData.isEmpty()){
									Utils.showToast(R.string.verify_code_not_null);
								}else if(strData.length() < 4){
									Utils.showToast(R.string.verify_code_length_short);
								}else if(!NetworkUtil2.isConnected()){
									Utils.showToast(R.string.chat_net_fail);
								}else if(!ConnectionManager.getInstance().isConnected()){
									Utils.showToast(R.string.chat_net_fail);
								}else{
									verifyResponse.verifyCode = strData;
									SysMessageLogic.getInstance()
									.submitVerifyCode(verifyResponse,friendId2,"");
									return true;
								}
								return false;
							}

							@Override
							public boolean rightLogic() {
								return true;
							}
						}, new ActionCallback() {
							@Override
							public void onAction() {
								// Checks the same two connections as submit before requesting a
								// new code for friendId2.
								if (!NetworkUtil2.isConnected()) {
									Utils.showToast(R.string.chat_net_fail);
								} else {
									if (!ConnectionManager.getInstance()
											.isConnected()) {
										Utils
												.showToast(R.string.chat_net_fail);
									} else {
										SysMessageLogic.getInstance()
												.refreshVerifyCode(friendId2);
									}
								}
							}
						}, bm);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Opens Chat with the sender uid under the long extra "chatUserImid".
	 */
	public void chatWithContact(View view) {
		IntentUtil.startActivityWithLong(AddContactRequest.this, Chat.class,
				"chatUserImid", oppositeUid);
	}

	/**
	 * Like agree and reject below, this checks only NetworkUtil2, not ConnectionManager, before
	 * passing oppositeUid to SysMessageLogic. The screen itself changes only through handler
	 * messages.
	 */
	public void sendContactSysMsgAdd(View view) {
		if (!NetworkUtil2.isConnected()) {
			Utils.showToast(R.string.chat_net_fail);
		} else {
			SysMessageLogic.getInstance().add(oppositeUid);
		}
	}

	public void sendContactSysMsgAgree(View view) {
		if (!NetworkUtil2.isConnected()) {
			Utils.showToast(R.string.chat_net_fail);
		} else {
			SysMessageLogic.getInstance().agreeFriend(oppositeUid);
		}
	}

	public void sendContactSysMsgReject(View view) {
		if (!NetworkUtil2.isConnected()) {
			Utils.showToast(R.string.chat_net_fail);
		} else {
			SysMessageLogic.getInstance().rejectFriend(oppositeUid);
		}
	}

}
