/*
 * Holds the fields that provider models share: organizations, provider id, name and image data.
 * Gson fills them using the serialized names, and Parcel carries them between components. The
 * accessors return "" in place of a null name, id or image URL, and the id is also trimmed. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, so changing one
 * without the other misreads every later field.
 */
package com.brivitra.patientengagement.careteam.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.images.IProviderImageDataSource;
import com.google.gson.annotations.SerializedName;

/**
 * Base class for providers, holding their common values.
 */
public abstract class BaseParcelableProvider implements IProviderImageDataSource, Parcelable {

    @SerializedName("orgInfo")
    private OrganizationInfo[] organizations;
    @SerializedName("ObjectID")
    private String providerId;
    @SerializedName("Name")
    private String name;
    @SerializedName("HasPhotoOnBlob")
    private final boolean imageOnBlob;
    @SerializedName("PhotoURL")
    private final String imageURL;


    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    @Override
    public String getImageURL() {
        return (imageURL != null) ? imageURL : "";
    }

    /**
     * Accessor for the name
     * @return the name, if non-null, otherwise "".
     */
    public String getName() {
        return (name != null) ? name : "";
    }

    @Override
    public String getProviderID() {
        // Trimmed only on read, so " 123 " is returned as "123", while the stored and parcelled
        // value keeps its whitespace.
        return (providerId != null) ? providerId.trim() : "";
    }

    @Override
    public boolean hasImageOnBlob() {
        return imageOnBlob;
    }

    public OrganizationInfo[] getOrganizations() {
        return organizations;
    }

    @Override
    public OrganizationInfo getOrganization() {
        // Only the first organization is used; a null or empty array, or a null first entry,
        // yields a new empty OrganizationInfo, so callers never receive null.
        if (organizations != null && organizations.length > 0 && organizations[0] != null) {
            return organizations[0];
        }
        return new OrganizationInfo();
    }

    public void setOrganizations(OrganizationInfo[] organizations) {
        this.organizations = organizations;
    }

    /**
     * The image fields are final, so every constructor must assign them; this one means no blob
     * image and a URL that getImageURL reports as "".
     */
    BaseParcelableProvider() {
        imageOnBlob = false;
        imageURL = null;
    }

    /**
     * Copy constructor.  Allows a provider to create a copy of itself.
     * @param other the provider to copy
     */
    BaseParcelableProvider(BaseParcelableProvider other) {
        // The array reference is copied, so the copy and the original share one organizations
        // array.
        this.organizations = other.organizations;
        this.providerId = other.providerId;
        this.name = other.name;
        this.imageOnBlob = other.imageOnBlob;
        this.imageURL = other.imageURL;
    }

    BaseParcelableProvider(Parcel in) {
        this.organizations = in.createTypedArray(OrganizationInfo.CREATOR);
        this.providerId = in.readString();
        this.name = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        this.imageOnBlob = in.readByte() != 0;
        this.imageURL = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(organizations, flags);
        dest.writeString(providerId);
        dest.writeString(name);
        dest.writeByte((byte) (imageOnBlob ? 1 : 0));
        dest.writeString(imageURL);
    }
}
