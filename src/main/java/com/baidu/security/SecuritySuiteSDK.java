/*
 * Wraps the native SecuritySuite calls behind a lazily created singleton and turns native status
 * codes into exceptions. Each method forwards to the shared static SecuritySuite and converts the
 * status element to text. When that text is "0" it returns the payload; otherwise it throws
 * whatever the shared SecuritySuiteExceptionFactory builds from the code. The two verify methods
 * return false instead of throwing. requestCertificate treats "1" as success, and
 * exportCertificate packs status and payload into a Certificate instead of throwing. initSDK wraps
 * the native init, which the native documentation asks to run first.
 */
package com.baidu.security;

import com.baidu.security.algo.PublicKeyAlgorithm;
import com.baidu.security.algo.SignatureAlgorithm;
import com.baidu.security.algo.SymmAlgorithm;
import com.baidu.security.exception.SecuritySuiteException;
import com.baidu.security.exception.SecuritySuiteExceptionFactory;
import com.baidu.security.struct.Certificate;
import com.baidu.security.struct.SubjectInfo;
import com.baidu.security.tool.StringUtils;

import java.util.Map;

/**
 * 该类实现接口的再次封装，加入一些预先检查并主动抛出异常的代码.
 */
public class SecuritySuiteSDK {
	
	/**
	 * Shared by all throwing methods to turn a non-"0" status string into the exception they
	 * throw.
	 */
	private static final SecuritySuiteExceptionFactory factory = SecuritySuiteExceptionFactory.getInstance();

    /**
     * Created when SecuritySuiteSDK is initialized, so even the static getVersion triggers loading
     * the native library through SecuritySuite's static block.
     */
    private static final SecuritySuite suite = new SecuritySuite();
	
	/**
	 * 内置固定长度字节.
	 */
	private static final int MAX_BYTE_LENGTH = 384;
	
	/**
	 * SDK版本默认查询方式.
	 */
	private static final String version = "1.0.5";
	
	/**
	 * 单例类，使用静态内部类的方式.
	 */
	public static class Singleton  {
		/**
		 * Built when Singleton is first initialized, which in this class happens only through
		 * getInstance, so the instance exists once the first caller asks for it.
		 */
		private final static SecuritySuiteSDK INSTANCE = new SecuritySuiteSDK();
		private Singleton() {};
	}
	
	/**
	 * 对称密钥加解密/计算MAC.
	 * @param key 密钥
	 * @param iv 向量
	 * @param data 数据
	 * @param algAlias 算法别名 ({@link SymmAlgorithm#SYMM_ALG_AES_ECB})
	 * @param indicate 是否计算加密，如果为false即为计算MAC
	 * @throws SecuritySuiteException
	 */
	public byte[] symmCompute(byte[] key, byte[] iv, byte[] data, SymmAlgorithm algAlias, boolean indicate)
			throws SecuritySuiteException {
			// indicate is passed to the native createMac flag unchanged. ret[0] holds the status
			// as bytes and ret[1] the output.
			byte[][] ret = suite.symmCompute(key, iv, data, algAlias.getAlgId(), indicate);
			String code = new String(ret[0]);
			if (code.equals("0")) {
				/**
				 * 加解密/计算MAC成功，返回数据.
				 */
				return ret[1];
			}
			// Any status text other than exactly "0" ends here; even "00" would throw.
			throw factory.getException(code);
	}

	/**
	 * 数字签名.
	 * @param containerName 密钥容器名称
	 * @param PIN 容器密码（SIM卡默认用户人PIN码）
	 * @param digest 已进行摘要运算的数据
	 * @param algAlias 算法别名
	 * @throws SecuritySuiteException
	 */
	public byte[] sign(String containerName, String PIN, byte[] digest, SignatureAlgorithm algAlias) throws SecuritySuiteException {
		// Every PIN-taking method here (sign, asymmDecrypt, generateApplyCrtByCSR) runs the PIN
		// through wrapperPIN before the native call.
		String _PIN = StringUtils.wrapperPIN(PIN);
		byte[][] ret = suite.sign(containerName, _PIN, digest, algAlias.getAlgId());
		String code = new String(ret[0]);
		if (code.equals("0")) {
			return ret[1];
		}
		throw factory.getException(code);
	}

