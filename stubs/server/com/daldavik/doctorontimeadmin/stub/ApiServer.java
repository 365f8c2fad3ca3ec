package com.daldavik.doctorontimeadmin.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * API stand-in for tests and by-hand runs (not part of the app): one HTTP server on the JDK's
 * com.sun.net.httpserver with its state in memory, seeded from seed.json beside this class. It answers
 * every path of core/api/APIModel under /index.php/ (any "/format/json" tail is dropped) and the three
 * multipart uploads of core/network/FileUploadService under /cms/index.php/, keeps the uploads in a temp
 * dir and serves them under /cms/. Every reply is {"status": bool, "message": text, "data": payload}.
 * Doctor calls need "Authorization: Basic base64(email:server_key)"; the "Lang" header "ar" picks Arabic
 * messages. By hand: java -cp <test-classes>:<gson jar> com.daldavik.doctorontimeadmin.stub.ApiServer
 * [port] [seed.json], then run the app with the two printed system properties.
 */
public class ApiServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final String DEFAULT_SEED = "stubs/server/com/daldavik/doctorontimeadmin/stub/seed.json";
    /** AppointmentState ordinals. */
    private static final int PENDING = 1, CONFIRMED = 2, PAID = 3, REFUSED = 4, CANCELED = 5, DELETED = 6;
    private static final String[][] STATE_NAMES = {
            {"No action", "Pending", "Confirmed", "Paid", "Refused", "Cancelled", "Deleted", "No show"},
            {"بدون إجراء", "قيد الانتظار", "مؤكد", "مدفوع", "مرفوض", "ملغي", "محذوف", "لم يحضر"}};
    /** Profile fields sent by register and edit_profile; the numeric ones fall back to "0". */
    private static final List<String> PROFILE = Arrays.asList("name", "mobile", "birthdate", "gender", "description",
            "specialty_id", "area_id", "street", "longtude", "latitude", "fee", "vip_fee", "designation");
    private static final List<String> NUMERIC = Arrays.asList("gender", "specialty_id", "area_id", "longtude", "latitude");
    private static final List<String> FILES = Arrays.asList("profile_photo", "degree", "license");
    private static final Map<String, String[]> MESSAGES = new HashMap<>();

    static {
        msg("unauthorized", "Please sign in again", "يرجى تسجيل الدخول مرة أخرى");
        msg("unknown_path", "Unknown request", "طلب غير معروف");
        msg("server_error", "Server error", "خطأ في الخادم");
        msg("missing_fields", "Please fill in the required fields", "يرجى ملء الحقول المطلوبة");
        msg("not_found", "Not found", "غير موجود");
        msg("wrong_login", "Wrong email or password", "البريد الإلكتروني أو كلمة المرور غير صحيحة");
        msg("welcome", "Welcome back", "أهلاً بعودتك");
        msg("email_taken", "This email is already registered", "هذا البريد الإلكتروني مسجل بالفعل");
        msg("registered", "Your account has been created", "تم إنشاء حسابك");
        msg("bad_time", "Invalid time", "وقت غير صالح");
        msg("bad_date", "Invalid date", "تاريخ غير صالح");
        msg("hours_overlap", "These hours overlap other working hours of that day", "هذه الساعات تتداخل مع ساعات عمل أخرى في نفس اليوم");
        msg("hours_saved", "Working hours saved", "تم حفظ ساعات العمل");
        msg("hours_deleted", "Working hours deleted", "تم حذف ساعات العمل");
        msg("bad_portion", "The time slot must be between 10 and 180 minutes", "يجب أن تكون مدة الموعد بين 10 و 180 دقيقة");
        msg("portion_saved", "Time slot saved", "تم حفظ مدة الموعد");
        msg("slot_taken", "This time is already booked", "هذا الوقت محجوز بالفعل");
        msg("patient_blocked", "This patient is blocked", "هذا المريض محظور");
        msg("appointment_saved", "Appointment saved", "تم حفظ الموعد");
        msg("bad_state", "This change is not allowed in the appointment's state", "لا يمكن إجراء هذا التغيير في حالة الموعد الحالية");
        msg("state_changed", "Appointment status changed", "تم تغيير حالة الموعد");
        msg("reason_required", "Please type a reason", "يرجى كتابة السبب");
        msg("no_appointments", "There are no appointments to cancel on this day", "لا توجد مواعيد لإلغائها في هذا اليوم");
        msg("appointments_cancelled", "The appointments of the day were cancelled", "تم إلغاء مواعيد اليوم");
        msg("blocked", "Patient blocked", "تم حظر المريض");
        msg("unblocked", "Patient unblocked", "تم إلغاء حظر المريض");
        msg("contact_sent", "Thank you, your message has been sent", "شكراً لك، تم إرسال رسالتك");
        msg("token_saved", "Device registered", "تم تسجيل الجهاز");
        msg("logged_out", "Signed out", "تم تسجيل الخروج");
        msg("profile_updated", "Profile updated", "تم تحديث الملف الشخصي");
        msg("uploaded", "File uploaded", "تم رفع الملف");
        msg("no_file", "No file was sent", "لم يتم إرسال أي ملف");
        msg("walk_in", "Other", "آخر");
    }

    private static String sBase;
    private static String sSeedPath;
    private static Path sUploadDir;
    private static JsonObject sSeed;
    private static List<JsonObject> sDoctors, sPatients, sHours, sAppointments, sReviews;
    private static final List<Map<String, String>> sContacts = new ArrayList<>();

    /** A reply with status false: the message key and the HTTP code. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String key) {
            super(key);
            this.code = code;
        }

        Fail(String key) {
            this(200, key);
        }
    }

    /** One API call: its query and form fields, the Authorization header and the language. */
    private static class Req {
        final Map<String, String> params = new HashMap<>();
        String authorization;
        boolean ar;
        String msg;

        String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        /** The signed-in doctor, or a 401 reply. */
        JsonObject doctor() {
            if (authorization != null && authorization.startsWith("Basic ")) {
                String pair;
                try {
                    pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    throw new Fail(401, "unauthorized");
                }
                int colon = pair.indexOf(':');
                JsonObject doctor = colon < 0 ? null : doctorByEmail(pair.substring(0, colon));
                if (doctor != null && str(doctor, "server_key").equals(pair.substring(colon + 1)))
                    return doctor;
            }
            throw new Fail(401, "unauthorized");
        }
    }

    //region [start]
    /**
     * Starts the one server of this JVM on 127.0.0.1 and a free port, sets the system properties
     * doctorontime.server and doctorontime.images, and returns the base, e.g. http://127.0.0.1:40123.
     * When doctorontime.server is already given (a stand-in started by hand), none is started.
     */
    public static synchronized String startOnce() {
        if (sBase == null && System.getProperty("doctorontime.server") != null
                && System.getProperty("doctorontime.in-process") == null) {
            return System.getProperty("doctorontime.server");
        }
        if (sBase == null) {
            try {
                start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sBase;
    }

    public static void main(String[] args) throws IOException {
        if (args.length > 1)
            sSeedPath = args[1];
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("-Ddoctorontime.server=" + System.getProperty("doctorontime.server"));
        System.out.println("-Ddoctorontime.images=" + System.getProperty("doctorontime.images"));
    }

    private static synchronized void start(int port) throws IOException {
        reset();
        sUploadDir = Files.createTempDirectory("doctorontime-cms");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ApiServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "api-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        sBase = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("doctorontime.in-process", sBase);
        System.setProperty("doctorontime.server", sBase + "/index.php");
        System.setProperty("doctorontime.images", sBase + "/cms");
    }

    /** Puts the state back to the seed (appointment days count from today). */
    public static synchronized void reset() {
        InputStream resource = sSeedPath == null ? ApiServer.class.getResourceAsStream("seed.json") : null;
        try (InputStream in = resource != null ? resource
                : Files.newInputStream(Paths.get(sSeedPath != null ? sSeedPath : DEFAULT_SEED))) {
            sSeed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("seed.json: " + e, e);
        }
        sDoctors = list("doctors");
        sPatients = list("patients");
        sHours = list("hours");
        sReviews = list("reviews");
        sAppointments = list("appointments");
        for (JsonObject a : sAppointments) {
            String day = LocalDate.now().plusDays(a.remove("day").getAsInt()).toString();
            a.addProperty("start_time", day + " " + hhmm(minutes(str(a, "from"))) + ":00");
            a.addProperty("end_time", day + " " + hhmm(minutes(str(a, "to"))) + ":00");
            a.remove("from");
            a.remove("to");
        }
        sContacts.clear();
    }
    //endregion

    //region [state for tests]
    public static synchronized Map<String, String> doctor(String email) {
        JsonObject doctor = doctorByEmail(email);
        return doctor == null ? null : plain(doctorJson(doctor));
    }

    public static synchronized List<String> deviceIds(String email) {
        List<String> ids = new ArrayList<>();
        doctorByEmail(email).getAsJsonArray("devices").forEach(id -> ids.add(id.getAsString()));
        return ids;
    }

    /** Each message with its "mobile" and "message". */
    public static synchronized List<Map<String, String>> contactMessages() {
        return new ArrayList<>(sContacts);
    }

    /** The doctor's hours: id, week_day, from_time, to_time (HH:mm:ss), is_vip. */
    public static synchronized List<Map<String, String>> workingHours(String email) {
        List<Map<String, String>> out = new ArrayList<>();
        hoursOf(str(doctorByEmail(email), "id")).forEach(h -> out.add(plain(h)));
        return out;
    }

    /** The doctor's appointments as the app gets them (id, patient_id, start_time, end_time, state, ...). */
    public static synchronized List<Map<String, String>> appointments(String email) {
        List<Map<String, String>> out = new ArrayList<>();
        appointmentsOf(str(doctorByEmail(email), "id")).forEach(a -> out.add(plain(appointmentJson(a, false))));
        return out;
    }

    /** An appointment's AppointmentState ordinal, or -1. */
    public static synchronized int appointmentState(int id) {
        JsonObject a = byId(sAppointments, String.valueOf(id));
        return a == null ? -1 : a.get("state").getAsInt();
    }

    public static synchronized boolean isBlocked(String email, int patientId) {
        return blocked(doctorByEmail(email), patientId);
    }
    //endregion

    //region [http]
    private static void handle(HttpExchange ex) throws IOException {
        Req req = new Req();
        int code = 200;
        JsonObject out;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String lang = ex.getRequestHeaders().getFirst("Lang");
            req.ar = lang != null && lang.startsWith("ar");
            String path = ex.getRequestURI().getPath();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (path.startsWith("/cms/index.php/")) {
                out = upload(route(path.substring(15)), body, type);
            } else if (path.startsWith("/cms/")) {
                sendFile(ex, path.substring(5));
                return;
            } else if (path.startsWith("/index.php/")) {
                parse(ex.getRequestURI().getRawQuery(), req.params);
                if (type == null || type.contains("urlencoded"))
                    parse(new String(body, StandardCharsets.UTF_8), req.params);
                req.authorization = ex.getRequestHeaders().getFirst("Authorization");
                JsonElement data;
                synchronized (ApiServer.class) {
                    data = api(route(path.substring(11)), req);
                }
                out = envelope(true, req.msg == null ? "" : text(req.msg, req.ar), data);
            } else {
                throw new Fail(404, "unknown_path");
            }
        } catch (Fail f) {
            code = f.code;
            out = envelope(false, text(f.getMessage(), req.ar), JsonNull.INSTANCE);
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = envelope(false, text("server_error", req.ar) + ": " + e, JsonNull.INSTANCE);
        }
        byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (code == 401)
            ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"doctors\"");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** "doctors/login/format/json/" -> "doctors/login". */
    private static String route(String path) {
        String before;
        do {
            before = path;
            path = path.replaceAll("/+$", "");
            if (path.endsWith("/format/json"))
                path = path.substring(0, path.length() - 12);
        } while (!path.equals(before));
        return path;
    }

    private static void parse(String pairs, Map<String, String> into) {
        if (pairs == null || pairs.isEmpty())
            return;
        for (String pair : pairs.split("&")) {
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    private static JsonObject envelope(boolean status, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.add("data", data);
        return o;
    }
    //endregion

    //region [api]
    private static JsonElement api(String path, Req r) {
        switch (path) {
            case "doctors/check_email_exist":
                return obj("is_exist", new JsonPrimitive(doctorByEmail(r.get("email")) != null));
            case "doctors/login": {
                JsonObject d = doctorByEmail(r.get("email"));
                if (d == null || !str(d, "password").equals(r.get("password")))
                    throw new Fail("wrong_login");
                r.msg = "welcome";
                return obj("doctor", doctorJson(d));
            }
            case "doctors/register":
                return register(r);
            case "doctors/get_lists": {
                JsonObject o = new JsonObject();
                for (String key : Arrays.asList("countries", "cities", "areas", "specialties"))
                    o.add(key, sSeed.get(key));
                return o;
            }
            case "home/about_us":
                return obj("data", sSeed.get("about"));
            case "home/contact_us": {
                if (r.get("mobile").trim().isEmpty() || r.get("message").trim().isEmpty())
                    throw new Fail("missing_fields");
                Map<String, String> contact = new LinkedHashMap<>();
                contact.put("mobile", r.get("mobile"));
                contact.put("message", r.get("message"));
                sContacts.add(contact);
                return done(r, "contact_sent");
            }
            case "doctors/get_my_info": {
                r.doctor();
                JsonObject d = byId(sDoctors, r.get("doctor_id"));
                if (d == null)
                    throw new Fail("not_found");
                return obj("doctor", doctorJson(d));
            }
            case "doctors/edit_profile":
                return editProfile(r);
            case "doctors/refresh_token": {
                JsonArray devices = r.doctor().getAsJsonArray("devices");
                if (r.get("device_id").isEmpty())
                    throw new Fail("missing_fields");
                if (!devices.contains(new JsonPrimitive(r.get("device_id"))))
                    devices.add(r.get("device_id"));
                return done(r, "token_saved");
            }
            case "doctors/logout":
                r.doctor().getAsJsonArray("devices").remove(new JsonPrimitive(r.get("device_id")));
                return done(r, "logged_out");
            case "doctors/reviews": {
                String id = str(r.doctor(), "id");
                JsonArray reviews = new JsonArray();
                sReviews.stream().filter(v -> str(v, "doctor_id").equals(id))
                        .sorted(Comparator.comparing((JsonObject v) -> str(v, "review_date")).reversed())
                        .forEach(v -> reviews.add(pick(v, "patient_name", "review", "review_date", "rate")));
                return obj("reviews", reviews);
            }
            case "doctors/get_week_workhours": {
                JsonObject d = r.doctor();
                JsonArray hours = new JsonArray();
                hoursOf(str(d, "id")).forEach(h -> hours.add(pick(h, "id", "week_day", "from_time", "to_time", "is_vip")));
                JsonObject o = obj("hours", hours);
                o.addProperty("time_slot", number(str(d, "time_portion"), 30));
                return o;
            }
            case "doctors/save_working_hours":
                return saveHours(r);
            case "doctors/delete_working_hours":
                sHours.remove(mine(sHours, r.get("working_hour_id"), r.doctor()));
                return done(r, "hours_deleted");
            case "doctors/save_time_portion": {
                JsonObject d = r.doctor();
                int portion = number(r.get("portion"), -1);
                if (portion < 10 || portion > 180)
                    throw new Fail("bad_portion");
                d.addProperty("time_portion", String.valueOf(portion));
                return done(r, "portion_saved");
            }
            case "doctors/get_doctor_available_times":
                return availableTimes(r);
            case "appointments/appointments_by_doctor":
                return appointments(r, -1);
            case "appointments/appointments_by_pateint":
                return appointments(r, number(r.get("patient_id"), 0));
            case "appointments/save_appointment":
                return saveAppointment(r);
            case "appointments/doctor_change_status": {
                JsonObject a = mine(sAppointments, r.get("appointment_id"), r.doctor());
                int from = a.get("state").getAsInt(), to = number(r.get("action"), -1);
                if (!(from == PENDING && (to == CONFIRMED || to == REFUSED) || from == CONFIRMED && (to == PAID || to == CANCELED)))
                    throw new Fail("bad_state");
                a.addProperty("state", to);
                return done(r, "state_changed");
            }
            case "appointments/doctor_cancel_all_appointments": {
                String id = str(r.doctor(), "id");
                if (r.get("reason").trim().isEmpty())
                    throw new Fail("reason_required");
                String day = date(r.get("date")).toString();
                int cancelled = 0;
                for (JsonObject a : appointmentsOf(id)) {
                    int state = a.get("state").getAsInt();
                    if (str(a, "start_time").startsWith(day) && (state == PENDING || state == CONFIRMED)) {
                        a.addProperty("state", CANCELED);
                        a.addProperty("cancel_reason", r.get("reason"));
                        cancelled++;
                    }
                }
                if (cancelled == 0)
                    throw new Fail("no_appointments");
                return done(r, "appointments_cancelled");
            }
            case "patients/patients_list": {
                Set<String> ids = new LinkedHashSet<>();
                appointmentsOf(str(r.doctor(), "id")).forEach(a -> ids.add(str(a, "patient_id")));
                JsonArray patients = new JsonArray();
                sPatients.stream().filter(p -> ids.contains(str(p, "id")))
                        .sorted(Comparator.comparing((JsonObject p) -> str(p, "name").toLowerCase(Locale.ROOT)))
                        .forEach(p -> patients.add(pick(p, "id", "name")));
                return patients;
            }
            case "patients/patient_info": {
                JsonObject d = r.doctor(), p = patient(r.get("patient_id"));
                JsonObject info = pick(p, "name", "email", "mobile", "gender", "birthdate", "location");
                info.addProperty("block", blocked(d, p.get("id").getAsInt()) ? 1 : 0);
                return obj("patient", info);
            }
            case "patients/change_block_status": {
                JsonArray blocked = r.doctor().getAsJsonArray("blocked");
                JsonPrimitive id = new JsonPrimitive(patient(r.get("patient_id")).get("id").getAsInt());
                blocked.remove(id);
                if (r.get("block").equals("1"))
                    blocked.add(id);
                return done(r, r.get("block").equals("1") ? "blocked" : "unblocked");
            }
        }
        throw new Fail(404, "unknown_path");
    }

    private static JsonElement register(Req r) {
        String email = r.get("email").trim();
        if (email.isEmpty() || r.get("password").isEmpty() || r.get("name").trim().isEmpty())
            throw new Fail("missing_fields");
        if (doctorByEmail(email) != null)
            throw new Fail("email_taken");
        JsonObject d = new JsonObject();
        d.addProperty("id", String.valueOf(nextId(sDoctors)));
        d.addProperty("email", email);
        d.addProperty("password", r.get("password"));
        d.addProperty("server_key", UUID.randomUUID().toString().replace("-", ""));
        for (String key : PROFILE)
            d.addProperty(key, r.get(key));
        for (String key : FILES)
            d.addProperty(key, r.get(key));
        d.addProperty("rate", "0");
        d.addProperty("active", "1");
        d.addProperty("views", "0");
        d.addProperty("time_portion", "30");
        d.add("blocked", new JsonArray());
        d.add("devices", new JsonArray());
        fixNumbers(d);
        sDoctors.add(d);
        r.msg = "registered";
        return obj("doctor", doctorJson(d));
    }

    /** Empty photo/degree/license fields keep the stored file (the app sends "" when nothing new was uploaded). */
    private static JsonElement editProfile(Req r) {
        JsonObject d = r.doctor();
        if (r.get("name").trim().isEmpty())
            throw new Fail("missing_fields");
        for (String key : PROFILE)
            if (r.params.containsKey(key))
                d.addProperty(key, r.get(key));
        for (String key : FILES)
            if (!r.get(key).isEmpty())
                d.addProperty(key, r.get(key));
        fixNumbers(d);
        r.msg = "profile_updated";
        return obj("doctor", doctorJson(d));
    }

    /** Adds hours, or edits them when working_hour_id is given; times are kept as HH:mm:ss. */
    private static JsonElement saveHours(Req r) {
        JsonObject d = r.doctor();
        int day = number(r.get("week_day"), 0), from = minutes(r.get("from_time")), to = minutes(r.get("to_time"));
        if (day < 1 || day > 7)
            throw new Fail("missing_fields");
        if (from >= to)
            throw new Fail("bad_time");
        String id = r.get("working_hour_id");
        JsonObject hours = id.isEmpty() ? null : mine(sHours, id, d);
        for (JsonObject h : hoursOf(str(d, "id")))
            if (h != hours && str(h, "week_day").equals(String.valueOf(day))
                    && from < minutes(str(h, "to_time")) && minutes(str(h, "from_time")) < to)
                throw new Fail("hours_overlap");
        if (hours == null) {
            hours = new JsonObject();
            hours.addProperty("id", String.valueOf(nextId(sHours)));
            hours.addProperty("doctor_id", str(d, "id"));
            sHours.add(hours);
        }
        hours.addProperty("week_day", String.valueOf(day));
        hours.addProperty("from_time", hhmm(from) + ":00");
        hours.addProperty("to_time", hhmm(to) + ":00");
        hours.addProperty("is_vip", truthy(r.get("is_vip")) ? 1 : 0);
        return done(r, "hours_saved");
    }

    /**
     * The doctor's hours of that weekday cut into time_portion slots (numbered from 1 through the day),
     * less the ones that overlap a booked appointment that is not refused, cancelled or deleted.
     */
    private static JsonElement availableTimes(Req r) {
        JsonObject me = r.doctor();
        JsonObject d = r.get("doctor_id").isEmpty() ? me : byId(sDoctors, r.get("doctor_id"));
        if (d == null)
            throw new Fail("not_found");
        LocalDate day = date(r.get("date"));
        String weekDay = String.valueOf(day.getDayOfWeek().getValue() % 7 + 1);
        int portion = Math.max(1, number(str(d, "time_portion"), 30)), slot = 0;
        JsonArray times = new JsonArray();
        for (JsonObject h : hoursOf(str(d, "id"))) {
            if (!str(h, "week_day").equals(weekDay))
                continue;
            for (int t = minutes(str(h, "from_time")); t + portion <= minutes(str(h, "to_time")); t += portion) {
                slot++;
                if (busy(str(d, "id"), day.toString(), t, t + portion, ""))
                    continue;
                JsonObject time = new JsonObject();
                time.addProperty("from_time", hhmm(t));
                time.addProperty("to_time", hhmm(t + portion));
                time.addProperty("from", slot);
                time.addProperty("is_vip", str(h, "is_vip"));
                times.add(time);
            }
        }
        return times;
    }

    /** Books a new appointment (confirmed, as the doctor made it) or moves the one given by "id". */
    private static JsonElement saveAppointment(Req r) {
        JsonObject d = r.doctor();
        String doctorId = str(d, "id"), id = r.get("id"), day = date(r.get("app_date")).toString();
        if (r.get("from_time").isEmpty() || r.get("to_time").isEmpty())
            throw new Fail("bad_time");
        int from = minutes(r.get("from_time")), to = minutes(r.get("to_time"));
        if (from >= to)
            throw new Fail("bad_time");
        JsonObject a = id.isEmpty() ? null : mine(sAppointments, id, d);
        int patientId = number(r.get("patient_id"), 0);
        if (patientId > 0 && blocked(d, patient(String.valueOf(patientId)).get("id").getAsInt()))
            throw new Fail("patient_blocked");
        if (busy(doctorId, day, from, to, id))
            throw new Fail("slot_taken");
        boolean vip = truthy(r.get("is_vip"));
        if (a == null) {
            a = new JsonObject();
            a.addProperty("id", nextId(sAppointments));
            a.addProperty("doctor_id", doctorId);
            a.addProperty("patient_id", patientId);
            if (patientId <= 0)
                a.addProperty("patient_name", text("walk_in", r.ar));
            a.addProperty("state", CONFIRMED);
            a.addProperty("fee", str(d, vip ? "vip_fee" : "fee"));
            a.addProperty("booked_fee", "0");
            sAppointments.add(a);
        } else if (patientId > 0) {
            a.addProperty("patient_id", patientId);
        }
        a.addProperty("is_vip", vip ? 1 : 0);
        a.addProperty("start_time", day + " " + hhmm(from) + ":00");
        a.addProperty("end_time", day + " " + hhmm(to) + ":00");
        return done(r, "appointment_saved");
    }

    private static JsonElement appointments(Req r, int patientId) {
        JsonArray list = new JsonArray();
        for (JsonObject a : appointmentsOf(str(r.doctor(), "id")))
            if (patientId < 0 || a.get("patient_id").getAsInt() == patientId)
                list.add(appointmentJson(a, r.ar));
        return obj("appointments", list);
    }

    /** Stores the part named profile, degree or license and replies {status, message, data: its /cms path}. */
    private static JsonObject upload(String path, byte[] body, String type) throws IOException {
        String kind = path.replaceAll("^doctors/upload_(profile|degree|license)_doctor$", "$1");
        if (kind.equals(path))
            throw new Fail(404, "unknown_path");
        byte[][] part = type != null && type.contains("boundary=") ? multipart(body, type).get(kind) : null;
        if (part == null || part[1].length == 0)
            throw new Fail("no_file");
        String name = UUID.randomUUID().toString().substring(0, 8) + "-"
                + new String(part[0], StandardCharsets.UTF_8).replaceAll("[^A-Za-z0-9._-]", "_");
        Path dir = sUploadDir.resolve("uploads/doctors/" + kind);
        Files.createDirectories(dir);
        Files.write(dir.resolve(name), part[1]);
        return envelope(true, text("uploaded", false), new JsonPrimitive("/uploads/doctors/" + kind + "/" + name));
    }

    private static void sendFile(HttpExchange ex, String path) throws IOException {
        Path file = sUploadDir.resolve(path).normalize();
        if (!file.startsWith(sUploadDir) || !Files.isRegularFile(file))
            throw new Fail(404, "not_found");
        byte[] bytes = Files.readAllBytes(file);
        String type = Files.probeContentType(file);
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** Field name -> {file name, content} of a multipart/form-data body. */
    private static Map<String, byte[][]> multipart(byte[] body, String type) {
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[][]> parts = new HashMap<>();
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\""), file = Pattern.compile("filename=\"([^\"]*)\"");
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int head = at + boundary.length + 2, content = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
            int next = content < 0 ? -1 : indexOf(body, boundary, content);
            if (next < 0)
                break;
            String headers = new String(body, head, content - head, StandardCharsets.UTF_8);
            Matcher n = name.matcher(headers), f = file.matcher(headers);
            if (n.find())
                parts.put(n.group(1), new byte[][]{(f.find() ? f.group(1) : "file").getBytes(StandardCharsets.UTF_8),
                        Arrays.copyOfRange(body, content + 4, next - 2)});
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++)
                if (data[i + j] != what[j])
                    continue outer;
            return i;
        }
        return -1;
    }
    //endregion

    //region [helpers]
    private static void msg(String key, String english, String arabic) {
        MESSAGES.put(key, new String[]{english, arabic});
    }

    private static String text(String key, boolean arabic) {
        String[] texts = MESSAGES.get(key);
        return texts == null ? key : texts[arabic ? 1 : 0];
    }

    /** Sets the reply message; the payload of a plain action is that message. */
    private static JsonElement done(Req r, String key) {
        r.msg = key;
        return new JsonPrimitive(text(key, r.ar));
    }

    private static List<JsonObject> list(String key) {
        List<JsonObject> list = new ArrayList<>();
        sSeed.getAsJsonArray(key).forEach(e -> list.add(e.getAsJsonObject().deepCopy()));
        return list;
    }

    private static JsonObject obj(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys)
            o.add(key, from.get(key));
        return o;
    }

    private static Map<String, String> plain(JsonObject o) {
        Map<String, String> map = new LinkedHashMap<>();
        o.entrySet().forEach(e -> {
            if (e.getValue().isJsonPrimitive())
                map.put(e.getKey(), e.getValue().getAsString());
        });
        return map;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean truthy(String text) {
        return text.equals("1") || text.equalsIgnoreCase("true");
    }

    private static JsonObject byId(List<JsonObject> list, String id) {
        for (JsonObject o : list)
            if (str(o, "id").equals(id.trim()))
                return o;
        return null;
    }

    private static int nextId(List<JsonObject> list) {
        int max = 0;
        for (JsonObject o : list)
            max = Math.max(max, number(str(o, "id"), 0));
        return max + 1;
    }

    /** The entry with that id if it belongs to the doctor, else a "not found" reply. */
    private static JsonObject mine(List<JsonObject> list, String id, JsonObject doctor) {
        JsonObject o = byId(list, id);
        if (o == null || !str(o, "doctor_id").equals(str(doctor, "id")))
            throw new Fail("not_found");
        return o;
    }

    private static JsonObject patient(String id) {
        JsonObject p = byId(sPatients, id);
        if (p == null)
            throw new Fail("not_found");
        return p;
    }

    private static JsonObject doctorByEmail(String email) {
        for (JsonObject d : sDoctors)
            if (str(d, "email").equalsIgnoreCase(email.trim()))
                return d;
        return null;
    }

    /** The UserInfo keys: no password, no device ids or blocked patients; bookings counted. */
    private static JsonObject doctorJson(JsonObject d) {
        JsonObject o = d.deepCopy();
        o.remove("password");
        o.remove("blocked");
        o.remove("devices");
        o.addProperty("bookings", String.valueOf(appointmentsOf(str(d, "id")).size()));
        return o;
    }

    private static void fixNumbers(JsonObject d) {
        for (String key : NUMERIC) {
            try {
                Double.parseDouble(str(d, key));
            } catch (NumberFormatException e) {
                d.addProperty(key, "0");
            }
        }
    }

    private static boolean blocked(JsonObject doctor, int patientId) {
        return doctor.getAsJsonArray("blocked").contains(new JsonPrimitive(patientId));
    }

    private static List<JsonObject> hoursOf(String doctorId) {
        List<JsonObject> list = new ArrayList<>();
        sHours.stream().filter(h -> str(h, "doctor_id").equals(doctorId))
                .sorted(Comparator.comparing((JsonObject h) -> str(h, "week_day")).thenComparing(h -> minutes(str(h, "from_time"))))
                .forEach(list::add);
        return list;
    }

    /** The doctor's appointments by start time, deleted ones left out. */
    private static List<JsonObject> appointmentsOf(String doctorId) {
        List<JsonObject> list = new ArrayList<>();
        sAppointments.stream().filter(a -> str(a, "doctor_id").equals(doctorId) && a.get("state").getAsInt() != DELETED)
                .sorted(Comparator.comparing((JsonObject a) -> str(a, "start_time"))).forEach(list::add);
        return list;
    }

    private static JsonObject appointmentJson(JsonObject a, boolean arabic) {
        JsonObject o = pick(a, "id", "patient_id", "start_time", "end_time", "state", "is_vip", "fee", "booked_fee");
        JsonObject p = byId(sPatients, str(a, "patient_id"));
        o.addProperty("patient_name", p != null ? str(p, "name") : str(a, "patient_name"));
        o.addProperty("state_name", STATE_NAMES[arabic ? 1 : 0][a.get("state").getAsInt()]);
        return o;
    }

    /** Whether [from, to) on that day overlaps a live appointment of the doctor other than exceptId. */
    private static boolean busy(String doctorId, String day, int from, int to, String exceptId) {
        for (JsonObject a : appointmentsOf(doctorId)) {
            int state = a.get("state").getAsInt();
            String start = str(a, "start_time");
            if (state == REFUSED || state == CANCELED || str(a, "id").equals(exceptId) || !start.startsWith(day))
                continue;
            if (from < minutes(str(a, "end_time").substring(11)) && minutes(start.substring(11)) < to)
                return true;
        }
        return false;
    }

    /** "yyyy-M-d", with or without a time after it. */
    private static LocalDate date(String text) {
        try {
            String[] parts = text.trim().split("[ T]")[0].split("-");
            return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (RuntimeException e) {
            throw new Fail("bad_date");
        }
    }

    /** Minutes of the day from "H:mm", "HH:mm:ss" or "h:mm AM/PM". */
    private static int minutes(String text) {
        try {
            String upper = text.trim().toUpperCase(Locale.ROOT);
            String[] parts = upper.replaceAll("[^0-9:]", "").split(":");
            int hour = Integer.parseInt(parts[0]), minute = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            if (upper.endsWith("PM") && hour < 12)
                hour += 12;
            else if (upper.endsWith("AM") && hour == 12)
                hour = 0;
            if (hour > 24 || minute > 59 || hour * 60 + minute > 24 * 60)
                throw new Fail("bad_time");
            return hour * 60 + minute;
        } catch (NumberFormatException e) {
            throw new Fail("bad_time");
        }
    }

    private static String hhmm(int minutes) {
        return String.format(Locale.ROOT, "%02d:%02d", minutes / 60, minutes % 60);
    }
    //endregion
}
