/*
 * Serves the wallet, gift, points, VIP, fee and print-order routes of the stub server from shared
 * Store tables, each handler taking the request parameters and returning a reply string built by
 * StubServer. register maps each path to its handler, and most handlers first look up the session
 * account through CoursesRoutes.account and answer noSession when there is none. Withdrawals and
 * red packets also pass through paying, which checks that the wallet exists and the pay password
 * matches, then lower the balance, rounded to cents, and add a row to wallet_bills. Opening a
 * wallet needs the latest SMS code that the same account got for that phone, no older than ten
 * minutes. VIP, fee, gift and print orders only store what the request reports, and vipPaid sets
 * the VIP level and end date once per order.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Wallet, points, VIP, fees and print orders. Money moves only inside this ledger:
 * "wallets" (acc_id, name, phone, password, balance; shared with the wallet check of StubServer),
 * "wallet_bills" (every move, both sides), "wallet_sms" (codes sent), "wallet_coupons", "gifts"
 * and "gift_orders", "intergral_tasks" and "intergral_records" (points), "vip_orders",
 * "fee_prepays" and "fee_orders", "print_orders". Outside payments (Alipay, WeChat) are billing:
 * the server only keeps what the app reports after the pay stand-in answered.
 */
public class WalletRoutes {

	private static final long SMS_VALID = 10 * 60 * 1000L;
	private static final String DAY = "yyyy-MM-dd";

	public static void register(Map<String, StubServer.Route> routes) {
		routes.put("/rest/wallet/index", WalletRoutes::index);
		routes.put("/rest/wallet/sendsms", WalletRoutes::sendSms);
		routes.put("/rest/wallet/reg", WalletRoutes::register);
		routes.put("/rest/wallet/mybill", WalletRoutes::bills);
		routes.put("/rest/wallet/transfer", WalletRoutes::withdraw);
		routes.put("/rest/wallet/rendredbag", WalletRoutes::redPacket);
		routes.put("/rest/wallet/mycoupon", WalletRoutes::coupons);
		routes.put("/rest/redpack/query/gift", WalletRoutes::gifts);
		routes.put("/rest/redpack/save/pay", WalletRoutes::giftPaid);
		routes.put("/rest/intergral/query/intergraltask", WalletRoutes::pointTasks);
		routes.put("/rest/intergral/add/num", WalletRoutes::checkIn);
		routes.put("/rest/funcpay/new/orderno5", WalletRoutes::vipOrder);
		routes.put("/rest/accountvip/recharge", WalletRoutes::vipPaid);
		routes.put("/rest/feeprepay/query/prepaylist", WalletRoutes::prepays);
		routes.put("/rest/feeprepay/add/order", WalletRoutes::prepayOrder);
		routes.put("/rest/albumSchool/query/myprint", WalletRoutes::prints);
		routes.put("/rest/albumSchool/pay/photoprint", WalletRoutes::printOrder);
	}

	private static JSONObject wallet(Store store, JSONObject account) {
		return store.find("wallets", "acc_id", account.getString("acc_id"));
	}

	/** The nick name of the wallet's account: the bill list tells the holder's side by it. */
	private static String nickName(Store store, JSONObject wallet) {
		return store.find("accounts", "acc_id", wallet.getString("acc_id")).getString("nick_name");
	}

	private static String money(double amount) {
		return String.format("%.2f", amount);
	}

