/*
 * Holds the SLIP frame delimiter byte used to find packet boundaries.
 */
package com.valritia.standard.common.nio.codec;

/**
 * SLIP协议的常量定义
 * <p>
 * 用于实现报文的包帧检测功能
 * </p>
 *
 */
public class SerialLineIPProtocol {
    /**
     * 报文头尾标志
     */
    public static final byte PKG_BEGIN = (byte) 0xC0;
    public static final byte PKG_END   = (byte) 0xC0;
}
