// Server replacement used in place of the organisation's server: it is no part of the app.
// Login and logout. The three authenticate methods of MyChartWebClient.loginWithOptions
// (2010 authenticate, 2015 auth/device/authenticate, 2016 token/authenticate) take the user name
// and password from the posted XML and answer an AuthenticateResponse: on success with the new
// ticket (also in the X-Epic-Authenticator header, which ServerResponse saves), otherwise with
// Status "Failed" (AuthError.Failed), the same for an unknown user and a wrong password. A device
// added for passcode login (DeviceService) logs in with its token in place of the password.
// The account pages the phonebook names (SIGNUPURL, PASSWORDRECOVERYURL, USERNAMERECOVERYURL;
// prelogin.AccountManagementWebViewActivity) are plain pages named after their workflow.
// The own patient's NowContextId is the context of the current visit of seed section "now".
// An account seeded with a twoFactorStatus gets it (TwoFactorStatus), unless it opted out of
// two-factor (TwoFactorService) or the device logging in is trusted (2, not required). The password
// login (token/authenticate) names no device: it counts as trusted once the account trusts one.
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class LoginService implements Router.Service {
    private final TwoFactorService twoFactor;

    LoginService(TwoFactorService twoFactor) {
        this.twoFactor = twoFactor;
    }

    @Override
    public void register(Router router, State state) {
        router.open("authenticate", request -> authenticate(request, state));
        router.open("auth/device/authenticate", request -> authenticate(request, state));
        router.open("token/authenticate", request -> authenticate(request, state));
        router.secured("logout", request -> {
            state.logout(request.session());
            return Reply.xml(Xml.root("LogoutResponse", request.namespace()));
        });
        router.page(Server.ORG_PATH + "/accountmanagement/", request -> {
            String workflow = request.path().substring(request.path().lastIndexOf('/') + 1).replaceAll("[^A-Za-z]", "");
            return Reply.text("<html><head><title>" + workflow + "</title></head><body><h1>" + workflow
                    + "</h1><form method=\"post\"><input name=\"username\"/></form></body></html>", "text/html; charset=utf-8");
        });
    }

    private Reply authenticate(Request request, State state) {
        String username = request.element("Username");
        String password = request.element("Password");
        State.Account account = state.account(username);
        String deviceToken = account == null ? null : account.deviceTokens.get(String.valueOf(request.element("DeviceID")));
        if (account == null || password == null || !(account.password.equals(password) || password.equals(deviceToken))) {
            return Reply.xml(Xml.root("AuthenticateResponse", request.namespace())
                    .el("Status", "Failed")
                    .el("CanRedirectToPasswordReset", true)
                    .el("MaxPasswordResetTriesReached", false));
        }

        State.Session session = state.login(account);
        State.Organisation org = state.organisation();
        State.Patient self = state.patient(account.self);
        List<String> accessTypes = new ArrayList<>();
        if (self != null) {
            accessTypes.add("SELFACCESS");
        }
        if (!account.proxies.isEmpty()) {
            accessTypes.add("PROXYACCESS");
        }

        Xml xml = Xml.root("AuthenticateResponse", request.namespace())
                .el("Status", "Success")
                .el("Ticket", session.ticket)
                .el("TicketTimeout", org.ticketTimeoutMinutes)
                .el("DeviceTimeout", org.deviceTimeoutMinutes)
                .el("Method", 0)
                .el("ShowTerms", account.showTerms == null ? "DONOTSHOW" : account.showTerms)
                .el("IsPatient", self != null)
                .strings("AccessTypes", accessTypes)
                .el("AuthUsername", account.username)
                .el("ReadOnlyServer", false)
                .el("AllowRxRefill", account.allowRxRefill)
                .el("MyChartBrandingConfigurationUrl", state.organisationUrl() + "/branding/")
                .strings("AllowedHosts", List.of("127.0.0.1"))
                .strings("EducationContentSourceFlags", org.educationContentSources);
        String device = request.element("DeviceID");
        if (device == null) {
            device = request.header("X-Epic-DeviceID");
        }
        boolean trusted = device == null ? !account.trustedDevices.isEmpty() : account.trustedDevices.contains(device);
        if (account.twoFactorStatus != 0 && twoFactor.optedIn(account.username)) {
            xml.el("TwoFactorStatus", trusted ? 2 : account.twoFactorStatus)
                    .el("AllowTrustedDevices", true);
        }
        for (int year = 2011; year <= 2020; year++) {
            xml.el("Available" + year + "Features", account.features(year));
        }
        if (self != null) {
            xml.el("AccountID", self.accountId)
                    .el("Name", self.name)
                    .el("LegalName", self.legalName)
                    .el("DisplayName", self.name)
                    .el("HomeUrl", "")
                    .el("ColorIndex", self.colorIndex)
                    .strings("EnabledFeatures", self.enabledFeatures)
                    .el("NowContextId", nowContextId(state, self.id));
        }
        return Reply.xml(xml).header("X-Epic-Authenticator", session.ticket);
    }

    /** The context of the patient's current visit (seed section "now", see NowService), none without a visit. */
    private static String nowContextId(State state, String patientId) {
        Map<String, JsonObject> now = state.read("now", new TypeToken<Map<String, JsonObject>>() { }.getType());
        JsonObject visit = now == null ? null : now.get(patientId);
        return visit == null || !visit.has("Encounter") ? null : visit.getAsJsonObject("Encounter").get("NowContextID").getAsString();
    }
}
