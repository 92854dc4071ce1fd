package stubserver;

import static stubserver.RouteHelpers.account;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Children, family, attendance and leave: the bound children and a child's profile, binding a
 * child, family members, attendance cards, face registration, attendance by day and month, card
 * records, boarders' pick-ups, leave requests and the school bus. Seed: seed/family.json.
 */
public class FamilyRoutes {

	private static final String DATE = "yyyy-MM-dd";
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String RES = "http://imgres-cdn.gardenhost.example/GW_RES/static/";

	public static void register(Map<String, StubServer.Route> routes) {
		routes.put("/rest/document/childlist", FamilyRoutes::childList);
		routes.put("/rest/document/query/bindchildinfo", FamilyRoutes::childInfo);
		routes.put("/rest/session/update/child", FamilyRoutes::updateChild);
		routes.put("/rest/query/province", (s, p) -> regions(s, ""));
		routes.put("/rest/query/city", (s, p) -> regions(s, p.get("p_province")));
		routes.put("/rest/query/zone", (s, p) -> regions(s, p.get("p_city")));
		routes.put("/rest/query/nkinfo", FamilyRoutes::nurseries);
		routes.put("/rest/document/bind", FamilyRoutes::bindChild);
		routes.put("/rest/session/get/otherparent", FamilyRoutes::family);
		routes.put("/rest/session/get/otherparent/relationship", FamilyRoutes::relationships);
		routes.put("/rest/session/add/otherparent2", FamilyRoutes::addParent);
		routes.put("/rest/document/query/childbindingcard", FamilyRoutes::bindCard);
		routes.put("/rest/yshface/whether", FamilyRoutes::faceWay);
		routes.put("/rest/yshface/getysh", FamilyRoutes::faces);
		routes.put("/rest/yshface/save", FamilyRoutes::saveFace);
		routes.put("/rest/wotu/add/person", FamilyRoutes::facePerson);
		routes.put("/rest/wotu/query/img", FamilyRoutes::facePersonImages);
		routes.put("/rest/wotu/add/personfaseurl", FamilyRoutes::facePersonImage);
		// The file server's upload (AbstractHttpMultipartPost); other areas upload there too.
		routes.put("/rest/attendance/queryday2", FamilyRoutes::attendanceDay);
		routes.put("/rest/attendance/querymonth3", FamilyRoutes::attendanceMonth);
		routes.put("/rest/attendance/queryatt_dtl", FamilyRoutes::attendanceDetail);
		routes.put("/rest/attendance/queryleave", FamilyRoutes::leaves);
		routes.put("/rest/attendance/leave", FamilyRoutes::askLeave);
		routes.put("/rest/pickup/query/childpickup", FamilyRoutes::pickups);
		routes.put("/rest/pickup/update/childpickup", FamilyRoutes::confirmPickup);
		routes.put("/rest/gpsSchool/query/schoolbusall", FamilyRoutes::buses);
		routes.put("/rest/gpsSchool/get/schoolgps/bybus", FamilyRoutes::busPosition);
	}

	// ---------------------------------------------------------------- children

