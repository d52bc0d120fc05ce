/*
 * Builds ready-to-run web-service request objects for the to-do feature, one factory method per
 * server endpoint, reached through a lazily created shared instance. Each method resolves a base
 * URL from the patient, then the user, then the global UrlProvider, adds a fixed underscore-number
 * suffix and a patient-index path, and then sets the user agent, an authorization token, three
 * identity headers, request and response processors, and any call-specific parameters. Every call
 * creates a fresh WebService and Uri.Builder, so the methods share no state apart from the
 * singleton and need no call order. No method here sends the request; the caller gets back a
 * configured object.
 */
package com.brivitra.patientengagement.todo.component;

import android.net.Uri;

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
import com.brivitra.patientengagement.todo.models.PatientCreatedTask;
import com.brivitra.patientengagement.todo.models.TaskInstanceUpdate;
import com.brivitra.patientengagement.todo.models.TaskInstanceViewedEvent;
import com.brivitra.patientengagement.todo.models.NotificationPreferences;
import com.brivitra.patientengagement.todo.models.response.ChangesResponse;
import com.brivitra.patientengagement.todo.models.response.LoadResult;
import com.brivitra.patientengagement.todo.models.response.TaskInstancesResponse;
import com.brivitra.patientengagement.todo.models.response.NoOpResult;
import com.brivitra.patientengagement.todo.models.response.TaskFiltersResponse;
import com.brivitra.patientengagement.todo.models.response.NotificationSettings;
import com.brivitra.patientengagement.todo.models.response.PersonalizedGroups;
import com.brivitra.patientengagement.todo.models.response.PersistentTasks;
import com.brivitra.patientengagement.todo.models.response.PatientCreatedTasks;
import com.brivitra.patientengagement.todo.models.response.ProgressData;

import java.util.List;

/**
 * Static access point for the to-do service; callers get the interface from getInstance and never
 * see the private implementation type.
 */
public class ToDoWebServiceProvider {
    /**
     * Holds the single implementation after the first getInstance call. It stays null until then
     * and is never reset or replaced afterwards.
     */
    private static ToDoWebService instance;

    /**
     * Returns the shared implementation and creates it on first use. The implementation holds no
     * fields, so every caller gets the same stateless factory.
     */
    public static ToDoWebService getInstance() {
        // Lazy creation: the check and assignment carry no synchronization, so the object is only
        // built when first asked for rather than at class load.
        if (instance == null) {
            instance = new ToDoWebServiceImpl();
        }
        return instance;
    }

