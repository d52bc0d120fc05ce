/*
 * Parcelable holder for an account's contact details (name, phone, email) and a list of label
 * strings, moved between components through a Parcel. Its XML parse accepts the element but reads
 * nothing from it, so an instance built from XML keeps every field null.
 */
package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AccountDemographics implements IParcelable {
    private String name;
    private String phone;
    private String email;
    private List<String> labels;

    public static final Parcelable.Creator<AccountDemographics> CREATOR = new AccountDemographicsCreator();

    public AccountDemographics() {}

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(phone);
        parcel.writeString(email);
        parcel.writeList(labels);
    }

    /**
     * Reads in the order writeToParcel writes: name, phone, email, then the list. labels is
     * created empty first because readStringList fills an existing list.
     */
    public AccountDemographics(Parcel in) {
        this.setName(in.readString());
        this.setPhone(in.readString());
        this.setEmail(in.readString());
        labels = new ArrayList<>();
        in.readStringList(labels);
    }

    @Override
    public void parse(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
    }
}
