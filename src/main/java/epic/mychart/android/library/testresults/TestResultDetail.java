/*
 * Holds the full detail of one test result on top of the header data: comments, components,
 * transcriptions, addenda, specimens, scans, recipients, narrative text and six flags. The object
 * is filled by parse, which walks the children of one XML element and dispatches on each
 * lowercased tag name. It can be flattened into a Parcel and rebuilt from one; writeToParcel and
 * the Parcel constructor must keep exactly the same field order. As an inline-education source,
 * its education checks and source name branch on whether the organization is external, and
 * setOrganization pushes the organization onto each comment already held.
 */
package epic.mychart.android.library.testresults;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.inlineeducation.InlineEducationContextProvider;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.custominterfaces.XmlReadable;
import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.ParcelableObjectList;
import epic.mychart.android.library.messages.MessageRecipient;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A object inheriting from {@link TestResultHeader} that containing the details of a test result. For
 * a header item containing only an overview with no specifics see {@link TestResultHeader}
 *
 */
public class TestResultDetail extends TestResultHeader implements IParcelable, XmlReadable, IInlineEducationSource {

    /**
     * Starts as an empty list so the NonNull getters have something to return before parse runs or
     * when the XML has no such element. Parse replaces the whole list rather than appending, and
     * the same holds for every list field below.
     */
    private ParcelableObjectList<TestComment> comments = new ParcelableObjectList<>(0);

    private ParcelableObjectList<TestComponent> components = new ParcelableObjectList<>(0);

    /**
     * Parse sets each of these with Boolean.parseBoolean, so any text other than "true" in any
     * letter case reads as false. The declaration order matches the order of the six-element
     * boolean array used for parceling.
     */
    private boolean hasScans, isEcg, showFlag, hasRtfComponents, hasEducationSource, shouldUseCustomReport;

    /**
     * Carriage returns are stripped when this is parsed; the same applies to narrative and
     * resultNote.
     */
    private String impression;

    private String narrative;

    /**
     * Stored exactly as read from the XML, with no carriage-return stripping, unlike impression
     * and narrative.
     */
    private String htmlNarrativeImpression;

    private String resultNote;

    private String fdi;

    private String encryptedOrderId;

    private ParcelableObjectList<MessageRecipient> recipients = new ParcelableObjectList<>(0);

    private ParcelableObjectList<TestTranscription> transcriptions = new ParcelableObjectList<>(0);

    /**
     * Filled from an HtmlTranscriptions element that uses the same Transcription item tag as the
     * plain list.
     */
    private ParcelableObjectList<TestTranscription> htmlTranscriptions = new ParcelableObjectList<>(0);

    private ParcelableObjectList<TestResultAddenda> addenda = new ParcelableObjectList<>(0);

    private ParcelableObjectList<TestResultAddenda> htmlAddenda = new ParcelableObjectList<>(0);

    private ParcelableObjectList<TestSpecimen> specimens = new ParcelableObjectList<>(0);

    private ParcelableObjectList<TestScan> scans = new ParcelableObjectList<>(0);

    /**
     * Leaves every list empty and every string null; the Parcel constructor calls this first so
     * the list defaults exist before they are overwritten.
     */
    public TestResultDetail() {}

    /**
     * Get a list of {@link TestTranscription} containing the full formatted HTML transcriptions for this test result detail.
     * @return a list of the {@link TestTranscription} associated with this {@link TestResultDetail}
     */
    public @NonNull ItemCollection<TestTranscription> getHtmlTranscriptions(){
        return htmlTranscriptions;
    }

    /**
     * The impression for this test
     * @return the impression associated with this {@link TestResultDetail}
     */
    public String getImpression(){
        return impression;
    }

    /**
     * The plain narrative for this test
     * @return the narrative associated with this {@link TestResultDetail}
     */
    public String getNarrative(){
        return narrative;
    }

    /**
     * A list of {@link MessageRecipient} for this result
     * @return the recipients associated with this {@link TestResultDetail}
     */
    public @NonNull ItemCollection<MessageRecipient> getRecipients(){
        return recipients;
    }

    public String getResultNote(){
        return resultNote;
    }

    /**
     * Get a list of {@link TestScan} for this result.
     * @return the list of {@link TestScan} associated with this {@link TestResultDetail}
     */
    public @NonNull ItemCollection<TestScan> getScans(){
        return scans;
    }

    public @NonNull ItemCollection<TestSpecimen> getSpecimens(){
        return specimens;
    }

    public boolean hasScans(){
        return hasScans;
    }

    public boolean isEcg(){
        return isEcg;
    }

    public boolean shouldUseCustomReport(){
        return shouldUseCustomReport;
    }

