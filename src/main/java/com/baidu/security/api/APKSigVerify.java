/*
 * Checks a downloaded APK file in two stages and reports it valid only if both pass. dexCheck
 * streams the archive entries and fails on any name containing "../", on a repeated .dex name, or
 * on a read error. apkSignCheck reads the archive's first signing certificate through
 * PackageManager and compares its hex SHA-256 with the expected digest. Because apkIsValid joins
 * the two with &&, the signature check is skipped when dexCheck fails.
 */
package com.baidu.security.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 *	下载APP校验签名和代码完整性
 */
public class APKSigVerify {

	private Context context = null;

	// 期望的签名SHA-256摘要
	private String sha256Sig = null;

	// 下载的apk文件全路径
	private String apkFilePath = null;
	
	/**
	 *  校验不通过时的返回值
	 */
	private boolean zipFileIsIllegal = false;

	/**
	 * apkFile is dereferenced at once, so it must be non-null. shaSigBlock is compared
	 * case-sensitively with getSHA256 output, which is lowercase hex.
	 */
	public APKSigVerify(File apkFile, Context context, String shaSigBlock) {
		this.apkFilePath = apkFile.getAbsolutePath();
		this.context = context;
		this.sha256Sig = shaSigBlock;
	}

	/**
	 * Every failure path returns false: zipFileIsIllegal is never changed from false, and ret is
	 * still false in the catch. It returns true only after the whole archive is read without a
	 * rejected name.
	 */
	private boolean dexCheck() {
		boolean ret = false;

		if (TextUtils.isEmpty(apkFilePath)) {
			return zipFileIsIllegal;
		}

		File apkFile = new File(apkFilePath);
		StringBuilder dexNameBuffer = new StringBuilder();
		ZipInputStream zipInputStream = null;
		FileInputStream fileInputStream = null;
		BufferedInputStream bufferedInputStream = null;
		ZipEntry entry;

		try {
			// 获取源文件
			fileInputStream = new FileInputStream(apkFile);
			bufferedInputStream = new BufferedInputStream(fileInputStream);
			zipInputStream = new ZipInputStream(bufferedInputStream);
			while ((entry = zipInputStream.getNextEntry()) != null) {
				if (entry.isDirectory()) {
					continue;
				}
				String zipFileName = entry.getName();
				// 攻击者利用在zip中生成路径字符串为 ‘../’的形式来入侵
				if (zipFileName.contains("../")) {
					ret = zipFileIsIllegal;
					return ret;
				}
				// 如果是dex, 检查是否重名
				if (zipFileName.endsWith(".dex")) {
					// Names are stored wrapped in NUL marks, e.g. "\0classes.dex\0". A lookup for
					// classes.dex therefore cannot match inside "classes2.dex" or "a/classes.dex",
					// but a second classes.dex entry is caught.
					if (dexNameBuffer.toString().contains("\0" + zipFileName + "\0")) {
						// dex重名，被颠覆
						ret = zipFileIsIllegal;
						return ret;
					} else {
						dexNameBuffer.append("\0").append(zipFileName).append("\0");
					}
				}
			}
		} catch (Exception e) {
			// Any exception while opening or reading the archive yields false through ret.
			e.printStackTrace();
			return ret;
		} finally {
			// Closing the ZipInputStream also closes the wrapped buffered and file streams.
			try {
				if (zipInputStream != null) {
					zipInputStream.close();
				}
				if (fileInputStream != null) {
					fileInputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		ret = true;
		return ret;
	}

	/**
	 * Only the first element of signatures is hashed and compared. An archive PackageManager
	 * cannot parse gives null PackageInfo and false.
	 */
	private boolean apkSignCheck(Context context, String sha256Sig) {
		boolean checkRet = false;
		
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFilePath,
				PackageManager.GET_SIGNATURES);

		if (packageInfo != null && packageInfo.signatures != null
				&& packageInfo.signatures.length > 0) {
			Signature signature = packageInfo.signatures[0];
			byte[] sig_byte = signature.toByteArray();
			String shaCert = getSHA256(sig_byte);

			if (shaCert.equals(sha256Sig)) {
				checkRet = true;
			}
		}

		return checkRet;
	}

	public boolean apkIsValid() {
		// 仅当所有检查均验证通过，才认为APK的完整性是没问题的.
		return dexCheck() && apkSignCheck(context, sha256Sig);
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
			// Masking with 0xFF maps a negative byte to 0..255, e.g. -1 becomes 255 and prints
			// "ff".
			String tmpHex = Integer.toHexString(bts[cursor] & 0xFF);
			// Single-digit values get a leading zero, e.g. 0x0a gives "a" and then "0a", so a
			// 32-byte digest becomes 64 lowercase characters.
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
	public static String getSHA256(byte[] data) {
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
