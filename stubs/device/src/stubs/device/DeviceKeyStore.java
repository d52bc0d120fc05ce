// Stand-in for what the device has and the host lacks: it is no part of the app.
package stubs.device;

import android.security.keystore.KeyGenParameterSpec;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.MGF1ParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

/**
 * Stand-in for the device's "AndroidKeyStore", which the host has not: RSA key pairs made by
 * alias (KeyPairGenerator with a KeyGenParameterSpec) and kept in memory, as the app's
 * KeyStoreHelper uses them to keep the passcode login's token, and the device's RSA OAEP cipher
 * (SHA-256, MGF1 with SHA-1 unless told otherwise), and AES keys by alias with their CBC cipher, as
 * the fingerprint prompt uses them. The start (AppDriver.start()) calls {@link #install()}.
 */
public final class DeviceKeyStore extends Provider {
    private static final Map<String, KeyPair> PAIRS = new ConcurrentHashMap<>();
    private static final Map<String, SecretKey> SECRETS = new ConcurrentHashMap<>();

    private DeviceKeyStore() {
        super("AndroidKeyStore", "1.0", "Device key store stand-in");
        putService(new Service(this, "KeyStore", "AndroidKeyStore", Store.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Store();
            }
        });
        putService(new Service(this, "KeyPairGenerator", "RSA", Generator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Generator();
            }
        });
        putService(new Service(this, "KeyGenerator", "AES", SecretGenerator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new SecretGenerator();
            }
        });
        putService(new Service(this, "Cipher", "AES/CBC/PKCS7Padding", SunCipher.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) throws java.security.NoSuchAlgorithmException {
                return new SunCipher("AES/CBC/PKCS5Padding"); // PKCS#7 padding of 16-byte blocks is PKCS#5's
            }
        });
        putService(new Service(this, "Cipher", "RSA/ECB/OAEPWithSHA-256AndMGF1Padding", SunCipher.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) throws java.security.NoSuchAlgorithmException {
                return new SunCipher("RSA/ECB/OAEPPadding");
            }
        });
    }

    /** Puts the stand-in first again: the host may have put its own RSA provider before it since the last test. */
    public static void install() {
        Security.removeProvider("AndroidKeyStore");
        Security.insertProviderAt(new DeviceKeyStore(), 1);
    }

    /** The certificate of a key pair: only its public key is read. */
    private static final class Cert extends Certificate {
        private final PublicKey key;

        Cert(PublicKey key) {
            super("X.509");
            this.key = key;
        }

        @Override public byte[] getEncoded() { return key.getEncoded(); }
        /**
         * Both verify methods accept any key without checking it, whereas a real certificate's
         * verify checks the signature and throws on a mismatch; Cert is also not an
         * X509Certificate, as the device store's certificates are, so a cast to one fails.
         */
        @Override public void verify(PublicKey key) { }
        @Override public void verify(PublicKey key, String sigProvider) { }
        @Override public String toString() { return "Cert(" + key.getAlgorithm() + ")"; }
        @Override public PublicKey getPublicKey() { return key; }
    }

    public static final class Generator extends KeyPairGeneratorSpi {
        private String alias;

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException("The device key store needs a KeyGenParameterSpec");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            // Only the alias is read: the spec's key size, purposes and user-authentication rules
            // are ignored, so every pair is 2048-bit and can be used without the checks that the
            // device's store enforces.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                rsa.initialize(2048);
                KeyPair pair = rsa.generateKeyPair();
                PAIRS.put(alias, pair);
                return pair;
            } catch (NoSuchAlgorithmException | java.security.NoSuchProviderException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** AES keys made by alias (KeyGenerator with a KeyGenParameterSpec), as the fingerprint login's key. */
    public static final class SecretGenerator extends KeyGeneratorSpi {
        private String alias;

        @Override protected void engineInit(SecureRandom random) { throw new UnsupportedOperationException("The device key store needs a KeyGenParameterSpec"); }
        @Override protected void engineInit(int keysize, SecureRandom random) { engineInit(random); }
        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) { alias = ((KeyGenParameterSpec) params).getKeystoreAlias(); }

        @Override
        protected SecretKey engineGenerateKey() {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            // The key's bytes stay readable through getEncoded, whereas the device store's keys
            // give null there.
            SecretKey key = new SecretKeySpec(bytes, "AES");
            SECRETS.put(alias, key);
            return key;
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { return PAIRS.containsKey(alias) ? PAIRS.get(alias).getPrivate() : SECRETS.get(alias); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return PAIRS.containsKey(alias) ? new Certificate[] {engineGetCertificate(alias)} : null; }
        @Override public Certificate engineGetCertificate(String alias) { return PAIRS.containsKey(alias) ? new Cert(PAIRS.get(alias).getPublic()) : null; }
        /**
         * This is always the moment of the call, not the time the key was made, as it is on the
         * device.
         */
        @Override public Date engineGetCreationDate(String alias) { return new Date(); }
        /**
         * Importing keys is refused here, while the device's store accepts key entries.
         */
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) { PAIRS.remove(alias); SECRETS.remove(alias); }
        /**
         * Only RSA aliases are listed and counted, and AES aliases are not key entries here, while
         * the device's store lists and reports both kinds.
         */
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(PAIRS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return PAIRS.containsKey(alias) || SECRETS.containsKey(alias); }
        @Override public int engineSize() { return PAIRS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return PAIRS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(java.io.OutputStream stream, char[] password) { }
        @Override public void engineLoad(java.io.InputStream stream, char[] password) { }

        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            // An AES alias gives null here, where the device's store returns its secret-key entry.
            return PAIRS.containsKey(alias)
                    ? new KeyStore.PrivateKeyEntry(PAIRS.get(alias).getPrivate(), engineGetCertificateChain(alias)) : null;
        }
    }

    /** A cipher of the JDK under the device's transformation name; RSA keys get the device's OAEP parameters. */
    public static final class SunCipher extends CipherSpi {
        private final Cipher inner;

        SunCipher(String transformation) throws NoSuchAlgorithmException {
            try {
                inner = Cipher.getInstance(transformation, "SunJCE");
            } catch (GeneralSecurityException e) {
                throw new NoSuchAlgorithmException(e);
            }
        }

        @Override
        protected void engineInit(int opmode, Key key, SecureRandom random) throws java.security.InvalidKeyException {
            if (key instanceof SecretKey) {
                inner.init(opmode, key, random);
                return;
            }
            try {
                inner.init(opmode, key, new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT), random);
            } catch (java.security.InvalidAlgorithmParameterException e) {
                throw new java.security.InvalidKeyException(e);
            }
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws java.security.InvalidKeyException, java.security.InvalidAlgorithmParameterException {
            inner.init(opmode, key, params, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
                throws java.security.InvalidKeyException, java.security.InvalidAlgorithmParameterException {
            inner.init(opmode, key, params, random);
        }

        @Override protected byte[] engineUpdate(byte[] input, int offset, int length) { return inner.update(input, offset, length); }
        @Override protected int engineUpdate(byte[] input, int offset, int length, byte[] output, int at) throws javax.crypto.ShortBufferException { return inner.update(input, offset, length, output, at); }
        @Override protected byte[] engineDoFinal(byte[] input, int offset, int length) throws javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException { return inner.doFinal(input, offset, length); }
        @Override protected int engineDoFinal(byte[] input, int offset, int length, byte[] output, int at) throws javax.crypto.ShortBufferException, javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException { return inner.doFinal(input, offset, length, output, at); }
        @Override protected void engineSetMode(String mode) { }
        @Override protected void engineSetPadding(String padding) { }
        @Override protected int engineGetBlockSize() { return inner.getBlockSize(); }
        @Override protected int engineGetOutputSize(int length) { return inner.getOutputSize(length); }
        @Override protected byte[] engineGetIV() { return inner.getIV(); }
        @Override protected AlgorithmParameters engineGetParameters() { return inner.getParameters(); }
    }
}
