package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Lesson and video routes of the stand-in server: homework (list, who replied, the reply with its
 * uploaded files and background music), background songs, preview lessons (courses, categories,
 * lessons, episodes), the teachers' live classes, live videos (categories, videos, comments) and
 * the class cameras with their paid service (the verdict, the channels, the expiry, the order and
 * its payment). Seed: stubs/server/seed/lessonvideo.json.
 * Tables: homeworks, homework_replies, bg_songs, lesson_courses, lesson_cates, lesson_mains,
 * lesson_resources, live_classes, livevideo_cates, livevideos, livevideo_comments, video_prices
 * (ou_id, amt), video_channels (gc_id, state, openTimes, channel[]), funcpays (childid, ou_id,
 * expire), funcpay_orders.
 */
public class LessonVideoRoutes {

	private static final String DAY = "yyyy-MM-dd";

	public static void register(Map<String, StubServer.Route> routes) {
		routes.put("/rest/query/homework/bygcid", LessonVideoRoutes::homeworks);
		routes.put("/rest/query/homework/reply", LessonVideoRoutes::homeworkReplies);
		routes.put("/rest/add/homework/reply", LessonVideoRoutes::reply);
		routes.put("/rest/story/query/backgroundsong", LessonVideoRoutes::backgroundSongs);
		routes.put("/rest/query/lesson/course", LessonVideoRoutes::lessonCourses);
		routes.put("/rest/query/lesson/cate", LessonVideoRoutes::lessonCates);
		routes.put("/rest/query/lesson/main", LessonVideoRoutes::lessons);
		routes.put("/rest/query/lesson/resource", LessonVideoRoutes::lessonResources);
		routes.put("/rest/phoneonline/query/teacherlist", LessonVideoRoutes::liveClasses);
		routes.put("/rest/livevideo/query/cate", LessonVideoRoutes::liveVideoCates);
		routes.put("/rest/livevideo/query/info", LessonVideoRoutes::liveVideos);
		routes.put("/rest/livevideo/query/comment", LessonVideoRoutes::liveVideoComments);
		routes.put("/rest/funcpay/payjudge4", LessonVideoRoutes::payJudge);
		routes.put("/rest/session/video/channel", LessonVideoRoutes::channels);
		routes.put("/rest/session/video/expirationtime", LessonVideoRoutes::expiration);
		routes.put("/rest/funcpay/new/orderno4", LessonVideoRoutes::newOrder);
		routes.put("/rest/funcpay/payover2", LessonVideoRoutes::payOver);
	}

	// ---------------------------------------------------------------- homework

	/** Homework of class gc_id, newest first, page startpage (from 0) of count. */
	private static String homeworks(Store store, Map<String, String> p) {
		if (SchoolInfoRoutes.account(store, p.get("s_id")) == null) {
			return StubServer.noSession();
		}
		List<JSONObject> rows = store.findAll("homeworks", "gc_id", p.get("gc_id"));
		StubServer.sort(rows, "homework_date", true);
		int count = SchoolInfoRoutes.number(p.get("count"), 10);
		return StubServer.ok(SchoolInfoRoutes.page(rows, SchoolInfoRoutes.number(p.get("startpage"), 0) * count, count));
	}

	/** The children of the homework's class: [childname, headimg, isreply "1" once the child replied]. */
	private static String homeworkReplies(Store store, Map<String, String> p) {
		if (SchoolInfoRoutes.account(store, p.get("sid")) == null) {
			return StubServer.noSession();
		}
		JSONObject homework = store.find("homeworks", "homework_id", p.get("homeworkid"));
		if (homework == null) {
			return StubServer.refuse("7001", "作业不存在");
		}
		JSONArray list = new JSONArray();
		for (JSONObject child : store.findAll("children", "gc_id", homework.getString("gc_id"))) {
			boolean replied = false;
			for (JSONObject reply : store.findAll("homework_replies", "homeworkid", homework.getString("homework_id"))) {
				replied |= child.getString("id").equals(reply.getString("childid"));
			}
			JSONObject row = new JSONObject();
			row.put("childname", child.getString("name"));
			row.put("headimg", child.getString("img"));
			row.put("isreply", replied ? "1" : "0");
			list.add(row);
		}
		return StubServer.ok(list);
	}

