/*
 * Declares a DialogPreference usable from preference XML with no behavior of its own. Each of the
 * four constructors passes its arguments unchanged to the matching DialogPreference constructor,
 * so the inflater or code can create it with any set of style arguments.
 */
package epic.mychart.android.library.preferences;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

/**
 * A plain DialogPreference with no added behavior.
 */
public class SimpleDialogPreference extends DialogPreference {
	public SimpleDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public SimpleDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public SimpleDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleDialogPreference(Context context) {
		super(context);
	}
}
