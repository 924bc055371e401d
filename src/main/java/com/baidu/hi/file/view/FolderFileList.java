/*
 * Activity that lets the user browse a directory tree and pick files to send. folder_type from the
 * intent selects the starting root: 0, the default, gives the download directory, 3 the filesystem
 * root "/", and 4 the SD card root. Types 0 and 4 require mounted external storage. Tapping a
 * directory makes it currentDir and lists it, and back walks up to the parent until the starting
 * root is reached, where the activity closes. Listing runs off the UI thread through initFileData,
 * which swaps the results into the list given to the adapter.
 */
package com.baidu.hi.file.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.common.Constant;
import com.baidu.hi.file.bos.FileTypeHelper;
import com.baidu.hi.file.util.FileItem;
import com.baidu.hi.file.util.FileNameComparator;
import com.baidu.hi.utils.FileUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ThreadManager;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.widget.NaviBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件夹文件列表
 */
public class FolderFileList extends BaseActivity {
	/**
	 * 日志打印TAG.
	 */
	private static final String TAG = "FileFolderDownloaded";
	/**
	 * 顶部title以及返回,发送按钮.
	 */
	private NaviBar navibar;
	/**
	 * 文件列表ListView.
	 */
	private ListView fileListView;
	/**
	 * adater.
	 */
	FileListAdapter fileListAdapter;
	/**
	 * 文件列表数据.
	 */
	List<FileItem> fileList;
	/**
	 * 当前目录.
	 */
	String currentDir = null;
	/**
	 * 消息handler.
	 */
	private FileHandler handler = new FileHandler(this);
	/**
	 * 发送按钮.
	 */
	private Button sendBtn;
	/**
	 * 文件夹类型.
	 */
	private int folderType;
	/**
	 * 卡目录.
	 */
	private String sdCardFileDir;

	/**
	 * 下载目录.
	 */
	private String downloadedFileDir;