	/** Keeps a child's reply: content, res ([id, type, url, thumbnail] of uploaded files), song; "1". */
	private static String reply(Store store, Map<String, String> p) {
		JSONObject account = SchoolInfoRoutes.account(store, p.get("sid"));
		if (account == null) {
			return StubServer.noSession();
		}
		JSONObject child = store.find("children", "id", p.get("childid"));
		JSONObject homework = store.find("homeworks", "homework_id", p.get("homeworkid"));
		if (child == null || !SchoolInfoRoutes.ownChild(account, child.getString("id"))) {
			return StubServer.refuse("7002", "宝宝不存在");
		}
		if (homework == null || !homework.getString("gc_id").equals(child.getString("gc_id"))) {
			return StubServer.refuse("7001", "作业不存在");
		}
		JSONArray res;
		try {
			res = JSON.parseArray(SchoolInfoRoutes.text(p, "res").isEmpty() ? "[]" : p.get("res"));
		} catch (JSONException e) {
			return StubServer.refuse("7003", "资源格式错误");
		}
		for (int i = 0; i < res.size(); i++) {
			if (!exists(store, res.getJSONObject(i).getString("url"))) {
				return StubServer.refuse("7004", "资源未上传");
			}
		}
		if (res.isEmpty() && SchoolInfoRoutes.text(p, "content").trim().isEmpty()) {
			return StubServer.refuse("7005", "不可以发布空内容");
		}
		JSONObject row = new JSONObject();
		row.put("id", "hr" + (store.table("homework_replies").size() + 1));
		row.put("homeworkid", homework.getString("homework_id"));
		row.put("childid", child.getString("id"));
		row.put("ouid", p.get("ouid"));
		row.put("acc_id", account.getString("acc_id"));
		row.put("content", SchoolInfoRoutes.text(p, "content"));
		row.put("res", res);
		row.put("song", SchoolInfoRoutes.text(p, "song"));
		row.put("crtime", System.currentTimeMillis());
		store.insert("homework_replies", row);
		return StubServer.ok("1");
	}

	private static boolean exists(Store store, String path) {
		try {
			return path != null && store.file(path) != null;
		} catch (IOException e) {
			return false;
		}
	}


	/** Background songs of tag, page startpage (from 0) of count: [id, name, url]. */
	private static String backgroundSongs(Store store, Map<String, String> p) {
		if (SchoolInfoRoutes.account(store, p.get("sid")) == null) {
			return StubServer.noSession();
		}
		List<JSONObject> rows = store.findAll("bg_songs", "tag", p.get("tag"));
		StubServer.sort(rows, "id", false);
		int count = SchoolInfoRoutes.number(p.get("count"), 15);
		return StubServer.ok(SchoolInfoRoutes.page(rows, SchoolInfoRoutes.number(p.get("startpage"), 0) * count, count));
	}

	// ---------------------------------------------------------------- preview lessons

	private static String lessonCourses(Store store, Map<String, String> p) {
		if (SchoolInfoRoutes.account(store, p.get("sid")) == null) {
			return StubServer.noSession();
		}
		return StubServer.ok(pick(StubServer.rows(store.table("lesson_courses")), "id", "img", "name"));
	}

	private static String lessonCates(Store store, Map<String, String> p) {
		if (SchoolInfoRoutes.account(store, p.get("sid")) == null) {
			return StubServer.noSession();
		}
		return StubServer.ok(pick(store.findAll("lesson_cates", "course_id", p.get("courseid")), "id", "img", "name"));
	}

	private static String lessons(Store store, Map<String, String> p) {
		if (SchoolInfoRoutes.account(store, p.get("sid")) == null) {
			return StubServer.noSession();
		}
		return StubServer.ok(pick(store.findAll("lesson_mains", "cate_id", p.get("cateid")), "id", "img", "name", "cate_name", "url"));
	}

	/** Episodes of lesson mainid for usetype, by orderno: [name, url]. */
	private static String lessonResources(Store store, Map<String, String> p) {
		if (SchoolInfoRoutes.account(store, p.get("sid")) == null) {
			return StubServer.noSession();
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : store.findAll("lesson_resources", "main_id", p.get("mainid"))) {
			if (row.getString("usetype").equals(p.get("usetype"))) {
				rows.add(row);
			}
		}
		StubServer.sort(rows, "orderno", false);
		return StubServer.ok(pick(rows, "name", "url"));
	}