    /**
     * Parse XML to populate the {@link TestResultDetail}
     * @param parser
     * @param elementName
     * @throws XmlPullParserException
     * @throws IOException
     */
    @Override
    public void parse(@NonNull XmlPullParser parser, @NonNull String elementName) throws XmlPullParserException, IOException{
        // Advances past the start tag of elementName so the loop begins on its first child event.
        int eventType = parser.next();
        // Keeps reading while XmlUtils.isWithinElement reports the parser is still inside
        // elementName.
        while(XmlUtils.isWithinElement(parser, eventType, elementName)){
            switch(eventType){
                case XmlPullParser.START_TAG:
                    // Lowercasing makes tag matching ignore case, so "EncryptedOrderId" and
                    // "encryptedorderid" both reach the first case.
                    String tag = TextHelper.toLowercase(XmlUtils.getLocalName(parser));
                    switch(tag){
                        case "encryptedorderid":
                            // XmlPullParser.nextText returns the element's text and leaves the
                            // parser on that element's end tag, so the parser.next at the loop
                            // bottom moves on to the following event.
                            encryptedOrderId = parser.nextText();
                            break;
                        case "fdiid":
                            fdi = parser.nextText();
                            break;
                        case "name":
                            setName(parser.nextText());
                            break;
                        case "objectid":
                            setObjectId(parser.nextText());
                            break;
                        case "dat":
                            setDat(parser.nextText());
                            break;
                        case "isabnormal":
                            setAbnormal(Boolean.parseBoolean(parser.nextText()));
                            break;
                        case "isresulttimenull":
                            setResultTimeNull(Boolean.parseBoolean(parser.nextText()));
                            break;
                        case "orderedby":
                            setOrderedBy(parser.nextText());
                            break;
                        case "read":
                            setRead(Boolean.parseBoolean(parser.nextText()));
                            break;
                        case "status":
                            setStatus(parser.nextText());
                            break;
                        case "resultdate":
                            // The raw server text is turned into a date by
                            // MyChartDateUtil.parseServerDate before it is stored.
                            setResultDate(MyChartDateUtil.parseServerDate(parser.nextText()));
                            break;
                        case "addenda":
                            // Passes the item tag and the container tag to the list parser; the
                            // result replaces any earlier addenda rather than merging with them.
                            addenda = XmlUtils.parseParcelableList(parser, "Addendum", "Addenda", TestResultAddenda.class);
                            break;
                        case "comments":
                            comments = XmlUtils.parseParcelableList(parser, "Comment", "Comments", TestComment.class);
                            break;
                        case "components":
                            components = XmlUtils.parseParcelableList(parser, "Component", "Components", TestComponent.class);
                            break;
                        case "hasscans":
                            hasScans = Boolean.parseBoolean(parser.nextText());
                            break;
                        case "impression":
                            impression = TextHelper.removeCarriageReturns(parser.nextText());
                            break;
                        case "isecg":
                            isEcg = Boolean.parseBoolean(parser.nextText());
                            break;
                        case "narrative":
                            narrative = TextHelper.removeCarriageReturns(parser.nextText());
                            break;
                        case "htmlnarrativeimpression":
                            htmlNarrativeImpression = parser.nextText();
                            break;
                        case "recipients":
                            // Recipient items use the tag "WPMessageRecipient", not a name
                            // matching the list field.
                            recipients = XmlUtils.parseParcelableList(parser, "WPMessageRecipient", "Recipients", MessageRecipient.class);
                            break;
                        case "resultnote":
                            resultNote = TextHelper.removeCarriageReturns(parser.nextText());
                            break;
                        case "showflag":
                            showFlag = Boolean.parseBoolean(parser.nextText());
                            break;
                        case "transcriptions":
                            transcriptions = XmlUtils.parseParcelableList(parser, "Transcription", "Transcriptions", TestTranscription.class);
                            break;
                        case "htmltranscriptions":
                            htmlTranscriptions = XmlUtils.parseParcelableList(parser, "Transcription", "HtmlTranscriptions", TestTranscription.class);
                            break;
                        case "htmladdenda":
                            htmlAddenda = XmlUtils.parseParcelableList(parser, "Addendum", "HtmlAddenda", TestResultAddenda.class);
                            break;
                        case "previewbody":
                            setPreviewBody(parser.nextText());
                            break;
                        case "previewname":
                            setPreviewName(parser.nextText());
                            break;
                        case "previewproviderphotourl":
                            setPreviewPhotoUrl(parser.nextText());
                            break;
                        case "hasrtfcomponents":
                            hasRtfComponents = Boolean.parseBoolean(parser.nextText());
                            break;
                        case "specimens":
                            specimens = XmlUtils.parseParcelableList(parser, "Specimen", "Specimens", TestSpecimen.class);
                            break;
                        case "scans":
                            scans = XmlUtils.parseParcelableList(parser, "Scan", "Scans", TestScan.class);
                            break;
                        case "organization":
                            // Parsed by OrganizationInfo's own parse up to the Organization end
                            // tag. The overridden setOrganization then copies it only to comments
                            // parsed before this point.
                            OrganizationInfo org = new OrganizationInfo();
                            org.parse(parser, "Organization");
                            setOrganization(org);
                            break;
                        case "haseducationsource":
                            hasEducationSource = Boolean.parseBoolean(parser.nextText());
                            break;
                        case "shouldusecustomreport":
                            shouldUseCustomReport = Boolean.parseBoolean(parser.nextText());
                            break;
                        // Unrecognized tags are skipped, but the loop keeps visiting their child
                        // events, so a nested child whose name matches a case above is still read.
                        default:
                            break;
                    }
            }
            // Moves to the next event; only START_TAG events are acted on, so text and end tags
            // simply pass through here.
            eventType = parser.next();
        }
    }

