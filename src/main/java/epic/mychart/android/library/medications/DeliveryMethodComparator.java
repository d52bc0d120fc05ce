/*
 * Orders delivery methods by the natural ordering of their type, so sorting a list places methods
 * of the same type next to each other.
 */
package epic.mychart.android.library.medications;

import java.util.Comparator;

class DeliveryMethodComparator implements Comparator<DeliveryMethod> {
    final MedRefillActivity activity;

    DeliveryMethodComparator(MedRefillActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(DeliveryMethod lhs, DeliveryMethod rhs) {
        return lhs.getType().compareTo(rhs.getType());
    }
}
