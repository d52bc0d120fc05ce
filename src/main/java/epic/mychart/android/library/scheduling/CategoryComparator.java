package epic.mychart.android.library.scheduling;

import android.annotation.SuppressLint;

import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.utilities.LocaleUtil;

import java.text.Collator;
import java.util.Comparator;

/**
 * Class to compare categories based on their name and code.
 */
public class CategoryComparator implements Comparator<Category> {
    /**
     * Returns 0 for equal categories, puts categories with the value "#" last and
     * otherwise compares the names with a locale aware collator.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public int compare(Category lhs, Category rhs) {
        // Equal categories compare as 0 before the "#" rule is applied.
        if (lhs.equals(rhs)) {
            return 0;
        }
        // categories with the value "#" always come last
        else if (lhs.getValue().equals("#") && !rhs.getValue().equals("#")) {
            return 1;
        } else if (rhs.getValue().equals("#") && !lhs.getValue().equals("#")) {
            return -1;
        }

        // A new collator per call uses the current app locale; SECONDARY strength ignores case but
        // not accents.
        Collator collator = Collator.getInstance(LocaleUtil.getAppLocale());
        collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
        collator.setStrength(Collator.SECONDARY);

        return collator.compare(lhs.getName(), rhs.getName());
    }
}
