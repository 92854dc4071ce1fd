package stubserver;

import static stubserver.RouteHelpers.account;
import static stubserver.RouteHelpers.text;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Account and settings routes of the stand-in server: registration (school/class/child pickers,
 * the review request, SMS sign-up), password reset and change, phone change, profile, avatar and
 * background, the nursery's agent, feedback, the weather (the app's own weather route and the
 * outside weather web API at api.map.baidu.com), and the image upload the avatar uses (shared path:
 * added only if no other area has it).
 * SMS codes are kept in table sms_codes (nothing is sent; tests read the code from the store).
 */
public class AccountRoutes {

	/** A registration code may be asked again, and is valid, for this long. */
	private static final long REGISTER_WINDOW = 300 * 1000L;
	/** Reset and phone codes: seconds before the app may ask again, and how long a code is valid. */
	private static final int APART = 60;
	private static final long CODE_VALID = 300 * 1000L;

	private static final Random random = new Random();

	public static void register(Map<String, StubServer.Route> routes) {
		routes.put("/rest/school/nkregisterinfos", AccountRoutes::schools);
		routes.put("/rest/session/select/gradeclass", AccountRoutes::classes);
		routes.put("/rest/account/query/child", AccountRoutes::classChildren);
		routes.put("/rest/account/get/otherparent/relationship", AccountRoutes::relationships);
		routes.put("/rest/account/save/register", AccountRoutes::saveRegister);
		routes.put("/rest/session/register/getsms", AccountRoutes::registerSms);
		routes.put("/rest/session/register/checksms", AccountRoutes::registerCheck);
		routes.put("/rest/session/register/checksms1", AccountRoutes::registerCheck);
		routes.put("/rest/session/register/updatepwd", AccountRoutes::registerPassword);
		routes.put("/rest/session/resetpwd", AccountRoutes::resetSms);
		routes.put("/rest/session/checksmstosetpwd", AccountRoutes::resetCheck);
		routes.put("/rest/session/pass", AccountRoutes::changePassword);
		routes.put("/rest/session/setphone/getsms", AccountRoutes::phoneSms);
		routes.put("/rest/session/setphone/checksms", AccountRoutes::phoneCheck);
		routes.put("/rest/session/query", AccountRoutes::profile);
		routes.put("/rest/session/set2", AccountRoutes::setProfile);
		routes.put("/rest/session/set/appbg", AccountRoutes::setBackground);
		routes.put("/rest/session/headset", AccountRoutes::setHead);
		routes.put("/rest/session/update/childhead", AccountRoutes::setChildHead);
		routes.put("/rest/promotion/image/headapp", AccountRoutes::presetHeads);
		routes.put("/rest/query/agentbyouid", AccountRoutes::agent);
		routes.put("/rest/advise/create/newadvise2", AccountRoutes::advise);
		routes.put("/rest/get/weather/city", AccountRoutes::weather);
		routes.put("/telematics/v3/weather", AccountRoutes::weatherIndex);
	}

	// ---------------------------------------------------------------- registration

	/** Nurseries whose name contains name: [ouid, name], paged by count/startpage when given. */
	private static String schools(Store store, Map<String, String> p) {
		String name = text(p, "name");
		JSONArray list = new JSONArray();
		for (JSONObject nursery : StubServer.rows(store.table("nurseries"))) {
			if (nursery.getString("name").contains(name)) {
				JSONObject row = new JSONObject();
				row.put("ouid", nursery.getString("id"));
				row.put("name", nursery.getString("name"));
				list.add(row);
			}
		}
		return StubServer.ok(page(list, p.get("count"), p.get("startpage")));
	}

	/** Classes of the nursery ouid: [gc_id, gc_name]. */
	private static String classes(Store store, Map<String, String> p) {
		if (store.find("nurseries", "id", p.get("ouid")) == null) {
			return StubServer.refuse("4001", "学校不存在");
		}
		JSONArray list = new JSONArray();
		for (JSONObject gc : store.findAll("classes", "nursery_id", p.get("ouid"))) {
			JSONObject row = new JSONObject();
			row.put("gc_id", gc.getString("id"));
			row.put("gc_name", gc.getString("name"));
			list.add(row);
		}
		return StubServer.ok(list);
	}

