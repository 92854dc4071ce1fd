package stubserver;

import static stubserver.RouteHelpers.ownChild;
import static stubserver.RouteHelpers.text;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Routes of messaging with teachers: the home-school chat (teachers of the child's class, the
 * thread with one teacher, sending, read state), the teachers reached through IM, topic threads
 * (types, receivers, topics, replies), the account's integral level (shown beside the school
 * notices, which SchoolInfoRoutes serves) and the messages left on the class card.
 *
 * Tables: emps (seed: emp_id, ou_id, gc_id, emp_name, emp_dutyname, emp_img, emp_phone, acc_id,
 * appnum), imchats (id, ou_id, emp_id, parent_id, tag 0 teacher to parent / 1 parent to teacher,
 * time, content, read), communicate_types (seed: ou_id, smp_id, smp_name, smp_expandvalue),
 * communicates (topics) and communicate_dtls (replies, sendtype 0 parent / 1 teacher),
 * integral_levels (seed) and intergral_records (the points ledger of WalletRoutes), classcard_messages.
 */
public class TeacherMessageRoutes {

	public static void register(Map<String, StubServer.Route> routes) {
		routes.put("/rest/imchat/query/emp", TeacherMessageRoutes::chatEmps);
		routes.put("/rest/imchat/query/maa/page", TeacherMessageRoutes::chatPage);
		routes.put("/rest/imchat/add/maa/one", TeacherMessageRoutes::chatAdd);
		routes.put("/rest/imchat/update/state", TeacherMessageRoutes::chatRead);
		routes.put("/rest/rongcloud/query/empdtl", TeacherMessageRoutes::imTeachers);
		routes.put("/rest/communicate/query/typeforandroid", TeacherMessageRoutes::topicTypes);
		routes.put("/rest/communicate/query/receivers", TeacherMessageRoutes::receivers);
		routes.put("/rest/communicate/query/maa/communication", TeacherMessageRoutes::topics);
		routes.put("/rest/communicate/create/newcommunication", TeacherMessageRoutes::newTopic);
		routes.put("/rest/communicate/query/communicationdtls", TeacherMessageRoutes::replies);
		routes.put("/rest/communicate/create/communicationdtl", TeacherMessageRoutes::reply);
		routes.put("/rest/banpai/getYourMessage", TeacherMessageRoutes::classCardMessages);
		routes.put("/rest/banpai/classCardMessage", TeacherMessageRoutes::classCardMessage);
		// also called by other screens (the integral pages): another area's route of the same path wins
		routes.putIfAbsent("/rest/intergral/query/userleavel", TeacherMessageRoutes::userLevel);
	}

	// ---------------------------------------------------------------- home-school chat

	/** Teachers of class gc_id in ou_id with the number of their messages to this parent not read yet. */
	private static String chatEmps(Store store, Map<String, String> p) {
		JSONObject session = store.session(p.get("s_id"));
		if (session == null) {
			return StubServer.noSession();
		}
		String accId = session.getString("acc_id");
		JSONArray list = new JSONArray();
		for (JSONObject emp : classEmps(store, p.get("ou_id"), p.get("gc_id"))) {
			int unread = 0;
			for (JSONObject chat : thread(store, emp.getString("emp_id"), accId)) {
				if (chat.getIntValue("tag") == 0 && chat.getIntValue("read") == 0) {
					unread++;
				}
			}
			JSONObject row = new JSONObject();
			for (String key : new String[]{"acc_id", "emp_dutyname", "emp_id", "emp_img", "emp_name", "emp_phone"}) {
				row.put(key, emp.getString(key));
			}
			row.put("count", String.valueOf(unread));
			list.add(row);
		}
		return StubServer.ok(list);
	}

	/**
	 * Page startpage (from 0) of count messages between this parent and empId, newest first, sent
	 * no later than newTime ("0": no bound). The teacher's messages it returns are read now.
	 */
	private static String chatPage(Store store, Map<String, String> p) {
		JSONObject session = store.session(p.get("sid"));
		if (session == null) {
			return StubServer.noSession();
		}
		long bound = Long.MAX_VALUE;
		if (!"0".equals(p.get("newTime"))) {
			try {
				bound = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(p.get("newTime")).getTime() + 999;
			} catch (Exception e) {
				return StubServer.refuse("6001", "时间格式错误");
			}
		}
		List<JSONObject> chats = new ArrayList<JSONObject>();
		for (JSONObject chat : thread(store, p.get("empId"), session.getString("acc_id"))) {
			if (chat.getLongValue("time") <= bound) {
				chats.add(chat);
			}
		}
		StubServer.sort(chats, "time", true);
		JSONArray list = new JSONArray();
		for (JSONObject chat : page(chats, p.get("startpage"), p.get("count"), 0)) {
			JSONObject row = new JSONObject();
			row.put("ID", chat.getString("id"));
			row.put("TAG", chat.getIntValue("tag"));
			row.put("EMP_ID", chat.getString("emp_id"));
			row.put("PARENT_ID", chat.getString("parent_id"));
			row.put("TIME", chat.getLongValue("time"));
			row.put("CONTENT", chat.getString("content"));
			list.add(row);
			if (chat.getIntValue("tag") == 0) {
				chat.put("read", 1);
			}
		}
		return StubServer.ok(list);
	}

