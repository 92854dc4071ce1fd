package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Baby show and small-task show: the daily shows (diaries), star babies, a family's growth diary,
 * comments and likes on a diary, posting a diary with photos, and the short videos with their
 * comments. Also the file uploads every post goes through.
 * <p>
 * Tables: diaryinfos (shared with the park tab) {id, accId, parentName, parentImg, day, content,
 * defaultImg, isOpen, praiseTimes, commentTimes, readnum, weight, height, diaryResources[]},
 * diary_comments {id, info_id, acc_id, senderName, content, sendtime}, diary_praises {info_id,
 * acc_id}, videotapes (shared with the park tab) {id, accountId, accountname, accimg, content,
 * readnum, comments, likes, video, img, crtime}, videotape_comments {id, videotape_id,
 * sendername, senderimg, content, sendertime}.
 */
public class BabyShowRoutes {

	/** Where stored files are served again (UrlConstants.DOWNLOAD_IMG of the app). */
	static final String FILE_HOST = "http://imgres-cdn.gardenhost.example/GW_RES/static/";

	private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis());

	public static void register(Map<String, StubServer.Route> routes) {
		routes.put("/rest/query/diaryinfo/day", BabyShowRoutes::diariesByDay);
		routes.put("/rest/query/startbaby", BabyShowRoutes::starBabies);
		routes.put("/rest/query/diaryinfo/accid", BabyShowRoutes::diariesOfAccount);
		routes.put("/rest/diary/delete/info", BabyShowRoutes::deleteDiary);
		routes.put("/rest/query/comment/byinfoid", BabyShowRoutes::comments);
		routes.put("/rest/add/comment", BabyShowRoutes::addComment);
		routes.put("/rest/add/babyinfo", BabyShowRoutes::addDiary);
		routes.put("/rest/videotape/query/info", BabyShowRoutes::videotapes);
		routes.put("/rest/videotape/delete/videotape", BabyShowRoutes::deleteVideotape);
		routes.put("/rest/videotape/save/info", BabyShowRoutes::saveVideotape);
		routes.put("/rest/videotape/query/commentdetail", BabyShowRoutes::videotapeComments);
	}

	static String nextId(String prefix) {
		return prefix + IDS.incrementAndGet();
	}


	static int number(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Rows newest first by a date field (millis or date text). */
	static List<JSONObject> newestFirst(List<JSONObject> rows, final String field) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(rows);
		Collections.sort(sorted, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return TypeUtils.castToDate(b.get(field)).compareTo(TypeUtils.castToDate(a.get(field)));
			}
		});
		return sorted;
	}

	/** One page (from 0) of count rows, or null when the page parameters are not numbers. */
	static List<JSONObject> page(List<JSONObject> rows, String page, String count) {
		int from = number(page);
		int size = number(count);
		if (from < 0 || size < 0) {
			return null;
		}
		return StoryRoutes.page(rows, from, size);
	}

	private static String pageOf(List<JSONObject> rows, Map<String, String> p, String pageKey) {
		List<JSONObject> page = page(rows, p.get(pageKey), p.get("count"));
		return page == null ? StubServer.refuse("5001", "分页参数错误") : StubServer.ok(page);
	}

	/** No s_id: every open diary (the daily shows); with one: all of that account's diaries. */
	private static String diariesByDay(Store store, Map<String, String> p) {
		String sid = p.get("s_id");
		List<JSONObject> rows;
		if (sid == null || sid.isEmpty()) {
			rows = store.findAll("diaryinfos", "isOpen", 1);
		} else {
			JSONObject session = store.session(sid);
			if (session == null) {
				return StubServer.noSession();
			}
			rows = store.findAll("diaryinfos", "accId", session.getString("acc_id"));
		}
		return pageOf(newestFirst(rows, "day"), p, "pagenum");
	}

	/** The open diaries of acc_id, newest first. */
	private static String diariesOfAccount(Store store, Map<String, String> p) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject diary : store.findAll("diaryinfos", "accId", p.get("acc_id"))) {
			if (diary.getIntValue("isOpen") == 1) {
				rows.add(diary);
			}
		}
		return pageOf(newestFirst(rows, "day"), p, "pagenum");
	}

	/**
	 * One row per family with open diaries, by the likes all its open diaries got (total), with
	 * its newest diary (id, day, content, height, weight, isOpen, url = its picture).
	 */
	private static String starBabies(Store store, Map<String, String> p) {
		Map<String, JSONObject> stars = new LinkedHashMap<String, JSONObject>();
		for (JSONObject diary : newestFirst(store.findAll("diaryinfos", "isOpen", 1), "day")) {
			JSONObject star = stars.get(diary.getString("accId"));
			if (star == null) {
				star = new JSONObject();
				star.put("accId", diary.getString("accId"));
				star.put("id", diary.getString("id"));
				star.put("day", diary.get("day"));
				star.put("content", diary.getString("content"));
				star.put("height", diary.get("height"));
				star.put("weight", diary.get("weight"));
				star.put("isOpen", diary.getIntValue("isOpen"));
				star.put("url", diary.getString("defaultImg"));
				star.put("total", 0);
				stars.put(diary.getString("accId"), star);
			}
			star.put("total", star.getIntValue("total") + diary.getIntValue("praiseTimes"));
		}
		List<JSONObject> rows = new ArrayList<JSONObject>(stars.values());
		StubServer.sort(rows, "total", true);
		return pageOf(rows, p, "pagenum");
	}

	/** Only the family that wrote a diary may delete it. */
	private static String deleteDiary(Store store, Map<String, String> p) {
		JSONObject session = store.session(p.get("sid"));
		if (session == null) {
			return StubServer.noSession();
		}
		JSONObject diary = store.find("diaryinfos", "id", p.get("infoid"));
		if (diary == null) {
			return StubServer.refuse("5002", "日志不存在");
		}
		if (!session.getString("acc_id").equals(diary.getString("accId"))) {
			return StubServer.refuse("5003", "只能删除自己的日志");
		}
		store.remove("diaryinfos", diary);
		return StubServer.ok("1");
	}

	/** A page of a diary's comments, newest first, and whether the session's account liked it. */
	private static String comments(Store store, Map<String, String> p) {
		JSONObject session = store.session(p.get("s_id"));
		if (store.find("diaryinfos", "id", p.get("info_id")) == null) {
			return StubServer.refuse("5002", "日志不存在");
		}
		boolean praised = false;
		for (JSONObject praise : store.findAll("diary_praises", "info_id", p.get("info_id"))) {
			praised |= session != null && session.getString("acc_id").equals(praise.getString("acc_id"));
		}
		List<JSONObject> page = page(newestFirst(store.findAll("diary_comments", "info_id", p.get("info_id")), "sendtime"),
				p.get("pagenum"), p.get("count"));
		if (page == null) {
			return StubServer.refuse("5001", "分页参数错误");
		}
		JSONArray list = new JSONArray();
		for (JSONObject comment : page) {
			JSONObject row = new JSONObject();
			for (String key : new String[]{"id", "content", "senderName", "sendtime"}) {
				row.put(key, comment.get(key));
			}
			list.add(row);
		}
		JSONObject reply = new JSONObject();
		reply.put("isPraise", praised ? "1" : "0");
		reply.put("diaryinfos", list);
		return StubServer.ok(reply);
	}

	/** praise 1: the account likes the diary (once); praise 0: a comment with content. */
	private static String addComment(Store store, Map<String, String> p) {
		JSONObject session = store.session(p.get("s_id"));
		if (session == null) {
			return StubServer.noSession();
		}
		JSONObject diary = store.find("diaryinfos", "id", p.get("info_id"));
		if (diary == null) {
			return StubServer.refuse("5002", "日志不存在");
		}
		String accId = session.getString("acc_id");
		if (diary.getIntValue("isOpen") != 1 && !accId.equals(diary.getString("accId"))) {
			return StubServer.refuse("5004", "该日志未公开");
		}
		if ("1".equals(p.get("praise"))) {
			for (JSONObject praise : store.findAll("diary_praises", "info_id", diary.getString("id"))) {
				if (accId.equals(praise.getString("acc_id"))) {
					return StubServer.refuse("5005", "您已经赞过了");
				}
			}
			JSONObject praise = new JSONObject();
			praise.put("info_id", diary.getString("id"));
			praise.put("acc_id", accId);
			store.insert("diary_praises", praise);
			diary.put("praiseTimes", diary.getIntValue("praiseTimes") + 1);
			return StubServer.ok("1");
		}
		String content = p.get("content");
		if (content == null || content.trim().isEmpty()) {
			return StubServer.refuse("5006", "评论内容不能为空");
		}
		JSONObject account = store.find("accounts", "acc_id", accId);
		JSONObject comment = new JSONObject();
		comment.put("id", nextId("c"));
		comment.put("info_id", diary.getString("id"));
		comment.put("acc_id", accId);
		comment.put("senderName", account.getString("nick_name"));
		comment.put("content", content);
		comment.put("sendtime", System.currentTimeMillis());
		store.insert("diary_comments", comment);
		diary.put("commentTimes", diary.getIntValue("commentTimes") + 1);
		return StubServer.ok("1");
	}

	/** A new diary of the session's family: res lists its files as "img:path" or "mp3:path". */
	private static String addDiary(Store store, Map<String, String> p) {
		JSONObject session = store.session(p.get("s_id"));
		if (session == null) {
			return StubServer.noSession();
		}
		Float weight;
		Float height;
		try {
			weight = p.get("weight") == null || p.get("weight").isEmpty() ? null : Float.valueOf(p.get("weight"));
			height = p.get("height") == null || p.get("height").isEmpty() ? null : Float.valueOf(p.get("height"));
		} catch (NumberFormatException e) {
			return StubServer.refuse("5007", "身高体重格式错误");
		}
		String res = p.get("res") == null ? "" : p.get("res");
		if (!res.contains("img:")) {
			return StubServer.refuse("5008", "请添加宝宝照片");
		}
		JSONObject account = store.find("accounts", "acc_id", session.getString("acc_id"));
		JSONObject diary = new JSONObject();
		diary.put("id", nextId("d"));
		diary.put("accId", account.getString("acc_id"));
		diary.put("parentName", account.getString("nick_name"));
		diary.put("parentImg", account.getString("img"));
		diary.put("day", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		diary.put("content", p.get("content"));
		diary.put("isOpen", "0".equals(p.get("isOpen")) ? 0 : 1);
		diary.put("praiseTimes", 0);
		diary.put("commentTimes", 0);
		diary.put("readnum", 0);
		diary.put("weight", weight);
		diary.put("height", height);
		JSONArray resources = new JSONArray();
		for (String item : res.split(",")) {
			int colon = item.indexOf(':');
			JSONObject resource = new JSONObject();
			resource.put("id", nextId("r"));
			resource.put("infoId", diary.getString("id"));
			resource.put("orderno", resources.size() + 1);
			resource.put("type", item.substring(0, colon));
			resource.put("url", item.substring(colon + 1));
			resources.add(resource);
			if (!diary.containsKey("defaultImg") && "img".equals(resource.getString("type"))) {
				diary.put("defaultImg", resource.getString("url"));
			}
		}
		diary.put("diaryResources", resources);
		store.insert("diaryinfos", diary);
		return StubServer.ok(diary.getString("id"));
	}

	/** tag 0: newest, 1: most liked, 2: the session's own videos. */
	private static String videotapes(Store store, Map<String, String> p) {
		List<JSONObject> rows;
		if ("2".equals(p.get("tag"))) {
			JSONObject session = store.session(p.get("s_id"));
			if (session == null) {
				return StubServer.noSession();
			}
			rows = newestFirst(store.findAll("videotapes", "accountId", session.getString("acc_id")), "crtime");
		} else {
			rows = newestFirst(StubServer.rows(store.table("videotapes")), "crtime");
			if ("1".equals(p.get("tag"))) {
				StubServer.sort(rows, "likes", true);
			}
		}
		return pageOf(rows, p, "startpage");
	}

	/** videotape_id: one id, or several joined by commas; only the own videos. */
	private static String deleteVideotape(Store store, Map<String, String> p) {
		JSONObject session = store.session(p.get("s_id"));
		if (session == null) {
			return StubServer.noSession();
		}
		List<JSONObject> videos = new ArrayList<JSONObject>();
		for (String id : String.valueOf(p.get("videotape_id")).split(",")) {
			JSONObject video = store.find("videotapes", "id", id);
			if (video == null) {
				return StubServer.refuse("5009", "视频不存在");
			}
			if (!session.getString("acc_id").equals(video.getString("accountId"))) {
				return StubServer.refuse("5010", "只能删除自己的视频");
			}
			videos.add(video);
		}
		for (JSONObject video : videos) {
			store.remove("videotapes", video);
		}
		return StubServer.ok("1");
	}

	/** A new video of the session's account; img and video are uploaded paths. */
	private static String saveVideotape(Store store, Map<String, String> p) {
		JSONObject session = store.session(p.get("s_id"));
		if (session == null) {
			return StubServer.noSession();
		}
		String video = p.get("video");
		if (video == null || !video.endsWith(".mp4")) {
			return StubServer.refuse("5011", "请上传视频");
		}
		JSONObject account = store.find("accounts", "acc_id", session.getString("acc_id"));
		JSONObject row = new JSONObject();
		row.put("id", nextId("v"));
		row.put("accountId", account.getString("acc_id"));
		row.put("accountname", account.getString("nick_name"));
		row.put("accimg", account.getString("img"));
		row.put("content", p.get("content"));
		row.put("readnum", 0);
		row.put("comments", 0);
		row.put("likes", 0);
		row.put("video", FILE_HOST + video);
		row.put("img", p.get("img") == null || p.get("img").isEmpty() ? "" : FILE_HOST + p.get("img"));
		row.put("crtime", System.currentTimeMillis());
		store.insert("videotapes", row);
		return StubServer.ok(row.getString("id"));
	}

	/** A page of a video's comments, newest first (sendertime in millis, as text). */
	private static String videotapeComments(Store store, Map<String, String> p) {
		if (store.find("videotapes", "id", p.get("infoid")) == null) {
			return StubServer.refuse("5009", "视频不存在");
		}
		List<JSONObject> page = page(newestFirst(store.findAll("videotape_comments", "videotape_id", p.get("infoid")), "sendertime"),
				p.get("startpage"), p.get("count"));
		if (page == null) {
			return StubServer.refuse("5001", "分页参数错误");
		}
		JSONArray list = new JSONArray();
		for (JSONObject comment : page) {
			JSONObject row = new JSONObject();
			row.put("id", comment.getString("id"));
			row.put("sendername", comment.getString("sendername"));
			row.put("senderimg", comment.getString("senderimg"));
			row.put("content", comment.getString("content"));
			row.put("sendertime", comment.getString("sendertime"));
			list.add(row);
		}
		return StubServer.ok(list);
	}
}