	/**
	 * 使用公钥验签.
	 * @param digest 已摘要数据
	 * @param signData 签名数据
	 * @param pubKey 公钥数据
	 * @param alg 公钥算法
	 * @param signAlg 签名算法
	 */
	public boolean verifyByPublicKey(byte[] digest, byte[] signData, byte[] pubKey, PublicKeyAlgorithm alg, SignatureAlgorithm signAlg) {
		int[] ret = suite.verifyByPublicKey(digest, signData, pubKey, alg.getAlgId(), signAlg.getAlgId());
		// Both conditions must hold: status ret[0] must be 0 and result ret[1] must be 1. A native
		// error and a result other than 1 both yield false.
		return String.valueOf(ret[0]).equals("0") && ret[1] == 1;
	}

	/**
	 * 使用证书验签.
	 * @param digest 已摘要数据
	 * @param signData 签名数据
	 * @param cert 证书
	 * @param signAlg 签名算法
	 */
	public boolean verifyByCertificate(byte[] digest, byte[] signData, String cert, SignatureAlgorithm signAlg) {
		int[] ret = suite.verifyByCertificate(digest, signData, cert, signAlg.getAlgId());
		// Same rule as verifyByPublicKey: true only for status 0 with result 1.
		return String.valueOf(ret[0]).equals("0") && ret[1] == 1;
	}

	/**
	 * 公钥加密算法.
	 * @param containerName 密钥容器名称
	 * @param data 待加密数据
	 * @throws SecuritySuiteException
	 */
	public byte[] asymmEncrypt(String containerName, byte[] data)
			throws SecuritySuiteException {
		byte[][] ret = suite.asymmEncrypt(containerName, data);
		String code = new String(ret[0]);
		if (code.equals("0")) {
			return ret[1];
		}
		throw factory.getException(code);
	}

	/**
	 * 非对称解密.
	 * @param containerName 密钥容器名称
	 * @param PIN 密钥容器PIN码
	 * @param data 加密数据
	 * @throws SecuritySuiteException
	 */
	public byte[] asymmDecrypt(String containerName, String PIN, byte[] data)
			throws SecuritySuiteException {
		String _PIN = StringUtils.wrapperPIN(PIN);
		byte[][] ret = suite.asymmDecrypt(containerName, _PIN, data);
		String resp = new String(ret[0]);
		if (resp.equals("0")) {
			return ret[1];
		}
		throw factory.getException(resp);
	}
	
	/**
	 * 官方SDK进行版本判断.
	 */
	public static String getVersion() {
		return version;
	}
	
	/**
	 * Asks the native library at call time, while getVersion returns the fixed string.
	 */
	public String getSDKVersion() {
		return suite.sdkVersion();
	}

	/**
	 * 导入证书.
	 * @param containerName 密钥容器名称
	 * @param cert 待导入证书
	 * @throws SecuritySuiteException
	 */
	public void importCertificate(String containerName, String cert) throws SecuritySuiteException {
		// The int status is converted to text because the factory takes string codes, as in the
		// byte-array methods; for example 0 becomes "0" and the method returns normally.
		String ret = String.valueOf(suite.importCertificate(containerName, cert));
		if (ret.equals("0")) return;
		throw factory.getException(ret);
	}

	/**
	 * 删除密钥容器，包括其中密钥、证书等.
	 * @param path 密钥容器名称
	 * @throws SecuritySuiteException
	 */
	public void removeFiles(String path) throws SecuritySuiteException {
		String ret = String.valueOf(suite.removeFiles(path));
		if (ret.equals("0")) return;
		throw factory.getException(ret);
	}

	/**
	 * 导出证书.
	 * @param path 密码容器名称
	 * @throws SecuritySuiteException
	 */
	public Certificate exportCertificate(String path) throws SecuritySuiteException {
		// Both rows are decoded with the platform charset. The Certificate gets the payload as its
		// first argument and the status text as its second, and no exception is raised here
		// whatever the status.
		byte[][] ret = suite.exportCertificate(path);
		String resp = "";
		resp = new String(ret[0]);
		String decoded = new String(ret[1]);
		return new Certificate(decoded, resp);
	}

