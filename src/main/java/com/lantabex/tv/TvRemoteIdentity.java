/*
 * Keeps an RSA client identity in the Android Keystore and a list of paired TVs in private shared
 * preferences, and turns both into a TLS context for a TV's remote port. The key pair and its
 * self-signed certificate are created lazily by certificate() the first time tls() or publicKey()
 * needs them, and an entry under the older alias is deleted at that point. tls() presents that
 * identity as the client certificate and judges a TV only by the fingerprint of its leaf
 * certificate. remember() and paired() rewrite and read one encoded preference string, and
 * forget() clears it together with both keystore aliases.
 */
package com.lantabex.tv;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyManagementException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.net.Socket;
import java.security.Principal;
import java.util.List;
import java.util.Set;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedKeyManager;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.security.auth.x500.X500Principal;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The streamer's TLS identity for talking to a TV's remote port, kept in the Android Keystore,
 * together with the list of paired TVs.
 */
public final class TvRemoteIdentity {
    /**
     * Loading the Android Keystore with a null parameter is the standard way to open it; any
     * checked exception from either step escapes undeclared through rethrow.
     */
    public TvRemoteIdentity(Context context) {
        try {
            preferences = context.getSharedPreferences("send-to-tv", Context.MODE_PRIVATE);
            keys = KeyStore.getInstance(KEYSTORE); keys.load(null);
        } catch (Throwable thrown) {
            // rethrow never returns; the throw keyword only tells the compiler the constructor
            // ends here, so both final fields need no other assignment.
            throw rethrow(thrown);
        }
    }
    /** The paired TVs stored in preferences. */
    public List<PairedTv> paired() {
        // Decodes the whole list on each call; when nothing has been stored yet, getString passes
        // null to the decoder.
        return PairedTvs.INSTANCE.decode(preferences.getString(PAIRED, null));
    }
    /** Removes the stored identity and every paired TV. */
    public void forget() {
        try {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            preferences.edit().remove(PAIRED).apply();
            // Each alias is checked before deletion, so calling this with no key present does
            // nothing to the keystore; the next certificate() call then generates a fresh key pair
            // and certificate.
            for (var each : ArraysKt.asList(new String[] { ALIAS, OLD_ALIAS })) if (keys.containsAlias(each)) keys.deleteEntry(each);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    /**
     * The TLS context for the remote port. Client authentication always uses the streamer's
     * identity; the TV's certificate must match one of the pinned fingerprints when pins are
     * given, otherwise any TV certificate is accepted.
     */
    public SSLContext tls(Set<String> pinned) throws InvalidAlgorithmParameterException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException {
        // Calling certificate() first makes sure a key exists under ALIAS before getKey reads it
        // without a password.
        var certificate = certificate();
        var key = keys.getKey(ALIAS, null);
        var privateKey = (PrivateKey) key;
        // Acts only as a client: every client alias query answers ALIAS with a one-certificate
        // chain, and server alias queries return null, so no server identity is offered.
        var keyManager = new X509ExtendedKeyManager() {
            @Override
            public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket) { return ALIAS; }
            @Override
            public String chooseEngineClientAlias(String[] keyTypes, Principal[] issuers, SSLEngine engine) { return ALIAS; }
            @Override
            public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) { return null; }
            @Override
            public X509Certificate[] getCertificateChain(String alias) { return new X509Certificate[] { certificate }; }
            @Override
            public String[] getClientAliases(String keyType, Principal[] issuers) { return new String[] { ALIAS }; }
            @Override
            public PrivateKey getPrivateKey(String alias) { return privateKey; }
            @Override
            public String[] getServerAliases(String keyType, Principal[] issuers) { return null; }
        };
        // Client checks always throw, so no peer acting as a TLS client is accepted; server checks
        // go through check().
        var trustManager = new X509ExtendedTrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws java.security.cert.CertificateException { throw new java.security.cert.CertificateException(); }
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) throws java.security.cert.CertificateException { throw new java.security.cert.CertificateException(); }
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws java.security.cert.CertificateException { throw new java.security.cert.CertificateException(); }
            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws java.security.cert.CertificateException { check(chain); }
            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws java.security.cert.CertificateException { check(chain); }
            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws java.security.cert.CertificateException { check(chain); }
            @Override
            public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
            private void check(X509Certificate[] chain) throws java.security.cert.CertificateException {
                // Only the leaf, chain[0], is examined; a null or empty chain fails with the same
                // tv-not-paired message as an unknown fingerprint.
                var leaf = chain == null || chain.length == 0 ? null : chain[0];
                if (leaf == null) throw new java.security.cert.CertificateException("tv-not-paired");
                // A null pin set accepts any leaf, while an empty set rejects every one because
                // contains is then always false.
                if (pinned != null && !pinned.contains(PairedTvs.INSTANCE.fingerprint(leaf))) throw new java.security.cert.CertificateException("tv-not-paired");
            }
        };
        var context = SSLContext.getInstance("TLS");
        // A null random source makes the provider use its default SecureRandom.
        context.init(new KeyManager[] { keyManager }, new X509ExtendedTrustManager[] { trustManager }, null);
        return context;
    }
    /** Remembers one paired TV. */
    public void remember(PairedTv tv) {
        // Read-modify-write of the whole list: stored pairs are decoded, PairedTvs.add merges the
        // new TV, and the encoded result replaces the string.
        preferences.edit().putString(PAIRED, PairedTvs.INSTANCE.encode(PairedTvs.INSTANCE.add(paired(), tv))).apply();
    }
    /** The public half of the identity. */
    public RSAPublicKey publicKey() throws InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
        // Goes through certificate(), so this also creates the identity if it does not exist yet.
        return (RSAPublicKey) certificate().getPublicKey();
    }
    public static final String ALIAS = "genx-send-to-tv-2";
    public static final String KEYSTORE = "AndroidKeyStore";
    private X509Certificate certificate() throws InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
        // Runs on every call, so a leftover entry under the older alias is removed before the
        // current alias is looked up.
        if (keys.containsAlias(OLD_ALIAS)) keys.deleteEntry(OLD_ALIAS);
        if (!keys.containsAlias(ALIAS)) {
            // Expiry is the current time moved forward twenty calendar years, keeping month and
            // day.
            var start = java.util.Calendar.getInstance();
            start.add(java.util.Calendar.YEAR, 20);
            var expires = start.getTime();
            // 2048-bit RSA usable for signing and for raw or PKCS#1 decryption; the certificate
            // gets subject CN=GenX Streamer, serial number 1 and the twenty-year expiry.
            var specification = new KeyGenParameterSpec.Builder(ALIAS, KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_DECRYPT).setKeySize(2048).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE, KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1).setDigests(KeyProperties.DIGEST_NONE, KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384, KeyProperties.DIGEST_SHA512).setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1, KeyProperties.SIGNATURE_PADDING_RSA_PSS).setCertificateSubject(new X500Principal("CN=GenX Streamer")).setCertificateSerialNumber(BigInteger.ONE).setCertificateNotAfter(expires).build();
            var generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, KEYSTORE);
            // The returned pair is discarded; the key and certificate are read back from the
            // keystore by alias.
            generator.initialize(specification); generator.generateKeyPair();
        }
        return (X509Certificate) keys.getCertificate(ALIAS);
    }
    /** Throws a checked exception without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is thrown unchanged; at call
        // sites T is inferred as RuntimeException, so nothing checked needs declaring.
        throw (T) thrown;
    }
    private final static Companion Companion = new Companion(null);
    /**
     * Opened once in the constructor and shared by every method for lookup, generation and
     * deletion.
     */
    private final KeyStore keys;
    /**
     * Private preferences file whose PAIRED entry holds the encoded list of paired TVs.
     */
    private final SharedPreferences preferences;
    public static final String OLD_ALIAS = "genx-send-to-tv";
    public static final String PAIRED = "paired";
    public static final class Companion {
        /**
         * The marker argument is ignored; this only delegates to the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
        private Companion() {}
    }
}
