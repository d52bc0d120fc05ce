// Server replacement used in place of the organisation's server: it is no part of the app.
// Password change (accountsettings.PasswordResetService, 2017 service; seed section "passwordRules":
// MinPasswordLength and MaxPasswordLength):
//   auth/ResetPassword (OldPassword, NewPassword): the old password must be the account's;
//   auth/SetNewPassword (NewPassword): sets it without the old one (an expired password).
// Both answer a SetPasswordResponse with PasswordStatus (1 success, 2 wrong old password, 3 length
// outside the rules, 10 the same password again) and the rules; success changes the account's
// password, so the next login needs the new one.
package stubs.server;

final class PasswordService implements Router.Service {
    static final class Rules {
        int minPasswordLength = 8;
        int maxPasswordLength = 30;
    }

    private Rules rules = new Rules();

    @Override
    public void register(Router router, State state) {
        Rules seeded = state.read("passwordRules", Rules.class);
        if (seeded != null) {
            rules = seeded;
        }
        router.secured("auth/ResetPassword", request -> {
            if (!request.account().password.equals(request.element("OldPassword"))) {
                return reply(request, 2);
            }
            return change(request);
        });
        router.secured("auth/SetNewPassword", this::change);
    }

    private Reply change(Request request) {
        String password = request.element("NewPassword");
        if (password == null || password.length() < rules.minPasswordLength || password.length() > rules.maxPasswordLength) {
            return reply(request, 3);
        }
        if (password.equals(request.account().password)) {
            return reply(request, 10);
        }
        request.account().password = password;
        return reply(request, 1);
    }

    private Reply reply(Request request, int status) {
        return Reply.xml(Xml.root("SetPasswordResponse", request.namespace()).el("PasswordStatus", status)
                .el("MinPasswordLength", rules.minPasswordLength).el("MaxPasswordLength", rules.maxPasswordLength));
    }
}
