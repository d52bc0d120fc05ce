/*
 * A clickable text span that, when tapped, starts an activity for its stored url using the tapped
 * view's context, and shows a short toast instead if starting that activity throws.
 */
package epic.mychart.android.library.messages;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.brivitra.patientengagement.core.utilities.IntentUtil;

import epic.mychart.android.library.R;

public class BrowserLinkSpan extends ClickableSpan {
    private final String url;

    BrowserLinkSpan(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        Intent intent = IntentUtil.createViewIntent(url);
        // Any exception from startActivity, such as no installed activity being able to handle the
        // intent, is caught here and only reported to the user through the toast.
        try {
            context.startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(context, R.string.wp_browserspan_cannotlaunch, Toast.LENGTH_SHORT)
                 .show();
        }
    }
}
