/*
 * Stand-in for the clinic backend the app calls, for local runs and tests.
 *
 * An HTTPS server (its own JVM process) that answers every call listed in shared/BACKEND.md from
 * in-memory state. The state is seeded from a small JSON file (stubs/backend/seed.json) and
 * then changed by the calls, so answers are computed: a held or booked slot is taken for other
 * patients, a saved appointment shows in its patient's list, a posted comment in the comment list.
 *
 * Run: java -cp <classes>:gson-2.8.6.jar backendstub.BackendServer <port> <keystore.p12> <password> <seed.json>
 *
 * Requests are routed by path alone; the host name is not needed to tell any of them apart. POST
 * bodies (form-encoded) and query strings are merged into one parameter map. Dates in answers are
 * ISO 8601 UTC ("2027-01-05T10:30:00Z"); a date without a time of day is sent as noon UTC so that
 * it names the same calendar day in any time zone within twelve hours of UTC.
 *
 * Billing never pays by itself: a prepared Razorpay order stays unpaid until a test calls the
 * control path POST /stub/markPaid (form field orderId, optional paymentId). No app code calls it.
 * GET /stub/subscriptions?patientId= lets a test read the FCM topics saved for a patient.
 */
package backendstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DateTimeException;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {

    static final String JSON = "application/json; charset=UTF-8";
    static final String TEXT = "text/plain; charset=UTF-8";
    static final long DAY_MS = 86_400_000L;

    public static void main(String[] args) throws Exception {
        if (args.length != 4) {
            System.err.println("usage: BackendServer <port> <keystore.p12> <password> <seed.json>");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        char[] password = args[2].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[1])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        Seed seed;
        try (Reader reader = new InputStreamReader(new FileInputStream(args[3]), UTF_8)) {
            seed = new Gson().fromJson(reader, Seed.class);
        }
        BackendServer backend = new BackendServer(seed);

        // Loopback only: the hosts file maps every backend name to 127.0.0.1.
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", backend::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("backend stub listening on " + port);
    }

    // ---- seed and state

    static class Seed {
        Doctor doctor;
        List<Location> locations = new ArrayList<>();
        JsonArray priceConfigs = new JsonArray();
        List<Topic> topics = new ArrayList<>();
        List<Visit> pregnancySchedule = new ArrayList<>();
        List<StoredFile> files = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<SeedAppointment> appointments = new ArrayList<>();
    }

    static class Doctor { long profileId; String displayName; long photoFileId; }

    static class Location { long id; List<String> leaveWeekdays = new ArrayList<>(); Branch orgBranch; List<Session> sessions = new ArrayList<>(); }

    static class Branch { long id; String displayName, telephone; JsonObject address; Org organization; }

    static class Org { long id; }

    static class Session {
        String sessionName;
        List<Slot> slotsVOList = new ArrayList<>();
        Session(String sessionName) { this.sessionName = sessionName; }
    }

    static class Slot {
        long slotTime;
        String slotTiming;
        int noOfApptsAvailable;
        Slot(long slotTime, String slotTiming, int noOfApptsAvailable) {
            this.slotTime = slotTime; this.slotTiming = slotTiming; this.noOfApptsAvailable = noOfApptsAvailable;
        }
    }

    static class Topic { int id; String topicName; boolean mandatory; }

    static class Visit { String name; int fromWeek, toWeek; }

    static class StoredFile { long id, patientFileCollectionId; String contentType, fileName, base64; }

    static class Comment { long id, patientFileCollectionId, patientId; String recordComment, commentedByName, commentedDate; }

    static class SeedAppointment { long patientId, orgBranchId, slotTime; int daysFromToday, appointmentType, status; }

    /** A slot held by blockAppointmentSlot until it is released or turned into an appointment. */
    static class Hold { long id, patientId, branchId, slotTime; LocalDate day; boolean active = true; }

    /** Serialised as the app's AppointmentQueueVO; `day` is transient bookkeeping. */
    static class Appointment {
        long appointmentId, patientId, orgId, slotTime;
        int status, appointmentType, meetingType, orderStatus, preferredSession;
        double price;
        String timeOfAppointment, slotTiming, appointmentWithDisplayName, location, meetingId;
        String remarks, paymentRefId, orderRefId, paymentType;
        Branch orgBranch;
        transient long branchId;
        transient LocalDate day;
        boolean active() { return status != 4 && status != -1; }
    }

    static class Order {
        long id, amount, createdAt;
        String orderId, paymentId, currency = "INR";
        boolean paid;
        Map<String, String> request;
    }

    static class Medication { long id, patientId; String medicationType, dateOfEvent; transient LocalDate day; }

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final SecureRandom random = new SecureRandom();
    final Seed seed;
    final Map<Long, Hold> holds = new LinkedHashMap<>();
    final Map<Long, Appointment> appointments = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Medication> medications = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final Map<String, Map<String, String>> gcmRegistrations = new HashMap<>();
    final Map<String, Integer> subscriptions = new HashMap<>();
    long nextHold = 50001, nextAppointment = 70001, nextOrder = 600001, nextComment = 1, nextMedication = 1;

    BackendServer(Seed seed) {
        this.seed = seed;
        for (Comment c : seed.comments) {
            c.id = nextComment++;
            comments.add(c);
        }
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        for (SeedAppointment s : seed.appointments) {
            Location loc = location(seed.doctor.profileId, s.orgBranchId);
            Slot slot = loc == null ? null : slotOf(loc, s.slotTime);
            if (slot == null) {
                System.err.println("seed: no slot " + s.slotTime + " at branch " + s.orgBranchId);
                continue;
            }
            book(s.patientId, loc, slot, today.plusDays(s.daysFromToday), 0, s.appointmentType, false).status = s.status;
        }
    }

    // ---- HTTP plumbing

    static class Reply {
        final int status;
        final String type;
        final byte[] body;
        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Reply reply;
        try {
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (contentType == null || contentType.contains("x-www-form-urlencoded")))
                parseForm(new String(body, UTF_8), params);
            synchronized (this) {
                reply = route(ex.getRequestMethod(), path, params);
            }
        } catch (IllegalArgumentException e) {
            reply = new Reply(400, TEXT, ("Bad request: " + e.getMessage()).getBytes(UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, TEXT, ("Server error: " + e).getBytes(UTF_8));
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path + " -> " + reply.status);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** Keys stay literal ("appointmentWith.id"); values are URL-decoded. A later value wins. */
    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, UTF_8), URLDecoder.decode(value, UTF_8));
        }
    }

    Reply route(String method, String path, Map<String, String> p) {
        if (path.startsWith("/webservices/getUploadedImage/"))
            return image(number(path.substring(path.lastIndexOf('/') + 1)), false);
        switch (path) {
            // www.app-server.example
            case "/patientWebservices/getPatientAppointmentsList": return appointmentList(p);
            case "/rest/userPracticeLocation/list": return practiceLocations(p);
            case "/userPracticeLocation/getUnAvailableDays": return unavailableDays(p);
            case "/userPracticeLocation/getAvailableSlots": return availableSlots(p);
            case "/appointmentPriceConfig/getAppointmentPriceTypeList": return priceTypes(p);
            case "/rest/AppointmentSlotBlocking/blockAppointmentSlot": return blockSlot(p);
            case "/rest/AppointmentSlotBlocking/updateStatus": return releaseSlot(p);
            case "/patientWebservices/saveAppointmentFromMobile": return saveAppointment(p);
            case "/patientWebservices/updateAppointmentStatus": return updateAppointmentStatus(p);
            case "/rest/patientMedicationScheduler/save": return saveMedication(p);
            case "/rest/patientMedicationScheduler/list": return medicationList(p);
            case "/firebaseTopics/getFirebaseTopicsList": return topics();
            // www.clinic-portal.example
            case "/patientWebservices/getMedicationSchedule": return medicationSchedule(p);
            case "/webservices/saveGCMInfo": return saveGcmInfo(p);
            case "/FirebaseSubscribedTopics/save": return subscribeTopics(p);
            // www.records-portal.example
            case "/recordComments/list": return commentList(p);
            case "/recordComments/save": return saveComment(p);
            case "/patientWebservices/getImageThumbnail": return image(number(p.get("id")), false);
            case "/webservices/getPatientAttachment": return image(number(p.get("id")), true);
            // billing hosts
            case "/rest/razorPay/prepareRazorPayment": return prepareOrder(p);
            case "/rest/razorPay/razorPayPaymentStatus": return paymentStatus(p);
            case "/rest/Webservices/updateAppointmentPaymentInfo": return updatePaymentInfo(p);
            // test-only control path
            case "/stub/markPaid":
                return "POST".equals(method) ? markPaid(p) : text(405, "POST only");
            case "/stub/subscriptions": return patientSubscriptions(p);
            default:
                return text(404, "Not found");
        }
    }

    Reply json(Object body) { return new Reply(200, JSON, gson.toJson(body).getBytes(UTF_8)); }

    static Reply text(int status, String body) { return new Reply(status, TEXT, body.getBytes(UTF_8)); }

    static Map<String, Object> code(int code) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        return m;
    }

    static Map<String, Object> code(int code, String message) {
        Map<String, Object> m = code(code);
        m.put("message", message);
        return m;
    }

    /** A whole number, or -1 when missing or not a number. */
    static long number(String text) {
        try {
            return text == null ? -1 : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---- dates

    static String iso(long ms) { return Instant.ofEpochMilli(ms).truncatedTo(ChronoUnit.SECONDS).toString(); }

    /** A calendar day as an instant: noon UTC. */
    static String isoDay(LocalDate day) { return iso(day.atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli()); }

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d/M/uuuu").withResolverStyle(ResolverStyle.STRICT);

    /** dd/MM/yyyy, or null. */
    static LocalDate parseDay(String text) {
        try {
            return text == null ? null : LocalDate.parse(text.trim(), DAY);
        } catch (DateTimeException e) {
            return null;
        }
    }

    /** The calendar day a time text names (as written) and the UTC offset it was written in. */
    static class When {
        final LocalDate day;
        final long offsetMs;
        When(LocalDate day, long offsetMs) { this.day = day; this.offsetMs = offsetMs; }
        long at(long msOfDay) { return day.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli() - offsetMs + msOfDay; }
    }

    static final Pattern JAVA_DATE = Pattern.compile("\\w{3} (\\w{3} \\d{1,2} \\d{2}:\\d{2}:\\d{2}) (.+) (\\d{4})");

    /**
     * Reads timeOfAppointment. The app sends Date.toString() of the picked day, e.g.
     * "Tue Jan 05 14:22:11 IST 2027" (the time of day is the moment of picking; the slot gives the
     * real one). Also read: ISO 8601 ("2027-01-05", "2027-01-05T10:30:00Z", with or without an
     * offset, none meaning UTC), "05/01/2027" (dd/MM/yyyy, UTC) and epoch milliseconds (UTC).
     */
    static When parseWhen(String text) {
        if (text == null) return null;
        String s = text.trim();
        try {
            Matcher m = JAVA_DATE.matcher(s);
            if (m.matches()) {
                LocalDateTime wall = LocalDateTime.parse(m.group(1) + " " + m.group(3),
                        DateTimeFormatter.ofPattern("MMM d HH:mm:ss yyyy", Locale.US));
                long wallMs = wall.toInstant(ZoneOffset.UTC).toEpochMilli();
                // Zone names are ambiguous ("IST", "BST"). This machine's own zone wins (the app
                // under test runs here), then a zone id ("IST" is India, "GMT+05:30"), then
                // SimpleDateFormat's reading (e.g. "CEST"); anything else counts as UTC.
                String name = m.group(2);
                TimeZone local = TimeZone.getDefault(), zone = TimeZone.getTimeZone(name);
                if (name.equals(local.getDisplayName(false, TimeZone.SHORT, Locale.US))
                        || name.equals(local.getDisplayName(true, TimeZone.SHORT, Locale.US)))
                    zone = local;
                if (!zone.getID().equals("GMT") || name.equals("GMT"))
                    return new When(wall.toLocalDate(), zone.getOffset(wallMs));
                try {
                    long instant = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(s).getTime();
                    return new When(wall.toLocalDate(), wallMs - instant);
                } catch (ParseException e) {
                    return new When(wall.toLocalDate(), 0);
                }
            }
            if (s.matches("\\d{9,}"))
                return new When(Instant.ofEpochMilli(Long.parseLong(s)).atOffset(ZoneOffset.UTC).toLocalDate(), 0);
            if (s.matches("\\d{1,2}/\\d{1,2}/\\d{4}"))
                return new When(parseDay(s), 0);
            if (s.matches("\\d{4}-\\d{2}-\\d{2}"))
                return new When(LocalDate.parse(s), 0);
            if (s.matches("\\d{4}-\\d{2}-\\d{2}T.*")) {
                try {
                    OffsetDateTime t = OffsetDateTime.parse(s);
                    return new When(t.toLocalDate(), t.getOffset().getTotalSeconds() * 1000L);
                } catch (DateTimeException e) {
                    return new When(LocalDateTime.parse(s).toLocalDate(), 0);
                }
            }
        } catch (DateTimeException | NumberFormatException | NullPointerException e) {
            // unreadable: falls through
        }
        return null;
    }

    // ---- practice locations and slots

    Location location(long profileId, long branchId) {
        if (seed.doctor == null || profileId != seed.doctor.profileId) return null;
        for (Location loc : seed.locations)
            if (loc.orgBranch.id == branchId) return loc;
        return null;
    }

    static boolean isLeave(Location loc, LocalDate day) {
        for (String weekday : loc.leaveWeekdays)
            if (DayOfWeek.valueOf(weekday.toUpperCase(Locale.US)) == day.getDayOfWeek()) return true;
        return false;
    }

    static Slot slotOf(Location loc, long slotTime) {
        for (Session session : loc.sessions)
            for (Slot slot : session.slotsVOList)
                if (slot.slotTime == slotTime) return slot;
        return null;
    }

    /** The seeded slot, or null on a leave day or for a time that is not a slot there. */
    static Slot openSlot(Location loc, LocalDate day, long slotTime) {
        return day == null || isLeave(loc, day) ? null : slotOf(loc, slotTime);
    }

    /** Active holds and appointments on that slot, not counting those of one patient. */
    int taken(long branchId, LocalDate day, long slotTime, long exceptPatient) {
        int n = 0;
        for (Hold h : holds.values())
            if (h.active && h.branchId == branchId && h.day.equals(day) && h.slotTime == slotTime && h.patientId != exceptPatient) n++;
        for (Appointment a : appointments.values())
            if (a.active() && a.branchId == branchId && a.day.equals(day) && a.slotTime == slotTime && a.patientId != exceptPatient) n++;
        return n;
    }

    /** The patient's active appointment at that day and time, at any branch. */
    boolean hasAppointmentAt(long patientId, LocalDate day, long slotTime) {
        for (Appointment a : appointments.values())
            if (a.active() && a.patientId == patientId && a.day.equals(day) && a.slotTime == slotTime) return true;
        return false;
    }

    Reply practiceLocations(Map<String, String> p) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (seed.doctor != null && number(p.get("profileId")) == seed.doctor.profileId) {
            for (Location loc : seed.locations) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", loc.id);
                m.put("orgBranch", loc.orgBranch);
                list.add(m);
            }
        }
        return json(list);
    }

    /** Leave days from yesterday to 60 days ahead (the app's date picker spans 30 days). */
    Reply unavailableDays(Map<String, String> p) {
        Location loc = location(number(p.get("profileId")), number(p.get("orgBranchId")));
        if (loc == null) return text(200, "No Practice Location Found for the given details");
        List<String> leaves = new ArrayList<>();
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        for (LocalDate d = today.minusDays(1); d.isBefore(today.plusDays(61)); d = d.plusDays(1))
            if (isLeave(loc, d)) leaves.add(isoDay(d));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("dateOfLeaves", leaves);
        return json(m);
    }

    Reply availableSlots(Map<String, String> p) {
        long branchId = number(p.get("orgBranchId"));
        Location loc = location(number(p.get("profileId")), branchId);
        LocalDate day = parseDay(p.get("appointmentDate"));
        List<Session> sessions = new ArrayList<>();
        if (loc != null && day != null && !isLeave(loc, day)) {
            for (Session session : loc.sessions) {
                Session out = new Session(session.sessionName);
                for (Slot slot : session.slotsVOList) {
                    int free = Math.max(0, slot.noOfApptsAvailable - taken(branchId, day, slot.slotTime, -1));
                    out.slotsVOList.add(new Slot(slot.slotTime, slot.slotTiming, free));
                }
                sessions.add(out);
            }
        }
        return json(sessions);
    }

    /** The booking screen's visit types; a profileId, when given, must be the doctor's. */
    Reply priceTypes(Map<String, String> p) {
        String profileId = p.get("profileId");
        if (profileId != null && (seed.doctor == null || number(profileId) != seed.doctor.profileId))
            return json(new JsonArray());
        return json(seed.priceConfigs);
    }

    // ---- appointments

    /** What a block or save names; slot is null when that doctor, branch, day or time isn't bookable. */
    class Booking {
        final long patientId, slotTime;
        final Location loc;
        final When when;
        final Slot slot;
        Booking(Map<String, String> p) {
            patientId = number(p.get("patientId"));
            slotTime = number(p.get("slotTime"));
            loc = location(number(p.get("appointmentWith.id")), number(p.get("orgLocationId")));
            when = parseWhen(p.get("timeOfAppointment"));
            slot = loc == null || when == null || patientId <= 0 ? null : openSlot(loc, when.day, slotTime);
        }
        boolean heldBy(Hold h, long patient) {
            return h.active && h.patientId == patient && h.branchId == loc.orgBranch.id && h.day.equals(when.day) && h.slotTime == slotTime;
        }
        boolean full() { return taken(loc.orgBranch.id, when.day, slotTime, patientId) >= slot.noOfApptsAvailable; }
    }

    Reply blockSlot(Map<String, String> p) {
        Booking b = new Booking(p);
        if (b.slot == null) return json(code(501, "Invalid appointment details"));
        if (hasAppointmentAt(b.patientId, b.when.day, b.slotTime)) return json(code(9117, "Appointment already exists"));
        Map<String, Object> answer = code(0);
        for (Hold h : holds.values()) {
            if (b.heldBy(h, b.patientId)) {
                answer.put("apptBlockedId", h.id);   // the patient's own hold is given again
                return json(answer);
            }
        }
        if (b.full()) return json(code(222, "Appointment slot already booked"));
        Hold hold = new Hold();
        hold.id = nextHold++;
        hold.patientId = b.patientId;
        hold.branchId = b.loc.orgBranch.id;
        hold.day = b.when.day;
        hold.slotTime = b.slotTime;
        holds.put(hold.id, hold);
        answer.put("apptBlockedId", hold.id);
        return json(answer);
    }

    Reply releaseSlot(Map<String, String> p) {
        Hold hold = holds.get(number(p.get("apptBlockedId")));
        if (hold == null || !hold.active) return json(code(501, "No active slot hold with that id"));
        hold.active = false;
        return json(code(0));
    }

    /** The patient's own holds on the slot don't count against it and are used up by the save. */
    Reply saveAppointment(Map<String, String> p) {
        Booking b = new Booking(p);
        if (b.slot == null) return json(code(501, "Invalid appointment details"));
        if (hasAppointmentAt(b.patientId, b.when.day, b.slotTime)) return json(code(222, "Appointment already exists"));
        if (b.full()) return json(code(222, "Appointment slot already booked"));
        for (Hold h : holds.values())
            if (b.heldBy(h, b.patientId)) h.active = false;

        Appointment a = book(b.patientId, b.loc, b.slot, b.when.day, b.when.offsetMs, (int) Math.max(0, number(p.get("appointmentType"))),
                "1".equals(p.get("meetingType")));
        a.remarks = p.get("remarks");
        a.preferredSession = (int) Math.max(0, number(p.get("preferredSession")));
        try {
            a.price = Double.parseDouble(p.getOrDefault("price", "0"));
        } catch (NumberFormatException e) {
            a.price = 0;
        }
        a.paymentRefId = emptyToNull(p.get("paymentRefId"));
        a.paymentType = emptyToNull(p.get("paymentType"));
        // orderStatus comes from the order itself: only an order marked paid counts.
        Order order = findOrder(p.get("orderRefId"));
        if (order != null) {
            a.orderRefId = String.valueOf(order.id);
            a.orderStatus = order.paid ? 1 : 0;
            order.request.put("txnRefId", String.valueOf(a.appointmentId));
        }
        Map<String, Object> answer = code(0);
        answer.put("appointmentId", a.appointmentId);
        return json(answer);
    }

    Appointment book(long patientId, Location loc, Slot slot, LocalDate day, long offsetMs, int type, boolean online) {
        Appointment a = new Appointment();
        a.appointmentId = nextAppointment++;
        a.patientId = patientId;
        a.orgId = loc.orgBranch.organization == null ? 0 : loc.orgBranch.organization.id;
        a.branchId = loc.orgBranch.id;
        a.orgBranch = loc.orgBranch;
        a.location = loc.orgBranch.displayName;
        a.appointmentWithDisplayName = seed.doctor.displayName;
        a.day = day;
        a.slotTime = slot.slotTime;
        a.slotTiming = slot.slotTiming;
        a.timeOfAppointment = iso(new When(day, offsetMs).at(slot.slotTime));
        a.appointmentType = type;
        a.status = 0;
        if (online || loc.orgBranch.displayName.contains("Tele-Health")) {
            a.meetingType = 1;
            a.meetingId = String.valueOf(8_800_000_000L + a.appointmentId);
        }
        appointments.put(a.appointmentId, a);
        return a;
    }

    static String emptyToNull(String s) { return s == null || s.isEmpty() ? null : s; }

    /** The patient's appointments in booking order, less those cancelled (status 4); other statuses stay listed. */
    Reply appointmentList(Map<String, String> p) {
        long patientId = number(p.get("patientId"));
        List<Appointment> list = new ArrayList<>();
        for (Appointment a : appointments.values())
            if (a.patientId == patientId && a.status != 4) list.add(a);
        Map<String, Object> answer = code(0);
        answer.put("appointments", list);
        return json(answer);
    }

    /** Status 4 (cancelled) and -1 free the slot again. */
    Reply updateAppointmentStatus(Map<String, String> p) {
        Appointment a = appointments.get(number(p.get("id")));
        String status = p.get("status");
        if (a == null || status == null || !status.trim().matches("-?\\d+")) return json(code(501, "No appointment with that id"));
        a.status = Integer.parseInt(status.trim());
        return json(code(0));
    }

    // ---- pregnancy tracker

    /** One due date per patient and medicationType: a new save replaces the old one. */
    Reply saveMedication(Map<String, String> p) {
        long patientId = number(p.get("patientId"));
        LocalDate day = parseDay(p.get("dateOfEvent"));
        String type = p.getOrDefault("medicationType", "").trim();
        if (patientId <= 0 || day == null || type.isEmpty()) return text(200, "");
        Medication m = null;
        for (Medication old : medications)
            if (old.patientId == patientId && old.medicationType.equalsIgnoreCase(type)) m = old;
        if (m == null) {
            m = new Medication();
            m.id = nextMedication++;
            m.patientId = patientId;
            m.medicationType = type;
            medications.add(m);
        }
        m.day = day;
        m.dateOfEvent = isoDay(day);
        return json(m);
    }

    Reply medicationList(Map<String, String> p) {
        long patientId = number(p.get("patientId"));
        String type = p.get("medicationType");
        List<Medication> list = new ArrayList<>();
        for (Medication m : medications)
            if (m.patientId == patientId && (type == null || m.medicationType.equalsIgnoreCase(type))) list.add(m);
        return json(list);
    }

    /**
     * The visits of the seeded schedule placed before the saved due date (week 40). Empty without
     * a due date, or while no visit's window has opened yet (the due date too far ahead). A visit
     * whose window closed before today counts as attended on its last day.
     */
    Reply medicationSchedule(Map<String, String> p) {
        long patientId = number(p.get("patientId"));
        String type = p.getOrDefault("subRecordType", "Pregnancy");
        LocalDate due = null;
        for (Medication m : medications)
            if (m.patientId == patientId && m.medicationType.equalsIgnoreCase(type)) due = m.day;
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        boolean opened = false;
        for (Visit v : seed.pregnancySchedule)
            opened |= due != null && !due.minusWeeks(40 - v.fromWeek).isAfter(today);
        List<Map<String, Object>> records = new ArrayList<>();
        if (opened) {
            for (Visit v : seed.pregnancySchedule) {
                Map<String, String> healthRecord = new LinkedHashMap<>();
                healthRecord.put("Name", v.name);
                healthRecord.put("Weeks", v.fromWeek == v.toWeek ? v.fromWeek + "" : v.fromWeek + "-" + v.toWeek);
                LocalDate end = due.minusWeeks(40 - v.toWeek);
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("startDate", isoDay(due.minusWeeks(40 - v.fromWeek)));
                r.put("endDate", isoDay(end));
                r.put("attendedDate", end.isBefore(today) ? isoDay(end) : null);
                r.put("healthRecord", healthRecord);
                records.add(r);
            }
        }
        return json(records);
    }

    // ---- FCM

    Reply saveGcmInfo(Map<String, String> p) {
        String registrationId = p.get("registrationId");
        if (registrationId == null || registrationId.isEmpty()) return json(code(501, "registrationId missing"));
        gcmRegistrations.put(p.getOrDefault("deviceId", "") + "/" + p.getOrDefault("userProfileId", ""), p);
        return json(code(0));
    }

    Reply topics() {
        if (seed.topics.isEmpty()) return text(200, "Firebase Topics List not available");
        return json(seed.topics);
    }

    /** Records each listed topic for the patient; answers for the first known one. */
    Reply subscribeTopics(Map<String, String> p) {
        long patientId = number(p.get("patientId"));
        int status = (int) number(p.getOrDefault("status", "1"));
        Topic first = null;
        for (String id : p.getOrDefault("topicsList", "").split(",")) {
            for (Topic t : seed.topics) {
                if (String.valueOf(t.id).equals(id.trim())) {
                    subscriptions.put(patientId + "/" + t.id, status);
                    if (first == null) first = t;
                }
            }
        }
        if (first == null) first = new Topic();   // id 0: nothing subscribed
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("patientId", patientId);
        answer.put("topic", first);
        answer.put("status", status);
        return json(answer);
    }

    /** Test-only: the patient's saved topics, topic id to status. */
    Reply patientSubscriptions(Map<String, String> p) {
        String prefix = number(p.get("patientId")) + "/";
        Map<String, Integer> saved = new java.util.TreeMap<>();
        subscriptions.forEach((key, status) -> {
            if (key.startsWith(prefix)) saved.put(key.substring(prefix.length()), status);
        });
        return json(saved);
    }

    // ---- reports

    Reply commentList(Map<String, String> p) {
        long collectionId = number(p.get("patientFileCollectionId"));
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments)
            if (c.patientFileCollectionId == collectionId) list.add(c);
        return list.isEmpty() ? text(200, "Comments not found") : json(list);
    }

    Reply saveComment(Map<String, String> p) {
        long collectionId = number(p.get("patientFileCollectionId"));
        String comment = p.getOrDefault("recordComment", "").trim();
        if (collectionId <= 0 || comment.isEmpty()) return text(200, "Error in saving comment");
        Comment c = new Comment();
        c.id = nextComment++;
        c.patientFileCollectionId = collectionId;
        c.patientId = Math.max(0, number(p.get("patientId")));
        c.recordComment = comment;
        c.commentedByName = "Patient";
        c.commentedDate = iso(System.currentTimeMillis());
        comments.add(c);
        return json(c);
    }

    /** A seeded file's bytes; without anyType, images only (thumbnails and photos). */
    Reply image(long id, boolean anyType) {
        for (StoredFile f : seed.files)
            if (f.id == id && (anyType || f.contentType.startsWith("image/")))
                return new Reply(200, f.contentType, Base64.getDecoder().decode(f.base64));
        return text(404, "File not found");
    }

    // ---- billing

    /** By Razorpay order id ("order_...") or by the numeric id prepareRazorPayment answered. */
    Order findOrder(String ref) {
        if (ref == null || ref.isEmpty()) return null;
        Order order = orders.get(ref);
        if (order != null) return order;
        for (Order o : orders.values())
            if (String.valueOf(o.id).equals(ref)) return o;
        return null;
    }

    String randomId(String prefix) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder(prefix);
        for (int i = 0; i < 14; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    /** amount is posted in rupees and answered in paise, as Razorpay Checkout expects it. */
    Reply prepareOrder(Map<String, String> p) {
        double rupees;
        try {
            rupees = Double.parseDouble(p.getOrDefault("amount", ""));
        } catch (NumberFormatException e) {
            rupees = -1;
        }
        if (!(rupees > 0)) return json(code(501, "Invalid amount"));
        Order order = new Order();
        order.id = nextOrder++;
        // Razorpay's own order ids are "order_" followed by 14 letters and digits; this one only
        // takes that form, drawn from SecureRandom here, and no Razorpay order stands behind it.
        order.orderId = randomId("order_");
        order.amount = Math.round(rupees * 100);
        order.createdAt = System.currentTimeMillis();
        order.request = new HashMap<>(p);
        orders.put(order.orderId, order);
        Map<String, Object> answer = code(0);
        answer.put("id", order.id);
        answer.put("orderId", order.orderId);
        answer.put("amount", order.amount);
        answer.put("currency", order.currency);
        return json(answer);
    }

    Reply paymentStatus(Map<String, String> p) {
        Order order = orders.get(p.getOrDefault("razorpay_order_id", ""));
        if (order == null) {
            Map<String, Object> answer = code(501, "Order not found");
            answer.put("paymentStatus", 0);
            return json(answer);
        }
        Map<String, Object> answer = code(0);
        answer.put("paymentStatus", order.paid ? 1 : 0);
        answer.put("paymentId", order.paid ? order.paymentId : "");
        answer.put("orderId", order.orderId);
        answer.put("amount", order.amount / 100); // rupees, as the receipt shows it
        answer.put("response", order.paid ? "paid" : "created");
        answer.put("createdDate", iso(order.createdAt));
        return json(answer);
    }

    /** Only a payment id of an order marked paid is accepted. */
    Reply updatePaymentInfo(Map<String, String> p) {
        Appointment a = appointments.get(number(p.get("appointmentId")));
        if (a == null) return json(code(501, "Appointment not found"));
        String paymentRefId = p.getOrDefault("paymentRefId", "");
        for (Order o : orders.values()) {
            if (o.paid && o.paymentId.equals(paymentRefId)) {
                a.paymentRefId = paymentRefId;
                a.orderRefId = String.valueOf(o.id);
                a.paymentType = "RAZORPAY";
                a.orderStatus = 1;
                o.request.put("txnRefId", String.valueOf(a.appointmentId));
                return json(code(0, "Payment updated"));
            }
        }
        return json(code(501, "Payment not found"));
    }

    Reply markPaid(Map<String, String> p) {
        Order order = findOrder(p.get("orderId"));
        if (order == null) return text(404, "Order not found");
        String paymentId = p.get("paymentId");
        if (paymentId != null && !paymentId.isEmpty()) order.paymentId = paymentId;
        else if (!order.paid) order.paymentId = randomId("pay_");
        order.paid = true;
        Map<String, Object> answer = code(0);
        answer.put("orderId", order.orderId);
        answer.put("paymentId", order.paymentId);
        return json(answer);
    }
}