	/**
	 * 内存根目录.
	 */
	private String memoryFileDir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSwipeBackEnable(false);
		UIEvent.getInstance().postEvent(12413);
		// folderType is set in initParam, so this branching needs initParam to have run during
		// super.onCreate. Any other folderType value leaves the title unset and the list empty.
		if (folderType == 0) {
			navibar.setTitle(getString(R.string.file_folder_downloaded));
			boolean mExternalStorageAvailable = false;
			String sdcardState = Environment.getExternalStorageState();
			if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
				mExternalStorageAvailable = true;
			} else {
				mExternalStorageAvailable = false;
			}
			if (mExternalStorageAvailable) {
				downloadedFileDir = Constant.DOWNLOAD_DIR;
				currentDir = downloadedFileDir;
				initFileData(downloadedFileDir);// 更新
			} else {
				Utils.showToast(R.string.file_sdcard_not_mounted);
			}

		} else if (folderType == 3) {
			navibar.setTitle(getString(R.string.file_folder_memory));
			// Only the root for the chosen type is assigned. The other two stay null and never
			// equal currentDir in onBackPressed.
			memoryFileDir = "/";
			currentDir = memoryFileDir;
			initFileData(memoryFileDir);
		} else if (folderType == 4) {
			navibar.setTitle(getString(R.string.file_folder_memory));
			boolean mExternalStorageAvailable = false;
			String sdcardState = Environment.getExternalStorageState();
			if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
				mExternalStorageAvailable = true;
			} else {
				mExternalStorageAvailable = false;
			}
			if (mExternalStorageAvailable) {
				sdCardFileDir = Constant.SDCARD_ROOT;
				currentDir = sdCardFileDir;
				initFileData(sdCardFileDir);// 更新
			} else {
				Utils.showToast(R.string.file_sdcard_not_mounted);
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.file_folder_file_list_view;
	}

	@Override
	protected void initView(final Context context) {
		navibar = (NaviBar) findViewById(R.id.navi_bar);
		fileListView = (ListView) findViewById(R.id.file_list_view);
		sendBtn = (Button) findViewById(R.id.file_next_btn);
	}

	@Override
	protected void initParam(Context context) {
		folderType = getIntent().getIntExtra("folder_type", 0);
		fileList = new ArrayList<FileItem>();
		// adapter
		fileListAdapter = new FileListAdapter(FolderFileList.this, fileList);
		fileListView.setAdapter(fileListAdapter);
	}

	@Override
	protected Handler initHandler() {
		return handler;
	}

	@Override
	protected void initListener(Context context) {
		// 发送按钮
		navibar.setForwardListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UIEvent.getInstance().postEvent(12415);
			}
		});
		// 返回按钮
		navibar.setBackListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				onBackPressed();
			}
		});
		fileListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FileListAdapter adapter = (FileListAdapter) parent.getAdapter();
				FileItem fileItem = adapter.getFileItem(position);
				// Taps on plain files change nothing here. A directory is set as currentDir before
				// listing starts, so its result passes the directory check in initFileData.
				if (fileItem.isDirectory()) {// 目录
					currentDir = fileItem.getFilePath();
					// update list
					initFileData(fileItem.getFilePath());
				}
			}
		});
		sendBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UIEvent.getInstance().postEvent(12414);
			}
		});
	}

	@Override
	protected void checkFling(int scrX) {
	}

	/**
	 * 刷新文件夹内的数据内容.
	 * @param fileDir String
	 */
	final void initFileData(final String fileDir) {
		// The listing runs on a ThreadManager thread. The same list the adapter holds is then
		// cleared, refilled and the adapter notified on the UI thread.
		ThreadManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				File file = new File(fileDir);
				if (file.exists()) {
					// 耗时操作
					final List<FileItem> result = queryFileData(fileDir);
					// update list
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A result for a directory the user has already left is discarded, so
							// a slow listing cannot overwrite a newer one.
							if (!fileDir.equals(currentDir)) {
								return;
							}
							if (fileList == null) {
								fileList = new ArrayList<FileItem>();
							}
							if (!fileList.isEmpty()) {
								fileList.clear();
							}
							// The list is updated in place rather than replaced, because this is
							// the list object passed to FileListAdapter in initParam.
							fileList.addAll(result);
							fileListAdapter.notifyDataSetChanged();
						}
					});
				} else {
					// A missing directory is only logged, and the previous listing stays on
					// screen.
					LogUtil.I(TAG, "fileDir is not existed.");
				}
			}
		});
	}

	/**
	 * 获取目录下的文件.
	 * @param fileDir 当前查询文件的目录路径
	 * @return 当前路径下的文件
	 */
	final List<FileItem> queryFileData(final String fileDir) {
		List<FileItem> fileList = new ArrayList<FileItem>();
		// An empty path, a missing path, and a path that listFiles cannot read (null result) all
		// yield an empty list rather than null.
		if (TextUtils.isEmpty(fileDir)) {
			return fileList;
		}
		File file = new File(fileDir);
		if (!file.exists()) {
			return fileList;
		}

		File[] files2 = file.listFiles();
		if (files2 != null && files2.length > 0) {
			// Entries are ordered by FileNameComparator before FileItems are built, so the list
			// shows them in that order.
			Arrays.sort(files2, new FileNameComparator());
			for (int i = 0; i < files2.length; i++) {
				FileItem fileItem = new FileItem();
				fileItem.filePath = files2[i].getAbsolutePath();
				fileItem.fileName = files2[i].getName();
				if (files2[i].isDirectory()) {
					fileItem.directory = true;
				} else {
					fileItem.directory = false;
					// 设置文件类型
					String fileSuffix = FileUtil.getFileSuffix(fileItem.filePath);
					int fileType = FileTypeHelper.getFileType(fileSuffix);
					fileItem.fileType = fileType;
					try {
						fileItem.fileSize = FileUtil.getFileSize(fileItem.filePath);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				fileList.add(fileItem);
			}
		}
		return fileList;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back closes the activity when there is no current directory or it is the starting root:
		// the download directory (type 0 only), "/" or the SD card root. Anywhere else it moves
		// one level up and lists that directory, e.g. from SDCARD_ROOT/a/b to SDCARD_ROOT/a.
		if (currentDir != null && currentDir.length() > 0) {
			if (((currentDir.equals(downloadedFileDir)) && (folderType == 0))
					|| currentDir.equals(memoryFileDir)) {
				super.onBackPressed();
			} else if (currentDir.equals(sdCardFileDir)) {
				super.onBackPressed();
			} else {
				File file = new File(currentDir);
				currentDir = file.getParent();
				initFileData(currentDir);
			}
		} else {
			super.onBackPressed();
		}
	}
}
