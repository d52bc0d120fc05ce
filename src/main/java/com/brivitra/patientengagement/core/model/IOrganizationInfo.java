package com.brivitra.patientengagement.core.model;

import java.util.Date;

/**
 * This interface is used to describe the data and methods available in the model provided as part of the Organization component.
 */
public interface IOrganizationInfo
{
	/**
	 * @return The {@link java.util.Date} of the last time that this organization was refreshed.
	 */
	Date getLastRefreshDate();

	/**
	 * @return The integer value for the link status of this organization.
	 */
	int getLinkStatus();

	/**
	 * @return The fully qualified url associated with the logo image for the organization.
	 */
	String getLogoUrl();

	/**
	 * @return The internal id for the organization.
	 */
	String getOrganizationID();

	/**
	 * @return The {@link PEOrganizationInfo.OrganizationLinkType} value associated with this organization.
	 */
	int getOrganizationLinkType();

	/**
	 * @return The human readable name of the organization.
	 */
	String getOrganizationName();

	/**
	 * @return True if the organization is external to the primary hosting organization and false if it is not external.
	 */
	boolean isExternal();
}
