/*
 * Wraps the platform AndroidKeyStore to create, find, delete and use keys kept under string
 * aliases. RSA key pairs from createKeyPair back encryptWithKey and decryptWithKey, while
 * createKey makes AES keys that can be tied to user authentication. findAlias numbers aliases per
 * suffix, so callers can get the newest existing alias or the next free one. The KeyStore and the
 * generators are cached in static fields and reused, and each method that reads or changes entries
 * loads the store first. Failures surface as RuntimeException, with the alias in the message where
 * one is involved.
 */
package epic.mychart.android.library.utilities;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.security.auth.x500.X500Principal;

public class KeyStoreHelper {
    private static KeyStore keyStore;
    private static KeyGenerator keyGenerator;
    private static KeyPairGenerator keyPairGenerator;

    /**
     * Creates the cached store instance on first use. Callers still load it themselves before
     * reading entries.
     */
    public static KeyStore getKeyStore() {
        if (keyStore != null) {
            return keyStore;
        }
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            return keyStore;
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get instance of KeyStore", e);
        }
    }

    private static Cipher getCipher() throws NoSuchPaddingException, NoSuchAlgorithmException {
        // From API 23, RSA uses OAEP with SHA-256. Older levels use PKCS#1 v1.5 padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        }
        return Cipher.getInstance("RSA/ECB/PKCS1Padding");
    }

    private static KeyGenerator getKeyGenerator() {
        if (keyGenerator != null) {
            return keyGenerator;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            } else {
                keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            }
            return keyGenerator;
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
        }
    }

    private static KeyPairGenerator getKeyPairGenerator() {
        if (keyPairGenerator != null) {
            return keyPairGenerator;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                keyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            } else {
                keyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            }
            return keyPairGenerator;
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get an instance of KeyPairGenerator", e);
        }
    }

    public static void deleteKey(String str) {
        try {
            // Uses its own store instance, not the cached one. A KeyStoreException from the delete
            // itself is swallowed, while failures to get or load the store throw.
            KeyStore store = KeyStore.getInstance("AndroidKeyStore");
            try {
                store.load(null);
                try {
                    store.deleteEntry(str);
                } catch (KeyStoreException ignored) {
                }
            } catch (CertificateException | NoSuchAlgorithmException | IOException e) {
                throw new RuntimeException("Failed to load KeyStore", e);
            }
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get instance of KeyStore", e);
        }
    }

    public static byte[] encryptWithKey(String str, byte[] data) {
        try {
            Cipher cipher = getCipher();
            PublicKey publicKey = getPublicKey(str);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Mode 1 is Cipher.ENCRYPT_MODE. From API 23, the OAEP parameters are given
                // explicitly: SHA-256 as the main digest and SHA-1 for MGF1.
                cipher.init(1, publicKey, new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT));
            } else {
                cipher.init(1, publicKey);
            }
            return cipher.doFinal(data);
        } catch (NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException e) {
            throw new RuntimeException("Unable to encrypt using " + str + " public key", e);
        }
    }

    /**
     * Leaves an existing alias untouched. An AES key is generated only on API 23 and above, with
     * CBC and PKCS7 padding; below that the method returns after loading the store without
     * creating anything. requireAuthentication makes the key need user authentication, and on API
     * 24+ the same flag decides whether a new biometric enrollment invalidates it.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void createKey(String str, boolean requireAuthentication) {
        try {
            keyStore = getKeyStore();
            keyStore.load(null);
            if (keyStore.containsAlias(str)) {
                return;
            }
            keyGenerator = getKeyGenerator();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(str, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_CBC).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
                if (requireAuthentication) {
                    builder.setUserAuthenticationRequired(true);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    builder.setInvalidatedByBiometricEnrollment(requireAuthentication);
                }
                keyGenerator.init(builder.build());
                keyGenerator.generateKey();
                return;
            }
        } catch (IOException | CertificateException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | KeyStoreException e) {
            throw new RuntimeException("Failed to create key " + str, e);
        }
    }

    public static String getFingerprintKeyAlias(String str) {
        // Builds the fixed prefix plus str with no numeric index, a different shape from the
        // numbered aliases that findAlias produces.
        return "MyChart_FingerprintKey#" + str;
    }

    public static PublicKey getPublicKey(String str) {
        try {
            KeyStore store = getKeyStore();
            store.load(null);
            // Gets the public key from the alias's certificate and rebuilds it through its X.509
            // encoding with an RSA KeyFactory. If the alias has no certificate, getCertificate
            // returns null and the call fails with an unchecked NullPointerException.
            return KeyFactory.getInstance(KeyProperties.KEY_ALGORITHM_RSA).generatePublic(new X509EncodedKeySpec(store.getCertificate(str).getPublicKey().getEncoded()));
        } catch (IOException | CertificateException | NoSuchAlgorithmException | InvalidKeySpecException | KeyStoreException e) {
            throw new RuntimeException("Failed to access public key for " + str, e);
        }
    }

    public static String getCurrentAlias(String str) {
        return findAlias(str, true);
    }

    // Returns the last alias in use when returnExisting is set, otherwise the first free one.
    private static String findAlias(String str, boolean returnExisting) {
        KeyStore store;
        // A null suffix is treated as empty, so its aliases end in "#".
        if (str == null) {
            str = "";
        }
        try {
            store = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get instance of KeyStore", e);
        }
        try {
            store.load(null);
            // Index 0 is checked first. When it is free, both getCurrentAlias and getNextAlias
            // return the index-0 alias, even though no key exists there yet.
            if (!store.containsAlias("MyChart_FingerprintKey#0#" + str)) {
                return "MyChart_FingerprintKey#0#" + str;
            }
            // Scans upward for the first free index. If indexes 0 and 1 are taken and 2 is free,
            // getNextAlias gets index 2 and getCurrentAlias steps back to index 1.
            for (int i = 1; i < Integer.MAX_VALUE; i++) {
                if (!store.containsAlias("MyChart_FingerprintKey#" + i + "#" + str)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("MyChart_FingerprintKey#");
                    if (returnExisting) {
                        i--;
                    }
                    sb.append(i);
                    sb.append("#");
                    sb.append(str);
                    return sb.toString();
                }
            }
            // Reached only when every index below Integer.MAX_VALUE is taken.
            return null;
        } catch (CertificateException | NoSuchAlgorithmException | IOException | KeyStoreException e) {
            throw new RuntimeException("Failed to load KeyStore", e);
        }
    }

    /**
     * Leaves an existing alias untouched. On API 23+ it makes a 2048-bit RSA pair with ECB, OAEP
     * padding and SHA-256/SHA-512 digests, with biometric-enrollment invalidation set on API 24+.
     * On API 21–22 it uses KeyPairGeneratorSpec; below 21 nothing is created.
     */
    public static void createKeyPair(String str, boolean invalidatedByBiometricEnrollment, Context context) {
        try {
            keyStore = getKeyStore();
            keyStore.load(null);
            if (keyStore.containsAlias(str)) {
                return;
            }
            keyPairGenerator = getKeyPairGenerator();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(str, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_ECB).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP).setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512).setKeySize(2048);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
                }
                keyPairGenerator.initialize(builder.build());
                keyPairGenerator.generateKeyPair();
                return;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Date time = Calendar.getInstance().getTime();
                Calendar instance = Calendar.getInstance();
                // The certificate is valid for 100 years from now.
                instance.add(Calendar.YEAR, 100);
                // The certificate subject is CN plus the alias, and the serial number is the
                // absolute value of the alias's hashCode.
                keyPairGenerator.initialize(new KeyPairGeneratorSpec.Builder(context).setAlias(str).setKeySize(2048).setSubject(new X500Principal("CN=" + str)).setSerialNumber(BigInteger.valueOf(Math.abs(str.hashCode()))).setStartDate(time).setEndDate(instance.getTime()).build());
                keyPairGenerator.generateKeyPair();
                return;
            } else {
                return;
            }
        } catch (IOException | CertificateException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | KeyStoreException e) {
            throw new RuntimeException("Failed to create keypair " + str, e);
        }
    }

    public static byte[] decryptWithKey(String str, byte[] data) {
        try {
            Cipher cipher = getCipher();
            KeyStore store = getKeyStore();
            store.load(null);
            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) store.getEntry(str, null);
            // A missing entry gives null rather than an exception.
            if (privateKeyEntry == null) {
                return null;
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The cipher comes from getCipher and gets no explicit
            // OAEP parameters here.
            cipher.init(2, privateKeyEntry.getPrivateKey());
            return cipher.doFinal(data);
        } catch (UnrecoverableEntryException | BadPaddingException | NoSuchAlgorithmException | CertificateException | KeyStoreException | InvalidKeyException | NoSuchPaddingException | IOException | IllegalBlockSizeException e) {
            throw new RuntimeException("Unable to decrypt using " + str + " private key", e);
        }
    }

    public static String getNextAlias(String str) {
        return findAlias(str, false);
    }
}
