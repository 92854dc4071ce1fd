/*
 * Joins key parts with "&" into one string, and splitKey splits such a string back into its parts.
 */
package com.valritia.standard.common.util;

public class MiscUtils {
	private final static String KEY_SPLIT = "&";
	public static String generateKey (Object[] key) {
	    StringBuffer buffer = new StringBuffer();
	    for (int i=0;i < key.length-1;i++) {
	      buffer.append (key[i]);
	      buffer.append (KEY_SPLIT);
	    }
	    // The last part gets no trailing separator, and an empty array throws at index -1; a part
	    // that contains "&" splits back into extra pieces.
	    buffer.append (key[key.length-1]);
	    
	    return buffer.toString();
	}
	
	public static String[] splitKey (String key) {
		return key.split (KEY_SPLIT);
	}
}
