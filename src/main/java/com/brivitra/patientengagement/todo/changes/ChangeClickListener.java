package com.brivitra.patientengagement.todo.changes;

import android.view.View;

import com.brivitra.patientengagement.todo.models.ToDoChange;

class ChangeClickListener implements View.OnClickListener {
    final ChangesAdapter adapter;
    final int position;

    ChangeClickListener(ChangesAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.items.get(position) instanceof ToDoChange) {
            if (adapter.listener != null) {
                ToDoChange clickedChange = (ToDoChange) adapter.items.get(position);
                adapter.listener.onChangeSelected(clickedChange);
                // Rebinding this position after the listener runs redraws the row from the item's
                // current state.
                adapter.notifyItemChanged(position);
            }
        }
    }
}
