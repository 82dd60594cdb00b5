/*
 * Builds one lazily created TLS socket factory backed by the platform's default trust store and
 * hands the same instance to every caller.
 */
package com.selrinia.aprilIdiom.net;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * TLS socket factory for the app's HTTP clients, trusting what the platform trusts.
 */
public class SslSocketFactoryProvider {

    private static SSLSocketFactory factory;

    public static synchronized SSLSocketFactory getSslSocketFactory() {
        // Because the method is synchronized, the null check and the creation happen together, and
        // concurrent first callers share one factory.
        if (factory == null) {
            try {
                TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load the system's default trusted
                // certificates.
                trust.init((KeyStore) null);
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, trust.getTrustManagers(), null);
                factory = context.getSocketFactory();
            } catch (Exception e) {
                // Setup failures come out as an unchecked exception; factory stays null, so the
                // next call tries again.
                throw new IllegalStateException(e);
            }
        }
        return factory;
    }
}
