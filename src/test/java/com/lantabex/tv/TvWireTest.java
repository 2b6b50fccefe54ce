/*
 * Checks TvWire's protobuf-style encoding, frame reading and parsing, and the TvPairing messages
 * and secret hash built on them, against byte strings written out in hex. Expected bytes are
 * spelled with spaces between fields, which hex() strips before parsing.
 */
package com.lantabex.tv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The TV wire format, its frame limits, and the pairing messages and secret built on it. */
public class TvWireTest {
    private static final TvWire WIRE = TvWire.INSTANCE;
    private static final TvPairing PAIRING = TvPairing.INSTANCE;

    private static byte[] hex(String text) {
        return HexFormat.of().parseHex(text.replace(" ", ""));
    }

    @Test
    public void fieldsAndFramesEncodeAsProtobuf() throws Exception {
        // Tag 0x10 is field 2 shifted left three with wire type 0; 150 splits into 7-bit groups
        // 0x16, sent with the continuation bit as 0x96, then 0x01.
        assertArrayEquals(hex("10 96 01"), WIRE.int_(2, 150));
        // Tag 0x0a is field 1 with wire type 2, followed by length 3 and the UTF-8 bytes.
        assertArrayEquals(hex("0a 03 61 62 63"), WIRE.text(1, "abc"));
        // A negative varint takes all ten bytes.
        assertArrayEquals(hex("ff ff ff ff ff ff ff ff ff 01"), WIRE.varint(-1));
        byte[] body = new byte[300];
        byte[] frame = WIRE.frame(body);
        // A frame starts with its body length as a varint: 300 gives 0xac (44 plus the
        // continuation bit), then 0x02.
        assertArrayEquals(hex("ac 02"), new byte[] { frame[0], frame[1] });
        // readFrame takes one frame and leaves what follows.
        var stream = new ByteArrayInputStream(concat(frame, WIRE.frame(new byte[0])));
        assertArrayEquals(body, WIRE.readFrame(stream));
        // An empty body comes back as an empty array, not as end of stream.
        assertArrayEquals(new byte[0], WIRE.readFrame(stream));
    }

    @Test
    public void readFrameKeepsToItsLimits() throws Exception {
        byte[] largest = new byte[TvWire.MAX_FRAME];
        // A body of exactly MAX_FRAME is accepted.
        assertEquals(TvWire.MAX_FRAME, WIRE.readFrame(new ByteArrayInputStream(WIRE.frame(largest))).length);
        var tooLarge = assertThrows(IllegalStateException.class,
                () -> WIRE.readFrame(new ByteArrayInputStream(WIRE.varint(TvWire.MAX_FRAME + 1))));
        // Only the length prefix is given, yet the error is tv-protocol rather than end of stream,
        // so the size is checked before any body is read.
        assertEquals("tv-protocol", tooLarge.getMessage());
        // Five prefix bytes at most.
        var tooLong = assertThrows(IllegalStateException.class,
                () -> WIRE.readFrame(new ByteArrayInputStream(hex("80 80 80 80 80 00"))));
        // Five continuation bytes are refused even though the value they carry is zero.
        assertEquals("tv-protocol", tooLong.getMessage());
        // The prefix promises five bytes, but only two follow.
        assertThrows(EOFException.class, () -> WIRE.readFrame(new ByteArrayInputStream(hex("05 01 02"))));
        // A prefix cut off after a continuation byte ends the stream too.
        assertThrows(EOFException.class, () -> WIRE.readFrame(new ByteArrayInputStream(hex("80"))));
    }

    @Test
    public void parseReadsEachWireTypeAndRefusesMalformedInput() {
        // Field 1 varint 5, field 2 fixed64, field 3 "hi", field 4 fixed32, field 1 again.
        Map<Integer, List<Object>> fields = WIRE.parse(hex("08 05 11 0102030405060708 1a 02 6869 25 01020304 08 07"));
        // Tag 0x08 is field 1 varint, 0x11 field 2 fixed64, 0x1a field 3 length-delimited and 0x25
        // field 4 fixed32; a repeated field keeps every value, in order, as Long.
        assertEquals(List.of(5L, 7L), fields.get(1));
        // Fixed64 values stay raw bytes.
        assertArrayEquals(hex("0102030405060708"), (byte[]) fields.get(2).get(0));
        assertEquals("hi", WIRE.string(fields, 3));
        // number gives null for field 4, whose only value is fixed32.
        assertNull(WIRE.number(fields, 4));
        // number takes field 1's first value, 5, not the later 7.
        assertEquals(Long.valueOf(5), WIRE.number(fields, 1));
        // Empty input is an empty message, while each malformed input below gives null.
        assertTrue(WIRE.parse(new byte[0]).isEmpty());
        // In order: a length of 5 with two bytes left, a ten-byte length varint of -1, wire type 3
        // in tag 0x0b, field number 0, a fixed64 cut to two bytes, and a varint cut after its
        // continuation byte.
        assertNull(WIRE.parse(hex("1a 05 68 69")));
        assertNull(WIRE.parse(hex("1a ffffffffffffffffff01")));
        assertNull(WIRE.parse(hex("0b")));
        assertNull(WIRE.parse(hex("00 01")));
        assertNull(WIRE.parse(hex("11 0102")));
        assertNull(WIRE.parse(hex("08 80")));
    }