	private static double amount(String text) {
		try {
			return Math.round(Double.parseDouble(text) * 100) / 100.0;
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static void bill(Store store, String accId, String from, String to, double amount, String tradeType,
			String payType, String note, boolean received) {
		JSONObject bill = new JSONObject();
		bill.put("id", UUID.randomUUID().toString().replace("-", ""));
		bill.put("acc_id", accId);
		bill.put("from", from);
		bill.put("to", to);
		bill.put("amount", money(amount));
		bill.put("tradeTime", System.currentTimeMillis());
		bill.put("tradeType", tradeType);
		bill.put("payType", payType);
		bill.put("payState", "1");
		bill.put("note", note);
		if (received) {
			bill.put("receiveTime", String.valueOf(System.currentTimeMillis()));
		}
		store.insert("wallet_bills", bill);
	}

	/** The account's wallet after its pay password was checked; null with the refusal in why[0]. */
	private static JSONObject paying(Store store, Map<String, String> p, String[] why) {
		JSONObject account = CoursesRoutes.account(store, p);
		if (account == null) {
			why[0] = StubServer.noSession();
			return null;
		}
		JSONObject wallet = wallet(store, account);
		if (wallet == null) {
			why[0] = StubServer.refuse("10001", "您还未开通钱包");
			return null;
		}
		if (!wallet.getString("password").equals(p.get("password"))) {
			why[0] = StubServer.refuse("10002", "支付密码错误");
			return null;
		}
		return wallet;
	}

	// ---------------------------------------------------------------- wallet

	/** Balance and number of coupons: {余额, 优惠券}. */
	private static String index(Store store, Map<String, String> p) {
		JSONObject account = CoursesRoutes.account(store, p);
		if (account == null) {
			return StubServer.noSession();
		}
		JSONObject wallet = wallet(store, account);
		if (wallet == null) {
			return StubServer.refuse("10001", "您还未开通钱包");
		}
		JSONObject reply = new JSONObject();
		reply.put("余额", money(wallet.getDoubleValue("balance")));
		reply.put("优惠券", String.valueOf(store.findAll("wallet_coupons", "acc_id", account.getString("acc_id")).size()));
		return StubServer.ok(reply);
	}

	/** Sends a 6-digit code to the phone (kept in wallet_sms: the phone's inbox). */
	private static String sendSms(Store store, Map<String, String> p) {
		JSONObject account = CoursesRoutes.account(store, p);
		if (account == null) {
			return StubServer.noSession();
		}
		String phone = p.get("phone") == null ? "" : p.get("phone").trim();
		if (!phone.matches("1\\d{10}")) {
			return StubServer.refuse("10003", "手机号码格式不正确");
		}
		JSONObject sms = new JSONObject();
		sms.put("acc_id", account.getString("acc_id"));
		sms.put("phone", phone);
		sms.put("code", String.format("%06d", new Random().nextInt(1000000)));
		sms.put("crtime", System.currentTimeMillis());
		store.insert("wallet_sms", sms);
		return StubServer.ok("1");
	}

	/** Opens the wallet: "1" done, "0" wrong code, "-1" code expired. */
	private static String register(Store store, Map<String, String> p) {
		JSONObject account = CoursesRoutes.account(store, p);
		if (account == null) {
			return StubServer.noSession();
		}
		if (wallet(store, account) != null) {
			return StubServer.refuse("10004", "您已开通钱包");
		}
		String password = p.get("password") == null ? "" : p.get("password");
		if (!password.matches("\\d{6}")) {
			return StubServer.refuse("10005", "支付密码须为6位数字");
		}
		JSONObject latest = null;
		for (JSONObject sms : store.findAll("wallet_sms", "phone", p.get("phone"))) {
			if (sms.getString("acc_id").equals(account.getString("acc_id"))
					&& (latest == null || sms.getLongValue("crtime") >= latest.getLongValue("crtime"))) {
				latest = sms;
			}
		}
		if (latest == null || !latest.getString("code").equals(p.get("captchas"))) {
			return StubServer.ok("0");
		}
		if (System.currentTimeMillis() - latest.getLongValue("crtime") > SMS_VALID) {
			return StubServer.ok("-1");
		}
		JSONObject wallet = new JSONObject();
		wallet.put("acc_id", account.getString("acc_id"));
		wallet.put("name", p.get("name"));
		wallet.put("phone", p.get("phone"));
		wallet.put("password", password);
		wallet.put("balance", 0);
		wallet.put("crtime", System.currentTimeMillis());
		store.insert("wallets", wallet);
		return StubServer.ok("1");
	}

	private static String bills(Store store, Map<String, String> p) {
		JSONObject account = CoursesRoutes.account(store, p);
		if (account == null) {
			return StubServer.noSession();
		}
		List<JSONObject> bills = store.findAll("wallet_bills", "acc_id", account.getString("acc_id"));
		StubServer.sort(bills, "tradeTime", true);
		return StubServer.ok(bills);
	}

	/** Withdraws amt (100 to 10000) to an Alipay account, or a WeChat one (type weixin). */
	private static String withdraw(Store store, Map<String, String> p) {
		String[] why = new String[1];
		JSONObject wallet = paying(store, p, why);
		if (wallet == null) {
			return why[0];
		}
		double amt = amount(p.get("amt"));
		String account = p.get("account") == null ? "" : p.get("account").trim();
		if (account.isEmpty() || p.get("name") == null || p.get("name").trim().isEmpty()) {
			return StubServer.refuse("10006", "请填写收款人信息");
		}
		if (amt < 100 || amt > 10000) {
			return StubServer.refuse("10007", "请在规定范额内转账（100元-10000元）");
		}
		if (amt > wallet.getDoubleValue("balance") + 0.005) {
			return StubServer.refuse("10008", "余额不足");
		}
		boolean weixin = "weixin".equals(p.get("type"));
		wallet.put("balance", Math.round((wallet.getDoubleValue("balance") - amt) * 100) / 100.0);
		bill(store, wallet.getString("acc_id"), nickName(store, wallet), p.get("name") + "(" + account + ")", amt,
				"1", weixin ? "1" : "2", weixin ? "提现到微信" : "提现到支付宝", true);
		return StubServer.ok("1");
	}

	/** A red packet from the wallet to a teacher's account (appnum): "1", or "0" when the balance is short. */
	private static String redPacket(Store store, Map<String, String> p) {
		String[] why = new String[1];
		JSONObject wallet = paying(store, p, why);
		if (wallet == null) {
			return why[0];
		}
		JSONObject teacher = store.find("emps", "appnum", p.get("appnum"));
		if (teacher == null) {
			return StubServer.refuse("10009", "收款人不存在");
		}
		double amt = amount(p.get("amt"));
		if (amt <= 0) {
			return StubServer.refuse("10010", "金额不正确");
		}
		if (amt > wallet.getDoubleValue("balance") + 0.005) {
			return StubServer.ok("0");
		}
		wallet.put("balance", Math.round((wallet.getDoubleValue("balance") - amt) * 100) / 100.0);
		bill(store, wallet.getString("acc_id"), nickName(store, wallet), teacher.getString("emp_name"), amt, "2", "0",
				p.get("note"), false);
		return StubServer.ok("1");
	}

	private static String coupons(Store store, Map<String, String> p) {
		JSONObject account = CoursesRoutes.account(store, p);
		if (account == null) {
			return StubServer.noSession();
		}
		List<JSONObject> coupons = store.findAll("wallet_coupons", "acc_id", account.getString("acc_id"));
		StubServer.sort(coupons, "receiveTime", true);
		return StubServer.ok(coupons);
	}

	// ---------------------------------------------------------------- gifts

	private static String gifts(Store store, Map<String, String> p) {
		if (CoursesRoutes.account(store, p) == null) {
			return StubServer.noSession();
		}
		if (store.find("emps", "appnum", p.get("appnum")) == null) {
			return StubServer.refuse("10009", "收款人不存在");
		}
		List<JSONObject> gifts = StubServer.rows(store.table("gifts"));
		StubServer.sort(gifts, "sort", false);
		return StubServer.ok(gifts);
	}

	/** Keeps a gift to a teacher once paid (amt must be the gift's price). */
	private static String giftPaid(Store store, Map<String, String> p) {
		JSONObject account = CoursesRoutes.account(store, p);
		if (account == null) {
			return StubServer.noSession();
		}
		JSONObject gift = store.find("gifts", "id", p.get("giftid"));
		if (gift == null || store.find("emps", "appnum", p.get("appnum")) == null) {
			return StubServer.refuse("10011", "礼品或收款人不存在");
		}
		if (Math.abs(amount(p.get("amt")) - gift.getDoubleValue("amt")) > 0.005 || p.get("tradeno") == null
				|| p.get("tradeno").isEmpty()) {
			return StubServer.refuse("10012", "支付金额不符");
		}
		JSONObject order = new JSONObject();
		order.put("acc_id", account.getString("acc_id"));
		order.put("appnum", p.get("appnum"));
		order.put("giftid", gift.getString("id"));
		order.put("amt", gift.getDoubleValue("amt"));
		order.put("tradeno", p.get("tradeno"));
		order.put("crtime", System.currentTimeMillis());
		store.insert("gift_orders", order);
		return StubServer.ok("1");
	}

	// ---------------------------------------------------------------- points

	/** The tasks with today's (or date's) state, the account's points in all and of that day. */
	private static String pointTasks(Store store, Map<String, String> p) {
		JSONObject account = CoursesRoutes.account(store, p);
		if (account == null) {
			return StubServer.noSession();
		}
		String day = p.get("date") != null ? p.get("date") : CoursesRoutes.today(System.currentTimeMillis(), DAY);
		List<JSONObject> records = store.findAll("intergral_records", "acc_id", account.getString("acc_id"));
		int total = 0;
		int ofDay = 0;
		for (JSONObject record : records) {
			total += record.getIntValue("num");
			ofDay += day.equals(record.getString("day")) ? record.getIntValue("num") : 0;
		}
		List<JSONObject> tasks = StubServer.rows(store.table("intergral_tasks"));
		StubServer.sort(tasks, "sort", false);
		JSONArray content = new JSONArray();
		for (JSONObject task : tasks) {
			JSONObject row = new JSONObject();
			for (String key : new String[]{"name", "img", "totalintergral", "action"}) {
				row.put(key, task.get(key));
			}
			boolean done = false;
			for (JSONObject record : records) {
				done |= task.getString("id").equals(record.getString("task")) && day.equals(record.getString("day"));
			}
			JSONArray state = new JSONArray();
			JSONObject s = new JSONObject();
			s.put("state", done ? 1 : 0);
			state.add(s);
			row.put("taskstate", state);
			content.add(row);
		}
		JSONObject reply = new JSONObject();
		reply.put("totalnum", total);
		reply.put("totaldaynum", ofDay);
		reply.put("content", content);
		return StubServer.ok(reply);
	}

	/** The daily check-in: the points of the 签到 task, once a day. */
	private static String checkIn(Store store, Map<String, String> p) {
		JSONObject account = CoursesRoutes.account(store, p);
		if (account == null) {
			return StubServer.noSession();
		}
		JSONObject task = store.find("intergral_tasks", "name", "签到");
		String day = CoursesRoutes.today(System.currentTimeMillis(), DAY);
		for (JSONObject record : store.findAll("intergral_records", "acc_id", account.getString("acc_id"))) {
			if (task.getString("id").equals(record.getString("task")) && day.equals(record.getString("day"))) {
				return StubServer.refuse("10013", "今日已签到");
			}
		}
		JSONObject record = new JSONObject();
		record.put("acc_id", account.getString("acc_id"));
		record.put("task", task.getString("id"));
		record.put("num", task.getIntValue("totalintergral"));
		record.put("day", day);
		record.put("apptype", p.get("apptype"));
		record.put("crtime", System.currentTimeMillis());
		store.insert("intergral_records", record);
		return StubServer.ok(String.valueOf(task.getIntValue("totalintergral")));
	}

	// ---------------------------------------------------------------- VIP

	/** A VIP order of num years for amt: its trade number. */
	private static String vipOrder(Store store, Map<String, String> p) {
		JSONObject account = CoursesRoutes.account(store, p);
		if (account == null) {
			return StubServer.noSession();
		}
		int num = CoursesRoutes.intParam(p, "num", 0);
		if (num < 1 || amount(p.get("amt")) <= 0) {
			return StubServer.refuse("10014", "订单信息不正确");
		}
		JSONObject order = new JSONObject();
		order.put("tradeno", "vip" + System.currentTimeMillis() + new Random().nextInt(1000));
		order.put("acc_id", account.getString("acc_id"));
		order.put("num", num);
		order.put("amt", amount(p.get("amt")));
		order.put("type", p.get("type"));
		order.put("state", "0");
		order.put("crtime", System.currentTimeMillis());
		store.insert("vip_orders", order);
		return StubServer.ok(order.getString("tradeno"));
	}

	/** The paid VIP order tradeno: the account becomes a member for num more years. */
	private static String vipPaid(Store store, Map<String, String> p) {
		JSONObject account = CoursesRoutes.account(store, p);
		if (account == null) {
			return StubServer.noSession();
		}
		JSONObject order = store.find("vip_orders", "tradeno", p.get("tradeno"));
		if (order == null || !order.getString("acc_id").equals(account.getString("acc_id"))
				|| Math.abs(order.getDoubleValue("amt") - amount(p.get("amt"))) > 0.005) {
			return StubServer.refuse("10015", "订单不存在");
		}
		if (!"1".equals(order.getString("state"))) {
			order.put("state", "1");
			java.util.Calendar until = java.util.Calendar.getInstance();
			account.put("viplevel", 1);
			until.add(java.util.Calendar.YEAR, order.getIntValue("num"));
			account.put("vipdate", CoursesRoutes.today(until.getTimeInMillis(), DAY));
		}
		return StubServer.ok("1");
	}

	// ---------------------------------------------------------------- fees

	/** The child's fee bills ({prepay, paydtls}); prepay.tag -1 marks a refund. */
	private static String prepays(Store store, Map<String, String> p) {
		if (CoursesRoutes.account(store, p) == null) {
			return StubServer.noSession();
		}
		List<JSONObject> bills = new ArrayList<JSONObject>();
		for (JSONObject bill : store.findAll("fee_prepays", "childId", p.get("childid"))) {
			if (bill.getString("ouid").equals(p.get("ouid"))) {
				bills.add(bill);
			}
		}
		StubServer.sort(bills, "crdate", true);
		JSONArray list = new JSONArray();
		for (JSONObject bill : bills) {
			JSONObject row = new JSONObject();
			row.put("prepay", bill);
			row.put("paydtls", bill.getJSONArray("paydtls") == null ? new JSONArray() : bill.getJSONArray("paydtls"));
			list.add(row);
		}
		return StubServer.ok(list);
	}

	/** Records a fee order before the outside payment: payType 1 Alipay (its trade number), 2 WeChat (the prepay order). */
	private static String prepayOrder(Store store, Map<String, String> p) {
		JSONObject account = CoursesRoutes.account(store, p);
		if (account == null) {
			return StubServer.noSession();
		}
		JSONObject bill = store.find("fee_prepays", "id", p.get("prepayid"));
		if (bill == null || !bill.getString("ouid").equals(p.get("ouid"))) {
			return StubServer.refuse("10016", "缴费单不存在");
		}
		if (!"1".equals(p.get("payType")) && !"2".equals(p.get("payType"))) {
			return StubServer.refuse("10017", "支付方式错误");
		}
		JSONObject order = new JSONObject();
		for (String key : new String[]{"ouid", "state", "tradeno", "prepayid", "payType"}) {
			order.put(key, p.get(key));
		}
		order.put("acc_id", account.getString("acc_id"));
		order.put("amt", bill.getDoubleValue("shouldAmt"));
		order.put("crtime", System.currentTimeMillis());
		store.insert("fee_orders", order);
		return "2".equals(p.get("payType")) ? ActivityRoutes.weChatPrepay(store, p) : StubServer.ok(order.getString("tradeno"));
	}

	// ---------------------------------------------------------------- print orders

	private static String prints(Store store, Map<String, String> p) {
		List<JSONObject> orders = new ArrayList<JSONObject>();
		for (JSONObject order : store.findAll("print_orders", "childId", p.get("childid"))) {
			if (order.getString("ouid").equals(p.get("ouid"))) {
				orders.add(order);
			}
		}
		StubServer.sort(orders, "buytime", true);
		return StubServer.ok(orders);
	}

	/** An unpaid order of num copies of the nursery's print product name, sent to buyer: its trade number. */
	private static String printOrder(Store store, Map<String, String> p) {
		JSONObject account = CoursesRoutes.account(store, p);
		if (account == null) {
			return StubServer.noSession();
		}
		JSONObject product = null;
		for (JSONObject row : store.findAll("print_products", "ouid", p.get("ouid"))) {
			product = row.getString("name").equals(p.get("name")) ? row : product;
		}
		int num = CoursesRoutes.intParam(p, "num", 0);
		if (product == null || RouteHelpers.ownChild(account, store, p.get("childid")) == null || num < 1
				|| Math.abs(product.getDoubleValue("price") * num - amount(p.get("amt"))) > 0.005) {
			return StubServer.refuse("10018", "订单信息不正确");
		}
		JSONObject order = new JSONObject();
		order.put("id", UUID.randomUUID().toString().replace("-", ""));
		order.put("print_id", product.getString("id"));
		order.put("childId", p.get("childid"));
		for (String key : new String[]{"ouid", "buyer", "amt", "phone", "addr"}) {
			order.put(key, p.get(key));
		}
		order.put("buytime", String.valueOf(System.currentTimeMillis()));
		order.put("tradeno", "print" + System.currentTimeMillis() + new Random().nextInt(1000));
		order.put("state", "0");
		store.insert("print_orders", order);
		return StubServer.ok(order.getString("tradeno"));
	}
}
