// Backend replacement, bus search: stands in for the backend's search of the buses of a route and
// date. It works from its own small timetable (the weekdays each bus runs) and, when no bus runs,
// computes the alternates: nearby dates with buses, other routes from the same city on the date and
// the flights of the route on the date.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;
import java.util.Map;

class SearchEndpoint implements BackendServer.Endpoint {
    static final Map<String, String> CITIES = Map.of("3", "Hyderabad", "7", "Bangalore", "5", "Chennai", "4", "Vijayawada");

    /** A bus or a flight: route, name, departure and arrival, fare and the weekdays it runs (1 = Monday). */
    record Trip(String from, String to, String name, String detail, String departs, String arrives, int fare, String days) {
        boolean runsOn(LocalDate date) {
            return days.indexOf('0' + date.getDayOfWeek().getValue()) >= 0;
        }
    }

    static final List<Trip> BUSES = List.of(
            new Trip("3", "7", "Deccan Line Travels", "AC Sleeper", "21:30", "06:30", 1250, "134567"),
            new Trip("3", "7", "Southern Star Bus", "Non-AC Seater", "22:15", "07:45", 780, "1457"),
            new Trip("3", "7", "Night Rider Coaches", "AC Seater", "20:00", "05:30", 990, "56"),
            new Trip("7", "3", "Deccan Line Travels", "AC Sleeper", "21:00", "06:00", 1250, "1234567"),
            new Trip("3", "5", "Coastal Comfort Travels", "AC Sleeper", "19:45", "07:00", 1100, "1234567"),
            new Trip("3", "5", "Bay Line Buses", "Non-AC Sleeper", "21:00", "08:30", 850, "246"),
            new Trip("5", "3", "Coastal Comfort Travels", "AC Sleeper", "20:15", "07:30", 1100, "1234567"),
            new Trip("3", "4", "Krishna Valley Travels", "AC Seater", "07:00", "12:30", 450, "12345"),
            new Trip("3", "4", "Godavari Coaches", "Non-AC Seater", "23:00", "04:45", 380, "1234567"),
            new Trip("4", "3", "Godavari Coaches", "Non-AC Seater", "22:30", "04:15", 380, "1234567"));

    private static final List<Trip> FLIGHTS = List.of(
            new Trip("3", "7", "SkyLane", "SL 412", "06:10", "07:25", 3450, "1234567"),
            new Trip("3", "7", "BlueJet Air", "BJ 208", "18:40", "19:55", 2980, "246"),
            new Trip("7", "3", "SkyLane", "SL 413", "08:05", "09:20", 3450, "1234567"),
            new Trip("3", "5", "BlueJet Air", "BJ 316", "10:15", "11:30", 3120, "1357"),
            new Trip("5", "7", "SkyLane", "SL 530", "13:00", "14:00", 2650, "1234567"));

    @Override
    public JsonObject handle(JsonObject body, JsonObject user) throws BackendServer.ApiError {
        if (!body.has("sourceId") || !body.has("destinationId") || !body.has("jDate")) {
            throw new BackendServer.ApiError(400, "sourceId, destinationId and jDate are required");
        }
        String from = body.get("sourceId").getAsString(), to = body.get("destinationId").getAsString();
        LocalDate date = LocalDate.parse(body.get("jDate").getAsString());
        if (date.isBefore(LocalDate.now())) throw new BackendServer.ApiError(400, "The journey date has passed");
        JsonObject answer = new JsonObject();
        JsonArray services = new JsonArray();
        for (Trip bus : runs(BUSES, from, to, date)) {
            JsonObject service = new JsonObject();
            service.addProperty("travelsName", bus.name());
            service.addProperty("busType", bus.detail());
            service.addProperty("departureTime", bus.departs());
            service.addProperty("fare", bus.fare());
            services.add(service);
        }
        answer.add("services", services);
        if (!services.isEmpty()) return answer;

        JsonArray dates = new JsonArray();
        for (int shift = -3; shift <= 3; shift++) {
            LocalDate other = date.plusDays(shift);
            if (shift == 0 || other.isBefore(LocalDate.now())) continue;
            JsonObject alternate = summary(runs(BUSES, from, to, other), other);
            if (alternate != null) dates.add(alternate);
        }
        answer.add("alternateDates", dates);

        JsonArray buses = new JsonArray();
        for (String city : CITIES.keySet().stream().sorted().toList()) {
            JsonObject alternate = city.equals(to) || city.equals(from) ? null : summary(runs(BUSES, from, city, date), date);
            if (alternate == null) continue;
            route(alternate, from, city);
            buses.add(alternate);
        }
        answer.add("alternateBuses", buses);

        JsonArray flights = new JsonArray();
        for (Trip flight : runs(FLIGHTS, from, to, date)) {
            JsonObject alternate = new JsonObject();
            alternate.addProperty("journeyDate", date.toString());
            alternate.addProperty("cheapestFare", flight.fare());
            route(alternate, from, to);
            alternate.addProperty("journeyStartTime", flight.departs());
            alternate.addProperty("journeyEndTime", flight.arrives());
            Duration time = Duration.between(LocalTime.parse(flight.departs()), LocalTime.parse(flight.arrives()));
            alternate.addProperty("totalJourneyTime", time.toHours() + "h " + time.toMinutesPart() + "m");
            alternate.addProperty("flightName", flight.name());
            alternate.addProperty("flightNumber", flight.detail());
            flights.add(alternate);
        }
        answer.add("alternateFlights", flights);
        return answer;
    }

    static List<Trip> runs(List<Trip> trips, String from, String to, LocalDate date) {
        return trips.stream().filter(t -> t.from().equals(from) && t.to().equals(to) && t.runsOn(date)).toList();
    }

    /** The date, count and cheapest fare of the buses, or null when there are none. */
    private static JsonObject summary(List<Trip> buses, LocalDate date) {
        if (buses.isEmpty()) return null;
        JsonObject summary = new JsonObject();
        summary.addProperty("journeyDate", date.toString());
        summary.addProperty("busesCount", buses.size());
        summary.addProperty("cheapestFare", buses.stream().mapToInt(Trip::fare).min().getAsInt());
        return summary;
    }

    private static void route(JsonObject alternate, String from, String to) {
        alternate.addProperty("source", CITIES.get(from));
        alternate.addProperty("sourceID", from);
        alternate.addProperty("destination", CITIES.get(to));
        alternate.addProperty("destinationID", to);
    }
}
