package com.lantabex.tv;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.FilteringSequence;
import unnamed.ListOps;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;
import unnamed.StringTruncator;
import unnamed.TokenSequence;
import unnamed.PairedTvsFunction;

/**
 * Codec for the list of paired TVs, stored as one line per TV, newest last
 * and capped at [MAX]. Each line is the TV's fingerprint (SHA-256 hex of the
 * TV certificate DER, 64 lowercase hex chars), a space, and the TV's name.
 * The key is the fingerprint.
 */
public final class PairedTvs {
    public static final PairedTvs INSTANCE = new PairedTvs();

    public static final int MAX = 16;

    private PairedTvs() {
    }

    /**
     * One stored line: `fingerprint` + " " + the name with newlines flattened
     * to spaces.
     */
    public static CharSequence encodeLine(PairedTv spec) {
        return spec.getFingerprint() + " " + StringsKt.replace(spec.getName(), '\n', ' ', false);
    }

    /**
     * Decodes one stored line; returns null for a line whose part before the
     * first space is not a 64-hex fingerprint.
     */
    public static PairedTv decodeLine(String line) {
        String fp = StringTruncator.substringBefore(line, ' ');
        // The fingerprint must be exactly 64 lowercase hex chars. An uppercase or shorter prefix
        // makes the whole line decode to null.
        Pattern pattern = Pattern.compile("[0-9a-f]{64}");
        if (!pattern.matcher(fp).matches()) {
            return null;
        }
        // Name: the rest after the first space ("" if there is none), cut to 80 chars.
        int spaceIdx = StringsKt.indexOf(line, ' ', 0, false);
        String rest = spaceIdx == -1 ? "" : line.substring(spaceIdx + 1);
        return new PairedTv(fp, StringsKt.take(rest, 80));
    }

    /**
     * Drops any entry with the same `fingerprint` as the given TV and appends
     * the given TV as the newest entry.
     */
    public List<PairedTv> add(List<PairedTv> existing, PairedTv add) {
        // Existing entries keep their relative order. Re-adding a known fingerprint moves it to
        // the end, e.g. [A, B, C] + B → [A, C, B]. No cap is applied here; encode trims to MAX.
        Collection kept = new ArrayList();
        for (PairedTv t : existing) {
            if (!Intrinsics.areEqual(t.getFingerprint(), add.getFingerprint())) {
                kept.add(t);
            }
        }
        List next = new ArrayList(kept.size() + 1);
        next.addAll(kept);
        next.add(add);
        return next;
    }

    /**
     * The stored roster string → roster, at most [MAX] entries. A null value
     * is read as an empty string.
     */
    public List<PairedTv> decode(String raw) {
        String base = "";
        if (raw != null) {
            base = raw;
        }
        TokenSequence lines = new TokenSequence(base);
        TokenSequence parsed = new TokenSequence(lines, new PairedTvsFunction(2));
        // At most MAX entries survive the filter.
        Iterator it = SequencesKt.take(new FilteringSequence(parsed, false, new PairedTvsFunction(5)), MAX).iterator();
        // The empty and one-entry results come from emptyList and listOf, not a fresh
        // ArrayList. Only two or more entries yield an ArrayList.
        if (!it.hasNext()) {
            return CollectionsKt.emptyList();
        }
        Object first = it.next();
        if (!it.hasNext()) {
            return CollectionsKt.listOf((PairedTv) first);
        }

        List toks = new ArrayList();
        toks.add(first);
        while (it.hasNext()) {
            toks.add(it.next());
        }
        return toks;
    }

    /**
     * The in-memory roster → the stored string: the last [MAX] entries, one
     * line each.
     */
    public String encode(List<PairedTv> list) {
        List kept;
        if (list.size() <= MAX) {
            kept = ListOps.copy(list);
        } else {
            // Newest is last, so skipping the first `size - MAX` keeps the newest. For example, 20
            // entries give offset 4, keeping indices 4..19.
            int offset = list.size() - MAX;
            List dest = new ArrayList(MAX);
            // Index access only for RandomAccess lists. Others are walked with a list iterator
            // starting at the offset.
            if (list instanceof RandomAccess) {
                for (int i = offset; i < list.size(); i++) {
                    dest.add(list.get(i));
                }
            } else {
                Iterator it = list.listIterator(offset);
                while (it.hasNext()) {
                    dest.add(it.next());
                }
            }
            kept = dest;
        }
        return ListOps.joinWith(kept, "\n", new PairedTvsFunction(3), 30);
    }

    /** SHA-256 of the certificate's DER encoding, as lowercase hex. */
    public String fingerprint(X509Certificate cert) throws CertificateEncodingException {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this rethrows unchecked instead of
            // declaring the checked exception.
            throw sneakyThrow(e);
        }
        byte[] digest = md.digest(cert.getEncoded());

        StringBuilder out = new StringBuilder();
        out.append((CharSequence) "");
        int index = 0;
        // SHA-256 gives 32 bytes at 2 hex chars each, so 64 chars, the length decodeLine requires.
        for (byte b : digest) {
            index++;
            if (index > 1) out.append((CharSequence) "");
            out.append(hexByte(b));
        }
        out.append((CharSequence) "");
        return out.toString();
    }

    private static final CharSequence hexByte(byte b) {
        // For a Byte, %x adds 2^8 to a negative value, so -1 → "ff". The 02 width keeps 0x0a as
        // "0a", not "a".
        return String.format("%02x", new Object[]{Byte.valueOf(b)});
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the checked exception escapes undeclared. The
        // RuntimeException return type only lets callers write `throw`.
        throw (T) thrown;
    }
}
