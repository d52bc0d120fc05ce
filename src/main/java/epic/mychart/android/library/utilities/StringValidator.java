package epic.mychart.android.library.utilities;

import com.brivitra.patientengagement.core.utilities.ValidationUtil;

import epic.mychart.android.library.general.AuthenticateResponse;

import java.util.regex.Pattern;

/**
 * A class meant to perform various validation routines on Strings. This class may add a requirement for a string to
 * qualify as valid beyond the requirement described by the method name.
 */
public final class StringValidator {
    /**
     * Strings that qualify as valid pass the Luhn algorithm (LUHN Mod 10). This is the algorithm used by credit card
     * companies to validate credit card numbers.
     *
     * @param strNum The string we want to validate.
     * @return True if the string passes the Luhn algorithm, false otherwise.
     */
    public static boolean isValidLuhn(final String strNum) {
        // Strip out all non-digits
        String pattern = "\\D";
        // All non-digits are dropped first, so "4111-1111" is checked as "41111111"; a null input
        // throws here.
        String strippedNum = strNum.replaceAll(pattern, "");
        int numLength = strippedNum.length();
        int nSum = 0; // Int to hold the sum of digits
        int nCheck; // Int to hold the check digit
        boolean bEvenPos = false; // Bool for double or no double even positions

        // Walks from the rightmost digit so the check digit is never doubled and every second
        // digit to its left is.
        for (int i = numLength - 1; i >= 0; i--) {
            // Loop through values in reverse order
            String strDigit = strippedNum.substring(i, i + 1);
            nCheck = Integer.parseInt(strDigit); // Convert to int
            if (bEvenPos) {
                nCheck *= 2;  // If the position is even then multiply by 2 and sum digits
                // A doubled digit is at most 18, so its digit sum equals value mod 10 plus 1; for
                // example 7 doubles to 14, giving 4 + 1 = 5.
                if (nCheck > 9) nCheck = nCheck % 10 + 1; // We can just add 1 instead
            }
            nSum += nCheck; // Add to the total sum
            bEvenPos = !bEvenPos; // Change bool from false to true or true to false
        }

        // If the sum mod 10 is not zero then it failed the checksum
        return nSum % 10 == 0;
    }

    public static boolean isValidEmail(String strEmail) {
        final boolean isValid;

        // Configurable server-side
        if (Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.NEW_EMAIL_VALIDATE_API)) {
            isValid = ValidationUtil.isValidEmail(strEmail);
        }
        // Legacy validation
        else {
            // The pattern must match the whole string, and the top-level domain must be 2 to 4
            // letters.
            Pattern emailPatternMatcher =
                    Pattern.compile("[A-Z0-9a-z!#$\\%&'*+-/=?^_`\\{|\\}~.]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
            isValid = emailPatternMatcher.matcher(strEmail).matches();
        }

        return isValid;
    }
}
