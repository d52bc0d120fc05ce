/*
 * On a click, asks the owning detail fragment to launch its Google Fit links, passing along the
 * fragment's own trySignInGoogleFit flag.
 */
package epic.mychart.android.library.trackmyhealth;

import android.view.View;

class DetailClickListener implements View.OnClickListener {
    final FlowsheetDetailFragment owner;

    DetailClickListener(FlowsheetDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.launchGoogleFitLinks(owner.trySignInGoogleFit);
    }
}
