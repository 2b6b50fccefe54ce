/*
 * Holds the checks an update file must pass. digest hashes a byte array. ownFile resolves a path
 * and accepts it only as an existing .apk directly inside filesDir/updates. refusal compares
 * package name, signer sets and version codes, and gives a refusal code or null. The class holds
 * no state and is used through INSTANCE.
 */
package com.lantabex.tv;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Objects;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

// UpdateRules: the checks the in-app update installer is held to.
public final class UpdateRules {
    public static final UpdateRules INSTANCE = new UpdateRules();

    private UpdateRules() {}

    private static final CharSequence formatByte(byte b) {
        // Formats one byte as two lowercase hex digits. %x treats a negative Byte as unsigned, so
        // -1 gives "ff".
        return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1));
    }

    // SHA-256 as lowercase hex, 64 characters.
    public final String digest(byte[] input) throws IOException, NoSuchAlgorithmException {
        var input2 = Objects.requireNonNull(input);
        var hash = Objects.requireNonNull(MessageDigest.getInstance("SHA-256").digest(input2));
        var builder = new StringBuilder();
        builder.append("");
        int count = 0;
        for (byte b : hash) {
            if (++count > 1) builder.append("");
            // Bytes are formatted in hash order, one pair of hex digits each, across the 32-byte
            // SHA-256 result.
            builder.append(formatByte(b));
        }
        builder.append("");
        return builder.toString();
    }

    // Only an .apk file directly inside the updates directory is accepted.
    // Anything else gives null.
    public final File ownFile(File filesDir, String path) throws IOException {
        var filesDir2 = Objects.requireNonNull(filesDir);
        var path2 = Objects.requireNonNull(path);
        // Canonical forms resolve ".." and symbolic links. A path such as updates/../x.apk
        // therefore resolves outside the directory, and its parent no longer matches.
        var dir = Objects.requireNonNull(new java.io.File(filesDir2, "updates").getCanonicalFile());
        var file = Objects.requireNonNull(new java.io.File(path2).getCanonicalFile());
        // isFile requires the file to exist and to be a regular file, not a directory.
        return Intrinsics.areEqual(file.getParentFile(), dir) && file.getName().endsWith(".apk") && file.isFile() ? file : null;
    }

    // Evaluated in order; the first failure is reported, null when the update
    // may be installed.
    public final String refusal(String expected, String otherPackage, long installedCode, long updatedCode, Set<String> installedSigners, Set<String> updatedSigners) {
        var expected2 = Objects.requireNonNull(expected);
        var installedSigners2 = Objects.requireNonNull(installedSigners);
        var updatedSigners2 = Objects.requireNonNull(updatedSigners);
        String result;
        if (otherPackage == null) {
            result = "update-not-an-app";
        } else if (!otherPackage.equals(expected2)) {
            result = "update-wrong-app";
        } else if (installedSigners2.isEmpty() || updatedSigners2.isEmpty()) {
            result = "update-unverifiable";
        } else if (!installedSigners2.equals(updatedSigners2)) {
            result = "update-signature-mismatch";
        } else if (updatedCode <= installedCode) {
            result = "update-not-newer";
        } else {
            result = null;
        }

        return result;
    }
}