    @Override
    public boolean isEducationEnabled() {
        // An external organization with a blank result name disables education at once, before the
        // type or source flag is checked.
        if(getOrganization() != null && getOrganization().isExternal()) {
            // if it is external and has a blank name then we don't want to provide education
            if(StringUtils.isBlank(getName())) {
                return false;
            }
        }
        // Education needs an external organization or an object ID, plus either an enabled education type or an education source
        if((getOrganization() != null && getOrganization().isExternal()) || !StringUtils.isBlank(getObjectId())) {
            // Enabled when the provider has the chosen education type turned on or the server set
            // hasEducationSource. Example: an internal organization, object ID "123", type
            // disabled, hasEducationSource true gives true.
            return InlineEducationContextProvider.getInstance().isTypeEnabled(getEducationType()) || hasEducationSource;
        }
        // Reached when the organization is missing or internal and the object ID is blank.
        return false;
    }

    @Override
    public String getSourceId() {
        // Never returns null; a null object ID becomes an empty string.
        return getObjectId() != null ? getObjectId() : "";
    }

    @NonNull
    @Override
    public InlineEducationContextProvider.InlineEducationType getEducationType() {
        // A null organization counts as internal and yields LAB_RESULTS.
        return getOrganization() != null && getOrganization().isExternal() ? InlineEducationContextProvider.InlineEducationType.KEYWORD_LAB_RESULTS : InlineEducationContextProvider.InlineEducationType.LAB_RESULTS;
    }

    @Override
    public String getSourceName() {
        // Only external results expose their name as the source name; all others give an empty
        // string.
        return getOrganization() != null && getOrganization().isExternal() ? getName() : "";
    }

    public boolean hasHtmlAddenda(){
        // True only when at least one HTML addendum has non-blank text, so an empty list and a
        // list of only blank entries both give false. The three methods below use the same rule on
        // their own lists.
        boolean hasHtmlAddenda = false;
        if(htmlAddenda != null && htmlAddenda.hasItems()) {
            for(TestResultAddenda addendum : htmlAddenda.getItems()) {
                if(!StringUtils.isBlank(addendum.getText())) {
                    hasHtmlAddenda = true;
                    break;
                }
            }
        }
        return hasHtmlAddenda;
    }

    public boolean hasHtmlTranscriptions(){
        boolean hasHtmlTranscriptions = false;
        if(htmlTranscriptions != null && htmlTranscriptions.hasItems()) {
            for(TestTranscription transcription : htmlTranscriptions.getItems()) {
                if(!StringUtils.isBlank(transcription.getText())) {
                    hasHtmlTranscriptions = true;
                    break;
                }
            }
        }
        return hasHtmlTranscriptions;
    }

    public boolean hasAddenda() {
        boolean hasAddenda = false;
        if(addenda != null && addenda.hasItems()) {
            for(TestResultAddenda addendum : addenda.getItems()) {
                if(!StringUtils.isBlank(addendum.getText())) {
                    hasAddenda = true;
                    break;
                }
            }
        }
        return hasAddenda;
    }

    public boolean hasTranscriptions() {
        boolean hasTranscriptions = false;
        if(transcriptions != null && transcriptions.hasItems()) {
            for(TestTranscription transcription : transcriptions.getItems()) {
                if(!StringUtils.isBlank(transcription.getText())) {
                    hasTranscriptions = true;
                    break;
                }
            }
        }
        return hasTranscriptions;
    }

    public @NonNull ItemCollection<TestResultAddenda> getAddenda() {
        return addenda;
    }

    public @NonNull ItemCollection<TestComment> getComments() {
        return comments;
    }

    public @NonNull ItemCollection<TestComponent> getComponents() {
        return components;
    }

