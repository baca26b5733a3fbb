/*
 * Hashes text with MD5 and returns the digest as hex.
 */
package com.velvora.scheduler.helper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * 加密工具类
 */
public class EncryptHelper {

	/**
	 * 返回字符串(UTF-8)的MD5摘要,32位小写十六进制
	 */
	public static String encryptMD5(String text) {
		try {
			// The text's UTF-8 bytes are hashed, and HexFormat writes the 16-byte digest as 32
			// lower-case hex characters; a null text throws NullPointerException.
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("MD5算法不可用", e);
		}
	}

}
