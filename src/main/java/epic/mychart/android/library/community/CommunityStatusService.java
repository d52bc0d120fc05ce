package epic.mychart.android.library.community;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.annotation.Context;

import java.util.List;

/** Provides access to the CommunityUpdateStatus web service. */
public interface CommunityStatusService {

    /** Creates a web service for requesting statuses of organizations from the given data sources. */
    IWebService<CommunityUpdateStatusResponse> createStatusRequest(@Context PatientContext currContext, List<String> dxoIds, String feature);

}
