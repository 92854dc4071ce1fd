package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Parent-child activities and kindergarten (school) activities: the lists, an activity's details,
 * signing up (free, or paid: the order stays unpaid until the app reports the payment), my
 * sign-ups (delete an unpaid order), the photo and video feed of an activity with likes and
 * visitors, and the WeChat prepay order the pay screens ask for.
 * <p>
 * Tables: business (shared with the park tab: parent-child activities) and school_activities
 * {id, ouid, title, summary, img, smallimg, url, price, type 1 free / 2 paid / 3 goods, daynum,
 * bgdate, enddate, signupnum, payednum, visitors, crtime, details[{type img|txt, content}]},
 * activity_signups and school_signups {id, acc_id, appnum, ouid, mainid, parentnum, parentname,
 * phone, amt, tradeno, message, addr, paystate 0 free / 1 unpaid / 2 paid, idcode, crtime},
 * activity_shares {id, mainid, school, acc_id, appnum, accname, accimg, content, likes, crtime,
 * resources[{type img|video, content, videoimg}]}, activity_share_likes {share_id, acc_id}.
 */
public class ActivityRoutes {

	public static void register(Map<String, StubServer.Route> routes) {
		routes.put("/rest/pubactivity/query/activitylist2", ActivityRoutes::parentList);
		routes.put("/rest/pubactivity/query/activity", ActivityRoutes::details);
		routes.put("/rest/pubactivity/update/submit1", (s, p) -> submit(s, p, false));
		routes.put("/rest/pubactivity/update/pay", (s, p) -> paid(s, p, false));
		routes.put("/rest/pubactivity/query/signup", (s, p) -> mine(s, p, false));
		routes.put("/rest/pubactivity/delete/order", (s, p) -> deleteOrder(s, p, false));
		routes.put("/rest/pubactivity/query/sharelist1", ActivityRoutes::parentShares);
		routes.put("/rest/pubactivity/update/visitors", ActivityRoutes::visitors);
		routes.put("/rest/pubactivity/update/like", (s, p) -> like(s, p));
		routes.put("/rest/pubactivity/save/share", (s, p) -> saveShare(s, p, false, "img"));
		routes.put("/rest/pubactivity/save/share2", (s, p) -> saveShare(s, p, false, p.get("type")));
		routes.put("/rest/pubactivity/nk/query/main", ActivityRoutes::schoolList);
		routes.put("/rest/pubactivity/nk/update/submitnew", (s, p) -> submit(s, p, true));
		routes.put("/rest/pubactivity/nk/update/pay", (s, p) -> paid(s, p, true));
		routes.put("/rest/pubactivity/nk/query/signup", (s, p) -> mine(s, p, true));
		routes.put("/rest/pubactivity/nk/delete/order", (s, p) -> deleteOrder(s, p, true));
		routes.put("/rest/pubactivity/nk/query/share", ActivityRoutes::schoolShares);
		routes.put("/rest/pubactivity/nk/update/like", (s, p) -> like(s, p));
		routes.put("/rest/pubactivity/nk/save/share", (s, p) -> saveShare(s, p, true, p.get("type")));
		routes.putIfAbsent("/rest/pay/ten/topay", ActivityRoutes::weChatPrepay);
	}

	private static String activities(boolean school) {
		return school ? "school_activities" : "business";
	}

	private static String signups(boolean school) {
		return school ? "school_signups" : "activity_signups";
	}

	private static JSONObject activity(Store store, String mainid) {
		JSONObject activity = store.find("business", "id", mainid);
		return activity != null ? activity : store.find("school_activities", "id", mainid);
	}

	/** The account's sign-up of the activity, or null. */
	private static JSONObject signupOf(Store store, boolean school, String accId, String mainid) {
		for (JSONObject signup : store.findAll(signups(school), "mainid", mainid)) {
			if (accId.equals(signup.getString("acc_id"))) {
				return signup;
			}
		}
		return null;
	}

	/** 1 when the account took part (a free sign-up or a paid order): it may post to the feed. */
	private static int rightShare(Store store, boolean school, JSONObject session, String mainid) {
		JSONObject signup = session == null ? null : signupOf(store, school, session.getString("acc_id"), mainid);
		return signup != null && signup.getIntValue("paystate") != 1 ? 1 : 0;
	}

