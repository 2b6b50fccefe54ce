/*
 * Builds and reads protocol-buffer messages. varint, int_, bytes and text encode tagged fields;
 * frame puts a varint length in front of a message body; readFrame reads one such length-prefixed
 * body from a stream. parse turns a body into a map from field number to the values seen for that
 * field, in arrival order. number, string and nested each take the first value of one field from
 * such a map, and give null when the map, the field or the expected value type is missing. The
 * class holds no state and is used through the single INSTANCE.
 */
package com.lantabex.tv;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import unnamed.Cursor;
import unnamed.Faults;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;

// TvWire: protocol-buffer wire encoding.
//
// Malformed input given to [parse] is reported by null rather than by an
// exception.
public final class TvWire {
    /**
     * The class has no instance fields, so one shared instance serves every caller.
     */
    public static final TvWire INSTANCE = new TvWire();

    // Largest frame body readFrame accepts.
    public static final int MAX_FRAME = 65536;

    private TvWire() {}

    // Length-delimited field: tag, length, body.
    public final byte[] bytes(int field, byte[] body) {
        var body2 = Objects.requireNonNull(body);
        // The tag is the field number shifted left by three with wire type 2 in the low bits. For
        // example, field 1 with a three-byte body gives 0x0A (1<<3|2 = 10), then 0x03, then the
        // body.
        return ArraysKt.plus(ArraysKt.plus(varint(field << 3 | 2), varint((long) body2.length)), body2);
    }

    /**
     * Reads from cursor.pos and moves the cursor past every byte it consumes, even when it fails.
     * It returns null if the input ends before a byte with the high bit clear, or after ten bytes,
     * when shift reaches 70. For example, 0xAC 0x02 gives 0x2C | (2<<7) = 44 + 256 = 300.
     */
    private static final Long readVarint(Cursor cursor, byte[] input) {
        long result = 0;
        int shift = 0;
        while (cursor.pos < input.length && shift < 64) {
            int idx = cursor.pos;
            cursor.pos = idx + 1;
            // A Java byte is signed, so b can be negative here. The masks with 127 and 128 keep
            // only the low eight bits that matter.
            int b = input[idx];
            result |= ((long) (b & 127)) << shift;
            if ((b & 128) == 0) return result;
            shift = shift + 7;
        }
        return null;
    }

    public final byte[] frame(byte[] body) {
        var body2 = Objects.requireNonNull(body);
        // This is the inverse of readFrame. A five-byte body, for example, gets the single prefix
        // byte 0x05.
        return ArraysKt.plus(varint((long) body2.length), body2);
    }

    // One varint field: tag, then the value.
    public final byte[] int_(int field, long value) {
        // Wire type 0 adds nothing to the shifted field number. Field 2 with value 1, for example,
        // encodes as 0x10 0x01.
        return ArraysKt.plus(varint(field << 3), varint(value));
    }

    public final Map<Integer, List<Object>> nested(Map<Integer, ? extends List<? extends Object>> m, int field) {
        var list = m == null ? null : m.get(field);
        var value = list == null ? null : CollectionsKt.firstOrNull(list);
        var bytes = value instanceof byte[] b ? b : null;
        // The first value of the field is parsed again as a message. A varint value, or a body
        // that does not parse, gives null.
        return bytes == null ? null : parse(bytes);
    }

    public final Long number(Map<Integer, ? extends List<? extends Object>> m, int field) {
        var list = m == null ? null : m.get(field);
        var value = list == null ? null : CollectionsKt.firstOrNull(list);
        // Only varint fields are stored as Long. Fixed 32- and 64-bit fields are stored as raw
        // bytes, so number gives null for them.
        return value instanceof Long l ? l : null;
    }

