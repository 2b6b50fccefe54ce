package com.lantabex.tv;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.Failure;
import unnamed.Match;
import unnamed.TextPattern;

/**
 * Check-in links from a TV: a {@code genx://open} reply link is only trusted when it points at a
 * streamer URL on a local address.
 */
public final class TvCheckIn {
    private TvCheckIn() {}
    /** The `reply` target buried in a `genx://open` link, when its host is a local address. */
    public final String reply(String data) {
        if (data == null) return null;
        // Group 1 is the whole reply URL; group 2 is only its dotted IPv4 host.
        var line = shape.match(data);
        if (line == null) return null;
        var url = line.getGroups().get(2);
        // Only the host is checked, but the full reply URL is what gets returned.
        return TvAddress.INSTANCE.local(url) ? line.getGroups().get(1) : null;
    }
    /** The reply URL with the installed package's SHA-256 hash appended, when the hash is well formed. */
    public final String report(String reply, String hash) {
        // Needs exactly 64 lowercase hex digits; uppercase or shorter hashes give null, and a null
        // hash throws.
        return hash.matches("[0-9a-f]{64}") ? reply + "?sha256=" + hash : null;
    }
    /**
     * Tells whether the IPv4 address of a reply target lies on the subnet of one of this device's
     * network interfaces.
     */
    public final boolean sameNetwork(String target) {
        Matcher matcher = Pattern.compile("http://([0-9.]+):").matcher(target);
        var host = matcher.find(0) ? new Match(matcher, target) : null;
        if (host == null) return false;
        var name = host.getGroups().get(1);
        if (name == null) return false;
        Object resolved;
        try {
            resolved = InetAddress.getByName(name).getAddress();
        } catch (Throwable e) {
            resolved = new Failure(e);
        }
        var bytes = (byte[]) (resolved instanceof Failure ? null : resolved);
        if (bytes == null) return false;
        Object interfaces;
        try {
            Enumeration<NetworkInterface> found = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces returns null when the device has no interfaces.
            interfaces = found == null ? null : Collections.list(found);
        } catch (Throwable e) {
            interfaces = new Failure(e);
        }
        var all = (List<NetworkInterface>) (interfaces instanceof Failure ? null : interfaces);
        if (all == null) return false;
        var addresses = new ArrayList<InterfaceAddress>();
        for (var network : all) addresses.addAll(network.getInterfaceAddresses());
        if (addresses.isEmpty()) return false;
        for (var address : addresses) {
            var local = address.getAddress().getAddress();
            // Only IPv4 pairs are compared; IPv6 interface addresses are skipped.
            if (local.length == 4 && bytes.length == 4 && INSTANCE.within(local, bytes, address.getNetworkPrefixLength())) return true;
        }
        return false;
    }
    /** True when the first {@code prefix} bits of both addresses agree. */
    public final boolean within(byte[] local, byte[] target, int prefix) {
        // Accepts prefixes 1 to 32 only, so a /0 interface matches nothing.
        if (prefix < 1 || prefix >= 33) return false;
        for (var bit = 0; bit < prefix; bit++) {
            var mask = 128 >>> (bit % 8);
            var index = bit / 8;
            if ((local[index] & mask) != (target[index] & mask)) return false;
        }
        return true;
    }
    /**
     * Octets and port are bounded by digit count only, not by value.
     */
    private static final TextPattern shape = new TextPattern("genx://open\\?reply=(http://((?:\\d{1,3}\\.){3}\\d{1,3}):\\d{1,5}/\\d{6}/installed/[0-9a-f]{16})");
    public static final TvCheckIn INSTANCE = new TvCheckIn();
}