	private static JSONObject listRow(Store store, boolean school, JSONObject activity, JSONObject session) {
		JSONObject row = new JSONObject();
		for (String key : new String[]{"id", "title", "summary", "img", "smallimg", "url", "price", "type", "daynum",
				"bgdate", "enddate", "signupnum", "payednum", "visitors"}) {
			row.put(key, activity.get(key));
		}
		row.put("rightshare", rightShare(store, school, session, activity.getString("id")));
		return row;
	}

	/** Parent-child activities, newest first: {content: [...]}. */
	private static String parentList(Store store, Map<String, String> p) {
		JSONObject session = store.session(p.get("s_id"));
		if (session == null) {
			return StubServer.noSession();
		}
		List<JSONObject> page = BabyShowRoutes.page(StubServer.newest(store.table("business"), "crtime", Integer.MAX_VALUE),
				p.get("startpage"), p.get("count"));
		if (page == null) {
			return StubServer.refuse("6001", "分页参数错误");
		}
		JSONArray content = new JSONArray();
		for (JSONObject activity : page) {
			content.add(listRow(store, false, activity, session));
		}
		JSONObject reply = new JSONObject();
		reply.put("content", content);
		return StubServer.ok(reply);
	}

	/** The kindergarten ouid's activities, newest first (a plain array). */
	private static String schoolList(Store store, Map<String, String> p) {
		JSONObject session = store.session(p.get("sid"));
		if (session == null) {
			return StubServer.noSession();
		}
		List<JSONObject> page = BabyShowRoutes.page(StubServer.newest(new ArrayList<Object>(
				store.findAll("school_activities", "ouid", p.get("ouid"))), "crtime", Integer.MAX_VALUE), p.get("startpage"), p.get("count"));
		if (page == null) {
			return StubServer.refuse("6001", "分页参数错误");
		}
		JSONArray list = new JSONArray();
		for (JSONObject activity : page) {
			list.add(listRow(store, true, activity, session));
		}
		return StubServer.ok(list);
	}

	/** Row 0 holds the activity (activityMain), the rows after it the text and pictures. */
	private static String details(Store store, Map<String, String> p) {
		JSONObject activity = activity(store, p.get("mainid"));
		if (activity == null) {
			return StubServer.refuse("6002", "活动不存在");
		}
		JSONObject main = new JSONObject();
		for (String key : new String[]{"img", "title", "summary", "bgdate", "enddate", "type", "price"}) {
			main.put(key, activity.get(key));
		}
		JSONObject head = new JSONObject();
		head.put("activityMain", main);
		JSONArray rows = new JSONArray();
		rows.add(head);
		JSONArray details = activity.getJSONArray("details");
		if (details == null) {
			JSONObject text = new JSONObject();
			text.put("type", "txt");
			text.put("content", activity.getString("summary"));
			rows.add(text);
		} else {
			rows.addAll(details);
		}
		return StubServer.ok(rows);
	}

