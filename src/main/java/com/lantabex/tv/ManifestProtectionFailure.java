/*
 * Lists five failure kinds, each with a fixed code string that ManifestProtectionException uses as
 * its message. getEntries exposes the constants as a Kotlin EnumEntries list built once from
 * values().
 */
package com.lantabex.tv;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ManifestProtectionFailure {
    Invalid("manifest-protection-invalid"),
    KeyUnavailable("manifest-protection-key-unavailable"),
    Authentication("manifest-protection-authentication-failed"),
    Platform("manifest-protection-platform-failed"),
    Busy("manifest-protection-busy");

    private final String code;
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    private ManifestProtectionFailure(final String value) {
        code = value;
    }

    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getCode() {
        return code;
    }
}
