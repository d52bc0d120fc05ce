// Server replacement used in place of the organisation's server: it is no part of the app.
// Two-factor login (JSON, seed section "twoFactor": per user name the e-mail, phone, opt-in and
// the code the account's messages would carry). Methods:
//   _2019 TwoFactorAuthentication/GetInfo: delivery methods (1 = e-mail, 2 = SMS; the user's are
//     those with an address), e-mail, phone, AllowOptIn, IsOptedIn, CanTrustDevice;
//   _2019 TwoFactorAuthentication/SendCode and _2015 auth/twofactor/sendcode (Destination,
//     ResendCode): "SendCodeStatus" 1 when the destination is one of the user's, else 3; the
//     sends are counted per account;
//   _2019 TwoFactorAuthentication/ValidateCode and _2015 auth/twofactor/validatecode (Code,
//     TrustThisDevice, Device.ID): "ValidateCodeStatus" 1 for the right code after a send (and
//     the device is trusted on request: the account's later logins from it skip the code), 2 for a wrong code or none sent;
//   _2019 TwoFactorAuthentication/VerifyContactInfo (Email, Phone, Password): checks the password
//     and the addresses, keeps the new addresses (none sent: the ones on file stay);
//   _2019 TwoFactorAuthentication/UpdateOptInStatus: switches the opt-in, answers "OptInStatus"
//     (1 opted in, 2 opted out).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

final class TwoFactorService implements Router.Service {
    static final class Account {
        String email;
        String phone;
        boolean allowOptIn = true;
        boolean optedIn;
        String code;
        int codesSent;
    }

    private final Map<String, Account> accounts = new HashMap<>();

    @Override
    public void register(Router router, State state) {
        Map<String, Account> seeded = state.read("twoFactor", new TypeToken<Map<String, Account>>() { }.getType());
        if (seeded != null) {
            accounts.putAll(seeded);
        }
        router.secured("TwoFactorAuthentication/GetInfo", request -> {
            Account account = accountOf(request);
            JsonObject reply = new JsonObject();
            reply.addProperty("CanTrustDevice", true);
            JsonArray system = new JsonArray();
            system.add("1");
            system.add("2");
            reply.add("SystemDeliveryMethods", system);
            reply.add("UserDeliveryMethods", userMethods(account));
            reply.addProperty("Email", account.email);
            reply.addProperty("Phone", account.phone);
            reply.addProperty("AllowOptIn", account.allowOptIn);
            reply.addProperty("IsOptedIn", account.optedIn);
            return Reply.json(reply);
        });
        Router.Handler sendCode = request -> {
            Account account = accountOf(request);
            String destination = request.json().has("Destination") ? request.json().get("Destination").getAsString() : "";
            boolean known = userMethods(account).contains(new JsonPrimitive(destination));
            if (known) {
                account.codesSent++;
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("SendCodeStatus", known ? "1" : "3");
            return Reply.json(reply);
        };
        router.secured("TwoFactorAuthentication/SendCode", sendCode);
        router.secured("auth/twofactor/sendcode", sendCode);
        Router.Handler validateCode = request -> {
            Account account = accountOf(request);
            JsonObject body = request.json();
            String code = body.has("Code") && !body.get("Code").isJsonNull() ? body.get("Code").getAsString().trim() : "";
            boolean right = account.codesSent > 0 && account.code != null && account.code.equals(code);
            if (right && body.has("TrustThisDevice") && body.get("TrustThisDevice").getAsBoolean()
                    && body.has("Device") && body.getAsJsonObject("Device").has("ID")) {
                request.account().trustedDevices.add(body.getAsJsonObject("Device").get("ID").getAsString());
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("ValidateCodeStatus", right ? "1" : "2");
            return Reply.json(reply);
        };
        router.secured("TwoFactorAuthentication/ValidateCode", validateCode);
        router.secured("auth/twofactor/validatecode", validateCode);
        router.secured("TwoFactorAuthentication/VerifyContactInfo", request -> {
            Account account = accountOf(request);
            JsonObject body = request.json();
            String email = text(body, "Email");
            String phone = text(body, "Phone");
            boolean passwordVerified = request.account().password.equals(text(body, "Password"));
            boolean emailInvalid = !email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
            boolean phoneInvalid = !phone.isEmpty() && phone.replaceAll("\\D", "").length() < 7;
            // Both addresses empty: the app sends none where the user may not change them (kept).
            boolean keep = email.isEmpty() && phone.isEmpty();
            boolean success = passwordVerified && !emailInvalid && !phoneInvalid && !(keep && userMethods(account).size() == 0);
            if (success && !keep) {
                account.email = email.isEmpty() ? null : email;
                account.phone = phone.isEmpty() ? null : phone;
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("Success", success);
            reply.addProperty("PasswordVerified", passwordVerified);
            reply.addProperty("EmailInvalid", emailInvalid);
            reply.addProperty("PhoneInvalid", phoneInvalid);
            reply.addProperty("MustLogout", false);
            return Reply.json(reply);
        });
        router.secured("TwoFactorAuthentication/UpdateOptInStatus", request -> {
            Account account = accountOf(request);
            // The app's request names no status (AuthServiceProvider.updateOptInStatus posts {}): it asks to
            // switch, having offered opt-in or opt-out by GetInfo's IsOptedIn (an enrolment's skip opts out).
            account.optedIn = !account.optedIn;
            JsonObject reply = new JsonObject();
            reply.addProperty("OptInStatus", account.optedIn ? "1" : "2");
            return Reply.json(reply);
        });
    }

    /** Whether the user has not opted out of two-factor login (a user the seed does not name has not). */
    boolean optedIn(String username) {
        synchronized (accounts) {
            Account account = accounts.get(username);
            return account == null || account.optedIn;
        }
    }

    private Account accountOf(Request request) {
        synchronized (accounts) {
            return accounts.computeIfAbsent(request.account().username, name -> new Account());
        }
    }

    private static JsonArray userMethods(Account account) {
        JsonArray methods = new JsonArray();
        if (account.email != null) {
            methods.add("1");
        }
        if (account.phone != null) {
            methods.add("2");
        }
        return methods;
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString().trim() : "";
    }
}
