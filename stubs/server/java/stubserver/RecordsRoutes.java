package stubserver;

import static stubserver.RouteHelpers.ownChild;
import static stubserver.StubServer.noSession;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.refuse;
import static stubserver.StubServer.sort;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Child records and evaluations: physical exams, body temperature, water intake, the
 * day at kindergarten and the daily evaluations, the partner's quality assessment and its
 * reports, rating the class teachers. Seed: stubs/server/seed/records.json.
 * Path variables (/rest/document/{physicalrecord,dailyrecord}/{s_id}/{child_id}/{x}) are read from
 * the parameter "_path", the part of the path matched by the "*" of the route.
 */
public class RecordsRoutes {

	static final String NO_DATA = "E-6505";

	public static void register(Map<String, StubServer.Route> routes) {
		routes.put("/rest/document/physicalrecord/*", RecordsRoutes::physicalRecord);
		routes.put("/rest/temperature/child/bydates", RecordsRoutes::temperatures);
		routes.put("/rest/drinkwater/get_child_info", RecordsRoutes::drinkWater);
		routes.put("/rest/document/dailyrecord/*", RecordsRoutes::dailyRecord);
		routes.put("/rest/query/dailyevaluate/bychildid", RecordsRoutes::dailyEvaluations);
		routes.put("/child/exam/api/v1/childEvaluation/dataInteraction.do", RecordsRoutes::partner);
		routes.put("/rest/chuangyu/doclist", RecordsRoutes::reportList);
		routes.put("/rest/childteacher/phooebook", RecordsRoutes::classTeachers);
		routes.put("/rest/empEvaluate/show", RecordsRoutes::showRatings);
		routes.put("/rest/empEvaluate/saveEmpEvaluate", RecordsRoutes::saveRatings);
	}

	/** The segments after the route prefix (see class comment). */
	static String[] pathVars(Map<String, String> p, int count) {
		String rest = p.get("_path") == null ? "" : p.get("_path");
		String[] parts = rest.split("/");
		return parts.length == count ? parts : null;
	}

	/** _path = s_id/child_id/term_id: the child's exam of that term (ctp_* fields). */
	static String physicalRecord(Store store, Map<String, String> p) {
		String[] v = pathVars(p, 3);
		if (v == null) {
			return refuse("400", "参数错误");
		}
		if (store.session(v[0]) == null) {
			return noSession();
		}
		for (JSONObject exam : store.findAll("physicalrecords", "child_id", v[1])) {
			if (v[2].equals(exam.getString("term_id"))) {
				JSONObject reply = new JSONObject(true);
				for (String key : exam.keySet()) {
					if (key.startsWith("ctp_")) {
						reply.put(key, exam.get(key));
					}
				}
				return ok(reply);
			}
		}
		return refuse(NO_DATA, "没有体检记录");
	}

