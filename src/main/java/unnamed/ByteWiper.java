package unnamed;

import java.util.Arrays;

public final class ByteWiper {
    private ByteWiper() {
    }

    public static void wipe(byte[] bytes) {
        Arrays.fill(bytes, (byte) 0);
    }
}