	// ---------------------------------------------------------------- live classes and videos

	/** Teachers of class gcId who stream: [name, time, note, headimg, status (1 live), url, sn, snpass]. */
	private static String liveClasses(Store store, Map<String, String> p) {
		if (SchoolInfoRoutes.account(store, p.get("sid")) == null) {
			return StubServer.noSession();
		}
		return StubServer.ok(pick(store.findAll("live_classes", "gc_id", p.get("gcId")),
				"name", "time", "note", "headimg", "status", "url", "sn", "snpass"));
	}

	private static String liveVideoCates(Store store, Map<String, String> p) {
		if (SchoolInfoRoutes.account(store, p.get("s_id")) == null) {
			return StubServer.noSession();
		}
		return StubServer.ok(pick(StubServer.rows(store.table("livevideo_cates")), "id", "img", "name"));
	}

	/** Videos of cateid, page startpage (from 0) of count: [id, name, reads, praise, comments (count), image, url]. */
	private static String liveVideos(Store store, Map<String, String> p) {
		if (SchoolInfoRoutes.account(store, p.get("s_id")) == null) {
			return StubServer.noSession();
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject video : store.findAll("livevideos", "cateid", p.get("cateid"))) {
			JSONObject row = pick(Collections.singletonList(video), "id", "name", "reads", "praise", "image", "url").getJSONObject(0);
			row.put("comments", String.valueOf(store.findAll("livevideo_comments", "infoid", video.getString("id")).size()));
			rows.add(row);
		}
		int count = SchoolInfoRoutes.number(p.get("count"), 10);
		return StubServer.ok(SchoolInfoRoutes.page(rows, SchoolInfoRoutes.number(p.get("startpage"), 0) * count, count));
	}

	/** Comments on video infoid, newest first: [senderimg, sendername, sendertime (ms), content]. */
	private static String liveVideoComments(Store store, Map<String, String> p) {
		if (SchoolInfoRoutes.account(store, p.get("s_id")) == null) {
			return StubServer.noSession();
		}
		List<JSONObject> rows = store.findAll("livevideo_comments", "infoid", p.get("infoid"));
		StubServer.sort(rows, "sendertime", true);
		int count = SchoolInfoRoutes.number(p.get("count"), 10);
		return StubServer.ok(pick(SchoolInfoRoutes.page(rows, SchoolInfoRoutes.number(p.get("startpage"), 0) * count, count),
				"senderimg", "sendername", "sendertime", "content"));
	}

	// ---------------------------------------------------------------- class cameras (paid)

	/** {ispay (1 paid and not expired, 0 not paid, -1 the nursery sells no viewing), amt (monthly price), type}. */
	private static String payJudge(Store store, Map<String, String> p) {
		JSONObject account = SchoolInfoRoutes.account(store, p.get("s_id"));
		if (account == null) {
			return StubServer.noSession();
		}
		if (!SchoolInfoRoutes.ownChild(account, p.get("childid"))) {
			return StubServer.refuse("7002", "宝宝不存在");
		}
		JSONObject price = store.find("video_prices", "ou_id", p.get("ou_id"));
		JSONObject reply = new JSONObject();
		reply.put("ispay", price == null ? -1 : expire(store, p.get("childid")) > System.currentTimeMillis() ? 1 : 0);
		reply.put("amt", price == null ? 0 : price.getFloatValue("amt"));
		reply.put("type", price == null ? 0 : price.getIntValue("type"));
		return StubServer.ok(reply);
	}

	/** Cameras of class gc_id, for an account with a paid, unexpired child in it: [state, openTimes, channel[name, url, online, sn, snpass]]. */
	private static String channels(Store store, Map<String, String> p) {
		JSONObject account = SchoolInfoRoutes.account(store, p.get("s_id"));
		if (account == null) {
			return StubServer.noSession();
		}
		boolean paid = false;
		for (JSONObject child : store.findAll("children", "gc_id", p.get("gc_id"))) {
			paid |= SchoolInfoRoutes.ownChild(account, child.getString("id"))
					&& expire(store, child.getString("id")) > System.currentTimeMillis();
		}
		if (!paid) {
			return StubServer.refuse("7006", "未开通班级在线视频");
		}
		return StubServer.ok(pick(store.findAll("video_channels", "gc_id", p.get("gc_id")), "state", "openTimes", "channel"));
	}

