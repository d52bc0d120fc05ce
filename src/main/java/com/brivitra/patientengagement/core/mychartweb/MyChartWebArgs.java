/*
 * Carries everything needed to open a MyChart web page: user and patient contexts, a URL path,
 * query parameters and optional organization info. As a Parcelable, it can be passed between
 * components. The constructors guarantee a non-null parameter list. The private Parcel constructor
 * reads fields in exactly the order writeToParcel writes them, so the two must change together.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;

import java.util.ArrayList;
import java.util.List;

public class MyChartWebArgs implements Parcelable {

    private final UserContext userContext;
    private final PatientContext patientContext;
    private final String url;
    private final List<Parameter> parameters;
    private final PEOrganizationInfo organizationInfo;

    /**
     * @param userContext        The context of the user requesting the mychart web page.
     * @param patientContext     The context of the mychart web page.
     * @param url                The URL path of the mychart web page.
     * @param parameters         A list of URL query parameters; null gives an empty list.
     * @param organizationInfo   The organization information.
     */
    public MyChartWebArgs(UserContext userContext, PatientContext patientContext, String url, List<Parameter> parameters, @Nullable PEOrganizationInfo organizationInfo) {
        this.userContext = userContext;
        this.patientContext = patientContext;
        this.url = url;
        // The caller's list is kept by reference, not copied, so addParameter and getParameters
        // act on that same list; null is replaced by a fresh mutable list.
        if (parameters != null) {
            this.parameters = parameters;
        } else {
            this.parameters = new ArrayList<>();
        }
        this.organizationInfo = organizationInfo;
    }

    /**
     * Supplies a newly built PEOrganizationInfo, so args built this way never hold null
     * organization info; only the five-argument form can pass null.
     */
    public MyChartWebArgs(UserContext userContext, PatientContext patientContext, String url, List<Parameter> parameters) {
        this(userContext, patientContext, url, parameters, new PEOrganizationInfo());
    }

    /**
     * Appends to the held list, so that list must be mutable; a fixed-size list passed by the
     * caller would reject the add.
     */
    void addParameter(Parameter parameter) {
        parameters.add(parameter);
    }

    public String getUrl() {
        return url;
    }

    public PEOrganizationInfo getOrganizationInfo() {
        return organizationInfo;
    }

    /**
     * Returns the live list, so changes made through it show up in later parcelling.
     */
    public List<Parameter> getParameters() {
        return parameters;
    }

    public PatientContext getPatientContext() {
        return patientContext;
    }

    public UserContext getUserContext() {
        return userContext;
    }

    private MyChartWebArgs(Parcel in) {
        userContext = in.readParcelable(UserContext.class.getClassLoader());
        patientContext = in.readParcelable(PatientContext.class.getClassLoader());
        url = in.readString();
        // readTypedList fills this new list, so both an empty and a non-empty parcel leave a
        // mutable ArrayList in parameters.
        List<Parameter> list = new ArrayList<>();
        in.readTypedList(list, Parameter.CREATOR);
        if (!list.isEmpty()) {
            parameters = list;
        }
        else {
            parameters = new ArrayList<>();
        }
        organizationInfo = in.readParcelable(PEOrganizationInfo.class.getClassLoader());
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor: user, patient, url, parameters,
     * organization info.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(userContext, flags);
        dest.writeParcelable(patientContext, flags);
        dest.writeString(url);
        dest.writeTypedList(parameters);
        dest.writeParcelable(organizationInfo, flags);
    }

    public static final Creator<MyChartWebArgs> CREATOR = new Creator<MyChartWebArgs>() {
        @Override public MyChartWebArgs createFromParcel(Parcel in) {
            return new MyChartWebArgs(in);
        }

        @Override public MyChartWebArgs[] newArray(int size) {
            return new MyChartWebArgs[size];
        }
    };

}
