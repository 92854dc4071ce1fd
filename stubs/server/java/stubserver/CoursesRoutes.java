package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Classic games and featured courses. The picture-book readings (tag hbyd), self-taught
 * programmes (zxcc) and parent classes (qzjc) are stories: StoryRoutes serves them from the seed's
 * story tables. Games: "game_cates", "game_infos", "game_purchases". Featured courses:
 * "specialty_themes", "specialty_prices", "specialty_orders".
 * The helpers below (session, SqlQuery filtering, paging) are shared with LibraryRoutes,
 * TeachingRoutes and WalletRoutes.
 */
public class CoursesRoutes {

	public static void register(Map<String, StubServer.Route> routes) {
		routes.putIfAbsent("/rest/story/query/comment", CoursesRoutes::readDot);
		routes.put("/rest/game/query/cate", CoursesRoutes::gameCates);
		routes.put("/rest/game/query/info", CoursesRoutes::games);
		routes.put("/rest/game/query/storyamtsum", (s, p) -> unpaidSum(s, p, "game_infos", "game_purchases"));
		routes.put("/rest/game/add/storyinfo/pay", (s, p) -> pay(s, p, "game_infos", "game_purchases"));
		routes.put("/rest/game/save/info/visitors", CoursesRoutes::gameVisitors);
		routes.put("/rest/themeeducationgame/query/specialcourses", CoursesRoutes::specialCourses);
		routes.put("/rest/themeeducationgame/query/price", CoursesRoutes::specialPrice);
		routes.put("/rest/themeeducationgame/save/specialcourses", CoursesRoutes::specialOrder);
	}

	// ---------------------------------------------------------------- shared helpers

	/** The account of the session named by sid or s_id, or null. */
	static JSONObject account(Store store, Map<String, String> p) {
		return RouteHelpers.account(store, p.get("sid") != null ? p.get("sid") : p.get("s_id"));
	}

	/** The value of a row's field named like fn, ignoring case (SqlQuery names columns in lower case). */
	static Object field(JSONObject row, String fn) {
		for (String key : row.keySet()) {
			if (key.equalsIgnoreCase(fn)) {
				return row.get(key);
			}
		}
		return null;
	}

