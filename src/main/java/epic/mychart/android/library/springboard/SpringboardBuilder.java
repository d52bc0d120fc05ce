package epic.mychart.android.library.springboard;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.utilities.TextHelper;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A class that can be used to add items to the Springboard.
 */
public class SpringboardBuilder {
    /**
     * These sets record which types were placed or suppressed by populateSpringboard so
     * addDefaultFeatures will not add them again.
     */
    private final Set<SpringboardFeature> addedFeatures = EnumSet.noneOf(SpringboardFeature.class);
    private final Set<SpringboardFeature> filteredFeatures = EnumSet.noneOf(SpringboardFeature.class);
    private IWPPatient mPatient;

    /**
     * Deliberately empty hook; callers may rely on it doing nothing here.
     */
    void addPlaceholders(Context context, List<SpringboardItem> items, Map<String, Integer> names) {}

    /**
     * Adds the given items to the Springboard in their order.
     *
     * @param context A context for strings.
     * @param items A list of Springboard items.  New springboard items will be added to this list.
     * @param names A map passed along when features are added to the springboard.
     * @param customFeatures The springboard items to add, in order.
     * @param bannedTypes A list of filtered springboard item types.
     */
    void populateSpringboard(Context context, List<SpringboardItem> items, Map<String, Integer> names,
                             List<? extends PatientSpringboardItem> customFeatures, List<String> bannedTypes) {
        // Reset per call so results from a previous population never carry over.
        addedFeatures.clear();
        filteredFeatures.clear();

        // Unused in populateSpringboard except as input to the enabled-feature filter.
        Set<SpringboardFeature> features = SpringboardFeature.getFeatureSet();

        // Only keep the features that are enabled for the patient.
        Set<SpringboardFeature> enabledFeatures = SpringboardFeature.filterEnabledFeatures(mPatient, features);

        // Add the given items in order.
        Iterator<? extends PatientSpringboardItem> iterator = customFeatures.iterator();
        while (iterator.hasNext()) {
            PatientSpringboardItem it = iterator.next();
            // Internal features are only listed in the branded app.
            if (it instanceof CustomFeature && ((CustomFeature) it).getType() == CustomFeature.FeatureType.INTERNAL && !MyChartManager.isBrandedApp()) {
                continue;
            }

            if (it instanceof CustomFeature && ((CustomFeature) it).getType() == CustomFeature.FeatureType.STANDARD) {
                CustomFeature customFeature = (CustomFeature) it;
                SpringboardFeature type = customFeature.getActivity();
                if (type != null) {
                    // Fills in a blank title with the type's default name before the ban check, so
                    // the feature object is updated even if it ends up filtered.
                    if (StringUtils.isBlank(customFeature.getTitle())) {
                        customFeature.setTitle(type.getName(context));
                    }

                    boolean isBanned = SpringboardFeature.isFeatureFiltered(type, bannedTypes);
                    // Hidden or banned standard features are still recorded, so the default pass
                    // will not re-add them.
                    if (customFeature.isHidden() || isBanned) {
                        filteredFeatures.add(customFeature.getActivity());
                    } else {
                        addCustomFeature(context, items, names, enabledFeatures, customFeature);
                        addedFeatures.add(customFeature.getActivity());
                    }
                }
            } else if (it.isAvailableFor(mPatient)) {
                // Non-standard items bypass the banned list and are only checked for patient
                // availability.
                items.add(it);
            }
        }
    }

    /**
     * Must run after populateSpringboard, since isHandled depends on the sets it filled.
     */
    void addDefaultFeatures(Context context, List<SpringboardItem> allItems, Map<String, Integer> names, List<String> bannedTypes) {
        Set<SpringboardFeature> features = SpringboardFeature.getFeatureSet();
        // Only keep the features that are enabled for the patient.
        Set<SpringboardFeature> enabledFeatures = SpringboardFeature.filterEnabledFeatures(mPatient, features);
        // Add all remaining features (i.e. those types that weren't added earlier)
        List<SpringboardFeature> allSpringboardItems = SpringboardFeature.getAllTypesInOrder();
        for (SpringboardFeature item : allSpringboardItems) {
            // Types already placed, hidden or banned are skipped; the rest keep the canonical
            // order.
            if (!isHandled(item) && !SpringboardFeature.isFeatureFiltered(item, bannedTypes)) {
                item.addToSpringboard(item.getName(context), allItems, names, enabledFeatures);
            }
        }
    }

    private boolean isHandled(SpringboardFeature item) {
        return addedFeatures.contains(item) || filteredFeatures.contains(item);
    }

    private void addCustomFeature(Context context, List<SpringboardItem> allItems, Map<String, Integer> names, Set<SpringboardFeature> features, CustomFeature customFeature) {
        SpringboardFeature type = customFeature.getActivity();
        if (type != null) {
            String title;
            if (!TextHelper.isNullOrEmpty(customFeature.getTitle())) {
                title = customFeature.getTitle();
                // Writes the custom title back onto the shared enum constant, so later getName
                // calls return this title.
                type.setName(title);
            } else {
                title = type.getName(context);
            }

            type.addToSpringboard(title, allItems, names, features);
        }
    }

    public void setPatient(IWPPatient patient) {
        mPatient = patient;
    }
}
