package com.lantabex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Which addresses the remote dials, which links it opens on a TV, and the TV check-in rules. */
public class TvLinksTest {
    private static final String REPLY = "http://10.77.0.2:8080/123456/installed/0123456789abcdef";

    @Test
    public void onlyCanonicalPrivateIpv4AddressesAreLocal() {
        for (String local : new String[] { "10.0.0.1", "172.16.0.1", "172.31.255.255", "192.168.1.20" }) {
            assertTrue(local, TvAddress.INSTANCE.local(local));
        }
        for (String other : new String[] { "172.15.0.1", "172.32.0.1", "192.169.0.1", "127.0.0.1", "8.8.8.8",
                "10.0.0", "10.0.0.1.2", "10.0.0.256", "010.0.0.1", "10.0.0.01", "+10.0.0.1", "10.0.0.1 ", "tv.local", "" }) {
            assertFalse(other, TvAddress.INSTANCE.local(other));
        }
    }

    @Test
    public void linksAreTheStoreACheckInOrALocalApk() {
        for (String allowed : new String[] { TvLinks.DOWNLOADER_STORE, TvLinks.OPEN_GENX + REPLY,
                "http://192.168.1.5:8080/123456/GenX-Streamer.apk" }) {
            assertTrue(allowed, TvLinks.INSTANCE.allowed(allowed));
        }
        for (String refused : new String[] { "market://details?id=com.other", "https://example.com/",
                "http://8.8.8.8:8080/123456/GenX-Streamer.apk", "http://192.168.1.5:8080/123456/GenX-Streamer.apk?x",
                "http://192.168.1.5:8080/12345/GenX-Streamer.apk", TvLinks.OPEN_GENX + REPLY.replace("10.77", "11.77"),
                TvLinks.OPEN_GENX + REPLY + "0" }) {
            assertFalse(refused, TvLinks.INSTANCE.allowed(refused));
        }
    }

    @Test
    public void checkInRepliesGoOnlyToLocalAddressesWithALowercaseHash() {
        assertEquals(REPLY, TvCheckIn.INSTANCE.reply(TvLinks.OPEN_GENX + REPLY));
        assertNull(TvCheckIn.INSTANCE.reply(TvLinks.OPEN_GENX + REPLY.replace("10.77", "8.77")));
        assertNull(TvCheckIn.INSTANCE.reply(TvLinks.OPEN_GENX + REPLY.replace("abcdef", "ABCDEF")));
        assertNull(TvCheckIn.INSTANCE.reply(null));
        String hash = "0123456789abcdef".repeat(4);
        assertEquals(REPLY + "?sha256=" + hash, TvCheckIn.INSTANCE.report(REPLY, hash));
        assertNull(TvCheckIn.INSTANCE.report(REPLY, hash.toUpperCase()));
        assertNull(TvCheckIn.INSTANCE.report(REPLY, hash.substring(1)));
        // No interface of this machine is on a documentation network.
        assertFalse(TvCheckIn.INSTANCE.sameNetwork("http://203.0.113.9:8080/123456/installed/0123456789abcdef"));
        assertFalse(TvCheckIn.INSTANCE.sameNetwork("genx://open"));
    }

    @Test
    public void withinComparesTheLeadingPrefixBits() {
        byte[] local = { 10, 77, 0, 2 };
        byte[] near = { 10, 77, 0, 9 };
        assertTrue(TvCheckIn.INSTANCE.within(local, near, 28));
        assertFalse(TvCheckIn.INSTANCE.within(local, near, 29));
        assertTrue(TvCheckIn.INSTANCE.within(local, local.clone(), 32));
        assertFalse(TvCheckIn.INSTANCE.within(local, local.clone(), 0));
        assertFalse(TvCheckIn.INSTANCE.within(local, local.clone(), 33));
        assertFalse(TvCheckIn.INSTANCE.within(local, new byte[] { (byte) 138, 77, 0, 2 }, 1));
    }
}
