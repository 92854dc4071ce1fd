package stubserver;

import static stubserver.RouteHelpers.account;
import static stubserver.RouteHelpers.text;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Routes of the campus tab's services: the video authorisation that a notice pop-up (or the campus
 * grid) checks before it opens the class video (device check, SMS code, authorising this device),
 * and the ad slots the background service prefetches. The notice list, the update check, the push
 * device and the start-up picture are served by StubServer itself.
 *
 * Tables: video_accounts (acc_id, ou_id: who may watch the nursery's video, seed), video_devices
 * (acc_id, ou_id, token: authorised devices), video_sms (acc_id, code, crtime: codes asked for;
 * nothing is sent, tests read the code from the store), ads (cate "maamain" and "maahy", seed),
 * notice_ads (adid, adimg, islink, reftype, refid, seed).
 */
public class CampusServiceRoutes {

	/** Seconds before a new code may be asked; a code stays valid this long after it was asked. */
	private static final int APART = 60;
	private static final long CODE_VALID = 300 * 1000L;

	private static final Random random = new Random();

	public static void register(Map<String, StubServer.Route> routes) {
		routes.put("/rest/session/video/isbanding3", CampusServiceRoutes::isBanding);
		routes.put("/rest/session/video/smstest", CampusServiceRoutes::smsTest);
		routes.put("/rest/session/video/smsset", CampusServiceRoutes::smsSet);
		routes.put("/rest/advertisement/maa/main", CampusServiceRoutes::mainAds);
		routes.put("/rest/advertisement/maa/ad", CampusServiceRoutes::noticeAd);
		routes.put("/rest/advertisement/maa/huayuan", CampusServiceRoutes::gardenAds);
	}

	// ---------------------------------------------------------------- video authorisation

	/**
	 * {flag, message}: 2 the account may not watch ou_id's video; 1 this device (token) is
	 * authorised; 0 not yet, message = the phone number the code goes to ("" when none is bound).
	 */
	private static String isBanding(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("s_id"));
		if (account == null) {
			return StubServer.noSession();
		}
		String accId = account.getString("acc_id");
		JSONObject reply = new JSONObject();
		if (!allowed(store, accId, p.get("ou_id"))) {
			reply.put("flag", "2");
			reply.put("message", "");
			return StubServer.ok(reply);
		}
		for (JSONObject device : store.findAll("video_devices", "acc_id", accId)) {
			if (device.getString("token").equals(p.get("token"))) {
				reply.put("flag", "1");
				reply.put("message", "");
				return StubServer.ok(reply);
			}
		}
		reply.put("flag", "0");
		reply.put("message", text(account, "phone"));
		return StubServer.ok(reply);
	}

	/** Makes a code for the account's phone: {apart: seconds before the next may be asked, msg}. */
	private static String smsTest(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("s_id"));
		if (account == null) {
			return StubServer.noSession();
		}
		String phone = text(account, "phone");
		if (phone.isEmpty()) {
			return StubServer.refuse("5001", "未绑定手机号，请先在个人资料中添加");
		}
		String accId = account.getString("acc_id");
		long now = System.currentTimeMillis();
		JSONObject reply = new JSONObject();
		JSONObject last = store.find("video_sms", "acc_id", accId);
		if (last != null && now - last.getLongValue("crtime") < APART * 1000L) {
			reply.put("apart", String.valueOf(APART - (now - last.getLongValue("crtime")) / 1000));
			reply.put("msg", "验证码已发送，请稍后再试");
			return StubServer.ok(reply);
		}
		if (last != null) {
			store.remove("video_sms", last);
		}
		JSONObject code = new JSONObject();
		code.put("acc_id", accId);
		code.put("code", String.valueOf(100000 + random.nextInt(900000)));
		code.put("crtime", now);
		store.insert("video_sms", code);
		reply.put("apart", String.valueOf(APART));
		reply.put("msg", "验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
		return StubServer.ok(reply);
	}

	/** "1" the code matches and this device (token) is authorised; "-1" no code asked; "0" wrong code. */
	private static String smsSet(Store store, Map<String, String> p) {
		JSONObject account = account(store, p.get("s_id"));
		if (account == null) {
			return StubServer.noSession();
		}
		String accId = account.getString("acc_id");
		JSONObject code = store.find("video_sms", "acc_id", accId);
		if (code == null || System.currentTimeMillis() - code.getLongValue("crtime") > CODE_VALID) {
			return StubServer.ok("-1");
		}
		if (!code.getString("code").equals(p.get("captchas"))) {
			return StubServer.ok("0");
		}
		String token = text(p, "token");
		if (token.isEmpty()) {
			return StubServer.refuse("5002", "设备标识为空");
		}
		store.remove("video_sms", code);
		for (JSONObject allowed : store.findAll("video_accounts", "acc_id", accId)) {
			JSONObject device = new JSONObject();
			device.put("acc_id", accId);
			device.put("ou_id", allowed.getString("ou_id"));
			device.put("token", token);
			device.put("crtime", System.currentTimeMillis());
			store.insert("video_devices", device);
		}
		return StubServer.ok("1");
	}

	private static boolean allowed(Store store, String accId, String ouId) {
		for (JSONObject row : store.findAll("video_accounts", "acc_id", accId)) {
			if (row.getString("ou_id").equals(ouId)) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- ad slots

	/** Main ad slots by sort: [{file, funid}]. */
	private static String mainAds(Store store, Map<String, String> p) {
		return StubServer.ok(slots(store, "maamain"));
	}

	/** Garden ad slots by sort: [{file, funid}]. */
	private static String gardenAds(Store store, Map<String, String> p) {
		return StubServer.ok(slots(store, "maahy"));
	}

	/** The ad of slot adid on the notice page: {adimg, islink, reftype, refid}, or no content. */
	private static String noticeAd(Store store, Map<String, String> p) {
		if (store.session(p.get("s_id")) == null) {
			return StubServer.noSession();
		}
		JSONObject ad = store.find("notice_ads", "adid", p.get("adid"));
		if (ad == null) {
			return StubServer.ok(null);
		}
		JSONObject reply = new JSONObject();
		for (String key : new String[]{"adimg", "islink", "reftype", "refid"}) {
			reply.put(key, ad.get(key));
		}
		return StubServer.ok(reply);
	}

	private static JSONArray slots(Store store, String cate) {
		List<JSONObject> ads = store.findAll("ads", "cate", cate);
		StubServer.sort(ads, "sort", false);
		JSONArray list = new JSONArray();
		for (JSONObject ad : ads) {
			JSONObject row = new JSONObject();
			row.put("file", ad.getString("file"));
			row.put("funid", ad.getString("funid"));
			list.add(row);
		}
		return list;
	}
}