	/**
	 * 使用证书链+CRL（由证书链中用户个人证书的颁发机构提供）进行离线认证.
	 * @param certChain 证书链
	 * @param crl crl
	 * @throws SecuritySuiteException
	 */
	public int[] certsCheckWithCRL(String[] certChain, String[] crl)
			throws SecuritySuiteException {
		// Only certChain is checked before the native call; crl is passed on even when null.
		if (null == certChain) 
			throw new IllegalArgumentException("certificates is null");
		int[][] ret = suite.certsCheckWithCRL(certChain, crl);
		String code = String.valueOf(ret[0][0]);
		if (code.equals("0")) {
			return ret[1];
		}
		throw factory.getException(code);
	}

	/**
	 * 使用证书链在线认证.
	 * @param certChain 证书链
	 * @throws SecuritySuiteException
	 */
	public int[] certsCheckWithOCSP(String[] certChain) throws SecuritySuiteException {
		if (null == certChain) 
			throw new IllegalArgumentException("certificates is null");
		int[][] ret = suite.certsCheckWithOCSP(certChain);
		String code = String.valueOf(ret[0][0]);
		if (code.equals("0")) {
			return ret[1];
		}
		throw factory.getException(code);
	}

	public String generateApplyCrtByCSR(String containerName, String PIN,
			PublicKeyAlgorithm algAlias, int keyLength, SubjectInfo subjectInfo) throws SecuritySuiteException {
		// A null subjectInfo is rejected before the PIN is wrapped or native code runs. On status
		// "0" the payload bytes are decoded into the returned String.
		if (null == subjectInfo) 
			throw new IllegalArgumentException("subjectInfo is null");
		
		String _PIN = StringUtils.wrapperPIN(PIN);
		byte[][] ret = suite.generateApplyCrtByCSR(containerName, _PIN, algAlias.getAlgId(), keyLength, subjectInfo);
		String code = new String(ret[0]);
		if (code.equals("0")) {
			return new String(ret[1]);
		}
		throw factory.getException(code);
	}

	public void requestCertificate(String containerName, String certsvrPath, Map<String, String> params)
			throws SecuritySuiteException {
		if (null == params) 
			throw new IllegalArgumentException("map is null");
		byte[][] ret = suite.requestCertificate(containerName, certsvrPath, params);
		// Row 1 is decoded before the status check. Success here is a local status of "1", and a
		// failure builds SecuritySuiteException directly from both texts instead of going through
		// the factory.
		String onlineErr = new String(ret[1]);
		String localErr = new String(ret[0]);
		if (localErr.equals("1")) {
			return;
		}
		throw new SecuritySuiteException(onlineErr, localErr);
	}

	public byte[] generateSymmKey(int length) throws SecuritySuiteException {
		// Only negative lengths are rejected; a length of 0 reaches the native call.
		if (length < 0) 
			throw new IllegalArgumentException("length less than zero");
		
		byte[][] ret = suite.generateSymmKey(length);
		String code = new String(ret[0]);
		if (code.equals("0")) {
			return ret[1];
		}
		throw factory.getException(code);
	}

	public void initSDK(String internalPath, String configFile) throws SecuritySuiteException {

		// Both strings go through wrapperWithLimit with MAX_BYTE_LENGTH before reaching native
		// init.
		String path = StringUtils.wrapperWithLimit(internalPath, MAX_BYTE_LENGTH);
		String config = StringUtils.wrapperWithLimit(configFile, MAX_BYTE_LENGTH);
		String code = String.valueOf(suite.init(path, config));
		if (code.equals("0")) {
			return;
		}
		throw factory.getException(code);
	}

	public void initCertificates(String path, String cert1, String cert2, String cert3, String cert4) throws SecuritySuiteException {
		// All five strings are forwarded unchanged; unlike initSDK, no length wrapping is applied.
		String code = String.valueOf(suite.initCertificates(path, cert1, cert2, cert3, cert4));
		if (code.equals("0")) {
			return;
		}
		throw factory.getException(code);
	}

	/**
	 * 单例模式.
	 */
	public static SecuritySuiteSDK getInstance() {
		return Singleton.INSTANCE;
	}

	private SecuritySuiteSDK(){}
	
}
