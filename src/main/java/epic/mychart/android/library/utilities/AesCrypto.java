/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding. Ciphertext is turned into
 * a string with AuthState.encode and back into bytes with AuthState.decode. encrypt and
 * decryptWithDefaultKey first reduce raw key bytes to a 16-byte AES key through deriveKey, which
 * hashes with sha1, then hand a SecretKeySpec to encryptWithKey or decryptWithKey. Both directions
 * use the shared static iv array, so text only decrypts with the same key bytes it was encrypted
 * with. Errors are printed and swallowed, so callers get an empty string for empty input and null
 * when the cipher step fails.
 */
package epic.mychart.android.library.utilities;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Provides encoded string AES encryption and decryption.
 */
public class AesCrypto {
    //Initialization Vector - all bytes are zero
    public static final byte[] iv = new byte[16];

    /**
     * Applies AES encryption to the input, using the specified key value.
     * @param input Input string to encrypt; null or empty inputs return an empty string
     * @param key Key to encrypt with
     * @return Encoded, AES encrypted input
     */
    public static String encrypt(String input, byte[] key) {
        // Empty or null input returns before the key is read, so key is not hashed on this path.
        if (TextHelper.isNullOrEmpty(input)) {
            return "";
        }
        String encrypted = "";
        try {
            // deriveKey hashes key through sha1 first, so key bytes of any length yield a 16-byte
            // key, which is AES-128.
            byte[] aesKeyBytes = deriveKey(key);
            SecretKey skeySpec = new SecretKeySpec(aesKeyBytes, "AES");
            // encryptWithKey returns null when it catches a cipher error, so this method can
            // return null as well as "".
            encrypted = encryptWithKey(input, skeySpec);
        }
        catch (UnsupportedEncodingException e) {
            // Only key derivation failures reach these handlers; encrypted then keeps its "" start
            // value.
            e.printStackTrace();
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    /**
     * Performs an AES encryption on the input string.
     * @param input The input string to encrypt. Null or empty input results in an empty output.
     * @param skeySpec AES Key Spec object
     * @return Encoded AES encrypted input. Can return null if an encryption error is encountered.
     */
    @SuppressLint("TrulyRandom")
    public static String encryptWithKey(String input, SecretKey skeySpec) {
        if (TextHelper.isNullOrEmpty(input)) {
            return "";
        }
        String encrypted = null;
        try {
            // Each call builds a fresh Cipher. decryptWithKey must use the same transformation
            // string for a round trip to work.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // The IV comes from the shared static array, so decryptWithKey must pass that same
            // array to recover the first block.
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
            // Input is encoded as UTF-8, matching the UTF-8 decoding in decryptWithKey. PKCS7
            // always adds 1 to 16 bytes, so a 5-byte input gives 16 bytes of ciphertext and a
            // 16-byte input gives 32.
            byte[] encryptedUTF8 = cipher.doFinal(input.getBytes("UTF-8"));
            // The whole ciphertext array is encoded into the returned string; decryptWithKey
            // reverses this with AuthState.decode.
            encrypted = AuthState.encode(encryptedUTF8, encryptedUTF8.length);
        }
        catch (InvalidKeyException e) {
            // Every failure is only printed, and encrypted keeps its null start value, which the
            // caller receives.
            e.printStackTrace();
        }
        catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    /**
     * Perform an AES Decryption on the input string using the specified AES Key (as provided when the input was encrypted).
     * @param input The input string to decrypt. Null or empty input results in an empty output.
     * @param skeySpec AES Key Spec object
     * @return UTF-8 string decrypted using AES. Can return null if a decryption error is encountered.
     */
    public static String decryptWithKey(String input, SecretKey skeySpec) {
        if (TextHelper.isNullOrEmpty(input)) {
            return "";
        }
        String decrypted = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
            // The string is decoded back to ciphertext bytes first. A wrong key or altered text
            // usually makes doFinal throw BadPaddingException, which leaves decrypted null.
            byte[] decryptedBytes = cipher.doFinal(AuthState.decode(input));
            input = new String(decryptedBytes, "UTF-8");
            decrypted = input;
        }
        catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return decrypted;
    }


    /**
     * Derives an AES key of 16 bytes in length from the provided input.
     * @param input The password bytes
     * @return 16 byte key derived from the input password
     * @throws UnsupportedEncodingException
     * @throws NoSuchAlgorithmException
     */
    private static byte[] deriveKey (byte[] input) throws UnsupportedEncodingException, NoSuchAlgorithmException {

        // Hashing the input first reduces key bytes of any length to a 20-byte SHA-1 value.
        byte[] mac = sha1(input);

        // Initialize ipad and opad with desired byte array.
        byte[] ipad = new byte[64];
        byte[] opad = new byte[64];

        // Each pad starts as fixed bytes, 0x36 for ipad and 0x5C for opad. Only the first
        // mac.length bytes, 20 for SHA-1, are XORed with mac, and bytes 20 to 63 keep the fixed
        // value. For example, a mac byte of 0x01 makes ipad[0] 0x37 and opad[0] 0x5D.
        for (int i = 0; i < 64; i++) {
            ipad[i] = 0x36;
            opad[i] = 0x5C;
            if (i < mac.length) {
                ipad[i] ^= mac[i];
                opad[i] ^= mac[i];
            }
        }

        byte[] iCompute = sha1(ipad);
        byte[] oCompute = sha1(opad);
        // merged has room for both 20-byte digests, 40 bytes in all.
        byte[] merged = new byte[iCompute.length + oCompute.length];
        System.arraycopy(iCompute, 0, merged, 0, iCompute.length);
        System.arraycopy(merged, 0, merged, iCompute.length, oCompute.length);

        // Truncate the MAC to 16 bytes or with available amount, whichever is smaller. This is 128 bits for AES
        byte[] trimmed = new byte[16];
        // Math.min(40, 16) is 16, so trimmed always receives the first 16 bytes of merged, and
        // those come from iCompute.
        System.arraycopy(merged, 0, trimmed, 0, Math.min(merged.length, trimmed.length));

        return trimmed;
    }

    /**
     * Decrypt the given text using the default key value.
     * If an error is encountered with decryption, we return null
     *
     * @param encodedString The string we want to decrypt
     * @return The decrypted string, or null if a decryption error occurred.
     */
    public static String decryptWithDefaultKey(String encodedString) {
        if (TextHelper.isNullOrEmpty(encodedString)) {
            return "";
        }
        String decrypted = "";
        try {
            // AppInfo.encodedId serves as the key bytes, so only text that encrypt produced with
            // the same bytes can be read back here.
            byte[] aesKeyBytes = deriveKey(AppInfo.encodedId);
            SecretKey skeySpec = new SecretKeySpec(aesKeyBytes, "AES");
            decrypted = decryptWithKey(encodedString, skeySpec);
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // The result is "" when key derivation fails, but null when decryptWithKey hits a cipher
        // error.
        return decrypted;
    }

    /**
     *
     * Returns a byte array hash of a given byte array
     *
     * @param src Input for the hash
     * @return Hashed output
     *
     * @throws NoSuchAlgorithmException If the SHA-1 message digest implementation can't be found
     */
    public static byte[] sha1 (byte[] src) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // A new MessageDigest is created on every call, so calls share no digest state.
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        md.update(src, 0, src.length);
        return md.digest();
    }
}
