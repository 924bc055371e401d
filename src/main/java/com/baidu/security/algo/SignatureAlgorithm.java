/*
 * Names the signature algorithms; getAlgId supplies the integer id passed to native sign and
 * verify calls.
 */
package com.baidu.security.algo;

/**
 * 数字签名算法.
 *
 */
public enum  SignatureAlgorithm {
	SIGN_SHA1withRSA(0x0),
	SIGN_SHA256withRSA(0x1),
	SIGN_SM3withSM2(0x2),
	SIGN_SHA1withECDSA(0x3),
	SIGN_SHA256withECDSA(0x4);
	
	private int algId = -1;
	
	private SignatureAlgorithm(int algId) {
		this.algId = algId;
	}
	
	public int getAlgId() {
		return algId;
	}
}
