// Stands in for an Android TV on the LAN, for TvRemotePlugin: a plain device that answers the
// pairing steps on port 6467 (it shows its code by reporting "tv code XXXXXX"), runs the remote
// session on port 6466 (configure, set active, screen and front app, pings, HOME and app links,
// each key and link reported), with one self-signed certificate on both ports, and is found by NSD
// discovery of _androidtvremote2._tcp through Robolectric's ShadowNsdManager. It listens on the
// private address that the setting names: system property standin.tv, else environment variable
// STANDIN_TV (e.g. 10.77.0.2, put on the loopback of the run's own network namespace).
package com.lantabex.tv.host;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.lantabex.tv.TvWire;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNsdManager;

/**
 * One instance per process serves both ports: start() builds it on the first call that finds an
 * address, and on every call puts it back in standby and forgets which NSD listeners it has
 * answered, so announce() reaches each listener of the new run once. The constructor makes a
 * 2048-bit RSA key with a ten-year self-signed certificate, and a TLS context that demands a
 * client certificate but accepts any; each port gets an accept thread that hands every connection
 * to its own daemon session thread. Pairing hashes with SHA-256 the client's RSA modulus and
 * exponent and then its own, each without a leading zero sign byte, plus two random bytes, and
 * reports as the code the hash's first byte followed by those two bytes; a secret that arrives
 * before the configuration step gets status 400. The screenOn flag is shared across remote
 * sessions, so a HOME on one connection changes the power state that later sessions report.
 */
public final class StandInTv {
    static final String SERVICE_TYPE = "_androidtvremote2._tcp";
    static final String NAME = "Stand-in TV";
    static final String LAUNCHER = "tv.standin.launcher";
    private static final long FEATURES = 622;
    private static StandInTv running;

    public final String address;
    public final X509Certificate certificate;
    private final SSLContext tls;
    private final Set<Object> answered = new HashSet<>();
    private volatile boolean screenOn;

    /** The address the setting names, or null when it names none. */
    public static String address() {
        String value = System.getProperty("standin.tv", System.getenv("STANDIN_TV"));
        return value == null || value.isBlank() ? null : value.trim();
    }

    /** Switches the TV on once per process, in standby until a HOME key wakes it; null without the setting. */
    static synchronized StandInTv start() {
        String address = address();
        if (address == null) return null;
        if (running == null) running = new StandInTv(address);
        running.screenOn = false;
        running.answered.clear();
        return running;
    }

