package epic.mychart.android.library.insurance;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.brivitra.patientengagement.core.utilities.IntentUtil;
import com.brivitra.patientengagement.core.utilities.WebUtil;

import epic.mychart.android.library.R;

import java.util.Locale;

class CoverageWebViewClient extends WebViewClient {
    final IdCardFragment fragment;

    CoverageWebViewClient(final IdCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Intercept tel URIs to handle them ourselves.
        if (url.toLowerCase(Locale.US).startsWith("tel:")) {
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));

            // Make sure some app can handle the intent
            if (IntentUtil.canResolveIntent(fragment.activity, dialIntent)) {
                fragment.startActivity(dialIntent);
            } else {
                // No app found. Show a toast stating that there's no phone.
                Toast.makeText(fragment.activity, R.string.wp_generic_toast_nophoneavailable, Toast.LENGTH_SHORT).show();
            }
        } else {
            WebUtil.openUrl(fragment.getActivity(), url);
        }

        return true;
    }
}
