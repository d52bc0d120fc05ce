/*
 * Builds a transition that animates view bounds and transforms together over 150 milliseconds, set
 * up the same way whether created in code or inflated from XML attributes.
 */
package epic.mychart.android.library.messages;

import android.content.Context;
import android.transition.ChangeBounds;
import android.transition.ChangeTransform;
import android.transition.TransitionSet;
import android.util.AttributeSet;

public class MessageDetailsTransition extends TransitionSet
{

    public MessageDetailsTransition()
    {
        initialize();
    }

    private void initialize()
    {
        setOrdering(ORDERING_TOGETHER);
        addTransition(new ChangeBounds()).
            addTransition(new ChangeTransform());
        setDuration(150);
    }

    public MessageDetailsTransition(Context context, AttributeSet attr)
    {
        super(context, attr);
        initialize();
    }

}
