/*
 * Downloads a new build of the running app on a background thread and stores it as <package>.apk
 * in the app's internal files directory. It installs the file only after checks. startDownload
 * starts DownloadApkThread, which, once it has written at least one byte, posts DOWNLOAD_FINISH to
 * mHandler, whose handler calls installApk. mSavePath is set by the download thread and read by
 * installApk. installApk runs securityCheck, which requires the current app's package name and
 * then delegates to APKSigVerify with the installed app's certificate digest. It then either opens
 * the package installer or deletes the file and shows a toast.
 */
package com.baidu.security.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**下载更新
 */
public class AppUpgradeTool {
	private Context context = null;
	// 下载APK地址
	private String apkDownloadUrl = null;
	private String pkgName = null;
	// 下载apk保存的地址
	private String mSavePath = null;

	/**
	 * The current package name fixes both the name securityCheck expects and the saved file name.
	 */
	public AppUpgradeTool(Context ctx, String apkUrl) {
		this.context = ctx;
		this.apkDownloadUrl = apkUrl;
		this.pkgName = ctx.getPackageName();
	}

	/**
	 * 下载完成后要进行的自动安装
	 */
	private final int DOWNLOAD_FINISH = 1;

	/**
	 * 负责下载新版本的线程
	 */
	public class DownloadApkThread extends Thread {
		/**
		 * The download runs only when external storage reports MEDIA_MOUNTED, though the file is
		 * written under getFilesDir. URL and I/O errors are printed and no message is sent.
		 */
		@Override
		public void run() {
			try {
				// 先判断有无SD卡
				// 有SD卡则存到应用私有目录
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					mSavePath = context.getFilesDir().getPath();
					URL url = new URL(apkDownloadUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					conn.getContentLength();

                    //从网络读取的输入流
					InputStream is = conn.getInputStream();


					// installApk rebuilds this exact path from mSavePath and pkgName, e.g.
					// com.example.app.apk.
					File apkFile = new File(mSavePath, pkgName + ".apk");
					// 若已经存在了，就删除
					if (apkFile.exists()) {
						apkFile.delete();
					}
					FileOutputStream fos = new FileOutputStream(apkFile);

					int count = 0;
					int length = -1; //本次读取的字节数
					byte[] buf = new byte[1024];
					try {
                        // read(byte[] buffer)按buffer的长度读取数据到buffer中
                       //返回实际读取的字节数，记录在length
						while ((length = is.read(buf)) > 0) {
							count += length;
							fos.write(buf, 0, length);
						}
					} finally {
						// Runs even when a read or write throws, so the file, the network stream
						// and the connection are always released.
						fos.close();
						is.close();
						conn.disconnect();
					}
					apkFile.setReadable(true, false);
					// An empty response leaves the file in place and triggers no installation.
					if (count > 0) {
						// 下载完成
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
					}

					//下载到我们指定的路径，但还没进行安装
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 用来安装最新版的App功能
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DOWNLOAD_FINISH) {
				installApk();
			}
		}
	};

	/**
	 * 安装下载的App
	 */
	private void installApk() {
		//已经下载到需要约定的路径
		File apkFile = new File(mSavePath, pkgName + ".apk");
		// Returns without action if the file is gone by the time the message is handled.
		if (!apkFile.exists()) {
			return;
		}
		// 再次检查一下安全性
		if (securityCheck(apkFile)) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkFile.getPath()),
					"application/vnd.android.package-archive");
			context.startActivity(i);
		} else {
			String err = "下载应用校验失败，已经被删除，请重新下载!";
			Toast.makeText(context, err, Toast.LENGTH_LONG).show();
			// 删除校验失败的文件
			apkFile.delete();
		}
	}

	/**
	 * API,启动下载
	 */
	public void startDownload() {
		// Returns immediately; completion is seen only through mHandler.
		Thread downLoadThread = new DownloadApkThread();
		downLoadThread.start();
	}

	/**
	 * @param apkFile 下载的apk文件
	 * @return 是否通过校验
	 */
	private boolean securityCheck(File apkFile) {
		// Checks are applied in order: a parsable archive with the same package name, then
		// readable signing info for the installed app, then APKSigVerify. Any failure falls
		// through to false.
		PackageManager pm = context.getPackageManager();

		//读取下载apk的包信息
		PackageInfo info = pm.getPackageArchiveInfo(apkFile.getPath(),
				PackageManager.GET_ACTIVITIES);

		// info 已经是包含Activity的APk的信息了
		if (info != null) {
			String newPkgName = info.packageName;
			// 第一重 包名比较
			if (pkgName.equals(newPkgName)) {
				//获得当前apk的签名信息
				PackageInfo pkgInfo = null;
				try {
					// The installed app's own first certificate is the reference, so an update
					// passes only when its first certificate hashes to the same digest.
					pkgInfo = pm.getPackageInfo(pkgName,
							PackageManager.GET_SIGNATURES);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// 第二重 签名比较
				if (pkgInfo != null) {
					if (pkgInfo.signatures != null
							&& pkgInfo.signatures.length > 0) {
						Signature currSig = pkgInfo.signatures[0];
						byte[] currSigByte = currSig.toByteArray();
						String currSigSHA256 = getSHA256(currSigByte);
						if (currSigSHA256 != null) {
							// 第三重 检查下载apk的完整性
							APKSigVerify sigVerify = new APKSigVerify(
									apkFile, context, currSigSHA256);
							return sigVerify.apkIsValid();
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * @param bts byte数组
	 * @return hex十六进制表示的字符串
	 */
	private static String byte2Hex(byte[] bts) {
		// 十六进制返回类型
		StringBuffer buf = new StringBuffer();
		// byte数组逐个byte遍历，转为hex格式。
		for (int cursor = 0; cursor < bts.length; cursor++) {
			// Must match APKSigVerify's encoding, because securityCheck's expected digest comes
			// from here and is compared by equals with one produced there.
			String tmpHex = Integer.toHexString(bts[cursor] & 0xFF);
			if (tmpHex.length() == 1) {
				buf.append("0");
			}
			buf.append(tmpHex);
		}
		return buf.toString();
	}

	/**
	 * @param data
	 * @return 数据的sha-256摘要
	 */
	private static String getSHA256(byte[] data) {
		MessageDigest sha256 = null;
		String hex = "";
		try {
			sha256 = MessageDigest.getInstance("SHA-256");
			sha256.update(data);
			// 摘要结果为32个字节
			byte[] shaByte = sha256.digest();
			// 转为16进制表示
			hex = byte2Hex(shaByte);
		} catch (NoSuchAlgorithmException exp) {
			exp.printStackTrace();
		}
		return hex;
	}

}
