package com.lantabex.tv;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kotlin.collections.ArraysKt;

// TvPairing: the messages of the TV's pairing port.
//
// Every message carries the protocol version (field 1) and a status (field 2), then one step's
// body under that step's field. The bodies are returned unframed; the caller frames them with
// TvWire.frame.
public final class TvPairing {
    public static final TvPairing INSTANCE = new TvPairing();

    private static final long VERSION = 2;
    private static final long STATUS_OK = 200;
    // Encoding type 3 is hexadecimal; the TV shows six symbols.
    private static final long HEXADECIMAL = 3;
    private static final long SYMBOLS = 6;
    // The streamer is the side that enters the code.
    private static final long ROLE_INPUT = 1;
    private static final String SERVICE = "com.lantabex.tv";

    private TvPairing() {}

    // Step 1: who is asking (field 10: service name, client name).
    public final byte[] request(String clientName) {
        var wire = TvWire.INSTANCE;
        return message(10, ArraysKt.plus(wire.text(1, SERVICE), wire.text(2, clientName)));
    }

    // Step 2: the encodings the streamer can enter (field 20: input encodings, preferred role).
    public final byte[] options() {
        return message(20, ArraysKt.plus(TvWire.INSTANCE.bytes(1, encoding()), TvWire.INSTANCE.int_(3, ROLE_INPUT)));
    }

    // Step 3: the encoding chosen (field 30: encoding, client role).
    public final byte[] configuration() {
        return message(30, ArraysKt.plus(TvWire.INSTANCE.bytes(1, encoding()), TvWire.INSTANCE.int_(2, ROLE_INPUT)));
    }

    // Step 4: the secret computed from the code the TV shows (field 40).
    public final byte[] secret(byte[] hash) {
        return message(40, TvWire.INSTANCE.bytes(1, hash));
    }

    // True when the TV's reply has status OK and carries the given step's field. A reply that
    // does not parse is not accepted.
    public final boolean accepted(byte[] frame, int tag) {
        var fields = TvWire.INSTANCE.parse(frame);
        var status = TvWire.INSTANCE.number(fields, 2);
        return status != null && status == STATUS_OK && fields.containsKey(tag);
    }

    /**
     * SHA-256 over both public keys (modulus and exponent as unsigned big-endian bytes, the
     * streamer's first) and the last four hex digits of the code. The first two digits repeat the
     * hash's first byte, so a mistyped code gives null. A code that is not six hex digits gives
     * null too.
     */
    public final byte[] secretHash(BigInteger ownModulus, BigInteger ownExponent, BigInteger tvModulus, BigInteger tvExponent, String code) {
        if (!code.matches("[0-9A-Fa-f]{6}")) return null;
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        for (var part : new BigInteger[] { ownModulus, ownExponent, tvModulus, tvExponent }) digest.update(unsigned(part));
        digest.update((byte) Integer.parseInt(code.substring(2, 4), 16));
        digest.update((byte) Integer.parseInt(code.substring(4, 6), 16));
        var hash = digest.digest();
        return (hash[0] & 0xff) == Integer.parseInt(code.substring(0, 2), 16) ? hash : null;
    }

    // Drops the sign byte that BigInteger adds when the top bit is set: 65537 stays 01 00 01.
    private static byte[] unsigned(BigInteger value) {
        var bytes = value.toByteArray();
        return bytes.length > 1 && bytes[0] == 0 ? ArraysKt.copyOfRange(bytes, 1, bytes.length) : bytes;
    }

    private static byte[] encoding() {
        return ArraysKt.plus(TvWire.INSTANCE.int_(1, HEXADECIMAL), TvWire.INSTANCE.int_(2, SYMBOLS));
    }

    private static byte[] message(int step, byte[] body) {
        var wire = TvWire.INSTANCE;
        return ArraysKt.plus(ArraysKt.plus(wire.int_(1, VERSION), wire.int_(2, STATUS_OK)), wire.bytes(step, body));
    }
}
