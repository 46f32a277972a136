/*
 * Declares one lookup that returns an X509Certificate for a given X509Certificate.
 */
package okhttp3.G.j;

import java.security.cert.X509Certificate;

public interface e {
    X509Certificate findByIssuerAndSignature(X509Certificate certificate);
}