	/** The parent's message to empId: the new message's id. */
	private static String chatAdd(Store store, Map<String, String> p) {
		JSONObject session = store.session(p.get("sid"));
		if (session == null) {
			return StubServer.noSession();
		}
		if (store.find("emps", "emp_id", p.get("empId")) == null) {
			return StubServer.refuse("6002", "老师不存在");
		}
		if (text(p, "content").isEmpty()) {
			return StubServer.refuse("6003", "内容不能为空");
		}
		JSONObject chat = new JSONObject();
		chat.put("id", "c" + (store.table("imchats").size() + 1) + "-" + System.nanoTime() % 100000);
		chat.put("ou_id", p.get("ouId"));
		chat.put("emp_id", p.get("empId"));
		chat.put("parent_id", session.getString("acc_id"));
		chat.put("tag", 1);
		chat.put("time", System.currentTimeMillis());
		chat.put("content", p.get("content"));
		chat.put("read", 0);
		store.insert("imchats", chat);
		return StubServer.ok(chat.getString("id"));
	}

	/** Marks the teacher's message chatId to this parent as read. */
	private static String chatRead(Store store, Map<String, String> p) {
		JSONObject session = store.session(p.get("sid"));
		if (session == null) {
			return StubServer.noSession();
		}
		JSONObject chat = store.find("imchats", "id", p.get("chatId"));
		if (chat == null || !chat.getString("parent_id").equals(session.getString("acc_id"))) {
			return StubServer.refuse("6004", "消息不存在");
		}
		if (chat.getIntValue("tag") == 0) {
			chat.put("read", 1);
		}
		return StubServer.ok("1");
	}

	/** Teachers of class gcid reachable through IM: [name, img, appnum]. */
	private static String imTeachers(Store store, Map<String, String> p) {
		if (store.session(p.get("s_id")) == null) {
			return StubServer.noSession();
		}
		JSONArray list = new JSONArray();
		for (JSONObject emp : classEmps(store, p.get("ouid"), p.get("gcid"))) {
			JSONObject row = new JSONObject();
			row.put("name", emp.getString("emp_name"));
			row.put("img", emp.getString("emp_img"));
			row.put("appnum", emp.getString("appnum"));
			list.add(row);
		}
		return StubServer.ok(list);
	}

	// ---------------------------------------------------------------- topic threads

	private static String topicTypes(Store store, Map<String, String> p) {
		if (store.session(p.get("s_id")) == null) {
			return StubServer.noSession();
		}
		JSONArray list = new JSONArray();
		for (JSONObject type : store.findAll("communicate_types", "ou_id", p.get("nursery_id"))) {
			JSONObject row = new JSONObject();
			row.put("smp_id", type.getString("smp_id"));
			row.put("smp_name", type.getString("smp_name"));
			row.put("smp_expandvalue", type.getString("smp_expandvalue"));
			list.add(row);
		}
		return StubServer.ok(list);
	}

	/** Teachers of the child's class (the child must be one of the account's). */
	private static String receivers(Store store, Map<String, String> p) {
		JSONObject child = ownChild(store, p.get("s_id"), p.get("child_id"));
		if (child == null) {
			return store.session(p.get("s_id")) == null ? StubServer.noSession() : StubServer.refuse("6005", "孩子不存在");
		}
		JSONArray list = new JSONArray();
		for (JSONObject emp : classEmps(store, child.getString("nursery_id"), child.getString("gc_id"))) {
			JSONObject row = new JSONObject();
			row.put("emp_id", emp.getString("emp_id"));
			row.put("emp_name", emp.getString("emp_name"));
			row.put("emp_img", emp.getString("emp_img"));
			row.put("duty_name", emp.getString("emp_dutyname"));
			list.add(row);
		}
		return StubServer.ok(list);
	}

