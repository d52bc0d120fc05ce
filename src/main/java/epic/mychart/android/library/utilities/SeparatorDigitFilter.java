package epic.mychart.android.library.utilities;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

//An input filter that allows only digits and at most one separator.
final class SeparatorDigitFilter implements InputFilter {
    final char separator;

    SeparatorDigitFilter(char separator) {
        this.separator = separator;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        //Does destination string contain separator before current cursor position?
        boolean containsPre = false;
        // Only text before dstart is checked; the range dstart to dend is being replaced and so is
        // skipped.
        for (int i=0; i<dstart; i++) {
            if (dest.charAt(i) == separator) {
                containsPre = true;
                break;
            }
        }

        //Does destination string contain separator after current cursor position?
        boolean containsPost = containsPre;
        if (!containsPost) {
            // Scans from dend, the part of dest that survives after the edit.
            for (int i=dend; i<dest.length(); i++) {
                if (dest.charAt(i) == separator){
                    containsPost = true;
                    break;
                }
            }
        }

        //Create new string that will be the desired input string
        StringBuilder result = new StringBuilder();
        boolean differsFromSource = false;  //example, false if deleting chars

        //Recognize all digit characters and the separator
        //If the separator occurs and the destination input doesn't contain
        //the separator, keep only its first occurrence
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // The first separator in source is kept only if dest has none outside the replaced
            // range; later ones are dropped.
            if ( c == separator && !containsPost) {
                result.append(c);
                containsPost = true;
            } else if (Character.isDigit(c)) {
                result.append(c);
            } else {
                differsFromSource = true;
            }
        }

        //Return result string
        if (!differsFromSource) {
            //nothing gets filtered, keep the original source
            return null;
        } else {
            //things have been rejected, construct a new CharSequence
            if (source instanceof Spanned) {
                final SpannableString sp = new SpannableString(result);
                // Spans are copied only over result.length(), since filtered text is shorter than
                // the source range.
                TextUtils.copySpansFrom((Spanned) source, start, result.length(), null, sp, 0);
                return sp;
            } else {
                return result;
            }
        }
    }
}