	/** Children of class gcid in nursery ouid: [child_id, child_name, child_birthday, child_sex]. */
	private static String classChildren(Store store, Map<String, String> p) {
		JSONObject gc = store.find("classes", "id", p.get("gcid"));
		if (gc == null || !gc.getString("nursery_id").equals(p.get("ouid"))) {
			return StubServer.refuse("4002", "班级不存在");
		}
		JSONArray list = new JSONArray();
		for (JSONObject child : store.findAll("children", "gc_id", gc.getString("id"))) {
			JSONObject row = new JSONObject();
			row.put("child_id", child.getString("id"));
			row.put("child_name", child.getString("name"));
			row.put("child_birthday", child.getString("birthday"));
			row.put("child_sex", child.getString("sex"));
			list.add(row);
		}
		return StubServer.ok(list);
	}

	/** Relationships still free for the child (all of them for a new child): simple-param rows. */
	private static String relationships(Store store, Map<String, String> p) {
		String childId = text(p, "childid");
		List<String> taken = new ArrayList<String>();
		if (!childId.isEmpty()) {
			for (JSONObject link : store.findAll("registrations", "childid", childId)) {
				taken.add(link.getString("relationship"));
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject rel : StubServer.rows(store.table("relationships"))) {
			if (!taken.contains(rel.getString("smp_id"))) {
				list.add(rel);
			}
		}
		return StubServer.ok(list);
	}

	/** Keeps a parent's registration for the nursery to review: "1". */
	private static String saveRegister(Store store, Map<String, String> p) {
		JSONObject gc = store.find("classes", "id", p.get("gcid"));
		if (gc == null || !gc.getString("nursery_id").equals(p.get("ouid"))) {
			return StubServer.refuse("4002", "班级不存在");
		}
		String childId = text(p, "childid");
		if (!childId.isEmpty()) {
			JSONObject child = store.find("children", "id", childId);
			if (child == null || !child.getString("gc_id").equals(gc.getString("id"))) {
				return StubServer.refuse("4003", "宝宝不在该班级");
			}
		}
		if (text(p, "childname").isEmpty() || text(p, "childbirth").isEmpty() || text(p, "fmname").isEmpty()) {
			return StubServer.refuse("4004", "注册信息不完整");
		}
		if (!text(p, "fmphone").matches("^1[3-9]\\d{9}$")) {
			return StubServer.refuse("4005", "手机号格式错误");
		}
		if (store.find("relationships", "smp_id", p.get("relationship")) == null) {
			return StubServer.refuse("4006", "请选择与宝宝的关系");
		}
		for (JSONObject old : store.findAll("registrations", "fmphone", p.get("fmphone"))) {
			if ("pending".equals(old.getString("status")) && old.getString("childname").equals(p.get("childname"))) {
				return StubServer.refuse("4007", "已经提交过注册申请，请等待审核");
			}
		}
		JSONObject row = new JSONObject();
		for (String key : new String[]{"ouid", "gcid", "childid", "childname", "childsex", "childbirth", "fmname", "fmphone", "relationship"}) {
			row.put(key, text(p, key));
		}
		row.put("status", "pending");
		row.put("crtime", System.currentTimeMillis());
		store.insert("registrations", row);
		return StubServer.ok("1");
	}

	/** Sends a sign-up code to a phone with no account: "1", or "-1" while the last code is fresh. */
	private static String registerSms(Store store, Map<String, String> p) {
		String phone = text(p, "phone");
		if (!phone.matches("^1[3-9]\\d{9}$")) {
			return StubServer.refuse("4005", "手机号格式错误");
		}
		if (store.find("accounts", "phone", phone) != null) {
			return StubServer.refuse("4008", "该手机号已注册");
		}
		JSONObject last = lastCode(store, "register", phone);
		if (last != null && System.currentTimeMillis() - last.getLongValue("crtime") < REGISTER_WINDOW) {
			return StubServer.ok("-1");
		}
		newCode(store, "register", phone, null);
		return StubServer.ok("1");
	}

	/** Checks a sign-up code and opens the account (nickname name, else the phone): "1"/"0"/"-1". */
	private static String registerCheck(Store store, Map<String, String> p) {
		String phone = text(p, "phone");
		JSONObject code = lastCode(store, "register", phone);
		if (code == null || !"sent".equals(code.getString("status"))
				|| System.currentTimeMillis() - code.getLongValue("crtime") > REGISTER_WINDOW) {
			return StubServer.ok("-1");
		}
		if (!code.getString("code").equals(p.get("captchas"))) {
			return StubServer.ok("0");
		}
		if (store.find("accounts", "phone", phone) != null) {
			return StubServer.refuse("4008", "该手机号已注册");
		}
		code.put("status", "used");
		JSONObject account = new JSONObject();
		account.put("acc_id", nextNumber(store, "acc_id", 10001));
		account.put("appnum", nextNumber(store, "appnum", 800001));
		account.put("phone", phone);
		account.put("password", "");
		account.put("imuser", "p" + account.getString("appnum"));
		account.put("nick_name", text(p, "name").isEmpty() ? phone : p.get("name"));
		account.put("img", "");
		account.put("viplevel", 0);
		account.put("vipdate", "");
		account.put("applogo", "");
		account.put("appbg", "");
		account.put("ispass", "1");
		account.put("children", new JSONArray());
		account.put("registering", true);
		store.insert("accounts", account);
		return StubServer.ok("1");
	}

	/** Sets the first password of an account just opened by SMS: "1". */
	private static String registerPassword(Store store, Map<String, String> p) {
		JSONObject account = store.find("accounts", "phone", p.get("phone"));
		if (account == null || !account.getBooleanValue("registering")) {
			return StubServer.refuse("4009", "请先验证手机号");
		}
		if (text(p, "pwd").isEmpty()) {
			return StubServer.refuse("4010", "密码不能为空");
		}
		account.put("password", p.get("pwd"));
		account.remove("registering");
		return StubServer.ok("1");
	}

	// ---------------------------------------------------------------- password and phone

	/** Sends a reset code to the account of the phone: {apart, accid, msg}. */
	private static String resetSms(Store store, Map<String, String> p) {
		JSONObject account = store.find("accounts", "phone", p.get("phone"));
		if (account == null) {
			return StubServer.refuse("4011", "该手机号未绑定账号");
		}
		newCode(store, "resetpwd", account.getString("phone"), account.getString("acc_id"));
		JSONObject reply = new JSONObject();
		reply.put("apart", String.valueOf(APART));
		reply.put("accid", account.getString("acc_id"));
		reply.put("msg", "验证码已发送至" + masked(account.getString("phone")));
		return StubServer.ok(reply);
	}

	/** Checks the reset code of acc_id and sets newpwd: "1", "0" wrong code, "-1" no request. */
	private static String resetCheck(Store store, Map<String, String> p) {
		JSONObject account = store.find("accounts", "acc_id", p.get("acc_id"));
		JSONObject code = account == null ? null : lastCode(store, "resetpwd", account.getString("phone"));
		String checked = check(code, p.get("captchas"));
		if (!"1".equals(checked)) {
			return StubServer.ok(checked);
		}
		if (text(p, "newpwd").isEmpty()) {
			return StubServer.refuse("4010", "密码不能为空");
		}
		account.put("password", p.get("newpwd"));
		account.put("ispass", "1");
		return StubServer.ok("1");
	}

	/** Changes the session's password when oldpass matches: "1". */
	private static String changePassword(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("sid"));
		if (account == null) {
			return StubServer.noSession();
		}
		if (!account.getString("password").equals(p.get("oldpass"))) {
			return StubServer.refuse("4012", "原密码错误");
		}
		if (text(p, "newpass").isEmpty()) {
			return StubServer.refuse("4010", "密码不能为空");
		}
		account.put("password", p.get("newpass"));
		account.put("ispass", "1");
		return StubServer.ok("1");
	}

