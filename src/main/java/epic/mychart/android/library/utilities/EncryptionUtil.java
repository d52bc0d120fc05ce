/*
 * Maps the number the server sends for an encryption method to CryptMode and encrypts outgoing
 * text with that method. Aes hands the text to AesCrypto.encrypt with AppInfo.encodedId as the
 * second argument; every other mode returns the text as it is.
 */
package epic.mychart.android.library.utilities;

/**
 * Encryption of the values the app sends back to the server (the login ticket and tokens), with the
 * method the server chose at login.
 */
public final class EncryptionUtil {

    /**
     * The encryption method, by the number the server sends for it.
     */
    public enum CryptMode {
        NoEncryption(0),
        Aes(1);

        private final int value;

        CryptMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * @return The method with the number; an unknown number means no encryption.
         */
        public static CryptMode parse(int value) {
            // Unknown numbers, for example 2 or -1, fall back to NoEncryption instead of throwing.
            for (CryptMode mode : values()) {
                if (mode.value == value) {
                    return mode;
                }
            }
            return NoEncryption;
        }
    }

    private EncryptionUtil() {
    }

    /**
     * @return The text encrypted with the method; unchanged for NoEncryption or a null method.
     */
    public static String encrypt(String text, CryptMode mode) {
        // Comparing with the constant lets a null mode take the unchanged path instead of failing.
        if (mode == CryptMode.Aes) {
            return AesCrypto.encrypt(text, AppInfo.encodedId);
        }
        return text;
    }
}
