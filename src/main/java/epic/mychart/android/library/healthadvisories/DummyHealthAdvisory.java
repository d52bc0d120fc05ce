/*
 * Supplies four shared placeholder advisories that mark where each group begins in a list of
 * advisories. Each has exactly one of the overdue, due, other or pending flags set, and because
 * the constructor is private, these static instances are the only ones built here.
 */
package epic.mychart.android.library.healthadvisories;

public class DummyHealthAdvisory extends HealthAdvisory
{
    private static final DummyHealthAdvisory OVERDUE_HEADER = new DummyHealthAdvisory(true,false, false, false);
    private static final DummyHealthAdvisory DUE_HEADER = new DummyHealthAdvisory(false, true, false, false);
    private static final DummyHealthAdvisory OTHER_HEADER = new DummyHealthAdvisory(false, false, true, false);
    private static final DummyHealthAdvisory PENDING_HEADER = new DummyHealthAdvisory(false, false, false, true);

    private boolean overdue;
    private boolean due;
    private boolean other;
    private boolean pending;

    /**
     * Calls the no-argument HealthAdvisory constructor, so every advisory field stays null or zero
     * and only the four flags tell the headers apart.
     */
    private DummyHealthAdvisory(boolean overdue, boolean due, boolean other, boolean pending)
    {
        super();

        this.overdue = overdue;
        this.due = due;
        this.other = other;
        this.pending = pending;
    }

    public static DummyHealthAdvisory getDueHeader()
    {
        return DUE_HEADER;
    }

    public static DummyHealthAdvisory getOtherHeader()
    {
        return OTHER_HEADER;
    }

    public static DummyHealthAdvisory getOverdueHeader()
    {
        return OVERDUE_HEADER;
    }

    public static DummyHealthAdvisory getPendingHeader()
    {
        return PENDING_HEADER;
    }

    public boolean isDue()
    {
        return due;
    }

    public boolean isOther()
    {
        return other;
    }

    public boolean isOverdue()
    {
        return overdue;
    }

    public boolean isPending()
    {
        return pending;
    }
}
