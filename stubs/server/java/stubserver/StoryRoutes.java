package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stories, songs and animations (bedtime stories "wsgs", classic animations "jdgs", classic songs
 * "jdeg"): categories, labels, story lists (by category query, or by labels and a keyword),
 * episodes, play counts, paid stories and the partner video feed.
 * <p>
 * Tables: story_cates {id, name, img, tag, sort}, story_labels {id, name, tag}, stories (shared
 * with the park tab) {id, name, author, img, tag, cate_id, label_ids[], number, ages, note, type,
 * playtimes, crtime, amt}, story_episodes {id, info_id, name, duration, number, files[]},
 * (or storyResources [{file}]), story_purchases {acc_id, info_id, amt, tradeno, crtime}, bearbaby_feed {video_name,
 * complete_time, video_duration, img}, reminders (shared: the red dots).
 * <p>
 * Query forms: "searchcontent" is a common.io.input.SqlQuery (RN table, RC_CONDS {RC_CONDS: [{FN,
 * LC_OPT, VAL}]}, ORD [{FN, DIR}], PAGE {PAGENUM from 1, ROWCOUNT; 0 rows: no paging}).
 */
public class StoryRoutes {

	public static void register(Map<String, StubServer.Route> routes) {
		routes.put("/rest/story/query/storycate", (s, p) -> StubServer.ok(query(s, "story_cates", p.get("searchcontent"))));
		routes.put("/rest/story/query/storylabel", (s, p) -> StubServer.ok(query(s, "story_labels", p.get("searchcontent"))));
		routes.put("/rest/story/query/storyinfo", (s, p) -> storyInfo(s, p, false));
		routes.put("/rest/story/query/storyinfo1", (s, p) -> storyInfo(s, p, true));
		routes.put("/rest/story/query/storybylabelandname", (s, p) -> byLabelAndName(s, p, false));
		routes.put("/rest/story/query/storybylabelandname1", (s, p) -> byLabelAndName(s, p, true));
		routes.put("/rest/story/query/storyinfoepisode", StoryRoutes::episodes);
		routes.put("/rest/story/add/storyinfoplayertimes", StoryRoutes::playerTimes);
		routes.put("/rest/story/query/storyamtsum", StoryRoutes::amountSum);
		routes.put("/rest/story/add/storyinfo/pay", StoryRoutes::pay);
		routes.put("/home/feed", StoryRoutes::bearBabyFeed);
	}

