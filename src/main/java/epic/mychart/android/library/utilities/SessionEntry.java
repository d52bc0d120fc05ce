/*
 * Wraps one nullable value held in Session's map, which setValue can replace.
 */
package epic.mychart.android.library.utilities;

import androidx.annotation.Nullable;

/**
 * Represents a single entry in a Session
 */
public class SessionEntry
{
    @Nullable
    private Object value;

    /**
     * Routes through setValue, so both paths store the value the same way.
     */
    public SessionEntry(@Nullable Object value)
    {

        setValue(value);
    }

    public void setValue(@Nullable Object value)
    {
        this.value = value;
    }

    @Nullable
    public Object getValue()
    {
        return this.value;
    }
}
