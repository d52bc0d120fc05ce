/*
 * Orders ticks by ascending value, treating values that differ by less than the shared near-zero
 * tolerance as equal.
 */
package epic.mychart.android.library.graphics;

import java.util.Comparator;

/**
 * Compares two tick items.
 */
class ValueComparator implements Comparator<Tick>
{
    final GraphDataView view;

    ValueComparator(GraphDataView graphDataView)
    {
        super();
        this.view = graphDataView;
    }

    @Override
    public int compare(Tick lhs, Tick rhs)
    {
        double diff = lhs.getValue() - rhs.getValue();
        // Differences under 1e-5 compare as equal, so 1.000001 and 1.000004 give 0, while 1.0
        // against 2.0 gives -1.
        if (GraphUtils.isNearZero(diff))
        {
            return 0;
        }
        return diff > 0 ? 1 : -1;
    }
}
