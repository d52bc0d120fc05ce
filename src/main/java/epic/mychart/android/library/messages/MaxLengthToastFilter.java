package epic.mychart.android.library.messages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.Toast;

/**
 * An {@link InputFilter.LengthFilter} that displays a {@link Toast}
 * when comparing the length of a potential input against the maximum length to determine if the input should be consumed.
 */
public class MaxLengthToastFilter extends InputFilter.LengthFilter
{
    private final int maxLength;

    private Toast toast;


    /**
     * Creates a new instance of the filter for given {@code context}, {@code maxLength}, and {@code text} for the sake of
     * instantiating the underlying {@link Toast}.
     *
     * @param context
     *         the context used for the {@link Toast}
     * @param max
     *         see {@link InputFilter.LengthFilter#LengthFilter}
     * @param text
     *         the text shown in the {@link Toast}
     */
    @SuppressLint("ShowToast")
    public MaxLengthToastFilter(Context context, int max, String text)
    {
        super(max);

        maxLength = max;
        // One toast is made here and shown again on each overflow, so repeated overflows do not
        // stack new toasts.
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        // The new length is the current length, plus the inserted characters, minus the replaced
        // ones. For example, typing 1 character into 10 with max 10 gives 11, which shows the
        // toast.
        int keep = end - start;
        int totalLength = dest.length() + keep - (dend - dstart);

        // Deletions, where keep is 0, never show the toast. The base filter still does the actual
        // truncation.
        if (toast != null && keep != 0 && totalLength > maxLength)
        {
            toast.show();
        }

        return super.filter(source, start, end, dest, dstart, dend);
    }
}
