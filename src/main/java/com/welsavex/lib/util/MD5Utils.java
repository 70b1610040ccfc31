/*
 * Turns a string into an uppercase MD5 hex digest. If hashing fails it falls back to a name-based
 * UUID of the UTF-8 bytes, and then to the input itself.
 */
package com.welsavex.lib.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

public class MD5Utils {
	public static String encodeMD5(String buffer) {
		try {
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			// Hashes every byte of the default-charset encoding.
			algorithm.update(buffer.getBytes());
			byte[] mac = algorithm.digest();
			String uniqueId = new String();
			int value;
			for (int i = 0; i < mac.length; i++) {
				value = mac[i] & 0xFF;
				// Pads single-digit bytes so each byte gives two characters: 0x0A becomes "0A",
				// and the 16-byte digest becomes 32 characters.
				if (value <= 0x0F) {
					uniqueId += "0";
				}
				uniqueId += Integer.toHexString(value);
			}
			return uniqueId.toUpperCase(Locale.getDefault());

		} catch (Exception e) {
		}
		try {
			return UUID.nameUUIDFromBytes(buffer.getBytes("utf8")).toString();
		} catch (UnsupportedEncodingException e) {
		}
		return buffer;
	}
}
