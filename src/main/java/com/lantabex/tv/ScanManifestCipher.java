package com.lantabex.tv;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.security.InvalidKeyException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.AEADBadTagException;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Authenticated encryption of page manifests with keys from [ScanManifestKeys].
 *
 * Wire format, version 2 = `GXMP | version | keyIv | wrappedKey | payloadIv | ciphertext+tag`.
 * Wire format, version 1 = `GXMP | version | payloadIv | ciphertext+tag`, under the opening key itself.
 *
 * - Fails closed: any malformation, bad tag, or AAD mismatch → [ManifestProtectionFailure]. Swallowed to `null` nowhere.
 *
 * - AEAD: AES-GCM (tag 128). Tag mismatch → [ManifestProtectionFailure.Authentication], never a parse error.
 *
 * - Bounded memory: a manifest of at most 1 MiB is authenticated chunk-by-chunk and decrypted by a streaming GCM
 *   cipher, so plaintext flows into one pre-allocated buffer.
 *
 * - Cleartext never reaches a log.
 *
 */
public final class ScanManifestCipher {

    private final ScanManifestKeys keys;

    public ScanManifestCipher(ScanManifestKeys keys) {
        this.keys = keys;
    }

    // AAD = DOMAIN + UTF-8(binding). Empty, oversized or unencodable bindings are rejected.
    private byte[] aad(String value) throws ManifestProtectionException {
        if (value.length() == 0 || value.length() > MAX_BINDING) {
            throw new ManifestProtectionException(ManifestProtectionFailure.Invalid);
        }
        final ByteBuffer encoded;

        try {
            CharsetEncoder encoder = UTF_8.newEncoder()
                    .onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT);

            encoded = encoder.encode(CharBuffer.wrap(value));
        } catch (Exception e) {
            throw new ManifestProtectionException(ManifestProtectionFailure.Invalid);
        }
        // A string can encode to more than it costs in chars (surrogate → 4 bytes).

        if (encoded.remaining() > MAX_BINDING) {
            throw new ManifestProtectionException(ManifestProtectionFailure.Invalid);
        }
        byte[] tail = new byte[encoded.remaining()];
        encoded.get(tail);

        byte[] result = Arrays.copyOf(DOMAIN, DOMAIN.length + tail.length);
        System.arraycopy(tail, 0, result, DOMAIN.length, tail.length);

