package epic.mychart.android.library.customobjects;

import epic.mychart.android.library.custominterfaces.XmlReadable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is a helper class for extracting collections of items
 * from xml.  Attributes for the collection can be found
 * via a key/value pair.  The items themselves can be found
 * via an ArrayList.
 */
public class ItemCollection<T extends XmlReadable>
{
    /**
     * Never null: setters ignore null, so getters always return a map and list.
     */
    private HashMap<String, String> attributes = new HashMap<>();
    private ArrayList<T> items;

    /**
     * This creates a item collection object
     */
    public ItemCollection()
    {
        items = new ArrayList<>();
    }

    /**
     * Sets the attributes for this item collection
     *
     * @param value The new attributes of this item collection.
     */
    public void setAttributes(HashMap<String, String> value)
    {
        if (value != null) {
            attributes = value;
        }
    }

    /**
     * Returns the attributes for this item collection
     *
     * @return The attributes for this item collection
     */
    public HashMap<String, String> getAttributes()
    {
        return attributes;
    }

    /**
     * Returns the items for this item collection
     *
     * @return The items for this item collection
     */
    public ArrayList<T> getItems()
    {
        return items;
    }

    /**
     * Sets the items for this item collection
     *
     * @param value The new items for this item collection
     */
    public void setItems(ArrayList<T> value)
    {
        if (value != null) {
            items = value;
        }
    }

    /**
     * Returns true if there are items for this item collection
     *
     * @return true if there are items for this item collection
     */
    public boolean hasItems()
    {
        // The null check is defensive; setItems never stores null.
        return items != null && items.size() > 0;
    }

    /**
     * This creates an item collection object using the specified size as
     * the backing array capacity
     *
     * @param size The size to pass to the backing collection
     */
    public ItemCollection(int size)
    {
        // size is only the initial capacity; the collection starts empty and a negative size
        // throws.
        items = new ArrayList<>(size);
    }
}
