package epic.mychart.android.library.campaigns;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import epic.mychart.android.library.R;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A Fragment that houses campaign cards.
 */
public class PatientCampaignsFragment extends MyChartFragment implements CampaignCardFragment.CampaignFragmentListener {
    /**
     * Inflated view from onCreateView; onResume registers a global layout listener on it, so it
     * must be set before the fragment resumes.
     */
    View rootView;
    public interface CampaignsDismissedListener {
        void onAllCampaignsDismissed();
    }

    /**
     * Filled once from the arguments in onCreate; it is only appended to when empty, so a re-run
     * of onCreate on the same instance does not duplicate cards.
     */
    private ArrayList<CampaignCard> campaigns = new ArrayList<>();
    CampaignsDismissedListener dismissedListener;
    private PatientAccess patient;

    /**
     * Campaign ids already audited as seen during this visible period, so each card is audited at
     * most once per period.
     */
    ArrayList<String> viewedCampaignIds = new ArrayList<>();

    /**
     * True only when the last pause came from a configuration change; it decides whether onResume
     * keeps or clears the viewed ids.
     */
    private boolean preserveViewedState = false;

    @Override
    public void onCardRemoved() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.commit();
    }

    /**
     * Iterates through campaign card fragments and when they are visible on the screen
     * audits them as seen.
     */
    public void auditViewedCampaigns() {
        // Early exit once every card has been audited. This relies on the ids holding only
        // campaign ids from this fragment's list with no duplicates, which the contains check
        // below keeps.
        if(viewedCampaignIds.size() == campaigns.size()) {
            return;
        }

        FragmentManager manager = getChildFragmentManager();
        for (CampaignCard campaign : campaigns) {
            if (!viewedCampaignIds.contains(campaign.getCampaignId())) {
                // The tag must match the one built in onViewCreated exactly (prefix, then patient
                // index, then campaign id), or no card is found and nothing is audited.
                CampaignCardFragment frag = (CampaignCardFragment) manager.findFragmentByTag(".springboard.WPPatientFragment#_campaignFragment" + patient.getIndex() + campaign.getCampaignId());
                // A card that is not yet added or is scrolled off screen is skipped and checked
                // again on a later pass.
                if (frag != null && frag.isVisibleOnScreen()) {
                    Log.i("MyChart", "Auditing Campaign " + campaign.getTitle() + " [" + campaign.getCampaignId() + "] as viewed.");
                    CampaignService.auditCampaign(campaign.getCampaignId(), CampaignService.CampaignAuditAction.CARDSEEN);
                    // Recorded only after the audit call, so a card that never becomes visible
                    // stays eligible.
                    viewedCampaignIds.add(campaign.getCampaignId());
                }
            }
        }
    }

    /**
     * Called once the Activity's onCreate has finished running.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the flag and ids saved in onSaveInstanceState so that onResume can keep
            // them across a rotation instead of auditing again.
            preserveViewedState = savedInstanceState.getBoolean(".springboard.WPPatientFragment#PRESERVE_CAMPAIGNS_ALREADY_VIEWED");
            viewedCampaignIds =  savedInstanceState.getStringArrayList(".springboard.WPPatientFragment#CAMPAIGNS_ALREADY_VIEWED");

        }
    }

    /**
     * Called when a Fragment is first attached to its context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Called to do initial creation of a Fragment.
     * This is called after onAttach and before onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Campaigns are only copied from the arguments when the list is empty, so each campaign is
        // added once.
        if (this.campaigns.isEmpty() && args != null) {
            ArrayList<CampaignCard> arrayCampaigns = args.getParcelableArrayList(".springboard.WPPatientCampaignsFragment#campaigns");
            this.campaigns.addAll(arrayCampaigns);
        }
        this.patient = (PatientAccess) args.getParcelable(".springboard.WPPatientFragment#_patient");
    }

    /**
     * Assigns the UI elements to the Fragment, called when a fragment instance's
     * UI is shown for the first time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.wp_spr_patient_campaigns_fragment, container, false);
        return rootView;
    }

    /**
     *  This is called when the Fragment is no longer attached to its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        dismissedListener = null;
    }

    /**
     * This is called when the Fragment is no longer resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        // A rotation or other configuration change keeps the viewed ids, so cards are not audited
        // again. A real pause clears them on the next resume, so returning to the screen counts as
        // a new view.
        if (getActivity().isChangingConfigurations()) {
            preserveViewedState = true;
        } else {
            preserveViewedState = false;
        }
    }

    /**
     * This is called when the Fragment becomes visible to the user and is the last step in the
     * initialization of a Fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Starts a fresh set of viewed ids unless the pause was a configuration change.
        if (!preserveViewedState) {
            viewedCampaignIds = new ArrayList<>();
        }
        // The listener is added on every resume; each layout pass can then audit cards that have
        // become visible.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new CampaignCardLayoutListener(this));
    }

    /**
     * Called to ask the Fragment to save its current dynamic state, so it can later be
     * reconstructed in a new instance if its process is restarted.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are written so that onActivityCreated can restore them together.
        if(outState != null) {
            outState.putBoolean(".springboard.WPPatientFragment#PRESERVE_CAMPAIGNS_ALREADY_VIEWED", preserveViewedState);
            outState.putStringArrayList(".springboard.WPPatientFragment#CAMPAIGNS_ALREADY_VIEWED", viewedCampaignIds);
        }
    }

    /**
     * Called immediately after onCreateView(LayoutInflater, ViewGroup, Bundle) has
     * returned, but before any saved state has been restored in to the view.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView campaignTitle = (TextView) view.findViewById(R.id.wp_fragment_patient_campaigns_title);
        campaignTitle.setTextColor(Session.getServerColor1());
        campaignTitle.setBackgroundColor(Session.getServerColor9());

        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for(CampaignCard campaign : campaigns) {
            // The tag combines the patient index and the campaign id, so cards for different
            // patients or campaigns never share a tag. auditViewedCampaigns builds the same
            // string.
            String tag = ".springboard.WPPatientFragment#_campaignFragment" + patient.getIndex() + campaign.getCampaignId();
            CampaignCardFragment frag = (CampaignCardFragment) manager.findFragmentByTag(tag);

            // A restored fragment with this tag is reused instead of creating a duplicate card.
            if(frag == null){
                frag = CampaignCardFragment.newInstance(campaign);
            }
            if(!frag.isAdded()) {
                transaction.add(R.id.wp_fragment_pt_campaigns_list, frag, tag);
            }
        }
        if(!transaction.isEmpty()) {
            transaction.commit();
        }
    }

    /**
     * Builds the fragment with its campaigns copied into a new list and the patient stored in the
     * arguments, so onCreate can rebuild them after recreation.
     */
    public static PatientCampaignsFragment newInstance(PatientAccess patient, Collection<CampaignCard> campaigns) {
        PatientCampaignsFragment fragment = new PatientCampaignsFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(".springboard.WPPatientCampaignsFragment#campaigns", new ArrayList<>(campaigns));
        args.putParcelable(".springboard.WPPatientFragment#_patient", patient);
        fragment.setArguments(args);
        return fragment;
    }

    public void setDismissedListener(CampaignsDismissedListener listener) {
        dismissedListener = listener;
    }

    /**
     * Sets up a fade out animation when a campaign card is dismissed.
     */
    @Override
    public void onCardFragmentReady(CampaignCardFragment cardFragment) {
        // A null card is ignored.
        if (cardFragment == null)
            return;
        // The fade-out listener receives both this fragment and the card, so it can act once the
        // animation ends.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.wp_disappear);
        animation.setAnimationListener(new CampaignCardAnimationListener(this, cardFragment));
        cardFragment.getView().startAnimation(animation);
    }
}
