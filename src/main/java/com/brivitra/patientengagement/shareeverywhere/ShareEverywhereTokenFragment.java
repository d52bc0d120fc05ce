/*
 * Displays an active share token on a themed card with instructions, the token text, a live
 * time-left label and a dismiss control. newInstance packs the token, expiration, accessor name
 * and patient context into arguments; onCreate copies each one into a field only if that field is
 * unset, and onCreateView builds the card from the fields. onResume starts a one-second countdown
 * toward the expiration and onPause cancels it, so the timer runs only while the fragment is
 * resumed. The countdown helper and the dismiss listener call back into updateExpirationView and
 * dismissToken, which relay to the TokenListener.
 */
package com.brivitra.patientengagement.shareeverywhere;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ShareEverywhereTokenFragment extends Fragment {

    public interface TokenListener {
        void onShareTokenDismissed(String tokenValue);
        void onShareTokenExpired(String tokenValue);
    }

    // ARG_SHARE_TOKEN takes in a String
    private static final String ARG_SHARE_TOKEN = ".shareeverywhere.ShareEverywhereTokenFragment#ARG_SHARE_TOKEN";

    // ARG_EXPIRATION takes in a Date
    private static final String ARG_EXPIRATION = ".shareeverywhere.ShareEverywhereTokenFragment#ARG_EXPIRATION";

    // ARG_ACCESSOR_NAME takes in a String
    private static final String ARG_ACCESSOR_NAME = ".shareeverywhere.ShareEverywhereTokenFragment#ARG_ACCESSOR_NAME";

    // ARG_PATIENT_CONTEXT takes in a PatientContext
    private static final String ARG_PATIENT_CONTEXT = ".shareeverywhere.ShareEverywhereTokenFragment#ARG_PATIENT_CONTEXT";

    /**
     * Package-private because the countdown helper reads it when it reports expiry; onCreate sets
     * it from the arguments.
     */
    String shareToken;
    private Date expiration;
    private String accessorName;
    private PatientContext patientContext;

    /**
     * Optional receiver of dismiss and expiry events; both paths check it for null.
     */
    ShareEverywhereTokenFragment.TokenListener listener;
    /**
     * Set by startCountdown and cleared by stopCountdown.
     */
    private CountDownTimer countDownTimer;

    private SpannableStringBuilder buildInstructionsText() {
        // Formats the instructions resource with the accessor name and the site address as
        // arguments, with bidi handling applied through StringUtils.
        String instructions = "";
        if (getContext() != null) {
            instructions = StringUtils.getStringWithBidi(getContext(),
                    R.string.wp_share_everywhere_active_token_instructions,
                    accessorName, "www.recordviewer.example");
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(instructions);

        final String websiteWithDot = "www.recordviewer.example";

        // Finds the address inside the formatted text so that the color and bold cover only those
        // characters; for example, a 24-character address found at index 40 gives a span from 40
        // to 64.
        int startIndex = instructions.indexOf(websiteWithDot);
        int endIndex = startIndex + websiteWithDot.length();

        int color = getContext().getResources().getColor(
                R.color.wp_share_everywhere_token_card_color);
        ForegroundColorSpan fcs = new ForegroundColorSpan(color);

        // INCLUSIVE_EXCLUSIVE means text inserted at the span's start joins the span, while text
        // added at its end does not.
        ssb.setSpan(fcs, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    private void startCountdown() {
        Date now = new Date();
        // Milliseconds left, measured against the device clock on each resume, so after a pause
        // the timer restarts from the real time remaining.
        long diff = expiration.getTime() - now.getTime();
        // Fills the label at once so it is not blank before the timer's first callback.
        updateExpirationView(diff);
        // Ticks once a second, and each tick rewrites the label through updateExpirationView.
        countDownTimer = new ExpirationCountDownTimer(this, diff, TimeUnit.SECONDS.toMillis(1));
        countDownTimer.start();
    }

    private void stopCountdown() {
        if (countDownTimer != null) {
            // Cancelled and then cleared, so the next resume creates a fresh timer rather than
            // leaving two running.
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Called by the dismiss listener on a click; passes the token value back so the host knows
     * which card was dismissed.
     */
    public void dismissToken() {
        if (listener != null) {
            listener.onShareTokenDismissed(shareToken);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        // Each field is read from the arguments only while it is still null, so a value already
        // set is kept.
        if (shareToken == null) {
            shareToken = bundle.getString(ARG_SHARE_TOKEN);
        }
        if (expiration == null) {
            // newInstance stored it with putSerializable, so it is read back with a cast to Date.
            expiration = (Date) bundle.getSerializable(ARG_EXPIRATION);
        }
        if (accessorName == null) {
            accessorName = bundle.getString(ARG_ACCESSOR_NAME);
        }
        if (patientContext == null) {
            patientContext = bundle.getParcelable(ARG_PATIENT_CONTEXT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.wp_sew2_token_fragment, container, false);

        // Color the card itself
        if (patientContext.getOrganization() != null) {
            // Theme colors apply only when the context has an organization; otherwise the layout's
            // own colors remain.
            view.setBackgroundColor(patientContext.getOrganization().getTheme().getContainerColor());
        }

        // Fill in the instructions
        TextView instructions = (TextView) view.findViewById(R.id.wp_share_everywhere_token_instructions);
        instructions.setText(buildInstructionsText());

        // Add the share token text to the view
        TextView tokenView = (TextView) view.findViewById(R.id.wp_share_everywhere_share_token);
        tokenView.setText(shareToken);

        // Color the dismiss button
        ImageView x = (ImageView) view.findViewById(R.id.wp_share_everywhere_dismiss_token_button_icon);
        // Like the card color, this is skipped when getOrganization is null.
        TextView dismissTitle = (TextView) view.findViewById(R.id.wp_share_everywhere_dismiss_token_button_title);
        if (patientContext.getOrganization() != null) {
            UiUtil.tintDrawable(x.getDrawable(), patientContext.getOrganization().getTheme().getAccentColor());
            dismissTitle.setTextColor(patientContext.getOrganization().getTheme().getAccentColor());
        }

        LinearLayout dismissButton = view.findViewById(R.id.wp_share_everywhere_dismiss_token_button);
        dismissButton.setOnClickListener(new DismissClickListener(this));
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopCountdown();
    }

    @Override
    public void onResume() {
        super.onResume();
        startCountdown();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Make the title accessibility focused.
        TextView titleTextView = (TextView) getView()
                .findViewById(R.id.wp_share_everywhere_token_title);
        // Posted so that the focus event is sent after onStart returns and the view is on screen.
        titleTextView.post(new TokenTitleAccessibilityRunnable(this, titleTextView));
    }

    /**
     * Stores the four values under the keys that onCreate reads back.
     */
    public static ShareEverywhereTokenFragment newInstance(
            String shareToken,
            Date expiration,
            String accessorName,
            PatientContext patientContext) {
        ShareEverywhereTokenFragment fragment = new ShareEverywhereTokenFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_SHARE_TOKEN, shareToken);
        bundle.putSerializable(ARG_EXPIRATION, expiration);
        bundle.putString(ARG_ACCESSOR_NAME, accessorName);
        bundle.putParcelable(ARG_PATIENT_CONTEXT, patientContext);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(ShareEverywhereTokenFragment.TokenListener listener) {
        this.listener = listener;
    }

    /**
     * Formats the time left as minutes and zero-padded seconds; for example, 125000 ms gives 2
     * minutes and 125 % 60 = 5 seconds, shown as 2:05. Minutes are not capped at 59.
     */
    void updateExpirationView(long timeLeftMillis) {

        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(timeLeftMillis);
        int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(timeLeftMillis) % TimeUnit.MINUTES.toSeconds(1));
        // Locale.US keeps plain ASCII digits whatever the device locale is.
        String formattedTimeLeft = String.format(Locale.US, "%d:%02d", minutes, seconds);
        String timeLeftText = getContext().getString(R.string.wp_share_everywhere_token_expiration,
                formattedTimeLeft);

        // Assumes the fragment has a view and a context; it runs from startCountdown during resume
        // and from each timer tick.
        TextView expirationView = (TextView) getView()
                .findViewById(R.id.wp_share_everywhere_share_token_expiration);
        expirationView.setText(timeLeftText);
    }
}
