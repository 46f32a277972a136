/*
 * Stand-in for the app's REST backend and CDN, written for local runs and tests: the in-memory
 * accounts (profile, salted password hash, token, invite code, credits, events). Callers hold the
 * Store's monitor while they use it.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.StubServer.HttpError;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Store {
    private static final int HASH_ROUNDS = 10000;
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> tokens = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    /** A new account; email is "" for accounts made through the sign-in service stand-in. */
    Account create(String email, String password, String externalId) {
        Account a = new Account(nextId++);
        a.email = email;
        a.externalId = externalId;
        a.passwordHash = password == null ? null : hash(password);
        String stem = email.isEmpty() ? "member" : email.substring(0, Math.max(1, email.indexOf('@')));
        stem = stem.replaceAll("[^A-Za-z0-9_.+-]", "");
        if (stem.isEmpty()) stem = "user";
        a.username = stem;
        for (int n = 2; byUsername(a.username) != null; n++) a.username = stem + n;
        do {
            a.inviteCode = randomCode(8);
        } while (byInviteCode(a.inviteCode) != null);
        accounts.put(a.id, a);
        return a;
    }

    void remove(Account a) {
        accounts.remove(a.id);
        revokeToken(a);
    }

    Account byEmail(String email) {
        if (email == null || email.trim().isEmpty()) return null;
        for (Account a : accounts.values()) if (a.email.equalsIgnoreCase(email.trim())) return a;
        return null;
    }

    Account byUsername(String username) {
        for (Account a : accounts.values()) if (a.username.equalsIgnoreCase(username)) return a;
        return null;
    }

    Account byExternalId(String externalId) {
        for (Account a : accounts.values()) if (externalId.equals(a.externalId)) return a;
        return null;
    }

    Account byInviteCode(String code) {
        if (code == null) return null;
        for (Account a : accounts.values()) if (a.inviteCode.equalsIgnoreCase(code.trim())) return a;
        return null;
    }

    boolean shopCodeTaken(String code) {
        for (Account a : accounts.values()) {
            for (JsonObject credit : a.credits) if (credit.get("shop_code").getAsString().equals(code)) return true;
        }
        return false;
    }

    /** The account's token, made on first use (one token per account, as DRF's authtoken). */
    String tokenFor(Account a) {
        if (a.token == null) {
            byte[] bytes = new byte[20];
            random.nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) hex.append(String.format("%02x", b));
            a.token = hex.toString();
            tokens.put(a.token, a);
        }
        return a.token;
    }

    void revokeToken(Account a) {
        if (a.token != null) tokens.remove(a.token);
        a.token = null;
    }

    /** The account of the request's token, or null. */
    Account optionalUser(Request r) {
        String token = r.token();
        return token == null ? null : tokens.get(token);
    }

    /** The account of the request's token; 401 {"detail":"Invalid token."} without one. */
    Account user(Request r) {
        Account a = optionalUser(r);
        if (a == null) throw HttpError.detail(401, "Invalid token.");
        return a;
    }

    String randomCode(int length) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) s.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        return s.toString();
    }

    /** "sha256$rounds$salt$hash", salted and iterated SHA-256. */
    String hash(String password) {
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        Base64.Encoder b64 = Base64.getEncoder();
        return "sha256$" + HASH_ROUNDS + "$" + b64.encodeToString(salt) + "$"
                + b64.encodeToString(digest(salt, password, HASH_ROUNDS));
    }

    static boolean checkPassword(String password, String stored) {
        if (password == null || stored == null) return false;
        String[] parts = stored.split("\\$");
        if (parts.length != 4) return false;
        byte[] salt = Base64.getDecoder().decode(parts[2]);
        byte[] expected = Base64.getDecoder().decode(parts[3]);
        return MessageDigest.isEqual(expected, digest(salt, password, Integer.parseInt(parts[1])));
    }

    private static byte[] digest(byte[] salt, String password, int rounds) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(salt);
            byte[] h = md.digest(password.getBytes(StandardCharsets.UTF_8));
            for (int i = 1; i < rounds; i++) {
                md.update(salt);
                h = md.digest(h);
            }
            return h;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean looksLikeEmail(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    /** One user: the fields of the app's Profile, plus login data, credits and events. */
    static final class Account {
        final int id;
        String email = "";
        String username = "";
        String externalId;
        String passwordHash;
        String token;
        String firstName = "";
        String thumbnail = "";
        int gender = 0;
        double weight = 0;
        double height = 0;
        int activityLevelId = 0;
        int overallGoalId = 0;
        int units = 0;
        LocalDate dob = LocalDate.of(1990, 1, 1);
        Integer programId;
        Instant programStarted;
        Integer yogaProgramId;
        Instant yogaProgramStarted;
        Integer foodplanId;
        Instant foodplanStarted;
        Integer myCalories;
        Double myProtein;
        Double myCarbs;
        Double myFat;
        Integer mySteps;
        String timezone;
        String appsflyerId;
        String gaid;
        String inviteCode = "";
        Integer invitedBy;
        final List<JsonObject> credits = new ArrayList<>();
        /** Keyed by "timestamp/event_type". */
        final Map<String, JsonObject> events = new LinkedHashMap<>();

        Account(int id) {
            this.id = id;
        }

        String displayName() {
            if (!firstName.trim().isEmpty()) return firstName.trim();
            if (!email.isEmpty()) return email.substring(0, Math.max(0, email.indexOf('@')));
            return username;
        }

        /** Mifflin-St Jeor estimate from the body metrics (kg, cm), activity and goal; 0 until known. */
        int calories() {
            if (weight <= 0 || height <= 0) return 0;
            int age = Math.max(0, Period.between(dob, LocalDate.now(ZoneOffset.UTC)).getYears());
            double bmr = 10 * weight + 6.25 * height - 5 * age + (gender == 1 ? 5 : gender == 2 ? -161 : -78);
            double[] factors = {1.2, 1.2, 1.375, 1.55, 1.725};
            double total = bmr * factors[activityLevelId >= 1 && activityLevelId <= 4 ? activityLevelId : 0];
            if (overallGoalId == 2) total -= 500;
            if (overallGoalId == 3) total += 300;
            return (int) Math.round(Math.max(1200, total));
        }

        /** The Profile JSON, with every field Profile.kt reads. */
        JsonObject profileJson() {
            JsonObject o = new JsonObject();
            o.addProperty("id", Integer.toString(id));
            o.addProperty("first_name", firstName);
            o.addProperty("username", username);
            o.addProperty("email", email);
            o.addProperty("gender", gender);
            o.addProperty("weight", weight);
            o.addProperty("height", height);
            o.addProperty("activity_level_id", activityLevelId);
            o.addProperty("overall_goal_id", overallGoalId);
            o.addProperty("units", units);
            o.addProperty("thumbnail", thumbnail);
            o.addProperty("dob", dob.toString());
            o.addProperty("program_id", programId);
            o.addProperty("program_started", time(programStarted));
            o.addProperty("yoga_program_id", yogaProgramId);
            o.addProperty("yoga_program_started", time(yogaProgramStarted));
            o.addProperty("foodplan_id", foodplanId);
            o.addProperty("foodplan_started", time(foodplanStarted));
            o.addProperty("calories", calories());
            o.addProperty("my_calories", myCalories);
            o.addProperty("my_protein", myProtein);
            o.addProperty("my_carbs", myCarbs);
            o.addProperty("my_fat", myFat);
            o.addProperty("my_steps", mySteps);
            o.addProperty("timezone", timezone);
            o.addProperty("referral_invite_code", inviteCode);
            o.addProperty("subscription", "");
            o.addProperty("is_trial", false);
            o.addProperty("used_trial", false);
            o.addProperty("used_intro_price", false);
            o.addProperty("is_cancelled", false);
            o.addProperty("is_beta", false);
            o.add("challenges", new JsonArray());
            return o;
        }

        private static String time(Instant t) {
            return t == null ? null : t.truncatedTo(ChronoUnit.SECONDS).toString();
        }

        /**
         * PATCH: only the fields sent change. A JSON null or an empty form value clears a nullable
         * field. Everything is validated before anything is changed.
         */
        void patch(JsonObject fields, Store store) {
            Map<String, Object> v = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
                String k = e.getKey();
                String s = Request.text(e.getValue());
                boolean blank = s == null || s.trim().isEmpty();
                switch (k) {
                    case "first_name":
                        v.put(k, s == null ? "" : s.trim());
                        break;
                    case "email": {
                        if (blank) throw HttpError.field(k, "This field may not be blank.");
                        String email = s.trim().toLowerCase(Locale.ROOT);
                        if (!looksLikeEmail(email)) throw HttpError.field(k, "Enter a valid email address.");
                        Account other = store.byEmail(email);
                        if (other != null && other != this) {
                            throw HttpError.field(k, "A user is already registered with this e-mail address.");
                        }
                        v.put(k, email);
                        break;
                    }
                    case "dob":
                        try {
                            v.put(k, LocalDate.parse(blank ? "" : s.trim().substring(0, Math.min(10, s.trim().length()))));
                        } catch (DateTimeParseException ex) {
                            throw HttpError.field(k, "Date has wrong format. Use one of these formats instead: YYYY-MM-DD.");
                        }
                        break;
                    case "gender":
                        v.put(k, choice(k, s, 0, 3));
                        break;
                    case "units":
                        v.put(k, choice(k, s, 0, 2));
                        break;
                    case "activity_level_id":
                        v.put(k, choice(k, s, 1, 4));
                        break;
                    case "overall_goal_id":
                        v.put(k, choice(k, s, 1, 3));
                        break;
                    case "weight":
                    case "height": {
                        if (s == null) throw HttpError.field(k, "This field may not be null.");
                        BigDecimal d = number(k, s);
                        if (d.signum() < 0) throw HttpError.field(k, "Ensure this value is greater than or equal to 0.");
                        v.put(k, d.doubleValue());
                        break;
                    }
                    case "my_calories":
                    case "my_steps":
                        v.put(k, blank ? null : integer(k, s));
                        break;
                    case "my_protein":
                    case "my_carbs":
                    case "my_fat":
                        v.put(k, blank ? null : number(k, s).doubleValue());
                        break;
                    case "appsflyer_id":
                    case "gaid":
                    case "timezone":
                        v.put(k, blank ? null : s.trim());
                        break;
                    default:
                        break; // read-only or unknown fields are ignored, as DRF does
                }
            }
            for (Map.Entry<String, Object> e : v.entrySet()) {
                Object x = e.getValue();
                switch (e.getKey()) {
                    case "first_name": firstName = (String) x; break;
                    case "email": email = (String) x; break;
                    case "dob": dob = (LocalDate) x; break;
                    case "gender": gender = (Integer) x; break;
                    case "units": units = (Integer) x; break;
                    case "activity_level_id": activityLevelId = (Integer) x; break;
                    case "overall_goal_id": overallGoalId = (Integer) x; break;
                    case "weight": weight = (Double) x; break;
                    case "height": height = (Double) x; break;
                    case "my_calories": myCalories = (Integer) x; break;
                    case "my_steps": mySteps = (Integer) x; break;
                    case "my_protein": myProtein = (Double) x; break;
                    case "my_carbs": myCarbs = (Double) x; break;
                    case "my_fat": myFat = (Double) x; break;
                    case "appsflyer_id": appsflyerId = (String) x; break;
                    case "gaid": gaid = (String) x; break;
                    case "timezone": timezone = (String) x; break;
                    default: break;
                }
            }
        }
    }

    static BigDecimal number(String field, String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            throw HttpError.field(field, "A valid number is required.");
        }
    }

    static int integer(String field, String s) {
        try {
            return new BigDecimal(s.trim()).intValueExact();
        } catch (NumberFormatException | ArithmeticException e) {
            throw HttpError.field(field, "A valid integer is required.");
        }
    }

    private static int choice(String field, String s, int min, int max) {
        if (s == null) throw HttpError.field(field, "This field may not be null.");
        int value = integer(field, s);
        if (value < min || value > max) throw HttpError.field(field, "\"" + s.trim() + "\" is not a valid choice.");
        return value;
    }
}
