/*
 * Declares operations on an SSLSocket: one taking a hostname and protocols, two boolean checks,
 * one string result.
 */
package okhttp3.G.h.i;

import java.util.List;

import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;

public interface j_2 {
    void a(SSLSocket sslSocket, String hostname, List<? extends Protocol> protocols);

    boolean a(SSLSocket sslSocket);

    boolean a();

    String b(SSLSocket sslSocket);
}
