/*
 * PageAds.blocked matches a host name against its block list case-insensitively. It accepts a
 * listed domain or any subdomain of it, but not names that only contain a listed domain or end
 * with it without a dot boundary.
 */
package com.lantabex.tv;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PageAdsTest {
    @Test
    public void blocksListedHostsAndTheirSubdomainsOnly() {
        assertTrue(PageAds.INSTANCE.blocked("doubleclick.net"));
        assertTrue(PageAds.INSTANCE.blocked("Ads.G.DoubleClick.NET"));
        assertTrue(PageAds.INSTANCE.blocked("cdn.media.net"));
        // This shares the suffix but not at a dot, and the next case has the listed name at the
        // front of an unrelated host.
        assertFalse(PageAds.INSTANCE.blocked("notdoubleclick.net"));
        assertFalse(PageAds.INSTANCE.blocked("doubleclick.net.example.com"));
        assertFalse(PageAds.INSTANCE.blocked("social.media.network"));
        // A bare top-level name, a single-label host and null are never blocked.
        assertFalse(PageAds.INSTANCE.blocked("net"));
        assertFalse(PageAds.INSTANCE.blocked("localhost"));
        assertFalse(PageAds.INSTANCE.blocked(null));
    }
}
