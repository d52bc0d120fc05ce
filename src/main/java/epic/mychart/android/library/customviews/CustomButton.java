package epic.mychart.android.library.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import epic.mychart.android.library.R;

import java.util.Arrays;

/**
 * Subclass of Button that supports state_pseudoenabled.
 */
public class CustomButton extends AppCompatButton
{
    private boolean pseudoEnabled = true;

    private static final int[] PSEUDO_ENABLED_STATE = new int[] {R.attr.state_pseudoenabled};
    private static final int[] PSEUDO_DISABLED_STATE = new int[] {-R.attr.state_pseudoenabled};

    public CustomButton(Context context)
    {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }


    /**{@inheritDoc}
     * Override the current state onCreateDrawableState so our custom state_pseudoenabled is included.
     * Also, the enabled state is made to follow the pseudo-enabled state, so custom selectors
     * with state_enabled and state_disabled colors pick up the pseudo-enabled state.
     */
    @Override
    protected int[] onCreateDrawableState(int extraSpace)
    {
        // Add an extra state attribute to the base state.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        // Default the desiredState to "pseudo-enabled and actually enabled".
        int[] desiredState = PSEUDO_ENABLED_STATE;

        // If the view is disabled, use the "pseudo-enabled but actually disabled" state.
        if (!pseudoEnabled || !isEnabled())
        {
            desiredState = PSEUDO_DISABLED_STATE;
        }

        // Merge in the appropriate state.
        mergeDrawableStates(drawableState, desiredState);

        // The enabled state we want to end up with, and its opposite which it replaces.
        int enabledStatePos = -1;
        // The reported enabled state is forced to match the pseudo state, replacing whichever
        // enabled or disabled entry the base state had.
        final int enabledState = desiredState == PSEUDO_ENABLED_STATE ? android.R.attr.state_enabled :
                -android.R.attr.state_enabled;
        int replacedState = -enabledState;

        // Find the position of the enabled state or its opposite.
        for(int i=0; i<drawableState.length; i++)
        {
            if (drawableState[i] == enabledState)
            {
                enabledStatePos = i;
                break;
            }
            else if (drawableState[i] == replacedState)
            {
                enabledStatePos = i;
                break;
            }
        }

        // Neither state was found, so the array is grown by one to hold the enabled state.
        if (enabledStatePos == -1)
        {
            //Didn't find either state, so append the desired state to the end.
            drawableState = Arrays.copyOf(drawableState, drawableState.length + 1);
            drawableState[drawableState.length - 1] = enabledState;
        }
        else
        {
            drawableState[enabledStatePos] = enabledState;
        }

        return drawableState;
    }

    /**
     * Sets whether or not the button should be considered enabled for state switching purposes.
     * @param enabled Whether or not the button should be considered enabled
     */
    public void setPseudoEnabled(boolean enabled)
    {
        pseudoEnabled = enabled;
        refreshDrawableState();
    }
}
