package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Teaching practice of a class: theme activities ("theme_activities"), model lessons
 * ("model_lessons", with the accounts that liked them), teaching games by theme
 * ("teaching_game_themes", each holding its games), teaching songs and stories ("teaching_songs"
 * tag song/story, grouped by "teaching_song_themes") and example drawings ("drawing_themes",
 * each holding its drawings). Everything belongs to a nursery (ouid) and a class (gcid).
 */
public class TeachingRoutes {

	public static void register(Map<String, StubServer.Route> routes) {
		routes.put("/rest/themeeducation/query/catelist", TeachingRoutes::themeActivities);
		routes.put("/rest/themeeducation/query/modellessonlist", TeachingRoutes::modelLessons);
		routes.put("/rest/themeeducation/update/islike", TeachingRoutes::modelLessonLike);
		routes.put("/rest/themeeducationgame/query/gamelist", TeachingRoutes::gameThemes);
		routes.put("/rest/themeeducationgame/save/gamevisitors", TeachingRoutes::gameVisitors);
		routes.put("/rest/themeeducationsong/query/songlist2", TeachingRoutes::songsByTag);
		routes.put("/rest/themeeducationsong/query/themelist", TeachingRoutes::songThemes);
		routes.put("/rest/themeeducationsong/query/songlist", TeachingRoutes::songsOfTheme);
		routes.put("/rest/themeeducationsong/save/songvisitors", TeachingRoutes::songVisitors);
		routes.put("/rest/themeeducationdraw/query/drawlist", TeachingRoutes::drawThemes);
		routes.put("/rest/themeeducationdraw/update/like", TeachingRoutes::drawLike);
	}

