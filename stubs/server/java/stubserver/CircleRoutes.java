package stubserver;

import static stubserver.RouteHelpers.account;
import static stubserver.RouteHelpers.ownChild;
import static stubserver.StubServer.noSession;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.refuse;
import static stubserver.StubServer.sort;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The class circle: posts of a class (circle_exchanges: exchange_id, sender = acc_id,
 * nickname, imghead, sender_exp = child name, child_id, gc_id, ou_id, content, sendtime in ms,
 * sendtype, readnum, isshare, song, resources [resouce_type, resouce_url, resouce_url2,
 * resouce_img]) and their comments and likes (circle_comments: like = content "点赞").
 * Seed: stubs/server/seed/circle.json. An empty page is refused with E-6505, as the app expects.
 */
public class CircleRoutes {

	static final String NO_MORE = "E-6505";
	static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() % 100000 * 10);

	public static void register(Map<String, StubServer.Route> routes) {
		routes.put("/rest/circle/query/exchangelist4", CircleRoutes::classPosts);
		routes.put("/rest/circle/query/exchangelist5", CircleRoutes::classPosts);
		routes.put("/rest/circle/query/exchangelistbyid2", CircleRoutes::post);
		routes.put("/rest/circle/query/sender3", CircleRoutes::senderPosts);
		routes.put("/rest/circle/create/exchange4", CircleRoutes::create);
		routes.put("/rest/circle/create/exchangecomment2", CircleRoutes::comment);
		routes.put("/rest/circle/add/readnum", CircleRoutes::read);
		routes.put("/rest/circle/delete/exchangeinfo", CircleRoutes::delete);
		routes.put("/rest/circle/query/exchangecomment/aboutme", CircleRoutes::aboutMe);
	}

	/** A time as ms: "0"/empty is now, else the given pattern. */
	static Long time(String text, String pattern) {
		if (text == null || text.isEmpty() || "0".equals(text)) {
			return System.currentTimeMillis();
		}
		try {
			return new SimpleDateFormat(pattern).parse(text).getTime();
		} catch (ParseException e) {
			return null;
		}
	}

	/** The page startpage (from 0) of count rows, or null when the paging parameters are wrong. */
	static List<JSONObject> page(List<JSONObject> rows, String startpage, String count) {
		int from;
		int size;
		try {
			size = Integer.parseInt(count);
			from = Integer.parseInt(startpage) * size;
		} catch (NumberFormatException e) {
			return null;
		}
		if (size <= 0 || from < 0) {
			return null;
		}
		return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
	}

	/** A post as the circle screens read it, for the reader acc. */
	static JSONObject row(Store store, JSONObject post, String acc) {
		JSONObject row = new JSONObject(true);
		row.put("exchange_id", post.getString("exchange_id"));
		row.put("isshare", post.getString("isshare"));
		row.put("exchange_song", post.getString("song") == null ? "" : post.getString("song"));
		row.put("exchange_imghead", post.getString("imghead"));
		row.put("exchange_nickname", post.getString("nickname"));
		row.put("sender_exp", post.getString("sender_exp"));
		row.put("exchange_content", post.getString("content"));
		row.put("readnum", post.getIntValue("readnum"));
		row.put("exchange_sendtime", post.getLongValue("sendtime"));
		row.put("exchange_sender", post.getString("sender"));
		row.put("exchange_sendtype", post.getString("sendtype"));
		row.put("exchange_isMyself", acc.equals(post.getString("sender")));
		List<JSONObject> comments = store.findAll("circle_comments", "exchange_id", post.getString("exchange_id"));
		sort(comments, "sendtime", false);
		JSONArray list = new JSONArray();
		for (JSONObject c : comments) {
			JSONObject e = new JSONObject(true);
			e.put("exchange_comment_id", c.getString("exchange_comment_id"));
			e.put("exchange_comment_content", c.getString("content"));
			e.put("exchange_comment_sender", c.getString("sender"));
			e.put("exchange_comment_sender_nickname", acc.equals(c.getString("sender")) ? "0" : c.getString("sender_nickname"));
			e.put("exchange_comment_sendername", c.getString("sendername"));
			e.put("exchange_comment_sendtime", c.getLongValue("sendtime"));
			e.put("exchange_comment_receiver", c.getString("receiver"));
			e.put("exchange_comment_receivername", c.getString("receivername"));
			e.put("exchange_comment_type", c.getString("type"));
			e.put("exchange_id", c.getString("exchange_id"));
			list.add(e);
		}
		row.put("circle_exchangecomment", list);
		row.put("circle_resource", post.getJSONArray("resources") == null ? new JSONArray() : post.getJSONArray("resources"));
		return row;
	}

	static List<JSONObject> newestFirst(List<JSONObject> posts) {
		sort(posts, "sendtime", true);
		return posts;
	}

	/**
	 * The posts of the child's class sent up to newTime (exchangelist5 also between startTime
	 * and endTime, "yyyy/M/d HH:mm:ss"), newest first, one page.
	 */
	static String classPosts(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("s_id"));
		if (account == null) {
			return noSession();
		}
		JSONObject child = ownChild(account, store, p.get("child_id"));
		if (child == null) {
			return refuse("403", "没有这个孩子");
		}
		Long until = time(p.get("newTime"), "yyyy-MM-dd HH:mm:ss");
		Long from = p.containsKey("startTime") ? time(p.get("startTime"), "yyyy/M/d HH:mm:ss") : Long.valueOf(0);
		Long to = p.containsKey("endTime") ? time(p.get("endTime"), "yyyy/M/d HH:mm:ss") : until;
		if (until == null || from == null || to == null) {
			return refuse("400", "时间格式错误");
		}
		List<JSONObject> posts = new ArrayList<JSONObject>();
		for (JSONObject post : store.findAll("circle_exchanges", "gc_id", child.getString("gc_id"))) {
			long sent = post.getLongValue("sendtime");
			if (sent <= until && sent >= from && sent <= to) {
				posts.add(post);
			}
		}
		List<JSONObject> page = page(newestFirst(posts), p.get("startpage"), p.get("count"));
		if (page == null) {
			return refuse("400", "分页参数错误");
		}
		if (page.isEmpty()) {
			return refuse(NO_MORE, "没有更多了");
		}
		JSONArray list = new JSONArray();
		for (JSONObject post : page) {
			list.add(row(store, post, account.getString("acc_id")));
		}
		return ok(list);
	}

	/** One post of the nursery ou_id; no content when it does not exist (any more). */
	static String post(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("s_id"));
		if (account == null) {
			return noSession();
		}
		JSONObject post = store.find("circle_exchanges", "exchange_id", p.get("exchange_id"));
		if (post == null || !post.getString("ou_id").equals(p.get("ou_id"))) {
			return ok(null);
		}
		return ok(row(store, post, account.getString("acc_id")));
	}

	/** The posts of one sender in the class gcid, newest first, one page. */
	static String senderPosts(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("sid"));
		if (account == null) {
			return noSession();
		}
		List<JSONObject> posts = new ArrayList<JSONObject>();
		for (JSONObject post : store.findAll("circle_exchanges", "sender", p.get("sender"))) {
			if (post.getString("gc_id").equals(p.get("gcid")) && post.getString("ou_id").equals(p.get("ouid"))) {
				posts.add(post);
			}
		}
		List<JSONObject> page = page(newestFirst(posts), p.get("startpage"), p.get("count"));
		if (page == null) {
			return refuse("400", "分页参数错误");
		}
		if (page.isEmpty()) {
			return refuse(NO_MORE, "没有更多了");
		}
		JSONArray list = new JSONArray();
		for (JSONObject post : page) {
			list.add(row(store, post, account.getString("acc_id")));
		}
		return ok(list);
	}

	/**
	 * A new post of the parent for the child's class: content and urls ("img:path", "mp3:path",
	 * "mp4:path" joined by ","; the picture right after a video is its cover). Answers its id.
	 */
	static String create(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("s_id"));
		if (account == null) {
			return noSession();
		}
		JSONObject child = ownChild(account, store, p.get("child_id"));
		if (child == null || !child.getString("gc_id").equals(p.get("gc_id"))
				|| !child.getString("nursery_id").equals(p.get("ou_id"))) {
			return refuse("403", "班级信息不符");
		}
		String content = p.get("content") == null ? "" : p.get("content");
		String urls = p.get("urls") == null ? "" : p.get("urls");
		if (content.trim().isEmpty() && urls.isEmpty()) {
			return refuse("400", "内容不能为空");
		}
		JSONArray resources = new JSONArray();
		JSONObject video = null;
		for (String item : urls.isEmpty() ? new String[0] : urls.split(",")) {
			int colon = item.indexOf(':');
			if (colon < 0) {
				return refuse("400", "资源格式错误");
			}
			String type = item.substring(0, colon);
			String path = item.substring(colon + 1);
			if ("img".equals(type) && video != null && video.getString("resouce_img").isEmpty()) {
				video.put("resouce_img", path);
				continue;
			}
			JSONObject res = new JSONObject(true);
			res.put("resouce_type", type);
			res.put("resouce_url", path);
			res.put("resouce_url2", path);
			res.put("resouce_img", "");
			if ("mp4".equals(type)) {
				video = res;
			}
			resources.add(res);
		}
		JSONObject post = new JSONObject(true);
		post.put("exchange_id", "ex" + IDS.incrementAndGet());
		post.put("sender", account.getString("acc_id"));
		post.put("nickname", account.getString("nick_name"));
		post.put("imghead", account.getString("img"));
		post.put("sender_exp", child.getString("name"));
		post.put("child_id", child.getString("id"));
		post.put("gc_id", child.getString("gc_id"));
		post.put("ou_id", child.getString("nursery_id"));
		post.put("content", content);
		post.put("sendtime", System.currentTimeMillis());
		post.put("sendtype", "0");
		post.put("readnum", 0);
		post.put("isshare", "1");
		post.put("song", "");
		post.put("resources", resources);
		store.insert("circle_exchanges", post);
		return ok(post.getString("exchange_id"));
	}

	/** A comment, reply (parentId) or like ("点赞", once per parent) on a post: answers its id. */
	static String comment(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("s_id"));
		if (account == null) {
			return noSession();
		}
		JSONObject post = store.find("circle_exchanges", "exchange_id", p.get("exchangeId"));
		String content = p.get("content") == null ? "" : p.get("content").trim();
		if (post == null) {
			return refuse("404", "该说说已删除");
		}
		if (content.isEmpty()) {
			return refuse("400", "评论内容不能为空");
		}
		if ("点赞".equals(content)) {
			for (JSONObject c : store.findAll("circle_comments", "exchange_id", post.getString("exchange_id"))) {
				if ("点赞".equals(c.getString("content")) && account.getString("acc_id").equals(c.getString("sender"))) {
					return refuse("409", "已点赞");
				}
			}
		}
		String parent = p.get("parentId") == null ? "" : p.get("parentId");
		JSONObject c = new JSONObject(true);
		c.put("exchange_comment_id", "cm" + IDS.incrementAndGet());
		c.put("exchange_id", post.getString("exchange_id"));
		c.put("content", content);
		c.put("sender", account.getString("acc_id"));
		c.put("sender_nickname", account.getString("nick_name"));
		c.put("sendername", account.getString("nick_name") + "(" + p.get("child_name") + "的家长)");
		c.put("sendtime", System.currentTimeMillis());
		c.put("receiver", p.get("receiver"));
		c.put("receivername", p.get("receivername"));
		c.put("type", parent.isEmpty() ? "1" : "2");
		c.put("parentId", parent);
		store.insert("circle_comments", c);
		return ok(c.getString("exchange_comment_id"));
	}

	/** One more reading of the post: "1". */
	static String read(Store store, Map<String, String> p) {
		JSONObject post = store.find("circle_exchanges", "exchange_id", p.get("exchange_id"));
		if (post == null) {
			return refuse("404", "该说说已删除");
		}
		post.put("readnum", post.getIntValue("readnum") + 1);
		return ok("1");
	}

	/** Deletes the parent's own post with its comments: 1. */
	static String delete(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("s_id"));
		if (account == null) {
			return noSession();
		}
		JSONObject post = store.find("circle_exchanges", "exchange_id", p.get("exchangeId"));
		if (post == null) {
			return refuse("404", "该说说已删除");
		}
		if (!account.getString("acc_id").equals(post.getString("sender"))) {
			return refuse("403", "只能删除自己的说说");
		}
		for (JSONObject c : store.findAll("circle_comments", "exchange_id", post.getString("exchange_id"))) {
			store.remove("circle_comments", c);
		}
		store.remove("circle_exchanges", post);
		return ok(1);
	}

	/**
	 * Comments and likes others made on the parent's posts or to the parent, up to newTime,
	 * newest first: [exchange, exchangecomment: [that comment {id, sendername, receivername,
	 * content, sendTime, pubAccount: {img}}, the comment it replies to, if any]].
	 */
	static String aboutMe(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("s_id"));
		if (account == null) {
			return noSession();
		}
		String acc = account.getString("acc_id");
		Long until = time(p.get("newTime"), "yyyy-MM-dd HH:mm:ss");
		if (until == null) {
			return refuse("400", "时间格式错误");
		}
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (Object o : store.table("circle_comments")) {
			JSONObject c = (JSONObject) o;
			JSONObject post = store.find("circle_exchanges", "exchange_id", c.getString("exchange_id"));
			boolean toMe = acc.equals(c.getString("receiver")) || (post != null && acc.equals(post.getString("sender")));
			if (toMe && !acc.equals(c.getString("sender")) && c.getLongValue("sendtime") <= until) {
				mine.add(c);
			}
		}
		List<JSONObject> page = page(newestFirst(mine), p.get("startpage"), p.get("count"));
		if (page == null) {
			return refuse("400", "分页参数错误");
		}
		if (page.isEmpty()) {
			return ok(null);
		}
		JSONArray list = new JSONArray();
		for (JSONObject c : page) {
			JSONArray thread = new JSONArray();
			thread.add(aboutRow(store, c));
			JSONObject parent = store.find("circle_comments", "exchange_comment_id", c.getString("parentId"));
			if (parent != null) {
				thread.add(aboutRow(store, parent));
			}
			JSONObject row = new JSONObject(true);
			row.put("exchange", c.getString("exchange_id"));
			row.put("exchangecomment", thread);
			list.add(row);
		}
		return ok(list);
	}

	static JSONObject aboutRow(Store store, JSONObject c) {
		JSONObject row = new JSONObject(true);
		row.put("id", c.getString("exchange_comment_id"));
		row.put("sendername", c.getString("sendername"));
		row.put("receivername", c.getString("receivername"));
		row.put("content", c.getString("content"));
		row.put("sendTime", c.getLongValue("sendtime"));
		JSONObject sender = store.find("accounts", "acc_id", c.getString("sender"));
		JSONObject pub = new JSONObject();
		pub.put("img", sender != null ? sender.getString("img") : c.getString("sender_img"));
		row.put("pubAccount", pub);
		return row;
	}
}
