package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * School information routes of the stand-in server: notices (list, detail, read mark, delete),
 * the class phone book, the kindergarten introduction, campus news, campus-style videos and
 * their episodes, enrollment videos, same-city services (a plain JSON page, not the envelope),
 * the daily menu and food nutrients, the questionnaire, and the course timetables.
 * Seed: stubs/server/seed/schoolinfo.json. Paths that other areas call too (an activity by id)
 * are added only when no other area has them.
 */
public class SchoolInfoRoutes {

	public static void register(Map<String, StubServer.Route> routes) {
		routes.put("/rest/notification/get/maa2", SchoolInfoRoutes::notices);
		routes.put("/rest/notification/delete/bymainids", SchoolInfoRoutes::deleteNotices);
		routes.put("/rest/notification/updatestate2", SchoolInfoRoutes::readNotice);
		routes.put("/rest/notification/findnoticebyid2", SchoolInfoRoutes::notice);
		routes.putIfAbsent("/rest/pubactivity/query/activitymain", SchoolInfoRoutes::activityMain);
		routes.putIfAbsent("/rest/childteacher/phooebook", SchoolInfoRoutes::phoneBook);
		routes.put("/rest/school/queryinfo", SchoolInfoRoutes::schoolInfo);
		routes.put("/rest/school/nkagentinfo", SchoolInfoRoutes::overallView);
		routes.put("/rest/news/query/titlelist", SchoolInfoRoutes::news);
		routes.put("/rest/activity/query", SchoolInfoRoutes::enrollVideos);
		routes.put("/rest/cityService/getcity", SchoolInfoRoutes::cityServices);
		routes.put("/rest/food/query/day/maa", SchoolInfoRoutes::foodDay);
		// The app puts s_id, child_id and the food name into the path as well; the server answers
		// the params (the path segments after this prefix name the same values).
		routes.put("/rest/food/querynutrition/*", SchoolInfoRoutes::nutrition);
		routes.put("/rest/qu/query/info", SchoolInfoRoutes::questionnaire);
		routes.put("/rest/qu/add/info", SchoolInfoRoutes::answerQuestionnaire);
		routes.put("/rest/course/query/weekCourse", SchoolInfoRoutes::weekCourses);
		routes.put("/rest/query/course/byday/child", SchoolInfoRoutes::dayCourses);
	}

	// ---------------------------------------------------------------- notices