    @Test
    public void pairingStepsCarryVersionStatusAndTheirField() {
        // {1:2, 2:200, 30:{1:{1:3 hexadecimal, 2:6 symbols}, 2:1 input}}
        assertArrayEquals(hex("08 02 10 c8 01 f2 01 08 0a 04 08 03 10 06 10 01"), PAIRING.configuration());
        // Tag a2 01 is 162, field 20; its input part is field 3 (tag 18) rather than field 2 (tag
        // 10).
        assertArrayEquals(hex("08 02 10 c8 01 a2 01 08 0a 04 08 03 10 06 18 01"), PAIRING.options());
        // Tag c2 02 is 66 + 256 = 322, field 40, holding the secret as the bytes of its field 1.
        assertArrayEquals(hex("08 02 10 c8 01 c2 02 04 0a 02 ab cd"), PAIRING.secret(hex("ab cd")));
        // The request's field 10 holds the client name as field 2 and a non-empty value as field
        // 1.
        var request = WIRE.nested(WIRE.parse(PAIRING.request("GenX Streamer")), 10);
        assertEquals("GenX Streamer", WIRE.string(request, 2));
        assertFalse(WIRE.string(request, 1).isEmpty());
    }

    @Test
    public void acceptedNeedsStatusOkAndTheStepsField() {
        // Tag 5a is field 11 with wire type 2 and an empty body; acceptance needs status 200 and
        // the asked-for field.
        assertTrue(PAIRING.accepted(hex("08 02 10 c8 01 5a 00"), 11));
        // The same message, asked for field 31, is not accepted.
        assertFalse(PAIRING.accepted(hex("08 02 10 c8 01 5a 00"), 31));
        // 402: the TV refused the secret.
        assertFalse(PAIRING.accepted(hex("08 02 10 92 03 ca 02 00"), 41));
        // Bytes that fail to parse, or no bytes at all, are never accepted.
        assertFalse(PAIRING.accepted(hex("ff"), 11));
        assertFalse(PAIRING.accepted(new byte[0], 11));
    }

    @Test
    public void secretHashIsMadeFromBothKeysAndTheCode() throws Exception {
        // Moduli with the top bit set: BigInteger would add a sign byte, which the hash leaves out.
        byte[] ownModulus = new byte[256];
        byte[] tvModulus = new byte[256];
        // The own modulus runs 0x80, 0x81, ... and wraps past 0xff, while the TV's runs down from
        // 0xff, so both start with the top bit set.
        for (int i = 0; i < 256; i++) {
            ownModulus[i] = (byte) (0x80 + i);
            tvModulus[i] = (byte) (0xff - i);
        }
        var digest = MessageDigest.getInstance("SHA-256");
        // The hash covers the own modulus and exponent 65537 (01 00 01), then the TV's modulus and
        // exponent 3, then the code's last four digits as bytes, in that order.
        digest.update(concat(ownModulus, hex("010001")));
        digest.update(concat(tvModulus, hex("03")));
        byte[] expected = digest.digest(hex("12ab"));
        BigInteger own = new BigInteger(1, ownModulus);
        BigInteger tv = new BigInteger(1, tvModulus);
        BigInteger e = BigInteger.valueOf(65537);
        BigInteger three = BigInteger.valueOf(3);
        // The first two code digits must be the hash's first byte in hex.
        String check = String.format("%02x", expected[0]);
        assertArrayEquals(expected, PAIRING.secretHash(own, e, tv, three, check + "12AB"));
        // Hex letters match in either case, in the check digits and in the rest.
        assertArrayEquals(expected, PAIRING.secretHash(own, e, tv, three, check.toUpperCase() + "12ab"));
        // A mistyped check byte, a code of another length or other letters.
        String other = String.format("%02x", (expected[0] + 1) & 0xff);
        // One more than the right check byte, with 0xff wrapping to 0x00.
        assertNull(PAIRING.secretHash(own, e, tv, three, other + "12ab"));
        // Five digits instead of six; in the next case, g is not a hex digit.
        assertNull(PAIRING.secretHash(own, e, tv, three, check + "12a"));
        assertNull(PAIRING.secretHash(own, e, tv, three, check + "12ag"));
    }

    private static byte[] concat(byte[] first, byte[] second) {
        var out = new ByteArrayOutputStream();
        out.writeBytes(first);
        out.writeBytes(second);
        return out.toByteArray();
    }
}
