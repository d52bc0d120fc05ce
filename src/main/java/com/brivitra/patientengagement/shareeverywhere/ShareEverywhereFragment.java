/*
 * Shows the share screen for one patient context and runs the share-token flow. Tapping the bottom
 * button disables it and opens a name dialog; confirming shows a loading dialog and starts the
 * token web request, whose listeners call back here. A token result fades the button out and
 * slides in a child token fragment. Expiry or dismissal slides that fragment out and brings the
 * button back, and a failure shows an error and re-enables the button. A result that arrives while
 * the fragment is not resumed is held in the pending fields and applied in onResume.
 */
package com.brivitra.patientengagement.shareeverywhere;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.PatientContext;
import epic.mychart.android.library.customviews.BottomButton;
import com.brivitra.patientengagement.core.ui.LoadingDialog;
import com.brivitra.patientengagement.core.utilities.AnimationUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import java.util.Date;

@Keep
public class ShareEverywhereFragment extends Fragment implements ShareEverywhereRequestTokenDialog.ShareTokenRequestListener, ShareEverywhereTokenFragment.TokenListener {

    /**
     * Arguments key: getInstance stores the patient context under it and getPatientContext reads
     * it back.
     */
    private static final String KEY_PATIENT_CONTEXT = "ShareEverywhereFragment_PatientContext";

    /**
     * Child fragment manager tags. The token tag is how removeShareTokenFragment finds the token
     * fragment again.
     */
    private static final String TAG_FRAGMENT_SHARE_EVERYWHERE_REQUEST_TOKEN_ALERT=".shareeverywhere.ShareEverywhereFragment#TAG_FRAGMENT_SHARE_EVERYWHERE_REQUEST_TOKEN_ALERT";
    private static final String TAG_FRAGMENT_SHARE_EVERYWHERE_TOKEN=".shareeverywhere.ShareEverywhereFragment#TAG_FRAGMENT_SHARE_EVERYWHERE_TOKEN";

    /**
     * Set only when the attaching context implements IComponentHost. While it is null, token
     * errors fall back to the generic toast.
     */
    private IComponentHost _componentHost;

    private BottomButton _requestShareTokenButton;
    private LinearLayout _scrollViewContent;
    /**
     * Package-visible rather than private because the scroll runnables call fullScroll on it
     * directly.
     */
    ScrollView _scrollView;

    /**
     * Pending-result state. onObtainedShareToken writes it while the fragment is not resumed, and
     * onResume consumes it once.
     */
    private boolean _hasPendingToken;
    private String _pendingToken;
    private Date _pendingExpiration;
    private String _pendingAccessorName;

