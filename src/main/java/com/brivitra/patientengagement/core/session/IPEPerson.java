/*
 * Shared base of IPEPatient and IPEUser, covering id, names, photo, colors and URLs. getId is what
 * ContextProvider matches on, and UserContext.getPersons returns users and patients together as
 * this type.
 */
package com.brivitra.patientengagement.core.session;

import android.content.Context;
import android.graphics.Bitmap;

import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

public interface IPEPerson {
    String getId();
    Bitmap getPhoto(Context context, boolean shouldRequestOnDemand);
    void setPhoto(Bitmap photo);
    void setColor(int color);
    String getFirstName();
    void setFirstName(String firstName);
    String getNickname();
    String getDisplayName(Context context, boolean useNicknames);
    Bitmap loadPhoto(Context context);
    int getTextColor(Context context);
    int getColor(Context context);
    String getUrl(UrlType type);
}
