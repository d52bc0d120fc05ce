/*
 * Holds global values: the version string returned by getVersion and the fixed byte array that
 * AesCrypto.decryptWithDefaultKey passes to deriveKey as its default key material.
 */
package epic.mychart.android.library.utilities;

/**
 * Utility class for storing global data values
 */
final public class AppInfo {

    public static String getVersion() {
        return "9.5.6";
    }

    public final static byte[] encodedId = {
        // Key material used to derive the default AES key
        '0' ,'0' ,'0' ,'0' ,'0' ,'0' ,'0' ,'0' ,'-' ,'0' ,'0' ,'0' ,'0' ,'-' ,'0' ,'0' ,
        '0' ,'0' ,'-' ,'0' ,'0' ,'0' ,'0' ,'-' ,'0' ,'0' ,'0' ,'0' ,'0' ,'0' ,'0' ,'0' ,
        '0' ,'0' ,'0' ,'0' ,
    };
}
