// Backend replacement, bookings: a booking request holds seats on a bus of the search timetable
// (SearchEndpoint) for its passengers and answers the order; a ticket request issues the ticket of a
// held booking (PNR, passengers and seats, fares, the operator's contacts) once the payment response
// it carries reports the booking paid, and refuses otherwise; the booking's answer also gives the
// amount to pay (the seats' fare with 5 % GST and the add-ons taken, prime included, less the coupon
// and the wallet balance used) and the gateways that take the payment, which a payment options request
// for the bus also answers; an account request saves the logged-in
// user's passengers or UPI id. One booking is held from the start: order ORD1001, seats L4 and L5 on
// the next Deccan Line Travels bus from Hyderabad to Bangalore.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class BookingEndpoints {
    /** The operators' helplines, a ticket's operator contact. */
    private static final Map<String, String> HELPLINES = Map.of(
            "Deccan Line Travels", "040 4455 1200", "Southern Star Bus", "040 4455 1300",
            "Night Rider Coaches", "080 4122 7700", "Coastal Comfort Travels", "044 2866 5100",
            "Bay Line Buses", "044 2866 5200", "Krishna Valley Travels", "0866 257 3100",
            "Godavari Coaches", "0866 257 3200");

    /** The prime membership's price, as the app's settings give it. */
    private static final int PRIME_PRICE = 99;

    /** The gateways that take a booking's payment: name and code. */
    private static final List<Map<String, String>> GATEWAYS = List.of(Map.of("name", "Card", "citi_PG_Code", "CC"),
            Map.of("name", "UPI", "citi_PG_Code", "UPI"), Map.of("name", "Net banking", "citi_PG_Code", "NB"));

    private record Booking(SearchEndpoint.Trip bus, LocalDate date, List<String> seats, JsonArray passengers, String mobile) {
    }

    private final BackendServer server;
    private final AtomicInteger nextOrder = new AtomicInteger(1001);
    private final Map<String, Booking> bookings = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> tickets = new ConcurrentHashMap<>();
    /** The held seats, as "bus|date|seat". */
    private final Set<String> held = ConcurrentHashMap.newKeySet();

    BookingEndpoints(BackendServer server) {
        this.server = server;
        LocalDate date = LocalDate.now().plusDays(1);
        while (SearchEndpoint.runs(SearchEndpoint.BUSES, "3", "7", date).stream().noneMatch(b -> b.name().equals("Deccan Line Travels"))) {
            date = date.plusDays(1);
        }
        JsonObject seed = server.gson.fromJson("""
                {"sourceId": "3", "destinationId": "7", "serviceName": "Deccan Line Travels", "selectedSeats": "L4,L5",
                 "mobile": "9000000001", "passengers_list": [{"first_name": "Asha Rao", "age": "34", "gender": "F"},
                 {"first_name": "Ravi Rao", "age": "36", "gender": "M"}]}""", JsonObject.class);
        seed.addProperty("jDate", date.toString());
        try {
            hold(seed, null);
        } catch (BackendServer.ApiError e) {
            throw new IllegalStateException(e);
        }
    }

    void register() {
        server.route("/booking", this::hold);
        server.route("/ticket", (body, user) -> ticket(body));
        server.route("/payment/options", (body, user) -> {
            bus(body);
            return paymentOptions();
        });
        server.route("/user/account", this::updateAccount);
    }

    private JsonObject hold(JsonObject body, JsonObject user) throws BackendServer.ApiError {
        String from = text(body, "sourceId"), to = text(body, "destinationId"), name = text(body, "serviceName");
        String jDate = text(body, "jDate"), seatList = text(body, "selectedSeats");
        JsonArray passengers = body.has("passengers_list") ? body.getAsJsonArray("passengers_list") : new JsonArray();
        if (from == null || to == null || name == null || jDate == null || seatList == null || passengers.isEmpty()) {
            throw new BackendServer.ApiError(400, "sourceId, destinationId, jDate, serviceName, selectedSeats and passengers_list are required");
        }
        LocalDate date = LocalDate.parse(jDate);
        SearchEndpoint.Trip bus = bus(body);
        List<String> seats = List.of(seatList.replace(" ", "").split(","));
        if (seats.size() != passengers.size()) throw new BackendServer.ApiError(400, "Each passenger needs one seat");
        synchronized (held) {
            for (String seat : seats) {
                if (!hasSeat(bus, seat)) throw new BackendServer.ApiError(400, "Seat " + seat + " is not on this bus");
                if (held.contains(bus.name() + "|" + date + "|" + seat)) throw new BackendServer.ApiError(409, "Seat " + seat + " is already taken");
            }
            for (String seat : seats) held.add(bus.name() + "|" + date + "|" + seat);
        }
        String orderId = "ORD" + nextOrder.getAndIncrement();
        bookings.put(orderId, new Booking(bus, date, seats, passengers, text(body, "mobile")));
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        String message = "Seats " + String.join(", ", seats) + " held on " + bus.name() + " for " + date + ", order " + orderId;
        System.out.println("[backend] " + message);
        answer.addProperty("message", message);
        answer.addProperty("order_id", orderId);
        answer.addProperty("finalPaymentAmount", String.format(Locale.US, "%.2f", payable(body, user, bus, seats.size())));
        answer.add("paymentOptions", paymentOptions());
        return answer;
    }

    /** The gateways that take a booking's payment. */
    private JsonObject paymentOptions() {
        JsonObject options = new JsonObject();
        options.add("gateways", server.gson.toJsonTree(GATEWAYS));
        return options;
    }

    /** The seats' fare with 5 % GST and the add-ons the request takes, less the wallet balance used and the coupon. */
    private static double payable(JsonObject body, JsonObject user, SearchEndpoint.Trip bus, int seats) {
        int fare = bus.fare() * seats;
        double amount = fare + Math.round(fare * 0.05);
        if ("1".equals(text(body, "precancelcheck"))) amount += PassengerEndpoints.freeCancellationFare(bus) * seats;
        if ("1".equals(text(body, "assuredCheck"))) amount += PassengerEndpoints.assuredFare(bus) * seats;
        if ("1".equals(text(body, "insuranceCheck"))) amount += PassengerEndpoints.insuranceFare(bus) * seats;
        if ("1".equals(text(body, "fastFilmzCheck"))) amount += PassengerEndpoints.filmsFare(bus);
        if ("1".equals(text(body, "primeCheck"))) amount += PRIME_PRICE;
        if ("1".equals(text(body, "walletCheck")) && user != null && user.has("wallet")) {
            amount -= Math.floor(Math.min(user.get("wallet").getAsDouble(), fare * 0.1));
        }
        return Math.max(0, amount - PassengerEndpoints.couponDiscount(text(body, "couponCode"), bus, amount));
    }

    /** The bus of the request's route, date (not past) and service name. */
    SearchEndpoint.Trip bus(JsonObject body) throws BackendServer.ApiError {
        String from = text(body, "sourceId"), to = text(body, "destinationId"), name = text(body, "serviceName");
        if (text(body, "jDate") == null) throw new BackendServer.ApiError(400, "jDate is required");
        LocalDate date = LocalDate.parse(text(body, "jDate"));
        if (date.isBefore(LocalDate.now())) throw new BackendServer.ApiError(400, "The journey date has passed");
        return SearchEndpoint.runs(SearchEndpoint.BUSES, from, to, date).stream()
                .filter(b -> b.name().equals(name)).findFirst()
                .orElseThrow(() -> new BackendServer.ApiError(404, name + " has no bus from " + SearchEndpoint.CITIES.get(from)
                        + " to " + SearchEndpoint.CITIES.get(to) + " on " + date));
    }

    /** The bus's seats, in the forms hasSeat accepts. */
    static List<String> seats(SearchEndpoint.Trip bus) {
        List<String> seats = new ArrayList<>();
        for (int i = 1; i <= (bus.detail().contains("Sleeper") ? 15 : 40); i++) {
            if (bus.detail().contains("Sleeper")) seats.addAll(List.of("L" + i, "U" + i)); else seats.add(String.valueOf(i));
        }
        return seats;
    }

    boolean isHeld(SearchEndpoint.Trip bus, LocalDate date, String seat) {
        return held.contains(bus.name() + "|" + date + "|" + seat);
    }

    /** Berths L1-L15 and U1-U15 on a sleeper, seats 1-40 on a seater. */
    private static boolean hasSeat(SearchEndpoint.Trip bus, String seat) {
        return bus.detail().contains("Sleeper") ? seat.matches("[LU]([1-9]|1[0-5])") : seat.matches("[1-9]|[1-3][0-9]|40");
    }

    private JsonObject ticket(JsonObject body) throws BackendServer.ApiError {
        String orderId = text(body, "order_id");
        Booking booking = orderId == null ? null : bookings.get(orderId);
        if (booking == null) throw new BackendServer.ApiError(404, "No booking is held for order " + orderId);
        if (!"paid".equalsIgnoreCase(text(body, "paymentStatus"))) {
            throw new BackendServer.ApiError(402, "The payment for order " + orderId + " has not been received, so no ticket was issued");
        }
        return tickets.computeIfAbsent(orderId, id -> issue(id, booking));
    }

    private static JsonObject issue(String orderId, Booking booking) {
        SearchEndpoint.Trip bus = booking.bus();
        LocalTime departs = LocalTime.parse(bus.departs()), arrives = LocalTime.parse(bus.arrives());
        LocalDate arrival = arrives.isBefore(departs) ? booking.date().plusDays(1) : booking.date();
        int base = bus.fare() * booking.seats().size(), gst = Math.round(base * 0.05f);
        String pnr = "PNR" + orderId.substring(3);

        JsonObject ticket = new JsonObject();
        ticket.addProperty("PNR", pnr);
        ticket.addProperty("journeyDate", booking.date().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        ticket.addProperty("from", SearchEndpoint.CITIES.get(bus.from()));
        ticket.addProperty("to", SearchEndpoint.CITIES.get(bus.to()));
        ticket.addProperty("sourceid", bus.from());
        ticket.addProperty("destinationid", bus.to());
        ticket.addProperty("operator_Name", bus.name());
        ticket.addProperty("service_Name", bus.name() + " " + bus.detail());
        ticket.addProperty("layouttype", bus.detail().contains("Sleeper") ? "2" : "1");
        ticket.addProperty("boarding_At", SearchEndpoint.CITIES.get(bus.from()) + " bus station");
        ticket.addProperty("departure_Time", bus.departs());
        ticket.addProperty("reporting_Time", departs.minusMinutes(15).toString());
        ticket.addProperty("boardingDateTime", booking.date() + " " + bus.departs());
        ticket.addProperty("droppingDateTime", arrival + " " + bus.arrives());
        ticket.addProperty("selectedSeats", String.join(",", booking.seats()));
        ticket.addProperty("custPhoneNumber", booking.mobile());
        ticket.addProperty("tripType", "onward");
        ticket.addProperty("baseFare", String.valueOf(base));
        ticket.addProperty("serviceTaxAmt", String.valueOf(gst));
        ticket.addProperty("fare", String.valueOf(base + gst));
        JsonArray passengers = new JsonArray();
        for (int i = 0; i < booking.passengers().size(); i++) {
            JsonObject request = booking.passengers().get(i).getAsJsonObject(), passenger = new JsonObject();
            String last = text(request, "last_name");
            passenger.addProperty("passengerName", text(request, "first_name") + (last == null || last.isEmpty() ? "" : " " + last));
            passenger.addProperty("age", text(request, "age"));
            passenger.addProperty("genderType", String.valueOf(text(request, "gender")).toUpperCase().startsWith("F") ? "Female" : "Male");
            passenger.addProperty("seatNum", booking.seats().get(i));
            passengers.add(passenger);
        }
        ticket.add("passengerdetails", passengers);
        ticket.addProperty("passenger1", passengers.get(0).getAsJsonObject().get("passengerName").getAsString());
        JsonArray partners = new JsonArray();
        partners.add(line("title", bus.name() + " helpline", "value", HELPLINES.get(bus.name())));
        ticket.add("busPartnerDetails", partners);
        ticket.add("crewDetails", new JsonArray());

        JsonArray fares = new JsonArray();
        fares.add(fare(line("title", "Base fare", "amount", String.valueOf(base)), "base"));
        fares.add(fare(line("title", "GST (5%)", "amount", String.valueOf(gst)), "tax"));
        JsonArray sources = new JsonArray();
        JsonObject online = fare(line("title", "Paid online", "amount", String.valueOf(base + gst)), "online");
        online.addProperty("pgMode", "online");
        sources.add(online);

        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.addProperty("message", "Ticket " + pnr + " issued");
        answer.add("ticket", ticket);
        answer.add("fareDetails", fares);
        answer.add("paymentSources", sources);
        return answer;
    }

    private static JsonObject line(String key1, String value1, String key2, String value2) {
        JsonObject line = new JsonObject();
        line.addProperty(key1, value1);
        line.addProperty(key2, value2);
        return line;
    }

    private static JsonObject fare(JsonObject line, String type) {
        line.addProperty("type", type);
        line.addProperty("fareType", "onward");
        line.addProperty("isInclusiveFare", "0");
        return line;
    }

    private JsonObject updateAccount(JsonObject body, JsonObject user) throws BackendServer.ApiError {
        if (user == null) throw new BackendServer.ApiError(401, "Please login again");
        List<String> saved = new ArrayList<>();
        if (body.has("passengers_list")) {
            if (!"add".equals(text(body, "method"))) throw new BackendServer.ApiError(400, "Unknown method " + text(body, "method"));
            JsonArray list = user.has("passengers") ? user.getAsJsonArray("passengers") : new JsonArray();
            int added = 0;
            for (JsonElement passenger : body.getAsJsonArray("passengers_list")) {
                if (!list.contains(passenger)) {
                    list.add(passenger);
                    added++;
                }
            }
            user.add("passengers", list);
            saved.add(added + " passengers");
        }
        if (text(body, "upiId") != null) {
            user.addProperty("upiId", text(body, "upiId"));
            user.addProperty("upiName", text(body, "upiName"));
            saved.add("the UPI id");
        }
        if (saved.isEmpty()) throw new BackendServer.ApiError(400, "Nothing to save");
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.addProperty("message", "Saved " + String.join(" and ", saved));
        answer.add("user", user);
        return answer;
    }

    private static String text(JsonObject body, String field) {
        JsonElement value = body.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