	/** The session's children: child_id, child_name, _nurseryid, _nurseryname, child_sex, child_img. */
	static String childList(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("s_id"));
		if (account == null) {
			return StubServer.noSession();
		}
		JSONArray list = new JSONArray();
		JSONArray ids = account.getJSONArray("children");
		for (int i = 0; ids != null && i < ids.size(); i++) {
			JSONObject child = store.find("children", "id", ids.getString(i));
			if (child != null) {
				list.add(childRow(store, child));
			}
		}
		return StubServer.ok(list);
	}

	/** childinfo, gradeclassinfo, employeeinfo (the class teachers) and card, each only when there is a row. */
	static String childInfo(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("s_id"));
		if (account == null) {
			return StubServer.noSession();
		}
		if (!bound(account, p.get("child_id"))) {
			return StubServer.refuse("E-2001", "没有查到孩子的信息");
		}
		JSONObject child = store.find("children", "id", p.get("child_id"));
		JSONObject details = store.find("child_details", "child_id", child.getString("id"));
		JSONObject info = new JSONObject();
		info.put("child_name", child.getString("name"));
		info.put("child_sex", child.getString("sex"));
		info.put("child_img", child.getString("img"));
		if (details != null) {
			info.put("child_birthday", details.getString("birthday") + " 00:00:00");
			info.put("child_age", String.valueOf(age(details.getString("birthday"))));
		}
		JSONObject reply = new JSONObject();
		reply.put("childinfo", list(info));
		JSONObject gradeClass = store.find("classes", "id", child.getString("gc_id"));
		if (gradeClass != null) {
			JSONObject row = new JSONObject();
			row.put("gc_name", gradeClass.getString("name"));
			reply.put("gradeclassinfo", list(row));
		}
		JSONArray teachers = new JSONArray();
		for (JSONObject teacher : store.findAll("class_teachers", "gc_id", child.getString("gc_id"))) {
			JSONObject row = new JSONObject();
			row.put("emp_name", teacher.getString("emp_name"));
			row.put("emp_phone", teacher.getString("emp_phone"));
			teachers.add(row);
		}
		if (!teachers.isEmpty()) {
			reply.put("employeeinfo", teachers);
		}
		JSONArray cards = new JSONArray();
		for (JSONObject card : store.findAll("child_cards", "child_id", child.getString("id"))) {
			JSONObject row = new JSONObject();
			row.put("cardid", card.getString("cardid"));
			cards.add(row);
		}
		if (!cards.isEmpty()) {
			reply.put("card", cards);
		}
		return StubServer.ok(reply);
	}

	/** Name, sex ("1" boy, "0" girl) and birthday (yyyy-MM-dd) of a bound child. */
	static String updateChild(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("sid"));
		if (account == null) {
			return StubServer.noSession();
		}
		if (!bound(account, p.get("child_id"))) {
			return StubServer.refuse("E-2001", "没有查到孩子的信息");
		}
		String name = p.get("child_name");
		String sex = p.get("child_sex");
		String birthday = p.get("child_birthday");
		if (name == null || name.trim().isEmpty()) {
			return StubServer.refuse("E-2002", "宝宝姓名不能为空");
		}
		if (!"0".equals(sex) && !"1".equals(sex)) {
			return StubServer.refuse("E-2003", "性别选择有误");
		}
		if (parse(birthday, DATE) == null || parse(birthday, DATE).after(new Date())) {
			return StubServer.refuse("E-2004", "出生日期有误");
		}
		JSONObject child = store.find("children", "id", p.get("child_id"));
		child.put("name", name.trim());
		child.put("sex", sex);
		JSONObject details = store.find("child_details", "child_id", child.getString("id"));
		if (details == null) {
			details = new JSONObject();
			details.put("child_id", child.getString("id"));
			store.insert("child_details", details);
		}
		details.put("birthday", new SimpleDateFormat(DATE).format(parse(birthday, DATE)));
		return StubServer.ok("1");
	}

	/** Regions under parent ("" for the provinces): name, code. */
	static String regions(Store store, String parent) {
		JSONArray list = new JSONArray();
		for (JSONObject region : store.findAll("regions", "parent", parent == null ? "" : parent)) {
			JSONObject row = new JSONObject();
			row.put("name", region.getString("name"));
			row.put("code", region.getString("code"));
			list.add(row);
		}
		return StubServer.ok(list);
	}

	/** Kindergartens of a zone: NAME, SECRET_CODE (the code a child is bound with). */
	static String nurseries(Store store, Map<String, String> p) {
		JSONArray list = new JSONArray();
		for (JSONObject code : store.findAll("nursery_codes", "zone", p.get("p_zone"))) {
			JSONObject nursery = store.find("nurseries", "id", code.getString("nursery_id"));
			if (nursery != null) {
				JSONObject row = new JSONObject();
				row.put("NAME", nursery.getString("name"));
				row.put("SECRET_CODE", code.getString("secret_code"));
				list.add(row);
			}
		}
		return StubServer.ok(list);
	}

	/**
	 * Binds the child of that kindergarten whose ID card number is p_idcard, if p_parent_idcard is
	 * the parent phone the kindergarten registered for it.
	 */
	static String bindChild(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("s_id"));
		if (account == null) {
			return StubServer.noSession();
		}
		JSONObject code = store.find("nursery_codes", "secret_code", p.get("p_nursery"));
		if (code == null) {
			return StubServer.refuse("E-2101", "幼儿园不存在");
		}
		JSONObject child = null;
		JSONObject details = null;
		for (JSONObject row : store.findAll("child_details", "idcard", p.get("p_idcard"))) {
			JSONObject c = store.find("children", "id", row.getString("child_id"));
			if (c != null && code.getString("nursery_id").equals(c.getString("nursery_id"))) {
				child = c;
				details = row;
			}
		}
		if (child == null) {
			return StubServer.refuse("E-2102", "该幼儿园没有此身份证号的宝贝");
		}
		if (!String.valueOf(p.get("p_parent_idcard")).equals(details.getString("parent_phone"))) {
			return StubServer.refuse("E-2103", "家长手机号与幼儿园登记的不一致");
		}
		if (bound(account, child.getString("id"))) {
			return StubServer.refuse("E-2104", "该宝贝已绑定");
		}
		children(account).add(child.getString("id"));
		return StubServer.ok(childRow(store, child));
	}

	// ---------------------------------------------------------------- family

	/** Every account that shares a child with the session's account (itself included). */
	static String family(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("s_id"));
		if (account == null) {
			return StubServer.noSession();
		}
		JSONArray list = new JSONArray();
		for (Object row : store.table("accounts")) {
			JSONObject other = (JSONObject) row;
			boolean shares = false;
			for (Object id : children(other)) {
				shares |= bound(account, String.valueOf(id));
			}
			if (shares) {
				JSONObject item = new JSONObject();
				item.put("id", other.getString("acc_id"));
				item.put("img", other.getString("img"));
				item.put("nickName", other.getString("nick_name"));
				item.put("appnum", other.getString("appnum"));
				item.put("phone", other.getString("phone"));
				list.add(item);
			}
		}
		return StubServer.ok(list);
	}

	/** The relationships a kindergarten offers: id, smp_name. */
	static String relationships(Store store, Map<String, String> p) {
		if (store.session(p.get("s_id")) == null) {
			return StubServer.noSession();
		}
		JSONArray list = new JSONArray();
		for (JSONObject relation : store.findAll("parent_relationships", "ouid", p.get("ouid"))) {
			JSONObject row = new JSONObject();
			row.put("id", relation.getString("id"));
			row.put("smp_name", relation.getString("smp_name"));
			list.add(row);
		}
		return StubServer.ok(list);
	}

	/**
	 * Opens an account (password 888888) for a family member with the children given as
	 * "nurseryId@childId,..."; the answer is the new account number.
	 */
	static String addParent(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("s_id"));
		if (account == null) {
			return StubServer.noSession();
		}
		String phone = p.get("phone");
		if (phone == null || !phone.matches("1\\d{10}")) {
			return StubServer.refuse("E-2201", "手机号格式不正确");
		}
		if (store.find("accounts", "phone", phone) != null) {
			return StubServer.refuse("E-2202", "该手机号已注册");
		}
		if (p.get("nickname") == null || p.get("nickname").trim().isEmpty()) {
			return StubServer.refuse("E-2203", "昵称不能为空");
		}
		if (store.find("parent_relationships", "id", p.get("relationship")) == null) {
			return StubServer.refuse("E-2204", "请选择和宝宝的关系");
		}
		JSONArray children = new JSONArray();
		for (String item : String.valueOf(p.get("childids")).split(",")) {
			String childId = item.substring(item.indexOf('@') + 1);
			if (!bound(account, childId)) {
				return StubServer.refuse("E-2205", "只能邀请家人关注自己的宝贝");
			}
			children.add(childId);
		}
		long accId = 0;
		long appnum = 0;
		for (Object row : store.table("accounts")) {
			accId = Math.max(accId, ((JSONObject) row).getLongValue("acc_id"));
			appnum = Math.max(appnum, ((JSONObject) row).getLongValue("appnum"));
		}
		JSONObject member = new JSONObject();
		member.put("acc_id", String.valueOf(accId + 1));
		member.put("phone", phone);
		member.put("appnum", String.valueOf(appnum + 1));
		member.put("password", "888888");
		member.put("imuser", "p" + (appnum + 1));
		member.put("nick_name", p.get("nickname").trim());
		member.put("sex", p.get("sex"));
		member.put("relationship", p.get("relationship"));
		member.put("img", "");
		member.put("viplevel", 0);
		member.put("vipdate", "");
		member.put("applogo", account.getString("applogo"));
		member.put("appbg", account.getString("appbg"));
		member.put("ispass", "1");
		member.put("children", children);
		member.put("invited_by", account.getString("acc_id"));
		store.insert("accounts", member);
		return StubServer.ok(member.getString("appnum"));
	}

	/** Binds an attendance card to a bound child; a card belongs to one child only. */
	static String bindCard(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("s_id"));
		if (account == null) {
			return StubServer.noSession();
		}
		if (!bound(account, p.get("childid"))) {
			return StubServer.refuse("E-2301", "没有查到孩子的信息");
		}
		String cardId = p.get("cardid");
		if (cardId == null || cardId.trim().isEmpty()) {
			return StubServer.refuse("E-2302", "请输入卡号");
		}
		if (store.find("child_cards", "cardid", cardId.trim()) != null) {
			return StubServer.refuse("E-2303", "该卡已被绑定");
		}
		JSONObject card = new JSONObject();
		card.put("child_id", p.get("childid"));
		card.put("cardid", cardId.trim());
		card.put("ouid", p.get("ouid"));
		card.put("type", p.get("type"));
		card.put("crtime", System.currentTimeMillis());
		store.insert("child_cards", card);
		return StubServer.ok("1");
	}

	// ---------------------------------------------------------------- face

	/** The kindergarten's face vendor: "0" none, "1" and "2" two vendors. */
	static String faceWay(Store store, Map<String, String> p) {
		JSONObject setting = store.find("face_settings", "ouid", p.get("ouid"));
		return StubServer.ok(setting == null ? "0" : setting.getString("way"));
	}

	/** The face pictures saved for a child (vendor "1"), oldest first. */
	static String faces(Store store, Map<String, String> p) {
		JSONArray list = new JSONArray();
		for (JSONObject face : store.findAll("faces", "id", p.get("id"))) {
			if (face.getString("ouid").equals(p.get("ouid")) && face.getString("type").equals(p.get("type"))) {
				for (String img : face.getString("img").split(",")) {
					list.add(img);
				}
			}
		}
		return StubServer.ok(list);
	}

	/** Saves uploaded face pictures (img, comma-joined) of a child (vendor "1"). */
	static String saveFace(Store store, Map<String, String> p) {
		JSONObject child = store.find("children", "id", p.get("id"));
		if (child == null || !child.getString("nursery_id").equals(p.get("ouid"))) {
			return StubServer.refuse("E-2401", "没有查到孩子的信息");
		}
		if (p.get("img") == null || p.get("img").isEmpty()) {
			return StubServer.refuse("E-2402", "照片不能为空");
		}
		JSONObject face = new JSONObject();
		for (String key : new String[]{"ouid", "id", "gcId", "type", "img", "feature"}) {
			face.put(key, p.get(key));
		}
		face.put("crtime", System.currentTimeMillis());
		store.insert("faces", face);
		return StubServer.ok("1");
	}

	/** Registers the account's child with the vendor "2" (three empty picture slots). */
	static String facePerson(Store store, Map<String, String> p) {
		JSONObject person = registeredPerson(store, p.get("appnum"), p.get("ouid"));
		if (person == null) {
			person = new JSONObject();
			for (String key : new String[]{"name", "phone", "childId", "appnum", "type", "ouid"}) {
				person.put(key, p.get(key));
			}
			JSONArray imgs = new JSONArray();
			imgs.add("null");
			imgs.add("null");
			imgs.add("null");
			person.put("imgs", imgs);
			store.insert("face_persons", person);
		}
		return StubServer.ok("1");
	}

	/** The three picture slots of the registered person, "null" where empty: "p1,p2,p3". */
	static String facePersonImages(Store store, Map<String, String> p) {
		JSONObject person = registeredPerson(store, p.get("appnum"), p.get("ouid"));
		if (person == null) {
			return StubServer.refuse("E-2403", "人员未注册");
		}
		List<String> urls = new ArrayList<String>();
		for (Object img : person.getJSONArray("imgs")) {
			urls.add("null".equals(img) ? "null" : RES + img);
		}
		return StubServer.ok(String.join(",", urls));
	}

	/** Puts an uploaded picture into slot imgType (1-3) of the registered person: {msg}. */
	static String facePersonImage(Store store, Map<String, String> p) {
		JSONObject person = registeredPerson(store, p.get("appnum"), p.get("ouid"));
		if (person == null) {
			return StubServer.refuse("E-2403", "人员未注册");
		}
		int slot;
		try {
			slot = Integer.parseInt(p.get("imgType"));
		} catch (NumberFormatException e) {
			slot = 0;
		}
		JSONObject reply = new JSONObject();
		if (slot < 1 || slot > 3 || p.get("imageUrl") == null || p.get("imageUrl").isEmpty()) {
			reply.put("msg", "照片不合法");
		} else {
			person.getJSONArray("imgs").set(slot - 1, p.get("imageUrl"));
			reply.put("msg", "上传成功");
		}
		return StubServer.ok(reply);
	}


	// ---------------------------------------------------------------- attendance

	/** One day's swipes: attmode and the times, or E-6505 when the child has none that day. */
	static String attendanceDay(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("s_id"));
		if (account == null) {
			return StubServer.noSession();
		}
		if (!bound(account, p.get("child_id"))) {
			return StubServer.refuse("E-6501", "没有查到孩子的信息");
		}
		List<JSONObject> rows = attendance(store, p.get("child_id"), p.get("date"));
		if (rows.isEmpty()) {
			return StubServer.refuse("E-6505", "没有查到考勤记录");
		}
		JSONObject reply = swipes(rows.get(0));
		reply.put("attmode", attmode(store, p.get("child_id")));
		return StubServer.ok(reply);
	}

	/** A month (yyyy-MM) of attendance: attmode and attendance[] {recDate, isget, times}. */
	static String attendanceMonth(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("s_id"));
		if (account == null) {
			return StubServer.noSession();
		}
		if (!bound(account, p.get("child_id"))) {
			return StubServer.refuse("E-6501", "没有查到孩子的信息");
		}
		Calendar month = month(p.get("month"));
		if (month == null) {
			return StubServer.refuse("E-6502", "月份格式不正确");
		}
		String prefix = new SimpleDateFormat("yyyy-MM").format(month.getTime());
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : store.findAll("attendance_records", "child_id", p.get("child_id"))) {
			if (row.getString("recDate").startsWith(prefix)) {
				rows.add(row);
			}
		}
		StubServer.sort(rows, "recDate", false);
		JSONArray list = new JSONArray();
		for (JSONObject row : rows) {
			JSONObject item = swipes(row);
			item.put("recDate", row.getString("recDate"));
			item.put("isget", empty(row.getString("arrivedTime")) ? "0" : "1");
			list.add(item);
		}
		JSONObject reply = new JSONObject();
		reply.put("attmode", attmode(store, p.get("child_id")));
		reply.put("attendance", list);
		return StubServer.ok(reply);
	}

	/** The swipes of one day as a list: attmode, attendance[] {recDate, times}. */
	static String attendanceDetail(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("s_id"));
		if (account == null) {
			return StubServer.noSession();
		}
		if (!bound(account, p.get("child_id"))) {
			return StubServer.refuse("E-6501", "没有查到孩子的信息");
		}
		JSONArray list = new JSONArray();
		for (JSONObject row : attendance(store, p.get("child_id"), p.get("date"))) {
			JSONObject item = swipes(row);
			item.put("recDate", row.getString("recDate"));
			list.add(item);
		}
		JSONObject reply = new JSONObject();
		reply.put("attmode", attmode(store, p.get("child_id")));
		reply.put("attendance", list);
		return StubServer.ok(reply);
	}

	/** The child's leaves that touch the month (yyyy-MM or yyyy-M), by start time. */
	static String leaves(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("s_id"));
		if (account == null) {
			return StubServer.noSession();
		}
		if (!bound(account, p.get("child_id"))) {
			return StubServer.refuse("E-6501", "没有查到孩子的信息");
		}
		Calendar month = month(p.get("month"));
		if (month == null) {
			return StubServer.refuse("E-6502", "月份格式不正确");
		}
		SimpleDateFormat format = new SimpleDateFormat(TIME);
		String first = format.format(month.getTime());
		month.add(Calendar.MONTH, 1);
		month.add(Calendar.SECOND, -1);
		String last = format.format(month.getTime());
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject leave : store.findAll("leaves", "child_id", p.get("child_id"))) {
			if (leave.getString("bgdate").compareTo(last) <= 0 && leave.getString("enddate").compareTo(first) >= 0) {
				rows.add(leave);
			}
		}
		StubServer.sort(rows, "bgdate", false);
		JSONArray list = new JSONArray();
		for (JSONObject leave : rows) {
			JSONObject item = new JSONObject();
			for (String key : new String[]{"id", "child_id", "bgdate", "enddate", "leavedate", "cause", "daynum"}) {
				item.put(key, leave.get(key));
			}
			list.add(item);
		}
		return StubServer.ok(list);
	}

	/**
	 * Asks leave for a bound child: from bgdate to enddate (yyyy-MM-dd, yyyy-MM-dd HH:mm or
	 * yyyy-MM-dd HH:mm:ss) with daynum as given, or, when leaveList holds days (yyyy-MM-dd,...),
	 * one whole-day leave per day.
	 */
	static String askLeave(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("s_id"));
		if (account == null) {
			return StubServer.noSession();
		}
		if (!bound(account, p.get("child_id"))) {
			return StubServer.refuse("E-6501", "没有查到孩子的信息");
		}
		String cause = p.get("cause") == null ? "" : p.get("cause").trim();
		if (cause.isEmpty()) {
			return StubServer.refuse("E-6511", "请假事由不能为空");
		}
		SimpleDateFormat format = new SimpleDateFormat(TIME);
		List<String[]> periods = new ArrayList<String[]>();
		if (!empty(p.get("leaveList"))) {
			for (String day : p.get("leaveList").split(",")) {
				Date date = parse(day.trim(), DATE);
				if (date == null) {
					return StubServer.refuse("E-6512", "请假日期格式不正确");
				}
				String text = new SimpleDateFormat(DATE).format(date);
				periods.add(new String[]{text + " 00:00:00", text + " 23:59:59", "1"});
			}
		} else {
			Date begin = time(p.get("bgdate"), false);
			Date end = time(p.get("enddate"), true);
			if (begin == null || end == null) {
				return StubServer.refuse("E-6512", "请假日期格式不正确");
			}
			if (!end.after(begin)) {
				return StubServer.refuse("E-6513", "请假结束时间不能早于开始时间");
			}
			periods.add(new String[]{format.format(begin), format.format(end), p.get("daynum")});
		}
		String now = format.format(new Date());
		for (String[] period : periods) {
			JSONObject leave = new JSONObject();
			leave.put("id", String.valueOf(store.table("leaves").size() + 1));
			leave.put("child_id", p.get("child_id"));
			leave.put("acc_id", account.getString("acc_id"));
			leave.put("bgdate", period[0]);
			leave.put("enddate", period[1]);
			leave.put("daynum", period[2] == null ? "" : period[2]);
			leave.put("cause", cause);
			leave.put("leavedate", now);
			store.insert("leaves", leave);
		}
		return StubServer.ok("1");
	}

	/** A boarder's pick-up records, newest first: id, date, note, state ("0" not confirmed). */
	static String pickups(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("s_id"));
		if (account == null) {
			return StubServer.noSession();
		}
		if (!bound(account, p.get("child_id"))) {
			return StubServer.refuse("E-6501", "没有查到孩子的信息");
		}
		List<JSONObject> rows = store.findAll("pickups", "child_id", p.get("child_id"));
		StubServer.sort(rows, "date", true);
		JSONArray list = new JSONArray();
		for (JSONObject row : rows) {
			JSONObject item = new JSONObject();
			for (String key : new String[]{"id", "date", "note", "state"}) {
				item.put(key, row.getString(key));
			}
			list.add(item);
		}
		return StubServer.ok(list);
	}

	/** The parent confirms a pick-up record of a bound child. */
	static String confirmPickup(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("s_id"));
		if (account == null) {
			return StubServer.noSession();
		}
		JSONObject pickup = store.find("pickups", "id", p.get("id"));
		if (pickup == null || !bound(account, pickup.getString("child_id"))) {
			return StubServer.refuse("E-6601", "记录不存在");
		}
		pickup.put("state", "1");
		pickup.put("confirmed_by", account.getString("acc_id"));
		return StubServer.ok("1");
	}

	// ---------------------------------------------------------------- school bus

	/** The kindergarten's buses: id, name, model (plate). */
	static String buses(Store store, Map<String, String> p) {
		if (store.session(p.get("sid")) == null) {
			return StubServer.noSession();
		}
		JSONArray list = new JSONArray();
		for (JSONObject bus : store.findAll("school_buses", "ouid", p.get("ouid"))) {
			JSONObject row = new JSONObject();
			row.put("id", bus.getString("id"));
			row.put("name", bus.getString("name"));
			row.put("model", bus.getString("model"));
			list.add(row);
		}
		return StubServer.ok(list);
	}

	/** The newest position the bus reported: lat, lon. */
	static String busPosition(Store store, Map<String, String> p) {
		if (store.session(p.get("s_id")) == null) {
			return StubServer.noSession();
		}
		List<JSONObject> rows = store.findAll("bus_positions", "busid", p.get("busid"));
		if (rows.isEmpty()) {
			return StubServer.refuse("E-7001", "暂无校车位置");
		}
		StubServer.sort(rows, "crtime", true);
		JSONObject reply = new JSONObject();
		reply.put("lat", rows.get(0).getString("lat"));
		reply.put("lon", rows.get(0).getString("lon"));
		return StubServer.ok(reply);
	}

	// ---------------------------------------------------------------- helpers

	private static JSONArray children(JSONObject account) {
		JSONArray ids = account.getJSONArray("children");
		if (ids == null) {
			ids = new JSONArray();
			account.put("children", ids);
		}
		return ids;
	}

	private static boolean bound(JSONObject account, String childId) {
		for (Object id : children(account)) {
			if (String.valueOf(id).equals(childId)) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject registeredPerson(Store store, String appnum, String ouid) {
		for (JSONObject person : store.findAll("face_persons", "appnum", appnum)) {
			if (person.getString("ouid").equals(ouid)) {
				return person;
			}
		}
		return null;
	}

	private static JSONObject childRow(Store store, JSONObject child) {
		JSONObject nursery = store.find("nurseries", "id", child.getString("nursery_id"));
		JSONObject row = new JSONObject();
		row.put("child_id", child.getString("id"));
		row.put("child_name", child.getString("name"));
		row.put("_nurseryid", child.getString("nursery_id"));
		row.put("_nurseryname", nursery == null ? "" : nursery.getString("name"));
		row.put("child_sex", child.getString("sex"));
		row.put("child_img", child.getString("img"));
		return row;
	}

	private static JSONArray list(Object row) {
		JSONArray list = new JSONArray();
		list.add(row);
		return list;
	}

	private static int age(String birthday) {
		Date date = parse(birthday, DATE);
		if (date == null) {
			return 0;
		}
		Calendar born = Calendar.getInstance();
		born.setTime(date);
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
			age--;
		}
		return Math.max(age, 0);
	}

	private static List<JSONObject> attendance(Store store, String childId, String date) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		Date day = parse(date, DATE);
		if (day != null) {
			String text = new SimpleDateFormat(DATE).format(day);
			for (JSONObject row : store.findAll("attendance_records", "child_id", childId)) {
				if (text.equals(row.getString("recDate"))) {
					rows.add(row);
				}
			}
		}
		return rows;
	}

	private static JSONObject swipes(JSONObject row) {
		JSONObject item = new JSONObject();
		for (String key : new String[]{"arrivedTime", "leaveTime", "afternoonarrivetime", "afternoonlevetime"}) {
			item.put(key, row.getString(key) == null ? "" : row.getString(key));
		}
		return item;
	}

	/** "1": four swipes a day (boarding and day pupils), else two. */
	private static String attmode(Store store, String childId) {
		JSONObject child = store.find("children", "id", childId);
		JSONObject mode = child == null ? null : store.find("attendance_modes", "nursery_id", child.getString("nursery_id"));
		return mode == null ? "0" : mode.getString("attmode");
	}

	/** First moment of the month "yyyy-MM" (or "yyyy-M"), or null. */
	private static Calendar month(String text) {
		Date date = parse(text, "yyyy-MM");
		if (date == null) {
			return null;
		}
		Calendar month = Calendar.getInstance();
		month.setTime(date);
		return month;
	}

	/** A leave time; a bare date is the start of the day, or its end when end is true. */
	private static Date time(String text, boolean end) {
		for (String pattern : new String[]{TIME, "yyyy-MM-dd HH:mm"}) {
			Date date = parse(text, pattern);
			if (date != null) {
				return date;
			}
		}
		Date day = parse(text, DATE);
		return day == null || !end ? day : new Date(day.getTime() + 24L * 3600 * 1000 - 1000);
	}

	/** Strict parse of the whole text, or null. */
	private static Date parse(String text, String pattern) {
		if (text == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		java.text.ParsePosition position = new java.text.ParsePosition(0);
		Date date = format.parse(text.trim(), position);
		return position.getIndex() == text.trim().length() ? date : null;
	}

	private static boolean empty(String text) {
		return text == null || text.trim().isEmpty();
	}
}
