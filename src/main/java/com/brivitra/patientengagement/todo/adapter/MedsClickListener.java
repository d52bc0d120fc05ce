/*
 * Handles the Mark All button: a click asks the fragment's meds adapter to complete its tasks
 * through completeMarTasks. This relies on setupViews having created the adapter.
 */
package com.brivitra.patientengagement.todo.adapter;

import android.view.View;

class MedsClickListener implements android.view.View.OnClickListener {
    private final MedsBucketTaskFragment medsBucketTaskFragment;

    MedsClickListener(MedsBucketTaskFragment medsBucketTaskFragment) {
        this.medsBucketTaskFragment = medsBucketTaskFragment;
    }

    @Override
    public void onClick(View view) {
        medsBucketTaskFragment.medsAdapter.completeMarTasks();
    }
}