    public String getEncryptedOrderId(){
        return encryptedOrderId;
    }

    /**
     * Necessary method to allow parcelability
     * @return
     */
    @Override
    public int describeContents() {
        // Zero means the flattened data holds no file descriptors.
        return 0;
    }

    /**
     * Generate an object from the {@link Parcel} data
     * @param parcel
     */
    public TestResultDetail(@NonNull Parcel parcel){
        this();
        // Sized to the six flags written by writeToParcel; the array read must have this same
        // length.
        boolean[] booleans = new boolean[6];

        // Each read must match the position of the matching write in writeToParcel. Lists arrive
        // as Bundles made by ParcelableObjectList.toBundle, and this class's loader is passed so
        // the nested Parcelable items can be rebuilt.
        comments = new ParcelableObjectList<>(parcel.readBundle(TestResultDetail.class.getClassLoader()));
        components = new ParcelableObjectList<>(parcel.readBundle(TestResultDetail.class.getClassLoader()));
        parcel.readBooleanArray(booleans);
        // Unpacks the flags in the same order they were packed into the array.
        hasScans = booleans[0];
        isEcg = booleans[1];
        showFlag = booleans[2];
        hasRtfComponents = booleans[3];
        hasEducationSource = booleans[4];
        shouldUseCustomReport = booleans[5];
        impression = parcel.readString();
        narrative = parcel.readString();
        htmlNarrativeImpression = parcel.readString();
        recipients = new ParcelableObjectList<>(parcel.readBundle(TestResultDetail.class.getClassLoader()));
        resultNote = parcel.readString();
        transcriptions = new ParcelableObjectList<>(parcel.readBundle(TestResultDetail.class.getClassLoader()));
        htmlTranscriptions = new ParcelableObjectList<>(parcel.readBundle(TestResultDetail.class.getClassLoader()));
        addenda = new ParcelableObjectList<>(parcel.readBundle(TestResultDetail.class.getClassLoader()));
        htmlAddenda = new ParcelableObjectList<>(parcel.readBundle(TestResultDetail.class.getClassLoader()));
        // Assigns the inherited preview fields directly rather than through their setters.
        previewBody = parcel.readString();
        previewName = parcel.readString();
        previewPhotoUrl = parcel.readString();
        specimens = new ParcelableObjectList<>(parcel.readBundle(TestResultDetail.class.getClassLoader()));
        fdi = parcel.readString();
        scans = new ParcelableObjectList<>(parcel.readBundle(TestResultDetail.class.getClassLoader()));
        encryptedOrderId = parcel.readString();
    }

    /**
     * Necessary method from {@link Parcelable.Creator} to allow parcelability
     */
    public static final Parcelable.Creator<TestResultDetail> CREATOR = new TestResultDetailCreator();

    /**
     * Flattens the object for parcelability
     * @param parcel
     * @param flags
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order of these writes is the contract the Parcel constructor reads back; a new field
        // needs the same position in both methods.
        parcel.writeBundle(comments.toBundle());
        parcel.writeBundle(components.toBundle());
        // The six flags travel as one array in their declaration order, matching the indexes
        // unpacked in the Parcel constructor.
        parcel.writeBooleanArray(new boolean[]{hasScans, isEcg, showFlag, hasRtfComponents, hasEducationSource, shouldUseCustomReport});
        parcel.writeString(impression);
        parcel.writeString(narrative);
        parcel.writeString(htmlNarrativeImpression);
        parcel.writeBundle(recipients.toBundle());
        parcel.writeString(resultNote);
        parcel.writeBundle(transcriptions.toBundle());
        parcel.writeBundle(htmlTranscriptions.toBundle());
        parcel.writeBundle(addenda.toBundle());
        parcel.writeBundle(htmlAddenda.toBundle());
        parcel.writeString(previewBody);  // expand to more strings as necessary
        parcel.writeString(previewName);
        parcel.writeString(previewPhotoUrl);
        parcel.writeBundle(specimens.toBundle());
        parcel.writeString(fdi);
        parcel.writeBundle(scans.toBundle());
        parcel.writeString(encryptedOrderId);
    }

    public String getFdi() {
        return fdi;
    }

    public @NonNull ItemCollection<TestResultAddenda> getHtmlAddenda(){
        return htmlAddenda;
    }

    public String getHtmlNarrativeImpression() {
        return htmlNarrativeImpression;
    }

    @Override
    public void setOrganization(OrganizationInfo org) {
        // The header stores the organization first, and each comment currently held then receives
        // the same one. A comments list assigned afterwards keeps whatever organization its
        // comments already had.
        super.setOrganization(org);
        if (getComments() != null) {
            for (TestComment comment : getComments().getItems()) {
                comment.setOrganization(org);
            }
        }
    }
}