    /**
     * Implements each endpoint as a factory that returns a new IWebService typed to the response
     * model. Every method follows the same template, which is described in detail on
     * getToDoChanges; the per-method comments below note only the suffix, path, request format,
     * result type and parameters that differ.
     */
    private static class ToDoWebServiceImpl implements ToDoWebService {
        /**
         * Builds a request for the to-do change feed: suffix _2017, path gettodochanges, JSON
         * request, ChangesResponse result, and the two integer arguments sent as ChangeCount and
         * TimeRange.
         */
        @Override
        public IWebService<ChangesResponse> getToDoChanges(PatientContext patientContext, int ChangeCount, int TimeRange) {
            // A new WebService is created on each call, so headers and parameters from earlier
            // requests never leak into this one. The meaning of the boolean constructor argument
            // is defined in WebService, not here.
            IWebService<ChangesResponse> webService = new WebService<ChangesResponse>(false);
                  Uri.Builder builder = new Uri.Builder();
                  // Starts as null so that the isBlank checks below treat "no URL found yet" the
                  // same as an empty or whitespace-only URL.
                  String baseUrl = null;
                // Resolution order is patient first, then user, so a patient-specific Interconnect
                // URL wins over the user's whenever both are set and non-blank.
                if (patientContext != null) {
                    if (patientContext.getPatient() != null) {
                        baseUrl = patientContext.getPatient().getUrl(UrlType.Interconnect);
                    }
                    // Runs only when the patient gave nothing usable, either because there is no
                    // patient or because its URL is blank. A null user is skipped rather than
                    // dereferenced.
                    if (StringUtils.isBlank(baseUrl) && patientContext.getUser() != null) {
                        baseUrl = patientContext.getUser().getUrl(UrlType.Interconnect);
                    }
                }
                // This final check also covers a null patientContext, which skips both lookups
                // above and lands here with baseUrl still null.
                if (StringUtils.isBlank(baseUrl)) {
                    // If the URL is still blank, fall back to the provider's URL for this type.
                    baseUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
                }

                  // encodedPath takes the string as already encoded and leaves it unchanged. The
                  // suffix is glued directly onto the base with no separator, so a base B becomes
                  // B_2017.
                  builder.encodedPath(baseUrl + "_2017");
                  // The placeholder is replaced with the patient's index only when the patient
                  // implements IPEPatientIndex. For example, index 3 yields 3/gettodochanges,
                  // which appendEncodedPath joins to the base with a slash:
                  // B_2017/3/gettodochanges. Otherwise the literal {PatientIndex} text stays in
                  // the path.
                  builder.appendEncodedPath("{PatientIndex}/gettodochanges".replace("{PatientIndex}", patientContext != null && patientContext.getPatient() instanceof IPEPatientIndex ? "" + ((IPEPatientIndex)(patientContext.getPatient())).getIndex() : ("{PatientIndex}")));

                  // The builder is given no scheme or authority, so the built URI's string is
                  // exactly the accumulated path, and the base URL must therefore already carry
                  // its scheme and host.
                  webService.setUrl(builder.build().toString());
                  // The user agent comes from a process-wide provider, so every request built here
                  // carries the same agent string.
                  webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
                // The authorization value is a fixed scheme word, a space and the user's token for
                // this TokenType. From here on, patientContext, its user and its organization are
                // dereferenced without checks, so all three must be non-null or a
                // NullPointerException is thrown.
                webService.setAuthorization("MyChart " + patientContext.getUser().getToken(TokenType.MyChart));
                  // Locale, device id and website name go out as custom headers on every request
                  // this class builds; only the website name comes from the organization rather
                  // than the user.
                  webService.addHeader("X-Epic-Locale", patientContext.getUser().getLocale());
                  webService.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceId());
                  webService.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getWebsiteName());
                // The JSON request processor determines how the parameters added below are encoded
                // into the request body.
                webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
                // The response processor is bound to ChangesResponse.class so the JSON reply is
                // mapped into that type, and it also receives the same patientContext.
                webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, ChangesResponse.class, patientContext));
                // Parameter keys are written in the server's casing and do not follow the Java
                // argument names, so renaming the arguments is harmless but changing the key
                // strings changes the request.
                webService.addParameter("ChangeCount", ChangeCount);
                webService.addParameter("TimeRange", TimeRange);
                  return webService;

        }

        /**
         * Sends a list of TaskInstanceUpdate objects to puttaskinstances under suffix _2018 and
         * parses the reply as TaskInstancesResponse. Despite the method name, this is a JSON call
         * that carries a payload.
         */
        @Override
        public IWebService<TaskInstancesResponse> getTaskSummaries(PatientContext patientContext, List<TaskInstanceUpdate> TaskInstances) {
            IWebService<TaskInstancesResponse> webService = new WebService<TaskInstancesResponse>(false);
                  Uri.Builder builder = new Uri.Builder();
                  String baseUrl = null;
                if (patientContext != null) {
                    if (patientContext.getPatient() != null) {
                        baseUrl = patientContext.getPatient().getUrl(UrlType.Interconnect);
                    }
                    if (StringUtils.isBlank(baseUrl) && patientContext.getUser() != null) {
                        baseUrl = patientContext.getUser().getUrl(UrlType.Interconnect);
                    }
                }
                if (StringUtils.isBlank(baseUrl)) {
                    // If the URL is still blank, fall back to the provider's URL for this type.
                    baseUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
                }

                  // Uses the _2018 suffix. The suffix is the only thing that differs between
                  // endpoint families, so a base B gives B_2018/<index>/puttaskinstances.
                  builder.encodedPath(baseUrl + "_2018");
                  // The same placeholder substitution as the other methods: a patient that does
                  // not implement IPEPatientIndex leaves {PatientIndex} in the path.
                  builder.appendEncodedPath("{PatientIndex}/puttaskinstances".replace("{PatientIndex}", patientContext != null && patientContext.getPatient() instanceof IPEPatientIndex ? "" + ((IPEPatientIndex)(patientContext.getPatient())).getIndex() : ("{PatientIndex}")));

                  webService.setUrl(builder.build().toString());
                  webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
                webService.setAuthorization("MyChart " + patientContext.getUser().getToken(TokenType.MyChart));
                  webService.addHeader("X-Epic-Locale", patientContext.getUser().getLocale());
                  webService.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceId());
                  webService.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getWebsiteName());
                webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
                // TaskInstancesResponse.class ties the parsed reply to the generic type of the
                // returned IWebService; the two must change together.
                webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, TaskInstancesResponse.class, patientContext));
                // The whole list is added as one parameter value under the key TaskInstances, so
                // how it is serialized is up to the JSON request processor; this code does not
                // check for a null or empty list.
                webService.addParameter("TaskInstances", TaskInstances);
                  return webService;

        }

        @Override
        public IWebService<LoadResult> getTasksByIds(PatientContext patientContext, List<String> todoEventTypes) {
            IWebService<LoadResult> webService = new WebService<LoadResult>(false);
                  Uri.Builder builder = new Uri.Builder();
                  String baseUrl = null;
                if (patientContext != null) {
                    if (patientContext.getPatient() != null) {
                        baseUrl = patientContext.getPatient().getUrl(UrlType.Interconnect);
                    }
                    if (StringUtils.isBlank(baseUrl) && patientContext.getUser() != null) {
                        baseUrl = patientContext.getUser().getUrl(UrlType.Interconnect);
                    }
                }
                if (StringUtils.isBlank(baseUrl)) {
                    // If the URL is still blank, fall back to the provider's URL for this type.
                    baseUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
                }

                  // The _2017 suffix is shared with getToDoChanges, getTaskConfig,
                  // updateTaskStatus, completeTask and updateTask.
                  builder.encodedPath(baseUrl + "_2017");
                  builder.appendEncodedPath("{PatientIndex}/gettodos".replace("{PatientIndex}", patientContext != null && patientContext.getPatient() instanceof IPEPatientIndex ? "" + ((IPEPatientIndex)(patientContext.getPatient())).getIndex() : ("{PatientIndex}")));

                  webService.setUrl(builder.build().toString());
                  webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
                webService.setAuthorization("MyChart " + patientContext.getUser().getToken(TokenType.MyChart));
                  webService.addHeader("X-Epic-Locale", patientContext.getUser().getLocale());
                  webService.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceId());
                  webService.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getWebsiteName());
                webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
                webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, LoadResult.class, patientContext));
                webService.addParameter("ToDoEventTypes", todoEventTypes);
                  return webService;

        }

        /**
         * Calls gettimezonelist under _2018 and maps the reply to TaskFiltersResponse. No
         * parameters are added, yet the request format is still JSON, unlike the other
         * parameterless getters here, which use Get.
         */
        @Override
        public IWebService<TaskFiltersResponse> getTaskFilters(PatientContext patientContext) {
            IWebService<TaskFiltersResponse> webService = new WebService<TaskFiltersResponse>(false);
                  Uri.Builder builder = new Uri.Builder();
                  String baseUrl = null;
                if (patientContext != null) {
                    if (patientContext.getPatient() != null) {
                        baseUrl = patientContext.getPatient().getUrl(UrlType.Interconnect);
                    }
                    if (StringUtils.isBlank(baseUrl) && patientContext.getUser() != null) {
                        baseUrl = patientContext.getUser().getUrl(UrlType.Interconnect);
                    }
                }
                if (StringUtils.isBlank(baseUrl)) {
                    // If the URL is still blank, fall back to the provider's URL for this type.
                    baseUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
                }

                  // Endpoint path gettimezonelist. The method name, the endpoint and the result
                  // type are chosen in three separate places, so the path string alone decides
                  // which server call is made.
                  builder.encodedPath(baseUrl + "_2018");
                  builder.appendEncodedPath("{PatientIndex}/gettimezonelist".replace("{PatientIndex}", patientContext != null && patientContext.getPatient() instanceof IPEPatientIndex ? "" + ((IPEPatientIndex)(patientContext.getPatient())).getIndex() : ("{PatientIndex}")));

                  webService.setUrl(builder.build().toString());
                  webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
                webService.setAuthorization("MyChart " + patientContext.getUser().getToken(TokenType.MyChart));
                  webService.addHeader("X-Epic-Locale", patientContext.getUser().getLocale());
                  webService.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceId());
                  webService.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getWebsiteName());
                // The JSON format is kept even though no parameters follow; switching it to Get
                // would change how the request is built for this endpoint.
                webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
                webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, TaskFiltersResponse.class, patientContext));
                  return webService;

        }

        /**
         * Reads notification settings from getnotificationsettings under _2018 and parses them
         * into NotificationSettings. It takes only the context and adds no parameters.
         */
        @Override
        public IWebService<NotificationSettings> getTaskStatuses(PatientContext patientContext) {
            IWebService<NotificationSettings> webService = new WebService<NotificationSettings>(false);
                  Uri.Builder builder = new Uri.Builder();
                  String baseUrl = null;
                if (patientContext != null) {
                    if (patientContext.getPatient() != null) {
                        baseUrl = patientContext.getPatient().getUrl(UrlType.Interconnect);
                    }
                    if (StringUtils.isBlank(baseUrl) && patientContext.getUser() != null) {
                        baseUrl = patientContext.getUser().getUrl(UrlType.Interconnect);
                    }
                }
                if (StringUtils.isBlank(baseUrl)) {
                    // If the URL is still blank, fall back to the provider's URL for this type.
                    baseUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
                }

                  builder.encodedPath(baseUrl + "_2018");
                  // The index substitution is evaluated again in this method, because no state is
                  // cached between calls; each request rereads the patient from the context.
                  builder.appendEncodedPath("{PatientIndex}/getnotificationsettings".replace("{PatientIndex}", patientContext != null && patientContext.getPatient() instanceof IPEPatientIndex ? "" + ((IPEPatientIndex)(patientContext.getPatient())).getIndex() : ("{PatientIndex}")));

                  webService.setUrl(builder.build().toString());
                  webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
                webService.setAuthorization("MyChart " + patientContext.getUser().getToken(TokenType.MyChart));
                  webService.addHeader("X-Epic-Locale", patientContext.getUser().getLocale());
                  webService.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceId());
                  webService.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getWebsiteName());
                webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
                // NotificationSettings is the result type. saveTaskPreferences writes to the
                // matching putnotificationsettings endpoint.
                webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, NotificationSettings.class, patientContext));
                  return webService;

        }

        /**
         * Fetches personalized groups from getpersonalizedgroups under _2017 into
         * PersonalizedGroups. It is one of three methods that use the Get request format and add
         * no parameters.
         */
        @Override
        public IWebService<PersonalizedGroups> getTaskConfig(PatientContext patientContext) {
            IWebService<PersonalizedGroups> webService = new WebService<PersonalizedGroups>(false);
                  Uri.Builder builder = new Uri.Builder();
                  String baseUrl = null;
                if (patientContext != null) {
                    if (patientContext.getPatient() != null) {
                        baseUrl = patientContext.getPatient().getUrl(UrlType.Interconnect);
                    }
                    if (StringUtils.isBlank(baseUrl) && patientContext.getUser() != null) {
                        baseUrl = patientContext.getUser().getUrl(UrlType.Interconnect);
                    }
                }
                if (StringUtils.isBlank(baseUrl)) {
                    // If the URL is still blank, fall back to the provider's URL for this type.
                    baseUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
                }

                  builder.encodedPath(baseUrl + "_2017");
                  // Path getpersonalizedgroups. With index 7 and base B, the final URL string is
                  // B_2017/7/getpersonalizedgroups.
                  builder.appendEncodedPath("{PatientIndex}/getpersonalizedgroups".replace("{PatientIndex}", patientContext != null && patientContext.getPatient() instanceof IPEPatientIndex ? "" + ((IPEPatientIndex)(patientContext.getPatient())).getIndex() : ("{PatientIndex}")));

                  webService.setUrl(builder.build().toString());
                  webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
                webService.setAuthorization("MyChart " + patientContext.getUser().getToken(TokenType.MyChart));
                  webService.addHeader("X-Epic-Locale", patientContext.getUser().getLocale());
                  webService.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceId());
                  webService.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getWebsiteName());
                // RequestFormat.Get selects a different request processor from the JSON methods;
                // this method adds no parameters for it to encode.
                webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.Get));
                webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, PersonalizedGroups.class, patientContext));
                  return webService;

        }

        /**
         * Reads persistent tasks from getPersistentTasks, the only endpoint that uses the _2020
         * suffix, and parses them into PersistentTasks with the Get format and no parameters.
         */
        @Override
        public IWebService<PersistentTasks> getTaskLists(PatientContext patientContext) {
            IWebService<PersistentTasks> webService = new WebService<PersistentTasks>(false);
                  Uri.Builder builder = new Uri.Builder();
                  String baseUrl = null;
                if (patientContext != null) {
                    if (patientContext.getPatient() != null) {
                        baseUrl = patientContext.getPatient().getUrl(UrlType.Interconnect);
                    }
                    if (StringUtils.isBlank(baseUrl) && patientContext.getUser() != null) {
                        baseUrl = patientContext.getUser().getUrl(UrlType.Interconnect);
                    }
                }
                if (StringUtils.isBlank(baseUrl)) {
                    // If the URL is still blank, fall back to the provider's URL for this type.
                    baseUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
                }

                  // _2020 appears only here. A base B with index 2 yields
                  // B_2020/2/getPersistentTasks.
                  builder.encodedPath(baseUrl + "_2020");
                  // The path keeps its mixed case as written, because appendEncodedPath neither
                  // lowercases nor escapes the segment.
                  builder.appendEncodedPath("{PatientIndex}/getPersistentTasks".replace("{PatientIndex}", patientContext != null && patientContext.getPatient() instanceof IPEPatientIndex ? "" + ((IPEPatientIndex)(patientContext.getPatient())).getIndex() : ("{PatientIndex}")));

                  webService.setUrl(builder.build().toString());
                  webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
                webService.setAuthorization("MyChart " + patientContext.getUser().getToken(TokenType.MyChart));
                  webService.addHeader("X-Epic-Locale", patientContext.getUser().getLocale());
                  webService.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceId());
                  webService.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getWebsiteName());
                // Get format, the same as getTaskConfig and getTaskTypes; these three are the only
                // methods here that do not use JSON.
                webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.Get));
                webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, PersistentTasks.class, patientContext));
                  return webService;

        }

        /**
         * Posts a status change to puttaskstatus under _2017 with four parameters and expects
         * NoOpResult. Status and EducationPointStatus are plain ints, and no range is checked
         * here.
         */
        @Override
        public IWebService<NoOpResult> updateTaskStatus(PatientContext patientContext, String TaskID, String TaskInstant, int Status, int EducationPointStatus) {
            IWebService<NoOpResult> webService = new WebService<NoOpResult>(false);
                  Uri.Builder builder = new Uri.Builder();
                  String baseUrl = null;
                if (patientContext != null) {
                    if (patientContext.getPatient() != null) {
                        baseUrl = patientContext.getPatient().getUrl(UrlType.Interconnect);
                    }
                    if (StringUtils.isBlank(baseUrl) && patientContext.getUser() != null) {
                        baseUrl = patientContext.getUser().getUrl(UrlType.Interconnect);
                    }
                }
                if (StringUtils.isBlank(baseUrl)) {
                    // If the URL is still blank, fall back to the provider's URL for this type.
                    baseUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
                }

                  // Suffix _2017, path puttaskstatus.
                  builder.encodedPath(baseUrl + "_2017");
                  builder.appendEncodedPath("{PatientIndex}/puttaskstatus".replace("{PatientIndex}", patientContext != null && patientContext.getPatient() instanceof IPEPatientIndex ? "" + ((IPEPatientIndex)(patientContext.getPatient())).getIndex() : ("{PatientIndex}")));

                  webService.setUrl(builder.build().toString());
                  webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
                webService.setAuthorization("MyChart " + patientContext.getUser().getToken(TokenType.MyChart));
                  webService.addHeader("X-Epic-Locale", patientContext.getUser().getLocale());
                  webService.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceId());
                  webService.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getWebsiteName());
                webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
                // NoOpResult is the result type for every write-style call in this class, from
                // updateTaskStatus through createPatientTask, so callers of those methods get back
                // no domain data.
                webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, NoOpResult.class, patientContext));
                // TaskID and TaskInstant are strings passed through unchanged; a null here becomes
                // a null parameter value, and this code does not reject it.
                webService.addParameter("TaskID", TaskID);
                webService.addParameter("TaskInstant", TaskInstant);
                // The two int arguments are added as values, so Java autoboxing wraps them before
                // they reach addParameter.
                webService.addParameter("Status", Status);
                webService.addParameter("EducationPointStatus", EducationPointStatus);
                  return webService;

        }

        /**
         * Sends GroupID and PersonalizedTimeInSeconds to putpersonalizedtime under _2017 and
         * expects NoOpResult. The seconds value is taken as a String, so any formatting or parsing
         * is left to the caller and the server.
         */
        @Override
        public IWebService<NoOpResult> completeTask(PatientContext patientContext, String GroupID, String PersonalizedTimeInSeconds) {
            IWebService<NoOpResult> webService = new WebService<NoOpResult>(false);
                  Uri.Builder builder = new Uri.Builder();
                  String baseUrl = null;
                if (patientContext != null) {
                    if (patientContext.getPatient() != null) {
                        baseUrl = patientContext.getPatient().getUrl(UrlType.Interconnect);
                    }
                    if (StringUtils.isBlank(baseUrl) && patientContext.getUser() != null) {
                        baseUrl = patientContext.getUser().getUrl(UrlType.Interconnect);
                    }
                }
                if (StringUtils.isBlank(baseUrl)) {
                    // If the URL is still blank, fall back to the provider's URL for this type.
                    baseUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
                }

                  // Suffix _2017 with path putpersonalizedtime; the method name completeTask is
                  // not reflected in the endpoint path.
                  builder.encodedPath(baseUrl + "_2017");
                  builder.appendEncodedPath("{PatientIndex}/putpersonalizedtime".replace("{PatientIndex}", patientContext != null && patientContext.getPatient() instanceof IPEPatientIndex ? "" + ((IPEPatientIndex)(patientContext.getPatient())).getIndex() : ("{PatientIndex}")));

                  webService.setUrl(builder.build().toString());
                  webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
                webService.setAuthorization("MyChart " + patientContext.getUser().getToken(TokenType.MyChart));
                  webService.addHeader("X-Epic-Locale", patientContext.getUser().getLocale());
                  webService.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceId());
                  webService.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getWebsiteName());
                webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
                webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, NoOpResult.class, patientContext));
                // The two keys are added in the same order as the method's arguments; both are
                // strings, and neither is validated before it is sent.
                webService.addParameter("GroupID", GroupID);
                webService.addParameter("PersonalizedTimeInSeconds", PersonalizedTimeInSeconds);
                  return webService;

        }

        /**
         * Marks a change as viewed through putviewedtodochange under _2017, sending the two string
         * arguments under the keys ChangeID and ChangeDAT and expecting NoOpResult.
         */
        @Override
        public IWebService<NoOpResult> updateTask(PatientContext patientContext, String changeId, String changeDAT) {
            IWebService<NoOpResult> webService = new WebService<NoOpResult>(false);
                  Uri.Builder builder = new Uri.Builder();
                  String baseUrl = null;
                if (patientContext != null) {
                    if (patientContext.getPatient() != null) {
                        baseUrl = patientContext.getPatient().getUrl(UrlType.Interconnect);
                    }
                    if (StringUtils.isBlank(baseUrl) && patientContext.getUser() != null) {
                        baseUrl = patientContext.getUser().getUrl(UrlType.Interconnect);
                    }
                }
                if (StringUtils.isBlank(baseUrl)) {
                    // If the URL is still blank, fall back to the provider's URL for this type.
                    baseUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
                }

                  builder.encodedPath(baseUrl + "_2017");
                  // Path putviewedtodochange. This endpoint sits in the same _2017 family as the
                  // change feed that getToDoChanges reads.
                  builder.appendEncodedPath("{PatientIndex}/putviewedtodochange".replace("{PatientIndex}", patientContext != null && patientContext.getPatient() instanceof IPEPatientIndex ? "" + ((IPEPatientIndex)(patientContext.getPatient())).getIndex() : ("{PatientIndex}")));

                  webService.setUrl(builder.build().toString());
                  webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
                webService.setAuthorization("MyChart " + patientContext.getUser().getToken(TokenType.MyChart));
                  webService.addHeader("X-Epic-Locale", patientContext.getUser().getLocale());
                  webService.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceId());
                  webService.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getWebsiteName());
                webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
                webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, NoOpResult.class, patientContext));
                // The Java argument changeId is sent under ChangeID and changeDAT under ChangeDAT;
                // only the key strings matter to the request.
                webService.addParameter("ChangeID", changeId);
                webService.addParameter("ChangeDAT", changeDAT);
                  return webService;

        }

        /**
         * Sends one PatientCreatedTask to submitPatientCreatedTask under _2019 under the single
         * key Task and expects NoOpResult.
         */
        @Override
        public IWebService<NoOpResult> updatePatientTask(PatientContext patientContext, PatientCreatedTask task) {
            IWebService<NoOpResult> webService = new WebService<NoOpResult>(false);
                  Uri.Builder builder = new Uri.Builder();
                  String baseUrl = null;
                if (patientContext != null) {
                    if (patientContext.getPatient() != null) {
                        baseUrl = patientContext.getPatient().getUrl(UrlType.Interconnect);
                    }
                    if (StringUtils.isBlank(baseUrl) && patientContext.getUser() != null) {
                        baseUrl = patientContext.getUser().getUrl(UrlType.Interconnect);
                    }
                }
                if (StringUtils.isBlank(baseUrl)) {
                    // If the URL is still blank, fall back to the provider's URL for this type.
                    baseUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
                }

                  // Uses _2019, which is shared with getTaskTypes, createPatientTask and
                  // getTaskDetails.
                  builder.encodedPath(baseUrl + "_2019");
                  builder.appendEncodedPath("{PatientIndex}/submitPatientCreatedTask".replace("{PatientIndex}", patientContext != null && patientContext.getPatient() instanceof IPEPatientIndex ? "" + ((IPEPatientIndex)(patientContext.getPatient())).getIndex() : ("{PatientIndex}")));

                  webService.setUrl(builder.build().toString());
                  webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
                webService.setAuthorization("MyChart " + patientContext.getUser().getToken(TokenType.MyChart));
                  webService.addHeader("X-Epic-Locale", patientContext.getUser().getLocale());
                  webService.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceId());
                  webService.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getWebsiteName());
                webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
                webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, NoOpResult.class, patientContext));
                // The whole task object goes in as one parameter value, so the JSON request
                // processor decides how its fields are serialized; a null task is passed along as
                // is.
                webService.addParameter("Task", task);
                  return webService;

        }

        /**
         * Logs viewed task instances through logtaskinstances under _2018. It takes a list of
         * TaskInstanceViewedEvent under the key TaskInstances and expects NoOpResult.
         */
        @Override
        public IWebService<NoOpResult> createTasks(PatientContext patientContext, List<TaskInstanceViewedEvent> TaskInstances) {
            IWebService<NoOpResult> webService = new WebService<NoOpResult>(false);
                  Uri.Builder builder = new Uri.Builder();
                  String baseUrl = null;
                if (patientContext != null) {
                    if (patientContext.getPatient() != null) {
                        baseUrl = patientContext.getPatient().getUrl(UrlType.Interconnect);
                    }
                    if (StringUtils.isBlank(baseUrl) && patientContext.getUser() != null) {
                        baseUrl = patientContext.getUser().getUrl(UrlType.Interconnect);
                    }
                }
                if (StringUtils.isBlank(baseUrl)) {
                    // If the URL is still blank, fall back to the provider's URL for this type.
                    baseUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
                }

                  // Suffix _2018, with base B and index 4 giving B_2018/4/logtaskinstances.
                  builder.encodedPath(baseUrl + "_2018");
                  builder.appendEncodedPath("{PatientIndex}/logtaskinstances".replace("{PatientIndex}", patientContext != null && patientContext.getPatient() instanceof IPEPatientIndex ? "" + ((IPEPatientIndex)(patientContext.getPatient())).getIndex() : ("{PatientIndex}")));

                  webService.setUrl(builder.build().toString());
                  webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
                webService.setAuthorization("MyChart " + patientContext.getUser().getToken(TokenType.MyChart));
                  webService.addHeader("X-Epic-Locale", patientContext.getUser().getLocale());
                  webService.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceId());
                  webService.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getWebsiteName());
                webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
                webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, NoOpResult.class, patientContext));
                // The key TaskInstances is also used by getTaskSummaries, but there it carries
                // TaskInstanceUpdate items sent to a different endpoint.
                webService.addParameter("TaskInstances", TaskInstances);
                  return webService;

        }

        /**
         * Writes notification preferences to putnotificationsettings under _2018 with four
         * parameters: two booleans, a time string and a NotificationPreferences object. The reply
         * is NoOpResult.
         */
        @Override
        public IWebService<NoOpResult> saveTaskPreferences(PatientContext patientContext, boolean ReceiveTaskReminders, boolean UseDailyDigest, String DailyDigestTimeUTC, NotificationPreferences Setting) {
            IWebService<NoOpResult> webService = new WebService<NoOpResult>(false);
                  Uri.Builder builder = new Uri.Builder();
                  String baseUrl = null;
                if (patientContext != null) {
                    if (patientContext.getPatient() != null) {
                        baseUrl = patientContext.getPatient().getUrl(UrlType.Interconnect);
                    }
                    if (StringUtils.isBlank(baseUrl) && patientContext.getUser() != null) {
                        baseUrl = patientContext.getUser().getUrl(UrlType.Interconnect);
                    }
                }
                if (StringUtils.isBlank(baseUrl)) {
                    // If the URL is still blank, fall back to the provider's URL for this type.
                    baseUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
                }

                  // Suffix _2018, path putnotificationsettings, the write counterpart of
                  // getTaskStatuses.
                  builder.encodedPath(baseUrl + "_2018");
                  builder.appendEncodedPath("{PatientIndex}/putnotificationsettings".replace("{PatientIndex}", patientContext != null && patientContext.getPatient() instanceof IPEPatientIndex ? "" + ((IPEPatientIndex)(patientContext.getPatient())).getIndex() : ("{PatientIndex}")));

                  webService.setUrl(builder.build().toString());
                  webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
                webService.setAuthorization("MyChart " + patientContext.getUser().getToken(TokenType.MyChart));
                  webService.addHeader("X-Epic-Locale", patientContext.getUser().getLocale());
                  webService.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceId());
                  webService.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getWebsiteName());
                webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
                webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, NoOpResult.class, patientContext));
                // The boolean arguments are autoboxed and sent as values, so false is sent
                // explicitly rather than left out.
                webService.addParameter("ReceiveTaskReminders", ReceiveTaskReminders);
                webService.addParameter("UseDailyDigest", UseDailyDigest);
                // DailyDigestTimeUTC is a caller-formatted string; this method neither converts it
                // to UTC nor checks its format.
                webService.addParameter("DailyDigestTimeUTC", DailyDigestTimeUTC);
                // Setting carries the NotificationPreferences object whole, in the same way the
                // Task parameter carries a PatientCreatedTask.
                webService.addParameter("Setting", Setting);
                  return webService;

        }

        /**
         * Sends the single boolean AlertWhenTimeZoneDiffers to puttimezonealertsetting under _2018
         * and expects NoOpResult. The method name aside, nothing in the request enables or
         * disables notifications as such.
         */
        @Override
        public IWebService<NoOpResult> setNotificationsEnabled(PatientContext patientContext, boolean AlertWhenTimeZoneDiffers) {
            IWebService<NoOpResult> webService = new WebService<NoOpResult>(false);
                  Uri.Builder builder = new Uri.Builder();
                  String baseUrl = null;
                if (patientContext != null) {
                    if (patientContext.getPatient() != null) {
                        baseUrl = patientContext.getPatient().getUrl(UrlType.Interconnect);
                    }
                    if (StringUtils.isBlank(baseUrl) && patientContext.getUser() != null) {
                        baseUrl = patientContext.getUser().getUrl(UrlType.Interconnect);
                    }
                }
                if (StringUtils.isBlank(baseUrl)) {
                    // If the URL is still blank, fall back to the provider's URL for this type.
                    baseUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
                }

                  // Suffix _2018, path puttimezonealertsetting.
                  builder.encodedPath(baseUrl + "_2018");
                  builder.appendEncodedPath("{PatientIndex}/puttimezonealertsetting".replace("{PatientIndex}", patientContext != null && patientContext.getPatient() instanceof IPEPatientIndex ? "" + ((IPEPatientIndex)(patientContext.getPatient())).getIndex() : ("{PatientIndex}")));

                  webService.setUrl(builder.build().toString());
                  webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
                webService.setAuthorization("MyChart " + patientContext.getUser().getToken(TokenType.MyChart));
                  webService.addHeader("X-Epic-Locale", patientContext.getUser().getLocale());
                  webService.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceId());
                  webService.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getWebsiteName());
                webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
                webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, NoOpResult.class, patientContext));
                // The only parameter, which is sent whether it is true or false.
                webService.addParameter("AlertWhenTimeZoneDiffers", AlertWhenTimeZoneDiffers);
                  return webService;

        }

        /**
         * Sends a TimeZoneTitle string to putnotificationtimezonesetting under _2018 and expects
         * NoOpResult. Nothing is deleted by this request; it posts the title to that endpoint.
         */
        @Override
        public IWebService<NoOpResult> deleteTask(PatientContext patientContext, String TimeZoneTitle) {
            IWebService<NoOpResult> webService = new WebService<NoOpResult>(false);
                  Uri.Builder builder = new Uri.Builder();
                  String baseUrl = null;
                if (patientContext != null) {
                    if (patientContext.getPatient() != null) {
                        baseUrl = patientContext.getPatient().getUrl(UrlType.Interconnect);
                    }
                    if (StringUtils.isBlank(baseUrl) && patientContext.getUser() != null) {
                        baseUrl = patientContext.getUser().getUrl(UrlType.Interconnect);
                    }
                }
                if (StringUtils.isBlank(baseUrl)) {
                    // If the URL is still blank, fall back to the provider's URL for this type.
                    baseUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
                }

                  // Suffix _2018, path putnotificationtimezonesetting, the endpoint that the
                  // method name does not describe.
                  builder.encodedPath(baseUrl + "_2018");
                  builder.appendEncodedPath("{PatientIndex}/putnotificationtimezonesetting".replace("{PatientIndex}", patientContext != null && patientContext.getPatient() instanceof IPEPatientIndex ? "" + ((IPEPatientIndex)(patientContext.getPatient())).getIndex() : ("{PatientIndex}")));

                  webService.setUrl(builder.build().toString());
                  webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
                webService.setAuthorization("MyChart " + patientContext.getUser().getToken(TokenType.MyChart));
                  webService.addHeader("X-Epic-Locale", patientContext.getUser().getLocale());
                  webService.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceId());
                  webService.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getWebsiteName());
                webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
                webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, NoOpResult.class, patientContext));
                // TimeZoneTitle is a free string; whether it has to match a name returned by
                // gettimezonelist is not checked here.
                webService.addParameter("TimeZoneTitle", TimeZoneTitle);
                  return webService;

        }

        /**
         * Fetches patient-created tasks from getPatientCreatedTasks under _2019 into
         * PatientCreatedTasks, using the Get format and no parameters.
         */
        @Override
        public IWebService<PatientCreatedTasks> getTaskTypes(PatientContext patientContext) {
            IWebService<PatientCreatedTasks> webService = new WebService<PatientCreatedTasks>(false);
                  Uri.Builder builder = new Uri.Builder();
                  String baseUrl = null;
                if (patientContext != null) {
                    if (patientContext.getPatient() != null) {
                        baseUrl = patientContext.getPatient().getUrl(UrlType.Interconnect);
                    }
                    if (StringUtils.isBlank(baseUrl) && patientContext.getUser() != null) {
                        baseUrl = patientContext.getUser().getUrl(UrlType.Interconnect);
                    }
                }
                if (StringUtils.isBlank(baseUrl)) {
                    // If the URL is still blank, fall back to the provider's URL for this type.
                    baseUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
                }

                  // Suffix _2019, with base B and index 5 giving B_2019/5/getPatientCreatedTasks,
                  // the path kept in its mixed case.
                  builder.encodedPath(baseUrl + "_2019");
                  builder.appendEncodedPath("{PatientIndex}/getPatientCreatedTasks".replace("{PatientIndex}", patientContext != null && patientContext.getPatient() instanceof IPEPatientIndex ? "" + ((IPEPatientIndex)(patientContext.getPatient())).getIndex() : ("{PatientIndex}")));

                  webService.setUrl(builder.build().toString());
                  webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
                webService.setAuthorization("MyChart " + patientContext.getUser().getToken(TokenType.MyChart));
                  webService.addHeader("X-Epic-Locale", patientContext.getUser().getLocale());
                  webService.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceId());
                  webService.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getWebsiteName());
                // This is the third and last Get-format method, alongside getTaskConfig and
                // getTaskLists.
                webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.Get));
                webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, PatientCreatedTasks.class, patientContext));
                  return webService;

        }

        /**
         * Sends a PatientCreatedTask under the key Task to discontinuePatientCreatedTask under
         * _2019 and expects NoOpResult. The endpoint path, not the method name, decides what the
         * server does with it.
         */
        @Override
        public IWebService<NoOpResult> createPatientTask(PatientContext patientContext, PatientCreatedTask task) {
            IWebService<NoOpResult> webService = new WebService<NoOpResult>(false);
                  Uri.Builder builder = new Uri.Builder();
                  String baseUrl = null;
                if (patientContext != null) {
                    if (patientContext.getPatient() != null) {
                        baseUrl = patientContext.getPatient().getUrl(UrlType.Interconnect);
                    }
                    if (StringUtils.isBlank(baseUrl) && patientContext.getUser() != null) {
                        baseUrl = patientContext.getUser().getUrl(UrlType.Interconnect);
                    }
                }
                if (StringUtils.isBlank(baseUrl)) {
                    // If the URL is still blank, fall back to the provider's URL for this type.
                    baseUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
                }

                  // Suffix _2019, shared with updatePatientTask, which sends the same Task payload
                  // to submitPatientCreatedTask instead.
                  builder.encodedPath(baseUrl + "_2019");
                  builder.appendEncodedPath("{PatientIndex}/discontinuePatientCreatedTask".replace("{PatientIndex}", patientContext != null && patientContext.getPatient() instanceof IPEPatientIndex ? "" + ((IPEPatientIndex)(patientContext.getPatient())).getIndex() : ("{PatientIndex}")));

                  webService.setUrl(builder.build().toString());
                  webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
                webService.setAuthorization("MyChart " + patientContext.getUser().getToken(TokenType.MyChart));
                  webService.addHeader("X-Epic-Locale", patientContext.getUser().getLocale());
                  webService.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceId());
                  webService.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getWebsiteName());
                webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
                webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, NoOpResult.class, patientContext));
                // Same key and payload type as updatePatientTask, so the only difference between
                // the two requests is the endpoint path.
                webService.addParameter("Task", task);
                  return webService;

        }

        /**
         * Requests progress data from GetProgressData under _2019 and maps it to ProgressData. It
         * sends Days as an int and ClientDate as a caller-formatted string.
         */
        @Override
        public IWebService<ProgressData> getTaskDetails(PatientContext patientContext, int Days, String ClientDate) {
            IWebService<ProgressData> webService = new WebService<ProgressData>(false);
                  Uri.Builder builder = new Uri.Builder();
                  String baseUrl = null;
                if (patientContext != null) {
                    if (patientContext.getPatient() != null) {
                        baseUrl = patientContext.getPatient().getUrl(UrlType.Interconnect);
                    }
                    if (StringUtils.isBlank(baseUrl) && patientContext.getUser() != null) {
                        baseUrl = patientContext.getUser().getUrl(UrlType.Interconnect);
                    }
                }
                if (StringUtils.isBlank(baseUrl)) {
                    // If the URL is still blank, fall back to the provider's URL for this type.
                    baseUrl = UrlProvider.getInstance().getUrl(UrlType.Interconnect);
                }

                  // Suffix _2019, with base B and index 1 giving B_2019/1/GetProgressData; the
                  // path's leading capital letter is kept as written.
                  builder.encodedPath(baseUrl + "_2019");
                  builder.appendEncodedPath("{PatientIndex}/GetProgressData".replace("{PatientIndex}", patientContext != null && patientContext.getPatient() instanceof IPEPatientIndex ? "" + ((IPEPatientIndex)(patientContext.getPatient())).getIndex() : ("{PatientIndex}")));

                  webService.setUrl(builder.build().toString());
                  webService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
                webService.setAuthorization("MyChart " + patientContext.getUser().getToken(TokenType.MyChart));
                  webService.addHeader("X-Epic-Locale", patientContext.getUser().getLocale());
                  webService.addHeader("X-Epic-DeviceID", patientContext.getUser().getDeviceId());
                  webService.addHeader("X-Epic-WebsiteName", patientContext.getOrganization().getWebsiteName());
                webService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
                // ProgressData.class sets the parse target and has to match the IWebService
                // generic type declared at the top of this method.
                webService.setResponseProcessor(WebProcessorProvider.createResponseProcessor(ResponseFormat.JSON, ProgressData.class, patientContext));
                // Days is autoboxed, and no sign or range is checked, so zero or negative values
                // are sent as given.
                webService.addParameter("Days", Days);
                // ClientDate is passed through untouched, so its format and time zone are fixed by
                // the caller.
                webService.addParameter("ClientDate", ClientDate);
                  return webService;

        }

    }
}
