/*
 * Builds the Socket.IO client used by the socket package, running it over an OkHttpClient whose
 * TLS setup comes from the platform's default trust store. Control runs from generate() through
 * getTrustManager, getSslContext, getOkHttpClient and getOptions in that order, since each step
 * needs the object the one before it made. The same client is also installed as the library-wide
 * default for IO, so it is shared beyond the one socket returned.
 */
package com.alrobex.socket;

import com.alrobex.constants.Data;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

class SocketGenerator {

    /**
     * Passed to SSLContext.getInstance; the generic name leaves the concrete TLS version choice to
     * the provider.
     */
    private static final String SSL_PROTOCOL = "TLS";

    /**
     * Returns null when any of the four caught exceptions occurs, after printing its stack trace,
     * so callers must null-check the result.
     */
    static Socket generate() {
        Socket socket = null;
        try {
            X509TrustManager trustManager = getTrustManager();
            SSLContext sslContext = getSslContext(trustManager);

            OkHttpClient client = getOkHttpClient(sslContext, trustManager);

            // These setters are static on IO, so they change the defaults for every socket later
            // created through IO, not only this one.
            IO.setDefaultOkHttpWebSocketFactory(client);
            IO.setDefaultOkHttpCallFactory(client);
            IO.Options options = getOptions(client);

            socket = IO.socket(Data.API_CONFIG.getSocketUrl(), options);
        } catch (URISyntaxException | NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
            e.printStackTrace();
        }
        return socket;
    }

    /**
     * Restricts transports to websocket, so there is no polling fallback, and routes both HTTP
     * calls and the websocket through the same configured client.
     */
    private static IO.Options getOptions(OkHttpClient client) {
        IO.Options options = new IO.Options();
        options.secure = true;
        options.transports = new String[]{"websocket"};
        options.callFactory = client;
        options.webSocketFactory = client;
        return options;
    }

    private static OkHttpClient getOkHttpClient(SSLContext sslContext, X509TrustManager trustManager) {
        // Only the socket host is accepted, and its certificate must still match the host name
        return new OkHttpClient.Builder()
                .hostnameVerifier(
                        (hostname, session)
                                -> Data.API_CONFIG.getWsHost().equals(hostname)
                                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session))
                .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                .build();
    }

    private static SSLContext getSslContext(X509TrustManager trustManager) throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sslContext;
        sslContext = SSLContext.getInstance(SSL_PROTOCOL);
        // The empty KeyManager array means no client certificate is offered; server chains are
        // checked only by the given trust manager.
        sslContext.init(new KeyManager[0], new TrustManager[]{trustManager}, new SecureRandom());
        return sslContext;
    }

    /**
     * Initialising with a null KeyStore makes the factory use the platform's default trusted
     * certificates; the loop takes the first X509TrustManager and returns null if there is none.
     */
    private static X509TrustManager getTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);
        X509TrustManager trustManager = null;
        for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                trustManager = (X509TrustManager) tm;
                break;
            }
        }
        return trustManager;
    }
}
