/*
 * Lists the public key algorithms the SDK accepts, each carrying the fixed integer id that
 * getAlgId hands to native calls.
 */
package com.baidu.security.algo;

/**
 * 公钥算法.
 *
 */
public enum PublicKeyAlgorithm {
	PUBLICKEY_ALG_SM2(0),
	PUBLICKEY_ALG_RSA(1),
	PUBLICKEY_ALG_ECC_P192V1(2),
	PUBLICKEY_ALG_ECC_P224R1(3),
	PUBLICKEY_ALG_ECC_P256V1(4),
	PUBLICKEY_ALG_ECC_P384R1(5),
	PUBLICKEY_ALG_ECC_P521R1(6);
	
	private int algId = -1;
	
	private PublicKeyAlgorithm(int id) {
		this.algId = id;
	}
	
	public int getAlgId() {
		return algId;
	}
}
