/*
 * encode, decode and add work on plain lists of PairedTv, each stored as a fingerprint, a space
 * and a name on one line. The fingerprints here are 64 lowercase hex digits made from an int.
 */
package com.lantabex.tv;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** How the paired TVs are stored: one line each, newest last, at most sixteen. */
public class PairedTvsTest {
    private static final PairedTvs TVS = PairedTvs.INSTANCE;

    private static String fingerprint(int n) {
        // %064x zero-pads n to 64 lowercase hex digits, so fingerprint(1) is 63 zeros followed by
        // 1.
        return String.format("%064x", n);
    }

    private static List<PairedTv> roster(int count) {
        List<PairedTv> tvs = new ArrayList<>();
        for (int n = 0; n < count; n++) tvs.add(new PairedTv(fingerprint(n), "TV " + n));
        return tvs;
    }

    @Test
    public void encodeKeepsTheNewestSixteenAndDecodeReadsThemBack() {
        List<PairedTv> tvs = roster(20);
        // A newline in a name is stored as a space, so each TV stays on one line and decodes back
        // as "Living room".
        tvs.set(19, new PairedTv(fingerprint(19), "Living\nroom"));
        String stored = TVS.encode(tvs);
        assertEquals(16, stored.split("\n").length);
        // Of 20 entries, 0 to 3 are dropped, so the first stored line is TV 4.
        assertEquals(fingerprint(4) + " TV 4", stored.split("\n")[0]);
        List<PairedTv> expected = new ArrayList<>(tvs.subList(4, 19));
        expected.add(new PairedTv(fingerprint(19), "Living room"));
        assertEquals(expected, TVS.decode(stored));
        assertEquals(List.of(), TVS.decode(null));
        assertEquals("", TVS.encode(List.of()));
    }

    @Test
    public void decodeDropsLinesWithoutAFingerprintAndCutsNames() {
        String upper = fingerprint(1).replace('0', 'A');
        // Decode drops the non-hex line, the uppercase fingerprint, the empty line and the
        // 63-digit one. A bare fingerprint keeps an empty name, and the 90-character name is cut
        // to 80.
        String stored = fingerprint(1) + " " + "n".repeat(90) + "\n" + "not a tv\n" + upper + " Kitchen\n\n"
                + fingerprint(2) + "\n" + fingerprint(3).substring(1) + " Short";
        assertEquals(List.of(new PairedTv(fingerprint(1), "n".repeat(80)), new PairedTv(fingerprint(2), "")),
                TVS.decode(stored));
        // Only the first sixteen good lines are read.
        String many = TVS.encode(roster(16)) + "\n" + fingerprint(99) + " Late";
        // The seventeenth line, fingerprint 99, is ignored.
        assertEquals(roster(16), TVS.decode(many));
    }

    @Test
    public void addMovesAKnownTvToTheEnd() {
        List<PairedTv> tvs = roster(3);
        PairedTv renamed = new PairedTv(fingerprint(1), "Bedroom");
        // The entry with the same fingerprint is removed and the new one appended, so the new name
        // wins and the TV becomes the newest.
        assertEquals(List.of(tvs.get(0), tvs.get(2), renamed), TVS.add(tvs, renamed));
    }
}
