/*
 * Binds one screening row: a title, instruction text and an action button, set by bind in that
 * order. Title and instructions prefer text from the screening itself and otherwise fall back to
 * string resources chosen by type and status. The button shows only when action is required. Its
 * click opens the web screenings activity with the screening's type and template as parameters.
 */
package epic.mychart.android.library.healthsummary;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import epic.mychart.android.library.customviews.BottomButton;

import epic.mychart.android.library.R;
import epic.mychart.android.library.screenings.WebScreeningsActivity;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.webapp.Parameter;

import java.util.ArrayList;

public class ScreeningViewHolder extends SummaryViewHolder {

    private TextView screeningTitle;
    private TextView screeningInstructions;
    private BottomButton actionButton;

    public ScreeningViewHolder(View v) {
        super(v);
        // Views are looked up once per holder and reused on every bind.
        screeningTitle = (TextView) v.findViewById(R.id.wp_title_screening);
        screeningInstructions = (TextView) v.findViewById(R.id.wp_instructions_screening);
        actionButton = (BottomButton) v.findViewById(R.id.wp_screening_action_button);
    }

    /**
     * Only NotStarted and DocumentationRequired get button text, which are exactly the statuses
     * isActionRequired accepts, so a visible button always gets a label.
     */
    private void setButtonText(Screening screening, Context context) {
        String buttonText = "";
        switch (screening.getStatus()) {
            case NotStarted:
                buttonText = context.getString(R.string.wp_screening_button_start);
                break;
            case DocumentationRequired:
                buttonText = context.getString(R.string.wp_screening_button_docs_required);
                break;
            default:
                break;
        }

        actionButton.setText(buttonText);
    }

    /**
     * Sets the instruction for screening.
     *
     * @param screening {@code Screening} object
     * @param context {@code Context} object
     */
    private void setInstructions(Screening screening, Context context) {
        // Starts empty so that a status with no matching text replaces any text left from a
        // previously bound screening.
        String instructions = "";

        // The screening's own instructions win when non-empty; otherwise the text is chosen by
        // type and status.
        if (!TextHelper.isNullOrEmpty(screening.getInstructions())) {
            instructions = screening.getInstructions();
        } else {
            // Immunizations screenings only have text for NotStarted and DocumentationSubmitted;
            // any other status leaves the instructions empty.
            if (screening.getType() == Screening.ScreeningType.Immunizations) {
                switch (screening.getStatus()) {
                    case NotStarted:
                        instructions = context.getString(R.string.wp_screening_instructions_immhx_1);
                        break;
                    case DocumentationSubmitted:
                        instructions = context.getString(R.string.wp_screening_instructions_immhx_3);
                        break;
                    default:
                        break;
                }
            } else {
                // Every type other than Immunizations, including Unknown, uses the TB texts; an
                // Unknown status matches no case and leaves the instructions empty.
                switch (screening.getStatus()) {
                    case NotStarted:
                        instructions = context.getString(R.string.wp_screening_instructions_tb_1);
                        break;
                    case DocumentationSubmitted:
                        instructions = context.getString(R.string.wp_screening_instructions_tb_3);
                        break;
                    case DocumentationRequired:
                        instructions = context.getString(R.string.wp_screening_instructions_tb_2);
                        break;
                    case FollowUpNeeded:
                        instructions = context.getString(R.string.wp_screening_instructions_tb_4);
                        break;
                    case Completed:
                        instructions = context.getString(R.string.wp_screening_instructions_tb_5);
                        break;
                }
            }
        }

        screeningInstructions.setText(instructions);
    }

    /**
     * Sets the title from the display name, or from the screening type (TB or Immunizations).
     *
     * @param screening {@code Screening} object
     * @param context {@code Context} object
     */
    private void setTitle(Screening screening, Context context) {
        String title = "";
        if (!TextHelper.isNullOrEmpty(screening.getDisplayName())) {
            title = screening.getDisplayName();
        } else {
            // Without a display name, only the TB and Immunizations types get a title; Unknown
            // leaves it empty.
            switch (screening.getType()) {
                case TB:
                    title = context.getString(R.string.wp_screening_title_tb);
                    break;
                case Immunizations:
                    title = context.getString(R.string.wp_screening_title_immhx);
                    break;
            }
        }

        screeningTitle.setText(title);
        // The content description formats the title into a banner summary string, with an empty
        // second argument.
        screeningTitle.setContentDescription(context.getString(R.string.wp_screening_accessibility_banner_summary, title, ""));
    }

    /**
     * Open {@code WebScreeningsActivity}.
     *
     * @param screening {@code Screening} object
     * @param context {@code Context} object
     */
    /* package */ final void openScreeningsActivity(Screening screening, Context context) {
        Intent screeningIntent = new Intent(context, WebScreeningsActivity.class);
        ArrayList<Parameter> parameters = new ArrayList<>();
        // The type is sent as its numeric value, e.g. TB becomes "1"; the template parameter is
        // added only when the template id is non-empty.
        parameters.add(new Parameter("type", Integer.toString(screening.getType().getValue())));
        String templateId = screening.getTemplateId();
        if (!TextHelper.isNullOrEmpty(templateId)) {
            parameters.add(new Parameter("template", templateId));
        }
        // Parameters travel as a parcelable list extra under "ExtraParameters", and the activity
        // starts for a result with request code 1. The context must be a HealthSummaryActivity, or
        // the cast throws ClassCastException.
        screeningIntent.putParcelableArrayListExtra("ExtraParameters", parameters);
        ((HealthSummaryActivity)context).startActivityForResult(screeningIntent, 1);
    }

    /**
     * Binds the action button to start screenings activity.
     *
     * @param screening {@code Screening} object
     * @param context {@code Context} object
     */
    public void bindActionButton(Screening screening, Context context) {
        // The click listener is set only on the action-required path; when the button is hidden,
        // any earlier listener stays attached but cannot be reached.
        if (screening.isActionRequired()) {
            setButtonText(screening, context);
            ScreeningClickListener clickListener = new ScreeningClickListener(this, screening, context);
            actionButton.setOnClickListener(clickListener);
            actionButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up screening viewHolder.
     *
     * @param screening {@code Screening} object
     * @param context {@code Context} object
     */
    public void bind(Screening screening, Context context) {
        // The three steps write separate views, so their order does not change the result.
        setTitle(screening, context);
        setInstructions(screening, context);
        bindActionButton(screening, context);
    }
}
