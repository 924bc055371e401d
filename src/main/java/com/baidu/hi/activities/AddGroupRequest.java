/*
 * Shows one group-join request system message and lets the user agree or reject it. The message is
 * loaded from SysMessageDao using the "index" int extra. onCreate loads it and posts code 36882;
 * the handler then copies the sender uid, group id (the message's toUid) and sequence id into
 * fields and fills in the text views and avatar. The agree and reject methods send those three
 * values through SysMessageLogic after a network check. Handler codes 769 to 772 delete the stored
 * message, finish the screen and show a toast for the outcome.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.database.SysMessageDao;
import com.baidu.hi.entity.SysMessage;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.logic.SysMessageLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GroupLogic;
import imageloader.ImageLoader;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;

public class AddGroupRequest extends BaseActivity {
	private static final String TAG = "AddFriendRequest";

	Intent intent;
	private int msgId;
	private SysMessage sysMessage;
	private String msgBody;
	private String name;
	private String account;
	private long oppositeUid;
	/**
	 * Copied from the message's seqId, while gid comes from its toUid. Both stay 0 until
	 * applySysMessage runs, and both are sent with every agree or reject.
	 */
	private int reqSeqId;
	private long gid;

	private TextView tvName;
	private TextView tvBaiduId;

	private TextView requestNote;

	private RelativeLayout userInfo;
	private ImageView friendHead;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// system message loaded
			case 36882:
				applySysMessage();
				break;
			// operation succeeded
			case 769:
				SysMessageLogic.getInstance().deleteMessage(msgId);
				AddGroupRequest.this.finish();
				Utils.showToast(R.string.sendok);
				break;
			// operation failed
			case 770:
				SysMessageLogic.getInstance().deleteMessage(msgId);
				AddGroupRequest.this.finish();
				Utils.showToast(R.string.msgoff);
				break;
			// friend avatar changed
			case 36886:
				Bundle bundle = msg.peekData();
				if (bundle != null) {
					long imid = bundle.getLong("friend_id");
					Friend friend = FriendLogic.getInstance()
							.getCachedFriendSync(imid);
					// Only a change for the sender whose friend entry is cached updates the head
					// image.
					if (imid == oppositeUid && friend != null) {
						setFriendHead(friend.headMd5, imid);
					}
				}
				break;
			// operation failed
			case 771:
				SysMessageLogic.getInstance().deleteMessage(msgId);
				AddGroupRequest.this.finish();

				Utils.showToast(R.string.msgoff);
				break;
			// operation succeeded
			case 772:
				SysMessageLogic.getInstance().deleteMessage(msgId);
				AddGroupRequest.this.finish();
				
				Utils.showToast(R.string.sendok);
				break;
			default:
				break;
			}
		}

		private void applySysMessage() {
			// Runs only after searchFriendInfo has found a message, so sysMessage is not checked
			// here. The text views are used without checks, so initView must have run first.
			msgBody = sysMessage.getDisplayMsg();
			name = sysMessage.getFromName();
			account = sysMessage.getFromAccount();
			oppositeUid = sysMessage.getFromUid();
			gid = sysMessage.getToUid();
			reqSeqId = sysMessage.getSeqId();

			tvName.setText(name);
			tvBaiduId.setText(account);
			
			requestNote.setText(msgBody);

			// 设置头像
			setFriendHead();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		msgId = intent.getIntExtra("index", 0);
		searchFriendInfo(msgId);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.add_group_request;
	}

	@Override
	protected void initView(Context context) {
		tvName = (TextView) findViewById(R.id.addcontact_user_name);
		tvBaiduId = (TextView) findViewById(R.id.addcontact_baiduid);
		requestNote = (TextView)findViewById(R.id.request_note);
		userInfo = (RelativeLayout) findViewById(R.id.user_info);

		friendHead = (ImageView) findViewById(R.id.add_group_head);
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
		return dispatchTouchProcess(ev);
	}

	@Override
	protected void checkFling(int fling_direction) {
		// A right fling closes the screen; other directions do nothing.
		if (fling_direction == GESTURE_FLING_RIGHT) {
			finish();
		}
	}

	private void searchFriendInfo(int msgId) {
		// When the extra was missing, id 0 is looked up too. No message means no 36882 is posted,
		// so the views stay empty.
		sysMessage = (SysMessage) SysMessageDao.getInstance().get(msgId);
		if (null != sysMessage) {
			handler.sendEmptyMessage(36882);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void sendGroupSysMsgAgree(View view) {
		if (!NetworkUtil2.isConnected()) {
			Utils.showToast(R.string.chat_net_fail);
		} else {
			// Only the device network is checked before the request, which carries the sender,
			// group and sequence ids.
			SysMessageLogic.getInstance().agreeGroup(oppositeUid, gid, reqSeqId);
		}
	}

	public void sendGroupSysMsgReject(View view) {
		if (!NetworkUtil2.isConnected()) {
			Utils.showToast(R.string.chat_net_fail);
		} else {
			SysMessageLogic.getInstance().rejectGroup(oppositeUid, gid,	reqSeqId);
		}
	}

	private void setFriendHead() {
		// Skipped while oppositeUid is still 0 or the head view is missing. A cached friend sets
		// the image immediately; otherwise group info for gid is requested and no image is set
		// here.
		if (oppositeUid != 0 && friendHead != null) {
			Friend friend = FriendLogic.getInstance().getCachedFriendSync(oppositeUid);
			if (friend != null) {
				setFriendHead(friend.headMd5, oppositeUid);
			} else {
				GroupLogic.getInstance().requestGroupInfo(gid);
			}
		}
	}

	/**
	 * The parameter shadows the view field, which is why the target is written as this.friendHead.
	 * The default_headicon_online drawable is the default image.
	 */
	private void setFriendHead(String friendHead, long friendId) {
		ImageLoader.getInstance()
				.loadImage(friendHead, R.drawable.default_headicon_online,
						this.friendHead, friendId, true, TAG);
	}
}
