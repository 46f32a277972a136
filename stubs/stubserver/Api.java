/*
 * Stand-in for the app's REST backend and CDN, written for local runs and tests: the REST routes
 * of the app's ApiService (org.mellevan.core.Api) that the app calls, each api/beta/... twin
 * behaving as its api/... original. Trailing slashes are optional.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.StubServer.HttpError;
import stubserver.StubServer.Reply;
import stubserver.Store.Account;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Api {
    private static final Pattern EVENT = Pattern.compile("api/events/(-?\\d+)/(-?\\d+)");
    private static final Pattern WATER = Pattern.compile("api/events/water/(-?\\d+)/(-?\\d+)");
    private static final Pattern SUBSCRIBE = Pattern.compile("api/(foodplans|programs|programs/yoga)/subscribe/(-?\\d+)");
    private static final Pattern UNSUBSCRIBE = Pattern.compile("api/(foodplans|programs|programs/yoga)/unsubscribe");

    /** Event fields (Event.kt) by JSON type; form strings are turned back into these. */
    private static final Set<String> EVENT_NUMBERS = new HashSet<>(Arrays.asList(
            "timestamp", "event_type", "start_timestamp", "end_timestamp", "calories", "fat", "protein",
            "carbohydrates", "food_id", "grams", "program_id", "week_id", "day_id", "day", "week_no", "meal_id",
            "recipe_id", "foodplan_id", "workout_id", "block_id", "exercise_id", "category_id", "session_id",
            "image", "cups", "weight", "stepsCount", "android_timestamp"));
    private static final Set<String> EVENT_STRINGS = new HashSet<>(Arrays.asList(
            "food_serving_size", "food_title", "meal_name", "product_id", "app_store_receipt", "imageUrl"));
    private static final int WATER_CONSUMED = 501;
    private static final int REFERRAL_CREDIT = 10;

    private final Store store = new Store();
    private final Foods foods;
    private final Cdn cdn;

    Api(Foods foods, Cdn cdn) {
        this.foods = foods;
        this.cdn = cdn;
    }

    static boolean isApiPath(String path) {
        return path.equals("api") || path.startsWith("api/")
                || path.equals("rest-auth") || path.startsWith("rest-auth/");
    }

    Reply handle(Request r) {
        String p = r.path;
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        if (p.startsWith("api/beta/")) p = "api/" + p.substring("api/beta/".length());
        synchronized (store) {
            return route(r, p);
        }
    }

    private Reply route(Request r, String p) {
        switch (p) {
            // Accounts
            case "rest-auth/registration": only(r, "POST"); return register(r);
            case "rest-auth/login": only(r, "POST"); return login(r);
            case "rest-auth/facebook": only(r, "POST"); return signInService(r);
            case "rest-auth/password/reset": only(r, "POST"); return passwordReset(r);
            case "rest-auth/password/change": only(r, "POST"); return passwordChange(r);
            case "rest-auth/user": only(r, "GET", "PATCH"); return user(r);
            case "api/destroyaccount": only(r, "POST"); return destroyAccount(r);
            // Referrals
            case "api/invite_code": only(r, "POST"); return applyInviteCode(r);
            case "api/check_invite_code": only(r, "POST"); return checkInviteCode(r);
            case "api/credits": only(r, "GET"); return credits(r);
            // Events and food
            case "api/events": only(r, "POST"); return addEvent(r);
            case "api/food/search": only(r, "GET"); return foodSearch(r);
            case "api/food/info": only(r, "GET"); return foodInfo(r);
            // Purchases, CDN cookies
            case "api/subscription/google/verify": only(r, "POST"); return verify(r);
            case "api/cookierefresh": only(r, "GET"); store.user(r); return cdn.withCookies(Reply.ok(new JsonObject()));
            default: break;
        }
        Matcher m;
        if ((m = WATER.matcher(p)).matches()) {
            only(r, "POST");
            return water(r, Long.parseLong(m.group(1)), Long.parseLong(m.group(2)));
        }
        if ((m = EVENT.matcher(p)).matches()) {
            only(r, "GET", "POST", "DELETE");
            long a = Long.parseLong(m.group(1)), b = Long.parseLong(m.group(2));
            if (r.method.equals("GET")) return events(r, a, b);
            return r.method.equals("POST") ? updateEvent(r, a, b) : deleteEvent(r, a, b);
        }
        if ((m = SUBSCRIBE.matcher(p)).matches()) {
            only(r, "POST");
            return subscribe(r, m.group(1), Integer.valueOf(m.group(2)));
        }
        if ((m = UNSUBSCRIBE.matcher(p)).matches()) {
            only(r, "POST");
            return subscribe(r, m.group(1), null);
        }
        throw HttpError.notFound();
    }

    private static void only(Request r, String... methods) {
        if (!Arrays.asList(methods).contains(r.method)) {
            throw HttpError.detail(405, "Method \"" + r.method + "\" not allowed.");
        }
    }

    private static JsonObject auth(String name, String token) {
        JsonObject o = new JsonObject();
        o.addProperty(name, token);
        return o;
    }

    // ---- accounts ----

    private Reply register(Request r) {
        String email = r.required("email").trim().toLowerCase(Locale.ROOT);
        if (!Store.looksLikeEmail(email)) throw HttpError.field("email", "Enter a valid email address.");
        if (store.byEmail(email) != null) {
            throw HttpError.field("email", "A user is already registered with this e-mail address.");
        }
        String password1 = r.required("password1");
        String password2 = r.required("password2");
        if (!password1.equals(password2)) {
            throw HttpError.field("non_field_errors", "The two password fields didn't match.");
        }
        Account a = store.create(email, password1, null);
        return Reply.json(201, auth("key", store.tokenFor(a)));
    }

    private Reply login(Request r) {
        String email = r.required("email");
        String password = r.required("password");
        Account a = store.byEmail(email);
        if (a == null || !Store.checkPassword(password, a.passwordHash)) {
            throw HttpError.field("non_field_errors", "Unable to log in with provided credentials.");
        }
        return Reply.ok(auth("key", store.tokenFor(a)));
    }

    /** The Facebook sign-in stand-in: the access token is the identity (same token, same account). */
    private Reply signInService(Request r) {
        String accessToken = r.required("access_token").trim();
        String identity = "facebook:" + sha256(accessToken);
        Account a = store.byExternalId(identity);
        if (a == null) a = store.create("", null, identity); // sign_up or not, an unknown identity gets an account
        return Reply.ok(auth("key", store.tokenFor(a)));
    }

    private Reply passwordReset(Request r) {
        r.required("email"); // known or not, the answer is the same
        return Reply.ok(StubServer.detail("Password reset e-mail has been sent."));
    }

    private Reply passwordChange(Request r) {
        Account a = store.user(r);
        String old = r.required("old_password");
        String new1 = r.required("new_password1");
        String new2 = r.required("new_password2");
        if (!Store.checkPassword(old, a.passwordHash)) {
            throw HttpError.field("old_password", "Your old password was entered incorrectly. Please enter it again.");
        }
        if (!new1.equals(new2)) throw HttpError.field("new_password2", "The two password fields didn't match.");
        a.passwordHash = store.hash(new1);
        return Reply.ok(StubServer.detail("New password has been saved."));
    }

    private Reply user(Request r) {
        Account a = store.user(r);
        if (r.method.equals("PATCH")) a.patch(r.fields(), store);
        return Reply.ok(a.profileJson());
    }

    private Reply destroyAccount(Request r) {
        store.remove(store.user(r));
        return Reply.ok(StubServer.detail("Account deleted."));
    }

    // ---- referrals ----

    private Reply applyInviteCode(Request r) {
        Account a = store.user(r);
        Account inviter = store.byInviteCode(r.required("invite_code"));
        if (inviter == null) throw HttpError.error(400, "Invalid invite code");
        if (inviter == a) throw HttpError.error(400, "You cannot use your own invite code");
        if (a.invitedBy != null) throw HttpError.error(400, "An invite code has already been applied to this account");
        a.invitedBy = inviter.id;
        inviter.credits.add(credit(a.displayName(), 0)); // ReferralType.GeneratedBySelf: credit for inviting
        a.credits.add(credit(inviter.displayName(), 1)); // ReferralType.GeneratedByOther: credit for joining
        return Reply.ok(a.profileJson());
    }

    private JsonObject credit(String userName, int inviteType) {
        String code;
        do {
            code = "REF-" + store.randomCode(8);
        } while (store.shopCodeTaken(code));
        JsonObject o = new JsonObject();
        o.addProperty("shop_code", code);
        o.addProperty("credit_store", REFERRAL_CREDIT);
        o.addProperty("user_name", userName);
        o.addProperty("invite_type", inviteType);
        o.addProperty("status", 0); // ReferralStatus.Unused
        return o;
    }

    /** Valid when another account owns the code. Works without a token too (checked before sign-up). */
    private Reply checkInviteCode(Request r) {
        Account me = store.optionalUser(r);
        Account owner = store.byInviteCode(r.required("invite_code"));
        if (owner == null || owner == me) throw HttpError.error(400, "Invalid invite code");
        return Reply.ok(StubServer.detail("Invite code is valid."));
    }

    private Reply credits(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject c : store.user(r).credits) list.add(c.deepCopy());
        JsonObject o = new JsonObject();
        o.add("credits", list);
        return Reply.ok(o);
    }

    // ---- events ----

    private Reply events(Request r, long start, long end) {
        Account a = store.user(r);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject e : a.events.values()) {
            long ts = e.get("timestamp").getAsLong();
            if (ts >= start && ts <= end) hits.add(e);
        }
        hits.sort(Comparator.<JsonObject>comparingLong(e -> e.get("timestamp").getAsLong())
                .thenComparingLong(e -> e.get("event_type").getAsLong()));
        JsonArray list = new JsonArray();
        for (JsonObject e : hits) list.add(e.deepCopy());
        return Reply.ok(list);
    }

    private Reply addEvent(Request r) {
        Account a = store.user(r);
        JsonObject event = new JsonObject();
        mergeEvent(event, r.fields());
        if (!event.has("event_type")) throw HttpError.field("event_type", "This field is required.");
        if (!event.has("timestamp")) event.addProperty("timestamp", defaultTimestamp(event, null, null));
        return Reply.json(201, save(a, event));
    }

    private Reply updateEvent(Request r, long timestamp, long eventType) {
        Account a = store.user(r);
        JsonObject old = a.events.get(timestamp + "/" + eventType);
        if (old == null) throw HttpError.notFound();
        JsonObject event = old.deepCopy();
        mergeEvent(event, r.fields());
        if (!event.has("event_type")) event.addProperty("event_type", eventType);
        if (!event.has("timestamp")) event.addProperty("timestamp", timestamp);
        a.events.remove(timestamp + "/" + eventType);
        return Reply.ok(save(a, event));
    }

    private Reply deleteEvent(Request r, long timestamp, long eventType) {
        Account a = store.user(r);
        if (a.events.remove(timestamp + "/" + eventType) == null) throw HttpError.notFound();
        return Reply.empty(204);
    }

    /** Replaces the day's water event: drops those of the type in [start, end], stores the new one. */
    private Reply water(Request r, long start, long end) {
        Account a = store.user(r);
        JsonObject event = new JsonObject();
        mergeEvent(event, r.fields());
        if (!event.has("event_type")) event.addProperty("event_type", WATER_CONSUMED);
        if (!event.has("timestamp")) event.addProperty("timestamp", defaultTimestamp(event, start, end));
        long type = event.get("event_type").getAsLong();
        Iterator<JsonObject> it = a.events.values().iterator();
        while (it.hasNext()) {
            JsonObject e = it.next();
            long ts = e.get("timestamp").getAsLong();
            if (e.get("event_type").getAsLong() == type && ts >= start && ts <= end) it.remove();
        }
        return Reply.json(201, save(a, event));
    }

    private static JsonObject save(Account a, JsonObject event) {
        event.addProperty("user_id", a.id);
        a.events.put(event.get("timestamp").getAsLong() + "/" + event.get("event_type").getAsLong(), event);
        return event.deepCopy();
    }

    /**
     * An event without a timestamp (Event(type, date) leaves it unset) gets "now", unless now lies
     * outside the day it names (start_timestamp..end_timestamp, or the water range): then that
     * day's start.
     */
    private static long defaultTimestamp(JsonObject event, Long start, Long end) {
        long now = Instant.now().getEpochSecond();
        if (start == null && event.has("start_timestamp") && event.has("end_timestamp")) {
            start = event.get("start_timestamp").getAsLong();
            end = event.get("end_timestamp").getAsLong();
        }
        return start == null || (now >= start && now <= end) ? now : start;
    }

    /** Copies the known Event fields, numbers as numbers; an empty value or JSON null removes one. */
    private static void mergeEvent(JsonObject event, JsonObject fields) {
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            String k = e.getKey();
            String s = Request.text(e.getValue());
            boolean blank = s == null || s.trim().isEmpty();
            if (EVENT_NUMBERS.contains(k)) {
                if (blank) {
                    event.remove(k);
                    continue;
                }
                try {
                    event.addProperty(k, new BigDecimal(s.trim()).longValueExact());
                } catch (NumberFormatException | ArithmeticException ex) {
                    throw HttpError.field(k, "A valid integer is required.");
                }
            } else if (EVENT_STRINGS.contains(k)) {
                if (s == null) event.remove(k);
                else event.addProperty(k, s);
            } else if (k.equals("consumedMeal")) {
                if (blank) {
                    event.remove(k);
                } else if (s.trim().equalsIgnoreCase("true") || s.trim().equals("1")) {
                    event.addProperty(k, true);
                } else if (s.trim().equalsIgnoreCase("false") || s.trim().equals("0")) {
                    event.addProperty(k, false);
                } else {
                    throw HttpError.field(k, "Must be a valid boolean.");
                }
            }
            // user_id comes from the token; other keys are not Event fields and are ignored.
        }
    }

    // ---- food ----

    private Reply foodSearch(Request r) {
        store.user(r);
        String limitText = r.query.get("limit");
        int limit = limitText == null || limitText.trim().isEmpty() ? 20 : Store.integer("limit", limitText);
        if (limit <= 0) limit = 20;
        JsonObject found = foods.search(r.query.get("q"), limit);
        // no hits: no content, as the app expects
        return found.getAsJsonArray("entries").size() == 0 ? Reply.empty(204) : Reply.ok(found);
    }

    private Reply foodInfo(Request r) {
        store.user(r);
        String id = r.query.get("food_id");
        if (id == null || id.trim().isEmpty()) throw HttpError.field("food_id", "This field is required.");
        JsonObject info = foods.info(Store.integer("food_id", id));
        if (info == null) throw HttpError.notFound();
        return Reply.ok(info);
    }

    // ---- subscriptions and purchases ----

    /** Sets (id != null) or clears the plan/program/yoga program id and its start time. */
    private Reply subscribe(Request r, String kind, Integer id) {
        Account a = store.user(r);
        Instant now = id == null ? null : Instant.now();
        if (kind.equals("foodplans")) {
            a.foodplanId = id;
            a.foodplanStarted = now;
        } else if (kind.equals("programs")) {
            a.programId = id;
            a.programStarted = now;
        } else {
            a.yogaProgramId = id;
            a.yogaProgramStarted = now;
        }
        return Reply.ok(a.profileJson());
    }

    /** A purchase check: this stand-in never verifies a receipt. */
    private Reply verify(Request r) {
        store.user(r);
        JsonElement receipt = r.fields().get("receipt");
        if (receipt == null || !receipt.isJsonObject()) throw HttpError.field("receipt", "This field is required.");
        JsonObject o = new JsonObject();
        o.addProperty("verify", false);
        o.addProperty("error", "Receipt could not be verified");
        return Reply.ok(o);
    }

    private static String sha256(String s) {
        try {
            return Base64.getUrlEncoder().withoutPadding().encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
