/*
 * Shows the user's Tieba contacts in a list for adding friends. onCreate opens a progress dialog,
 * asks ContactLogic to load Tieba contacts and binds the contacts it already holds. Handler
 * message 36899 refills the list in place, wires item clicks and closes the dialog, and 36902 only
 * closes it. The static dialog is shared across instances, and a timer kept in a field closes it
 * after 5 seconds; opening a new dialog or destroying the screen cancels that timer first.
 */
package com.baidu.hi.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.Contact;
import com.baidu.hi.logic.ContactLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 添加好友-贴吧
 */
public class AddFriendTieba extends BaseActivity {

	ListView contactListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// contactListView is used right after this call, so it must already be bound from initView
		// by the time super.onCreate returns.
		super.onCreate(savedInstanceState);
		openDialog();
		ContactLogic.getInstance().loadTiebaContacts();
		list.clear();
		// Fills the list with what ContactLogic holds now; the 36899 message replaces it with the
		// loaded contacts.
		list.addAll(ContactLogic.getInstance().getTiebaContacts());
		adapter = new com.baidu.hi.adapter.TiebaContactAdapter(this, list);
		contactListView.setAdapter(adapter);
	}

	public Map<String, Contact> contactMap = null;
	com.baidu.hi.adapter.TiebaContactAdapter adapter = null;
	/**
	 * 联系人列表
	 */
	List<Contact> list = new ArrayList<Contact>();
	public int letterHeight = 0;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			obtainMessage();
			super.handleMessage(msg);
			switch (msg.what) {
			case 36899:
				list.clear();
				list.addAll(ContactLogic.getInstance().getTiebaContacts());
				// The adapter was built over this same list object, so after refilling it in place
				// only a change notification is sent.
				adapter.notifyDataSetChanged();
				// Item clicks are wired only after a refresh, so taps before then have no effect.
				contactListView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Indexes ContactLogic's current Tieba list by position; only Hi users
						// open FriendData with info_type 1 and their im_id.
						Contact c = ContactLogic.getInstance().getTiebaContacts().get(position);
						if (c.isHiUser) {
							Intent it = new Intent(HiApplication.context,
									FriendData.class);
							it.putExtra("info_type", 1);
							it.putExtra("im_id", c.imId);
							startActivity(it);
						}
					}
				});
				closeDialogAndAnimation();
				break;
			case 36902:
				closeDialogAndAnimation();
				break;
			}
		}
	};

	/**
	 * 重写布局方法
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.list2;
	}

	private static ProgressDialog dialog;
	private View empty;
	private Timer timer;

	@Override
	protected void initView(Context ct) {
		contactListView = (ListView) findViewById(R.id.contact_list);
		empty = findViewById(R.id.empty);
		contactListView.setEmptyView(empty);
	}

	@Override
	protected void initParam(Context ct) {
	}

	@Override
	protected Handler initHandler() {
		return handler;
	}

	@Override
	protected void initListener(Context ct) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return dispatchTouchProcess(ev);
	}

	@Override
	protected void onDestroy() {
		// Stops a pending 5-second close when the screen goes away.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// The static dialog may belong to a newer instance; the owner check keeps this one from
		// clearing it.
		if (dialog != null && dialog.getOwnerActivity() == this) {
			closeDialogAndAnimation();
			dialog = null;
		}
		super.onDestroy();
	}

	@Override
	protected void checkFling(int direction) {
		if (direction == GESTURE_FLING_RIGHT) {
			finish();
		}
	}

	public void openDialog() {
		String title = getResources().getString(R.string.start_tieba);
		String message = getResources().getString(R.string.start_tieba_loading);
		dialog = new ProgressDialog(this);
		dialog.setOwnerActivity(this);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.show();

		// Cancels any earlier timer so at most one pending close exists per screen.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				closeDialogAndAnimation();
			}
		}, 5000);
	}

	public static void closeDialogAndAnimation() {
		// Does nothing when no dialog exists or it is already hidden, so the timer and the handler
		// may both call it.
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
