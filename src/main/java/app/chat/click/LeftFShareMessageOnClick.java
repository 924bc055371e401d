/*
 * Handles taps on a received shared-file message by previewing the file in the cloud, opening a
 * local copy, or launching the file screen. onClick first checks that a file exists and whether
 * the network is up. Offline, it can only open a fully downloaded copy. Online, it either starts a
 * cloud preview request, showing a progress dialog until onPreviewResult handles the answer, or
 * goes straight to openFShareFile. The file and chat information reach the opened screens through
 * static fields that are set just before launch.
 */
package app.chat.click;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.UiThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.R;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.file.bos.FileLoadType;
import com.baidu.hi.file.bos.FileStatus;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.file.fileshare.FShareRespCode;
import com.baidu.hi.file.view.FShareActivity;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;

import app.file.presenter.FShareLogic;

import file.data.FileDataUtil;

public class LeftFShareMessageOnClick extends BaseChatClickListener{
	/**
	 * Created lazily on the first showProgress call and then reused; onPreviewResult dismisses it.
	 */
	public ProgressDialog progressDialog;

	public static final String TAG = "LeftFShareMessageOnClick";

	public LeftFShareMessageOnClick(Context context, ChatItemBase item) {
		super(context, item);
	}

	/**
	 * Builds the handler from chat information alone, with no list item. The super constructor
	 * receives null, and the info and context fields are then set directly.
	 */
	public LeftFShareMessageOnClick(Context context, ChatInformation info) {
		super(context,null);
		this.info = info;
		this.context = context;
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * Must run on the UI thread because it creates and shows a dialog.
	 */
	@UiThread
	public void showProgress(){
		if (progressDialog == null){
			String message = context.getResources().getString(R.string.in_processing);
			progressDialog = new ProgressDialog(context, 3);
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
	}

	private void onPreviewResult(FShareFile fshare, int code, String content) {
		// The dialog is closed first so that it disappears whatever the response code is.
		dismissProgress();
		FShareRespCode respCode = FShareRespCode.parse(code);
		switch (respCode) {
			case OK:
				String entryUrl = JSON.parseObject(content).getString("preview_entry_url");
				if (TextUtils.isEmpty(entryUrl)) {
					Utils.postToastText("获取预览参数失败");
				} else {
					// The file and chat information are placed in static fields before opening so
					// the opened page can read them.
					FileDataUtil.setFShareFile(fshare);
					FileDataUtil.chatInformation = info;
					FileDataUtil.openFileInApp(context, entryUrl, fshare.fileId);
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("type", 7);
					jsonObject.put("opt", 21);
					BusinessReport report = new BusinessReport("msg_operation", jsonObject);
					ReportManager.getInstance().reportLog(report);
					// atMsg is 3 when the message mentions everyone and also a specific member, 2
					// for everyone only, 1 for a member only, and 0 otherwise. A value of 0 is
					// sent as an empty string.
					int atMsg = 0;
					if (info.isGroupAtAll() && (info.isGroupAt() || info.isGroupAt2())) {
						atMsg = 3;
					} else if (info.isGroupAtAll()) {
						atMsg = 2;
					} else if (info.isGroupAt() || info.isGroupAt2()) {
						atMsg = 1;
					}
					new SoBigDataReport.Builder().withId("10008.2.12")
							.setType("click")
							.putInt("msgType", 8)
							.putString("atMsg", atMsg == 0 ? "" : String.valueOf(atMsg))
							.putString("optMsg", info.hasReply() ? "1" : "")
							.putInt("chatType", info.getMsgType())
							.putInt("source", 0)
							.putInt("name", 36)
							.send();
				}
				break;
			case FILE_NOEXIST:
				Utils.postToastText(context.getString(R.string.fshare_status_not_existed_on_cloud));
				break;
			case FILE_FORBIDDEN:
				FlutterPageLauncher.openFileSecurityRemindDialog(context);
				break;
			// Any other code, including network failures, shows the no-network message.
			default:
				Utils.postToastText(context.getString(R.string.fshare_status_not_net));
				break;
		}
	}

	public final void openFShareFile(FShareFile fshare) {
		if(FShareLogic.getInstance().isFileComplete(fshare)){
			FShareLogic.getInstance().openFile(context, fshare,info);
		} else {
			// A file marked FINISHED that is not complete is reset to not-existing with a download
			// load type, so the file screen receives it as a download rather than a finished file.
			if (fshare.status == FileStatus.FINISHED) {
				fshare.status = FileStatus.NOT_EXISTED;
				fshare.loadType = FileLoadType.DOWNLOAD;
			}
			// FShareActivity reads the chat information and the file from static fields, so both
			// are set before the activity starts.
			FShareActivity.chatInformation = info;
			Intent intent = new Intent();
			intent.setClass(context, FShareActivity.class);
			FShareActivity.setFShareFile(fshare);
			context.startActivity(intent);
			if(info.isPublicAccount()){
				BusinessReport.reportPublicAccountMsg(info, -1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		FShareFile fshare = info.getFile();
		if (fshare == null) {
			Utils.showShortToastResDirect(R.string.fshare_detail_open_fail);
			LogUtil.e("LeftFShareMessageOnClick", "ChatListViewAdpater::initFShareListener::ChatListItem::onClick::fSharefile == null");
			return;
		}
		// Offline, only a completely downloaded file can be opened. Otherwise the no-network toast
		// is shown, and the type 7 report below is skipped.
		if (!NetworkUtil2.isNetworkAvailable(context)) {
			if (FShareLogic.getInstance().isFileComplete(fshare)) {
				openFShareFile(fshare);
			} else {
				Utils.postToastText(context.getString(R.string.fshare_status_not_net));
			}
			return;
		}

		// Cloud preview is tried only for messages that are not from a public account and have
		// preview enabled. The callback arrives later and finishes in onPreviewResult.
		if (info.isNotPublicAccount() && FShareLogic.getInstance().isCloudPreviewEnabled(fshare)) {
			showProgress();
			FileDataUtil.fetchCoordinatorEntryWithCallback(fshare, (code, content) -> onPreviewResult(fshare, code, content));
		} else {
			openFShareFile(fshare);
		}

		// This report runs on both the preview path and the open path. source1 is 2 when the
		// sender is a followed public account with scheme 5, and 1 otherwise.
		if (info.msgType == 7) {
			PublicAccount publicAccount = PublicAccountLogic.getInstance().getFollowedAccount(info.oppositeUid);
			int secondaryAccountIfFollowed = 0;
			if (publicAccount != null) {
				secondaryAccountIfFollowed = publicAccount.getScheme();
			}
			JSONObject ext = new JSONObject();
			if (secondaryAccountIfFollowed == 5) {
				ext.put("source1", String.valueOf(2));
			} else {
				ext.put("source1", String.valueOf(1));
			}
			ext.put("source2", String.valueOf(1));
			ext.put("messageType", String.valueOf(7));
			ext.put("mid", String.valueOf(info.basemsgid));
			SoBigDataReport.reportClickParams("10012.1.1", ext);
		}
	}

}
