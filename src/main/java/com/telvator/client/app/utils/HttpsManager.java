/*
 * Builds a TLS SSLContext that trusts one CA certificate read from the app's assets, caches it,
 * and installs it on HTTPS connections. setHttpsConnection asks getSSLContext for the context. On
 * first use getSSLContext builds it through createSSLContext and keeps it in a static field that
 * every caller shares. If building fails, null comes back and nothing is cached, so the connection
 * keeps its default socket factory and the next call tries again.
 */
package com.telvator.client.app.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class HttpsManager {
    private static final String KEYSTORE_TYPE = "BKS";

    private static final String PROTOCOL_TYPE = "TLS";

    private static final String CERTIFICATE_FORMAT = "X509";

    private static final String TRUSTSTORE_PUB_KEY = "truststore.bks";

    private static final String TRUSTSTORE_BKS_PASSWORD = "CHANGE_ME";

    private static final String CLIENT_PRI_KEY = "maike.bks";

    private static final String CLIENT_BKS_PASSWORD = "CHANGE_ME";

    private static final String TAG = HttpsManager.class.getSimpleName();

    private static SSLSocketFactory factory;

    private static SSLContext sslContext;

    private static final Object lock = new Object();

    /**
     * Returns the cached context, building it from the asset "fmc-ca.crt" under the lock while the
     * field is null; a failed build leaves the field null, so later calls retry the build.
     */
    public static SSLContext getSSLContext(Context context) {
        if (sslContext == null) {
            synchronized (lock) {
                sslContext = createSSLContext(context, "fmc-ca.crt");
            }
        }
        return sslContext;
    }

    /**
     * Parses the X.509 certificate in asset fileName, stores it under alias "trust" in an empty
     * in-memory keystore of the platform default type, and starts a TLS context whose trust
     * managers come from that keystore alone. Server chains are therefore checked only against
     * this one certificate. Any exception is printed and null is returned; the asset stream is
     * closed in finally on both paths.
     */
    private static SSLContext createSSLContext(Context context, String fileName) {
        InputStream in = null;
        SSLContext sslContext;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            in = context.getAssets().open(fileName);
            Certificate cer = certificateFactory.generateCertificate(in);
            Log.e(TAG, "cer = " + ((X509Certificate) cer).getSubjectDN());
            //双向认证 getInstance(BKS)
            //单项验证 getDefaultType()
            KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null gives an empty, initialized keystore; setCertificateEntry throws
            // KeyStoreException on a keystore that was never loaded.
            keystore.load(null, null);// 这部很关键
            keystore.setCertificateEntry("trust", cer);
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keystore);

            sslContext = SSLContext.getInstance(PROTOCOL_TYPE);
            // Null key managers mean no client certificate is offered, so this is one-way
            // (server-only) authentication.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());

            return sslContext;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Only an HttpsURLConnection gets the custom factory; plain HTTP connections and the case
     * where the context could not be built are left unchanged. Call this before connect().
     */
    public static void setHttpsConnection(HttpURLConnection conn, Context context) {
        if (conn instanceof HttpsURLConnection) {
            SSLContext sslContext = getSSLContext(context);
            if (sslContext != null) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(sslContext.getSocketFactory());
            }
        }
    }
}
