/*
 * Writes its entries to a Parcel as a count followed by key and string pairs in index order. The
 * Parcel constructor reads that layout back, using the count as both the initial capacity and the
 * number of pairs to read.
 */
package epic.mychart.android.library.customobjects;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

/**
 * Specialized SparseArray extension that works with string objects.
 * This class supports Android's Parcelable interface for serialization.
 */
public class SparseStringArray extends SparseArray<String> implements Parcelable
{
	private final int capacity;

	public static final Parcelable.Creator<SparseStringArray> CREATOR = new SparseStringArrayCreator();

	public SparseStringArray()
	{
		this(10);
	}

	public SparseStringArray(Parcel in)
	{
		this(in.readInt());

		for (int i = 0; i < capacity; i++)
		{
			append(in.readInt(), in.readString());
		}
	}

	public SparseStringArray(int capacity)
	{
		super(capacity);
		this.capacity = capacity;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Writes size() rather than the capacity, so the reader loops exactly once per stored
		// pair.
		dest.writeInt(size());

		for (int i = 0; i < size(); i++)
		{
			dest.writeInt(keyAt(i));
			dest.writeString(valueAt(i));
		}
	}
}
