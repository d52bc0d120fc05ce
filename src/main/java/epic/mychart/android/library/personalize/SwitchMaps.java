/*
 * Lookup tables translate an enum constant's ordinal into a small fixed case number. The
 * PhotoAction table maps TAKE_NEW_PHOTO, SELECT_EXISTING_PHOTO and DELETE_PHOTO to 1, 2 and 3. The
 * FileChooserType table maps ImageChooser and ImageTaker to 1 and 2. A switch on these enums can
 * index a table with ordinal() and branch on the number.
 */
package epic.mychart.android.library.personalize;

import com.brivitra.patientengagement.core.utilities.file.FileChooserType;

/*
 Ordinal lookup tables for switches over PersonalizeFragment.PhotoAction and FileChooserType.
 */
class SwitchMaps {

    /**
     * The table is sized to the number of PhotoAction constants, so any constant not listed below
     * keeps case number 0.
     */
    static final int[] $SwitchMap$epic$mychart$android$library$personalize$PersonalizeFragment$PhotoAction = new int[PersonalizeFragment.PhotoAction.values().length];
    static final int[] $SwitchMap$com$epic$patientengagement$core$utilities$file$FileChooserType;

    static {
        // Each entry sits in its own try. A constant missing from the enum at run time then skips
        // just that entry, leaving 0, instead of failing class initialization.
        try {
            $SwitchMap$epic$mychart$android$library$personalize$PersonalizeFragment$PhotoAction[PersonalizeFragment.PhotoAction.TAKE_NEW_PHOTO.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) { }
        try {
            $SwitchMap$epic$mychart$android$library$personalize$PersonalizeFragment$PhotoAction[PersonalizeFragment.PhotoAction.SELECT_EXISTING_PHOTO.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) { }
        try {
            $SwitchMap$epic$mychart$android$library$personalize$PersonalizeFragment$PhotoAction[PersonalizeFragment.PhotoAction.DELETE_PHOTO.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) { }
        $SwitchMap$com$epic$patientengagement$core$utilities$file$FileChooserType = new int[FileChooserType.values().length];
        try {
            $SwitchMap$com$epic$patientengagement$core$utilities$file$FileChooserType[FileChooserType.ImageChooser.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) { }
        try {
            $SwitchMap$com$epic$patientengagement$core$utilities$file$FileChooserType[FileChooserType.ImageTaker.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) { }
    }
}
