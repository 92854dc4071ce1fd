package com.valritia.productions.gardenworld.maa.okhttp3.https;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Https 配置.
 */
public class HttpsUtils {

    /**
     * SSLSocketFactory of a TLS context with the system's default key and trust managers, so
     * server certificates are checked against the system trust store.
     */
    public static SSLSocketFactory initSSLSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (KeyManagementException e) {
            throw new IllegalStateException(e);
        }
    }
}
