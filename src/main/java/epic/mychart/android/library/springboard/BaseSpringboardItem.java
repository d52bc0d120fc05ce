package epic.mychart.android.library.springboard;

import android.os.Parcel;

/**
 * Base class that implements the generic parts of the SpringboardItem interface.
 * <p/>
 * Derived classes can take advantage of our default parcel implementation.
 */
public abstract class BaseSpringboardItem implements SpringboardItem {

    private String title;
    private int id;

    public BaseSpringboardItem(String title, int id) {
        this.title = title;
        this.id = id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Subclasses that parcel themselves must write this first and read it back through the Parcel
     * constructor in the same order: title, then id.
     */
    protected void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.id);
    }

    protected BaseSpringboardItem(final Parcel in) {
        this.title = in.readString();
        this.id = in.readInt();
    }

    public void setTitle(final String title) {
        this.title = title;
    }
}
