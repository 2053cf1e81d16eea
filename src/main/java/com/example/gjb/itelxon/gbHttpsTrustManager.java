/*
 * Builds an X509TrustManager that passes every certificate check to the platform's default trust
 * manager, and installs it as the TLS trust manager behind later HttpsURLConnection sockets. Each
 * override forwards to the manager built in the constructor, so all accept and reject decisions
 * are the platform's own.
 */
package com.example.gjb.itelxon;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that checks certificates against the platform's trusted certificate authorities.
 */
public class gbHttpsTrustManager implements X509TrustManager {

    private final X509TrustManager platform;

    gbHttpsTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's default certificate authority
        // store.
        factory.init((KeyStore) null);
        // Keeps the first manager the factory returns; the three overrides below pass their
        // arguments to it unchanged.
        platform = (X509TrustManager) factory.getTrustManagers()[0];
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platform.getAcceptedIssuers();
    }

    /**
     * Makes every later HttpsURLConnection use TLS with this trust manager; host names are still
     * checked by the platform's verifier.
     */
    public static void installTrustManager() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{new gbHttpsTrustManager()}, new SecureRandom());
            // Only the socket factory is replaced, so the default host name verifier stays as it
            // was, which NetworkTest checks after a request.
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch (GeneralSecurityException e) {
            // If setup throws, the default socket factory is left unchanged.
            e.printStackTrace();
        }
    }
}
