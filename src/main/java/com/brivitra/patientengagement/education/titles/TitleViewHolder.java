/*
 * Holds the views of one title row and fills them from a Title on each bind. The checkmark is
 * tinted with the theme header color once, when the holder is created. The date line shows the
 * completion date when there is one, and otherwise the assigned date.
 */
package com.brivitra.patientengagement.education.titles;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.education.R;
import com.brivitra.patientengagement.education.models.Title;

/**************************************************************************************************
 * This class manages the ui and data for a single item in the TitleListAdapter
 **************************************************************************************************/

class TitleViewHolder extends RecyclerView.ViewHolder
{

    private TextView titleLabel;
    private TextView completedDateLabel;

    TitleViewHolder( View itemView, IPETheme theme )
    {
        super( itemView );

        ImageView iv = (ImageView) itemView.findViewById( R.id.checkmark );

        // The theme must be non-null here, because its header color is read without a check.
        iv.setColorFilter( theme.getHeaderColor() );

        titleLabel = (TextView) itemView.findViewById( R.id.title_label );
        completedDateLabel = (TextView) itemView.findViewById( R.id.completed_date_label );

    }

    void bind( Title title, TitleListAdapter.TitleClickListener listener )
    {
        Context context = itemView.getContext();

        // The labels are null-checked, so a row layout without them still binds without error.
        if ( titleLabel != null )
        {
            titleLabel.setText( title.getDisplayName() );
        }

        if ( completedDateLabel != null )
        {
            // The choice rests only on completedAt being set, so a title with a completion date
            // shows the completed text.
            if ( title.getCompletedAt() != null )
            {
                String dateStr = DateUtil.formatDate( title.getCompletedAt(), DateUtil.DateFormatStyle.LONG_MONTH_DATE_YEAR );
                String formattedDateStr = context.getString( R.string.wp_education_title_completed, dateStr );
                completedDateLabel.setText( formattedDateStr );
            }
            else
            {
                // The assigned date is formatted into the assigned-date string.
                String dateStr = DateUtil.formatDate( title.getAssignedAt(), DateUtil.DateFormatStyle.LONG_MONTH_DATE_YEAR );
                String formattedDateStr = context.getString( R.string.wp_education_title_assigned_date_label, dateStr );
                completedDateLabel.setText( formattedDateStr );
            }
        }

        if ( listener != null )
        {
            // A new handler is set on each bind, so a recycled row reports the title it now shows.
            itemView.setOnClickListener( new TitleItemClickListener( this, listener, title ) );
        }
    }
}
