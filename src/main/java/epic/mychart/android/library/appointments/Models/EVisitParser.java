/*
 * Reads one e-visit element from a pull parser into a new EVisit. The parser advances event by
 * event until XmlUtils reports it has left the named element, and recognised child tags set the
 * matching EVisit fields.
 */
package epic.mychart.android.library.appointments.Models;

import com.brivitra.patientengagement.todo.models.EVisit;

import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *
 * Parser class used for parsing XML into the corresponding "EVisit" models
 */
public class EVisitParser {

    /**
     * Expects the parser to sit at the opening tag of elementName. Child tags not matched below
     * are stepped over, and the fields they would set keep EVisit's defaults.
     */
    public static EVisit parseEVisit(XmlPullParser xpp, String elementName) throws XmlPullParserException, IOException {

        EVisit eVisit = new EVisit();

        int type = xpp.next();
        while (XmlUtils.isWithinElement(xpp, type, elementName)) {
            if (type == XmlPullParser.START_TAG) {
                // Names are lower-cased with Locale.US, so matching ignores case and does not
                // change under locales with special casing rules.
                String tag = XmlUtils.getLocalName(xpp).toLowerCase(Locale.US);
                if (tag.equals("reasonforvisit")) {
                    eVisit.setReasonForVisit(xpp.nextText());
                }
                else if (tag.equals("reasonforvisitid")) {
                    eVisit.setReasonForVisitId(xpp.nextText());
                }
                else if (tag.equals("hasresponsibleprovider")) {
                    // Boolean.valueOf gives true only for the text "true" in any letter case; any
                    // other text, including empty text, gives false.
                    eVisit.setHasResponsibleProvider(Boolean.valueOf(xpp.nextText()));
                }
                else if (tag.equals("hasunreadresponse")) {
                    eVisit.setHasUnreadResponse(Boolean.valueOf(xpp.nextText()));
                }
                else if (tag.equals("hasanyresponse")) {
                    eVisit.setHasAnyResponse(Boolean.valueOf(xpp.nextText()));
                }
                else if (tag.equals("hasdeletedresponse")) {
                    eVisit.setHasDeletedResponse(Boolean.valueOf(xpp.nextText()));
                }
                else if (tag.equals("isproviderinitiated")) {
                    eVisit.setIsProviderInitiated(Boolean.valueOf(xpp.nextText()));
                }
            }
            // nextText leaves the parser on the end tag of the child it read, so this advance
            // moves past that end tag before the loop checks again.
            type = xpp.next();
        }

        return eVisit;
    }
}
