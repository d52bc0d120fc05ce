/*
 * Shows an encounter's care team as a single row of provider items, with a "See All" link, a
 * loading view and an error view. The arguments carry the encounter context and title into
 * onCreate. onCreateView sizes the row from one measured template item, and onViewCreated starts
 * the load. The repository's LiveData feeds onChanged, which builds up to maxProviders item views
 * and posts them to the row through AddProviderViewsRunnable. Failures reach onError either from
 * the repository callback or from a null list. Click listeners on the items and on "See All"
 * navigate through the host that getComponentHost finds.
 */
package com.brivitra.patientengagement.careteam.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.careteam.models.CareTeamProviderList;
import com.brivitra.patientengagement.careteam.models.CareTeamRepository;
import com.brivitra.patientengagement.careteam.models.EncounterSpecificListableProvider;
import com.brivitra.patientengagement.careteam.models.IListableProvider;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.ui.CircularBitmapDrawable;
import com.brivitra.patientengagement.core.ui.ProviderImageView;
import com.brivitra.patientengagement.core.webservice.WebServiceExceptionType;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import java.util.ArrayList;

/**
 * A fragment to display the care team for an encounter as a grid of provider icons
 */

public class EncounterSpecificProviderWidgetFragment extends Fragment implements Observer<CareTeamProviderList>, CareTeamRepository.CareTeamErrorCallback
{

    /**
     * Keys for the two values that newInstance stores and onCreate reads back; both must be
     * present for either one to be used.
     */
    private static final String KEY_ENCOUNTER_CONTEXT = "com.brivitra.patientengagement.careteam.fragments.EncounterSpecificProviderWidgetFragment.KEY_ENCOUNTER_CONTEXT";
    private static final String KEY_ACTIVITY_TITLE = "com.brivitra.patientengagement.careteam.fragments.EncounterSpecificProviderWidgetFragment.KEY_ACTIVITY_TITLE";
    /**
     * Null when the arguments lacked either key; then loadProviders does nothing and both click
     * listeners ignore clicks.
     */
    EncounterContext encounterContext;
    /**
     * Package-visible so that AddProviderViewsRunnable can replace its children.
     */
    LinearLayout providerContainer;
    /**
     * Upper bound on the provider items built per update; while it is zero, displayProviders
     * builds nothing.
     */
    int maxProviders;
    String activityTitle;
    /**
     * Reassigned on each loadProviders call to the LiveData that the repository returns for this
     * encounter.
     */
    LiveData<CareTeamProviderList> providerListLiveData;
    private View seeAllView;
    private View loadingView;
    private View errorView;

    /**
     * Prefers the parent fragment over the hosting context when both implement IComponentHost, and
     * returns null when neither does, so callers must check for null before they navigate or
     * report errors.
     */
    final IComponentHost getComponentHost()
    {
        if (getParentFragment() instanceof IComponentHost)
        {
            return (IComponentHost) getParentFragment();
        }
        else if (getContext() instanceof IComponentHost)
        {
            return (IComponentHost) getContext();
        }

        return null;
    }