	/**
	 * The account's topics in nursery_id of type communication_type ("-1": all), last updated
	 * first; page startpage from 1 ("-1": the first page) of count.
	 */
	private static String topics(Store store, Map<String, String> p) {
		JSONObject session = store.session(p.get("s_id"));
		if (session == null) {
			return StubServer.noSession();
		}
		String type = text(p, "communication_type");
		List<JSONObject> topics = new ArrayList<JSONObject>();
		for (JSONObject topic : store.findAll("communicates", "acc_id", session.getString("acc_id"))) {
			if (topic.getString("nursery_id").equals(p.get("nursery_id"))
					&& ("-1".equals(type) || topic.getString("communicate_type").equals(type))) {
				topics.add(topic);
			}
		}
		StubServer.sort(topics, "communicate_updatetime", true);
		String start = "-1".equals(p.get("startpage")) ? "1" : p.get("startpage");
		JSONArray list = new JSONArray();
		for (JSONObject topic : page(topics, start, p.get("count"), 1)) {
			JSONObject row = topic.clone();
			row.remove("acc_id");
			row.remove("nursery_id");
			JSONObject emp = store.find("emps", "emp_id", topic.getString("communicate_receiver"));
			row.put("teachername", emp == null ? "" : emp.getString("emp_name"));
			row.put("receiver_img", emp == null ? "" : emp.getString("emp_img"));
			list.add(row);
		}
		return StubServer.ok(list);
	}

	/** A new topic to one teacher of the account's children: {communicate_id}. */
	private static String newTopic(Store store, Map<String, String> p) {
		JSONObject session = store.session(p.get("s_id"));
		if (session == null) {
			return StubServer.noSession();
		}
		if (store.find("emps", "emp_id", p.get("communicate_receiver")) == null) {
			return StubServer.refuse("6002", "老师不存在");
		}
		if (store.find("communicate_types", "smp_id", p.get("communicate_type")) == null) {
			return StubServer.refuse("6006", "分类不存在");
		}
		if (text(p, "communicate_title").isEmpty()) {
			return StubServer.refuse("6007", "主题不能为空");
		}
		String now = now();
		JSONObject topic = new JSONObject();
		topic.put("communicate_id", "t" + (store.table("communicates").size() + 1) + "-" + System.nanoTime() % 100000);
		topic.put("acc_id", session.getString("acc_id"));
		topic.put("nursery_id", p.get("nursery_id"));
		topic.put("communicate_type", p.get("communicate_type"));
		topic.put("communicate_title", p.get("communicate_title"));
		topic.put("communicate_receiver", p.get("communicate_receiver"));
		topic.put("topiccontent", text(p, "communicatedtl_content"));
		topic.put("communicate_sendtime", now);
		topic.put("communicate_updatetime", now);
		store.insert("communicates", topic);
		JSONObject reply = new JSONObject();
		reply.put("communicate_id", topic.getString("communicate_id"));
		return StubServer.ok(reply);
	}

	/**
	 * Replies of one of the account's topics, page startpage from 1 of count counted from the
	 * newest; each page in the order they were sent.
	 */
	private static String replies(Store store, Map<String, String> p) {
		JSONObject topic = ownTopic(store, p);
		if (topic == null) {
			return store.session(p.get("s_id")) == null ? StubServer.noSession() : StubServer.refuse("6008", "主题不存在");
		}
		List<JSONObject> dtls = store.findAll("communicate_dtls", "communicate_id", topic.getString("communicate_id"));
		StubServer.sort(dtls, "communicatedtl_sendtime", true);
		List<JSONObject> page = new ArrayList<JSONObject>(page(dtls, p.get("startpage"), p.get("count"), 1));
		StubServer.sort(page, "communicatedtl_sendtime", false);
		JSONArray list = new JSONArray();
		for (JSONObject dtl : page) {
			JSONObject row = dtl.clone();
			row.remove("communicate_id");
			list.add(row);
		}
		return StubServer.ok(list);
	}

	/** The parent's reply in one of the account's topics: {communicatedtl_id}. */
	private static String reply(Store store, Map<String, String> p) {
		JSONObject topic = ownTopic(store, p);
		if (topic == null) {
			return store.session(p.get("s_id")) == null ? StubServer.noSession() : StubServer.refuse("6008", "主题不存在");
		}
		if (text(p, "communicatedtl_content").isEmpty()) {
			return StubServer.refuse("6003", "内容不能为空");
		}
		String now = now();
		JSONObject dtl = new JSONObject();
		dtl.put("communicatedtl_id", "d" + (store.table("communicate_dtls").size() + 1) + "-" + System.nanoTime() % 100000);
		dtl.put("communicate_id", topic.getString("communicate_id"));
		dtl.put("communicatedtl_content", p.get("communicatedtl_content"));
		dtl.put("communicatedtl_sendtime", now);
		dtl.put("communicatedtl_sendtype", "0");
		store.insert("communicate_dtls", dtl);
		topic.put("communicate_updatetime", now);
		JSONObject reply = new JSONObject();
		reply.put("communicatedtl_id", dtl.getString("communicatedtl_id"));
		return StubServer.ok(reply);
	}

