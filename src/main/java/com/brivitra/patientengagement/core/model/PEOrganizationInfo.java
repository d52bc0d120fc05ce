/*
 * Holds one organization's id, name, logo URL, link status, external flag, link type and last
 * refresh time, and offers the logo URL as its cacheable image. Instances come from explicit
 * values, a copy of another IOrganizationInfo, a caret-delimited string, or a Parcel.
 * writeToParcel and the Parcel constructor must keep the same field order, and a null refresh date
 * travels as -1. OrganizationLinkType maps stored ints to link kinds.
 */
package com.brivitra.patientengagement.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.images.ICacheableImageDataSource;

import java.util.Date;

/**
 * This class is used as a model for Organization data.
 */
public class PEOrganizationInfo implements Parcelable, IOrganizationInfo, ICacheableImageDataSource
{
	private String organizationId;
	private String organizationName;
	private String logoUrl;
	private int linkStatus;
	private boolean external;
	private int organizationLinkType;
	/**
	 * Null when the string constructor or the five-value constructor builds the object.
	 */
	private Date lastRefreshDate;

	/**
	 * @return Any cached image url(s) for this data source
	 */
	@Override
	public String getImageURL()
	{
		// The logo URL doubles as the image to cache, so getImageURL and getLogoUrl always agree.
		return logoUrl;
	}

	/*
	**	Default constructor with empty values.
	*/
	public PEOrganizationInfo() { this("", "", "", 0, false); }

	/*
	**	Constructor return a model based off the string given.
	**	Input -  ID^Name^LinkStatus^LogoUrl, marked as external
	**/
	public PEOrganizationInfo(String orgName)
	{
		// A null string, or one that does not split into exactly four parts, leaves every field at
		// its Java default: null text, status 0, not external, and link type 0, which is the value
		// of Undefined.
		if (orgName != null)
		{
			// A limit of -1 keeps trailing empty parts, so 7^Clinic^1^ splits into four parts with
			// an empty logo URL, rather than three parts that would be rejected.
			String[] splitName = orgName.split("\\^", -1);
			if (splitName.length == 4)
			{
				organizationId          = splitName[0];
				organizationName        = splitName[1];
				// Throws NumberFormatException if the status part is not an integer.
				linkStatus          = Integer.parseInt(splitName[2]);
				logoUrl = splitName[3];
				external = true;
			}
		}
	}

	public PEOrganizationInfo(IOrganizationInfo org)
	{
		// org must not be null; the same Date object is stored, not a copy.
		this(org.getOrganizationID(), org.getOrganizationName(), org.getLogoUrl(), org.getLinkStatus(), org.isExternal(), org.getOrganizationLinkType(), org.getLastRefreshDate());
	}

	public PEOrganizationInfo(String organizationId, String organizationName, String logoUrl, int linkStatus, boolean external)
	{
		// The link type defaults to Undefined (0) and the refresh date to null.
		this(organizationId, organizationName, logoUrl, linkStatus, external, OrganizationLinkType.Undefined.getValue(), null);
	}

	public PEOrganizationInfo(String organizationId, String organizationName, String logoUrl, int linkStatus, boolean external, int organizationLinkType, Date lastRefreshDate)
	{
		this.organizationId = organizationId;
		this.organizationName = organizationName;
		this.logoUrl = logoUrl;
		this.linkStatus = linkStatus;
		this.external = external;
		this.organizationLinkType = organizationLinkType;
		this.lastRefreshDate = lastRefreshDate;
	}

	private PEOrganizationInfo(Parcel in)
	{

		this.organizationId = in.readString();
		this.organizationName = in.readString();
		this.logoUrl = in.readString();
		this.linkStatus = in.readInt();
		// Booleans travel as 1 or 0, matching writeToParcel.
		this.external = in.readInt() == 1;
		this.organizationLinkType = in.readInt();
		long lastRefreshDateRaw = in.readLong();
		// -1 is the no-date marker that writeToParcel writes for a null date.
		this.lastRefreshDate = (lastRefreshDateRaw != -1) ? new Date(lastRefreshDateRaw) : null;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public Date getLastRefreshDate()
	{
		return lastRefreshDate;
	}

	@Override
	public int getLinkStatus()
	{
		return linkStatus;
	}

	@Override
	public String getLogoUrl()
	{
		return logoUrl;
	}

	@Override
	public String getOrganizationID()
	{
		return organizationId;
	}

	@Override
	public int getOrganizationLinkType()
	{
		return organizationLinkType;
	}

	@Override
	public String getOrganizationName()
	{
		return organizationName;
	}

	@Override
	public boolean isExternal()
	{
		return external;
	}

	public static final Parcelable.Creator<PEOrganizationInfo> CREATOR = new Parcelable.Creator<PEOrganizationInfo>() {
		public PEOrganizationInfo createFromParcel(Parcel in) {
			return new PEOrganizationInfo(in);
		}

		public PEOrganizationInfo[] newArray(int size) {
			return new PEOrganizationInfo[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.organizationId);
		dest.writeString(this.organizationName);
		dest.writeString(this.logoUrl);
		dest.writeInt(this.linkStatus);
		dest.writeInt(this.external ? 1 : 0);
		dest.writeInt(this.organizationLinkType);
		dest.writeLong(lastRefreshDate == null ? -1 : lastRefreshDate.getTime());
	}

	public enum OrganizationLinkType
	{
		Undefined (0),
		MyChart (1),
		Fhir (2),
		Dxr (3);

		private int mValue = 0;
		OrganizationLinkType(int Value) { this.mValue = Value; }
		public int getValue() { return this.mValue; }

		public static OrganizationLinkType getEnum(int value)
		{
			for(OrganizationLinkType val : OrganizationLinkType.values())
			{
				if(val.getValue() == value)
				{
					return val;
				}
			}
			// Unknown values, such as 7, fall back to Undefined rather than null.
			return Undefined;
		}
	}
}
