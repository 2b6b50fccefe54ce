/*
 * Supplies the AES-256-GCM key for scan manifests, kept in the Android Keystore under one fixed
 * alias. openingKey only reads: it returns null when no key exists, so a manifest that was never
 * sealed is told apart from a failure. sealingKey returns the existing key or generates one. Any
 * keystore error, or an entry that is not a secret key, surfaces as ManifestProtectionException
 * with KeyUnavailable.
 */
package com.lantabex.tv;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AndroidScanManifestKeys implements ScanManifestKeys {
    public static final Companion Companion = new Companion(null);
    /**
     * Held by both key methods, so a lookup and a generation for the alias never interleave within
     * this process.
     */
    private static final Object KEY_LOCK = new Object();
    private static final String ALIAS = "genx.scan-manifest.aes-gcm.v1";
    private static final String PROVIDER = "AndroidKeyStore";

    @Override
    public SecretKey openingKey() throws ManifestProtectionException {
        synchronized (KEY_LOCK) {
            try {
                KeyStore store = store();
                // No entry means nothing was ever sealed, which is reported as null rather than as
                // an error.
                if (!store.containsAlias(ALIAS)) return null;
                Key key = store.getKey(ALIAS, null);
                SecretKey secret = key instanceof SecretKey ? (SecretKey) key : null;
                if (secret == null) throw new ManifestProtectionException(ManifestProtectionFailure.KeyUnavailable);
                return secret;
            } catch (ManifestProtectionException e) {
                throw e;
            } catch (Exception e) {
                throw new ManifestProtectionException(ManifestProtectionFailure.KeyUnavailable);
            }
        }
    }

    @Override
    public SecretKey sealingKey() throws ManifestProtectionException {
        synchronized (KEY_LOCK) {
            try {
                KeyStore store = store();
                if (store.containsAlias(ALIAS)) {
                    Key key = store.getKey(ALIAS, null);
                    SecretKey secret = key instanceof SecretKey ? (SecretKey) key : null;
                    if (secret == null) throw new ManifestProtectionException(ManifestProtectionFailure.KeyUnavailable);
                    return secret;
                }
                KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, PROVIDER);
                // Purpose 3 is encrypt plus decrypt (1 | 2). Randomized encryption makes the
                // cipher choose a fresh IV for each seal, and with no user authentication the key
                // works without an unlock.
                generator.init(new KeyGenParameterSpec.Builder(ALIAS, 3)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setKeySize(256)
                        .setRandomizedEncryptionRequired(true)
                        .setUserAuthenticationRequired(false)
                        .build());
                SecretKey key = generator.generateKey();
                key.getClass();
                return key;
            } catch (ManifestProtectionException e) {
                throw e;
            } catch (Exception e) {
                // Only the sealing path logs the cause before wrapping it.
                ScanManifestLog.INSTANCE.failed("key", ManifestProtectionFailure.KeyUnavailable.getCode(), e);
                throw new ManifestProtectionException(ManifestProtectionFailure.KeyUnavailable);
            }
        }
    }

    private final KeyStore store() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore result = KeyStore.getInstance(PROVIDER);
        // The AndroidKeyStore must be loaded, with a null parameter, before any alias lookup.
        result.load(null);
        return result;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}
    }
}
