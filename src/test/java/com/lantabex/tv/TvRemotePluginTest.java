/*
 * Drives TvRemotePlugin's commands through Host, which runs each one as the front end would and
 * waits for its resolve or reject. Each answer is compared in its printed form, such as "resolve
 * {...}" or "reject tv-not-paired". What the TV itself did reaches the test as lines in
 * host.lines, which reported() polls: the code it shows, a refused secret, a key press, an opened
 * link and a check-in request. A TV must be paired before tvConnect succeeds, and tvPairFinish
 * needs the code shown after the preceding tvPairStart.
 */
package com.lantabex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lantabex.tv.host.CheckInReplyServer;
import com.lantabex.tv.host.Host;
import com.lantabex.tv.host.StandInTv;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.interfaces.RSAPublicKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The TV remote's jobs, run as the start runs them, against the stand-in TV. They need the private
 * address that -Dstandin.tv (or STANDIN_TV) names on this network namespace's loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class TvRemotePluginTest {
    private static final String STORE = "market://details?id=com.esaba.downloader";
    private String tv;
    private Host host;

    @Before
    public void start() {
        // Null when no address is configured, which fails every test here before Host starts.
        tv = StandInTv.address();
        assertNotNull("run inside a network namespace whose loopback has the private address that "
                + "-Dstandin.tv or STANDIN_TV names (see README)", tv);
        host = Host.start();
    }

    @After
    public void stop() {
        // host stays null when start failed before Host.start; otherwise the session is ended so
        // the next test begins disconnected.
        if (host != null) call("tvDisconnect", "{}");
    }

    private Host.Answer call(String command, String args) {
        // Twice Host's default wait; a command that never answers yields null.
        return host.call("TvRemotePlugin", command, args, 20_000);
    }

    private void expect(String answer, String command, String args) {
        // String.valueOf turns a missing answer into "null", so a timeout fails as a mismatch,
        // labelled with the command name.
        assertEquals(command, answer, String.valueOf(call(command, args)));
    }

    private String address() {
        return "{\"host\":\"" + tv + "\",\"name\":\"Living room\"}";
    }

    /** The last line the host reported that starts with the prefix, less the prefix; waits for it a while. */
    private String reported(String prefix) {
        // Up to 400 rounds of 10 ms, about four seconds; each pause also pumps the main looper so
        // the app's pending callbacks and the TV's reports can arrive.
        for (int i = 0; i < 400; i++) {
            synchronized (host.lines) {
                // Newest first, so after a second tvPairStart the code it shows wins over the
                // earlier one.
                for (int j = host.lines.size() - 1; j >= 0; j--) {
                    if (host.lines.get(j).startsWith(prefix)) return host.lines.get(j).substring(prefix.length());
                }
            }
            host.pause(10);
        }
        throw new AssertionError("nothing reported as " + prefix);
    }

    private void pair() {
        expect("resolve {\"codeShown\":true}", "tvPairStart", address());
        expect("resolve {\"paired\":true}", "tvPairFinish", "{\"code\":\"" + reported("tv code ") + "\"}");
    }

    private void connect() {
        pair();
        expect("resolve {\"connected\":true,\"model\":\"Stand-in TV\",\"frontApp\":\"tv.standin.launcher\",\"changes\":1}",
                "tvConnect", address());
    }

    @Test
    public void findReportsTheTvThatNsdResolves() {
        expect("resolve {\"tvs\":[{\"name\":\"Stand-in TV\",\"host\":\"" + tv + "\"}]}", "tvFind", "{}");
    }

    @Test
    public void pairingSendsTheSecretOfTheShownCode() throws Exception {
        pair();
        // A line equal to the prefix yields "", so this checks that the TV reported the pairing
        // with nothing after it.
        assertEquals("", reported("tv paired"));
        // A code whose check digits fit but whose rest differs reaches the TV, which refuses it.
        expect("resolve {\"codeShown\":true}", "tvPairStart", address());
        String shown = reported("tv code ");
        KeyStore keys = KeyStore.getInstance("AndroidKeyStore");
        keys.load(null);
        // The app's key from the keystore that Host installs, and the TV's key from its
        // certificate: the two keys the secret hash is made from.
        RSAPublicKey own = (RSAPublicKey) keys.getCertificate(TvRemoteIdentity.ALIAS).getPublicKey();
        RSAPublicKey screen = (RSAPublicKey) host.tv.certificate.getPublicKey();
        // Makes the last four digits differ from the shown code's: a shown A30000 gives 0001, any
        // other code gives 0000.
        String rest = shown.substring(2).equals("0000") ? "0001" : "0000";
        String wrong = null;
        // Tries check bytes 00, 01, ... until secretHash accepts one, so the app sends a code that
        // passes its own check yet differs from the shown one.
        for (int check = 0; wrong == null; check++) {
            String code = String.format("%02X", check) + rest;
            if (TvPairing.INSTANCE.secretHash(own.getModulus(), own.getPublicExponent(), screen.getModulus(),
                    screen.getPublicExponent(), code) != null) wrong = code;
        }
        expect("reject tv-pair-wrong-code", "tvPairFinish", "{\"code\":\"" + wrong + "\"}");
        assertEquals("", reported("tv refused the secret"));
        // The refused pairing is over.
        expect("reject tv-pair-expired", "tvPairFinish", "{\"code\":\"" + shown + "\"}");
    }

    @Test
    public void connectNeedsAPairedTvAndWakesIt() {
        // Before any pairing, connecting is refused.
        expect("reject tv-not-paired", "tvConnect", address());
        connect();
        // The TV was in standby: the streamer pressed HOME.
        assertEquals("HOME", reported("tv key "));
    }

    @Test
    public void openSendsOnlyAllowedLinks() {
        connect();
        // Only resolution is checked here; the TV's report shows the link arrived unchanged.
        assertTrue(call("tvOpen", "{\"link\":\"" + STORE + "\"}").resolved);
        assertEquals(STORE, reported("tv open "));
        // A link outside the allowed ones is rejected with tv-link-refused.
        expect("reject tv-link-refused", "tvOpen", "{\"link\":\"https://example.com/\"}");
    }

    @Test
    public void disconnectEndsTheSessionThatStatusReports() {
        connect();
        expect("resolve {\"connected\":true,\"model\":\"Stand-in TV\",\"frontApp\":\"tv.standin.launcher\",\"changes\":1}",
                "tvStatus", "{}");
        // After disconnect, status reports empty fields and zero changes, and tvOpen is rejected
        // because no session remains.
        expect("resolve null", "tvDisconnect", "{}");
        expect("resolve {\"connected\":false,\"model\":\"\",\"frontApp\":\"\",\"changes\":0}", "tvStatus", "{}");
        expect("reject tv-disconnected", "tvOpen", "{\"link\":\"" + STORE + "\"}");
    }

    @Test
    public void forgetDropsThePairedTvs() {
        connect();
        // Forgetting ends the session as well as the pairing: status shows no connection, and
        // connecting again needs a new pairing.
        expect("resolve null", "tvForget", "{}");
        expect("resolve {\"connected\":false,\"model\":\"\",\"frontApp\":\"\",\"changes\":0}", "tvStatus", "{}");
        expect("reject tv-not-paired", "tvConnect", address());
    }

    @Test
    public void checkInLinkSendsTheApkHash() throws Exception {
        String path = "/123456/installed/0123456789abcdef";
        // A VIEW intent whose reply address is the check-in server that Host runs on the TV's
        // address and port; the app answers it with a GET to that path.
        host.event("intent", "genx://open?reply=http://" + tv + ":" + CheckInReplyServer.PORT + path);
        byte[] apk = Files.readAllBytes(new File(host.activity.getApplicationInfo().sourceDir).toPath());
        // Signum 1 keeps the number positive, and %064x restores leading zero digits that
        // BigInteger drops, so a digest starting with byte 00 still prints all 64 digits.
        String sha = String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(apk)));
        assertEquals(path + "?sha256=" + sha, reported("checkin GET "));
    }
}
