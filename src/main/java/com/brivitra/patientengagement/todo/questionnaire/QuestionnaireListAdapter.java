/*
 * Shows a list of title strings in a RecyclerView, one inflated link row per string, and gives
 * every view holder it creates the same click listener, so a tapped row reports its list index
 * back to whoever built the adapter. The adapter keeps a reference to the list it was given, and
 * both binding and the item count read that list directly.
 */
package com.brivitra.patientengagement.todo.questionnaire;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.todo.R;

import java.util.List;

public class QuestionnaireListAdapter extends RecyclerView.Adapter<QuestionnaireViewHolder> {

    public interface ItemClickListener {
        void onItemClick(int itemIndex);
    }

    private List<String> items;
    private ItemClickListener listener;

    public QuestionnaireListAdapter(List<String> items, ItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(QuestionnaireViewHolder holder, int position) {
        // The position indexes straight into items, so the index a row reports on click is the
        // index of its title in the list.
        holder.bindTitle(this.items.get(position));
    }

    @Override
    public QuestionnaireViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wp_todo_questionnaires_list_link_item, parent, false);

        return new QuestionnaireViewHolder(view, this.listener);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
