/*
 * Carries an ItemCollection of parcelable items in a Bundle: toBundle writes the attributes map
 * and the item list under two fixed keys, which the Bundle constructor reads back.
 */
package epic.mychart.android.library.customobjects;

import android.os.Bundle;

import epic.mychart.android.library.custominterfaces.IParcelable;

import java.util.HashMap;

public class ParcelableObjectList<T extends IParcelable> extends ItemCollection<T>
{
    public ParcelableObjectList()
    {
        // Default constructor
    }

    public ParcelableObjectList(int capacity)
    {
        super(0);
    }

    public Bundle toBundle()
    {
        Bundle parcelBundle= new Bundle();

        parcelBundle.putSerializable("Parcel extraElements", getAttributes());
        parcelBundle.putParcelableArrayList("Parcel objectList", getItems());

        return parcelBundle;
    }

    public ParcelableObjectList(Bundle parcelBundle)
    {
        setItems(parcelBundle.<T>getParcelableArrayList("Parcel objectList"));
        // The cast expects the stored attributes to be a HashMap of strings, the form toBundle
        // writes them in.
        setAttributes((HashMap<String, String>)parcelBundle.getSerializable("Parcel extraElements"));
    }
}