	/**
	 * Rows of table filtered, sorted and paged by a common.io.input.SqlQuery JSON text
	 * (RC_CONDS: FN/LC_OPT/VAL, ORD: FN/DIR, PAGE: PAGENUM from 1, ROWCOUNT; 0 means all rows).
	 */
	static List<JSONObject> select(Store store, String table, String searchcontent) {
		List<JSONObject> rows = StubServer.rows(store.table(table));
		JSONObject query = searchcontent == null ? new JSONObject() : JSON.parseObject(searchcontent);
		JSONObject conds = query.getJSONObject("RC_CONDS");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			if (conds == null || matches(row, conds)) {
				found.add(row);
			}
		}
		JSONArray order = query.getJSONArray("ORD");
		for (int i = order == null ? -1 : order.size() - 1; i >= 0; i--) {
			final String fn = order.getJSONObject(i).getString("FN");
			final boolean desc = "desc".equalsIgnoreCase(order.getJSONObject(i).getString("DIR"));
			found.sort((a, b) -> {
				Object x = field(a, fn);
				Object y = field(b, fn);
				int c = x instanceof Number && y instanceof Number
						? Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue())
						: String.valueOf(x).compareTo(String.valueOf(y));
				return desc ? -c : c;
			});
		}
		JSONObject page = query.getJSONObject("PAGE");
		if (page != null && page.getIntValue("ROWCOUNT") > 0) {
			int count = page.getIntValue("ROWCOUNT");
			return page(found, Math.max(0, page.getIntValue("PAGENUM") - 1) * count, count);
		}
		return found;
	}

	private static boolean matches(JSONObject row, JSONObject conds) {
		JSONArray list = conds.getJSONArray("RC_CONDS");
		boolean or = "or".equalsIgnoreCase(conds.getString("RC_OPT"));
		boolean all = true;
		boolean any = false;
		for (int i = 0; list != null && i < list.size(); i++) {
			JSONObject cond = list.getJSONObject(i);
			boolean ok;
			if (cond.containsKey("RC_CONDS")) {
				ok = matches(row, cond);
			} else {
				String value = String.valueOf(field(row, cond.getString("FN")));
				String wanted = cond.getString("VAL");
				String op = cond.getString("LC_OPT") == null ? "=" : cond.getString("LC_OPT").trim().toLowerCase();
				ok = op.equals("like") ? value.contains(wanted.replace("%", "")) : value.equals(wanted);
			}
			all &= ok;
			any |= ok;
		}
		return or ? any : all;
	}

	/** rows[start, start + count) (empty past the end). */
	static List<JSONObject> page(List<JSONObject> rows, int start, int count) {
		if (start >= rows.size() || start < 0) {
			return new ArrayList<JSONObject>();
		}
		return new ArrayList<JSONObject>(rows.subList(start, Math.min(rows.size(), start + count)));
	}

	static int intParam(Map<String, String> p, String key, int otherwise) {
		try {
			return Integer.parseInt(p.get(key).trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	static JSONObject copy(JSONObject row) {
		return JSON.parseObject(row.toJSONString());
	}

	static String today(long millis, String pattern) {
		return new java.text.SimpleDateFormat(pattern).format(new java.util.Date(millis));
	}

	// ---------------------------------------------------------------- stories

	/** CATELIST2: the account has opened a channel (tag): its red dot (reminder flag) goes. */
	private static String readDot(Store store, Map<String, String> p) {
		JSONObject account = account(store, p);
		if (account == null) {
			return StubServer.noSession();
		}
		for (JSONObject reminder : store.findAll("reminders", "acc_id", account.getString("acc_id"))) {
			if (String.valueOf(p.get("tag")).equals(reminder.getString("tag"))) {
				reminder.put("flag", "0");
			}
		}
		return StubServer.ok("1");
	}

	private static boolean bought(Store store, String purchases, String accId, JSONObject item) {
		if (item.getFloatValue("amt") <= 0) {
			return true;
		}
		for (JSONObject buy : store.findAll(purchases, "info_id", item.getString("id"))) {
			if (accId.equals(buy.getString("acc_id"))) {
				return true;
			}
		}
		return false;
	}

	/** Rows with state 1 when the account may play them (free or bought), else 0. */
	private static List<JSONObject> withState(Store store, String purchases, JSONObject account, List<JSONObject> rows) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			JSONObject item = copy(row);
			item.put("state", bought(store, purchases, account.getString("acc_id"), row) ? 1 : 0);
			out.add(item);
		}
		return out;
	}

	/** The rows of the query (a SqlQuery) the account has not bought, and what they cost together. */
	private static String unpaidSum(Store store, Map<String, String> p, String table, String purchases) {
		JSONObject account = account(store, p);
		if (account == null) {
			return StubServer.noSession();
		}
		JSONArray unpaid = new JSONArray();
		double sum = 0;
		for (JSONObject row : select(store, table, p.get("searchcontent"))) {
			if (!bought(store, purchases, account.getString("acc_id"), row)) {
				unpaid.add(row);
				sum += row.getDoubleValue("amt");
			}
		}
		JSONObject reply = new JSONObject();
		reply.put("amt", Math.round(sum * 100) / 100.0);
		reply.put("infoids", unpaid);
		return StubServer.ok(reply);
	}

	/**
	 * Records that the account bought infoid (or the comma-joined infoids) after paying amt under
	 * tradeno; amt must be what those items cost.
	 */
	private static String pay(Store store, Map<String, String> p, String table, String purchases) {
		JSONObject account = account(store, p);
		if (account == null) {
			return StubServer.noSession();
		}
		String ids = p.get("infoids") != null ? p.get("infoids") : p.get("infoid");
		if (ids == null || ids.isEmpty() || p.get("tradeno") == null || p.get("tradeno").isEmpty()) {
			return StubServer.refuse("5002", "订单信息不完整");
		}
		List<JSONObject> items = new ArrayList<JSONObject>();
		double sum = 0;
		for (String id : Arrays.asList(ids.split(","))) {
			JSONObject item = store.find(table, "id", id.trim());
			if (item == null) {
				return StubServer.refuse("5001", "节目不存在");
			}
			items.add(item);
			sum += item.getDoubleValue("amt");
		}
		double amt;
		try {
			amt = Double.parseDouble(p.get("amt"));
		} catch (RuntimeException e) {
			amt = -1;
		}
		if (Math.abs(amt - sum) > 0.005) {
			return StubServer.refuse("5003", "支付金额不符");
		}
		for (JSONObject item : items) {
			if (!bought(store, purchases, account.getString("acc_id"), item)) {
				JSONObject buy = new JSONObject();
				buy.put("acc_id", account.getString("acc_id"));
				buy.put("info_id", item.getString("id"));
				buy.put("amt", item.getDoubleValue("amt"));
				buy.put("tradeno", p.get("tradeno"));
				buy.put("crtime", System.currentTimeMillis());
				store.insert(purchases, buy);
			}
		}
		return StubServer.ok("1");
	}

	// ---------------------------------------------------------------- games

	private static String gameCates(Store store, Map<String, String> p) {
		if (account(store, p) == null) {
			return StubServer.noSession();
		}
		List<JSONObject> cates = StubServer.rows(store.table("game_cates"));
		StubServer.sort(cates, "sort", false);
		return StubServer.ok(cates);
	}

	private static String games(Store store, Map<String, String> p) {
		JSONObject account = account(store, p);
		if (account == null) {
			return StubServer.noSession();
		}
		List<JSONObject> rows = withState(store, "game_purchases", account, select(store, "game_infos", p.get("searchcontent")));
		for (JSONObject row : rows) {
			row.put("state", String.valueOf(row.get("state")));
		}
		return StubServer.ok(rows);
	}

	private static String gameVisitors(Store store, Map<String, String> p) {
		if (account(store, p) == null) {
			return StubServer.noSession();
		}
		JSONObject game = store.find("game_infos", "id", p.get("infoid"));
		if (game == null) {
			return StubServer.refuse("5001", "游戏不存在");
		}
		game.put("visitors", game.getIntValue("visitors") + 1);
		return StubServer.ok("1");
	}

	// ---------------------------------------------------------------- featured courses

	private static JSONObject specialOrder(Store store, String accId, Map<String, String> p) {
		for (JSONObject order : store.findAll("specialty_orders", "acc_id", accId)) {
			if (order.getString("ouid").equals(p.get("ouid")) && order.getString("fid").equals(p.get("fid"))
					&& order.getString("tag").equals(p.get("tag"))) {
				return order;
			}
		}
		return null;
	}

	private static JSONObject price(Store store, Map<String, String> p) {
		for (JSONObject price : store.findAll("specialty_prices", "ouid", p.get("ouid"))) {
			if (price.getString("fid").equals(p.get("fid")) && price.getString("tag").equals(p.get("tag"))) {
				return price;
			}
		}
		return null;
	}

	/** The nursery's course themes once the account has bought them, else a refusal. */
	private static String specialCourses(Store store, Map<String, String> p) {
		JSONObject account = account(store, p);
		if (account == null) {
			return StubServer.noSession();
		}
		if (specialOrder(store, account.getString("acc_id"), p) == null) {
			return StubServer.refuse("5004", "您还未购买特色课程");
		}
		List<JSONObject> themes = new ArrayList<JSONObject>();
		for (JSONObject theme : store.findAll("specialty_themes", "ouid", p.get("ouid"))) {
			if (theme.getString("tag").equals(p.get("tag"))) {
				themes.add(theme);
			}
		}
		StubServer.sort(themes, "sort", false);
		JSONObject reply = new JSONObject();
		reply.put("lesson", p.get("fid"));
		reply.put("game", themes);
		return StubServer.ok(reply);
	}

	private static String specialPrice(Store store, Map<String, String> p) {
		if (account(store, p) == null) {
			return StubServer.noSession();
		}
		JSONObject price = price(store, p);
		return price == null ? StubServer.refuse("5005", "该课程暂未开放购买") : StubServer.ok(price.getString("price"));
	}

	private static String specialOrder(Store store, Map<String, String> p) {
		JSONObject account = account(store, p);
		if (account == null) {
			return StubServer.noSession();
		}
		JSONObject price = price(store, p);
		if (price == null) {
			return StubServer.refuse("5005", "该课程暂未开放购买");
		}
		if (p.get("tradeno") == null || p.get("tradeno").isEmpty() || !price.getString("price").equals(p.get("amt"))) {
			return StubServer.refuse("5003", "支付金额不符");
		}
		if (specialOrder(store, account.getString("acc_id"), p) == null) {
			JSONObject order = new JSONObject();
			order.put("acc_id", account.getString("acc_id"));
			order.put("ouid", p.get("ouid"));
			order.put("fid", p.get("fid"));
			order.put("tag", p.get("tag"));
			order.put("amt", p.get("amt"));
			order.put("tradeno", p.get("tradeno"));
			order.put("crtime", System.currentTimeMillis());
			store.insert("specialty_orders", order);
		}
		return StubServer.ok("1");
	}
}
