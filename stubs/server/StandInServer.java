/*
 * Stand-in for the two outside servers the app talks to (they cannot be reached from here), in
 * one small program on the JDK's HTTP server. See README.md, "Stand-ins".
 *  - The online timetable (SOAP 1.1): GetAirportsList(Language) and GetTimeTable(Airport, Type,
 *    ViewDate), answered from timetable-airports.csv and the daily schedule in
 *    timetable-schedule.csv beside this file, against the current time.
 *  - FlightStats (JSON): route status and flight track under /flex/flightstatus/rest/v2/json,
 *    computed from the same schedule.
 * Run alone: java -cp stubs/server stubs/server/StandInServer.java [port]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class StandInServer {

    public static final String TIMETABLE_PATH = "/TimeTable/Service.asmx";
    public static final String FLIGHTSTATS_PATH = "/flex/flightstatus/rest/v2/json";

    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String NO_TIME = "0001-01-01T00:00:00";
    private static final DateTimeFormatter SOAP_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter JSON_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
    private static final DateTimeFormatter ID_DATE = DateTimeFormatter.BASIC_ISO_DATE;
    /** Minutes between two computed track positions. */
    private static final int TRACK_STEP_MINUTES = 5;

    private static final class AirportRow {
        String iata, nameRu, nameEn, city;
        double latitude, longitude;
    }

    private static final class FlightRow {
        String flight, from, to, aircraft;
        LocalTime departure;
        int minutes, delay;
        boolean cancelled;
    }

    private final Map<String, AirportRow> airports = new LinkedHashMap<>();
    private final List<FlightRow> schedule = new ArrayList<>();
    private final HttpServer server;

    private StandInServer(int port) throws IOException {
        for (String[] f : readData("timetable-airports.csv")) {
            AirportRow a = new AirportRow();
            a.iata = f[0];
            a.nameRu = f[1];
            a.nameEn = f[2];
            a.city = f[3];
            a.latitude = Double.parseDouble(f[4]);
            a.longitude = Double.parseDouble(f[5]);
            airports.put(a.iata, a);
        }
        for (String[] f : readData("timetable-schedule.csv")) {
            FlightRow r = new FlightRow();
            r.flight = f[0];
            r.from = f[1];
            r.to = f[2];
            r.departure = LocalTime.parse(f[3]);
            r.minutes = Integer.parseInt(f[4]);
            r.aircraft = f[5];
            r.delay = Integer.parseInt(f[6]);
            r.cancelled = f.length > 7 && f[7].equals("C");
            schedule.add(r);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::timetable);
        server.createContext(FLIGHTSTATS_PATH + "/", this::flightStats);
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free one. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server on port " + s.getPort() + "; point the app at it with"
                + " -Dtimetable.url=http://127.0.0.1:" + s.getPort() + TIMETABLE_PATH
                + " -Dflightstats.host=http://127.0.0.1:" + s.getPort());
    }

    private static List<String[]> readData(String name) throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream("/" + name);
        if (in == null) {
            throw new IOException(name + " is not on the class path");
        }
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    rows.add(line.split(";"));
                }
            }
        }
        return rows;
    }

    // ---- the online timetable (SOAP) ----

    private void timetable(HttpExchange exchange) throws IOException {
        Element method;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
            method = firstElement(firstElement(envelope, "Body"), null);
        } catch (Exception e) {
            method = null;
        }
        if (method == null) {
            sendFault(exchange, "soap:Client", "The request is not a SOAP envelope with a Body");
            return;
        }
        Map<String, String> params = new HashMap<>();
        for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                params.put(n.getLocalName(), n.getTextContent());
            }
        }
        String name = method.getLocalName();
        String result;
        try {
            if (name.equals("GetAirportsList")) {
                result = airportsList(params.get("Language"));
            } else if (name.equals("GetTimeTable")) {
                result = timeTable(params.get("Airport"), params.get("Type"), params.get("ViewDate"));
            } else {
                throw new IllegalArgumentException("Unknown method " + name);
            }
        } catch (IllegalArgumentException | DateTimeException e) {
            sendFault(exchange, "soap:Client", e.getMessage());
            return;
        }
        String ns = method.getNamespaceURI() == null ? "" : method.getNamespaceURI();
        send(exchange, 200, "text/xml; charset=utf-8", soapEnvelope("<" + name + "Response xmlns=\"" + xml(ns) + "\"><"
                + name + "Result>" + result + "</" + name + "Result></" + name + "Response>"));
    }

    private String airportsList(String language) {
        if (!"RU".equals(language) && !"EN".equals(language)) {
            throw new IllegalArgumentException("Unknown language " + language);
        }
        StringBuilder out = new StringBuilder();
        for (AirportRow a : airports.values()) {
            out.append("<Airport Name=\"").append(xml(language.equals("RU") ? a.nameRu : a.nameEn))
                    .append("\" IATA=\"").append(a.iata).append("\"/>");
        }
        return out.toString();
    }

    /**
     * The board of one airport for one day. Airport is the other end of each flight. A flight has
     * Status Departure from its expected departure on, and on an arrival board Arrived from its
     * expected arrival on, with that time as ActualTime; before then it is Delayed when it runs
     * late, else Scheduled, with no ActualTime.
     */
    private String timeTable(String airport, String type, String viewDate) {
        boolean arrivals = "Arrival".equals(type);
        if (!arrivals && !"Departure".equals(type)) {
            throw new IllegalArgumentException("Unknown type " + type);
        }
        if (!airports.containsKey(airport)) {
            throw new IllegalArgumentException("Unknown airport " + airport);
        }
        LocalDate date = LocalDate.parse(viewDate);
        LocalDateTime now = LocalDateTime.now();
        List<FlightRow> rows = new ArrayList<>();
        for (FlightRow r : schedule) {
            if ((arrivals ? r.to : r.from).equals(airport)) {
                rows.add(r);
            }
        }
        rows.sort(Comparator.comparing(r -> arrivals ? r.departure.plusMinutes(r.minutes) : r.departure));
        StringBuilder out = new StringBuilder("<Flights>");
        for (FlightRow r : rows) {
            LocalDateTime departure = date.atTime(r.departure);
            LocalDateTime scheduled = arrivals ? departure.plusMinutes(r.minutes) : departure;
            LocalDateTime expected = scheduled.plusMinutes(r.delay);
            LocalDateTime expectedDeparture = departure.plusMinutes(r.delay);
            String status;
            String actual = NO_TIME;
            if (r.cancelled) {
                status = "Canceled";
            } else if (arrivals && !now.isBefore(expected)) {
                status = "Arrived";
                actual = SOAP_TIME.format(expected);
            } else if (!now.isBefore(expectedDeparture)) {
                status = "Departure";
                actual = SOAP_TIME.format(expectedDeparture);
            } else {
                status = r.delay > 0 ? "Delayed" : "Scheduled";
            }
            out.append("<Flight FlightNumber=\"").append(xml(r.flight))
                    .append("\" Airport=\"").append(arrivals ? r.from : r.to)
                    .append("\" ScheduleTime=\"").append(SOAP_TIME.format(scheduled))
                    .append("\" ExpectedTime=\"").append(SOAP_TIME.format(expected))
                    .append("\" ActualTime=\"").append(actual)
                    .append("\" Status=\"").append(status)
                    .append("\" Aircraft=\"").append(xml(r.aircraft)).append("\"/>");
        }
        return out.append("</Flights>").toString();
    }

    private static Element firstElement(Element parent, String localName) {
        if (parent == null) {
            return null;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String soapEnvelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV + "\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>";
    }

    private static void sendFault(HttpExchange exchange, String code, String message) throws IOException {
        send(exchange, 500, "text/xml; charset=utf-8", soapEnvelope("<soap:Fault><faultcode>" + code
                + "</faultcode><faultstring>" + xml(String.valueOf(message)) + "</faultstring></soap:Fault>"));
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- FlightStats (JSON) ----

    /**
     * Every answer has status 200; a failure is the error object (httpStatusCode, errorId,
     * errorMessage) in place of the data.
     */
    private void flightStats(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String[] p = exchange.getRequestURI().getPath().substring(FLIGHTSTATS_PATH.length()).split("/");
        String json;
        // Any non-empty appId and appKey pass here, whereas the FlightStats service checks them
        // against a registered application and rejects unknown ones.
        if (query.getOrDefault("appId", "").isEmpty() || query.getOrDefault("appKey", "").isEmpty()) {
            json = error(403, "AUTH_FAILURE", "appId and appKey are required");
        } else {
            try {
                // Only the departing-on-date form of route status is answered here; FlightStats
                // also has an arriving-on-date form ending in arr, which this server treats as an
                // unknown method and answers with the NOT_FOUND error object.
                if (p.length == 9 && p[1].equals("route") && p[2].equals("status") && p[5].equals("dep")) {
                    json = routeStatus(p[3], p[4], LocalDate.of(Integer.parseInt(p[6]), Integer.parseInt(p[7]),
                            Integer.parseInt(p[8])), query);
                } else if (p.length == 4 && p[1].equals("flight") && p[2].equals("track")) {
                    json = flightTrack(Long.parseLong(p[3]));
                } else {
                    json = error(404, "NOT_FOUND", "No method " + exchange.getRequestURI().getPath());
                }
            } catch (IllegalArgumentException | DateTimeException e) {
                json = error(400, "BAD_REQUEST", e.getMessage());
            }
        }
        send(exchange, 200, "application/json; charset=utf-8", json);
    }

    /**
     * Flights from one airport to another departing on that date within numHours of hourOfDay
     * (local hours, or UTC ones when utc=true), at most maxFlights; the appendix lists the
     * arrival airport, then the departure airport.
     */
    private String routeStatus(String from, String to, LocalDate date, Map<String, String> query) {
        AirportRow departure = airports.get(from);
        AirportRow arrival = airports.get(to);
        if (departure == null || arrival == null) {
            return error(400, "UNKNOWN_AIRPORT", "Unknown airport " + (departure == null ? from : to));
        }
        ZoneId zone = Boolean.parseBoolean(query.get("utc")) ? ZoneOffset.UTC : ZoneId.systemDefault();
        ZonedDateTime windowStart = date.atStartOfDay(zone).plusHours(Integer.parseInt(query.getOrDefault("hourOfDay", "0")));
        ZonedDateTime windowEnd = windowStart.plusHours(Integer.parseInt(query.getOrDefault("numHours", "24")));
        int maxFlights = Integer.parseInt(query.getOrDefault("maxFlights", String.valueOf(Integer.MAX_VALUE)));
        List<String> statuses = new ArrayList<>();
        for (int i = 0; i < schedule.size() && statuses.size() < maxFlights; i++) {
            FlightRow r = schedule.get(i);
            ZonedDateTime departs = date.atTime(r.departure).atZone(ZoneId.systemDefault());
            if (r.from.equals(from) && r.to.equals(to) && !departs.isBefore(windowStart) && departs.isBefore(windowEnd)) {
                // Each status carries only the id, carrier, flight number and airport codes,
                // whereas FlightStats flight statuses also carry a status code, departure and
                // arrival dates, operational times and delays; none of these is produced here.
                statuses.add("{" + flightFields(flightId(date, i), r) + "}");
            }
        }
        return "{\"flightStatuses\":[" + String.join(",", statuses) + "],\"appendix\":{\"airports\":["
                + airportJson(arrival) + "," + airportJson(departure) + "]}}";
    }

    /**
     * The positions of a flight from its expected departure up to now or its arrival, every
     * TRACK_STEP_MINUTES on the straight line between the airports, newest first; none before it
     * departs or when it is cancelled, and then the positions list is left out.
     */
    private String flightTrack(long flightId) {
        int index = (int) (flightId % 1000) - 1;
        LocalDate date;
        try {
            date = LocalDate.parse(String.valueOf(flightId / 1000), ID_DATE);
        } catch (DateTimeException e) {
            date = null;
        }
        if (date == null || index < 0 || index >= schedule.size()) {
            return error(400, "FLIGHT_NOT_FOUND", "No flight with id " + flightId);
        }
        FlightRow r = schedule.get(index);
        AirportRow from = airports.get(r.from);
        AirportRow to = airports.get(r.to);
        LocalDateTime departs = date.atTime(r.departure).plusMinutes(r.delay);
        LocalDateTime arrives = departs.plusMinutes(r.minutes);
        LocalDateTime now = LocalDateTime.now();
        List<String> positions = new ArrayList<>();
        LocalDateTime last = now.isBefore(arrives) ? now : arrives;
        // The positions are interpolated from the schedule at fixed steps, whereas FlightStats
        // returns positions recorded for the flight as it is tracked.
        for (LocalDateTime t = last; !r.cancelled && !t.isBefore(departs); t = t.minusMinutes(TRACK_STEP_MINUTES)) {
            double f = Duration.between(departs, t).getSeconds() / (r.minutes * 60.0);
            positions.add("{\"lat\":" + (from.latitude + f * (to.latitude - from.latitude))
                    + ",\"lon\":" + (from.longitude + f * (to.longitude - from.longitude))
                    + ",\"date\":\"" + JSON_TIME.format(utc(t)) + "Z\"}");
        }
        LocalDateTime scheduled = date.atTime(r.departure);
        return "{\"flightTrack\":{" + flightFields(flightId, r) + ",\"departureDate\":{\"dateLocal\":\""
                + JSON_TIME.format(scheduled) + "\",\"dateUtc\":\"" + JSON_TIME.format(utc(scheduled)) + "Z\"}"
                + ",\"delayMinutes\":" + r.delay + (positions.isEmpty() ? "" : ",\"positions\":[" + String.join(",", positions) + "]") + "}}";
    }

    /** The date and the flight's place in the schedule, as yyyyMMdd * 1000 + place + 1. */
    private static long flightId(LocalDate date, int index) {
        return Long.parseLong(ID_DATE.format(date)) * 1000 + index + 1;
    }

    private static String flightFields(long flightId, FlightRow r) {
        String[] flight = r.flight.split(" ");
        return "\"flightId\":" + flightId + ",\"carrierFsCode\":" + json(flight[0]) + ",\"flightNumber\":" + flight[1]
                + ",\"departureAirportFsCode\":" + json(r.from) + ",\"arrivalAirportFsCode\":" + json(r.to);
    }

    private static String airportJson(AirportRow a) {
        return "{\"fs\":" + json(a.iata) + ",\"iata\":" + json(a.iata) + ",\"name\":" + json(a.nameEn) + ",\"city\":"
                + json(a.city) + ",\"latitude\":" + a.latitude + ",\"longitude\":" + a.longitude + "}";
    }

    private static String error(int status, String id, String message) {
        return "{\"error\":{\"httpStatusCode\":" + status + ",\"errorId\":" + json(id) + ",\"errorMessage\":"
                + json(String.valueOf(message)) + "}}";
    }

    private static LocalDateTime utc(LocalDateTime local) {
        return local.atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime();
    }

    private static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