	/** Rows of the table for the nursery and, when given, the class. */
	private static List<JSONObject> ofClass(Store store, String table, Map<String, String> p) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : store.findAll(table, "ouid", p.get("ouid"))) {
			if (p.get("gcid") == null || p.get("gcid").equals(row.getString("gcid"))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The page startpage (from 0) of count rows. */
	private static List<JSONObject> page(List<JSONObject> rows, Map<String, String> p) {
		int count = CoursesRoutes.intParam(p, "count", 10);
		return CoursesRoutes.page(rows, CoursesRoutes.intParam(p, "startpage", 0) * count, count);
	}

	/** Counts a view (like "0") or an account's like ("1", once) of a row. */
	private static void count(JSONObject row, String like, JSONObject account) {
		if ("1".equals(like)) {
			JSONArray likers = row.getJSONArray("likers");
			if (likers == null) {
				likers = new JSONArray();
				row.put("likers", likers);
			}
			if (!likers.contains(account.getString("acc_id"))) {
				likers.add(account.getString("acc_id"));
				row.put("likes", row.getIntValue("likes") + 1);
			}
		} else {
			row.put("visitors", row.getIntValue("visitors") + 1);
		}
	}

	// ---------------------------------------------------------------- theme activities, model lessons

	private static String themeActivities(Store store, Map<String, String> p) {
		if (CoursesRoutes.account(store, p) == null) {
			return StubServer.noSession();
		}
		List<JSONObject> rows = ofClass(store, "theme_activities", p);
		StubServer.sort(rows, "crtime", true);
		return StubServer.ok(rows);
	}

	private static String modelLessons(Store store, Map<String, String> p) {
		if (CoursesRoutes.account(store, p) == null) {
			return StubServer.noSession();
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject lesson : ofClass(store, "model_lessons", p)) {
			JSONObject row = CoursesRoutes.copy(lesson);
			row.remove("likers");
			rows.add(row);
		}
		StubServer.sort(rows, "crtime", true);
		return StubServer.ok(page(rows, p));
	}

	private static String modelLessonLike(Store store, Map<String, String> p) {
		JSONObject account = CoursesRoutes.account(store, p);
		if (account == null) {
			return StubServer.noSession();
		}
		JSONObject lesson = store.find("model_lessons", "id", p.get("modellid"));
		if (lesson == null || !lesson.getString("ouid").equals(p.get("ouid"))) {
			return StubServer.refuse("9001", "示范课不存在");
		}
		count(lesson, p.get("like"), account);
		return StubServer.ok("1");
	}

	// ---------------------------------------------------------------- teaching games

	private static String gameThemes(Store store, Map<String, String> p) {
		if (CoursesRoutes.account(store, p) == null) {
			return StubServer.noSession();
		}
		List<JSONObject> rows = ofClass(store, "teaching_game_themes", p);
		StubServer.sort(rows, "sort", false);
		return StubServer.ok(rows);
	}

	/** A game held by one of the nursery's themes, or null. */
	private static JSONObject held(Store store, String table, String list, Map<String, String> p, String id) {
		for (JSONObject theme : store.findAll(table, "ouid", p.get("ouid"))) {
			JSONArray items = theme.getJSONArray(list);
			for (int i = 0; items != null && i < items.size(); i++) {
				if (items.getJSONObject(i).getString("id").equals(id)) {
					return items.getJSONObject(i);
				}
			}
		}
		return null;
	}

	private static String gameVisitors(Store store, Map<String, String> p) {
		if (CoursesRoutes.account(store, p) == null) {
			return StubServer.noSession();
		}
		JSONObject game = held(store, "teaching_game_themes", "game", p, p.get("gameid"));
		if (game == null) {
			return StubServer.refuse("9002", "游戏不存在");
		}
		game.put("visitors", game.getIntValue("visitors") + 1);
		return StubServer.ok("1");
	}

	// ---------------------------------------------------------------- teaching songs and stories

	private static List<JSONObject> songs(Store store, Map<String, String> p, String tag, String themeId) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject song : ofClass(store, "teaching_songs", p)) {
			if ((tag == null || tag.equals(song.getString("tag")))
					&& (themeId == null || themeId.isEmpty() || themeId.equals(song.getString("themeid")))) {
				rows.add(song);
			}
		}
		StubServer.sort(rows, "crtime", true);
		return rows;
	}

	/** Songs (tag song) or stories (tag story) of the class, of a theme when themeid is given. */
	private static String songsByTag(Store store, Map<String, String> p) {
		if (CoursesRoutes.account(store, p) == null) {
			return StubServer.noSession();
		}
		return StubServer.ok(page(songs(store, p, p.get("tag"), p.get("themeid")), p));
	}

	/** The class's song themes, each with its songs. */
	private static String songThemes(Store store, Map<String, String> p) {
		if (CoursesRoutes.account(store, p) == null) {
			return StubServer.noSession();
		}
		List<JSONObject> themes = ofClass(store, "teaching_song_themes", p);
		StubServer.sort(themes, "sort", false);
		JSONArray list = new JSONArray();
		for (JSONObject theme : page(themes, p)) {
			JSONObject row = new JSONObject();
			row.put("themeId", theme.getString("id"));
			row.put("themename", theme.getString("themename"));
			row.put("song", songs(store, p, "song", theme.getString("id")));
			list.add(row);
		}
		return StubServer.ok(list);
	}

	private static String songsOfTheme(Store store, Map<String, String> p) {
		if (CoursesRoutes.account(store, p) == null) {
			return StubServer.noSession();
		}
		return StubServer.ok(page(songs(store, p, "song", p.get("themeid")), p));
	}

	private static String songVisitors(Store store, Map<String, String> p) {
		if (CoursesRoutes.account(store, p) == null) {
			return StubServer.noSession();
		}
		JSONObject song = store.find("teaching_songs", "id", p.get("songid"));
		if (song == null || !song.getString("ouid").equals(p.get("ouid"))) {
			return StubServer.refuse("9003", "儿歌不存在");
		}
		song.put("visitors", song.getIntValue("visitors") + 1);
		return StubServer.ok("1");
	}

	// ---------------------------------------------------------------- example drawings

	private static String drawThemes(Store store, Map<String, String> p) {
		if (CoursesRoutes.account(store, p) == null) {
			return StubServer.noSession();
		}
		List<JSONObject> themes = new ArrayList<JSONObject>();
		for (JSONObject theme : ofClass(store, "drawing_themes", p)) {
			JSONObject row = CoursesRoutes.copy(theme);
			JSONArray draws = row.getJSONArray("draw");
			for (int i = 0; draws != null && i < draws.size(); i++) {
				draws.getJSONObject(i).remove("likers");
			}
			themes.add(row);
		}
		StubServer.sort(themes, "sort", false);
		return StubServer.ok(themes);
	}

	private static String drawLike(Store store, Map<String, String> p) {
		JSONObject account = CoursesRoutes.account(store, p);
		if (account == null) {
			return StubServer.noSession();
		}
		JSONObject draw = held(store, "drawing_themes", "draw", p, p.get("drawid"));
		if (draw == null) {
			return StubServer.refuse("9004", "范画不存在");
		}
		count(draw, p.get("like"), account);
		return StubServer.ok("1");
	}
}
