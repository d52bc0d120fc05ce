package com.brivitra.patientengagement.core.component;

import androidx.fragment.app.d;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;

import java.util.List;

/**
 * Organization picker dialogs, returned as type d.
 */
public interface IH2GOrgPopupComponentAPI extends IComponentAPI{
    d createOrgPopup(List<PEOrganizationInfo> orgList, String title);

    /**
     * Same as createOrgPopup, with a flag for adding a manage-accounts entry.
     */
    d createOrgPopupWithOptions(List<PEOrganizationInfo> orgList, String title, boolean displayManageAccountsOption);
}