	/** The day the account's viewing ends (yyyy-MM-dd), or "" when it never paid. */
	private static String expiration(Store store, Map<String, String> p) {
		JSONObject account = SchoolInfoRoutes.account(store, p.get("s_id"));
		if (account == null) {
			return StubServer.noSession();
		}
		long last = 0;
		JSONArray children = account.getJSONArray("children");
		for (int i = 0; children != null && i < children.size(); i++) {
			last = Math.max(last, expire(store, children.getString(i)));
		}
		return StubServer.ok(last == 0 ? "" : new SimpleDateFormat(DAY).format(new Date(last)));
	}

	/** A new order for num months of viewing at the nursery's price; amt must be price * num: the trade number. */
	private static String newOrder(Store store, Map<String, String> p) {
		JSONObject account = SchoolInfoRoutes.account(store, p.get("s_id"));
		if (account == null) {
			return StubServer.noSession();
		}
		if (!SchoolInfoRoutes.ownChild(account, p.get("childid"))) {
			return StubServer.refuse("7002", "宝宝不存在");
		}
		JSONObject price = store.find("video_prices", "ou_id", p.get("ou_id"));
		int num = SchoolInfoRoutes.number(p.get("num"), 0);
		double amt;
		try {
			amt = Double.parseDouble(SchoolInfoRoutes.text(p, "amt"));
		} catch (NumberFormatException e) {
			amt = -1;
		}
		if (price == null || num < 1 || Math.abs(amt - price.getDoubleValue("amt") * num) > 0.005) {
			return StubServer.refuse("7007", "订单信息不正确");
		}
		JSONObject order = new JSONObject();
		order.put("tradeno", "fp" + System.currentTimeMillis() + store.table("funcpay_orders").size());
		order.put("acc_id", account.getString("acc_id"));
		order.put("childid", p.get("childid"));
		order.put("ou_id", p.get("ou_id"));
		order.put("num", num);
		order.put("amt", amt);
		order.put("type", p.get("type"));
		order.put("state", "0");
		store.insert("funcpay_orders", order);
		return StubServer.ok(order.getString("tradeno"));
	}

	/** The order tradeno is paid: the child's viewing runs num months further; "1". */
	private static String payOver(Store store, Map<String, String> p) {
		JSONObject account = SchoolInfoRoutes.account(store, p.get("s_id"));
		if (account == null) {
			return StubServer.noSession();
		}
		JSONObject order = store.find("funcpay_orders", "tradeno", p.get("tradeno"));
		if (order == null || !order.getString("acc_id").equals(account.getString("acc_id")) || !"0".equals(order.getString("state"))) {
			return StubServer.refuse("7008", "订单不存在");
		}
		order.put("state", "1");
		Calendar until = Calendar.getInstance();
		until.setTimeInMillis(Math.max(System.currentTimeMillis(), expire(store, order.getString("childid"))));
		until.add(Calendar.MONTH, order.getIntValue("num"));
		JSONObject pay = store.find("funcpays", "childid", order.getString("childid"));
		if (pay == null) {
			pay = new JSONObject();
			pay.put("childid", order.getString("childid"));
			pay.put("ou_id", order.getString("ou_id"));
			store.insert("funcpays", pay);
		}
		pay.put("expire", until.getTimeInMillis());
		return StubServer.ok("1");
	}

	private static long expire(Store store, String childId) {
		JSONObject pay = store.find("funcpays", "childid", childId);
		return pay == null ? 0 : pay.getLongValue("expire");
	}

	// ---------------------------------------------------------------- helpers

	private static JSONArray pick(List<JSONObject> rows, String... keys) {
		JSONArray list = new JSONArray();
		for (JSONObject row : rows) {
			JSONObject out = new JSONObject();
			for (String key : keys) {
				out.put(key, row.get(key));
			}
			list.add(out);
		}
		return list;
	}
}
