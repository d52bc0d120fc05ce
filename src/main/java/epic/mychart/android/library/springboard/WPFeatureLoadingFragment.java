package epic.mychart.android.library.springboard;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.FeatureImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the loading and serialization of all custom feature data needed to populate the menu.
 * This includes the data itself, as well as the icon images.
 */
public class WPFeatureLoadingFragment extends MyChartFragment
        implements SpringboardRequests.FeatureCallback, FeatureImageLoader.LoadListener {

    //region Constants/helper methods
    private static final String FEATURES = ".springboard.WPFeatureLoadingFragment#_features";
    /**
     * Bundle keys for the saved feature list and the loaded flag.
     */
    private static final String DID_LOAD_CUSTOM_FEATURES = ".springboard.WPFeatureLoadingFragment#_didLoadCustomFeatures";

    /**
     * If the custom features are loaded and all images have been downloaded, then notify the Activity
     */
    private void notifyListenerIfLoaded() {
        // Reports only once the image loader says every icon is done; until then onComplete covers
        // the notification. While detached there is no listener to tell.
        if(featureLoader.isFinished()) {
            didLoadCustomFeatures = true;
            if(listener != null) {
                listener.onFeaturesReady(features);
            }
        }
    }
    //endregion

    //region Overridable interface definition for notifying an Activity menu items are ready
    public interface FeatureLoadingListener {
        /**
         * Called when the menu features are ready.
         *
         * @param features The features which are available to the user.
         */
        void onFeaturesReady(List<? extends PatientSpringboardItem> features);
    }
    //endregion

    private FeatureLoadingListener listener;
    /**
     * Loads the feature icons and calls onComplete when all of them are done.
     */
    private FeatureImageLoader featureLoader;

    /** Whether the service call for the launch pad has completed */
    private boolean didLoadCustomFeatures;

    /** Used to keep track of whether the custom features request has been started yet */
    private boolean requestStarted;

    private ArrayList<CustomFeature> features;

    //region Constructors/Lifecycle
    /**
     * Constructs a new instance of this type of Fragment.
     *
     * @return A new WPFeatureLoadingFragment instance.
     */
    public static WPFeatureLoadingFragment newInstance() {
        // The instance is retained, so requestStarted and features outlive activity recreation.
        // This stops a second request from being started.
        WPFeatureLoadingFragment fragment = new WPFeatureLoadingFragment();

        // Retain instance to handle rotation and such.
        fragment.setRetainInstance(true);

        return fragment;
    }

    /**
     * Constructs a new instance of this Fragment and sets default values.
     */
    public WPFeatureLoadingFragment() {
        // Create a FeatureLoader to handle downloading images.
        featureLoader = new FeatureImageLoader(this);

        // Initialize list to empty and with (0) initial capacity.
        features = new ArrayList<>(0);

        didLoadCustomFeatures = false;
        requestStarted = false;
    }

    private void restoreState(Bundle savedInstanceState) {
        // A null or empty bundle leaves the defaults from the constructor in place.
        if(savedInstanceState == null || savedInstanceState.isEmpty()) {
            return;
        }

        // Restore features from the Bundle.
        features.clear();
        // Replaces the current list with the saved features instead of appending to it.
        ArrayList<CustomFeature> savedFeatures = savedInstanceState.getParcelableArrayList(FEATURES);
        features.addAll(savedFeatures);

        didLoadCustomFeatures = savedInstanceState.getBoolean(DID_LOAD_CUSTOM_FEATURES);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FeatureLoadingListener; any other host fails at attach.
        if(context instanceof FeatureLoadingListener) {
            listener = (FeatureLoadingListener)context;
        }
        else {
            throw new ClassCastException(context.toString() + " must implement " + FeatureLoadingListener.class.getName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared on detach. Callbacks that arrive while detached are not passed on.
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Store each CustomFeature in the Bundle.
        outState.putParcelableArrayList(FEATURES, features);
        // Store whether the features have been loaded.
        outState.putBoolean(DID_LOAD_CUSTOM_FEATURES, didLoadCustomFeatures);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a valid auth state nothing is restored or requested, and the listener is never
        // notified from here.
        if (AuthState.isValid()) {
            restoreState(savedInstanceState);

            // Only request the custom features if no request was started and they were not loaded before.
            if(!requestStarted && !didLoadCustomFeatures) {
                // Start up the request for fetching custom features.
                SpringboardRequests.fetchCustomFeatures(this);

                // Set after starting the request, so a retained instance does not fetch again when
                // it is recreated.
                requestStarted = true;
            }
            else if(didLoadCustomFeatures) {
                // Notify listener with the restored values.
                onSuccess(null);
            }
        }
    }
    //endregion

    public boolean isDidLoadCustomFeatures() {
        return didLoadCustomFeatures;
    }

    public ArrayList<? extends PatientSpringboardItem> getFeatures(){
        return features;
    }

    public void setDidLoadCustomFeatures(boolean didLoadCustomFeatures) {
        this.didLoadCustomFeatures = didLoadCustomFeatures;
    }

    //region SpringboardRequests.FeatureCallback implementation
    /**
     * Called when the request for the menu items response returns successfully.
     *
     * @param response The ItemCollection of custom features provided by the response.
     */
    @Override
    public void onSuccess(final ItemCollection<CustomFeature> response) {
        // If there is a response, replace the local list (which may hold restored
        // features) with the features from the response.
        //
        // Without a response, the restored features are used.
        if(response != null) {
            // Clear first so restored features are not duplicated by the fresh response.
            features.clear();
            features.addAll(CustomFeature.filterForBrand(response.getItems()));

            // Starts the icon downloads. The listener is told when they finish, either here or
            // from onComplete.
            displayFeatures(features);
        }

        notifyListenerIfLoaded();
    }
    //endregion

    //region FeatureImageLoader.LoadListener implementation
    @Override
    public boolean isCancelled() {
        // Image loading stops once the host activity is finishing.
        return getActivity() != null && getActivity().isFinishing();
    }

    /**
     * Takes a list of CustomFeature objects and initiates the task
     * of downloading all images.
     *
     * @param features The CustomFeatures which contain their desired icon urls.
     */
    private void displayFeatures(final ArrayList<CustomFeature> features) {
        featureLoader.loadFeatures(getContext(), features);
    }

    /**
     * Called when the images for the custom features have been completely loaded.
     */
    @Override
    public void onComplete() {
        // Marks the features as loaded, so later recreation reuses the restored list instead of
        // making a new request.
        this.didLoadCustomFeatures = true;

        if(listener != null) {
            listener.onFeaturesReady(features);
        }
    }
    //endregion

    //region SpringboardRequests.FeatureCallback onError implementation
    @Override
    public void onError(final epic.mychart.android.library.customobjects.ServerResponse error) {
        // On error the listener still gets the current list, which may be empty or restored, so
        // the menu can still be built. While detached the error is dropped.
        if(listener == null || getContext() == null) {
            return;
        }
        Toast.makeText(getContext(), R.string.wp_main_customfeatureserror, Toast.LENGTH_LONG).show();
        listener.onFeaturesReady(features);
    }
    //endregion
}
