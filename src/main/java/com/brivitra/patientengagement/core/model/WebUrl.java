/*
 * Holds a link URL, a launch mode and a list of allowed host domains, filled from JSON keys by
 * Gson and carried through Parcels. isValid requires both Android's URL check and a scan showing
 * that every percent sign is followed by two hex digits. isHostWhitelisted matches the parsed host
 * against the list, ignoring case.
 */
package com.brivitra.patientengagement.core.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.URLUtil;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The model class used for web based urls.
 */
public class WebUrl implements Parcelable
{
	@SerializedName("Url")
	private String url;

	public Uri getUri()
	{
		return Uri.parse(url);
	}

	public String getUrl() { return url; }

	public boolean isValid()
	{
		return URLUtil.isValidUrl(url) && isValidPercentEncoding(url);
	}

	@SerializedName("LaunchMode")
	private String launchMode;

	@SerializedName("whitelistedDomains")
	private List<String> whitelistedDomains;

	//Verifies all percent-encoded characters in a URL are valid
	private static boolean isValidPercentEncoding(String url)
	{
		int urlLength = url.length();

		if (urlLength == 0)
		{
			return false;
		}

		int index = url.indexOf('%') ;

		while (index >= 0 && index < urlLength)
		{
			// A percent sign with fewer than two characters after it fails; in a%4 the sign sits
			// at index 1, which is not below the length 3 minus 2.
			if (index >= (urlLength - 2))
			{
				return false;
			}

			if (!isHexDigit((byte) url.charAt(index + 1)))
			{
				return false;
			}

			if (!isHexDigit((byte) url.charAt(index + 2)))
			{
				return false;
			}

			// The search goes on from the second hex digit, which cannot be a percent sign because
			// it passed the check; %41%42 passes and %4G fails.
			index = url.indexOf('%', index + 2);
		}

		return true;
	}

	private static boolean isHexDigit(byte b)
	{
		return (b >= '0' && b <= '9') || (b >= 'A' && b <= 'F') || (b >= 'a' && b <= 'f');
	}

	public boolean isHostWhitelisted()
	{
		String host = this.getUri().getHost();
		boolean hostIsWhitelisted = false;
		if(whitelistedDomains != null)
		{
			for (String domain : whitelistedDomains)
			{
				// A null host never matches, so the result stays false.
				if (domain.equalsIgnoreCase(host))
				{
					hostIsWhitelisted = true;
					break;
				}
			}
		}

		return hostIsWhitelisted;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(url);
		dest.writeString(launchMode);
		// Written as a string list to match createStringArrayList on read.
		dest.writeStringList(whitelistedDomains);
	}

	private WebUrl(Parcel in)
	{
		url = in.readString();
		launchMode = in.readString();
		whitelistedDomains = in.createStringArrayList();
	}

	public static final Creator CREATOR = new Creator()
	{
		public WebUrl createFromParcel(Parcel in)
		{
			return new WebUrl(in);
		}

		public WebUrl[] newArray(int size)
		{
			return new WebUrl[size];
		}
	};
}
