/*
 * Holds one calendar day's slots and an availability state that starts as Unknown. setSlots
 * replaces the slot list and sets Available or Unavailable depending on whether the list is empty.
 * Loading is only set directly through setAvailability.
 */
package epic.mychart.android.library.scheduling;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class SlotDay
{
    private Date date;
    /**
     * Final, and getSlots returns this same list, so direct changes to it do not update
     * availability.
     */
    private final ArrayList<Slot> slots;
    private Availability availability;

    public SlotDay(Date date)
    {
        this.date = date;
        this.availability = Availability.Unknown;
        slots = new ArrayList<>();
    }

    public void setAvailability(Availability availability) { this.availability = availability; }
    public ArrayList<Slot> getSlots() { return slots; }
    public Availability getAvailability() { return availability; }
    public Date getDate() { return date; }
    public void setSlots(Collection<Slot> newSlots)
    {
        slots.clear();
        slots.addAll(newSlots);

        if(slots.isEmpty())
        {
            setAvailability(Availability.Unavailable);
        }
        else
        {
            setAvailability(Availability.Available);
        }
    }

    public enum Availability
    {
        Available,
        Unavailable,
        Loading,
        Unknown
    }
}