	/** Rows of a table that meet the query's conditions, in its order, its page only. */
	static List<JSONObject> query(Store store, String table, String searchcontent) {
		JSONObject query = searchcontent == null ? new JSONObject() : JSON.parseObject(searchcontent);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : StubServer.rows(store.table(table))) {
			if (meets(row, query.getJSONObject("RC_CONDS"))) {
				rows.add(row);
			}
		}
		JSONArray orders = query.getJSONArray("ORD");
		for (int i = orders == null ? -1 : orders.size() - 1; i >= 0; i--) {
			final String field = field(orders.getJSONObject(i).getString("FN"));
			final boolean desc = "desc".equalsIgnoreCase(orders.getJSONObject(i).getString("DIR"));
			Collections.sort(rows, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					int c = Double.compare(a.getDoubleValue(field), b.getDoubleValue(field));
					return desc ? -c : c;
				}
			});
		}
		JSONObject page = query.getJSONObject("PAGE");
		if (page != null && page.getIntValue("ROWCOUNT") > 0) {
			return page(rows, Math.max(page.getIntValue("PAGENUM"), 1) - 1, page.getIntValue("ROWCOUNT"));
		}
		return rows;
	}

	/** "and" of the conditions: "=" compares as text, "like" looks for the text. */
	private static boolean meets(JSONObject row, JSONObject conds) {
		JSONArray list = conds == null ? null : conds.getJSONArray("RC_CONDS");
		for (int i = 0; list != null && i < list.size(); i++) {
			JSONObject cond = list.getJSONObject(i);
			String value = String.valueOf(row.get(field(cond.getString("FN"))));
			String wanted = String.valueOf(cond.get("VAL"));
			if ("like".equalsIgnoreCase(cond.getString("LC_OPT")) ? !value.contains(wanted) : !value.equals(wanted)) {
				return false;
			}
		}
		return true;
	}

	/** The story column "createtime" is kept as crtime. */
	private static String field(String name) {
		return "createtime".equalsIgnoreCase(name) ? "crtime" : name;
	}

	static List<JSONObject> page(List<JSONObject> rows, int page, int count) {
		int from = Math.min(page * count, rows.size());
		return rows.subList(from, Math.min(from + count, rows.size()));
	}

	/** The stories of a category; with prices and the account's state when priced. */
	private static String storyInfo(Store store, Map<String, String> p, boolean priced) {
		JSONObject session = store.session(p.get("sid"));
		if (priced && session == null) {
			return StubServer.noSession();
		}
		return StubServer.ok(stories(store, query(store, "stories", p.get("searchcontent")), session));
	}

	/** Stories of the tag that have any of label_ids (none given: any) and name in their name. */
	private static String byLabelAndName(Store store, Map<String, String> p, boolean priced) {
		JSONObject session = store.session(p.get("sid"));
		if (priced && session == null) {
			return StubServer.noSession();
		}
		List<String> labels = p.get("label_ids") == null || p.get("label_ids").isEmpty()
				? new ArrayList<String>() : Arrays.asList(p.get("label_ids").split(","));
		String name = p.get("name") == null ? "" : p.get("name");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject story : store.findAll("stories", "tag", p.get("tag"))) {
			boolean labelled = labels.isEmpty();
			JSONArray own = story.getJSONArray("label_ids");
			for (int i = 0; own != null && i < own.size(); i++) {
				labelled |= labels.contains(own.getString(i));
			}
			if (labelled && story.getString("name").contains(name)) {
				found.add(story);
			}
		}
		StubServer.sort(found, "crtime", true);
		int page;
		int count;
		try {
			page = Integer.parseInt(p.get("pagenum"));
			count = Integer.parseInt(p.get("count"));
		} catch (NumberFormatException e) {
			return StubServer.refuse("4001", "分页参数错误");
		}
		return StubServer.ok(stories(store, page(found, page, count), session));
	}

	/** Story rows as the lists read them; state 1: free or bought by the session's account. */
	private static JSONArray stories(Store store, List<JSONObject> rows, JSONObject session) {
		JSONArray list = new JSONArray();
		for (JSONObject story : rows) {
			JSONObject row = new JSONObject();
			for (String key : new String[]{"id", "name", "author", "img", "ages", "number", "playtimes", "note", "type", "tag", "cate_id"}) {
				row.put(key, story.get(key));
			}
			row.put("createTime", story.get("crtime"));
			row.put("amt", story.getFloatValue("amt"));
			row.put("state", bought(store, story, session) ? 1 : 0);
			list.add(row);
		}
		return list;
	}

	private static boolean bought(Store store, JSONObject story, JSONObject session) {
		if (story.getFloatValue("amt") <= 0) {
			return true;
		}
		if (session == null) {
			return false;
		}
		for (JSONObject purchase : store.findAll("story_purchases", "info_id", story.getString("id"))) {
			if (session.getString("acc_id").equals(purchase.getString("acc_id"))) {
				return true;
			}
		}
		return false;
	}

	/** A page of a story's episodes and the names of its labels. */
	private static String episodes(Store store, Map<String, String> p) {
		List<JSONObject> rows = query(store, "story_episodes", p.get("searchcontent"));
		JSONArray episodes = new JSONArray();
		String infoId = null;
		for (JSONObject episode : rows) {
			infoId = episode.getString("info_id");
			JSONObject row = new JSONObject();
			for (String key : new String[]{"id", "name", "info_id", "duration", "number"}) {
				row.put(key, episode.get(key));
			}
			JSONArray resources = episode.containsKey("storyResources") ? episode.getJSONArray("storyResources") : new JSONArray();
			JSONArray files = episode.getJSONArray("files");
			for (int i = 0; files != null && i < files.size(); i++) {
				JSONObject resource = new JSONObject();
				resource.put("file", files.getString(i));
				resources.add(resource);
			}
			row.put("storyResources", resources);
			episodes.add(row);
		}
		JSONArray labels = new JSONArray();
		JSONObject story = infoId == null ? null : store.find("stories", "id", infoId);
		JSONArray labelIds = story == null ? null : story.getJSONArray("label_ids");
		for (int i = 0; labelIds != null && i < labelIds.size(); i++) {
			JSONObject label = store.find("story_labels", "id", labelIds.getString(i));
			if (label != null) {
				JSONObject row = new JSONObject();
				row.put("labelName", label.getString("name"));
				labels.add(row);
			}
		}
		JSONObject reply = new JSONObject();
		reply.put("StoryInfoLabel", labels);
		reply.put("StoryInfoEpisode", episodes);
		return StubServer.ok(reply);
	}

	private static String playerTimes(Store store, Map<String, String> p) {
		JSONObject story = store.find("stories", "id", p.get("storyinfo_id"));
		if (story == null) {
			return StubServer.refuse("4002", "故事不存在");
		}
		story.put("playtimes", story.getIntValue("playtimes") + 1);
		return StubServer.ok("1");
	}

	/** The stories of the query that the account has not bought yet, and what they cost together. */
	private static String amountSum(Store store, Map<String, String> p) {
		JSONObject session = store.session(p.get("sid"));
		if (session == null) {
			return StubServer.noSession();
		}
		JSONArray unpaid = new JSONArray();
		float amt = 0;
		for (Object row : stories(store, query(store, "stories", p.get("searchcontent")), session)) {
			if (((JSONObject) row).getIntValue("state") == 0) {
				unpaid.add(row);
				amt += ((JSONObject) row).getFloatValue("amt");
			}
		}
		JSONObject reply = new JSONObject();
		reply.put("amt", amt);
		reply.put("infoids", unpaid);
		return StubServer.ok(reply);
	}

	/** Keeps the purchase of infoid (or of each of infoids) once the amount matches their prices. */
	private static String pay(Store store, Map<String, String> p) {
		JSONObject session = store.session(p.get("sid"));
		if (session == null) {
			return StubServer.noSession();
		}
		String ids = p.containsKey("infoids") ? p.get("infoids") : p.get("infoid");
		List<JSONObject> bought = new ArrayList<JSONObject>();
		float price = 0;
		for (String id : String.valueOf(ids).split(",")) {
			JSONObject story = store.find("stories", "id", id);
			if (story == null) {
				return StubServer.refuse("4002", "故事不存在");
			}
			bought.add(story);
			price += story.getFloatValue("amt");
		}
		float amt;
		try {
			amt = Float.parseFloat(p.get("amt"));
		} catch (RuntimeException e) {
			amt = -1;
		}
		if (Math.abs(amt - price) > 0.001 || p.get("tradeno") == null || p.get("tradeno").isEmpty()) {
			return StubServer.refuse("4003", "支付金额不符");
		}
		for (JSONObject story : bought) {
			JSONObject purchase = new JSONObject();
			purchase.put("acc_id", session.getString("acc_id"));
			purchase.put("info_id", story.getString("id"));
			purchase.put("amt", story.getFloatValue("amt"));
			purchase.put("tradeno", p.get("tradeno"));
			purchase.put("crtime", System.currentTimeMillis());
			store.insert("story_purchases", purchase);
		}
		return StubServer.ok("1");
	}

	/** The partner's feed (a plain JSON array, not the app envelope), newest first. */
	private static String bearBabyFeed(Store store, Map<String, String> p) {
		List<JSONObject> rows = StubServer.rows(store.table("bearbaby_feed"));
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return TypeUtils.castToDate(b.get("complete_time")).compareTo(TypeUtils.castToDate(a.get("complete_time")));
			}
		});
		return JSON.toJSONString(rows);
	}
}
