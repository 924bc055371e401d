/*
 * Turns a string into Base64 text using the platform default charset, with an optional second step
 * that URL-encodes that text as UTF-8. Both methods swallow every exception and return an empty
 * string instead.
 */
package com.baidu.browser.explorer.bbm;

import com.baidu.util.Base64Encoder;

import java.net.URLEncoder;

/**
 * 简单加密工具类
 */
public final class BdEncryptor {
	static {
		String.valueOf(BdEncryptor.class.getSimpleName());
	}

	private BdEncryptor() {
	}

	/**
	 * 加密工具 透过base64对字符串进行编码
	 * @param originalStr 源字符串
	 *  */
	public static String encrypBase64(String originalStr) {
		String resultStr = "";
		try {
			// A null input throws here, and the catch turns it into the empty result.
			byte[] referBytes = originalStr.getBytes();
			byte[] b64Bytes = Base64Encoder.B64Encode(referBytes);
			resultStr = new String(b64Bytes);
		} catch (Exception e) {
		}

		return resultStr;

	}

	/**
	 * 加密工具 透过base64对字符串进行编码,再进行URL编码
	 * @param originalStr 源字符串
	 *  */
	public static String encrypBase64WithURLEncode(String originalStr) {
		String resultStr = "";
		try {
			// If Base64 encoding fails, this step URL-encodes the empty string, so the result
			// stays empty.
			resultStr = URLEncoder.encode(encrypBase64(originalStr), "UTF-8");
		} catch (Exception e) {
		}
		return resultStr;
	}
}
