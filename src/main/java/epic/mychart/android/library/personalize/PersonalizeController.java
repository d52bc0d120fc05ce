/*
 * Handles person-row events for the fragment. A personalization change redraws the activity's
 * options menu, a photo tap asks the fragment for photo options, and a shortcuts tap opens a
 * shortcuts deep link for that person.
 */
package epic.mychart.android.library.personalize;

import com.brivitra.patientengagement.core.session.IPEPerson;

import epic.mychart.android.library.general.IntentFactory;

class PersonalizeController implements PatientListener {

    final PersonalizeFragment owner;

    PersonalizeController(PersonalizeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPersonalizationChanged() {
        // This is skipped while the fragment is detached, since there is then no activity whose
        // menu could be refreshed.
        if (owner.getActivity() != null) {
            owner.getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onPhotoClicked(PersonalizeData item) {
        if (item == null) {
            return;
        }
        owner.showPhotoOptions(item);
    }

    @Override
    public void onShortcutsClicked(PersonalizeData personData) {
        IPEPerson person = personData.getPerson();
        if (person != null) {
            IntentFactory.openDeepLink(owner.getContext(), person, "epichttp://menu/changeshortcuts", null);
        }
    }
}