    /**
     * Loads the provider list
     */
    private void loadProviders()
    {
        // All three are needed: the activity scopes the view model, the context goes to the
        // repository, and the encounter context selects the providers.
        if (getActivity() != null && getContext() != null && encounterContext != null)
        {
            // Hides "See All" and any earlier error, and shows the spinner until onChanged or
            // onError runs.
            if (seeAllView != null)
            {
                seeAllView.setVisibility(View.GONE);
            }

            if(errorView != null){
                errorView.setVisibility(View.GONE);
            }

            if(loadingView != null ){
                loadingView.setVisibility(View.VISIBLE);
            }

            // The repository is shared at activity scope, and this fragment is also passed as its
            // error callback, so failures arrive in onError rather than through the LiveData.
            providerListLiveData = ViewModelProviders.of(getActivity())
                    .get(CareTeamRepository.class)
                    .getEncounterProviders(getContext(), encounterContext, this);
            // A list already held by the LiveData is drawn at once, instead of leaving the spinner
            // up until the next update.
            CareTeamProviderList providerList = providerListLiveData.getValue();

            if (providerList != null)
            {
                onChanged(providerList);
            }
            // Using the fragment as the lifecycle owner removes this observer when the fragment is
            // destroyed.
            providerListLiveData.observe(this, this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // If either key is missing, neither field is set and encounterContext stays null.
        if (getArguments() != null && getArguments().containsKey(KEY_ENCOUNTER_CONTEXT)
                && getArguments().containsKey(KEY_ACTIVITY_TITLE))
        {
            encounterContext = getArguments().getParcelable(KEY_ENCOUNTER_CONTEXT);
            activityTitle = getArguments().getString(KEY_ACTIVITY_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View fragmentView = inflater.inflate(R.layout.wp_careteam_widget_encounter_fragment, container, false);
        providerContainer = (LinearLayout) fragmentView.findViewById(R.id.wp_careteam_widget_encounter_linearlayout);
        seeAllView = fragmentView.findViewById(R.id.wp_careteam_widget_encounter_seeall_view);
        loadingView = fragmentView.findViewById(R.id.wp_careteam_widget_encounter_loadingview);
        errorView = fragmentView.findViewById(R.id.wp_careteam_widget_encounter_errortext);

        // Measure a provider item to size the container and watch its layout changes
        if (providerContainer != null)
        {
            LayoutInflater mInflater = LayoutInflater.from(providerContainer.getContext());
            // The template is inflated against the container but not attached, so it gets real
            // item layout params without being added to the row.
            View providerTemplate = mInflater.inflate(R.layout.wp_careteam_widget_encounter_provider_item, providerContainer, false);
            // Unspecified measure specs let the item report its natural height, which becomes the
            // row height below.
            providerTemplate.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            int itemHeight = providerTemplate.getMeasuredHeight();
            // Doubling the half-margin dimension gives one full margin in pixels.
            double margin = getResources().getDimension(R.dimen.wp_general_margin_half) * 2f;
            ViewGroup.LayoutParams containerParams = providerContainer.getLayoutParams();
            // The row height is the item height plus two full margins, rounded up. For example, a
            // half margin of 8px gives a margin of 16, so an item 100px tall makes the row 32 +
            // 100 = 132px.
            containerParams.height = (int) Math.ceil(margin * 2.0) + itemHeight;
            providerContainer.setLayoutParams(containerParams);

            // The listener receives the fragment, the full margin and the measured item height, so
            // it can respond when the row's layout changes.
            providerContainer.addOnLayoutChangeListener(new GridLayoutChangeListener(this, margin, itemHeight));
        }

        // Set the colors for the "See All" button using the theme
        if (seeAllView != null)
        {

            // Without an organization, the icon and label keep their layout colors; when there is
            // one, its theme is read without a null check.
            if (encounterContext != null && encounterContext.getOrganization() != null)
            {
                int color = encounterContext.getOrganization().getTheme().getPrimaryColor();
                ImageView icon = (ImageView) fragmentView.findViewById(R.id.wp_careteam_widget_encounter_seeall_icon);
                icon.setColorFilter(color);
                TextView text = (TextView) fragmentView.findViewById(R.id.wp_careteam_widget_encounter_seeall_label);
                text.setTextColor(color);
            }

            seeAllView.setOnClickListener(new SeeAllClickListener(this));
        }

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        loadProviders();
    }

    @Override
    public void onError(WebServiceFailedException exception)
    {
        if(loadingView != null){
            loadingView.setVisibility(View.GONE);
        }
        boolean webServiceErrorHandled = false;
        if(getComponentHost() != null){
            webServiceErrorHandled = getComponentHost().showWebServiceError(exception);
        }
        if(!webServiceErrorHandled && errorView != null){
            //Only show our own error if the default error wasn't handled.
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates a new instance of the EncounterSpecificProviderWidgetFragment
     *
     * @param encounterContext Encounter context for provider model and colour
     * @return EncounterSpecificProviderWidgetFragment
     */
    public static EncounterSpecificProviderWidgetFragment newInstance(EncounterContext encounterContext, String activityTitle)
    {
        // Both values go into the arguments so they come back in onCreate, including when the
        // fragment is re-created.
        EncounterSpecificProviderWidgetFragment fragment = new EncounterSpecificProviderWidgetFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_ENCOUNTER_CONTEXT, encounterContext);
        args.putString(KEY_ACTIVITY_TITLE, activityTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onChanged(final CareTeamProviderList providerList)
    {
        // A null list is treated as an unknown web error, so the spinner is still hidden and an
        // error is shown.
        if(providerList == null){
            onError(new WebServiceFailedException(WebServiceExceptionType.WebUnknownError));
            return;
        }

        if (seeAllView != null)
        {
            seeAllView.setVisibility(View.VISIBLE);
        }

        // Only the visible providers are drawn. The spinner is hidden once the item views are
        // built, although they are added to the row later through a post.
        displayProviders(providerList.getVisibleProviders());

        if(loadingView != null){
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Create the provider image items and add them to the provider widget grid
     *
     * @param providerList List of providers to display in the grid.
     */
    void displayProviders(ArrayList<IListableProvider> providerList)
    {
        // Returns without building anything when the row view is missing or maxProviders is zero,
        // and the row's earlier items stay in place.
        if (providerContainer != null && maxProviders != 0)
        {
            // Create each provider item
            final ArrayList providerItemViews = new ArrayList<View>();
            // The loop stops at whichever limit is smaller. For example, maxProviders 4 with 6
            // visible providers gives 4 items, and with 2 visible providers it gives 2.
            for (int i = 0; i < maxProviders && i < providerList.size(); i++)
            {
                // Every visible provider must be an EncounterSpecificListableProvider, or this
                // cast throws.
                EncounterSpecificListableProvider provider = (EncounterSpecificListableProvider) providerList.get(i);

                LayoutInflater inflater = LayoutInflater.from(providerContainer.getContext());

                View providerView = inflater.inflate(R.layout.wp_careteam_widget_encounter_provider_item, providerContainer, false);

                ProviderImageView providerImage = (ProviderImageView) providerView.findViewById(R.id.wp_careteam_widget_encounter_provider_item_image);
                // The provider's color is used both for the image background and for the featured
                // pin.
                final int color2 = provider.getColor(providerImage.getContext());
                providerImage.loadWithBackground(provider, provider.getName(), encounterContext, color2, 2);

                ImageView featuredIconView = (ImageView) providerView.findViewById(R.id.wp_careteam_widget_encounter_provider_item_icon);
                // The pin starts hidden and is shown only for featured providers; INVISIBLE rather
                // than GONE keeps every item's layout the same.
                featuredIconView.setVisibility(View.INVISIBLE);

                if (provider.isFeatured())
                {
                    Bitmap bitmap = BitmapFactory.decodeResource(featuredIconView.getResources(), R.drawable.wp_careteam_featured_provider_pin);
                    CircularBitmapDrawable drawable = new CircularBitmapDrawable(featuredIconView.getContext(), bitmap, ' ',
                            color2,
                            featuredIconView.getResources().getColor(R.color.wp_White), 2.0f);
                    featuredIconView.setImageDrawable(drawable);
                    featuredIconView.setVisibility(View.VISIBLE);
                }

                TextView providerName = (TextView) providerView.findViewById(R.id.wp_careteam_widget_encounter_provider_item_name);
                providerName.setText(provider.getName());

                TextView providerRole = (TextView) providerView.findViewById(R.id.wp_careteam_widget_encounter_provider_item_role);
                providerRole.setText(provider.getSubtitle(providerRole.getContext()));

                // Each item gets its own listener that holds its provider, so a click opens that
                // provider's bio.
                providerView.setOnClickListener(new ProviderInfoClickListener(this, provider));

                // Items fade in one after another, each starting 50ms after the one before and
                // running for 400ms; the third item (i = 2) starts at 100ms.
                Animation appearAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.wp_appear);
                appearAnimation.setDuration(400L);
                appearAnimation.setStartOffset(i * 50);
                providerView.setAnimation(appearAnimation);

                providerItemViews.add(providerView);
            }

            // Update the UI with all of the provider items
            providerContainer.post(new AddProviderViewsRunnable(this, providerItemViews));

            if (seeAllView != null)
            {
                Animation appearAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.wp_appear);
                appearAnimation.setDuration(400L);
                // "See All" starts 50ms after the last item. With 4 items its offset is 200ms,
                // while the last item started at 150ms.
                appearAnimation.setStartOffset(providerItemViews.size() * 50);
                seeAllView.setAnimation(appearAnimation);
            }
        }
    }
}
