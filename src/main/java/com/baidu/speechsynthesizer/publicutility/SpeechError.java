/*
 * Holds an error code with its text and maps known synthesizer error codes to Chinese
 * descriptions. The one-argument constructor looks the text up through the static
 * errorDescription, while the two-argument one takes any text as given.
 */
package com.baidu.speechsynthesizer.publicutility;

/**
 * 类<code>SpeechError</code>用于保存合成过程中的错误信息，有错误编号和错误描述等
 */
public class SpeechError {

    public int errorCode;// 错误码
    public String errorDescription;// 错误码的描述

	/**
	 * 自定义错误编号的构造函数，当一些错误需要另外处理时调用
	 * 
	 * @param errCode
	 *            错误编号
	 * @param errorDescrip
	 *            错误描述
	 */
	public SpeechError(int errCode, String errorDescrip) {
		this.errorCode = errCode;
		this.errorDescription = errorDescrip;
	}

    /**
	 * 错误编号构造函数，根据错误号自动获得已有的错误描述，或者产生“未定义错误”
	 * 
	 * @param aErrorCode
	 *            错误编号
	 */
	public SpeechError(int aErrorCode) {
		errorCode = aErrorCode;
		// Codes with no case in the switch, such as 1005 or 3005, get the undefined-error text.
		errorDescription = errorDescription(aErrorCode);
	}
	
	/**
	 * 根据错误编号返回相应的错误描述
	 * 
	 * @param errorcode
	 *            错误编号
	 * @return 错误描述字符串
	 */
	public static String errorDescription(int errorcode) {
		String errDescription = null;

		switch (errorcode) {
		case 1001:
			errDescription = "初始化参数无效";
			break;
		case 1002:
			errDescription = "合成器尚未初始化";
			break;
		case 1003:
			errDescription = "传入文本为空";
			break;
		case 1004:
			errDescription = "传入文本过长[>1024B]";
			break;
		case 1006:
			errDescription = "文本编码错误";
			break;
		case 2001:
			errDescription = "网络连接错误";
			break;
		case 2002:
			errDescription = "服务器数据解析错误，请检查LogCat输出的error日志";
			break;
		case 3001:
			errDescription = "没有音频数据被播放(请检查文本)";
			break;
		case 3002:
			errDescription = "播放服务已阵亡";
			break;
		case 3003:
			errDescription = "播放器初始化失败，请检查音频文件内容";
			break;
		case 3004:
			errDescription = "播放器发生未知错误";
			break;
		case 4501:
			errDescription = "参数错误，详细信息参见SDK回传的SpeechError对象";
			break;
		case 4502:
			errDescription = "认证信息有误";
			break;
		case 4503:
			errDescription = "引擎后端错误（请检查参数和文本）";
			break;
		default:
			errDescription = "未定义错误";
			break;
		}

		// This range check runs after the switch and overrides its default. For example, 4600
		// first gets the undefined-error text and then the server backend text, while 4503 and
		// 5000 fall outside the range.
		if (errorcode >= 4504 && errorcode < 5000) {
			errDescription = "服务器后端错误，详细信息参见SDK回传的SpeechError对象";
		}

		return errDescription;
	}

}
