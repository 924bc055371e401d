/*
 * Shows the user's space contacts in a list for adding friends. onCreate opens a progress dialog,
 * asks ContactLogic to load space contacts and binds whatever it already holds. When the handler
 * gets message 36898 it refills the list, wires item clicks and closes the dialog, while 36901
 * only closes it. The dialog is static, so it is shared by every instance of this screen, and a
 * 5-second timer closes it if neither message comes.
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
 * 添加好友-空间
 */
public class AddFriendSpace extends BaseActivity {

	ListView contactListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// contactListView is used a few lines below, so it must already be bound from initView by
		// the time super.onCreate returns.
		super.onCreate(savedInstanceState);
		// The dialog is shown before the load is requested so it covers the whole wait.
		openDialog();
		ContactLogic.getInstance().loadSpaceContacts();
		list.clear();
		// Takes whatever ContactLogic holds at this moment; the list is replaced again when
		// message 36898 arrives.
		list.addAll(ContactLogic.getInstance().getSpaceContacts());
		adapter = new com.baidu.hi.adapter.SpaceContactAdapter(this, list);
		contactListView.setAdapter(adapter);
	}

	public Map<String, Contact> contactMap = null;
	com.baidu.hi.adapter.SpaceContactAdapter adapter = null;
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
			case 36898:
				list.clear();
				list.addAll(ContactLogic.getInstance().getSpaceContacts());
				adapter.setData(list);
				adapter.notifyDataSetChanged();
				// The click listener is installed only after a refresh message, so taps before
				// then do nothing.
				contactListView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position is looked up in ContactLogic's current list rather than in
						// the local copy.
						Contact c = ContactLogic.getInstance().getSpaceContacts().get(position);
						// Only contacts that are Hi users open FriendData, with info_type 1 and
						// their im_id; taps on other contacts are ignored.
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
			case 36901:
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
		return R.layout.list;
	}

	private static ProgressDialog dialog;
	private View empty;

	@Override
	protected void initView(Context ct) {
		contactListView = (ListView) findViewById(R.id.addressBookList);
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
		// Because dialog is static, a newer instance may own it; the owner check keeps this
		// instance from clearing another one's dialog.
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

		String title = getResources().getString(R.string.start_soonly);
		String message = getResources().getString(R.string.wait);
		dialog = new ProgressDialog(this);
		dialog.setOwnerActivity(this);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.show();

		// The timer is local and cancels itself after its single run at 5000 ms, which ends its
		// thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				closeDialogAndAnimation();
				timer.cancel();
			}
		}, 5000);
	}

	public static void closeDialogAndAnimation() {
		// Does nothing when there is no dialog or it is already hidden, so the timer and both
		// handler cases may each call it.
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
