/*
 * Maps TermsAcceptanceState ordinals to switch case numbers: PROXYDISCLAIMERONLY maps to 1,
 * UPDATEDTERMS maps to 2, and any other constant keeps the default 0.
 */
package epic.mychart.android.library.prelogin;

import epic.mychart.android.library.general.TermsAcceptanceState;

/**
 * Lookup table from AgreementType values to switch case indexes.
 */
class AgreementTypeSwitchMap {
	static final int[] $SwitchMap$epic$mychart$android$library$general$AgreementType = new int[TermsAcceptanceState.values().length];

	static {
		// If a constant is absent at run time, the NoSuchFieldError is caught, so class loading
		// goes on and that constant's slot stays 0.
		try {
			$SwitchMap$epic$mychart$android$library$general$AgreementType[TermsAcceptanceState.PROXYDISCLAIMERONLY.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$epic$mychart$android$library$general$AgreementType[TermsAcceptanceState.UPDATEDTERMS.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
	}
}
