/*
 * Offers Base64 text coding over UTF-8, an MD5 hex digest and splitting of delimited integer
 * lists. BASE64Encode writes MIME-style wrapped output with a trailing separator, which
 * BASE64Decode reads back.
 */
package com.valritia.standard.common.util.string;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

public class StringUtils {

	// The MIME decoder skips the line breaks that BASE64Encode writes
	public static String BASE64Decode(String text){
        return CharsetUtils.toUTF_8(ByteBuffer.wrap(Base64.getMimeDecoder().decode(text)));
	}
	// Lines of 76 characters, each ended by line.separator
	public static String BASE64Encode(String text){
		byte[] b = text.getBytes(CharsetUtils.UTF8);
		// Empty input gives "" with no trailing separator, unlike any other input: "hi" gives
		// "aGk=" followed by the separator.
		if (b.length == 0) return "";
		String nl = System.lineSeparator();
        return Base64.getMimeEncoder(76, nl.getBytes(StandardCharsets.US_ASCII)).encodeToString(b) + nl;
	}	
	// Returns the MD5 digest as a 32-character lowercase hex string
	public static String MD5(String s) {
		MessageDigest mNewSignMD5;
		try {
			mNewSignMD5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
			return "";
		}
		// Each char keeps only its low 8 bits, so for chars up to U+00FF the digest equals MD5
		// over ISO-8859-1 bytes.
		char[] charArray = s.toCharArray();
		byte[] byteArray = new byte[charArray.length];

		for (int i = 0; i < charArray.length; i++) {
		    byteArray[i] = (byte) charArray[i];
		}
		
		byte[] md5Bytes = mNewSignMD5.digest(byteArray);

		StringBuffer hexValue = new StringBuffer();

		for (int i = 0; i < md5Bytes.length; i++) {
		    int val = ((int) md5Bytes[i]) & 0xff;
		    // Pads bytes under 16 so each takes two hex digits: 0x0a gives "0a".
		    if (val < 16)
		    hexValue.append("0");
		    hexValue.append(Integer.toHexString(val));
		}
		
		return hexValue.toString();
	}
	public static int[] toIntegerArray(String text, String deliminator){
		// deliminator is a regular expression, and split drops trailing empty pieces. An empty or
		// non-numeric piece, as in "1,,2" or "1, 2", throws NumberFormatException.
		String[] arr = text.split(deliminator);
		int[] results = new int[arr.length];
		for(int i=0;i<arr.length;++i){
			results[i] = Integer.valueOf(arr[i]);
		}
		return results;
	}
}