	/**
	 * A sign-up of the session's account: "0" when it already took part; an unpaid order of the
	 * same activity is replaced (a new trade number, count, amount). Paid activities need the
	 * amount price x count; goods need an address.
	 */
	private static String submit(Store store, Map<String, String> p, boolean school) {
		JSONObject session = store.session(p.get("sid"));
		if (session == null) {
			return StubServer.noSession();
		}
		JSONObject activity = store.find(activities(school), "id", p.get("mainid"));
		if (activity == null) {
			return StubServer.refuse("6002", "活动不存在");
		}
		if (activity.getIntValue("daynum") <= 0) {
			return StubServer.refuse("6003", "活动已结束");
		}
		int count = BabyShowRoutes.number(p.get("parentnum"));
		if (count < 1) {
			return StubServer.refuse("6004", "请填写参加人数");
		}
		if (p.get("phone") == null || !p.get("phone").matches("1\\d{10}")) {
			return StubServer.refuse("6005", "请填写正确的联系方式");
		}
		String type = activity.getString("type");
		float amt = 0;
		if (!"1".equals(type)) {
			try {
				amt = Float.parseFloat(p.get("amt"));
			} catch (RuntimeException e) {
				amt = -1;
			}
			if (Math.abs(amt - activity.getFloatValue("price") * count) > 0.001) {
				return StubServer.refuse("6006", "报名金额不符");
			}
			if (p.get("tradeno") == null || p.get("tradeno").isEmpty()) {
				return StubServer.refuse("6007", "订单号为空");
			}
			if ("3".equals(type) && (p.get("addr") == null || p.get("addr").trim().isEmpty())) {
				return StubServer.refuse("6008", "请填写收货地址");
			}
		}
		JSONObject signup = signupOf(store, school, session.getString("acc_id"), activity.getString("id"));
		if (signup != null && signup.getIntValue("paystate") != 1) {
			return StubServer.ok("0");
		}
		if (signup == null) {
			signup = new JSONObject();
			signup.put("id", BabyShowRoutes.nextId("su"));
			signup.put("acc_id", session.getString("acc_id"));
			signup.put("mainid", activity.getString("id"));
			store.insert(signups(school), signup);
			activity.put("signupnum", activity.getIntValue("signupnum") + 1);
		}
		for (String key : new String[]{"childnum", "childname", "parentname", "phone", "tradeno", "message", "addr", "ouid", "appnum"}) {
			signup.put(key, p.get(key));
		}
		signup.put("parentnum", count);
		signup.put("amt", amt);
		signup.put("paystate", "1".equals(type) ? 0 : 1);
		signup.put("crtime", System.currentTimeMillis());
		return StubServer.ok(signup.getString("id"));
	}

	/**
	 * The app reports a paid order (parent: signupid; school: tradeno): it becomes paid and gets
	 * its coupon code.
	 */
	private static String paid(Store store, Map<String, String> p, boolean school) {
		JSONObject session = store.session(p.get("sid"));
		if (session == null) {
			return StubServer.noSession();
		}
		JSONObject signup = school ? store.find("school_signups", "tradeno", p.get("tradeno"))
				: store.find("activity_signups", "id", p.get("signupid"));
		if (signup == null || !session.getString("acc_id").equals(signup.getString("acc_id"))) {
			return StubServer.refuse("6009", "订单不存在");
		}
		if (signup.getIntValue("paystate") == 1) {
			signup.put("paystate", 2);
			signup.put("idcode", String.valueOf(100000 + Math.abs(signup.getString("id").hashCode()) % 900000));
			JSONObject activity = store.find(activities(school), "id", signup.getString("mainid"));
			activity.put("payednum", activity.getIntValue("payednum") + signup.getIntValue("parentnum"));
		}
		return StubServer.ok("1");
	}

	/** The account's sign-ups, newest first, with their activity (main*) fields. */
	private static String mine(Store store, Map<String, String> p, boolean school) {
		JSONObject session = store.session(p.get("sid"));
		if (session == null) {
			return StubServer.noSession();
		}
		List<JSONObject> page = BabyShowRoutes.page(BabyShowRoutes.newestFirst(
				store.findAll(signups(school), "acc_id", session.getString("acc_id")), "crtime"), p.get("startpage"), p.get("count"));
		if (page == null) {
			return StubServer.refuse("6001", "分页参数错误");
		}
		JSONArray list = new JSONArray();
		for (JSONObject signup : page) {
			JSONObject activity = store.find(activities(school), "id", signup.getString("mainid"));
			JSONObject row = new JSONObject();
			row.put("id", signup.getString("id"));
			row.put("mainid", signup.getString("mainid"));
			row.put("maintitle", activity.getString("title"));
			row.put("mainimg", activity.getString("img"));
			row.put("mainsignupnum", activity.getIntValue("signupnum"));
			row.put("mainvisitors", activity.getIntValue("visitors"));
			row.put("maintype", activity.getString("type"));
			row.put("maindayno", activity.getString("daynum"));
			row.put("mainprice", activity.getFloatValue("price"));
			row.put("mainbgdate", activity.get("bgdate"));
			row.put("mainenddate", activity.get("enddate"));
			row.put("paystatenote", signup.getString("paystate"));
			row.put("rightshare", rightShare(store, school, session, signup.getString("mainid")));
			row.put("addr", signup.getString("addr"));
			row.put("idcode", signup.getString("idcode"));
			row.put("tradeno", signup.getString("tradeno"));
			row.put("parentnum", signup.getString("parentnum"));
			row.put("payamt", signup.getString("amt"));
			list.add(row);
		}
		return StubServer.ok(list);
	}

