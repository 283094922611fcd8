/*
 * Replacement for the app's backend ("internserver11"), which does not exist: a small HTTP server on the JDK's
 * com.sun.net.httpserver that answers every path the app posts to, from in-memory state seeded by data.json.
 * Every answer is HTTP 200 with {"status":…, "msg":…, "data":…}; status 1 is success, -100 a request that needs a
 * login and carries no known token. Run on its own with: java internserver.InternServer [port]
 */
package internserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.Period;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class InternServer {
	private static final String PREFIX = "/internserver11/Home/";
	private static final String UPLOADS = "/internserver11/Uploads/";

	/**
	 * One handler per path under PREFIX; it always returns the full JSON answer, never null.
	 */
	interface Endpoint {
		JsonObject handle(Request request);
	}

	/** A request's parameters (query and form body) and, for a multipart body, its files. */
	static class Request {
		final Map<String, String> params = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		/**
		 * The logged-in student's uid, set only for Student paths other than register; otherwise
		 * null.
		 */
		String uid;

		String get(String name) {
			String value = params.get(name);
			// A missing parameter reads as "", never null, so handlers can call equals on it
			// directly.
			return value == null ? "" : value;
		}

		int getInt(String name) {
			try {
				// Parsed as a double and truncated, so "2.0" gives 2 and "12.9" gives 12; empty or
				// non-numeric text gives 0, and values beyond the int range clamp to its limits.
				return (int) Double.parseDouble(get(name));
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final JsonObject data;
	private final Map<String, JsonObject> students = new HashMap<String, JsonObject>();
	/**
	 * The last code sent to each mobile; a new request replaces it, and checking does not remove
	 * it.
	 */
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	/**
	 * Mobiles whose code was checked; each entry allows one register or one update_password, which
	 * removes it.
	 */
	private final Map<String, String> verified = new HashMap<String, String>();
	/**
	 * Token to uid; a student may hold several tokens at once, one per login.
	 */
	private final Map<String, String> tokens = new HashMap<String, String>();
	/**
	 * File name to bytes, served under UPLOADS.
	 */
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Random random = new Random();
	/**
	 * Accounts created by register get uids counting up from 1000.
	 */
	private int nextUid = 1000;
	private HttpServer server;

	public InternServer() {
		// data.json must be on the class path in this class's package.
		InputStream in = InternServer.class.getResourceAsStream("data.json");
		data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement e : data.getAsJsonArray("students")) {
			JsonObject student = e.getAsJsonObject();
			students.put(student.get("uid").getAsString(), student);
		}
		common();
		registration();
		profile();
		messages();
		courses();
		settings();
		wallet();
	}

	/** Starts on 127.0.0.1 (port 0: any free port) and returns the address for the app's didist.server. */
	public synchronized String start(int port) throws IOException {
		// Bound to the loopback address only; a backlog of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PREFIX, this::serve);
		server.createContext(UPLOADS, this::serveUpload);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public synchronized void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		// The port defaults to 8080 when no argument is given.
		String address = new InternServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("internserver on " + address);
	}

	// ---------------------------------------------------------------- transport

	private void serve(HttpExchange exchange) throws IOException {
		JsonObject answer;
		try {
			Request request = parse(exchange);
			// The context matches by prefix, so "/internserver11/Home/Common/login" leaves
			// "Common/login".
			String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
			// All state is guarded by this instance's monitor, which the synchronized test
			// accessors share.
			synchronized (this) {
				answer = dispatch(path, request);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			answer = answer(0, "server error: " + e, JsonNull.INSTANCE);
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		// The length is known up front, so the response is sent with a fixed length.
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** An uploaded file (an avatar, an app version). */
	private void serveUpload(HttpExchange exchange) throws IOException {
		byte[] body;
		synchronized (this) {
			body = uploads.get(exchange.getRequestURI().getPath().substring(UPLOADS.length()));
		}
		// A length of -1 tells HttpExchange there is no body, as needed for the 404.
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	/** Every Student path but register needs a login. */
	private JsonObject dispatch(String path, Request request) {
		// Common and Hr paths never check a token; for them request.uid stays null.
		if (path.startsWith("Student/") && !path.equals("Student/register")) {
			request.uid = tokens.get(request.get("token"));
			if (request.uid == null) {
				return answer(-100, "please log in", JsonNull.INSTANCE);
			}
		}
		Endpoint endpoint = endpoints.get(path);
		// An unknown path answers status 0 with HTTP 200, not 404.
		return endpoint == null ? fail("no such path: " + path) : endpoint.handle(request);
	}

	private static Request parse(HttpExchange exchange) throws IOException {
		Request request = new Request();
		// The query is read first, so a body parameter of the same name replaces it.
		decodeForm(exchange.getRequestURI().getRawQuery(), request.params);
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			Multipart.parse(body, type, request.params, request.files);
		} else {
			// Any body that is not multipart is decoded as a URL-encoded form; an empty body adds
			// nothing.
			decodeForm(new String(body, StandardCharsets.UTF_8), request.params);
		}
		return request;
	}

	private static void decodeForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			// "a" without '=' gives a = ""; a repeated name keeps its last value, and '+' decodes
			// to a space.
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	static JsonObject answer(int status, String msg, JsonElement data) {
		JsonObject answer = new JsonObject();
		answer.addProperty("status", status);
		answer.addProperty("msg", msg);
		answer.add("data", data);
		return answer;
	}

	static JsonObject ok(JsonElement data) {
		return answer(1, "ok", data);
	}

	static JsonObject fail(String msg) {
		return answer(0, msg, JsonNull.INSTANCE);
	}

	// ---------------------------------------------------------------- accounts

	JsonObject studentByMobile(String mobile) {
		for (JsonObject student : students.values()) {
			if (mobile.equals(student.get("mobile").getAsString())) {
				return student;
			}
		}
		return null;
	}

	/** The profile the app reads (User.pareseUser): the account without its password and resume. */
	JsonObject profile(JsonObject student) {
		// A deep copy, so removing the password and resume leaves the stored account whole.
		JsonObject profile = student.deepCopy();
		profile.remove("password");
		profile.remove("resume");
		// The app reads this flag as the strings "1" and "0", not as a boolean.
		profile.addProperty("isReferrelCodeUsed", student.has("usedReferrelCode") ? "1" : "0");
		JsonObject wallet = wallet(student.get("uid").getAsString());
		// A student with no wallet shows 0 money and no payment password.
		profile.addProperty("money", wallet == null ? 0 : wallet.get("amount").getAsInt());
		profile.addProperty("setPassword", wallet != null && wallet.has("pay_password"));
		// The birthday is stored as epoch seconds in a string, e.g. "946684800" / 86400 = day
		// 10957 = 2000-01-01; text that is not a number fails the call with status 0.
		LocalDate birthday = LocalDate.ofEpochDay(Long.parseLong(student.get("birthday").getAsString()) / 86400);
		profile.addProperty("age", Period.between(birthday, LocalDate.now()).getYears());
		// When several training grounds belong to this student, the last one in the array becomes
		// areaEntity.
		for (JsonElement e : array("train_areas")) {
			JsonObject area = e.getAsJsonObject();
			if (area.get("uid").equals(student.get("uid"))) {
				JsonObject entity = new JsonObject();
				for (String key : new String[] { "id", "name", "latitude", "longitude", "city" }) {
					entity.add(key, area.get(key));
				}
				// The app expects "addr" and "num" where the data has "address" and "number".
				entity.add("addr", area.get("address"));
				entity.add("num", area.get("number"));
				profile.add("areaEntity", entity);
			}
		}
		return profile;
	}

	private JsonObject session(JsonObject student) {
		// Each login adds a new token; earlier ones stay valid until their own logout.
		String token = UUID.randomUUID().toString();
		tokens.put(token, student.get("uid").getAsString());
		JsonObject session = new JsonObject();
		session.add("profile", profile(student));
		session.addProperty("token", token);
		return session;
	}

	private void common() {
		endpoints.put("Common/get_sms_code", r -> {
			// Zero-padded to six digits, e.g. 42 gives "000042".
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(r.get("mobile"), code);
			// Standard output stands for the SMS gateway; tests read the code through smsCode().
			System.out.println("[SMS gateway] to " + r.get("mobile") + ": your verification code is " + code);
			return ok(JsonNull.INSTANCE);
		});
		endpoints.put("Common/check_code", r -> {
			String code = smsCodes.get(r.get("mobile"));
			if (code == null || !code.equals(r.get("code"))) {
				return fail("wrong verification code");
			}
			verified.put(r.get("mobile"), code);
			return ok(JsonNull.INSTANCE);
		});
		// Only type "STU" counts as an existing user.
		endpoints.put("Common/isUserExists", r -> studentByMobile(r.get("mobile")) != null && "STU".equals(r.get("type"))
				? ok(JsonNull.INSTANCE) : fail("not registered"));
		endpoints.put("Common/login", r -> {
			JsonObject student = studentByMobile(r.get("mobile"));
			if (student == null || !student.get("password").getAsString().equals(r.get("password"))) {
				return fail("wrong mobile or password");
			}
			return ok(session(student));
		});
		endpoints.put("Common/update_password", r -> {
			JsonObject student = studentByMobile(r.get("mobile"));
			// The check consumes the verification, so each password change needs a fresh
			// check_code.
			if (student == null || verified.remove(r.get("mobile")) == null) {
				return fail("verify the mobile first");
			}
			student.addProperty("password", r.get("password"));
			return ok(JsonNull.INSTANCE);
		});
	}

	// ---------------------------------------------------------------- registration

	/** The city (or, inside a city, the district) of this id or of this name in either language, or null. */
	private static JsonObject place(JsonArray places, String idOrName) {
		for (JsonElement e : places) {
			JsonObject place = e.getAsJsonObject();
			// The id and the Chinese name match exactly, the English name ignoring case; the first
			// match wins.
			if (place.get("id").getAsString().equals(idOrName) || place.get("name").getAsString().equalsIgnoreCase(idOrName)
					|| place.get("name_zh").getAsString().equals(idOrName)) {
				return place;
			}
		}
		return null;
	}

	private static String name(JsonObject place, String language) {
		// Any language other than "Chinese" gives the English name; a null place gives "".
		return place == null ? "" : place.get("Chinese".equals(language) ? "name_zh" : "name").getAsString();
	}

	private JsonArray cities() {
		return data.getAsJsonArray("cities");
	}

	private void registration() {
		endpoints.put("Common/get_major_list", r -> ok(data.get("majors")));
		endpoints.put("Common/get_district_list", r -> {
			JsonArray cities = new JsonArray();
			for (JsonElement e : cities()) {
				JsonObject city = e.getAsJsonObject();
				JsonArray districts = new JsonArray();
				for (JsonElement d : city.getAsJsonArray("districts")) {
					JsonObject district = new JsonObject();
					district.add("id", d.getAsJsonObject().get("id"));
					district.addProperty("name", name(d.getAsJsonObject(), r.get("language")));
					districts.add(district);
				}
				JsonObject position = new JsonObject();
				position.add("id", city.get("id"));
				position.addProperty("name", name(city, r.get("language")));
				position.add("positionEntities", districts);
				cities.add(position);
			}
			return ok(cities);
		});
		endpoints.put("Common/get_city_code", r -> {
			JsonObject city = place(cities(), r.get("cityname"));
			if (city == null) {
				return fail("unknown city");
			}
			JsonObject code = new JsonObject();
			code.add("city", city.get("id"));
			return ok(code);
		});
		endpoints.put("Student/register", r -> {
			// Checked before the verification is consumed, so a refused duplicate leaves the
			// mobile verified.
			if (studentByMobile(r.get("mobile")) != null) {
				return fail("this mobile is already registered");
			}
			if (verified.remove(r.get("mobile")) == null) {
				return fail("verify the mobile first");
			}
			JsonObject city = place(cities(), r.get("city"));
			JsonObject student = new JsonObject();
			// The uid is also used as the new student's referral code.
			String uid = String.valueOf(nextUid++);
			student.addProperty("uid", uid);
			for (String key : new String[] { "mobile", "password", "name", "schoolname", "email", "major", "weChatId",
					"skypeId", "birthday" }) {
				student.addProperty(key, r.get(key));
			}
			student.addProperty("address", r.get("resident"));
			student.addProperty("degree", r.getInt("degree"));
			student.addProperty("sex", r.getInt("sex"));
			// An unknown city stores "" for both city and district.
			student.addProperty("city", name(city, "English"));
			student.addProperty("district", city == null ? "" : name(place(city.getAsJsonArray("districts"), r.get("district")), "English"));
			student.addProperty("avatar", "");
			student.addProperty("verified", 0);
			student.addProperty("student_dream", "");
			student.add("reviews", new JsonArray());
			student.addProperty("referrel_code", uid);
			student.add("resume", new JsonObject());
			student.add("hr_comments", new JsonArray());
			students.put(uid, student);
			JsonObject wallet = new JsonObject();
			wallet.addProperty("uid", uid);
			for (String key : new String[] { "withdraw", "amount", "soonAmount", "income" }) {
				wallet.addProperty(key, 0);
			}
			wallet.add("cards", new JsonArray());
			array("wallets").add(wallet);
			// An unknown or empty referral code is ignored; registration still succeeds.
			useReferrelCode(student, r.get("referrel_code"));
			return ok(session(student));
		});
		endpoints.put("Student/set_resume", r -> {
			JsonObject student = own(r, "student_id");
			if (student == null) {
				return noSuchStudent();
			}
			JsonObject resume = student.getAsJsonObject("resume");
			for (String key : new String[] { "student_dream", "introduction", "intern", "skill" }) {
				resume.addProperty(key, r.get(key));
			}
			student.addProperty("student_dream", r.get("student_dream"));
			// The major changes only when the parameter is sent, even if it is empty.
			if (r.params.containsKey("major")) {
				student.addProperty("major", r.get("major"));
			}
			return ok(JsonNull.INSTANCE);
		});
	}

	// ---------------------------------------------------------------- profile

	/** The logged-in student, when the parameter names that student. */
	private JsonObject own(Request r, String key) {
		// Null unless the parameter equals the token's uid; with no login, uid is null and this is
		// always null.
		return r.get(key).equals(r.uid) ? students.get(r.uid) : null;
	}

	private static JsonObject noSuchStudent() {
		return fail("no such student");
	}

	private void profile() {
		endpoints.put("Student/get_person", r -> {
			JsonObject student = own(r, "student_id");
			return student == null ? noSuchStudent() : ok(profile(student));
		});
		endpoints.put("Hr/get_comment_list", r -> {
			// Needs no login; any student's comments are readable by uid.
			JsonObject student = students.get(r.get("uid"));
			return student == null ? noSuchStudent() : ok(student.getAsJsonArray("hr_comments"));
		});
		endpoints.put("Hr/get_hr_comment", r -> {
			JsonObject student = students.get(r.get("uid"));
			JsonArray comments = student == null ? new JsonArray() : student.getAsJsonArray("hr_comments");
			if (comments.size() == 0) {
				// With no comments, the data is null rather than a score of 0.
				return ok(JsonNull.INSTANCE);
			}
			double sum = 0;
			for (JsonElement comment : comments) {
				sum += comment.getAsJsonObject().get("score").getAsDouble();
			}
			JsonObject score = new JsonObject();
			// The rounded mean, as a string: scores 4, 5 and 5 give 4.67, so "5".
			score.addProperty("score", String.valueOf(Math.round(sum / comments.size())));
			return ok(score);
		});
		endpoints.put("Student/set_avatar", r -> {
			JsonObject student = own(r, "uid");
			if (student == null || !r.files.containsKey("file")) {
				return fail("no file");
			}
			// uploads.size() makes each name new, so an earlier avatar stays downloadable.
			String name = "avatar_" + r.uid + "_" + uploads.size() + ".jpg";
			uploads.put(name, r.files.get("file"));
			// The URL carries the port actually bound, which differs from the requested one when
			// that was 0.
			student.addProperty("avatar", "http://127.0.0.1:" + server.getAddress().getPort() + UPLOADS + name);
			JsonObject avatar = new JsonObject();
			avatar.add("avatar", student.get("avatar"));
			return ok(avatar);
		});
		endpoints.put("Student/setProfile", r -> {
			JsonObject student = own(r, "student_id");
			if (student == null) {
				return noSuchStudent();
			}
			// Every listed field is overwritten; one the request leaves out becomes "".
			for (String key : new String[] { "name", "email", "weChatId", "skypeId", "schoolname", "birthday" }) {
				student.addProperty(key, r.get(key));
			}
			student.addProperty("address", r.get("resident"));
			student.addProperty("sex", r.getInt("sex"));
			student.addProperty("degree", r.getInt("degree"));
			return ok(JsonNull.INSTANCE);
		});
		endpoints.put("Student/get_resume", r -> {
			JsonObject student = own(r, "student_id");
			if (student == null) {
				return noSuchStudent();
			}
			JsonObject resume = new JsonObject();
			for (String key : new String[] { "student_dream", "introduction", "intern", "skill" }) {
				// A resume key never set reads as "".
				JsonElement value = student.getAsJsonObject("resume").get(key);
				resume.addProperty(key, value == null ? "" : value.getAsString());
			}
			resume.add("major", student.get("major"));
			return ok(resume);
		});
		endpoints.put("Student/set_work_range", r -> {
			JsonObject student = own(r, "student_id");
			JsonObject city = place(cities(), r.get("city"));
			if (student == null || city == null) {
				return fail("no such student or city");
			}
			student.addProperty("city", name(city, "English"));
			// An unknown district stores "".
			student.addProperty("district", name(place(city.getAsJsonArray("districts"), r.get("district")), "English"));
			return ok(JsonNull.INSTANCE);
		});
	}

	// ---------------------------------------------------------------- messages, internships and reviews

	/** The element of this array whose key has this value, or null. */
	static JsonObject find(JsonArray array, String key, String value) {
		for (JsonElement e : array) {
			// Every element must carry the key; one without it fails the call with status 0.
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	void notify(String uid, String title, String content, String flag, JsonObject order) {
		JsonObject notification = new JsonObject();
		notification.addProperty("title", title);
		notification.addProperty("content", content);
		// The flag must be an integer string; it is kept both as the numeric type and as the text
		// flag.
		notification.addProperty("type", Integer.parseInt(flag));
		// Server local time, to the minute.
		notification.addProperty("create_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
		notification.addProperty("uid", uid);
		notification.add("hrid", order.get("hrid"));
		notification.addProperty("flag", flag);
		notification.add("orderId", order.get("order_id"));
		data.getAsJsonArray("notifications").add(notification);
	}

	private void messages() {
		endpoints.put("Student/get_notifications", r -> {
			JsonArray mine = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("notifications")) {
				if (e.getAsJsonObject().get("uid").getAsString().equals(r.uid)) {
					mine.add(e);
				}
			}
			// Only the student's own list is returned; any other uid gives "no such student".
			return r.get("uid").equals(r.uid) ? ok(mine) : noSuchStudent();
		});
		endpoints.put("Student/get_internship_info", r -> {
			JsonObject order = find(data.getAsJsonArray("orders"), "order_id", r.get("order_id"));
			JsonObject hr = order == null ? null : find(data.getAsJsonArray("hrs"), "id", order.get("hrid").getAsString());
			if (hr == null || !order.get("uid").getAsString().equals(r.uid)) {
				return fail("no such internship");
			}
			JsonObject info = hr.deepCopy();
			// The HR's tag dimensions are dropped, and order fields override HR fields of the same
			// name.
			info.remove("comment");
			for (String key : order.keySet()) {
				info.add(key, order.get(key));
			}
			return ok(info);
		});
		endpoints.put("Student/comment", r -> {
			JsonObject hr = find(data.getAsJsonArray("hrs"), "id", r.get("hid"));
			if (hr == null) {
				return fail("no such hr");
			}
			JsonArray dimensions = new JsonArray();
			for (JsonElement d : hr.getAsJsonArray("comment")) {
				JsonArray tags = new JsonArray();
				for (JsonElement name : d.getAsJsonObject().getAsJsonArray("tags")) {
					// A tag's number counts the taps on this HR, dimension and tag, plus this HR's
					// reviews whose tags or comment contain the tag name as a substring.
					int number = 0;
					for (JsonElement e : array("hr_tags")) {
						JsonObject pick = e.getAsJsonObject();
						if (pick.get("hrid").getAsString().equals(r.get("hid")) && pick.get("title").equals(d.getAsJsonObject().get("title"))
								&& pick.get("tag").equals(name)) {
							number++;
						}
					}
					for (JsonElement e : data.getAsJsonArray("reviews")) {
						JsonObject review = e.getAsJsonObject();
						if (review.get("hrid").getAsString().equals(r.get("hid"))
								&& (review.get("tags").getAsString() + " " + review.get("comment").getAsString()).contains(name.getAsString())) {
							number++;
						}
					}
					JsonObject tag = new JsonObject();
					tag.add("tag_name", name);
					tag.addProperty("number", number);
					tags.add(tag);
				}
				JsonObject dimension = new JsonObject();
				dimension.add("title", d.getAsJsonObject().get("title"));
				dimension.add("tags", tags);
				dimensions.add(dimension);
			}
			return ok(dimensions);
		});
		endpoints.put("Student/set_review", r -> {
			// One path, three requests: content_id marks an HR tag tap, no json a course tag tap,
			// and otherwise a full review in json.
			if (r.params.containsKey("content_id")) {
				return hrTag(r);
			}
			if (!r.params.containsKey("json")) {
				return courseTag(r);
			}
			JsonObject review = JsonParser.parseString(r.get("json")).getAsJsonObject();
			JsonObject order = find(data.getAsJsonArray("orders"), "order_id", review.get("order_id").getAsString());
			// The review's uid must be the logged-in student, and its hrid the order's HR.
			if (order == null || !review.get("uid").getAsString().equals(r.uid)
					|| !order.get("hrid").getAsString().equals(review.get("hrid").getAsString())) {
				return fail("no such internship");
			}
			data.getAsJsonArray("reviews").add(review);
			JsonObject hr = find(data.getAsJsonArray("hrs"), "id", order.get("hrid").getAsString());
			notify(r.uid, "Review sent", "You gave " + hr.get("name").getAsString() + " " + review.get("score").getAsInt() + " stars",
					"0", order);
			return ok(JsonNull.INSTANCE);
		});
	}

	/** A tap on an HR's tag while rating an internship: content_id is the dimension's title, tag_id the tag's name. */
	private JsonObject hrTag(Request r) {
		JsonObject order = find(array("orders"), "order_id", r.get("curriculum_id"));
		// Here the "uid" parameter is the HR's id and curriculum_id the order id.
		if (order == null || !order.get("uid").getAsString().equals(r.uid) || !order.get("hrid").getAsString().equals(r.get("uid"))) {
			return fail("no such internship");
		}
		// Once update_curr_status marks the order rated, no more taps are taken.
		if (order.has("rated")) {
			return fail("this internship is already rated");
		}
		JsonObject pick = new JsonObject();
		pick.addProperty("hrid", r.get("uid"));
		pick.addProperty("uid", r.uid);
		pick.addProperty("order_id", r.get("curriculum_id"));
		pick.addProperty("title", r.get("content_id"));
		pick.addProperty("tag", r.get("tag_id"));
		array("hr_tags").add(pick);
		return ok(JsonNull.INSTANCE);
	}

	// ---------------------------------------------------------------- courses

	private JsonArray array(String name) {
		return data.getAsJsonArray(name);
	}

	/** The logged-in student's course of this id, or null. */
	private JsonObject ownCourse(Request r, String key) {
		JsonObject course = find(array("courses"), "id", r.get(key));
		return course != null && course.get("uid").getAsString().equals(r.uid) ? course : null;
	}

	/** A recommended site, or this student's own training ground, of this id, or null. */
	private JsonObject site(String id, String uid) {
		JsonObject site = find(array("sites"), "id", id);
		JsonObject own = find(array("train_areas"), "id", id);
		// A recommended site wins over a training ground of the same id; another student's ground
		// gives null.
		return site != null ? site : own != null && own.get("uid").getAsString().equals(uid) ? own : null;
	}

	private static String day(long seconds) {
		// Formatted in the server's default time zone.
		return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
	}

	private void courses() {
		endpoints.put("Student/course_list", r -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : array("courses")) {
				JsonObject course = e.getAsJsonObject();
				if (course.get("uid").getAsString().equals(r.uid) && course.get("type").getAsInt() == r.getInt("type")) {
					JsonObject order = find(array("orders"), "order_id", course.get("order_id").getAsString());
					JsonObject hr = find(array("hrs"), "id", order.get("hrid").getAsString());
					JsonObject item = course.deepCopy();
					for (String key : new String[] { "mobile", "avatar", "company_address", "company", "name" }) {
						item.add(key, hr.get(key));
					}
					item.add("post", order.get("post"));
					item.add("hrid", hr.get("id"));
					list.add(item);
				}
			}
			// Pages are 1-based: p=2 with pagesize=10 gives items 10 to 19; p or pagesize missing
			// or below 1 act as 1, and a page past the end is empty.
			int size = Math.max(1, r.getInt("pagesize"));
			int from = Math.max(0, r.getInt("p") - 1) * size;
			JsonArray page = new JsonArray();
			for (int i = from; i < Math.min(list.size(), from + size); i++) {
				page.add(list.get(i));
			}
			return ok(page);
		});
		endpoints.put("Student/update_curr_status", r -> {
			JsonObject order = find(array("orders"), "order_id", r.get("od_id"));
			if (order == null || !order.get("uid").getAsString().equals(r.uid)) {
				return fail("no such internship");
			}
			if (order.has("rated")) {
				return fail("this internship is already rated");
			}
			// An order can be marked rated once; a second call fails.
			order.addProperty("rated", true);
			return ok(JsonNull.INSTANCE);
		});
		endpoints.put("Student/get_order", r -> {
			JsonObject course = ownCourse(r, "id");
			if (course == null) {
				return fail("no such course");
			}
			JsonObject order = find(array("orders"), "order_id", course.get("order_id").getAsString());
			JsonObject hr = find(array("hrs"), "id", order.get("hrid").getAsString());
			JsonObject site = site(course.get("area_id").getAsString(), r.uid);
			JsonObject info = new JsonObject();
			// An unknown site gives coordinates 0, 0 and the HR's company address.
			info.addProperty("latitude", site == null ? 0 : site.get("latitude").getAsDouble());
			info.addProperty("longitude", site == null ? 0 : site.get("longitude").getAsDouble());
			info.add("headIcon", hr.get("avatar"));
			info.addProperty("date", day(course.get("date").getAsLong()));
			info.add("time", course.get("time"));
			info.add("name", hr.get("name"));
			info.add("addr", site == null ? hr.get("company_address") : site.get("address"));
			info.add("course", order.get("post"));
			info.add("status", course.get("status"));
			info.add("areaId", course.get("area_id"));
			info.add("orderId", order.get("order_id"));
			info.add("cid", course.get("id"));
			info.add("mobile", hr.get("mobile"));
			return ok(info);
		});
		endpoints.put("Student/get_order_areas", r -> {
			JsonObject order = find(array("orders"), "order_id", r.get("order_id"));
			if (order == null || !order.get("uid").getAsString().equals(r.uid)) {
				return fail("no such internship");
			}
			JsonArray sites = new JsonArray();
			for (JsonElement e : array("sites")) {
				// The city is compared as a numeric id.
				if (e.getAsJsonObject().get("city").getAsInt() == r.getInt("city")) {
					sites.add(e);
				}
			}
			return ok(sites);
		});
		endpoints.put("Student/set_area", r -> {
			JsonObject course = ownCourse(r, "cid");
			if (course == null || site(r.get("area_id"), r.uid) == null) {
				return fail("no such course or site");
			}
			course.addProperty("area_id", r.getInt("area_id"));
			return ok(JsonNull.INSTANCE);
		});
		endpoints.put("Student/set_lesson", r -> {
			JsonObject course = find(array("courses"), "id", r.get("cid"));
			// The uid parameter must be both the course owner and the logged-in student.
			if (course == null || !course.get("uid").getAsString().equals(r.get("uid")) || !r.get("uid").equals(r.uid)) {
				return fail("no such course");
			}
			course.addProperty("type", 1);
			course.addProperty("status", 2);
			course.addProperty("lesson_reported", r.getInt("lesson"));
			return ok(JsonNull.INSTANCE);
		});
		endpoints.put("Student/add_tag", r -> {
			// At least two characters after trimming, counted in UTF-16 units.
			if (r.get("tag_name").trim().length() < 2) {
				return fail("a tag has two characters or more");
			}
			JsonObject tag = new JsonObject();
			tag.addProperty("uid", r.uid);
			// Ids run from 9000 by the count of custom tags, e.g. the third gives 9002.
			tag.addProperty("id", 9000 + array("custom_tags").size());
			tag.addProperty("name", r.get("tag_name").trim());
			array("custom_tags").add(tag);
			return ok(JsonNull.INSTANCE);
		});
		endpoints.put("Student/finish_review", r -> {
			JsonObject course = ownCourse(r, "cid");
			if (course == null || !r.get("uid").equals(r.uid)) {
				return fail("no such course");
			}
			course.addProperty("evaluated", true);
			return ok(JsonNull.INSTANCE);
		});
		endpoints.put("Student/set_train_area", r -> {
			if (r.get("name").trim().isEmpty() || r.get("address").trim().isEmpty()) {
				return fail("a training ground has a name and an address");
			}
			JsonObject area = find(array("train_areas"), "id", r.get("id"));
			if (area == null) {
				area = new JsonObject();
				// Ids run from 601 by the count of grounds, e.g. with three existing the new one
				// is 604.
				area.addProperty("id", 600 + array("train_areas").size() + 1);
				area.addProperty("uid", r.uid);
				// Looked up by the student's stored English city name; one not found gives city 0.
				JsonObject city = place(cities(), students.get(r.uid).get("city").getAsString());
				area.addProperty("city", city == null ? 0 : city.get("id").getAsInt());
				area.addProperty("number", 0);
				area.addProperty("latitude", 0);
				area.addProperty("longitude", 0);
				array("train_areas").add(area);
			} else if (!area.get("uid").getAsString().equals(r.uid)) {
				return fail("no such training ground");
			}
			area.addProperty("name", r.get("name"));
			area.addProperty("address", r.get("address"));
			return ok(area);
		});
		endpoints.put("Student/get_evaluation", r -> {
			JsonObject course = ownCourse(r, "cid");
			if (course == null) {
				return fail("no such course");
			}
			JsonObject dimensions = new JsonObject();
			for (JsonElement e : array("course_dimensions")) {
				JsonObject dimension = e.getAsJsonObject();
				// Copied so that adding the student's custom tags leaves the data unchanged.
				JsonArray tags = dimension.getAsJsonArray("tags").deepCopy();
				// Only a dimension with no fixed tags takes the student's custom tags and, below,
				// the add entry with id 0.
				if (dimension.get("tags").getAsJsonArray().size() == 0) {
					for (JsonElement t : array("custom_tags")) {
						if (t.getAsJsonObject().get("uid").getAsString().equals(r.uid)) {
							tags.add(t);
						}
					}
				}
				JsonArray entities = new JsonArray();
				for (JsonElement t : tags) {
					JsonObject tag = t.getAsJsonObject().deepCopy();
					int grade = 0;
					int yellowId = 0;
					for (JsonElement v : array("course_reviews")) {
						JsonObject review = v.getAsJsonObject();
						// grade counts every student's taps on this tag for this course; yellowId
						// is the tag id only if this student tapped it, else 0.
						if (review.get("cid").getAsString().equals(r.get("cid")) && review.get("tag_id").getAsInt() == tag.get("id").getAsInt()) {
							grade++;
							yellowId = review.get("uid").getAsString().equals(r.uid) ? tag.get("id").getAsInt() : yellowId;
						}
					}
					tag.addProperty("grade", String.valueOf(grade));
					tag.addProperty("yellowId", yellowId);
					tag.add("titleId", dimension.get("titleId"));
					tag.add("titleMsg", dimension.get("title"));
					entities.add(tag);
				}
				if (dimension.get("tags").getAsJsonArray().size() == 0) {
					JsonObject add = new JsonObject();
					add.addProperty("id", 0);
					add.addProperty("name", "+添加");
					add.addProperty("grade", "0");
					add.add("titleId", dimension.get("titleId"));
					add.add("titleMsg", dimension.get("title"));
					entities.add(add);
				}
				// Keyed by dimension title; two dimensions with the same title keep only the last.
				dimensions.add(dimension.get("title").getAsString(), entities);
			}
			return ok(dimensions);
		});
	}

	/** A tap on a course's evaluation tag: one tag per dimension per student and course. */
	private JsonObject courseTag(Request r) {
		JsonObject course = ownCourse(r, "curriculum_id");
		if (course == null || !r.get("uid").equals(r.uid)) {
			return fail("no such course");
		}
		JsonArray reviews = array("course_reviews");
		// Walks backwards so removing an element does not skip the next; this keeps one tag per
		// clause for each student and course.
		for (int i = reviews.size() - 1; i >= 0; i--) {
			JsonObject review = reviews.get(i).getAsJsonObject();
			if (review.get("uid").getAsString().equals(r.uid) && review.get("cid").getAsString().equals(r.get("curriculum_id"))
					&& review.get("clause_id").getAsInt() == r.getInt("clause_id")) {
				reviews.remove(i);
			}
		}
		JsonObject review = new JsonObject();
		review.addProperty("uid", r.uid);
		review.addProperty("cid", r.getInt("curriculum_id"));
		review.addProperty("tag_id", r.getInt("tag_id"));
		review.addProperty("clause_id", r.getInt("clause_id"));
		reviews.add(review);
		return ok(JsonNull.INSTANCE);
	}

	// ---------------------------------------------------------------- settings, invitations and updates

	private void settings() {
		endpoints.put("Student/logout", r -> {
			// The token check in dispatch runs first, so only a valid token gets here; only that
			// token is removed.
			tokens.remove(r.get("token"));
			return ok(JsonNull.INSTANCE);
		});
		endpoints.put("Student/set_mobile", r -> {
			JsonObject student = own(r, "uid");
			String code = smsCodes.get(r.get("mobile"));
			// The code is not consumed here, and is checked before the duplicate mobile check.
			if (student == null || code == null || !code.equals(r.get("code"))) {
				return fail("wrong verification code");
			}
			if (studentByMobile(r.get("mobile")) != null) {
				return fail("this mobile is already registered");
			}
			student.addProperty("mobile", r.get("mobile"));
			return ok(JsonNull.INSTANCE);
		});
		endpoints.put("Common/get_article", r -> {
			JsonObject article = find(array("articles"), "id", r.get("id"));
			return article == null ? fail("no such article") : ok(article);
		});
		endpoints.put("Student/add_advise", r -> {
			if (r.get("message").trim().isEmpty()) {
				return fail("empty advice");
			}
			JsonObject advice = new JsonObject();
			advice.addProperty("uid", r.uid);
			advice.addProperty("message", r.get("message"));
			array("advice").add(advice);
			return ok(JsonNull.INSTANCE);
		});
		endpoints.put("Student/specifyReferrelCode", r -> {
			JsonObject student = own(r, "uid");
			return student != null && useReferrelCode(student, r.get("referrel_code")) ? ok(JsonNull.INSTANCE)
					: fail("invalid referral code");
		});
		endpoints.put("Student/get_invite_code", r -> {
			JsonObject student = own(r, "uid");
			if (student == null) {
				return noSuchStudent();
			}
			JsonObject code = new JsonObject();
			code.add("code", student.get("referrel_code"));
			return ok(code);
		});
		endpoints.put("Common/get_version", r -> {
			JsonObject version = data.getAsJsonObject("version");
			JsonObject latest = new JsonObject();
			latest.add("code", version.get("code"));
			latest.add("descript", version.get("descript"));
			latest.addProperty("down_url", "http://127.0.0.1:" + server.getAddress().getPort() + UPLOADS + version.get("file").getAsString());
			return ok(latest);
		});
	}

	/** Releases a new version of the app: the update check offers it and its file can be downloaded. */
	public synchronized void publishVersion(int code, String descript, byte[] apk) {
		JsonObject version = data.getAsJsonObject("version");
		// The code is stored as a string, as the app reads it.
		version.addProperty("code", String.valueOf(code));
		version.addProperty("descript", descript);
		version.addProperty("file", "didist-" + code + ".apk");
		// The previous version's file stays downloadable under its own name.
		uploads.put(version.get("file").getAsString(), apk);
	}

	// ---------------------------------------------------------------- wallet

	private JsonObject wallet(String uid) {
		return find(array("wallets"), "uid", uid);
	}

	private void wallet() {
		endpoints.put("Student/get_wallet", r -> {
			JsonObject wallet = own(r, "uid") == null ? null : wallet(r.uid);
			if (wallet == null) {
				return noSuchStudent();
			}
			JsonObject figures = new JsonObject();
			for (String key : new String[] { "withdraw", "amount", "soonAmount", "income" }) {
				figures.add(key, wallet.get(key));
			}
			return ok(figures);
		});
		endpoints.put("Student/get_cards", r -> own(r, "uid") == null ? noSuchStudent() : ok(wallet(r.uid).get("cards")));
		endpoints.put("Student/get_bank_types", r -> ok(array("bank_types")));
		endpoints.put("Student/add_card", r -> {
			JsonObject bank = find(array("bank_types"), "id", r.get("bank_id"));
			// A card number must be exactly 16 or 19 digits.
			if (own(r, "uid") == null || bank == null || !r.get("card").matches("\\d{16}|\\d{19}")) {
				return fail("invalid card");
			}
			JsonArray cards = wallet(r.uid).getAsJsonArray("cards");
			if (find(cards, "number", r.get("card")) != null) {
				return fail("this card is already added");
			}
			JsonObject card = new JsonObject();
			// Card ids are the uid and a running number, e.g. "1000-2" for the second card.
			card.addProperty("id", r.uid + "-" + (cards.size() + 1));
			card.add("bankName", bank.get("name"));
			card.addProperty("number", r.get("card"));
			card.addProperty("phone", r.get("phone"));
			cards.add(card);
			return ok(card);
		});
		endpoints.put("Student/valid_user", r -> {
			JsonObject student = own(r, "uid");
			JsonObject wallet = student == null ? null : wallet(r.uid);
			if (wallet == null || !student.get("name").getAsString().equals(r.get("name"))
					|| !wallet.get("id_number").getAsString().equalsIgnoreCase(r.get("id_number"))
					|| find(wallet.getAsJsonArray("cards"), "number", r.get("card")) == null) {
				return fail("authentication failed");
			}
			wallet.addProperty("verified", true);
			return ok(JsonNull.INSTANCE);
		});
		endpoints.put("Student/set_pay_password", r -> {
			JsonObject wallet = own(r, "uid") == null ? null : wallet(r.uid);
			if (wallet == null || !r.get("password").matches("\\d{6}")) {
				return fail("a payment password has six digits");
			}
			// Setting the first payment password needs no check; each change consumes one
			// valid_user.
			if (wallet.has("pay_password") && wallet.remove("verified") == null) {
				return fail("verify your identity first");
			}
			wallet.addProperty("pay_password", r.get("password"));
			return ok(JsonNull.INSTANCE);
		});
		endpoints.put("Student/cash", r -> {
			JsonObject wallet = own(r, "uid") == null ? null : wallet(r.uid);
			if (wallet == null || find(wallet.getAsJsonArray("cards"), "id", r.get("pay_id")) == null) {
				return fail("no such card");
			}
			if (!wallet.has("pay_password") || !wallet.get("pay_password").getAsString().equals(r.get("password"))) {
				// Statuses 2 and 3 tell the app which check failed.
				return answer(2, "wrong payment password", JsonNull.INSTANCE);
			}
			int amount = r.getInt("amount");
			// Whole units only; an amount of zero, below zero or above the balance is refused.
			if (amount <= 0 || amount > wallet.get("amount").getAsInt()) {
				return answer(3, "insufficient balance", JsonNull.INSTANCE);
			}
			wallet.addProperty("amount", wallet.get("amount").getAsInt() - amount);
			wallet.addProperty("withdraw", wallet.get("withdraw").getAsInt() + amount);
			return ok(JsonNull.INSTANCE);
		});
	}

	/** A student may use another student's referral code once. */
	boolean useReferrelCode(JsonObject student, String code) {
		if (student.has("usedReferrelCode")) {
			return false;
		}
		for (JsonObject other : students.values()) {
			// A student's own code never counts; the first other student with the code wins.
			if (other != student && other.get("referrel_code").getAsString().equals(code)) {
				student.addProperty("usedReferrelCode", code);
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- for tests and tools

	/** The verification code the SMS gateway last sent to this mobile, or null. */
	public synchronized String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	/** A copy of the wallet of this student, or null. */
	public synchronized JsonObject walletOf(String uid) {
		JsonObject wallet = wallet(uid);
		return wallet == null ? null : wallet.deepCopy();
	}

	/** The advice the students sent, oldest first. */
	public synchronized JsonArray advice() {
		return array("advice").deepCopy();
	}

	/** True while this token is a login. */
	public synchronized boolean isLoggedIn(String token) {
		return tokens.containsKey(token);
	}

	/** A copy of the element of the data array (orders, courses, train_areas, ...) whose key has this value, or null. */
	public synchronized JsonObject record(String array, String key, String value) {
		JsonObject record = find(array(array), key, value);
		return record == null ? null : record.deepCopy();
	}

	/** A copy of the account of this mobile, or null. */
	public synchronized JsonObject account(String mobile) {
		JsonObject student = studentByMobile(mobile);
		return student == null ? null : student.deepCopy();
	}
}
