// Stands in for Android's "AndroidKeyStore" JCA provider (keystore2), which Robolectric lacks: RSA key
// pairs with a self-signed certificate made from their KeyGenParameterSpec (alias, size, subject,
// serial, validity), AES keys, and the KeyStore that finds them by alias. Entries are kept in memory
// for the life of the process. The spec is read through its getters by name, so a spec from any
// Robolectric sandbox will do.
package com.lantabex.tv.host;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Registers only the KeyStore, an RSA key pair generator and an AES key generator, while Android's
 * AndroidKeyStore provider also offers EC keys and signature and cipher services of its own. The
 * keys made here are ordinary software keys from the platform's default providers, so their
 * private material can be read out, unlike keys held by Android's keystore.
 */
public final class AndroidKeyStoreStandIn extends Provider {
    static final String NAME = "AndroidKeyStore";

    private record Entry(Key key, Certificate[] chain, Date created) {
    }

    private static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<>();

    private AndroidKeyStoreStandIn() {
        super(NAME, "1.0", "in-memory stand-in for the Android keystore");
        put("KeyStore." + NAME, Store.class.getName());
        put("KeyPairGenerator.RSA", RsaPairs.class.getName());
        put("KeyGenerator.AES", AesKeys.class.getName());
    }

    /**
     * Installs the provider unless one of that name is already there. Each start begins with an
     * empty keystore, as a fresh install of the app does.
     */
    public static synchronized void install() {
        if (Security.getProvider(NAME) == null) Security.addProvider(new AndroidKeyStoreStandIn());
        ENTRIES.clear();
    }

    /** A certificate for the key pair, signed by its own key. */
    static X509Certificate selfSigned(KeyPair pair, X500Principal subject, BigInteger serial, Date notBefore, Date notAfter) {
        try {
            var builder = new JcaX509v3CertificateBuilder(subject, serial, notBefore, notAfter, subject, pair.getPublic());
            var signer = new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate());
            return new JcaX509CertificateConverter().getCertificate(builder.build(signer));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object spec(Object spec, String getter) {
        try {
            return spec.getClass().getMethod(getter).invoke(spec);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("a KeyGenParameterSpec is needed", e);
        }
    }

    private static int size(Object spec, int otherwise) {
        int size = (Integer) spec(spec, "getKeySize");
        return size > 0 ? size : otherwise;
    }

    public static final class RsaPairs extends KeyPairGeneratorSpi {
        private Object spec;

        @Override
        public void initialize(int keySize, SecureRandom random) {
            throw new UnsupportedOperationException("a KeyGenParameterSpec is needed");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            spec = params;
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                var generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(size(spec, 2048));
                var pair = generator.generateKeyPair();
                var certificate = selfSigned(pair, (X500Principal) spec(spec, "getCertificateSubject"),
                        (BigInteger) spec(spec, "getCertificateSerialNumber"), (Date) spec(spec, "getCertificateNotBefore"),
                        (Date) spec(spec, "getCertificateNotAfter"));
                ENTRIES.put((String) spec(spec, "getKeystoreAlias"), new Entry(pair.getPrivate(), new Certificate[] { certificate }, new Date()));
                return pair;
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class AesKeys extends KeyGeneratorSpi {
        private Object spec;

        @Override
        protected void engineInit(SecureRandom random) {
            throw new UnsupportedOperationException("a KeyGenParameterSpec is needed");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            spec = params;
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            throw new UnsupportedOperationException("a KeyGenParameterSpec is needed");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                var generator = KeyGenerator.getInstance("AES");
                generator.init(size(spec, 128));
                var key = generator.generateKey();
                ENTRIES.put((String) spec(spec, "getKeystoreAlias"), new Entry(key, null, new Date()));
                return key;
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The entries by alias; only the keystore itself makes them. */
    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            var entry = ENTRIES.get(alias);
            return entry == null ? null : entry.key();
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            var entry = ENTRIES.get(alias);
            return entry == null || entry.chain() == null ? null : entry.chain().clone();
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            var chain = engineGetCertificateChain(alias);
            return chain == null ? null : chain[0];
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            var entry = ENTRIES.get(alias);
            return entry == null ? null : entry.created();
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            // Importing a key always throws here, whereas Android's keystore accepts imported
            // private and secret keys.
            throw new KeyStoreException("keys are made by this keystore's generators");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("keys are made by this keystore's generators");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            // Android's keystore keeps trusted certificate entries; here adding one throws, and
            // engineIsCertificateEntry is always false.
            throw new KeyStoreException("keys are made by this keystore's generators");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            ENTRIES.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(ENTRIES.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return ENTRIES.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            for (var each : ENTRIES.entrySet()) {
                if (each.getValue().chain() != null && each.getValue().chain()[0].equals(cert)) return each.getKey();
            }
            return null;
        }

        @Override
        public void engineStore(java.io.OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("the keystore is not written out");
        }

        @Override
        public void engineLoad(java.io.InputStream stream, char[] password) {
            // Nothing to read: the entries live in memory.
        }
    }
}
