package epic.mychart.android.library.custominterfaces;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Interface that describes anything that can have xml read into it.
 */
public interface XmlReadable
{
    /**
     * Parse the given parser's xml into self
     * @param parser Parser to extract xml data from
     * @param endTag End tag to close parsing at
     */
    void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException;
}