	/** Temperature checks of the child on date (yyyy-MM-dd): [checktime, temperature, symptom]; none: no content. */
	static String temperatures(Store store, Map<String, String> p) {
		if (store.session(p.get("s_id")) == null) {
			return noSession();
		}
		String date = p.get("date");
		if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) {
			return refuse("400", "日期格式错误");
		}
		List<JSONObject> checks = store.findAll("temperatures", "child_id", p.get("child_id"));
		JSONArray list = new JSONArray();
		sort(checks, "checktime", false);
		for (JSONObject check : checks) {
			if (check.getString("checktime").startsWith(date)) {
				JSONObject row = new JSONObject(true);
				row.put("checktime", check.getString("checktime"));
				row.put("temperature", check.getString("temperature"));
				row.put("symptom", check.getString("symptom"));
				list.add(row);
			}
		}
		return ok(list.isEmpty() ? null : list);
	}

	/**
	 * Water intake around date (yyyy-M-d): the child's head, name, age, weight, the cups of that
	 * day, the cups of its week (Monday to Sunday) and one row per day of that week with records:
	 * date, week (1 = Monday), count, avg (cups per child of the class that day).
	 */
	static String drinkWater(Store store, Map<String, String> p) {
		JSONObject child = ownChild(store, p.get("s_id"), p.get("child_id"));
		if (child == null) {
			return store.session(p.get("s_id")) == null ? noSession() : refuse("403", "没有这个孩子");
		}
		Calendar day = Calendar.getInstance();
		try {
			SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d");
			in.setLenient(false);
			day.setTime(in.parse(p.get("date")));
		} catch (ParseException | NullPointerException e) {
			return refuse("400", "日期格式错误");
		}
		SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd");
		String today = out.format(day.getTime());
		Calendar monday = (Calendar) day.clone();
		monday.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		int current = 0;
		int week = 0;
		JSONArray listdata = new JSONArray();
		for (int i = 0; i < 7; i++) {
			Calendar d = (Calendar) monday.clone();
			d.add(Calendar.DATE, i);
			String date = out.format(d.getTime());
			Integer cups = null;
			int classCups = 0;
			int classChildren = 0;
			for (JSONObject row : store.findAll("drinkwater", "date", date)) {
				JSONObject other = store.find("children", "id", row.getString("child_id"));
				if (other != null && child.getString("gc_id").equals(other.getString("gc_id"))) {
					classCups += row.getIntValue("count");
					classChildren++;
				}
				if (child.getString("id").equals(row.getString("child_id"))) {
					cups = row.getIntValue("count");
				}
			}
			if (cups == null) {
				continue;
			}
			week += cups;
			if (date.equals(today)) {
				current = cups;
			}
			JSONObject entry = new JSONObject(true);
			entry.put("date", date);
			entry.put("week", String.valueOf(i + 1));
			entry.put("count", String.valueOf(cups));
			entry.put("avg", String.format("%.1f", classCups / (double) classChildren));
			listdata.add(entry);
		}
		JSONObject profile = store.find("child_profiles", "child_id", child.getString("id"));
		JSONObject reply = new JSONObject(true);
		reply.put("head", child.getString("img"));
		reply.put("name", child.getString("name"));
		reply.put("age", profile == null ? "" : String.valueOf(age(profile.getString("birthday"), day)));
		reply.put("weight", profile == null ? "" : profile.getString("weight"));
		reply.put("currentDay", String.valueOf(current));
		reply.put("weekCount", String.valueOf(week));
		reply.put("listdata", listdata);
		return ok(reply);
	}

	static int age(String birthday, Calendar on) {
		Calendar born = Calendar.getInstance();
		try {
			born.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birthday));
		} catch (ParseException e) {
			return 0;
		}
		int years = on.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		if (on.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
			years--;
		}
		return years;
	}

	/**
	 * _path = s_id/child_id/date: [{cate, question, instance}] - the evaluation categories and
	 * questions of the child's nursery and the answers the teacher recorded for that day.
	 */
	static String dailyRecord(Store store, Map<String, String> p) {
		String[] v = pathVars(p, 3);
		if (v == null) {
			return refuse("400", "参数错误");
		}
		JSONObject child = ownChild(store, v[0], v[1]);
		if (child == null) {
			return store.session(v[0]) == null ? noSession() : refuse("403", "没有这个孩子");
		}
		String date;
		try {
			SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d");
			in.setLenient(false);
			date = new SimpleDateFormat("yyyy-MM-dd").format(in.parse(v[2]));
		} catch (ParseException e) {
			return refuse("400", "日期格式错误");
		}
		JSONObject record = null;
		for (JSONObject row : store.findAll("dailyrecords", "child_id", v[1])) {
			if (date.equals(row.getString("date"))) {
				record = row;
			}
		}
		if (record == null) {
			return refuse(NO_DATA, "当天没有评价");
		}
		JSONArray cates = new JSONArray();
		JSONArray questions = new JSONArray();
		for (JSONObject cate : store.findAll("daily_cates", "nursery_id", child.getString("nursery_id"))) {
			JSONObject c = new JSONObject(true);
			c.put("id", cate.getString("id"));
			c.put("name", cate.getString("name"));
			cates.add(c);
			for (JSONObject question : store.findAll("daily_questions", "cateid", cate.getString("id"))) {
				JSONObject q = new JSONObject(true);
				q.put("name", question.getString("name"));
				q.put("cateid", question.getString("cateid"));
				questions.add(q);
			}
		}
		JSONObject day = new JSONObject(true);
		day.put("cate", cates);
		day.put("question", questions);
		day.put("instance", record.getJSONArray("instance"));
		JSONArray reply = new JSONArray();
		reply.add(day);
		return ok(reply);
	}

	/** Every recorded answer of the child, newest day first: [catename, questionname, optionsname, date]. */
	static String dailyEvaluations(Store store, Map<String, String> p) {
		JSONObject child = ownChild(store, p.get("s_id"), p.get("child_id"));
		if (child == null) {
			return store.session(p.get("s_id")) == null ? noSession() : refuse("403", "没有这个孩子");
		}
		List<JSONObject> days = store.findAll("dailyrecords", "child_id", child.getString("id"));
		sort(days, "date", true);
		JSONArray list = new JSONArray();
		for (JSONObject day : days) {
			for (Object o : day.getJSONArray("instance")) {
				JSONObject row = new JSONObject(true);
				row.putAll((JSONObject) o);
				row.put("date", day.getString("date"));
				list.add(row);
			}
		}
		return ok(list);
	}

	/**
	 * The assessment partner's API. Every call is signed: signed = md5(method + secret +
	 * institutionCode + data + requestTime) with the secret of appKey. syncChildInfo keeps the
	 * child (data: Base64 JSON) and answers {code, data: Base64 {parentId, examUrl}}.
	 */
	static String partner(Store store, Map<String, String> p) {
		JSONObject app = store.find("partner_apps", "appKey", p.get("appKey"));
		JSONObject reply = new JSONObject(true);
		if (app == null) {
			reply.put("code", "1001");
			reply.put("msg", "appKey 无效");
			return reply.toJSONString();
		}
		String plain = p.get("method") + app.getString("secret") + p.get("institutionCode") + p.get("data") + p.get("requestTime");
		if (!md5(plain).equals(p.get("signed"))) {
			reply.put("code", "1002");
			reply.put("msg", "签名错误");
			return reply.toJSONString();
		}
		if (!"syncChildInfo".equals(p.get("method"))) {
			reply.put("code", "1003");
			reply.put("msg", "不支持的方法");
			return reply.toJSONString();
		}
		JSONObject info = JSON.parseObject(new String(Base64.getMimeDecoder().decode(p.get("data")), StandardCharsets.UTF_8));
		String childId = info.getString("ChildId");
		if (childId == null || !String.valueOf(p.get("institutionCode")).equals(info.getString("InstitutionCode"))) {
			reply.put("code", "1004");
			reply.put("msg", "孩子信息不完整");
			return reply.toJSONString();
		}
		JSONObject kept = null;
		for (JSONObject row : store.findAll("partner_children", "ChildId", childId)) {
			if (info.getString("InstitutionCode").equals(row.getString("InstitutionCode"))) {
				kept = row;
			}
		}
		if (kept == null) {
			kept = new JSONObject(true);
			kept.put("parentId", "P" + info.getString("InstitutionCode") + childId);
			store.insert("partner_children", kept);
		}
		kept.putAll(info);
		JSONObject data = new JSONObject(true);
		data.put("parentId", kept.getString("parentId"));
		data.put("examUrl", app.getString("examUrl"));
		reply.put("code", "0");
		reply.put("msg", "success");
		reply.put("data", Base64.getEncoder().encodeToString(data.toJSONString().getBytes(StandardCharsets.UTF_8)));
		return reply.toJSONString();
	}

	static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The detailed assessment reports of the child: [name, createtime], newest first. */
	static String reportList(Store store, Map<String, String> p) {
		JSONObject child = ownChild(store, p.get("s_id"), p.get("childid"));
		if (child == null) {
			return store.session(p.get("s_id")) == null ? noSession() : refuse("403", "没有这个孩子");
		}
		List<JSONObject> reports = store.findAll("chuangyu_reports", "child_id", child.getString("id"));
		sort(reports, "createtime", true);
		JSONArray list = new JSONArray();
		for (JSONObject report : reports) {
			if (report.getString("ouid").equals(p.get("ouid"))) {
				JSONObject row = new JSONObject(true);
				row.put("name", report.getString("name"));
				row.put("createtime", report.getString("createtime"));
				list.add(row);
			}
		}
		return ok(list);
	}

	/** The teachers of the child's class (table emps): [emp_id, emp_name, emp_dutyname, emp_img, emp_phone]. */
	static String classTeachers(Store store, Map<String, String> p) {
		JSONObject child = ownChild(store, p.get("s_id"), p.get("child_id"));
		if (child == null) {
			return store.session(p.get("s_id")) == null ? noSession() : refuse("403", "没有这个孩子");
		}
		if (!child.getString("gc_id").equals(p.get("gc_id"))) {
			return refuse("5004", "宝宝不在该班级");
		}
		JSONArray list = new JSONArray();
		for (JSONObject teacher : store.findAll("emps", "gc_id", p.get("gc_id"))) {
			JSONObject row = new JSONObject(true);
			for (String key : new String[]{"emp_id", "emp_name", "emp_dutyname", "emp_img", "emp_phone"}) {
				row.put(key, teacher.getString(key));
			}
			list.add(row);
		}
		if (list.isEmpty()) {
			return refuse(NO_DATA, "没有老师");
		}
		return ok(list);
	}

	/** The repeated values of a parameter (sent as key=a&key=b, kept joined by ","). */
	static String[] many(String value) {
		return value == null || value.isEmpty() ? new String[0] : value.split(",");
	}

	/** The nursery of ouid (Base64 of its nk_id) if the child belongs to it. */
	static JSONObject childOfNursery(Store store, Map<String, String> p) {
		String nkId;
		try {
			nkId = new String(Base64.getMimeDecoder().decode(String.valueOf(p.get("ouid"))), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
		JSONObject child = store.find("children", "id", p.get("childid"));
		JSONObject nursery = child == null ? null : store.find("nurseries", "id", child.getString("nursery_id"));
		return nursery != null && nkId.equals(nursery.getString("nk_id")) ? child : null;
	}

	/**
	 * The child's ratings of the chosen teachers, item by item: {false: "0", all: [evaluateid,
	 * evaluatename, level]}, or {false: "1"} when the teachers were rated differently.
	 */
	static String showRatings(Store store, Map<String, String> p) {
		JSONObject child = childOfNursery(store, p);
		String[] emps = many(p.get("empid"));
		if (child == null || emps.length == 0) {
			return refuse("400", "参数错误");
		}
		JSONArray all = new JSONArray();
		boolean differ = false;
		for (JSONObject item : store.table("evaluate_items").toJavaList(JSONObject.class)) {
			String level = null;
			for (String emp : emps) {
				String l = String.valueOf(rating(store, emp, child.getString("id"), item.getString("evaluateid")));
				differ |= level != null && !level.equals(l);
				level = l;
			}
			JSONObject row = new JSONObject(true);
			row.put("evaluateid", item.getString("evaluateid"));
			row.put("evaluatename", item.getString("evaluatename"));
			row.put("level", level);
			all.add(row);
		}
		JSONObject reply = new JSONObject(true);
		reply.put("false", differ ? "1" : "0");
		if (!differ) {
			reply.put("all", all);
		}
		return ok(reply);
	}

	static int rating(Store store, String emp, String childId, String evaluateid) {
		JSONObject row = findRating(store, emp, childId, evaluateid);
		return row == null ? 0 : row.getIntValue("level");
	}

	static JSONObject findRating(Store store, String emp, String childId, String evaluateid) {
		for (JSONObject row : store.findAll("emp_evaluations", "emp_id", emp)) {
			if (childId.equals(row.getString("child_id")) && evaluateid.equals(row.getString("evaluateid"))) {
				return row;
			}
		}
		return null;
	}

	/** Keeps the child's rating (data: evaluateid=level, 0..5) of every chosen teacher: "1". */
	static String saveRatings(Store store, Map<String, String> p) {
		JSONObject child = childOfNursery(store, p);
		String[] emps = many(p.get("empid"));
		String[] data = many(p.get("data"));
		if (child == null || emps.length == 0 || data.length == 0) {
			return refuse("400", "参数错误");
		}
		for (String emp : emps) {
			JSONObject teacher = store.find("emps", "emp_id", emp);
			if (teacher == null || !teacher.getString("gc_id").equals(child.getString("gc_id"))) {
				return refuse("403", "不是孩子的老师");
			}
		}
		for (String pair : data) {
			String[] kv = pair.split("=");
			if (kv.length != 2 || store.find("evaluate_items", "evaluateid", kv[0]) == null
					|| !kv[1].matches("[0-5]")) {
				return refuse("400", "评价数据错误");
			}
		}
		long now = new Date().getTime();
		for (String emp : emps) {
			for (String pair : data) {
				String[] kv = pair.split("=");
				JSONObject row = findRating(store, emp, child.getString("id"), kv[0]);
				if (row == null) {
					row = new JSONObject(true);
					row.put("emp_id", emp);
					row.put("child_id", child.getString("id"));
					row.put("evaluateid", kv[0]);
					store.insert("emp_evaluations", row);
				}
				row.put("level", Integer.parseInt(kv[1]));
				row.put("crtime", now);
			}
		}
		return ok("1");
	}
}
