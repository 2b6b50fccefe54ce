package com.lantabex.tv;

import javax.crypto.SecretKey;

/**
 * Supplies the keys used by ScanManifestCipher.
 *
 * A null opening key is treated as a hard failure: a missing key blocks the page rather than degrading it.
 *
 */
public interface ScanManifestKeys {
    /** The key that wraps the page keys of sealed manifests. */
    SecretKey sealingKey() throws ManifestProtectionException;

    /**
     * The key that opens a manifest. Null ⇒ unavailable ⇒ the manifest cannot be opened.
     */
    SecretKey openingKey() throws ManifestProtectionException;
}
