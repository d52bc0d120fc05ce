/*
 * Hosts the personalize fragment in a single container and passes its outcomes on. initialize
 * reuses a fragment that is already in the container after recreation and otherwise adds a new
 * one. Back goes through the fragment's unsaved-changes prompt, and a completed save sets
 * RESULT_OK for the caller. The remaining base-activity hooks keep no state of their own.
 */
package epic.mychart.android.library.personalize;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;

import java.util.HashSet;

/**
 * Hosts the legacy personalize screen ({@link LegacyPersonalizeFragment}), used when the home page is
 * not available.
 */
public class LegacyPersonalizeActivity extends TitledMyChartActivity implements LegacyPersonalizeFragment.PersonalizeListener {
    private LegacyPersonalizeFragment fragment;

    public static Intent createIntent(Context context) {
        return new Intent(context, LegacyPersonalizeActivity.class);
    }

    @Override
    protected void initialize() {
        setTitle(R.string.wp_personalize_title);
        FragmentManager fragMan = getSupportFragmentManager();
        fragment = (LegacyPersonalizeFragment) fragMan.findFragmentById(R.id.wp_general_fragment_container);
        // The fragment is retained, so after recreation it is found by container id; adding
        // another would put two copies in the same container.
        if (fragment == null) {
            fragment = LegacyPersonalizeFragment.newInstance();
            fragMan.beginTransaction().add(R.id.wp_general_fragment_container, fragment).commit();
        }
    }

    /**
     * Back asks first whether unsaved changes are to be saved or discarded.
     */
    @Override
    public void onBackPressed() {
        // When the prompt appears this returns without going back; the dialog's buttons then save
        // or finish the activity from the fragment.
        if (fragment == null || fragment.confirmDiscardChanges()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onChangesSaved(HashSet<Integer> affectedIndices) {
        // Only the result code is set; the affected indices are not passed on, and the fragment
        // finishes the activity itself.
        setResult(RESULT_OK);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.wp_general_fragment_container;
    }

    @Override
    protected void saveState(Bundle outState) {
    }

    @Override
    protected Object createHostState() {
        return null;
    }

    @Override
    protected void restoreData(Bundle hostState) {
    }

    @Override
    protected boolean restoreRetainedData(Object state) {
        return false;
    }

    @Override
    protected boolean isDataDisplayed() {
        return false;
    }

    @Override
    protected boolean isDataLoaded() {
        return false;
    }

    @Override
    protected void displayData() {
    }

    @Override
    protected void loadData() {
    }
}
