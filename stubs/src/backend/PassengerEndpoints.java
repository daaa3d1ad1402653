// Backend replacement, the passenger screen: a bus's booking details (free seats, boarding and
// dropping points, minimum age and add-ons, from the search timetable and the held seats), the offers
// of a journey and the check of a coupon against them, and the logged-in user's wallet, saved
// passengers, gateway wallets and membership (all from the user's own record).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class PassengerEndpoints {
    /** A city's state, state code and PIN code. */
    private static final Map<String, String[]> STATES = Map.of("3", new String[]{"Telangana", "TS", "500001"},
            "7", new String[]{"Karnataka", "KA", "560001"}, "5", new String[]{"Tamil Nadu", "TN", "600001"},
            "4", new String[]{"Andhra Pradesh", "AP", "520001"});
    /** An offer: code, title, flat discount, percent discount, least amount, and whether only night buses (from 20:00) get it. */
    private record Offer(String code, String title, int flat, int percent, int minAmount, boolean night) {
    }

    private static final List<Offer> OFFERS = List.of(
            new Offer("FIRST50", "Flat 50 off on bookings of 500 and more", 50, 0, 500, false),
            new Offer("NIGHT10", "10% off on night buses", 0, 10, 0, true));

    private final BackendServer server;
    private final BookingEndpoints bookings;

    PassengerEndpoints(BackendServer server, BookingEndpoints bookings) {
        this.server = server;
        this.bookings = bookings;
    }

    void register() {
        server.route("/bus/service", (body, user) -> service(body));
        server.route("/bus/assured", (body, user) -> assured(body));
        server.route("/offers", (body, user) -> offers(body));
        server.route("/coupon/validate", (body, user) -> coupon(body));
        server.route("/user/wallet", this::wallet);
        server.route("/user/passengers", (body, user) -> userList(user, "passengers", "passengers"));
        server.route("/user/pgwallets", (body, user) -> userList(user, "pgWallets", "list"));
        server.route("/user/prime", (body, user) -> prime(user));
    }

    private JsonObject service(JsonObject body) throws BackendServer.ApiError {
        SearchEndpoint.Trip bus = bookings.bus(body);
        LocalDate date = LocalDate.parse(text(body, "jDate"));
        Duration time = journeyTime(bus);
        JsonObject details = new JsonObject();
        details.addProperty("travelerAgentName", bus.name());
        details.addProperty("busTypeName", bus.detail());
        details.addProperty("busType", bus.detail());
        details.addProperty("startTime", LocalTime.parse(bus.departs()).format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US)));
        details.addProperty("startTimeTwfFormat", bus.departs());
        details.addProperty("travelTime", time.toHours() + ":" + time.toMinutesPart());
        details.addProperty("fare", String.valueOf(bus.fare()));
        details.addProperty("serviceKey", bus.from() + "-" + bus.to() + "-" + bus.name() + "-" + date);
        details.addProperty("operatorId", String.valueOf(Math.abs(bus.name().hashCode() % 1000)));
        details.addProperty("isRTC", "0");
        JsonObject answer = new JsonObject();
        answer.add("serviceDetails", details);
        JsonArray seats = new JsonArray();
        bookings.seats(bus).stream().filter(seat -> !bookings.isHeld(bus, date, seat)).forEach(seats::add);
        answer.add("availableSeats", seats);
        answer.add("boardingPoints", points(bus.from(), bus.departs()));
        answer.add("droppingPoints", points(bus.to(), bus.arrives()));
        answer.addProperty("minAge", "5");
        answer.addProperty("journeyDate", date.toString());
        boolean ac = bus.detail().startsWith("AC");
        answer.addProperty("enableFreeCancellation", ac ? "1" : "0");
        JsonObject cancellation = new JsonObject();
        cancellation.addProperty("addTime", "360");
        cancellation.addProperty("amount", String.valueOf(freeCancellationFare(bus)));
        cancellation.addProperty("text", "Free cancellation");
        cancellation.addProperty("subText", "Cancel up to 6 hours before departure for a full refund");
        answer.add("freeCancellation", cancellation);
        JsonObject assured = new JsonObject();
        assured.addProperty("isEnable", ac ? "1" : "0");
        assured.addProperty("amount", String.valueOf(assuredFare(bus)));
        assured.addProperty("text", "Assured: a refund if the bus is cancelled or late by 3 hours");
        JsonArray benefits = new JsonArray();
        for (String[] benefit : new String[][] {{"Bus cancelled", "The whole fare back"}, {"Late by 3 hours", "The whole fare back"}}) {
            JsonObject item = new JsonObject();
            item.addProperty("title", benefit[0]);
            item.addProperty("description", benefit[1]);
            benefits.add(item);
        }
        assured.add("benefits", benefits);
        answer.add("assuredPartnerInfo", assured);
        answer.addProperty("enable_fastFilmz", filmsFare(bus) > 0 ? "1" : "0");
        JsonObject filmz = new JsonObject();
        filmz.addProperty("amount", String.valueOf(filmsFare(bus)));
        filmz.addProperty("message", "Watch " + filmsFare(bus) / 29 + " films on this journey for \u20b9" + filmsFare(bus));
        filmz.addProperty("popup_img", "android.resource://com.app.abhibus/drawable/ic_fast_filmz");
        filmz.addProperty("psgr_info_img", "android.resource://com.app.abhibus/drawable/ic_fast_filmz");
        answer.add("abFastFimz", filmz);
        JsonObject insurance = new JsonObject();
        insurance.addProperty("text", "Travel insurance");
        insurance.addProperty("subText", "Cover of 5 lakh per passenger for this journey");
        insurance.addProperty("insuranceType", "travel");
        insurance.addProperty("amount", String.valueOf(insuranceFare(bus)));
        JsonArray insurances = new JsonArray();
        insurances.add(insurance);
        answer.add("insuranceDetails", insurances);
        return answer;
    }

    private static JsonArray points(String city, String time) {
        String[] state = STATES.get(city);
        JsonArray points = new JsonArray();
        for (String place : new String[]{"bus station", "central"}) {
            JsonObject point = new JsonObject();
            point.addProperty("name", SearchEndpoint.CITIES.get(city) + " " + place);
            point.addProperty("time", time);
            point.addProperty("landmark", "Near " + SearchEndpoint.CITIES.get(city) + " " + place);
            point.addProperty("pinCode", state[2]);
            point.addProperty("stateName", state[0]);
            point.addProperty("stateCode", state[1]);
            points.add(point);
        }
        return points;
    }

    private JsonObject assured(JsonObject body) throws BackendServer.ApiError {
        SearchEndpoint.Trip bus = bookings.bus(body);
        JsonObject answer = new JsonObject();
        boolean ac = bus.detail().startsWith("AC");
        answer.addProperty("status", ac ? "Success" : "fail");
        answer.addProperty("message", ac ? bus.name() + " is assured" : bus.name() + " " + bus.detail() + " is not assured");
        answer.addProperty("temsUrl", "https://www.busapp.example/assured-terms");
        return answer;
    }

    private static boolean applies(Offer offer, SearchEndpoint.Trip bus, double amount) {
        return amount >= offer.minAmount() && (!offer.night() || LocalTime.parse(bus.departs()).getHour() >= 20);
    }

    private JsonObject offers(JsonObject body) throws BackendServer.ApiError {
        SearchEndpoint.Trip bus = bookings.bus(body);
        double amount = amount(body, bus);
        JsonArray offers = new JsonArray();
        for (Offer offer : OFFERS) {
            if (!applies(offer, bus, amount)) continue;
            JsonObject item = new JsonObject();
            item.addProperty("coupon", offer.code());
            item.addProperty("couponCode", offer.code());
            item.addProperty("title", offer.title());
            item.addProperty("description", offer.title() + " on " + bus.name());
            offers.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("offers", offers);
        return answer;
    }

    private JsonObject coupon(JsonObject body) throws BackendServer.ApiError {
        SearchEndpoint.Trip bus = bookings.bus(body);
        double amount = amount(body, bus);
        String code = text(body, "couponCode");
        Offer offer = offer(code);
        JsonObject answer = new JsonObject();
        if (offer == null || !applies(offer, bus, amount)) {
            // A refused coupon is an answer too: its status says so and its message tells why.
            answer.addProperty("status", "Failure");
            answer.addProperty("message", offer == null ? "Coupon " + code + " is not valid" : "Coupon " + offer.code() + " does not apply to this booking");
            return answer;
        }
        long discount = couponDiscount(code, bus, amount);
        answer.addProperty("status", "Success");
        answer.addProperty("message", "Coupon " + offer.code() + " applied: " + discount + " off");
        answer.addProperty("discount", String.valueOf(discount));
        answer.addProperty("cashback", "0");
        return answer;
    }

    /** A seat's free cancellation and assured add-ons: 5 % and 3 % of its fare. */
    static long freeCancellationFare(SearchEndpoint.Trip bus) {
        return Math.round(bus.fare() * 0.05f);
    }

    static long assuredFare(SearchEndpoint.Trip bus) {
        return Math.round(bus.fare() * 0.03f);
    }

    /** A seat's travel insurance: 1 % of its fare, at least 10. */
    static long insuranceFare(SearchEndpoint.Trip bus) {
        return Math.max(10, bus.fare() / 100);
    }

    /** Films to watch on the way, for the booking: one for every 3 hours of a journey of 6 hours or more, 29 each; 0 on a shorter one. */
    static long filmsFare(SearchEndpoint.Trip bus) {
        long films = journeyTime(bus).toHours() / 3;
        return films >= 2 ? 29 * films : 0;
    }

    /** The bus's time on the road, over midnight where it arrives the next day. */
    private static Duration journeyTime(SearchEndpoint.Trip bus) {
        Duration time = Duration.between(LocalTime.parse(bus.departs()), LocalTime.parse(bus.arrives()));
        return time.isNegative() ? time.plusDays(1) : time;
    }

    /** The discount of the coupon on the amount, where it applies to the bus; 0 otherwise. */
    static long couponDiscount(String code, SearchEndpoint.Trip bus, double amount) {
        Offer offer = offer(code);
        return offer == null || !applies(offer, bus, amount) ? 0 : offer.flat() + Math.round(amount * offer.percent() / 100.0);
    }

    /** The offer of that code, or null. */
    private static Offer offer(String code) {
        return OFFERS.stream().filter(o -> o.code().equalsIgnoreCase(code)).findFirst().orElse(null);
    }

    /** The request's amount, or the bus fare times its seats. */
    private static double amount(JsonObject body, SearchEndpoint.Trip bus) {
        String amount = text(body, "amount");
        return amount != null && Double.parseDouble(amount) > 0 ? Double.parseDouble(amount) : seatsFare(body, bus);
    }

    /** The bus fare times the request's seats (one when it names none). */
    private static double seatsFare(JsonObject body, SearchEndpoint.Trip bus) {
        String seats = text(body, "selectedSeats");
        return (double) bus.fare() * (seats == null || seats.isEmpty() ? 1 : seats.split(",").length);
    }

    private JsonObject wallet(JsonObject body, JsonObject user) throws BackendServer.ApiError {
        if (user == null) throw new BackendServer.ApiError(401, "Please login again");
        double balance = user.has("wallet") ? user.get("wallet").getAsDouble() : 0;
        double eligible = Math.min(balance, seatsFare(body, bookings.bus(body)) * 0.1);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "Success");
        answer.addProperty("wallet_balance", String.valueOf(balance));
        answer.addProperty("eligible_balance", String.valueOf(Math.floor(eligible)));
        answer.addProperty("nonpromo_balance", String.valueOf(balance));
        answer.addProperty("promo_enabled", "0");
        answer.addProperty("wallet_check", "0");
        return answer;
    }

    private JsonObject userList(JsonObject user, String field, String name) throws BackendServer.ApiError {
        if (user == null) throw new BackendServer.ApiError(401, "Please login again");
        JsonObject answer = new JsonObject();
        answer.add(name, user.has(field) ? user.get(field) : new JsonArray());
        return answer;
    }

    private JsonObject prime(JsonObject user) throws BackendServer.ApiError {
        if (user == null) throw new BackendServer.ApiError(401, "Please login again");
        if (!user.has("primeCancels")) throw new BackendServer.ApiError(404, "No membership on this account");
        JsonObject answer = new JsonObject();
        answer.addProperty("welcomeName", "Welcome " + (user.has("name") ? user.get("name").getAsString() : ""));
        answer.addProperty("remainingFreeCancels", user.get("primeCancels").getAsString());
        return answer;
    }

    private static String text(JsonObject body, String field) {
        JsonElement value = body.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