    // Returns null when the input is not well-formed.
    public final Map<Integer, List<Object>> parse(byte[] input) {
        var input2 = Objects.requireNonNull(input);
        // LinkedHashMap keeps fields in the order they first appear, and a repeated field appends
        // to its list. Empty input gives an empty map, not null.
        var out = new LinkedHashMap<Integer, List<Object>>();
        var cursor = new Cursor();
        while (cursor.pos < input2.length) {
            var key = readVarint(cursor, input2);
            if (key == null) return null;

            // Field numbers that do not come out as a positive int are rejected.
            int field = (int) (key >>> 3);
            if (field <= 0) return null;
            // The low three bits of the key hold the wire type.
            int type = (int) (key & (long) 7);
            byte[] value = null;
            long number = 0;
            if (type == 0) {
                var v = readVarint(cursor, input2);
                if (v == null) return null;
                number = v;
            } else if (type == 1) {
                if (cursor.pos + 8 > input2.length) return null;
                // Fixed 64-bit values are kept as their eight raw bytes, without converting them
                // to a number.
                value = ArraysKt.copyOfRange(input2, cursor.pos, cursor.pos + 8);
                cursor.pos = cursor.pos + 8;
            } else if (type == 2) {
                var v = readVarint(cursor, input2);
                if (v == null) return null;
                long len = v;
                // A varint with its top bit set reads as a negative long, so len < 0 is checked.
                // Comparing against the bytes that remain, rather than adding len to pos, avoids
                // int overflow and keeps the later (int) cast in range.
                if (len < (long) 0 || len > (long) input2.length - cursor.pos) return null;
                value = ArraysKt.copyOfRange(input2, cursor.pos, cursor.pos + (int) len);
                cursor.pos = cursor.pos + (int) len;
            } else if (type == 5) {
                if (cursor.pos + 4 > input2.length) return null;
                value = ArraysKt.copyOfRange(input2, cursor.pos, cursor.pos + 4);
                cursor.pos = cursor.pos + 4;
            } else {
                // Wire types 3, 4, 6 and 7 end parsing with null.
                return null;
            }

            var fieldValue = Long.valueOf(number);
            // Types 1, 2 and 5 store their byte array. Type 0 leaves value null, so its Long is
            // stored instead.
            out.computeIfAbsent(field, k -> new ArrayList()).add(value != null ? value : fieldValue);
        }

        return out;
    }

    // Throws EOFException when the stream ends mid-frame. A length prefix that
    // is too long or larger than MAX_FRAME is reported through Faults.fail.
    public final byte[] readFrame(InputStream input) throws IOException {
        var input2 = Objects.requireNonNull(input);

        long length = 0;
        int shift = 0;
        while (true) {
            int next = input2.read();
            if (next < 0) throw new EOFException();
            length = length | ((long) (next & 127) << shift);
            if ((next & 128) == 0) break;
            shift = shift + 7;
            // The length prefix may use at most five bytes. After four continuation bytes shift is
            // 28; a fifth byte that also has its high bit set raises shift to 35 and fails.
            if (shift > 28) {
                Faults.fail("tv-protocol");
                return null;
            }
        }

        // The limit is inclusive, so a length of exactly 65536 is accepted.
        if (length > MAX_FRAME) {
            Faults.fail("tv-protocol");
            return null;
        }

        int size = (int) length;
        var buf = new byte[size];
        int read = 0;
        // A single read may return fewer bytes than asked for, so the loop runs until the buffer
        // is full. A zero length returns an empty array without reading.
        while (read < size) {
            int n = input2.read(buf, read, size - read);
            if (n < 0) throw new EOFException();
            read = read + n;
        }

        return buf;
    }

    public final String string(Map<Integer, ? extends List<? extends Object>> m, int field) {
        var list = m == null ? null : m.get(field);
        var value = list == null ? null : CollectionsKt.firstOrNull(list);
        var base = value instanceof byte[] b ? b : null;
        // Decodes the bytes as UTF-8. Malformed sequences are replaced rather than rejected, as
        // the String constructor does.
        return base == null ? null : new String(base, Charsets.UTF_8);
    }

    // A string, written as a length-delimited field.
    public final byte[] text(int field, String value) {
        var value2 = Objects.requireNonNull(value);
        var encoded = Objects.requireNonNull(value2.getBytes(Charsets.UTF_8));
        return bytes(field, encoded);
    }

    // Base-128, little-endian groups of seven.
    public final byte[] varint(long value) {
        long value2 = value;
        var out = new ArrayList<Byte>();
        while (true) {
            int group = (int) (value2 & (long) 127);
            // The unsigned shift makes a negative value count as a 64-bit unsigned number, taking
            // ten bytes. Zero encodes as the single byte 0x00, and 300 encodes as 0xAC 0x02.
            value2 = value2 >>> 7;
            if (value2 != 0L) group = group | 128;
            out.add(Byte.valueOf((byte) group));
            if (value2 == 0L) break;
        }

        var bytes = new byte[out.size()];
        for (int i = 0; i < out.size(); i++) {
            bytes[i] = out.get(i).byteValue();
        }
        return bytes;
    }
}