	/** Notices to the account's children, newest first, page startpage (from 0) of count rows. */
	private static String notices(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("sid"));
		if (account == null) {
			return StubServer.noSession();
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject notice : StubServer.rows(store.table("notifications"))) {
			if (ownChild(account, notice.getString("CHILD_ID"))) {
				rows.add(notice);
			}
		}
		StubServer.sort(rows, "SENTTIME", true);
		return StubServer.ok(page(rows, number(p.get("startpage"), 0) * number(p.get("count"), 10), number(p.get("count"), 10)));
	}

	/** Deletes the notices detail_ids[i] of child child_ids[i] (JSON arrays); "1". */
	private static String deleteNotices(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("s_id"));
		if (account == null) {
			return StubServer.noSession();
		}
		JSONArray childIds = JSON.parseArray(text(p, "child_ids").isEmpty() ? "[]" : p.get("child_ids"));
		JSONArray detailIds = JSON.parseArray(text(p, "detail_ids").isEmpty() ? "[]" : p.get("detail_ids"));
		if (detailIds.isEmpty() || detailIds.size() != childIds.size()) {
			return StubServer.refuse("5001", "请选择要删除的通知");
		}
		for (int i = 0; i < detailIds.size(); i++) {
			JSONObject notice = store.find("notifications", "ID", detailIds.getString(i));
			if (notice != null && ownChild(account, notice.getString("CHILD_ID"))
					&& notice.getString("CHILD_ID").equals(childIds.getString(i))) {
				store.remove("notifications", notice);
			}
		}
		return StubServer.ok("1");
	}

	/** Marks the notice detail_id of child_id read; "1". */
	private static String readNotice(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("sid"));
		if (account == null) {
			return StubServer.noSession();
		}
		JSONObject notice = store.find("notifications", "ID", p.get("detail_id"));
		if (notice == null || !ownChild(account, notice.getString("CHILD_ID"))) {
			return StubServer.refuse("5002", "通知不存在");
		}
		notice.put("SENDSIGN", "READ");
		return StubServer.ok("1");
	}

	/** One notice of the account's children by detail_id. */
	private static String notice(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("s_id"));
		if (account == null) {
			return StubServer.noSession();
		}
		JSONObject notice = store.find("notifications", "ID", p.get("detail_id"));
		if (notice == null || !ownChild(account, notice.getString("CHILD_ID"))) {
			return StubServer.refuse("5002", "通知不存在");
		}
		return StubServer.ok(notice);
	}

	/** The activity mainid (table business): {content: [activity]}. */
	private static String activityMain(Store store, Map<String, String> p) {
		JSONObject activity = store.find("business", "id", p.get("mainid"));
		if (activity == null) {
			return StubServer.refuse("5003", "活动不存在");
		}
		JSONObject reply = new JSONObject();
		reply.put("content", new JSONArray(java.util.Collections.<Object>singletonList(activity)));
		return StubServer.ok(reply);
	}

	// ---------------------------------------------------------------- phone book, introduction

	/** Staff (table emps) of the class gc_id of the account's child child_id: [emp_id, emp_img, emp_name, emp_dutyname, emp_phone]. */
	private static String phoneBook(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("s_id"));
		if (account == null) {
			return StubServer.noSession();
		}
		JSONObject child = store.find("children", "id", p.get("child_id"));
		if (child == null || !ownChild(account, child.getString("id")) || !child.getString("gc_id").equals(p.get("gc_id"))) {
			return StubServer.refuse("5004", "宝宝不在该班级");
		}
		List<JSONObject> teachers = store.findAll("emps", "gc_id", child.getString("gc_id"));
		if (teachers.isEmpty()) {
			return StubServer.refuse("E-6505", "没有记录");
		}
		JSONArray list = new JSONArray();
		for (JSONObject teacher : teachers) {
			JSONObject row = new JSONObject();
			for (String key : new String[]{"emp_id", "emp_img", "emp_name", "emp_dutyname", "emp_phone"}) {
				row.put(key, teacher.get(key));
			}
			list.add(row);
		}
		return StubServer.ok(list);
	}

	/** The nursery of the account's child child_id: {NAME, note, img (comma list)}; E-6505 when it has none. */
	private static String schoolInfo(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("s_id"));
		if (account == null) {
			return StubServer.noSession();
		}
		JSONObject child = store.find("children", "id", p.get("child_id"));
		if (child == null || !ownChild(account, child.getString("id"))) {
			return StubServer.refuse("5005", "宝宝不存在");
		}
		JSONObject info = store.find("school_infos", "nursery_id", child.getString("nursery_id"));
		JSONObject nursery = store.find("nurseries", "id", child.getString("nursery_id"));
		if (info == null || nursery == null) {
			return StubServer.refuse("E-6505", "没有园所介绍");
		}
		JSONObject reply = new JSONObject();
		reply.put("NAME", nursery.getString("name"));
		reply.put("note", info.getString("note"));
		reply.put("img", info.getString("img"));
		return StubServer.ok(reply);
	}

	/** The panorama page of nursery ouid: {overallview}. */
	private static String overallView(Store store, Map<String, String> p) {
		JSONObject info = store.find("school_infos", "nursery_id", p.get("ouid"));
		if (info == null) {
			return StubServer.refuse("E-6505", "没有园所介绍");
		}
		JSONObject reply = new JSONObject();
		reply.put("overallview", info.getString("overallview"));
		return StubServer.ok(reply);
	}

	// ---------------------------------------------------------------- news and videos

	/** News of nursery ouid, newest first, page startpage (from 1): [id, name, crdate, rednum, content, img]. */
	private static String news(Store store, Map<String, String> p) {
		List<JSONObject> rows = store.findAll("school_news", "ouid", p.get("ouid"));
		StubServer.sort(rows, "crdate", true);
		int count = number(p.get("count"), 10);
		return StubServer.ok(page(rows, (number(p.get("startpage"), 1) - 1) * count, count));
	}

	/** Enrollment videos of nursery ou_id, newest first, page startpage (from 1). */
	private static String enrollVideos(Store store, Map<String, String> p) {
		if (account(store, p.get("s_id")) == null) {
			return StubServer.noSession();
		}
		List<JSONObject> rows = store.findAll("enroll_videos", "ou_id", p.get("ou_id"));
		StubServer.sort(rows, "createtime", true);
		int count = number(p.get("count"), 10);
		return StubServer.ok(page(rows, (number(p.get("startpage"), 1) - 1) * count, count));
	}

	/** Same-city services, newest first, page pageNumber (from 0): plain {total (all rows), rows}. */
	private static String cityServices(Store store, Map<String, String> p) {
		List<JSONObject> rows = StubServer.rows(store.table("city_services"));
		StubServer.sort(rows, "createTime", true);
		int size = number(p.get("pageSize"), 10);
		JSONObject reply = new JSONObject();
		reply.put("total", String.valueOf(rows.size()));
		reply.put("rows", page(rows, number(p.get("pageNumber"), 0) * size, size));
		return reply.toJSONString();
	}

	// ---------------------------------------------------------------- food

	/** Dishes of nursery ouId on date (yyyy-MM-dd): [readnum, tag, cbName, cbImg]; each query is one more read of that day. */
	private static String foodDay(Store store, Map<String, String> p) {
		if (account(store, p.get("sid")) == null) {
			return StubServer.noSession();
		}
		String date = text(p, "date");
		if (!date.matches("\\d{4}-\\d{2}-\\d{2}")) {
			return StubServer.refuse("5006", "日期格式错误");
		}
		JSONObject reads = null;
		for (JSONObject row : store.findAll("food_reads", "ouid", p.get("ouId"))) {
			if (date.equals(row.getString("date"))) {
				reads = row;
			}
		}
		if (reads == null) {
			reads = new JSONObject();
			reads.put("ouid", p.get("ouId"));
			reads.put("date", date);
			reads.put("readnum", 0);
			store.insert("food_reads", reads);
		}
		reads.put("readnum", reads.getIntValue("readnum") + 1);
		JSONArray list = new JSONArray();
		for (JSONObject dish : store.findAll("food_menus", "ouid", p.get("ouId"))) {
			if (date.equals(dish.getString("date"))) {
				JSONObject row = new JSONObject();
				row.put("readnum", reads.getIntValue("readnum"));
				row.put("tag", dish.getString("tag"));
				row.put("cbName", dish.getString("cbName"));
				row.put("cbImg", dish.getString("cbImg"));
				list.add(row);
			}
		}
		return StubServer.ok(list);
	}

	/** Materials of the dish cb_name: [material_name, cbm_weight, cbm_heat, cbm_protein]. */
	private static String nutrition(Store store, Map<String, String> p) {
		if (account(store, p.get("s_id")) == null) {
			return StubServer.noSession();
		}
		JSONArray list = new JSONArray();
		for (JSONObject row : store.findAll("food_materials", "cb_name", text(p, "cb_name"))) {
			JSONObject material = new JSONObject();
			for (String key : new String[]{"material_name", "cbm_weight", "cbm_heat", "cbm_protein"}) {
				material.put(key, row.get(key));
			}
			list.add(material);
		}
		return StubServer.ok(list);
	}

	// ---------------------------------------------------------------- questionnaire

	/** Open questionnaires of client that the account has not answered: [id, content, theme[id, name, options[name]]]. */
	private static String questionnaire(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("sid"));
		if (account == null) {
			return StubServer.noSession();
		}
		JSONArray list = new JSONArray();
		for (JSONObject qu : store.findAll("questionnaires", "client", p.get("client"))) {
			if (answer(store, qu.getString("id"), account.getString("acc_id")) == null) {
				list.add(qu);
			}
		}
		if (list.isEmpty()) {
			return StubServer.refuse("5007", "暂无问卷");
		}
		return StubServer.ok(list);
	}

	/** Keeps the answers themes ([id (theme), name (option)], one per theme) to questionnaire infoid: "1". */
	private static String answerQuestionnaire(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("sid"));
		if (account == null) {
			return StubServer.noSession();
		}
		JSONObject qu = store.find("questionnaires", "id", p.get("infoid"));
		if (qu == null) {
			return StubServer.refuse("5008", "问卷不存在");
		}
		if (answer(store, qu.getString("id"), account.getString("acc_id")) != null) {
			return StubServer.refuse("5009", "您已提交过该问卷");
		}
		JSONArray answers = JSON.parseArray(text(p, "themes").isEmpty() ? "[]" : p.get("themes"));
		JSONArray themes = qu.getJSONArray("theme");
		Map<String, String> chosen = new LinkedHashMap<String, String>();
		for (int i = 0; i < answers.size(); i++) {
			chosen.put(answers.getJSONObject(i).getString("id"), answers.getJSONObject(i).getString("name"));
		}
		if (chosen.size() != themes.size() || answers.size() != themes.size()) {
			return StubServer.refuse("5010", "答完所有题目才能提交");
		}
		for (int i = 0; i < themes.size(); i++) {
			JSONObject theme = themes.getJSONObject(i);
			String option = chosen.get(theme.getString("id"));
			boolean valid = false;
			JSONArray options = theme.getJSONArray("options");
			for (int k = 0; k < options.size(); k++) {
				valid |= options.getJSONObject(k).getString("name").equals(option);
			}
			if (!valid) {
				return StubServer.refuse("5011", "选项不存在");
			}
		}
		JSONObject row = new JSONObject();
		row.put("infoid", qu.getString("id"));
		row.put("acc_id", account.getString("acc_id"));
		row.put("client", p.get("client"));
		row.put("themes", answers);
		row.put("crtime", System.currentTimeMillis());
		store.insert("questionnaire_answers", row);
		return StubServer.ok("1");
	}

	private static JSONObject answer(Store store, String infoId, String accId) {
		for (JSONObject row : store.findAll("questionnaire_answers", "infoid", infoId)) {
			if (accId.equals(row.getString("acc_id"))) {
				return row;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- courses

	/** Courses of class gcid from bgdate to enddate (yyyy-MM-dd): {date: [orderno, name]} for the days that have any. */
	private static String weekCourses(Store store, Map<String, String> p) {
		if (account(store, p.get("s_id")) == null) {
			return StubServer.noSession();
		}
		String from = text(p, "bgdate");
		String to = text(p, "enddate");
		if (!from.matches("\\d{4}-\\d{2}-\\d{2}") || !to.matches("\\d{4}-\\d{2}-\\d{2}")) {
			return StubServer.refuse("5006", "日期格式错误");
		}
		List<JSONObject> rows = store.findAll("courses", "gc_id", p.get("gcid"));
		StubServer.sort(rows, "orderno", false);
		JSONObject week = new JSONObject(true);
		for (JSONObject course : rows) {
			String date = course.getString("date");
			if (date.compareTo(from) >= 0 && date.compareTo(to) <= 0) {
				JSONArray day = week.getJSONArray(date);
				if (day == null) {
					day = new JSONArray();
					week.put(date, day);
				}
				JSONObject row = new JSONObject();
				row.put("orderno", course.getIntValue("orderno"));
				row.put("name", course.getString("name"));
				day.add(row);
			}
		}
		return StubServer.ok(week);
	}

	/** Courses of the class of the account's child on date: [tag (0 am, 1 pm), img, orderno, name, note]. */
	private static String dayCourses(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("s_id"));
		if (account == null) {
			return StubServer.noSession();
		}
		JSONObject child = store.find("children", "id", p.get("child_id"));
		if (child == null || !ownChild(account, child.getString("id"))) {
			return StubServer.refuse("5005", "宝宝不存在");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject course : store.findAll("courses", "gc_id", child.getString("gc_id"))) {
			if (course.getString("date").equals(p.get("date"))) {
				JSONObject row = new JSONObject();
				for (String key : new String[]{"tag", "img", "orderno", "name", "note"}) {
					row.put(key, course.get(key));
				}
				rows.add(row);
			}
		}
		if (rows.isEmpty()) {
			return StubServer.refuse("5012", "当天没有课程");
		}
		StubServer.sort(rows, "orderno", false);
		return StubServer.ok(rows);
	}

	// ---------------------------------------------------------------- helpers

	/** The account of an open session, or null. */
	static JSONObject account(Store store, String sid) {
		JSONObject session = store.session(sid);
		return session == null ? null : store.find("accounts", "acc_id", session.getString("acc_id"));
	}

	static boolean ownChild(JSONObject account, String childId) {
		JSONArray children = account.getJSONArray("children");
		return children != null && childId != null && children.contains(childId);
	}

	static List<JSONObject> page(List<JSONObject> rows, int from, int count) {
		if (from < 0 || count <= 0 || from >= rows.size()) {
			return new ArrayList<JSONObject>();
		}
		return new ArrayList<JSONObject>(rows.subList(from, Math.min(rows.size(), from + count)));
	}

	static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	static String text(Map<String, String> p, String key) {
		return p.get(key) == null ? "" : p.get(key);
	}
}
