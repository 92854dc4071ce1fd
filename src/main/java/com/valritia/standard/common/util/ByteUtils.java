package com.valritia.standard.common.util;

public class ByteUtils {
	/**
	 * 将字节转换为普通整数，这个函数会忽略高位字节，所以输入byte长度不要大于4
	 * @param b 被转换的字节
	 * @return 转换之后的整数
	 */
	public static int byte2Int (final byte[] b) {
		return byte2Int (b,0,Math.min(b.length,4));
	}
	
	/**
	 * 由字节转换为整数
	 * @param b 被转化字节
	 * @param beg 要转换的起始位置
	 * @param len 要转化的长度
	 * @return 转化后整数
	 */
	public static int byte2Int (final byte[] b, int beg, int len) {
		int out = 0;
		// Returns 0 when len exceeds 4 or the range passes the end of b.
		if (len <= 4 && beg+len <= b.length) {
			int i = 1;
			for (int k=beg;k < beg+len;k++) {
				// Little-endian, as int2Bytes and short2Bytes write: {0x02,0x01} with len 2
				// gives 0x0102 = 258.
				out = ((b[k] & 0xff) << ((i-1)*8)) + out;
				i++;
			}
		}
		
		return out;
	}
	
	/**
	 * Writes the low byte first, e.g. 258 gives {0x02,0x01,0,0}. Arrays shorter than 4 are left
	 * unchanged.
	 */
	public static void int2Bytes (int a, byte[] out) {
		if (out.length >= 4) {
			for (int i=0;i < 4;i++) {
				out[i] = (byte)((a >> (i*8)) & 0xff);
			}
		}
	}
	
	/**
	 * 将一个short类型转换为byte[]
	 * @param a 被转换的short
	 * @param out 结果写入到out中
	 */
	public static void short2Bytes (short a, byte[] out) {
		if (out.length >= 2) {
			for (int i=0;i < 2;i++) {
				out[i] = (byte)((a >> (i*8)) & 0xff);
			}
		}
	}
}
