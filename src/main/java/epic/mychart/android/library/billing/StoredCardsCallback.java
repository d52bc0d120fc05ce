/*
 * Handles the server reply listing a user's stored cards. It parses the XML into
 * CreditCardsAndSettings, stores the result and the derived card state on the BillPaymentActivity
 * it was created with, then has the activity initialise and display the card data. A parse failure
 * or a server error goes to the activity's error display instead.
 */
package epic.mychart.android.library.billing;

import android.view.View;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

import java.util.ArrayList;

class StoredCardsCallback implements ResponseListener<String> {
    final BillPaymentActivity activity;

    StoredCardsCallback(BillPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        // Replaces any earlier parsed cards and settings when the response parses; the rest of
        // this method reads from the new object.
        CreditCardsAndSettings parsed = XmlUtils.parseObject(response, "StoredCardsAndSettingsResponse", CreditCardsAndSettings.class);
        // On a failed parse, the activity keeps its earlier cards and settings, and none of the
        // later fields are touched.
        if (parsed == null) {
            activity.showErrorResult(null, true);
            return;
        }
        activity.cardsAndSettings = parsed;

        ArrayList<CreditCard> cardsList = activity.cardsAndSettings.getCards();
        activity.savedCardCount = cardsList.size();
        // With no cards, selectedCardIndex keeps its earlier value and the security code container
        // is left unchanged. With cards, the container is shown only when the settings require a
        // code, and it is never hidden here.
        if (cardsList.size() > 0) {
            // Select the first card by default
            activity.selectedCardIndex = 0;
            if (activity.cardsAndSettings.isRequiresSecurityCode()) {
                activity.cvvContainer.setVisibility(View.VISIBLE);
            }
        }
        // cardsReady becomes true only after initCardData has run, and displayData is called last.
        activity.initCardData();
        activity.cardsReady = true;
        activity.displayData();
    }

    @Override
    public void onError(ServerResponse response) {
        activity.showErrorResult(response, true);
    }
}
