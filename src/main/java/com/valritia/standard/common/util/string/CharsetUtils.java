/*
 * Converts text between character sets, URL-encodes and decodes it, and decodes byte ranges or
 * buffers into strings. Each to* charset method delegates to changeCharset. The URL helpers return
 * the exception text instead of throwing. EncryptUtils uses the UTF8 constant for key bytes and
 * StringUtils uses it for Base64 text.
 */
package com.valritia.standard.common.util.string;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

public class CharsetUtils {
    public static final String GBK = "GBK";
    public static final String ISO_8859_1 = "ISO-8859-1";
    public static final String US_ASCII = "US-ASCII";
    public static final String UTF_16 = "UTF-16";
    public static final String UTF_16BE = "UTF-16BE";
    public static final String UTF_16LE = "UTF-16LE";
    public static final String UTF_8 = "UTF-8";
    public static final Charset UTF8 = Charset.forName("UTF-8");
    public static final Charset UTF16 = Charset.forName("UTF-16");

    public static String changeCharset(String in, String toCharset) throws UnsupportedEncodingException
    {
        String ret = null;
        if (in != null) {
            byte[] b = in.getBytes(toCharset);
            ret = new String(b, toCharset);
        }
        return ret;
    }

    /**
     * Turns '+' into a space and %XX runs into UTF-8 characters: "a%20b+c" gives "a b c".
     */
    public static String decodeUTF8(String text)
    {
        try
        {
            return URLDecoder.decode(text, "utf-8");
        } catch (UnsupportedEncodingException ex) {
            return ex.toString();
        }
    }

    /**
     * Same escaping as encodeUTF8 but over GBK bytes, so the result decodes correctly only as GBK.
     */
    public static String encodeGBK(String text)
    {
        try
        {
            return URLEncoder.encode(text, "GBK");
        } catch (UnsupportedEncodingException ex) {
            return ex.toString();
        }
    }

    /**
     * Spaces become '+' and non-ASCII characters become percent escapes of their UTF-8 bytes, so
     * "é" gives "%C3%A9".
     */
    public static String encodeUTF8(String text)
    {
        try
        {
            return URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException ex) {
            return ex.toString();
        }
    }

    public static String toASCII(String in)
            throws UnsupportedEncodingException
    {
        return changeCharset(in, "US-ASCII");
    }

    public static String toGBK(String in) throws UnsupportedEncodingException {
        return changeCharset(in, "GBK");
    }

    public static String toISO_8859_1(String in)
            throws UnsupportedEncodingException
    {
        return changeCharset(in, "ISO-8859-1");
    }

    /**
     * Copies length bytes starting at offset, decodes them in the platform default charset and
     * trims leading and trailing characters up to U+0020, such as padding spaces or NULs. An
     * offset plus length past the array end throws ArrayIndexOutOfBoundsException.
     */
    public static String toString(byte[] bytes, int offset, int length)
    {
        byte[] b = new byte[length];
        for (int idx = 0; idx < length; idx++) {
            b[idx] = bytes[offset + idx];
        }
        return new String(b).trim();
    }

    /**
     * Same copy and trim as the three-argument form, but decodes with the named charset.
     */
    public static String toString(byte[] bytes, int offset, int length, String charset)
            throws UnsupportedEncodingException
    {
        byte[] b = new byte[length];
        for (int idx = 0; idx < length; idx++) {
            b[idx] = bytes[offset + idx];
        }
        return new String(b, charset).trim();
    }

    public static String toUTF_16(String in)
            throws UnsupportedEncodingException
    {
        return changeCharset(in, "UTF-16");
    }

    public static String toUTF_16BE(String in) throws UnsupportedEncodingException
    {
        return changeCharset(in, "UTF-16BE");
    }

    public static String toUTF_16LE(String in) throws UnsupportedEncodingException
    {
        return changeCharset(in, "UTF-16LE");
    }

    public static String toUTF_8(String in) throws UnsupportedEncodingException
    {
        return changeCharset(in, "UTF-8");
    }

    public static String toUTF_8(ByteBuffer byteBuffer)
    {
        CharBuffer charBuffer = null;
        // REPLACE makes bad or unmappable bytes decode to U+FFFD instead of failing. Decoding
        // consumes the buffer, leaving its position at its limit.
        CharsetDecoder charsetDecoder = UTF8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
        try {
            charBuffer = charsetDecoder.decode(byteBuffer);
        }
        catch (CharacterCodingException e) {
            e.printStackTrace();
        }
        return charBuffer.toString();
    }

    public static String toUTF_8(byte[] bytes)
    {
        return new String(bytes, UTF8);
    }
}
