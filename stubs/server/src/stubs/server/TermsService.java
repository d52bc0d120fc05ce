// Server replacement used in place of the organisation's server: it is no part of the app.
// Terms and conditions (prelogin.LoginHelper.respondToTerms, 2010 service; seed section "terms":
// the text): "termsConditions" answers <TermsConditions> with the text; "acceptTerms" records that
// the account accepted them (its next login shows no terms) and answers the same.
package stubs.server;

import java.util.HashSet;
import java.util.Set;

final class TermsService implements Router.Service {
    /** Usernames of the accounts that accepted the terms. */
    final Set<String> accepted = new HashSet<>();

    @Override
    public void register(Router router, State state) {
        String seeded = state.read("terms", String.class);
        String text = seeded == null ? "" : seeded;
        router.secured("termsConditions", request -> terms(request, text));
        router.secured("acceptTerms", request -> {
            accepted.add(request.account().username);
            request.account().showTerms = null;
            return terms(request, text);
        });
    }

    /** The app reads the text straight inside the root element. */
    private static Reply terms(Request request, String text) {
        return Reply.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><TermsConditions xmlns=\"" + request.namespace() + "\">"
                + Xml.escape(text) + "</TermsConditions>");
    }
}
