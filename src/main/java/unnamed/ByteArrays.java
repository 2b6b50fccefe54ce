package unnamed;

public final class ByteArrays {
    private ByteArrays() {
    }

    public static byte[] concat(byte[] first, byte[] second) {
        return Bytes.concat(first, second);
    }
}
