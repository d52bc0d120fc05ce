package epic.mychart.android.library.insurance;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;

/**
 * Provides methods to access endpoints located under the {@code insurance} directory.
 */
public class CoverageService {
    /**
     * Loads a list of the user's {@link Coverage}s.
     */
    public static void fetchCoverages(final CoveragesListener listener) {
        // A missing listener throws here, unlike fetchIdCard, which returns quietly.
        if (listener == null) {
            throw new NullPointerException("Callback interface is a required parameter.");
        }

        ServiceRequest<CoveragesResponse> request = new ServiceRequest<>(new CoveragesCallbackAdapter(listener));
        request.setServiceType(ServiceRequest.ServiceType.MyChart_2014_Service);

        // The coverages endpoint takes no parameters; the response root element is
        // CoveragesResponse.
        request.requestObject(
                "insurance/getcoverages",
                null,
                CoveragesResponse.class,
                "CoveragesResponse",
                Session.getLocalUserIndex());
    }

    /**
     * Loads the {@link IdCard} for the coverage with the given id. Does nothing if no listener is given.
     */
    public static void fetchIdCard(final String coverageId, final IdCardListener listener) {
        // A missing listener returns without sending the request.
        if (listener == null) {
            return;
        }

        ServiceRequest<IdCard> request = new ServiceRequest<>(new IdCardCallbackAdapter(listener));
        request.setServiceType(ServiceRequest.ServiceType.MyChart_2014_Service);

        // The coverage id is the only parameter; the root element IDCardResponse is parsed as an
        // IdCard.
        request.requestObject(
                "insurance/getidcard",
                new String[]{coverageId},
                IdCard.class,
                "IDCardResponse",
                Session.getLocalUserIndex());
    }

    /**
     * A listener interface used to handle the result of the request that fetches the user's
     * coverage data.
     *
     * @see #fetchCoverages(CoveragesListener)
     */
    public interface CoveragesListener {
        /**
         * A CoveragesResponse instance to contain a successful response from the server.
         */
        void onCoveragesLoaded(CoveragesResponse response);

        /**
         * A {@link ServerResponse} instance detailing the error that had occurred during the process
         * of loading and refreshing data.
         */
        void onError(ServerResponse error);
    }

    /**
     * A listener interface used to handle the result of the request that fetches the id card data
     * of a coverage.
     *
     * @see #fetchIdCard(String, IdCardListener)
     */
    public interface IdCardListener {
        /**
         * A {@link IdCard} instance to contain a successful response from the server.
         */
        void onIdCardLoaded(IdCard idCard);

        /**
         * A {@link ServerResponse} instance detailing the error that had occurred during the process
         * of loading and refreshing data.
         */
        void onError(ServerResponse error);
    }
}