        return result;
    }

    // ----- Decrypt -----
    // Throws ManifestProtectionException when the blob is malformed, fails authentication, or no key is available.
    // Never logs ciphertext or plaintext.
    public byte[] open(String context, byte[] blob) {
        try {
            byte version = blob.length > MAGIC.length ? blob[MAGIC.length] : 0;
            final int headerLength;

            if (version == VERSION_1) {
                headerLength = OVERHEAD;
            } else if (version == VERSION_2) {
                headerLength = WRAPPED_OVERHEAD;
            } else {
                headerLength = -1;
            }
            if (headerLength < 0 || blob.length < headerLength || blob.length > MAX_CIPHERTEXT
                    || blob.length - headerLength > MAX_PLAINTEXT
                    || !Arrays.equals(Arrays.copyOfRange(blob, 0, MAGIC.length), MAGIC)) {
                throw new ManifestProtectionException(ManifestProtectionFailure.Invalid);
            }
            byte[] wrappedKey = null;
            byte[] aad = aad(context);
            byte[] source = Arrays.copyOf(blob, blob.length);

            try {
                SecretKey key = keys.openingKey();

                if (key == null) {
                    throw new ManifestProtectionException(ManifestProtectionFailure.KeyUnavailable);
                }
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                int bodyOffset = WRAPPED_KEY_OFFSET;

                if (version == VERSION_1) {
                    cipher.init(Cipher.DECRYPT_MODE, key,
                            new GCMParameterSpec(TAG_BIT_COUNT,
                                    Arrays.copyOfRange(source, IV_OFFSET, IV_OFFSET + IV_BYTE_COUNT)));
                } else {
                    // Version 2: unwrap the page key, then decrypt the payload with it.
                    Cipher wrapper = Cipher.getInstance(TRANSFORMATION);

                    wrapper.init(Cipher.DECRYPT_MODE, key,
                            new GCMParameterSpec(TAG_BIT_COUNT,
                                    Arrays.copyOfRange(source, IV_OFFSET, IV_OFFSET + IV_BYTE_COUNT)));

                    wrapper.updateAAD(KEY_DOMAIN);

                    wrappedKey = wrapper.doFinal(source, WRAPPED_KEY_OFFSET, WRAPPED_KEY_BYTE_COUNT);

                    if (wrappedKey.length != KEY_BYTE_COUNT) {
                        throw new ManifestProtectionException(ManifestProtectionFailure.Authentication);
                    }
                    SecretKey manifestKey = new SecretKeySpec(wrappedKey, "AES");

                    bodyOffset = MANIFEST_IV_OFFSET + IV_BYTE_COUNT;

                    cipher.init(Cipher.DECRYPT_MODE, manifestKey,
                            new GCMParameterSpec(TAG_BIT_COUNT,
                                    Arrays.copyOfRange(source, MANIFEST_IV_OFFSET, MANIFEST_IV_OFFSET + IV_BYTE_COUNT)));
                }
                final Cipher decryptor = cipher;

                authenticate(decryptor, aad);

                final int offset = bodyOffset;
                final int bodyLength = source.length - offset - TAG_BYTE_COUNT;

                return stream(decryptor, source, offset, bodyLength);
            } catch (ManifestProtectionException e) {
                throw e;
            } catch (AEADBadTagException e) {
                throw new ManifestProtectionException(ManifestProtectionFailure.Authentication);
            } catch (InvalidKeyException e) {
                throw new ManifestProtectionException(ManifestProtectionFailure.KeyUnavailable);
            } catch (Exception e) {
                ScanManifestLog.INSTANCE.failed("open", ManifestProtectionFailure.Platform.getCode(), e);
                throw new ManifestProtectionException(ManifestProtectionFailure.Platform);
            } finally {
                if (wrappedKey != null) Arrays.fill(wrappedKey, (byte) 0);

                Arrays.fill(source, (byte) 0);

                Arrays.fill(aad, (byte) 0);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // ----- Seal -----
    // Seals under a fresh random page key that is wrapped by the sealing key (version 2).
    // blob = MAGIC + version + rewrapIv + wrappedKey + iv + ciphertext+tag.
    public byte[] seal(String context, byte[] plain) throws ManifestProtectionException {
        if (plain.length > MAX_PLAINTEXT) {
            throw new ManifestProtectionException(ManifestProtectionFailure.Invalid);
        }
        byte[] aad = aad(context);
        byte[] source = Arrays.copyOf(plain, plain.length);
        byte[] key = new byte[KEY_BYTE_COUNT];
        random.nextBytes(key);

        try {
            SecretKey rewrapKey = keys.sealingKey();

            Cipher wrapper = Cipher.getInstance(TRANSFORMATION);
            wrapper.init(Cipher.ENCRYPT_MODE, rewrapKey);

            final byte[] rewrapIv = wrapper.getIV();

            if (rewrapIv.length != IV_BYTE_COUNT) {
                throw new ManifestProtectionException(ManifestProtectionFailure.Platform);
            }
            wrapper.updateAAD(KEY_DOMAIN);

            byte[] wrappedKey = wrapper.doFinal(key);

            if (wrappedKey.length != WRAPPED_KEY_BYTE_COUNT) {
                throw new ManifestProtectionException(ManifestProtectionFailure.Platform);
            }
            byte[] iv = new byte[IV_BYTE_COUNT];

            random.nextBytes(iv);

            Cipher cipher = Cipher.getInstance(TRANSFORMATION);

            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"),
                    new GCMParameterSpec(TAG_BIT_COUNT, iv));

            authenticate(cipher, aad);

            byte[] ciphertext = stream(cipher, source, 0, source.length + TAG_BYTE_COUNT);

            return ByteBuffer.allocate(MANIFEST_IV_OFFSET + IV_BYTE_COUNT + ciphertext.length)
                    .put(MAGIC)
                    .put(VERSION_2)
                    .put(rewrapIv)
                    .put(wrappedKey)
                    .put(iv)
                    .put(ciphertext)
                    .array();
        } catch (ManifestProtectionException e) {
            ScanManifestLog.INSTANCE.failed("seal", e.getFailure().getCode(), e.getCause());
            throw e;
        } catch (Exception e) {
            ScanManifestLog.INSTANCE.failed("seal", ManifestProtectionFailure.Platform.getCode(), e);
            throw new ManifestProtectionException(ManifestProtectionFailure.Platform);
        } finally {
            Arrays.fill(key, (byte) 0);
            Arrays.fill(source, (byte) 0);
            Arrays.fill(aad, (byte) 0);
        }
    }

    // Authenticate the binding before a byte of ciphertext is touched, in fixed chunks.
    private void authenticate(Cipher cipher, byte[] aad) {
        int offset = 0;

        while (offset < aad.length) {
            int length = Math.min(CHUNK, aad.length - offset);

            cipher.updateAAD(aad, offset, length);
            offset += length;
        }
    }

    // Feed the ciphertext through chunk by chunk; plaintext lands in the single pre-sized buffer that is returned.
    private byte[] stream(Cipher cipher, byte[] source, int offset, int plainLength) throws ManifestProtectionException, BadPaddingException, IllegalBlockSizeException {
        byte[] produced = new byte[plainLength];
        int[] written = new int[1];

        while (offset < source.length) {
            int length = Math.min(CHUNK, source.length - offset);

            take(written, produced, cipher.update(source, offset, length));
            offset += length;
        }
        take(written, produced, cipher.doFinal());

        // The tag has already been enforced; a short doFinal means a platform fault, not tampering.
        if (written[0] != plainLength) {
            Arrays.fill(produced, (byte) 0);

            throw new ManifestProtectionException(ManifestProtectionFailure.Platform);
        }
        return produced;
    }

    private static void take(int[] written, byte[] produced, byte[] count) throws ManifestProtectionException {
        if (count != null && count.length != 0) {
            try {
                if (written[0] + count.length > produced.length) {
                    Arrays.fill(produced, (byte) 0);
                    throw new ManifestProtectionException(ManifestProtectionFailure.Platform);
                }
                // Capacity is checked before writing; on overflow the whole buffer is wiped.
                System.arraycopy(count, 0, produced, written[0], count.length);
                written[0] += count.length;
            } finally {
                Arrays.fill(count, (byte) 0);
            }
        }
    }

    // Lets open() surface ManifestProtectionException without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final byte[] MAGIC = {
            (byte) 0x47,
            (byte) 0x58,
            (byte) 0x4D,
            (byte) 0x50
    }

    ;
    private static final int IV_BYTE_COUNT = 12;
    private static final int TAG_BYTE_COUNT = 16;
    private static final int TAG_BIT_COUNT = 8 * TAG_BYTE_COUNT;
    private static final int KEY_BYTE_COUNT = 32;
    private static final int WRAPPED_KEY_BYTE_COUNT = KEY_BYTE_COUNT + TAG_BYTE_COUNT;
    private static final byte VERSION_1 = 1;
    private static final byte VERSION_2 = 2;
    private static final int IV_OFFSET = MAGIC.length + 1;
    private static final int WRAPPED_KEY_OFFSET = IV_OFFSET + IV_BYTE_COUNT;
    private static final int MANIFEST_IV_OFFSET = WRAPPED_KEY_OFFSET + WRAPPED_KEY_BYTE_COUNT;
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    // Associated data and ciphertext are fed to the cipher in chunks of this size.
    public static final int CHUNK = 16 * 1024;
    // Longest binding accepted, both in chars and in encoded bytes.
    public static final int MAX_BINDING = 128 * 1024;
    private static final byte[] DOMAIN = "GenX.scan-manifest.v1\u0000".getBytes(UTF_8);
    private static final byte[] KEY_DOMAIN = "GenX.scan-manifest.page-key.v2\u0000".getBytes(UTF_8);
    private static final SecureRandom random = new SecureRandom();

    public static final int MAX_PLAINTEXT = 1024 * 1024;
    public static final int OVERHEAD = MAGIC.length + 1 + IV_BYTE_COUNT + TAG_BYTE_COUNT;
    public static final int WRAPPED_OVERHEAD = OVERHEAD + WRAPPED_KEY_BYTE_COUNT + IV_BYTE_COUNT;
    public static final int MAX_CIPHERTEXT = WRAPPED_OVERHEAD + MAX_PLAINTEXT;
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }
}
