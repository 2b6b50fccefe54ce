/*
 * Exposes Android TV remote control to a Tauri app: it finds TVs over DNS-SD, pairs with one over
 * TLS using a code shown on screen, opens a certificate-pinned control session, sends links to it
 * and reports status. Every command except tvStatus and tvDisconnect is queued on one worker
 * thread, so those commands run one at a time in arrival order, and runWork turns their failures
 * into short "tv-" codes. The pairing field carries the open socket from tvPairStart to
 * tvPairFinish. The pairing must finish before tvConnect can pin a fingerprint. The volatile
 * session is what tvOpen, tvStatus and tvDisconnect act on.
 */
package com.lantabex.tv;

import android.app.Activity;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;

import app.tauri.annotation.Command;
import app.tauri.annotation.TauriPlugin;
import app.tauri.plugin.Invoke;
import app.tauri.plugin.Plugin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;

import kotlin.LazyKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.Pair;
import unnamed.Faults;
import unnamed.ResolveResult;
import unnamed.SessionRunnable;

@TauriPlugin
public final class TvRemotePlugin extends Plugin {
    /**
     * Kept for system services, package info and the identity store.
     */
    private final Activity activity;
    /**
     * A single thread means a slow find, which can take about 10 s, delays any connect or pair
     * queued behind it; onDestroy interrupts this thread.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * The identity is built on the first getIdentity call, which normally happens on the worker
     * thread during pairing, connecting or forgetting.
     */
    private final Lazy identity$delegate = LazyKt.lazy(() -> createIdentity(this));
    /**
     * Volatile because the worker thread writes it while tvStatus and tvDisconnect read it on the
     * calling thread.
     */
    private volatile TvRemoteSession session;
    // Open pairing socket and the TV waiting to be remembered once the code is confirmed
    private Pair pairing;

    public TvRemotePlugin(Activity phone) {
        super(phone);
        this.activity = phone;
    }

    /**
     * The job is responsible for resolving the request itself; this wrapper only rejects, with the
     * given default code unless runWork finds a better one.
     */
    private void work(Invoke request, String failed, Function0 job) {
        this.worker.execute(() -> runWork(job, failed, request));
    }

    // Only short "tv-" error codes are passed on to the caller; anything else becomes the default code
    private static void runWork(Function0 job, String failed, Invoke request) {
        // For example "tv-pair-wrong-code" is passed through, while an I/O message such as a reset
        // connection becomes the default. Only Exception is caught, but sneakyThrow rethrows
        // checked exceptions unchanged, so they land here too.
        try {
            job.invoke();
        } catch (Exception e) {
            String message = e.getMessage();
            if (message != null && message.startsWith("tv-") && message.length() <= 40) {
                failed = message;
            }
            request.reject(failed);
        }
    }

    /**
     * Falls back to "0" when the package lookup throws or has no versionName; the result is handed
     * to each new TvRemoteSession.
     */
    private String version() {
        String versionName;
        try {
            versionName = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "0";
        }
        if (versionName == null) {
            return "0";
        }
        return versionName;
    }

    @Command
    public final void tvFind(Invoke request) {
        this.work(request, "tv-find-failed", () -> findBody(this, request));
    }

    /**
     * Arguments are parsed on the calling thread before the job is queued, so a malformed request
     * fails before reaching the worker.
     */
    @Command
    public final void tvPairStart(Invoke request) {
        TvHostArgs args = request.parseArgs(TvHostArgs.class);
        this.work(request, "tv-pair-failed", () -> pairStartBody(this, args, request));
    }

    @Command
    public final void tvPairFinish(Invoke request) {
        TvCodeArgs args = request.parseArgs(TvCodeArgs.class);
        this.work(request, "tv-pair-failed", () -> pairFinishBody(this, args, request));
    }

    @Command
    public final void tvForget(Invoke request) {
        this.work(request, "tv-forget-failed", () -> forgetBody(this, request));
    }

