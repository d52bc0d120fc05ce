package epic.mychart.android.library.webapp;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The Parameter class represents a request parameter.
 */
public class Parameter extends com.brivitra.patientengagement.core.mychartweb.Parameter implements IParcelable {

    /**
     * Initializer for a Parameter object that has a name and value.
     *
     * @param name The name of the parameter.
     * @param value The value of the parameter.
     */
    public Parameter(String name, String value)
    {
        super(name, value);
    }

    /**
     * Fill the Parameter object from the given XmlPullParser being in a "Parameter" element.
     *
     * @param xpp The XmlPullParser.
     * @param endTag The name of the end tag that will end parsing the given XML.
     */
    @Override
    public void parse(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException
    {
        int eventType = xpp.next();
        while (XmlUtils.isWithinElement(xpp, eventType, endTag))
        {
            switch (eventType)
            {
                case XmlPullParser.START_TAG:
                    String currentTag = XmlUtils.getLocalName(xpp).toLowerCase(Locale.US);
                    switch (currentTag)
                    {
                        case "name":
                            setName(xpp.nextText());
                            break;
                        case "value":
                            setValue(xpp.nextText());
                            break;
                    }
                    break;
            }
            eventType = xpp.next();
        }
    }

    private String encodedName() {
        // Uri.encode percent-encodes reserved characters, so names and values cannot break the &
        // and = separators used in joinParameters.
        return Uri.encode(getName());
    }

    public String encodedValue() {
        return Uri.encode(getValue());
    }

    /**
     * For example, the name "q" with the value "a&b" produces "q=a%26b".
     */
    public String toEncodedPair() {
        return encodedName() + "=" + encodedValue();
    }

    private void setName(String name) {
        this.name = name;
    }


    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Takes a list of parameters and joins them (set off by &)
     *
     * @param parameters the list of parameters to be joined
     * @return the joined parameter string
     */
    public static String joinParameters(List<Parameter> parameters) {
        // A null or empty list gives "", which is also what getUriEncodedSsoPostData returns when
        // there are no parameters.
        if (parameters == null || parameters.size() <= 0) {
            return "";
        }

        List<String> joinedParameters = new ArrayList<>(parameters.size());
        for (Parameter parameter : parameters) {
            joinedParameters.add(parameter.toEncodedPair());
        }
        return TextUtils.join("&", joinedParameters);
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getName() {
        return name;
    }

    public Parameter(Parcel parcel) {
        super(parcel);
    }

    @Override
    public String toString() {
        return getName() + "=" + getValue();
    }

    public static final Parcelable.Creator<epic.mychart.android.library.webapp.Parameter> CREATOR
            = new ParameterCreator();
}
