/*
 * Builds one change row from a fixed layout and fills it from a value of type T. The constructor
 * inflates the layout once and keeps its name, details and icon views, and bind asks the
 * subclass's getName, getDetails and getIcon for the content. Callers create one binder per row,
 * bind it, then add getView() to a parent, since each binder owns exactly one view.
 */
package com.brivitra.patientengagement.todo.changes;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.util.ToDoHelper;

/**
 * Creates and binds a changeView to generic data fields.
 * @param <T> The type of object represented by this view.
 */
public abstract class ChangeItemBinder<T> {
    private View rootView;
    private TextView nameView;
    private TextView detailsView;
    private ImageView iconView;

    public ChangeItemBinder(Context context) {
        // Inflating with a null parent leaves the layout root's own layout parameters unapplied;
        // the view gets parameters when a caller adds it to a container.
        rootView = LayoutInflater.from(context).inflate(R.layout.wp_todo_change_action_item, null, false);
        nameView = (TextView) rootView.findViewById(R.id.wp_todo_change_name);
        detailsView = (TextView) rootView.findViewById(R.id.wp_todo_change_details);
        iconView = (ImageView) rootView.findViewById(R.id.wp_todo_change_icon);
    }

    /**
     * @return The view generated for this element.
     */
    public View getView(){
        return rootView;
    }

    /**
     * Sets nameView, detailsView, and iconView.
     * @param value The value of the object represented by this view.
     */
    public void bind(T value) {
        nameView.setText(getName(nameView.getContext(), value));
        String details = getDetails(detailsView.getContext(), value);
        // A blank details string collapses the line with GONE so it takes no space; otherwise the
        // line is shown with the text.
        if(StringUtils.isBlank(details)){
            detailsView.setVisibility(View.GONE);
        } else {
            detailsView.setVisibility(View.VISIBLE);
            detailsView.setText(details);
        }
        // The icon is set, tinted with the theme's primary color, only when organization context,
        // organization and theme all exist; otherwise getIcon is not called and the icon view
        // keeps what the layout gave it.
        if(ContextProvider.getInstance().getOrganizationContext() != null &&
                ContextProvider.getInstance().getOrganizationContext().getOrganization() != null &&
                ContextProvider.getInstance().getOrganizationContext().getOrganization().getTheme() != null) {
            int tint = ContextProvider.getInstance().getOrganizationContext().getOrganization().getTheme().getPrimaryColor();
            iconView.setImageDrawable(ToDoHelper.DrawableTint.tintDrawable(getIcon(iconView.getContext(), value), tint));
        }

    }

    public abstract String getDetails(Context context, T value);
    public abstract Drawable getIcon(Context context, T value);
    public abstract String getName(Context context, T value);

}
