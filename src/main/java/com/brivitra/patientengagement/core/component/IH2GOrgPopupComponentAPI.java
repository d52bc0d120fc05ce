package com.brivitra.patientengagement.core.component;

import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;

import java.util.List;

/**
 * Organization picker dialogs, returned as DialogFragment.
 */
public interface IH2GOrgPopupComponentAPI extends IComponentAPI{
    DialogFragment createOrgPopup(List<PEOrganizationInfo> orgList, String title);

    /**
     * Same as createOrgPopup, with a flag for adding a manage-accounts entry.
     */
    DialogFragment createOrgPopupWithOptions(List<PEOrganizationInfo> orgList, String title, boolean displayManageAccountsOption);
}