    @Override
    public void onResume() {
        super.onResume();
        if (_hasPendingToken) {
            // The flag is cleared first, so the held token is shown only once no matter how often
            // onResume runs afterwards.
            _hasPendingToken = false;
            // Same steps as the resumed path of onObtainedShareToken: dismiss the loading dialog,
            // hide the button and add the token fragment.
            LoadingDialog.dismissFragmentDialog(this);
            setRequestShareTokenButtonVisible(false);
            addShareTokenFragment(_pendingToken, _pendingExpiration, _pendingAccessorName);
        }
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        if (context instanceof IComponentHost) {
            _componentHost = (IComponentHost) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String shareEverywhereTitle = "";
        // The organization's custom string is preferred, and a blank one falls back to the
        // packaged title resource. With no context, the title stays empty.
        if (getContext() != null && ContextProvider.getInstance().getOrganizationContext() != null &&
                ContextProvider.getInstance().getOrganizationContext().getOrganization() != null) {
            shareEverywhereTitle = ContextProvider.getInstance().getOrganizationContext().getOrganization().getCustomString(getContext(), IPEOrganization.OrganizationCustomString.ShareEverywhere);
        }
        if (getContext() != null && StringUtils.isBlank(shareEverywhereTitle)) {
            shareEverywhereTitle = getContext().getString(R.string.wp_share_everywhere_title);
        }
        getActivity().setTitle(shareEverywhereTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_sew2_fragment, container, false);
        TextView shareEverywhereDescription = (TextView) view.findViewById(R.id.wp_share_everywhere_description_text);
        // Background and description are set only when an organization is present, and the
        // disclaimer lookup below uses the same check.
        if (getPatientContext() != null && getPatientContext().getOrganization() != null) {
            view.setBackgroundColor(getPatientContext().getOrganization().getTheme().getBackgroundColor());
            String organizationPhone = getPatientContext().getOrganization().getPhone();
            shareEverywhereDescription.setText(getContext().getString(R.string.wp_share_everywhere_description_text, organizationPhone));
        }

        TextView customDisclaimerTextView = (TextView) view.findViewById(R.id.wp_custom_disclaimer_text);
        String customDisclaimerText = "";
        if (getPatientContext() != null && getPatientContext().getOrganization() != null) {
            customDisclaimerText =
                    getPatientContext().getOrganization().getCustomString(getActivity(), IPEOrganization.OrganizationCustomString.ShareEverywhereAdditionalText);
        }

        // A blank custom string sets the view to GONE, so it takes no layout space instead of
        // leaving an empty gap.
        if(StringUtils.isBlank(customDisclaimerText)) {
            customDisclaimerTextView.setVisibility(View.GONE);
        } else {
            customDisclaimerTextView.setVisibility(View.VISIBLE);
            customDisclaimerTextView.setText(customDisclaimerText);
        }

        _scrollView = (ScrollView) view.findViewById(R.id.wp_share_everywhere_scroll_view);
        _scrollViewContent = (LinearLayout) view.findViewById(R.id.wp_share_everywhere_scroll_view_content);
        _requestShareTokenButton = (BottomButton) view.findViewById(R.id.wp_share_everywhere_request_token_button);
        _requestShareTokenButton.setOnClickListener(new RequestTokenClickListener(this));

        // Padding is computed in a posted runnable because the button reports a height of zero
        // until it has been laid out.
        _scrollViewContent.post(new ContentPaddingUpdater(this));

        return view;
    }

    /**
     * The button is disabled before the dialog opens, so repeated taps cannot stack dialogs.
     * Cancel, expiry, dismissal and failure each enable it again.
     */
    final void onClickRequestShareTokenButton(){
        _requestShareTokenButton.setEnabled(false);

        FragmentManager fm = getChildFragmentManager();
        ShareEverywhereRequestTokenDialog alert = ShareEverywhereRequestTokenDialog.newInstance();
        alert.setListener(this);
        alert.show(fm, TAG_FRAGMENT_SHARE_EVERYWHERE_REQUEST_TOKEN_ALERT);

    }

    @Override
    public void onConfirmTokenRequest(String accessorName) {
        // The loading dialog stays up until a success path (here or in onResume) or
        // onFailedToObtainShareToken dismisses it.
        LoadingDialog.showFragmentDialog(this);

        // run starts the request for this fragment's patient context. The accessor name travels in
        // TokenCompleteListener so it can be shown with the token.
        ShareTokenServiceProvider.getShareTokenService().createTokenRequest(getPatientContext(), accessorName)
                .setCompleteListener(new TokenCompleteListener(this, accessorName))
                .setErrorListener(new TokenErrorListener(this))
                .run();
    }

    @Override
    public void onCancelTokenRequest() {
        _requestShareTokenButton.setEnabled(true);
    }

    public void onObtainedShareToken(String token, Date expiration, String accessorName) {
        // If the result arrives while the fragment is not resumed, the token is kept and shown
        // when the fragment resumes.
        if (!isResumed()) {
            _hasPendingToken = true;
            _pendingToken = token;
            _pendingExpiration = expiration;
            _pendingAccessorName = accessorName;
            return;
        }
        LoadingDialog.dismissFragmentDialog(this);
        setRequestShareTokenButtonVisible(false);
        addShareTokenFragment(token, expiration, accessorName);
    }

    @Override
    public void onShareTokenExpired(String token) {
        // Expiry and dismissal reset the screen the same way: slide the token fragment out, fade
        // the button back in and re-enable it.
        removeShareTokenFragment();
        setRequestShareTokenButtonVisible(true);
        _requestShareTokenButton.setEnabled(true);
    }

    @Override
    public void onShareTokenDismissed(String token) {
        removeShareTokenFragment();
        setRequestShareTokenButtonVisible(true);
        _requestShareTokenButton.setEnabled(true);
    }

    public void onFailedToObtainShareToken(WebServiceFailedException error) {
        LoadingDialog.dismissFragmentDialog(this);

        if (_componentHost != null) {
            // The host gets the first chance to show the error. The generic toast is shown only
            // when the host returns false or no host is attached.
            if(!_componentHost.showWebServiceError(error)) {
                showGenericErrorAlert();
            }
        }
        else{
            showGenericErrorAlert();
        }
        _requestShareTokenButton.setEnabled(true);
    }

    /**
     * Fades the button, then resizes the content's bottom padding to match. Visible content is
     * then not hidden behind the button, and no blank gap is left when the button is gone.
     */
    private void setRequestShareTokenButtonVisible(boolean visible) {

        if (visible) {
            AnimationUtil.fadeIn(getContext(), _requestShareTokenButton, -1L);
        } else {
            AnimationUtil.fadeOut(getContext(), _requestShareTokenButton, -1L);
        }

        updateScrollViewContentPadding(visible);
    }

    private void addShareTokenFragment(String token, Date expiration, String accessorName) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The enter animation slides the token fragment in from the bottom. 0 means no exit
        // animation, since removal is animated separately in removeShareTokenFragment.
        transaction.setCustomAnimations(R.anim.wp_in_bottom, 0);

        ShareEverywhereTokenFragment fragment = ShareEverywhereTokenFragment.newInstance(token, expiration, accessorName, getPatientContext());

        if (fragment != null) {
            fragment.setListener(this);
            transaction.add(R.id.wp_share_everywhere_token_fragment_container, fragment, TAG_FRAGMENT_SHARE_EVERYWHERE_TOKEN);
        }

        if (!transaction.isEmpty()) {
            // commitNow adds the fragment synchronously, so its view exists before the posted
            // scroll-to-bottom runs.
            transaction.commitNow();
        }

        _scrollView.post(new ScrollToBottomRunnable(this));
    }

