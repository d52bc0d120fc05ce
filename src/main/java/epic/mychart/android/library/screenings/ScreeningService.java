/*
 * Declares the factory that turns a patient context into a web service returning a
 * ScreeningsResponse; ScreeningServiceProvider supplies the default implementation.
 */
package epic.mychart.android.library.screenings;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.annotation.Context;

import epic.mychart.android.library.healthsummary.ScreeningsResponse;

/**
 * Web service interface for the Screenings Service.
 */
public interface ScreeningService {
    IWebService<ScreeningsResponse> createService(@Context PatientContext context);
}
