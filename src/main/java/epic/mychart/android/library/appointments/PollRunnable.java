/*
 * Runs one poll of the visit guide: it increments the owner's load count and then fetches the
 * visit guide again.
 */
package epic.mychart.android.library.appointments;

class PollRunnable implements Runnable
{
    final VisitGuideDialogFragment owner;

    PollRunnable( VisitGuideDialogFragment owner )
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        this.owner.loadCount++;
        this.owner.fetchVisitGuide();
    }
}