    @Command
    public final void tvConnect(Invoke request) {
        TvHostArgs args = request.parseArgs(TvHostArgs.class);
        this.work(request, "tv-connect-failed", () -> connectBody(this, args, request));
    }

    @Command
    public final void tvOpen(Invoke request) {
        TvLinkArgs args = request.parseArgs(TvLinkArgs.class);
        this.work(request, "tv-connect-failed", () -> openBody(args, this, request));
    }

    /**
     * Answers immediately from the current session without waiting on the worker queue.
     */
    @Command
    public final void tvStatus(Invoke request) {
        request.resolveObject(this.status(this.session));
    }

    /**
     * Runs directly rather than on the worker, so it takes effect even while other commands are
     * queued.
     */
    @Command
    public final void tvDisconnect(Invoke request) {
        TvRemoteSession live = this.session;
        if (live != null) {
            live.close();
        }

        this.session = null;
        request.resolve();
    }

    /**
     * Closes the live session and any half-finished pairing socket, then stops the worker. Its
     * interruption can cut short the sleeps in findBody and connectBody.
     */
    @Override
    public void onDestroy() {
        try {
            TvRemoteSession live = this.session;
            if (live != null) {
                live.close();
            }

            Pair pending = this.pairing;
            if (pending != null) {
                Socket socket = (SSLSocket) pending.getFirst();
                if (socket != null) {
                    socket.close();
                }
            }

            // shutdownNow drops queued jobs without rejecting their requests.
            this.worker.shutdownNow();
            super.onDestroy();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static TvRemoteIdentity createIdentity(TvRemotePlugin plugin) {
        return new TvRemoteIdentity(plugin.activity);
    }

    /**
     * The timeline is 4 s of discovery, then each distinct service is resolved in turn. Each
     * resolve waits at most 3 s and never past the 10 s deadline, and no new resolve starts after
     * 9.5 s. Example: discovery ends at 4 s, and two resolves that time out end at 7 s and 10 s,
     * so a third is skipped. A resolve starting at 9.4 s gets only 600 ms.
     */
    private static Unit findBody(TvRemotePlugin plugin, Invoke request) {
        try {
            // Without an NsdManager the command fails with tv-find-failed.
            NsdManager manager = plugin.activity.getSystemService(NsdManager.class);
            if (manager != null) {
                // Listener callbacks arrive on another thread, hence the synchronized list; at
                // most 16 services are kept.
                List<NsdServiceInfo> found = Collections.synchronizedList(new ArrayList<>());
                NsdManager.DiscoveryListener listener = new NsdManager.DiscoveryListener() {
                    @Override
                    public void onStartDiscoveryFailed(String type, int code) {
                    }

                    @Override
                    public void onStopDiscoveryFailed(String type, int code) {
                    }

                    @Override
                    public void onDiscoveryStarted(String type) {
                    }

                    @Override
                    public void onDiscoveryStopped(String type) {
                    }

                    @Override
                    public void onServiceFound(NsdServiceInfo info) {
                        if (found.size() < 16) {
                            found.add(info);
                        }
                    }

                    @Override
                    public void onServiceLost(NsdServiceInfo info) {
                    }
                };
                long start = System.currentTimeMillis();
                long deadline = 10000L + start;
                manager.discoverServices("_androidtvremote2._tcp", NsdManager.PROTOCOL_DNS_SD, listener);
                // Services are collected for 4 s before discovery is stopped, also when the sleep
                // is interrupted.
                try {
                    Thread.sleep(4000L);
                } finally {
                    try {
                        manager.stopServiceDiscovery(listener);
                    } catch (Exception e) {
                        // discovery may already have stopped
                    }
                }

                ArrayList<Map> tvs = new ArrayList<>();
                // A copy is taken so later callbacks cannot change the list while it is being
                // filtered.
                Iterable snapshot = CollectionsKt.toList(found);
                HashSet<String> names = new HashSet<>();
                ArrayList<NsdServiceInfo> unique = new ArrayList<>();
                for (Object item : snapshot) {
                    // The first service seen under each name is kept and later duplicates are
                    // dropped.
                    if (names.add(((NsdServiceInfo) item).getServiceName())) {
                        unique.add((NsdServiceInfo) item);
                    }
                }

                services:
                for (NsdServiceInfo info : unique) {
                    // The 500 ms margin before the 10 s deadline avoids starting a resolve that
                    // would have almost no time left.
                    if (System.currentTimeMillis() > 9500L + start) {
                        break;
                    }
                    NsdServiceInfo resolved = plugin.resolve(manager, info,
                            Math.min(3000L, deadline - System.currentTimeMillis()));
                    if (resolved == null) {
                        continue;
                    }
                    String host = plugin.address(resolved);
                    if (host == null) {
                        continue;
                    }
                    // Two services resolving to the same host appear once, under the first name
                    // found.
                    for (Map tv : tvs) {
                        if (Intrinsics.areEqual(tv.get("host"), host)) {
                            continue services;
                        }
                    }
                    Pair[] pairs = new Pair[2];
                    // Names are cut to 80 characters; the same limit applies to the paired TV's
                    // name.
                    pairs[0] = new Pair("name", StringsKt.take(resolved.getServiceName(), 80));
                    pairs[1] = new Pair("host", host);
                    tvs.add(MapsKt.mapOf(pairs));
                }

                Map<String, Object> result = Collections.singletonMap("tvs", tvs);
                request.resolveObject(result);
                return Unit.INSTANCE;
            }
            Faults.fail("tv-find-failed");
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Any earlier pairing attempt is closed first, so only one pairing socket exists at a time.
     * The handshake is not pinned, because pins is null. Three request/reply exchanges must all be
     * accepted before the code shows on the TV. The socket is then kept in pairing for
     * tvPairFinish.
     */
    private static Unit pairStartBody(TvRemotePlugin plugin, TvHostArgs args, Invoke request) {
        try {
            Pair pending = plugin.pairing;
            if (pending != null) {
                Socket old = (SSLSocket) pending.getFirst();
                if (old != null) {
                    old.close();
                }
            }
            plugin.pairing = null;

            // 6467 is the pairing port
            SSLSocket socket = plugin.connect(args.getHost(), 6467, null);
            try {
                TvPairing tvPairing = TvPairing.INSTANCE;
                // Each message expects a reply carrying its own tag: 11, 20 and 31 in this order.
                pairStartStep(socket, tvPairing.request("GenX Streamer"), 11);
                pairStartStep(socket, tvPairing.options(), 20);
                pairStartStep(socket, tvPairing.configuration(), 31);
            } catch (Exception e) {
                // Closing here keeps a refused or failed exchange from leaving an open socket
                // behind, since pairing is not yet set.
                socket.close();
                throw e;
            }
            // The read timeout is raised to 60 s so the user has time to enter the code before
            // tvPairFinish reads the next reply.
            socket.setSoTimeout(60000);

            // The first peer certificate is the TV's own; its fingerprint is what tvConnect later
            // pins.
            Certificate[] peerCertificates = socket.getSession().getPeerCertificates();
            if (peerCertificates.length == 0) {
                throw new NoSuchElementException("Array is empty.");
            }
            X509Certificate certificate = (X509Certificate) peerCertificates[0];
            PairedTv tv = new PairedTv(PairedTvs.INSTANCE.fingerprint(certificate), StringsKt.take(args.getName(), 80));
            plugin.pairing = new Pair(socket, tv);

            Map<String, Object> result = Collections.singletonMap("codeShown", Boolean.TRUE);
            request.resolveObject(result);
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Writes one framed message, flushes, and reads exactly one framed reply. The exchange fails
     * with tv-pair-refused unless TvPairing accepts the reply for the expected tag.
     */
    private static void pairStartStep(SSLSocket socket, byte[] message, int replyTag) throws IOException {
        OutputStream out = socket.getOutputStream();
        TvWire wire = TvWire.INSTANCE;
        out.write(wire.frame(message));
        socket.getOutputStream().flush();
        InputStream in = socket.getInputStream();
        if (!TvPairing.INSTANCE.accepted(wire.readFrame(in), replyTag)) {
            Faults.fail("tv-pair-refused");
        }
    }

    /**
     * Needs the socket left by tvPairStart, otherwise it fails with tv-pair-expired. The secret
     * hash is computed from both RSA public keys, this app's and the TV's, plus the typed code. A
     * null hash means tv-pair-wrong-code without contacting the TV.
     */
    private static Unit pairFinishBody(TvRemotePlugin plugin, TvCodeArgs args, Invoke request) {
        try {
            Pair pending = plugin.pairing;
            if (pending != null) {
                SSLSocket socket = (SSLSocket) pending.getFirst();
                PairedTv tv = (PairedTv) pending.getSecond();
                Certificate[] peerCertificates = socket.getSession().getPeerCertificates();
                if (peerCertificates.length == 0) {
                    throw new NoSuchElementException("Array is empty.");
                }
                PublicKey publicKey = peerCertificates[0].getPublicKey();
                // A TV key that is not RSA raises ClassCastException, which runWork reports as
                // tv-pair-failed.
                RSAPublicKey tvKey = (RSAPublicKey) publicKey;
                RSAPublicKey ownKey = plugin.getIdentity().publicKey();
                TvPairing tvPairing = TvPairing.INSTANCE;
                BigInteger ownModulus = ownKey.getModulus();
                BigInteger ownExponent = ownKey.getPublicExponent();
                BigInteger tvModulus = tvKey.getModulus();
                BigInteger tvExponent = tvKey.getPublicExponent();
                byte[] hash = tvPairing.secretHash(ownModulus, ownExponent, tvModulus, tvExponent, args.getCode());
                if (hash != null) {
                    try {
                        OutputStream out = socket.getOutputStream();
                        TvWire wire = TvWire.INSTANCE;
                        out.write(wire.frame(tvPairing.secret(hash)));
                        socket.getOutputStream().flush();
                        InputStream in = socket.getInputStream();
                        // Tag 41 is the reply expected for the secret; any other answer is
                        // reported as a wrong code.
                        if (!tvPairing.accepted(wire.readFrame(in), 41)) {
                            throw new IllegalStateException("tv-pair-wrong-code");
                        }
                    } finally {
                        socket.close();
                        plugin.pairing = null;
                    }
                    // The TV is remembered only after the TV accepted the secret.
                    plugin.getIdentity().remember(tv);

                    Map<String, Object> result = Collections.singletonMap("paired", Boolean.TRUE);
                    request.resolveObject(result);
                    return Unit.INSTANCE;
                }
                Faults.fail("tv-pair-wrong-code");
                return null;
            }
            Faults.fail("tv-pair-expired");
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The session is closed before the identity forgets its TVs, so no connection outlives the
     * pairings that allowed it.
     */
    private static Unit forgetBody(TvRemotePlugin plugin, Invoke request) {
        TvRemoteSession live = plugin.session;
        if (live != null) {
            live.close();
        }
        plugin.session = null;
        plugin.getIdentity().forget();
        request.resolve();
        return Unit.INSTANCE;
    }

    /**
     * Connects to the control port with every remembered fingerprint as an allowed pin, then
     * starts the session loop on a daemon thread. It then polls every 50 ms in up to three phases:
     * readiness for 6 s, screen state for 1.5 s, and waking for 6 s. Each phase ends early if the
     * session closes.
     */
    private static Unit connectBody(TvRemotePlugin plugin, TvHostArgs args, Invoke request) {
        try {
            TvRemoteSession previous = plugin.session;
            if (previous != null) {
                previous.close();
            }

            Iterable paired = plugin.getIdentity().paired();
            // Initial capacity is the collection's size, or 10 for a plain iterable.
            ArrayList<String> fingerprints = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(paired, 10));
            for (PairedTv tv : (Iterable<PairedTv>) paired) {
                fingerprints.add(tv.getFingerprint());
            }
            // Two paired entries with the same fingerprint collapse into one pin.
            Set pins = CollectionsKt.toSet(fingerprints);
            if (pins.isEmpty()) {
                Faults.fail("tv-not-paired");
                return null;
            }

            SSLSocket socket;
            try {
                // 6466 is the remote control port
                socket = plugin.connect(args.getHost(), 6466, pins);
            } catch (SSLException e) {
                // A TLS failure, including a certificate that matches no pin, is reported as
                // tv-not-paired rather than as a connection error.
                Faults.fail("tv-not-paired");
                return null;
            }
            // This replaces the 10 s handshake timeout set in connect.
            socket.setSoTimeout(30000);
            TvRemoteSession live = new TvRemoteSession(socket.getInputStream(), socket.getOutputStream(),
                    plugin.version(), () -> closeSocket(socket));
            // The session is published before it is ready, so tvStatus can already see it and will
            // report connected false until it becomes ready.
            plugin.session = live;
            Thread thread = new Thread(new SessionRunnable(1, live), "send-to-tv");
            // A daemon thread does not keep the process alive after the app ends.
            thread.setDaemon(true);
            thread.start();

            long readyDeadline = System.currentTimeMillis() + 6000L;
            while (!live.getReady() && live.getOpen() && System.currentTimeMillis() < readyDeadline) {
                Thread.sleep(50L);
            }
            // Ready false here means the 6 s ran out or the session closed first; either way it is
            // closed and the command fails with tv-connect-failed.
            if (!live.getReady()) {
                live.close();
                Faults.fail("tv-connect-failed");
                return null;
            }

            // Give the TV a moment to report its screen state and foreground app
            long stateDeadline = System.currentTimeMillis() + 1500L;
            while ((live.getScreenOn() == null || live.getFront().length() == 0) && live.getOpen()
                    && System.currentTimeMillis() < stateDeadline) {
                Thread.sleep(50L);
            }

            TvRemote remote = TvRemote.INSTANCE;
            // If the TV looks dark, a home key is sent to wake it. If it still looks dark after 6
            // s, the session is closed and the result is tv-asleep.
            if (remote.dark(live.getScreenOn(), live.getFront())) {
                live.send(remote.home());
                long wakeDeadline = System.currentTimeMillis() + 6000L;
                while (remote.dark(live.getScreenOn(), live.getFront()) && live.getOpen()
                        && System.currentTimeMillis() < wakeDeadline) {
                    Thread.sleep(50L);
                }
                if (remote.dark(live.getScreenOn(), live.getFront())) {
                    live.close();
                    Faults.fail("tv-asleep");
                    return null;
                }
            }
            request.resolveObject(plugin.status(live));
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Used as the session's close callback, so closing the session closes the socket.
     */
    private static Unit closeSocket(SSLSocket socket) {
        try {
            socket.close();
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The link is checked before the session, so a refused link is reported as tv-link-refused
     * even when nothing is connected.
     */
    private static Unit openBody(TvLinkArgs args, TvRemotePlugin plugin, Invoke request) {
        if (!TvLinks.INSTANCE.allowed(args.getLink())) {
            Faults.fail("tv-link-refused");
            return null;
        }
        TvRemoteSession live = plugin.session;
        // The same open-and-ready test that status uses for connected.
        if (live != null && live.getOpen() && live.getReady()) {
            live.send(TvRemote.INSTANCE.openLink(args.getLink()));
            request.resolveObject(plugin.status(live));
            return Unit.INSTANCE;
        }
        Faults.fail("tv-disconnected");
        return null;
    }

    /**
     * The host must pass TvAddress.local, else tv-address. pins is null while pairing and holds
     * fingerprints when connecting. The connect timeout is 8 s and the read timeout during the
     * handshake is 10 s; callers change the read timeout afterwards. On any failure the socket is
     * closed and the exception rethrown.
     */
    private SSLSocket connect(String host, int port, Set<String> pins) throws IOException, InvalidAlgorithmParameterException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException {
        if (TvAddress.INSTANCE.local(host)) {
            SSLSocket socket = (SSLSocket) this.getIdentity().tls(pins).getSocketFactory().createSocket();
            try {
                socket.connect(new InetSocketAddress(host, port), 8000);
                socket.setSoTimeout(10000);
                socket.startHandshake();
                return socket;
            } catch (Exception e) {
                socket.close();
                throw e;
            }
        }
        Faults.fail("tv-address");
        return null;
    }

    // First local IPv4 address of a resolved service, or null
    private String address(NsdServiceInfo info) {
        Iterable hostAddresses;
        // API level 34 exposes every resolved address; earlier levels give at most one host.
        if (Build.VERSION.SDK_INT >= 34) {
            hostAddresses = info.getHostAddresses();
        } else {
            InetAddress host = info.getHost();
            if (host != null) {
                hostAddresses = CollectionsKt.listOf(host);
            } else {
                hostAddresses = EmptyList.INSTANCE;
            }
        }

        ArrayList<Inet4Address> ipv4 = new ArrayList<>();
        for (Object item : hostAddresses) {
            if (item instanceof Inet4Address) {
                ipv4.add((Inet4Address) item);
            }
        }

        ArrayList<String> texts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(ipv4, 10));
        for (Inet4Address item : ipv4) {
            String text = item.getHostAddress();
            // A missing text becomes "", which is then tested with TvAddress.local like any other.
            if (text == null) {
                text = "";
            }
            texts.add(text);
        }

        TvAddress tvAddress = TvAddress.INSTANCE;
        for (String text : texts) {
            if (tvAddress.local(text)) {
                return text;
            }
        }
        return null;
    }

    private NsdServiceInfo resolve(NsdManager manager, NsdServiceInfo service, long timeoutMs) throws InterruptedException {
        // Success and failure both release the latch, so the wait ends as soon as the resolver
        // answers either way.
        CountDownLatch latch = new CountDownLatch(1);
        ResolveResult holder = new ResolveResult();
        manager.resolveService(service, new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo info, int code) {
                latch.countDown();
            }

            @Override
            public void onServiceResolved(NsdServiceInfo resolved) {
                holder.value = resolved;
                latch.countDown();
            }
        });
        long time = timeoutMs;
        // await returns at once for zero or negative waits; clamping to 1 ms still gives a late
        // resolve a brief chance. Example: a remaining time of -200 ms becomes 1 ms.
        if (timeoutMs < 1L) {
            time = 1L;
        }

        latch.await(time, TimeUnit.MILLISECONDS);
        // Null when the resolve failed or did not answer within the wait.
        return (NsdServiceInfo) holder.value;
    }

    /**
     * Works with no session: connected is then false, model and frontApp are empty strings and
     * changes is 0.
     */
    private Map<String, Object> status(TvRemoteSession live) {
        boolean connected = live != null && live.getOpen() && live.getReady();

        String model = live != null ? live.getModel() : null;
        if (model == null) {
            model = "";
        }

        String front = live != null ? live.getFront() : null;
        if (front == null) {
            front = "";
        }

        int changes = live != null ? live.getChanges() : 0;

        Pair[] pairs = new Pair[4];
        pairs[0] = new Pair("connected", connected);
        pairs[1] = new Pair("model", model);
        pairs[2] = new Pair("frontApp", front);
        pairs[3] = new Pair("changes", changes);
        return MapsKt.mapOf(pairs);
    }

    /**
     * The first call constructs the identity and later calls reuse it.
     */
    private TvRemoteIdentity getIdentity() {
        return (TvRemoteIdentity) this.identity$delegate.getValue();
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At call sites T is inferred as RuntimeException, so the erased cast throws the original
        // Throwable unchanged. The RuntimeException return type only lets callers write "throw
        // sneakyThrow(...)"; the method never returns.
        throw (T) thrown;
    }
}
