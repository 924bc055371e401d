/*
 * Names the cipher-and-mode pairs accepted by symmCompute. getAlgId passes each constant's id to
 * the native layer unchanged, so editing a value changes what the native code receives.
 */
package com.baidu.security.algo;

/**
 * 对称算法.
 *
 */
public enum SymmAlgorithm {
	SYMM_ALG_SM4_ECB(0x00000401),
	SYMM_ALG_SM4_CBC(0x00000402),
	SYMM_ALG_SM4_CFB(0x00000403),
	SYMM_ALG_SM4_OFB(0x00000404),
	SYMM_ALG_SM4_CTR(0x00000405),
	SYMM_ALG_AES_ECB(0x00001401),
	SYMM_ALG_AES_CBC(0x00001402),
	SYMM_ALG_AES_CFB(0x00001403),
	SYMM_ALG_AES_OFB(0x00001404),
	SYMM_ALG_AES_CTR(0x00001405);
	
	private int algId = -1;
	
	/**
	 * 构造函数.
	 * @param id 内部算法ID
	 */
	private SymmAlgorithm(int id) {
		this.algId = id;
	}
	
	/**
	 * 获取算法ID.
	 */
	public int getAlgId() {
		return algId;
	}
}