	// ---------------------------------------------------------------- integral level

	/** The name of the account's integral level: the highest level whose min its points reach. */
	private static String userLevel(Store store, Map<String, String> p) {
		JSONObject session = store.session(p.get("s_id"));
		if (session == null) {
			return StubServer.noSession();
		}
		int points = 0;
		for (JSONObject record : store.findAll("intergral_records", "acc_id", session.getString("acc_id"))) {
			points += record.getIntValue("num");
		}
		List<JSONObject> levels = StubServer.rows(store.table("integral_levels"));
		StubServer.sort(levels, "min", false);
		String name = "";
		for (JSONObject level : levels) {
			if (points >= level.getIntValue("min")) {
				name = level.getString("name");
			}
		}
		return StubServer.ok(name);
	}

	// ---------------------------------------------------------------- class card

	/** Messages that appnum left on the class cards of nursery ouid, newest first: [childName, content, time]. */
	private static String classCardMessages(Store store, Map<String, String> p) {
		List<JSONObject> messages = new ArrayList<JSONObject>();
		for (JSONObject message : store.findAll("classcard_messages", "appnum", p.get("appnum"))) {
			if (message.getString("ouid").equals(p.get("ouid"))) {
				messages.add(message);
			}
		}
		StubServer.sort(messages, "crtime", true);
		JSONArray list = new JSONArray();
		for (JSONObject message : messages) {
			JSONObject row = new JSONObject();
			JSONObject child = store.find("children", "id", message.getString("childId"));
			row.put("childName", child == null ? "" : child.getString("name"));
			row.put("content", message.getString("content"));
			row.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(message.getLongValue("crtime"))));
			list.add(row);
		}
		return StubServer.ok(list);
	}

	/** A message of account appnum for the class card of gcId, about childId. */
	private static String classCardMessage(Store store, Map<String, String> p) {
		if (store.find("accounts", "appnum", p.get("appnum")) == null) {
			return StubServer.refuse("1001", "账号不存在");
		}
		JSONObject gradeClass = store.find("classes", "id", p.get("gcId"));
		if (gradeClass == null || !gradeClass.getString("nursery_id").equals(p.get("ouid"))) {
			return StubServer.refuse("6010", "班级不存在");
		}
		if (text(p, "content").isEmpty()) {
			return StubServer.refuse("6003", "内容不能为空");
		}
		JSONObject message = new JSONObject();
		for (String key : new String[]{"ouid", "appnum", "gcId", "content", "childId"}) {
			message.put(key, text(p, key));
		}
		message.put("crtime", System.currentTimeMillis());
		store.insert("classcard_messages", message);
		return StubServer.ok("1");
	}

	// ---------------------------------------------------------------- helpers

	private static List<JSONObject> classEmps(Store store, String ouId, String gcId) {
		List<JSONObject> emps = new ArrayList<JSONObject>();
		for (JSONObject emp : store.findAll("emps", "gc_id", gcId)) {
			if (emp.getString("ou_id").equals(ouId)) {
				emps.add(emp);
			}
		}
		return emps;
	}

	private static List<JSONObject> thread(Store store, String empId, String accId) {
		List<JSONObject> chats = new ArrayList<JSONObject>();
		for (JSONObject chat : store.findAll("imchats", "emp_id", empId)) {
			if (chat.getString("parent_id").equals(accId)) {
				chats.add(chat);
			}
		}
		return chats;
	}

	private static JSONObject ownTopic(Store store, Map<String, String> p) {
		JSONObject session = store.session(p.get("s_id"));
		JSONObject topic = store.find("communicates", "communicate_id", p.get("communicate_id"));
		if (session == null || topic == null || !topic.getString("acc_id").equals(session.getString("acc_id"))) {
			return null;
		}
		return topic;
	}

	/** Rows of page start (counted from first) of count; bad numbers give the first page of 10. */
	private static List<JSONObject> page(List<JSONObject> rows, String start, String count, int first) {
		int page;
		int size;
		try {
			page = Integer.parseInt(start) - first;
			size = Integer.parseInt(count);
		} catch (NumberFormatException e) {
			page = 0;
			size = 10;
		}
		int from = Math.max(0, page) * size;
		if (from >= rows.size() || size <= 0) {
			return new ArrayList<JSONObject>();
		}
		return rows.subList(from, Math.min(rows.size(), from + size));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
