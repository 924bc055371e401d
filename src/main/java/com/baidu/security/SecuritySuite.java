/*
 * Declares the native entry points of the bdca library, which the static block loads when the
 * class is first initialized. Every method is native. SecuritySuiteSDK reads each returned array
 * as a status in the first element or row, with the payload in the second row for the byte[][]
 * results. Per the init documentation, init must be called before any other method.
 */
package com.baidu.security;

import com.baidu.security.struct.SubjectInfo;

import java.util.Map;

public class SecuritySuite {

	static { 
		// If the library cannot be found, System.loadLibrary throws UnsatisfiedLinkError during
		// class initialization, and no method here can then be used.
		System.loadLibrary("bdca");
	};

	/**
	 * 初始化函数，每次调用其他接口前，请先调用本接口。
	 * @param internalPath 配置文件存放的路径，可以使用内部存储或者SDCard空间
	 * @param configFileName 配置文件
	 * @return 错误码，0表示成功
	 */
	public native int init(String internalPath, String configFileName);

	/**
	 * 对称运算。
	 */
	public native byte[][] symmCompute(byte[] key, byte[] iv, byte[] data, int algId, boolean createMac);

	/**
	 * 签名运算。
	 */
	public native byte[][] sign(String containerName, String passWord, byte[] data, int algId);

	/**
	 * 本地验签。
	 */
	public native int[] verifyByCertificate(byte[] data, byte[] sig, String cert, int algId);

	/**
	 * 本地验签。
	 */
	public native int[] verifyByPublicKey(byte[] data, byte[] sig, byte[] publicKey, int publicKeyAlgId, int signAlgId);

	/**
	 * 非对称加密。
	 */
	public native byte[][] asymmEncrypt(String containerName, byte[] data);

	/**
	 * 非对称解密。
	 */
	public native byte[][] asymmDecrypt(String containerName, String passWord, byte[] data);

	/**
	 * 导入证书。
	 */
	public native int importCertificate(String containerName, String certificate);

	/**
	 * 导出证书。
	 */
	public native byte[][] exportCertificate(String containerName);

	/**
	 * 删除文件。
	 */
	public native int removeFiles(String containerName);

	/**
	 * 证书离线检查。
	 */
	public native int[][] certsCheckWithCRL(String[] certChain, String[] crl);

	/**
	 * 生成对称密钥。
	 */
	public native byte[][] generateSymmKey(int length);

	/**
	 * 请求证书。
	 */
	public native byte[][] requestCertificate(String containerName, String certServerUrl, Map<String, String> correlationData);

	/**
	 * SecuritySuiteSDK treats row 0 of the result as the status and decodes row 1 into the string
	 * it returns.
	 */
	public native byte[][] generateApplyCrtByCSR(String containerName, String passWord, int publickeyAlgorithm,
                                                        int keyLength, SubjectInfo subjectInfo);


	public native int initCertificates(String path, String cert1, String cert2, String cert3, String cert4);

	public native boolean unlockPIN(String containerName);

	public native boolean modifyUserPIN(String containerName, String oldPassword, String newPassword);

	/**
	 * Queried by SecuritySuiteSDK.getSDKVersion, separately from the fixed string that its
	 * getVersion returns.
	 */
	public native String sdkVersion();

	/**
	 * As SecuritySuiteSDK reads it, ret[0][0] holds the status and ret[1] goes back to the caller
	 * unchanged.
	 */
	public native int[][] certsCheckWithOCSP(String[] certChain);

}
