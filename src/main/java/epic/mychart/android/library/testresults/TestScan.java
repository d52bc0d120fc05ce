/*
 * Holds one scanned file attached to a test result: an identifier, file name, file type, scan time
 * and the raw bytes. It is filled either by parse, which walks the children of a given XML
 * element, or by the Parcel constructor, which reads back what writeToParcel wrote in the same
 * field order. Missing strings and bytes are written as empty values and a missing date as -1, so
 * a scan read back from a Parcel never carries null strings or null data.
 */
package epic.mychart.android.library.testresults;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class TestScan implements IParcelable {
    private String dcsId;
    private String fileName;
    private String fileType;
    private Date scanDateTime;
    private byte[] data;

    public static Parcelable.Creator<TestScan> CREATOR = new TestScanCreator(null);

    public TestScan() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later field.
     */
    public TestScan(Parcel source) {
        this.dcsId = source.readString();
        this.fileName = source.readString();
        this.fileType = source.readString();

        long dateLong = source.readLong();
        // Only a positive value restores a date, so the -1 written for a missing scan time, and a
        // time of exactly the epoch, both come back as null.
        if (dateLong > 0) {
            this.scanDateTime = new Date(dateLong);
        }

        this.data = source.createByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dcsId == null ? "" : this.dcsId);
        dest.writeString(this.fileName == null ? "" : this.fileName);
        dest.writeString(this.fileType == null ? "" : this.fileType);
        dest.writeLong((this.scanDateTime == null ? -1 : this.scanDateTime.getTime()));
        dest.writeByteArray(this.data == null ? new byte[0] : this.data);
    }

    @Override
    public void parse(XmlPullParser parser, String tagname) throws XmlPullParserException, IOException {
        int eventType = parser.next();

        while (XmlUtils.isWithinElement(parser, eventType, tagname)) {
            if (eventType == XmlPullParser.START_TAG) {
                String xmlLocalName = TextHelper.toLowercase(XmlUtils.getLocalName(parser));

                switch (xmlLocalName) {
                    case "dcsid":
                        this.dcsId = parser.nextText();
                        break;
                    case "filename":
                        this.fileName = parser.nextText();
                        break;
                    case "filetype":
                        this.fileType = parser.nextText();
                        break;
                    case "scandatetime":
                        this.scanDateTime = MyChartDateUtil.parseServerDate(parser.nextText());
                        break;
                    case "data":
                        this.data = AuthState.decode(parser.nextText());
                        break;
                }
            }
            eventType = parser.next();
        }
    }

    public String getDcsId() {
        return dcsId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public Date getScanDateTime() {
        return scanDateTime;
    }

    public byte[] getData() {
        return data;
    }
}
