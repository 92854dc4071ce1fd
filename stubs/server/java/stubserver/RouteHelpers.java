package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** Helpers the area route classes share (not named *Routes: StubServer registers every *Routes class as an area). */
final class RouteHelpers {

	private RouteHelpers() {
	}

	/** The account of the session sid, or null. */
	static JSONObject account(Store store, String sid) {
		JSONObject session = store.session(sid);
		return session == null ? null : store.find("accounts", "acc_id", session.getString("acc_id"));
	}

	/** The child childId if it is one of the account's children, else null. */
	static JSONObject ownChild(JSONObject account, Store store, String childId) {
		JSONArray children = account.getJSONArray("children");
		return children != null && children.contains(childId) ? store.find("children", "id", childId) : null;
	}

	/** The session's child with this id, or null when the session is closed or the child is not its own. */
	static JSONObject ownChild(Store store, String sid, String childId) {
		JSONObject account = account(store, sid);
		return account == null ? null : ownChild(account, store, childId);
	}

	/** A parameter as text, "" when it is missing. */
	static String text(Map<String, ?> p, String key) {
		Object value = p.get(key);
		return value == null ? "" : value.toString();
	}
}
