package epic.mychart.android.library.customobjects;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.Session;

/**
 * Use this class to make a section header in a list.
 * @exclude
 */
public class SectionHeaderViewHolder extends RecyclerView.ViewHolder
{
    private TextView headerText;

    /**
     * Constructor for the view holder.  Just populates the interior TextView from the xml id.
     * @param v The View that this ViewHolder holds.
     */
    public SectionHeaderViewHolder(View v)
    {
        super(v);

        headerText = (TextView)v.findViewById(R.id.wp_section_header_view_holder);
        headerText.setTextColor(Session.getServerColor1());
    }

    /**
     * Sets the section header text to display.
     * @param c The text to display in the section header.
     */
    public void setHeaderText(String c)
    {
        setHeaderTextWithPadding(c, 0);
    }

    /**
     * The top padding is the wp_general_padding dimension rounded to whole pixels.
     */
    public void setHeaderTextWithContextPadding(String c, Context context){
        int newPadding= Math.round(context.getResources().getDimension(R.dimen.wp_general_padding));
        setHeaderTextWithPadding(c, newPadding);
    }

    /**
     * Only the top padding is set; the left, right and bottom padding are reset to 0 on every
     * call.
     */
    public void setHeaderTextWithPadding(String c, int paddingPx){
        headerText.setText(c);
        headerText.setPadding(0, paddingPx, 0, 0);//left, top, right, bottom
    }

}
