package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.itemfeed.feedlive.FastPassResponse;
import com.brivitra.patientengagement.homepage.itemfeed.feedlive.FastPassResponse.ResponseStatus;
import com.brivitra.patientengagement.homepage.itemfeed.feedlive.ItemFeedServiceLocator;
import com.brivitra.patientengagement.homepage.itemfeed.views.StackedDateView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FastPassFeedItem extends FeedItem {

    @SerializedName("DetailsDisplayText")
    private String _detailsDisplayText;
    @SerializedName("ExistingAccessibleText")
    private String _existingAccessibleText;
    @SerializedName("ExistingAppointmentCsn")
    private String _existingAppointmentCsn;
    @SerializedName("ExistingAppointment")
    private VisitDisplayDetails _existingAppointment;
    @SerializedName("ExistingHeaderDisplayText")
    private String _existingHeaderDisplayText;
    @SerializedName("HeaderDisplayText")
    private String _headerDisplayText;
    @SerializedName("NewAccessibleText")
    private String _newAccessibleText;
    @SerializedName("NewHeaderDisplayText")
    private String _newHeaderDisplayText;
    @SerializedName("OfferedAppointment")
    private VisitDisplayDetails _offeredAppointment;
    @SerializedName("Status")
    private int _offerStatus;

    /**
     * These three fields have no SerializedName, so the reflective copy in
     * handleSuccessfulPostRequest never overwrites them.
     */
    private ResponseStatus _postResponseStatus = ResponseStatus.UNKNOWN;
    private boolean _postRequestInFlight = false;
    private boolean _shouldForceYear;

    /**
     * An enum that represents the requests that can be possibly made.
     */
    public enum RequestType {
        UNKNOWN(0),
        ACCEPT(1),
        DECLINE(2);

        private final int _value;

        RequestType(int val) { _value = val; }

        public static RequestType getEnumForValue(int val) {
            for (RequestType item : RequestType.values()) {
                if (item._value == val) {
                    return item;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Values match the server's integer Status; anything else reads as UNKNOWN.
     */
    public enum OfferStatus {
        UNKNOWN(-1),
        ACTIVE(0),
        ACCEPTED(1),
        DECLINED(2),
        EXPIRED(3),
        UNAVAILABLE(4),
        DELETED(5);

        private final int _value;

        OfferStatus(int val) { _value = val; }

        public static OfferStatus getEnumForValue(int val) {
            for (OfferStatus item : OfferStatus.values()) {
                if (item._value == val) {
                    return item;
                }
            }
            return UNKNOWN;
        }
    }

    public String getDetailsDisplayText() {
        return _detailsDisplayText;
    }

    public String getExistingAccessibleText() {
        return _existingAccessibleText;
    }

    public VisitDisplayDetails getExistingAppointment() { return _existingAppointment; }

    public String getExistingAppointmentCsn() { return _existingAppointmentCsn; }

    public String getExistingHeaderDisplayText() {
        return _existingHeaderDisplayText;
    }

    public String getHeaderDisplayText() {
        return _headerDisplayText;
    }

    public String getNewAccessibleText() {
        return _newAccessibleText;
    }

    public String getNewHeaderDisplayText() {
        return _newHeaderDisplayText;
    }

    public OfferStatus getOfferStatus() {
        return OfferStatus.getEnumForValue(_offerStatus);
    }

    public VisitDisplayDetails getOfferedAppointment() {
        return _offeredAppointment;
    }

    public ResponseStatus getPostResponseStatus() {
        return _postResponseStatus;
    }

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_fast_pass;
    }

    public boolean isPostRequestInFlight() {
        return _postRequestInFlight;
    }

    /**
     * Respond to this FastPass offer by either accepting or declining it.
     * @param context Context to use for accessing resources and error strings.
     * @param patient Patient on which this call will be made.
     * @param url Url that will be POST'ed to.
     * @param postResponseListener Listener that will handle the callback for getting the response.
     */
    public void respondToOffer(final Context context, IPEPerson patient, String url, IFeedCellPostResponseListener postResponseListener) {
        respondToOffer(context, patient, url, postResponseListener, null);
    }

    /**
     * The result is cached once true: the year is forced when the two appointments fall in
     * different years, or either is over a year old. It stays false when either appointment is
     * null.
     */
    public boolean shouldForceYear() {
        if(_shouldForceYear) {
            return true;
        } else if(getOfferedAppointment() != null && getExistingAppointment() != null) {
            if(getOfferedAppointment().getYear() != getExistingAppointment().getYear()) {
                _shouldForceYear = true;
                return true;
            } else if(StackedDateView.isOlderThanOneYear(getOfferedAppointment().getDate(), false)
                            || StackedDateView.isOlderThanOneYear(getExistingAppointment().getDate(), false)){
                _shouldForceYear = true;
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Respond to this FastPass offer by either accepting or declining it.
     * @param context Context to use for accessing resources and error strings.
     * @param patient Patient on which this call will be made.
     * @param url Url that will be POST'ed to.
     * @param postResponseListener Listener that will handle the callback for getting the response.
     * @param dataProvider The IFastPassDataProvider to use to make the web service request.
     */
    public void respondToOffer(final Context context, IPEPerson patient, String url, IFeedCellPostResponseListener postResponseListener, IFastPassDataProvider dataProvider) {
        // Non-patient persons are ignored silently and no request is made. The first organization
        // user is taken as the user, so the users list must not be empty.
        if (patient instanceof IPEPatient) {
            PatientContext bedsideContext = ContextProvider.getInstance().getPatientContext(ContextProvider.getInstance().getOrganizationContext().getOrganization(), (IPEUser) ContextProvider.getInstance().getOrganizationContext().getUsers().get(0), (IPEPatient) patient);
            respondToOffer(context, bedsideContext, url, postResponseListener, dataProvider);
        }
    }

    /**
     * Respond to this FastPass offer by either accepting or declining it.
     * @param context Context to use for accessing resources and error strings.
     * @param patientContext PatientContext on which this call will be made.
     * @param url Url that will be POST'ed to.
     * @param postResponseListener Listener that will handle the callback for getting the response.
     * @param dataProvider The IFastPassDataProvider to use to make the web service request.
     */
    public void respondToOffer(final Context context, PatientContext patientContext, String url, final IFeedCellPostResponseListener postResponseListener, IFastPassDataProvider dataProvider) {
        // This is set before the request so the UI can block a second tap; both callbacks clear
        // it.
        _postRequestInFlight = true;
        // The listener is held weakly so a pending request does not keep a destroyed view alive;
        // results are dropped if it is gone.
        final WeakReference<IFeedCellPostResponseListener> postResponseListenerWeakReference = new WeakReference<>(postResponseListener);

        if (dataProvider == null) {
            dataProvider = new DefaultFastPassDataProvider();
        }
        dataProvider.respondToOffer(patientContext, url, new OnWebServiceCompleteListener<FastPassResponse>() {
            @Override
            public void onWebServiceComplete(FastPassResponse response) {
                handleSuccessfulPostRequest(response, postResponseListenerWeakReference.get());
            }
        }, new OnWebServiceErrorListener() {
            @Override
            public void onWebServiceError(WebServiceFailedException ex) {
                _postRequestInFlight = false;
                setHidden(false);
                // On a transport error the item is unhidden and its text is replaced with generic
                // error strings, so the cell shows the failure in place.
                _headerDisplayText = context.getResources().getString(R.string.wp_core_permissions_error_title);
                _detailsDisplayText = context.getResources().getString(R.string.wp_generic_servererror);
                _postResponseStatus = ResponseStatus.FAILURE;
                IFeedCellPostResponseListener listener = postResponseListenerWeakReference.get();
                if (listener != null) {
                    listener.handlePostFailure(FastPassFeedItem.this);
                }
            }
        });
    }

    /**
     * The listener is always told after the fields are updated, so it sees the merged state.
     */
    private void handleSuccessfulPostRequest(FastPassResponse fastPassResponse, IFeedCellPostResponseListener postResponseListener) {
        _postRequestInFlight = false;
        _postResponseStatus = fastPassResponse.getResponseStatus();
        FastPassFeedItem updatedItem = fastPassResponse.getFastPassFeedItem();

        /*
         * Copy the updated item's fields into this item, unless the post failed while the offer is still ACTIVE
         * or a DECLINE request succeeded.
         */
        if (fastPassResponse.getResponseStatus() != ResponseStatus.FAILURE || updatedItem._offerStatus != OfferStatus.ACTIVE._value) {
            // A successful decline keeps the current fields, because the response item is not
            // copied into this one.
            if (fastPassResponse.getResponseStatus() != ResponseStatus.SUCCESS || fastPassResponse.getRequestType() != RequestType.DECLINE) {
                List<Field> allFields = new ArrayList<>();
                // Only this class's and FeedItem's declared fields are copied, not deeper
                // ancestors. Fields without SerializedName, such as local state, are skipped.
                Collections.addAll(allFields, FastPassFeedItem.class.getDeclaredFields());
                Collections.addAll(allFields, FeedItem.class.getDeclaredFields());
                for (Field field : allFields) {
                    // On accept the offered appointment is kept, because the response no longer
                    // describes it. The existing CSN and new accessible text are also never
                    // overwritten.
                    if (field.isAnnotationPresent(SerializedName.class) && !(field.getName().equals("_offeredAppointment") && fastPassResponse.getRequestType() == RequestType.ACCEPT) && !field.getName().equals("_existingAppointmentCsn") && !field.getName().equals("_postResponseStatus") && !field.getName().equals("_newAccessibleText")) { // skip blacklisted fields
                        try {
                            field.setAccessible(true);
                            field.set(this, field.get(updatedItem));
                        } catch (IllegalAccessException e) {
                            IApplicationComponentAPI appComponent = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.Application, IApplicationComponentAPI.class);
                            if (appComponent != null && appComponent.isTestEnvironment()) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        if (postResponseListener != null) {
            postResponseListener.handlePostResponse(fastPassResponse, this);
        }
    }

    private static class DefaultFastPassDataProvider implements IFastPassDataProvider{

        @Override
        public void respondToOffer(PatientContext patientContext, String url, OnWebServiceCompleteListener<FastPassResponse> onWebServiceCompleteListener, OnWebServiceErrorListener onWebServiceErrorListener) {
            // strip the epichttp:// scheme; any other URI leaves an empty path
            String prodPath = "";
            if(url.startsWith("epichttp://")){
                prodPath = url.substring(11);
            }
            ItemFeedServiceLocator.getInstance()
                    .getFastPassStatus(patientContext, prodPath)
                    .setCompleteListener(onWebServiceCompleteListener)
                    .setErrorListener(onWebServiceErrorListener)
                    .run();
        }

    }

    public interface IFastPassDataProvider {
        /**
         * Respond to this FastPass offer by either accepting or declining it.
         * @param patientContext PatientContext on which this call will be made.
         * @param url Url that will be POST'ed to.
         * @param onWebServiceCompleteListener Listener that will handle the callback for getting the response.
         * @param onWebServiceErrorListener Listener that will handle the callback for getting the response error.
         */
        void respondToOffer(PatientContext patientContext, String url, OnWebServiceCompleteListener<FastPassResponse> onWebServiceCompleteListener, OnWebServiceErrorListener onWebServiceErrorListener);
    }

    public interface IFeedCellPostResponseListener {
        /**
         * The response is passed as Object, so implementers must cast it; on success it is the
         * FastPassResponse.
         */
        void handlePostResponse(Object response, AbstractFeedItem feedItem);
        void handlePostFailure(AbstractFeedItem feedItem);
    }
}
