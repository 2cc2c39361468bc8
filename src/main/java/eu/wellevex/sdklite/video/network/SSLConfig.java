/*
 * Loads a keystore from a stream and builds a TLS SSLContext that trusts the certificates in that
 * store. It exposes the socket factory and trust manager that OkHttp needs. The public constructor
 * Base64-decodes the password and delegates to the private one. Any failure during loading or
 * initialisation is rethrown as a RuntimeException, so a bad store or password fails at
 * construction.
 */
package eu.wellevex.sdklite.video.network;

import android.util.Base64;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLConfig {

    private static final String SSL_PROTOCOL = "TLS";

    private final SSLContext sslContext;
    private final TrustManager[] trustManagers;

    public SSLConfig(InputStream storeBytes, String storeType, char[] base64Password) {
        // The chars are read as Base64 text, decoded to bytes and turned into a String with the
        // platform default charset before the keystore is opened.
        this(storeBytes, storeType, new String(Base64.decode(String.valueOf(base64Password), Base64.DEFAULT)));
    }

    private SSLConfig(InputStream storeBytes, String storeType, String password) {
        try {
            KeyStore keyStore = KeyStore.getInstance(storeType);
            keyStore.load(storeBytes, password.toCharArray());

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            this.trustManagers = tmf.getTrustManagers();

            // Create an SSLContext that uses our TrustManager
            this.sslContext = SSLContext.getInstance(SSL_PROTOCOL);
            // Null key managers mean no client certificate is offered; a null SecureRandom lets
            // the provider choose its default.
            this.sslContext.init(null, this.trustManagers, null);
        } catch (Exception e) {
            throw new RuntimeException("ErrorReportDetail trying to load certificates keystore", e);
        }
    }

    public SSLSocketFactory getSocketFactory() {
        return this.sslContext.getSocketFactory();
    }

    public X509TrustManager getTrustManager() {
        // OkHttp's sslSocketFactory overload needs an X509TrustManager, so the first factory entry
        // is cast; an empty array or another trust manager type throws here.
        return (X509TrustManager) this.trustManagers[0];
    }

    public SSLContext getSslContext() {
        return sslContext;
    }

    public TrustManager[] getTrustManagers() {
        return trustManagers;
    }

}
