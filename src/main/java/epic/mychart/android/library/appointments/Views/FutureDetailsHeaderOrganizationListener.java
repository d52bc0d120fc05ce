/*
 * Reacts to organization changes on a details header by giving its organization label an icon
 * built from the new OrganizationInfo; the icon is set in one case only.
 */
package epic.mychart.android.library.appointments.Views;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.sharedmodel.OrganizationInfo;

/**
 *  Sets the icon of the header's organization label when the new organization is external.
 */
class FutureDetailsHeaderOrganizationListener implements IPEChangeEventListener<FutureDetailsHeaderView, OrganizationInfo>
{
    final FutureDetailsHeaderView headerView;

    FutureDetailsHeaderOrganizationListener(FutureDetailsHeaderView owner)
    {
        this.headerView = owner;
    }

    @Override
    public void onChanged(FutureDetailsHeaderView owner, OrganizationInfo oldValue, OrganizationInfo newValue)
    {
        // A null or non-external organization leaves the label's current icon as it is, and this
        // listener never changes the label's visibility.
        if (newValue != null && newValue.isExternal())
        {
            owner.organizationLabel.setIcon(newValue);
        }
    }
}
