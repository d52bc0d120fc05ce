/*
 * Shows an informational heading in the changes list: bind writes the string into the header view
 * found once at construction, with no theming.
 */
package com.brivitra.patientengagement.todo.changes;

import android.view.View;
import android.widget.TextView;

import com.brivitra.patientengagement.todo.R;

public class InfoHeaderViewHolder extends ChangeViewHolder<String> {
    private TextView headerView;

    public InfoHeaderViewHolder(View view) {
        super(view);
        headerView = (TextView)view.findViewById(R.id.wp_todo_changes_info_header);
    }

    @Override
    public void bind(String value) {
        headerView.setText(value);
    }
}
