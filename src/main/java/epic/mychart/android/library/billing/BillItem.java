/*
 * Pairs a bill line's description with an optional amount; the one-argument constructor leaves the
 * amount null, so callers of getAmount must handle null.
 */
package epic.mychart.android.library.billing;

import java.math.BigDecimal;

public class BillItem {
    private String description;
    private BigDecimal amount;

    public BillItem(String description) {
        this.description = description;
    }

    public BillItem(String description, BigDecimal amount) {
        this.description = description;
        this.amount = amount;
    }


    public BigDecimal getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }
}
