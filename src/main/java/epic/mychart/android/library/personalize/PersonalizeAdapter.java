/*
 * Feeds the owning fragment's personalizeDataList into a RecyclerView. Each row inflates the same
 * item layout, binds one PersonalizeData with the fragment's context and user context, and then
 * gets the fragment's patientListener. The list size drives the row count, so the fragment's list
 * must be changed before the adapter is notified.
 */
package epic.mychart.android.library.personalize;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import epic.mychart.android.library.R;

class PersonalizeAdapter extends RecyclerView.Adapter<PersonalizeViewHolder> {
    final PersonalizeFragment owner;

    PersonalizeAdapter(PersonalizeFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onBindViewHolder(PersonalizeViewHolder holder, int position) {
        // Nothing can be bound without a context to get resources for the UI.
        if (owner.getContext() == null) {
            return;
        }

        PersonalizeData person = owner.personalizeDataList.get(position);
        holder.bind(owner.getContext(), person, owner.getUserContext());
        // The listener is set again on every bind, because a recycled holder would otherwise keep
        // whatever listener it had.
        holder.setListener(owner.patientListener);
    }

    @Override
    public PersonalizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = View.inflate(owner.getContext(), R.layout.wp_personal_preferences_item, null);
        return new PersonalizeViewHolder(owner.getContext(), root);
    }

    @Override
    public int getItemCount() {
        return owner.personalizeDataList.size();
    }
}
