// Stands in for a website on the internet that serves pages and files over https: a JDK HttpsServer
// on this machine's loopback with a self-signed certificate for "localhost", made at start. trust()
// makes this process's https connections trust that certificate, as a public one would be. The
// start serves the folder that the setting standin.site (else STANDIN_SITE) names.
package com.lantabex.tv.host;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.stream.Stream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.security.auth.x500.X500Principal;

public final class HttpsSite {
    private final HttpsServer server;
    private final SSLContext trusting;

    private HttpsSite(HttpsServer server, SSLContext trusting) {
        this.server = server;
        this.trusting = trusting;
    }

    public static HttpsSite start() throws Exception {
        var generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        var pair = generator.generateKeyPair();
        X509Certificate certificate = AndroidKeyStoreStandIn.selfSigned(pair, new X500Principal("CN=localhost"),
                BigInteger.ONE, new Date(System.currentTimeMillis() - 60_000), new Date(System.currentTimeMillis() + 86_400_000));
        char[] password = "site".toCharArray();
        var keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry("site", pair.getPrivate(), password, new Certificate[] {certificate});
        var keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        var serving = SSLContext.getInstance("TLS");
        serving.init(keyManagers.getKeyManagers(), null, null);
        var trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("site", certificate);
        var trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(trusted);
        var trusting = SSLContext.getInstance("TLS");
        trusting.init(null, trustManagers.getTrustManagers(), null);
        var server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serving));
        server.start();
        return new HttpsSite(server, trusting);
    }

    /** The folder's files, served and trusted, when the setting names one; else null. */
    static HttpsSite fromSetting() {
        String folder = System.getProperty("standin.site", System.getenv("STANDIN_SITE"));
        if (folder == null || folder.isBlank()) return null;
        Path root = Path.of(folder.trim());
        try (Stream<Path> walk = Files.walk(root)) {
            HttpsSite site = start();
            for (Path file : walk.filter(Files::isRegularFile).toList()) {
                String type = URLConnection.guessContentTypeFromName(file.toString());
                site.serve("/" + root.relativize(file), type != null ? type : "application/octet-stream",
                        Files.readAllBytes(file), null);
            }
            site.trust();
            Host.report("site " + site.url("/"));
            return site;
        } catch (Exception e) {
            throw new IllegalStateException("cannot serve " + root, e);
        }
    }

    /** Serves the body at path with the given type; a location instead answers 302 to it. */
    public HttpsSite serve(String path, String type, byte[] body, String location) {
        server.createContext(path, exchange -> {
            Host.report("site " + exchange.getRequestMethod() + " " + exchange.getRequestURI()
                    + " referer=" + exchange.getRequestHeaders().getFirst("Referer"));
            if (location != null) {
                exchange.getResponseHeaders().set("Location", location);
                exchange.sendResponseHeaders(302, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        return this;
    }

    public String url(String path) {
        return "https://localhost:" + server.getAddress().getPort() + path;
    }

    public void trust() {
        // Replacing the default factory means any HttpsURLConnection that keeps it trusts this
        // certificate alone, so a public https site reached that way fails validation.
        HttpsURLConnection.setDefaultSSLSocketFactory(trusting.getSocketFactory());
    }

    public void stop() {
        server.stop(0);
    }
}