	/** Only an own order that is not paid yet can be deleted. */
	private static String deleteOrder(Store store, Map<String, String> p, boolean school) {
		JSONObject session = store.session(p.get("sid"));
		if (session == null) {
			return StubServer.noSession();
		}
		JSONObject signup = store.find(signups(school), "id", p.get("signupid"));
		if (signup == null || !session.getString("acc_id").equals(signup.getString("acc_id"))) {
			return StubServer.refuse("6009", "订单不存在");
		}
		if (signup.getIntValue("paystate") == 2) {
			return StubServer.refuse("6010", "已支付的订单不能删除");
		}
		store.remove(signups(school), signup);
		JSONObject activity = store.find(activities(school), "id", signup.getString("mainid"));
		activity.put("signupnum", Math.max(0, activity.getIntValue("signupnum") - 1));
		return StubServer.ok("1");
	}

	/** The posts of an activity's feed: order 0 newest, 1 most liked, 2 the account's own. */
	private static List<JSONObject> shares(Store store, String mainid, String order, String ownKey, String own) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject share : BabyShowRoutes.newestFirst(store.findAll("activity_shares", "mainid", mainid), "crtime")) {
			if (!"2".equals(order) || String.valueOf(own).equals(share.getString(ownKey))) {
				rows.add(share);
			}
		}
		if ("1".equals(order)) {
			StubServer.sort(rows, "likes", true);
		}
		return rows;
	}

	private static String parentShares(Store store, Map<String, String> p) {
		List<JSONObject> page = BabyShowRoutes.page(shares(store, p.get("mainid"), p.get("order"), "acc_id", p.get("accid")),
				p.get("startpage"), p.get("count"));
		if (page == null) {
			return StubServer.refuse("6001", "分页参数错误");
		}
		JSONArray list = new JSONArray();
		for (JSONObject share : page) {
			JSONObject row = new JSONObject();
			row.put("sid", share.getString("id"));
			row.put("smainid", share.getString("mainid"));
			row.put("saccid", share.getString("acc_id"));
			row.put("scontent", share.getString("content"));
			row.put("slikes", share.getIntValue("likes"));
			row.put("saccimg", share.getString("accimg"));
			row.put("saccname", share.getString("accname"));
			row.put("scrtime", share.get("crtime"));
			JSONArray resources = new JSONArray();
			for (Object item : share.getJSONArray("resources")) {
				JSONObject resource = (JSONObject) item;
				JSONObject out = new JSONObject();
				out.put("rtype", resource.getString("type"));
				out.put("rcontent", resource.getString("content"));
				out.put("videoimg", resource.getString("videoimg"));
				resources.add(out);
			}
			row.put("sresourses", resources);
			list.add(row);
		}
		return StubServer.ok(list);
	}

	/** state 2 with appnum: the posts of that account. */
	private static String schoolShares(Store store, Map<String, String> p) {
		List<JSONObject> page = BabyShowRoutes.page(shares(store, p.get("mainid"), p.get("state"), "appnum", p.get("appnum")),
				p.get("startpage"), p.get("count"));
		if (page == null) {
			return StubServer.refuse("6001", "分页参数错误");
		}
		JSONArray list = new JSONArray();
		for (JSONObject share : page) {
			JSONObject row = new JSONObject();
			for (String key : new String[]{"id", "mainid", "content", "likes", "accimg", "accname", "crtime"}) {
				row.put(key, share.get(key));
			}
			row.put("resourses", share.getJSONArray("resources"));
			list.add(row);
		}
		return StubServer.ok(list);
	}

	private static String visitors(Store store, Map<String, String> p) {
		JSONObject activity = activity(store, p.get("mainid"));
		if (activity == null) {
			return StubServer.refuse("6002", "活动不存在");
		}
		activity.put("visitors", activity.getIntValue("visitors") + 1);
		return StubServer.ok("1");
	}

	/** "1": the like is counted; "0": the account liked this post before. */
	private static String like(Store store, Map<String, String> p) {
		JSONObject session = store.session(p.get("sid"));
		if (session == null) {
			return StubServer.noSession();
		}
		JSONObject share = store.find("activity_shares", "id", p.get("shareid"));
		if (share == null) {
			return StubServer.refuse("6011", "晒图不存在");
		}
		for (JSONObject like : store.findAll("activity_share_likes", "share_id", share.getString("id"))) {
			if (session.getString("acc_id").equals(like.getString("acc_id"))) {
				return StubServer.ok("0");
			}
		}
		JSONObject like = new JSONObject();
		like.put("share_id", share.getString("id"));
		like.put("acc_id", session.getString("acc_id"));
		store.insert("activity_share_likes", like);
		share.put("likes", share.getIntValue("likes") + 1);
		return StubServer.ok("1");
	}

	/**
	 * A post of the session's account to the feed of an activity it took part in: photos (path
	 * is a comma list of uploaded files) or one video (path) with its picture (videoimg).
	 */
	private static String saveShare(Store store, Map<String, String> p, boolean school, String type) {
		JSONObject session = store.session(p.get("sid"));
		if (session == null) {
			return StubServer.noSession();
		}
		JSONObject activity = store.find(activities(school), "id", p.get("mainid"));
		if (activity == null) {
			return StubServer.refuse("6002", "活动不存在");
		}
		if (rightShare(store, school, session, activity.getString("id")) != 1) {
			return StubServer.refuse("6012", "未参加该活动，不能晒图");
		}
		String path = p.get("path") == null ? "" : p.get("path");
		if (path.isEmpty() || !("img".equals(type) || "video".equals(type))) {
			return StubServer.refuse("6013", "请添加图片或视频");
		}
		JSONObject account = store.find("accounts", "acc_id", session.getString("acc_id"));
		JSONArray resources = new JSONArray();
		for (String file : "video".equals(type) ? new String[]{path} : path.split(",")) {
			JSONObject resource = new JSONObject();
			resource.put("type", type);
			resource.put("content", file);
			resource.put("videoimg", "video".equals(type) ? p.get("videoimg") : "");
			resources.add(resource);
		}
		JSONObject share = new JSONObject();
		share.put("id", BabyShowRoutes.nextId("sh"));
		share.put("mainid", activity.getString("id"));
		share.put("school", school);
		share.put("acc_id", account.getString("acc_id"));
		share.put("appnum", account.getString("appnum"));
		share.put("accname", account.getString("nick_name"));
		share.put("accimg", account.getString("img"));
		share.put("content", p.get("content"));
		share.put("likes", 0);
		share.put("crtime", System.currentTimeMillis());
		share.put("resources", resources);
		store.insert("activity_shares", share);
		return StubServer.ok(share.getString("id"));
	}

	/**
	 * The WeChat prepay order of a trade number (WeiChartPay: appid, partnerid, prepayid,
	 * packages, noncestr, timestamp, sign). It opens no payment: the order stays unpaid.
	 */
	static String weChatPrepay(Store store, Map<String, String> p) {
		String tradeno = p.get("tradeno");
		if (tradeno == null || tradeno.isEmpty()) {
			return StubServer.refuse("6014", "订单号为空");
		}
		JSONObject pay = new JSONObject();
		pay.put("appid", "YOUR_WECHAT_APP_ID");
		pay.put("partnerid", "1900000109");
		// The prepay id is built here from the current time and the trade number, whereas a real
		// WeChat Pay prepay id is issued by WeChat's unified order API, so WeChat has no order
		// under this id.
		pay.put("prepayid", "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + tradeno);
		pay.put("packages", "Sign=WXPay");
		pay.put("noncestr", Integer.toHexString((tradeno + p.get("body")).hashCode()));
		pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		// The sign is only the upper-case hex of the Java hash code of the JSON text of the fields
		// above, not a WeChat Pay signature computed with the merchant key over the sorted
		// parameters, so it is not a valid WeChat Pay signature.
		pay.put("sign", Integer.toHexString(pay.toJSONString().hashCode()).toUpperCase());
		return StubServer.ok(pay);
	}
}
