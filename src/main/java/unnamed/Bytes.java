package unnamed;

import java.util.Arrays;

public final class Bytes {
    private Bytes() {
    }

    public static byte[] concat(byte[] first, byte[] second) {
        byte[] out = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, out, first.length, second.length);
        return out;
    }

    /** The bytes from index from (inclusive) to index to (exclusive). */
    public static byte[] slice(int from, byte[] bytes, int to) {
        return Arrays.copyOfRange(bytes, from, to);
    }
}
