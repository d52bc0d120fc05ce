/*
 * Rebuilds ProviderBlobImageResponse objects from a Parcel through its Parcel constructor and
 * allocates typed arrays of them for the Parcelable framework.
 */
package epic.mychart.android.library.images;

/** A class for creating instances of a provider image. */
final class ProviderBlobImageResponseCreator implements android.os.Parcelable.Creator<ProviderBlobImageResponse> {
    @Override
    public ProviderBlobImageResponse createFromParcel(android.os.Parcel source) {
        return new ProviderBlobImageResponse(source);
    }

    @Override
    public ProviderBlobImageResponse[] newArray(int size) {
        return new ProviderBlobImageResponse[size];
    }
}