    private StandInTv(String address) {
        this.address = address;
        try {
            var generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            var pair = generator.generateKeyPair();
            certificate = AndroidKeyStoreStandIn.selfSigned(pair, new X500Principal("CN=" + NAME), BigInteger.TWO,
                    new Date(), new Date(System.currentTimeMillis() + 86_400_000L * 3650));
            char[] password = "tv".toCharArray();
            var store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            store.setKeyEntry("tv", pair.getPrivate(), password, new Certificate[] { certificate });
            var keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            // Any streamer may connect; its certificate is what the pairing secret is made from.
            var anyClient = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), new X509TrustManager[] { anyClient }, null);
            listen(6467, this::pairing);
            listen(6466, this::remote);
            CheckInReplyServer.start(address);
        } catch (Exception e) {
            throw new IllegalStateException("the stand-in TV cannot start on " + address, e);
        }
        Host.report("tv " + NAME + " on " + address + ": pairing 6467, remote 6466, check-in http://" + address + ":"
                + CheckInReplyServer.PORT + "/");
    }

    private void listen(int port, Consumer<SSLSocket> session) throws IOException {
        var server = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(address), port));
        server.setNeedClientAuth(true);
        daemon("tv-" + port, () -> {
            while (true) {
                try {
                    var socket = (SSLSocket) server.accept();
                    daemon("tv-" + port + "-session", () -> session.accept(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private static void daemon(String name, Runnable body) {
        var thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
    }

    /** Tells NSD listeners of the app about this TV: called as the host pumps the main looper. */
    void announce(Context context) {
        ShadowNsdManager nsd = Shadow.extract(context.getSystemService(NsdManager.class));
        var found = new NsdServiceInfo();
        found.setServiceName(NAME);
        found.setServiceType(SERVICE_TYPE);
        // The shadow answers null while nobody listens.
        var discovering = nsd.getDiscoveryListeners(SERVICE_TYPE);
        for (var listener : discovering == null ? List.<NsdManager.DiscoveryListener>of() : discovering) {
            if (answered.add(listener)) listener.onServiceFound(found);
        }
        var resolving = nsd.getResolveListeners(found);
        for (var listener : resolving == null ? List.<NsdManager.ResolveListener>of() : resolving) {
            if (!answered.add(listener)) continue;
            var resolved = new NsdServiceInfo();
            resolved.setServiceName(NAME);
            resolved.setServiceType(SERVICE_TYPE);
            resolved.setPort(6466);
            try {
                resolved.setHostAddresses(List.of(InetAddress.getByName(address)));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            listener.onServiceResolved(resolved);
        }
    }

    // Pairing: request, options, configuration (after which the code is shown), then the secret.
    private void pairing(SSLSocket socket) {
        var wire = TvWire.INSTANCE;
        try (socket) {
            socket.startHandshake();
            var client = (RSAPublicKey) socket.getSession().getPeerCertificates()[0].getPublicKey();
            var own = (RSAPublicKey) certificate.getPublicKey();
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            byte[] expected = null;
            while (true) {
                var message = wire.parse(wire.readFrame(in));
                boolean ok = message != null && Long.valueOf(200).equals(wire.number(message, 2));
                if (ok && message.containsKey(10)) {
                    reply(out, 200, 11, wire.text(1, NAME));
                } else if (ok && message.containsKey(20)) {
                    reply(out, 200, 20, (byte[]) message.get(20).get(0));
                } else if (ok && message.containsKey(30)) {
                    var nonce = new byte[2];
                    new SecureRandom().nextBytes(nonce);
                    var digest = MessageDigest.getInstance("SHA-256");
                    for (var part : new BigInteger[] { client.getModulus(), client.getPublicExponent(), own.getModulus(), own.getPublicExponent() }) {
                        var bytes = part.toByteArray();
                        digest.update(bytes, bytes[0] == 0 ? 1 : 0, bytes[0] == 0 ? bytes.length - 1 : bytes.length);
                    }
                    digest.update(nonce);
                    expected = digest.digest();
                    Host.report(String.format("tv code %02X%02X%02X", expected[0], nonce[0], nonce[1]));
                    reply(out, 200, 31, new byte[0]);
                } else if (ok && message.containsKey(40) && expected != null) {
                    boolean right = Arrays.equals(expected, (byte[]) wire.nested(message, 40).get(1).get(0));
                    // 402 is the status for a bad secret.
                    reply(out, right ? 200 : 402, right ? 41 : 0, new byte[0]);
                    Host.report(right ? "tv paired" : "tv refused the secret");
                    return;
                } else {
                    reply(out, 400, 0, new byte[0]);
                    return;
                }
            }
        } catch (Exception e) {
            // The streamer went away.
        }
    }

    private static void reply(OutputStream out, int status, int field, byte[] body) throws IOException {
        var wire = TvWire.INSTANCE;
        var message = new java.io.ByteArrayOutputStream();
        message.write(wire.int_(1, 2));
        message.write(wire.int_(2, status));
        if (field != 0) message.write(wire.bytes(field, body));
        out.write(wire.frame(message.toByteArray()));
        out.flush();
    }

    // The remote session: the TV speaks first, and pings every 10 s while the session lasts.
    private void remote(SSLSocket socket) {
        var wire = TvWire.INSTANCE;
        try (socket) {
            socket.startHandshake();
            InputStream in = socket.getInputStream();
            Consumer<byte[]> send = body -> {
                synchronized (socket) {
                    try {
                        socket.getOutputStream().write(wire.frame(body));
                        socket.getOutputStream().flush();
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
            };
            var device = new java.io.ByteArrayOutputStream();
            device.write(wire.text(1, NAME));
            device.write(wire.text(2, "Stand-in"));
            device.write(wire.int_(3, 1));
            device.write(wire.text(4, "1"));
            device.write(wire.text(5, "tv.standin.remote"));
            device.write(wire.text(6, "1.0"));
            var configure = new java.io.ByteArrayOutputStream();
            configure.write(wire.int_(1, FEATURES));
            configure.write(wire.bytes(2, device.toByteArray()));
            send.accept(wire.bytes(1, configure.toByteArray()));
            daemon("tv-ping", () -> {
                for (long n = 1; !socket.isClosed(); n++) {
                    try {
                        Thread.sleep(10_000);
                        send.accept(wire.bytes(8, wire.int_(1, n)));
                    } catch (Exception e) {
                        return;
                    }
                }
            });
            while (true) {
                Map<Integer, List<Object>> message = wire.parse(wire.readFrame(in));
                if (message == null) return;
                if (message.containsKey(1)) {
                    send.accept(wire.bytes(2, new byte[0]));
                } else if (message.containsKey(2)) {
                    send.accept(wire.bytes(40, screenOn ? wire.int_(1, 1) : new byte[0]));
                    send.accept(wire.bytes(20, wire.bytes(1, wire.text(12, LAUNCHER))));
                } else if (message.containsKey(8)) {
                    var counter = wire.number(wire.nested(message, 8), 1);
                    send.accept(wire.bytes(9, wire.int_(1, counter == null ? 0 : counter)));
                } else if (message.containsKey(10)) {
                    var code = wire.number(wire.nested(message, 10), 1);
                    boolean home = Long.valueOf(3).equals(code);
                    Host.report("tv key " + (home ? "HOME" : code));
                    // HOME wakes the TV from standby.
                    if (home && !screenOn) {
                        screenOn = true;
                        send.accept(wire.bytes(40, wire.int_(1, 1)));
                    }
                } else if (message.containsKey(90)) {
                    Host.report("tv open " + wire.string(wire.nested(message, 90), 1));
                }
            }
        } catch (Exception e) {
            // The streamer went away.
        }
    }
}
