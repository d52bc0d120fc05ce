package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Данные PDF-документа визита. */
public class AvsPdf implements IParcelable {
    /** Данные документа PDF Visit. */
    private byte[] fileBlob;
    /** Название PDF-файла. */
    private String fileName;

    /** Возвращает данные документа PDF Visit. */
    public byte[] getFileBlob() {
        return fileBlob;
    }

    /** Возвращает название PDF-файла. */
    public String getFileName() {
        return fileName;
    }

    /**
     * Устанавливает данные документа PDF Visit.
     * @param data Данные документа PDF Visit.
     */
    public void setFileBlob(byte[] data) {
        fileBlob = data;
    }

    /**
     * Устанавливает название PDF-документа.
     * @param name Название файла документа PDF.
     */
    public void setFileName(String name) {
        fileName = name;
    }

    @Override
    public String toString() {
        // Returns the file name, which is null until one is set or parsed.
        return getFileName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the file name crosses a Parcel, so fileBlob is null on an instance rebuilt from
        // one.
        dest.writeString(getFileName());
    }

    /**
     * Создает и заполняет экземпляр AvsPdf.
     * @param parcelData Предыдущий распарсил экземпляр AvsPdf.
     */
    public AvsPdf(Parcel parcelData) {
        setFileName(parcelData.readString());
    }

    /** Создаёт пустой экземпляр AvsPdf. */
    public AvsPdf() {
    }

    public static final Parcelable.Creator<AvsPdf> CREATOR = new AvsPdfCreator();

    @Override
    public void parse(XmlPullParser parser, String endTagName) throws XmlPullParserException, IOException {
        // Any exception during parsing is swallowed. Fields keep whatever was read before the
        // failure and the parser is left mid-element.
        try {
            int eventType = parser.next();
            while(XmlUtils.isWithinElement(parser, eventType, endTagName)) {
                if(eventType == XmlPullParser.START_TAG) {
                    String tagName = XmlUtils.getLocalName(parser);
                    if(tagName.equalsIgnoreCase("FileBlob")) {
                        setFileBlob(AuthState.decode(parser.nextText()));
                    } else if(tagName.equalsIgnoreCase("FileName")) {
                        setFileName(parser.nextText());
                    }
                }
                eventType = parser.next();
            }
        } catch(Exception e) {}
    }
}
