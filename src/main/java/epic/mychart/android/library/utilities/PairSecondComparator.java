package epic.mychart.android.library.utilities;

import android.util.Pair;

import java.util.Comparator;

/**
 * A comparator to compare the "Second" values of Pairs, taking the greatest values first.
 */

final class PairSecondComparator implements Comparator<Pair<Integer, Integer>>
{
    @Override
    public int compare(Pair<Integer, Integer> x, Pair<Integer, Integer> y) {

        // Equal pairs compare as 0; unequal pairs with equal second values also
        // compare as 0.
        if (x.equals(y)) {
            return 0;
        }
        // Larger second values sort first.
        if(x.second > y.second)
        {
            return -1;
        }
        else if(x.second < y.second)
        {
            return 1;
        }
        return 0;
    }
}
