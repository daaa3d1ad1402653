// Backend replacement, login area: OTP login and sign-up by mobile number (with an optional reference
// code), Google login by profile id, the logged-in user's mobile-number update and profile (whose
// account is opened on its first fetch). Users live in the server's users map; each login answers the
// user and a new session token.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicInteger;

class LoginEndpoints {
    private final BackendServer server;
    private final AtomicInteger nextId = new AtomicInteger(1001);

    LoginEndpoints(BackendServer server) {
        this.server = server;
        JsonObject known = newUser();
        known.addProperty("mobile", "9000000001");
        known.addProperty("name", "Asha Rao");
        known.addProperty("email", "asha@example.com");
        known.addProperty("wallet", 300);
        known.addProperty("accountId", "ACC-" + known.get("profileId").getAsString());
        known.add("passengers", server.gson.fromJson("""
                [{"first_name": "Asha Rao", "age": "34", "gender": "F"}, {"first_name": "Ravi Rao", "age": "36", "gender": "M"}]""", JsonArray.class));
    }

    void register() {
        server.route("/login/otp", (body, user) -> loginWithOtp(body));
        server.route("/login", (body, user) -> loginWithGoogle(body));
        server.route("/user/mobile", this::updateMobile);
        server.route("/user/profile", (body, user) -> profile(user));
    }

    private JsonObject loginWithOtp(JsonObject body) throws BackendServer.ApiError {
        String mobile = checkedMobile(text(body, "mobile"));
        JsonObject user = findBy("mobile", mobile);
        if (user != null) return answer(user, "Welcome back");
        String code = text(body, "referenceCode");
        JsonObject referrer = code == null || code.isEmpty() ? null : findBy("referralCode", code);
        if (code != null && !code.isEmpty() && referrer == null) {
            throw new BackendServer.ApiError(400, "Invalid reference code");
        }
        user = newUser();
        user.addProperty("mobile", mobile);
        if (referrer != null) user.addProperty("referredBy", referrer.get("profileId").getAsString());
        return answer(user, "Account created for " + mobile);
    }

    private JsonObject loginWithGoogle(JsonObject body) throws BackendServer.ApiError {
        String profileId = text(body, "profileID");
        String email = text(body, "profileEmail");
        if (!"google".equals(text(body, "loginType")) || profileId == null || email == null) {
            throw new BackendServer.ApiError(400, "Google account details are missing");
        }
        JsonObject user = server.users.get(profileId);
        String message = "Welcome back";
        if (user == null) {
            user = newUser(profileId);
            message = "Account created for " + email;
        }
        user.addProperty("email", email);
        user.addProperty("firstName", text(body, "profileFirstName"));
        user.addProperty("lastName", text(body, "profileLastName"));
        user.addProperty("name", text(body, "profileFirstName") + " " + text(body, "profileLastName"));
        user.addProperty("gender", text(body, "profilGender"));
        return answer(user, message);
    }

    private JsonObject updateMobile(JsonObject body, JsonObject user) throws BackendServer.ApiError {
        if (user == null) throw new BackendServer.ApiError(401, "Please login again");
        String mobile = checkedMobile(text(body, "mobile"));
        JsonObject holder = findBy("mobile", mobile);
        if (holder != null && holder != user) {
            throw new BackendServer.ApiError(409, "This mobile number is registered to another account");
        }
        user.addProperty("mobile", mobile);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.addProperty("message", "Mobile number updated to " + mobile);
        answer.add("user", user);
        return answer;
    }

    private JsonObject profile(JsonObject user) throws BackendServer.ApiError {
        if (user == null) throw new BackendServer.ApiError(401, "Please login again");
        if (!user.has("accountId")) user.addProperty("accountId", "ACC-" + user.get("profileId").getAsString());
        JsonObject account = new JsonObject();
        account.add("account_id", user.get("accountId"));
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.add("account", account);
        answer.add("user", user);
        return answer;
    }

    private static String checkedMobile(String mobile) throws BackendServer.ApiError {
        if (mobile == null || !mobile.matches("[6-9][0-9]{9}")) {
            throw new BackendServer.ApiError(400, "Enter a valid 10-digit mobile number");
        }
        return mobile;
    }

    private JsonObject newUser() {
        return newUser("P" + nextId.getAndIncrement());
    }

    private JsonObject newUser(String profileId) {
        JsonObject user = new JsonObject();
        user.addProperty("profileId", profileId);
        user.addProperty("referralCode", "REF" + profileId.toUpperCase());
        server.users.put(profileId, user);
        return user;
    }

    private JsonObject findBy(String field, String value) {
        for (JsonObject user : server.users.values()) {
            if (user.has(field) && user.get(field).getAsString().equalsIgnoreCase(value)) return user;
        }
        return null;
    }

    private JsonObject answer(JsonObject user, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.addProperty("message", message);
        answer.addProperty("token", server.issueToken(user));
        answer.add("user", user);
        return answer;
    }

    private static String text(JsonObject body, String field) {
        JsonElement value = body.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
