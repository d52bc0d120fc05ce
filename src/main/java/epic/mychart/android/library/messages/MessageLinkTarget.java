/*
 * Holds immutable data about one link found in a message body: its start and end offsets in the
 * shown text, its address, and the isEpicLink flag that picks how it is opened.
 */
package epic.mychart.android.library.messages;

/**
 * A link found in a message body: where its text is in the shown body, its address, and whether
 * it is an app link (opened in the app) or a web link (opened in the browser).
 */
final class MessageLinkTarget
{
    /**
     * start and end are offsets into the body text shown on screen, so they hold only for that
     * text.
     */
    private final int start;
    private final int end;
    private final String link;
    private final boolean isEpicLink;

    MessageLinkTarget(int start, int end, String link, boolean isEpicLink)
    {
        this.start = start;
        this.end = end;
        this.link = link;
        this.isEpicLink = isEpicLink;
    }

    int getStart()
    {
        return start;
    }

    int getEnd()
    {
        return end;
    }

    String getLink()
    {
        return link;
    }

    boolean isEpicLink()
    {
        return isEpicLink;
    }
}
