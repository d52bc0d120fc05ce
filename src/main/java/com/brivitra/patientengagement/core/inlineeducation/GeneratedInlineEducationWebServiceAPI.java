/*
 * Builds configured web service objects that fetch one WebUrl link as JSON for a patient or an
 * encounter, and hands out one lazily created shared implementation. Each factory method takes the
 * Interconnect base URL from the most specific context object that has one, or else from the
 * app-wide UrlProvider. It then adds a fixed suffix and a patient-index path, and sets the user
 * agent, an authorization token, headers and JSON processors. Nothing is sent here.
 */
package com.brivitra.patientengagement.core.inlineeducation;

import android.net.Uri;

import com.brivitra.patientengagement.core.model.WebUrl;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEPatientIndex;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.UrlProvider;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;
import com.brivitra.patientengagement.core.webservice.WebProcessorProvider;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat;
import com.brivitra.patientengagement.core.webservice.annotation.ResponseFormat;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

/**
 * This class can be used to retrieve instances of the web service API layer interfaces.
 */
public class GeneratedInlineEducationWebServiceAPI 
{
	/**
	 * Created on the first getInstance call and returned by every later call; no shown code clears
	 * it.
	 */
	private static IInlineEducationWebServiceAPI instance;

	/**
	 * @return The instance of the web service API layer interface.
	 */
	public static IInlineEducationWebServiceAPI getInstance()
	{
		if (instance == null)
		{
			instance = new InlineEducationWebServiceAPIImpl();
		}

		return instance;
	}

	private static class InlineEducationWebServiceAPIImpl implements IInlineEducationWebServiceAPI
	{
		@Override
		public IWebService<WebUrl> createPatientService(PatientContext ctx)
		{
			IWebService service = new WebService<WebUrl>(false);

			Uri.Builder path = new Uri.Builder();
			String basePath = null;

			if (ctx != null)
			{
				if (ctx.getPatient() != null)
				{
					basePath = ctx.getPatient().getUrl(UrlType.Interconnect);
				}

				// A blank or missing patient URL falls through to the user's URL; a non-blank one
				// wins and the user is not consulted.
				if (StringUtils.isBlank(basePath) && ctx.getUser() != null)
				{
					basePath = ctx.getUser().getUrl(UrlType.Interconnect);
				}
			}

			if (StringUtils.isBlank(basePath))
			{
				basePath = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
			}
			// encodedPath takes the text as already escaped, so the base is kept as is and the
			// suffix is joined to it directly; a base of B becomes the path B_2016.
			path.encodedPath(basePath + "_2016");

			String relativePath = "{PatientIndex}/Extensibility/GetExtensibleLink";
			// Only a patient that implements IPEPatientIndex fills the placeholder, so index 3
			// gives 3/Extensibility/GetExtensibleLink; otherwise the literal {PatientIndex} text
			// stays in the path.
			if (ctx != null && ctx.getPatient() instanceof IPEPatientIndex)
			{
				relativePath = relativePath.replace("{PatientIndex}", ((IPEPatientIndex)ctx.getPatient()).getIndex() + "");
			}
			path.appendEncodedPath(relativePath);

			String fullPath = path.build().toString();
			service.setUrl(fullPath);
			service.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
			// From here on ctx, its user and its organization are read without null checks, so
			// callers must supply all three.
			service.setAuthorization("MyChart " + ctx.getUser().getToken(TokenType.MyChart));
			service.addHeader("X-Epic-Locale", ctx.getUser().getLocale());
			service.addHeader("X-Epic-DeviceID", ctx.getUser().getDeviceId());
			service.addHeader("X-Epic-WebsiteName", ctx.getOrganization().getWebsiteName());

			service.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
			// The context and the target type go to the response processor, so the JSON body is
			// read into a WebUrl.
			service.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, WebUrl.class, ctx));

			return service;
		}

		/**
		 * Built the same way as createPatientService, except that the base URL is looked up from
		 * the encounter first, then its patient, then its user.
		 */
		@Override
		public IWebService<WebUrl> createEncounterService(EncounterContext ctx)
		{
			IWebService service = new WebService<WebUrl>(false);

			Uri.Builder path = new Uri.Builder();
			String basePath = null;

			if (ctx != null)
			{
				if (ctx.getEncounter() != null)
				{
					basePath = ctx.getEncounter().getUrl(UrlType.Interconnect);
				}

				if (StringUtils.isBlank(basePath) && ctx.getPatient() != null)
				{
					basePath = ctx.getPatient().getUrl(UrlType.Interconnect);
				}

				if (StringUtils.isBlank(basePath) && ctx.getUser() != null)
				{
					basePath = ctx.getUser().getUrl(UrlType.Interconnect);
				}
			}

			if (StringUtils.isBlank(basePath))
			{
				basePath = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
			}
			path.encodedPath(basePath + "_2016");

			String relativePath = "{PatientIndex}/Extensibility/GetExtensibleLink";
			// The index comes from the encounter context's patient, so an encounter without an
			// indexed patient keeps the placeholder.
			if (ctx != null && ctx.getPatient() instanceof IPEPatientIndex)
			{
				relativePath = relativePath.replace("{PatientIndex}", ((IPEPatientIndex)ctx.getPatient()).getIndex() + "");
			}
			path.appendEncodedPath(relativePath);

			String fullPath = path.build().toString();
			service.setUrl(fullPath);
			service.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
			service.setAuthorization("MyChart " + ctx.getUser().getToken(TokenType.MyChart));
			service.addHeader("X-Epic-Locale", ctx.getUser().getLocale());
			service.addHeader("X-Epic-DeviceID", ctx.getUser().getDeviceId());
			service.addHeader("X-Epic-WebsiteName", ctx.getOrganization().getWebsiteName());

			service.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
			service.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, WebUrl.class, ctx));

			return service;
		}
	}
}
