/*
 * Wraps the native cipher library's AES, Base64-AES and RSA routines in Java methods that catch
 * every Error and Exception and turn it into false, 0 or null. The library is loaded once, when
 * the class initializes, and a load failure is swallowed. After such a failure, later native calls
 * throw UnsatisfiedLinkError and the wrappers return their default values. The String overloads
 * encode the input with the given charset, call the byte-array version and decode the result with
 * the same charset.
 */
package com.baidu.util;

public class ChiperEncrypt {
	static {
		try {
			System.loadLibrary("chiperencoder_v1_3_1_browser");
		} catch (Error e) {
		} catch (Exception e) {
		}
	}

	/**
	 * Init and destroy share the instance lock, so they cannot overlap on one instance; the other
	 * wrappers take no lock.
	 */
	public final synchronized boolean ChiperInit() {
		try {
			return nativeChiperInit();
		} catch (Error e) {
			return false;
		} catch (Exception e) {
		}
		return false;
	}

	public final synchronized void ChiperDestroy() {
		try {
			nativeChiperDestroy();
			return;
		} catch (Error e) {
			return;
		} catch (Exception e) {
		}
	}

	public final int ChiperGetVersion() {
		try {
			int version = nativeChiperGetVersion();
			return version;
		} catch (Error e) {
		} catch (Exception e) {
			return 0;
		}
		// Reached when an Error is caught, for example when the library failed to load.
		return 0;
	}

	public final byte[] AESEncrypt(byte[] data) {
		try {
			return nativeAESEncrypt(data);
		} catch (Error e) {
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	public final byte[] AESEncryptV2(byte[] data) {
		try {
			return nativeAESEncryptV2(data);
		} catch (Error e) {
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	public final byte[] AESDecrypt(byte[] data) {
		try {
			return nativeAESDecrypt(data);
		} catch (Error e) {
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	public final byte[] AESB64Encrypt(byte[] data) {
		try {
			return nativeAESB64Encrypt(data);
		} catch (Error e) {
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	public final String AESB64Encrypt(String str, String charsetName) {
		// A null or empty string, or a null charset name, returns null without calling native
		// code.
		if ((str != null) && (str.length() > 0)
				&& (charsetName != null)) {
			try {
				byte[] result = AESB64Encrypt(str
						.getBytes(charsetName));
				if (result != null) {
					// The result is decoded with the input's charset. An unknown charset name
					// makes getBytes throw, and the catch below turns that into null.
					return new String(result, charsetName);
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

	public final byte[] AESB64EncryptV2(byte[] data) {
		try {
			return nativeAESB64EncryptV2(data);
		} catch (Error e) {
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	public final String AESB64EncryptV2(String str, String charsetName) {
		if ((str != null) && (str.length() > 0)
				&& (charsetName != null)) {
			try {
				byte[] result = AESB64EncryptV2(str
						.getBytes(charsetName));
				if (result != null) {
					return new String(result, charsetName);
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

	public final byte[] AESB64Decrypt(byte[] data) {
		try {
			return nativeAESB64Decrypt(data);
		} catch (Error e) {
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	public final String AESB64Decrypt(String str, String charsetName) {
		if ((str != null) && (str.length() > 0)
				&& (charsetName != null)) {
			try {
				byte[] result = AESB64Decrypt(str
						.getBytes(charsetName));
				if (result != null) {
					return new String(result, charsetName);
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

	public final byte[] RSAEncrypt(byte[] data) {
		try {
			return nativeRSAEncrypt(data);
		} catch (Error e) {
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	private final native boolean nativeChiperInit();

	private final native void nativeChiperDestroy();

	private final native int nativeChiperGetVersion();

	private final native byte[] nativeAESEncrypt(byte[] data);

	private final native byte[] nativeAESEncryptV2(byte[] data);

	private final native byte[] nativeAESDecrypt(byte[] data);

	private final native byte[] nativeAESB64Encrypt(byte[] data);

	private final native byte[] nativeAESB64EncryptV2(byte[] data);

	private final native byte[] nativeAESB64Decrypt(byte[] data);

	private final native byte[] nativeRSAEncrypt(byte[] data);

	/**
	 * These static Base64 natives have no wrapper here, so callers get any Error or exception
	 * directly.
	 */
	protected static final native int nativeB64GetVersion();

	protected static final native byte[] nativeB64Encode(
			byte[] data);

	protected static final native byte[] nativeB64Decode(
			byte[] data);
}