	/** Sends a code to the new phone of the session's account: {apart, msg}. */
	private static String phoneSms(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("s_id"));
		if (account == null) {
			return StubServer.noSession();
		}
		String phone = text(p, "phone");
		if (!phone.matches("^1[3-9]\\d{9}$")) {
			return StubServer.refuse("4005", "手机号格式错误");
		}
		JSONObject owner = store.find("accounts", "phone", phone);
		if (owner != null) {
			return StubServer.refuse("4008", owner == account ? "已绑定该手机号" : "该手机号已被其他账号绑定");
		}
		newCode(store, "setphone", phone, account.getString("acc_id"));
		JSONObject reply = new JSONObject();
		reply.put("apart", String.valueOf(APART));
		reply.put("msg", "验证码已发送至" + masked(phone));
		return StubServer.ok(reply);
	}

	/** Checks the code sent to phone for the session's account and binds it: "1"/"0"/"-1". */
	private static String phoneCheck(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("s_id"));
		if (account == null) {
			return StubServer.noSession();
		}
		JSONObject code = lastCode(store, "setphone", text(p, "phone"));
		if (code != null && !account.getString("acc_id").equals(code.getString("acc_id"))) {
			code = null;
		}
		String checked = check(code, p.get("captchas"));
		if ("1".equals(checked)) {
			account.put("phone", p.get("phone"));
		}
		return StubServer.ok(checked);
	}

	// ---------------------------------------------------------------- profile

	/** The session's profile: {appnum, NO, NICKNAME, MAIL, PHONE, SEX (MALE/FEMALE or "")}. */
	private static String profile(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("sid"));
		if (account == null) {
			return StubServer.noSession();
		}
		JSONObject reply = new JSONObject();
		reply.put("appnum", account.getString("appnum"));
		reply.put("NO", account.getString("appnum"));
		reply.put("NICKNAME", account.getString("nick_name"));
		reply.put("MAIL", text(account, "mail"));
		reply.put("PHONE", text(account, "phone"));
		String sex = text(account, "sex");
		reply.put("SEX", "1".equals(sex) ? "MALE" : "0".equals(sex) ? "FEMALE" : "");
		return StubServer.ok(reply);
	}

	/** Saves nickname, sex (1 male / 0 female) and mail of the session's account: "1". */
	private static String setProfile(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("sid"));
		if (account == null) {
			return StubServer.noSession();
		}
		if (text(p, "nickname").isEmpty()) {
			return StubServer.refuse("4013", "昵称不能为空");
		}
		String sex = text(p, "sex");
		if (!sex.isEmpty() && !sex.equals("0") && !sex.equals("1")) {
			return StubServer.refuse("4014", "性别错误");
		}
		account.put("nick_name", p.get("nickname"));
		account.put("mail", text(p, "mail"));
		if (!sex.isEmpty()) {
			account.put("sex", sex);
		}
		return StubServer.ok("1");
	}

	/** Background 1-5 of the session's account: "1". */
	private static String setBackground(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("sid"));
		if (account == null) {
			return StubServer.noSession();
		}
		if (!text(p, "appbg").matches("[1-5]")) {
			return StubServer.refuse("4015", "背景不存在");
		}
		account.put("appbg", p.get("appbg"));
		return StubServer.ok("1");
	}

	/** The session's avatar becomes img (an uploaded or preset picture): "1". */
	private static String setHead(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("sid"));
		if (account == null) {
			return StubServer.noSession();
		}
		if (text(p, "img").isEmpty() || (store.find("head_images", "img", p.get("img")) == null && !exists(store, p.get("img")))) {
			return StubServer.refuse("4016", "头像图片不存在");
		}
		account.put("img", p.get("img"));
		return StubServer.ok("1");
	}

	/** Avatar of one of the session's children (child_id in nursery ou_id): "1". */
	private static String setChildHead(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("sid"));
		if (account == null) {
			return StubServer.noSession();
		}
		JSONObject child = store.find("children", "id", p.get("child_id"));
		JSONArray mine = account.getJSONArray("children");
		if (child == null || mine == null || !mine.contains(child.getString("id"))
				|| !child.getString("nursery_id").equals(p.get("ou_id"))) {
			return StubServer.refuse("4017", "宝宝不存在");
		}
		if (!exists(store, p.get("img"))) {
			return StubServer.refuse("4016", "头像图片不存在");
		}
		child.put("img", p.get("img"));
		return StubServer.ok("1");
	}

	/** The preset avatars, in order: [img]. */
	private static String presetHeads(Store store, Map<String, String> p) {
		List<JSONObject> heads = StubServer.rows(store.table("head_images"));
		StubServer.sort(heads, "sort", false);
		JSONArray list = new JSONArray();
		for (JSONObject head : heads) {
			JSONObject row = new JSONObject();
			row.put("img", head.getString("img"));
			list.add(row);
		}
		return StubServer.ok(list);
	}


	// ---------------------------------------------------------------- about, feedback, weather

	/** The agent (support phone, website) of the nursery ouid: [agentTel, website]. */
	private static String agent(Store store, Map<String, String> p) {
		JSONArray list = new JSONArray();
		for (JSONObject agent : store.findAll("agents", "ouid", p.get("ouid"))) {
			JSONObject row = new JSONObject();
			row.put("agentTel", agent.getString("agentTel"));
			row.put("website", agent.getString("website"));
			list.add(row);
		}
		return StubServer.ok(list);
	}

	/** Keeps a parent's feedback: "1". */
	private static String advise(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("s_id"));
		if (account == null) {
			return StubServer.noSession();
		}
		if (text(p, "content").isEmpty()) {
			return StubServer.refuse("4018", "反馈内容不能为空");
		}
		JSONObject row = new JSONObject();
		row.put("acc_id", account.getString("acc_id"));
		row.put("content", p.get("content"));
		row.put("nk_name", text(p, "nk_name"));
		row.put("ismaa", text(p, "ismaa"));
		row.put("crtime", System.currentTimeMillis());
		store.insert("advises", row);
		return StubServer.ok("1");
	}

	/** Three-day forecast of the area city: {todayweather, tomorrowweather, aftertomorrowweather}. */
	private static String weather(Store store, Map<String, String> p) {
		if (store.session(p.get("s_id")) == null) {
			return StubServer.noSession();
		}
		JSONObject area = store.find("weather", "areaid", p.get("city"));
		if (area == null) {
			return StubServer.refuse("4019", "没有该地区的天气");
		}
		JSONObject reply = new JSONObject();
		for (String day : new String[]{"todayweather", "tomorrowweather", "aftertomorrowweather"}) {
			reply.put(day, area.getJSONObject(day));
		}
		return StubServer.ok(reply);
	}

	/** The outside weather web API: {error, status, results: [{currentCity, pm25, index}]}, bare. */
	private static String weatherIndex(Store store, Map<String, String> p) {
		JSONObject area = store.find("weather", "city", p.get("location"));
		JSONObject reply = new JSONObject(true);
		// Any non-empty ak passes here, whereas the public Baidu weather service rejects a key it
		// does not know.
		if (text(p, "ak").isEmpty()) {
			reply.put("error", -2);
			reply.put("status", "No ak");
			return reply.toJSONString();
		}
		if (area == null) {
			reply.put("error", -3);
			reply.put("status", "No result available");
			return reply.toJSONString();
		}
		JSONObject result = new JSONObject(true);
		result.put("currentCity", area.getString("city"));
		result.put("pm25", area.getString("pm25"));
		result.put("index", area.getJSONArray("index"));
		JSONArray results = new JSONArray();
		results.add(result);
		reply.put("error", 0);
		reply.put("status", "success");
		reply.put("results", results);
		return reply.toJSONString();
	}

	// ---------------------------------------------------------------- helpers

	private static boolean exists(Store store, String path) {
		try {
			return path != null && store.file(path) != null;
		} catch (java.io.IOException e) {
			return false;
		}
	}

	/** A new 6-digit code for phone (earlier unused codes of that purpose and phone lapse). */
	private static void newCode(Store store, String purpose, String phone, String accId) {
		for (JSONObject old : store.findAll("sms_codes", "phone", phone)) {
			if (purpose.equals(old.getString("purpose")) && "sent".equals(old.getString("status"))) {
				old.put("status", "lapsed");
			}
		}
		JSONObject code = new JSONObject();
		code.put("purpose", purpose);
		code.put("phone", phone);
		code.put("acc_id", accId);
		code.put("code", String.format("%06d", random.nextInt(1000000)));
		code.put("status", "sent");
		code.put("crtime", System.currentTimeMillis());
		store.insert("sms_codes", code);
	}

	private static JSONObject lastCode(Store store, String purpose, String phone) {
		JSONObject last = null;
		for (JSONObject code : store.findAll("sms_codes", "phone", phone)) {
			if (purpose.equals(code.getString("purpose"))) {
				last = code;
			}
		}
		return last;
	}

	/** "-1" no live code, "0" wrong code, "1" right (the code is used up). */
	private static String check(JSONObject code, String captchas) {
		if (code == null || !"sent".equals(code.getString("status"))
				|| System.currentTimeMillis() - code.getLongValue("crtime") > CODE_VALID) {
			return "-1";
		}
		if (!code.getString("code").equals(captchas)) {
			return "0";
		}
		code.put("status", "used");
		return "1";
	}

	private static String nextNumber(Store store, String field, long first) {
		long next = first;
		for (JSONObject row : StubServer.rows(store.table("accounts"))) {
			try {
				next = Math.max(next, Long.parseLong(row.getString(field)) + 1);
			} catch (NumberFormatException e) {
				// not a number: skipped
			}
		}
		return String.valueOf(next);
	}

	private static String masked(String phone) {
		return phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7);
	}

	private static JSONArray page(JSONArray list, String count, String startpage) {
		int size;
		try {
			size = Integer.parseInt(count);
		} catch (NumberFormatException e) {
			return list;
		}
		int pageNo = 1;
		try {
			pageNo = Math.max(1, Integer.parseInt(startpage));
		} catch (NumberFormatException e) {
			// first page
		}
		JSONArray paged = new JSONArray();
		for (int i = (pageNo - 1) * size; i < list.size() && i < pageNo * size; i++) {
			paged.add(list.get(i));
		}
		return paged;
	}
}
