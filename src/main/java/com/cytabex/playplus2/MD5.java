/*
 * Hashes a string's UTF-8 bytes with MD5 and prints the 16-byte digest as 32 upper-case hex
 * digits. Both checked exceptions become IllegalStateException, since Java platforms must provide
 * MD5 and UTF-8.
 */
package com.cytabex.playplus2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

// MD5摘要，用于请求签名
public class MD5 {

	// 返回字符串UTF-8字节的MD5，32位大写十六进制
	public static String getMD5ofStr(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