    private void removeShareTokenFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        final Fragment fragment = fragmentManager.findFragmentByTag(TAG_FRAGMENT_SHARE_EVERYWHERE_TOKEN);

        // Returns quietly when no token fragment is attached, so an expiry or dismissal with
        // nothing shown changes nothing here.
        if (fragment == null) {
            return;
        }

        _scrollView.post(new ScrollToTopRunnable(this));

        final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.wp_out_bottom);
        // RemoveFragmentAnimationListener removes the fragment only when the slide-out ends, so
        // the fragment stays visible while it animates.
        animation.setAnimationListener(new RemoveFragmentAnimationListener(this, fragmentManager, fragment));
        fragment.getView().startAnimation(animation);
    }

    private void showGenericErrorAlert() {
        ToastUtil.makeText(getActivity(), R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
    }

    final void updateScrollViewContentPadding(boolean useButtonPadding) {
        // The padding is the button's measured height plus the general padding dimension. For
        // example, a 120-pixel button with 16-pixel padding gives 136 when the flag is true and 0
        // when it is false.
        int buttonHeight = _requestShareTokenButton.getHeight() + (int) getContext().getResources().getDimension(R.dimen.wp_general_padding);
        int newPadding = useButtonPadding ? buttonHeight : 0;

        _scrollViewContent.setPadding(0, 0, 0, newPadding);
    }

    private PatientContext getPatientContext() {
        PatientContext patientContext = null;

        // Returns null when there are no arguments or the key is absent. The view setup checks for
        // null before using the result.
        if (getArguments() != null && getArguments().containsKey(KEY_PATIENT_CONTEXT)) {
            patientContext = (PatientContext) getArguments().getParcelable(KEY_PATIENT_CONTEXT);
        }

        return patientContext;
    }

    /**
     * Puts the patient context into the fragment's arguments, so the fragment gets it back when it
     * is recreated.
     */
    static public Fragment getInstance(PatientContext patientContext) {
        Fragment fragment = new ShareEverywhereFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PATIENT_CONTEXT, patientContext);
        fragment.setArguments(args);
        return fragment;
    }
}
