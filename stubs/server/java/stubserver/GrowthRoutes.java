package stubserver;

import static stubserver.StubServer.ok;
import static stubserver.StubServer.refuse;
import static stubserver.StubServer.sort;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Growth records and photos: the growth album, the term archive (schemes, pages,
 * controls and their contents, "moments"), print products, growth-seal products, the class
 * photo album. Seed: stubs/server/seed/growth.json.
 * Archive model: album_schemes (one per child and term: id = mainid, schemeId, scheme_url),
 * album_pages (per scheme: id, orderno, name, tag), album_ctrls (per page: id, name, ctrltype,
 * ctrl, textctrl = the text control paired with a moment photo), album_contents (mainid, ctrlid,
 * value). Nurseries are named by nk_id, sent Base64-encoded or plain as each call does.
 */
public class GrowthRoutes {

	static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() % 100000 * 10);

	public static void register(Map<String, StubServer.Route> routes) {
		routes.put("/rest/albumSchool/contentimg", GrowthRoutes::albumPhotos);
		routes.put("/rest/albumSchool/savePhoto", GrowthRoutes::savePhoto);
		routes.put("/rest/albumSchool/scheme", GrowthRoutes::schemes);
		routes.put("/rest/albumSchool/schoolAndChild", GrowthRoutes::schoolAndChild);
		routes.put("/rest/albumSchool/evaluate", GrowthRoutes::evaluate);
		routes.put("/rest/albumSchool/ctrlAndConent", GrowthRoutes::pageContents);
		routes.put("/rest/albumSchool/page", GrowthRoutes::pages);
		routes.put("/rest/albumSchool/ctrlAndConent1", GrowthRoutes::pageControls);
		routes.put("/rest/albumSchool/saveContent1", GrowthRoutes::saveContents);
		routes.put("/rest/albumSchool/activity", GrowthRoutes::moments);
		routes.put("/rest/albumSchool/saveContent", GrowthRoutes::saveContent);
		routes.put("/rest/albumSchool/get/print", GrowthRoutes::printProducts);
		routes.put("/rest/photo/query/printcate", GrowthRoutes::sealProducts);
		routes.put("/rest/photo/query/modellist", GrowthRoutes::sealTemplates);
		routes.put("/rest/photo/query/pagelist", GrowthRoutes::sealPages);
		routes.put("/rest/photocate/query/getcate", GrowthRoutes::classPhotoCates);
		routes.put("/rest/photocate/query/getphotos", GrowthRoutes::classPhotos);
	}

	static String unbase64(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** The child if it goes to the nursery of that nk_id, else null. */
	static JSONObject childOf(Store store, String nkId, String childId) {
		JSONObject child = store.find("children", "id", childId);
		JSONObject nursery = child == null ? null : store.find("nurseries", "id", child.getString("nursery_id"));
		return nursery != null && nursery.getString("nk_id").equals(nkId) ? child : null;
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static JSONObject pick(JSONObject row, String... keys) {
		JSONObject out = new JSONObject(true);
		for (String key : keys) {
			out.put(key, row.get(key));
		}
		return out;
	}

	// ---------------------------------------------------------------- growth album

	/**
	 * The child's album, newest day first, a page (pagenum from 0) being datecount days:
	 * [id, childid, img, note, video, crdate]; past the last day: no content.
	 */
	static String albumPhotos(Store store, Map<String, String> p) {
		JSONObject child = childOf(store, unbase64(p.get("ouid")), p.get("stuid"));
		int days;
		int page;
		try {
			days = Integer.parseInt(p.get("datecount"));
			page = Integer.parseInt(p.get("pagenum"));
		} catch (NumberFormatException e) {
			return refuse("400", "分页参数错误");
		}
		if (child == null || days <= 0 || page < 0) {
			return refuse("400", "参数错误");
		}
		List<JSONObject> photos = store.findAll("growth_photos", "childid", child.getString("id"));
		sort(photos, "id", true);
		sort(photos, "crdate", true);
		Map<String, List<JSONObject>> byDay = new LinkedHashMap<String, List<JSONObject>>();
		for (JSONObject photo : photos) {
			if (!byDay.containsKey(photo.getString("crdate"))) {
				byDay.put(photo.getString("crdate"), new ArrayList<JSONObject>());
			}
			byDay.get(photo.getString("crdate")).add(photo);
		}
		List<String> dates = new ArrayList<String>(byDay.keySet());
		JSONArray list = new JSONArray();
		for (int i = page * days; i < Math.min(dates.size(), (page + 1) * days); i++) {
			for (JSONObject photo : byDay.get(dates.get(i))) {
				list.add(pick(photo, "id", "childid", "img", "note", "video", "crdate"));
			}
		}
		return ok(list.isEmpty() ? null : list);
	}

	/** A photo (an uploaded path) with its note joins the child's album today: "1". */
	static String savePhoto(Store store, Map<String, String> p) {
		JSONObject child = childOf(store, unbase64(p.get("ouid")), p.get("childid"));
		String img = p.get("img");
		if (child == null || img == null || img.isEmpty()) {
			return refuse("400", "参数错误");
		}
		JSONObject photo = new JSONObject(true);
		photo.put("id", String.valueOf(IDS.incrementAndGet()));
		photo.put("childid", child.getString("id"));
		photo.put("img", img);
		photo.put("note", p.get("note") == null ? "" : p.get("note"));
		photo.put("video", "");
		photo.put("crdate", today());
		store.insert("growth_photos", photo);
		return ok("1");
	}

	// ---------------------------------------------------------------- term archive

	/** The child's archives, one per term: {main: [id, termName, schemeId, scheme_name, child_img, term, scheme_url]}. */
	static String schemes(Store store, Map<String, String> p) {
		JSONObject child = childOf(store, unbase64(p.get("ouId")), unbase64(p.get("stuid")));
		if (child == null) {
			return refuse("400", "参数错误");
		}
		List<JSONObject> mains = store.findAll("album_schemes", "stuid", child.getString("id"));
		sort(mains, "term", true);
		JSONArray list = new JSONArray();
		for (JSONObject main : mains) {
			JSONObject row = pick(main, "id", "termName", "schemeId", "scheme_name", "term", "scheme_url");
			row.put("child_img", child.getString("img"));
			list.add(row);
		}
		JSONObject reply = new JSONObject();
		reply.put("main", list);
		return ok(reply);
	}

	static JSONObject main(Store store, String schemeId, String termId, String stuid) {
		for (JSONObject main : store.findAll("album_schemes", "stuid", stuid)) {
			if (main.getString("schemeId").equals(schemeId) && (termId == null || main.getString("term").equals(termId))) {
				return main;
			}
		}
		return null;
	}

	static JSONObject page(Store store, String schemeId, String orderno) {
		for (JSONObject page : store.findAll("album_pages", "schemeid", schemeId)) {
			if (page.getString("orderno").equals(orderno)) {
				return page;
			}
		}
		return null;
	}

	static String content(Store store, String mainId, String ctrlId) {
		for (JSONObject row : store.findAll("album_contents", "mainid", mainId)) {
			if (row.getString("ctrlid").equals(ctrlId)) {
				return row.getString("value");
			}
		}
		return "";
	}

	static void putContent(Store store, String mainId, String pageId, String ctrlId, String value) {
		for (JSONObject row : store.findAll("album_contents", "mainid", mainId)) {
			if (row.getString("ctrlid").equals(ctrlId)) {
				row.put("value", value);
				return;
			}
		}
		JSONObject row = new JSONObject(true);
		row.put("mainid", mainId);
		row.put("pageid", pageId);
		row.put("ctrlid", ctrlId);
		row.put("value", value);
		store.insert("album_contents", row);
	}

	/** The filled controls of the archive's first page (child and school): {content: [ctrl, value]}. */
	static String schoolAndChild(Store store, Map<String, String> p) {
		JSONObject child = childOf(store, unbase64(p.get("ouid")), p.get("stuid"));
		JSONObject main = child == null ? null : main(store, p.get("schemeid"), p.get("termid"), child.getString("id"));
		JSONObject page = main == null ? null : page(store, main.getString("schemeId"), "1");
		if (page == null) {
			return refuse("E-6505", "没有档案");
		}
		JSONArray content = new JSONArray();
		for (JSONObject ctrl : store.findAll("album_ctrls", "pageid", page.getString("id"))) {
			JSONObject row = new JSONObject(true);
			row.put("ctrl", ctrl.getString("ctrl"));
			row.put("value", content(store, main.getString("id"), ctrl.getString("id")));
			content.add(row);
		}
		JSONObject reply = new JSONObject();
		reply.put("content", content);
		return ok(reply);
	}

	/** The teachers' term evaluation of the child: {evalcount, level, starLevel, eval: [name, namesum]}. */
	static String evaluate(Store store, Map<String, String> p) {
		JSONObject child = childOf(store, unbase64(p.get("ouid")), p.get("stuid"));
		if (child == null) {
			return refuse("400", "参数错误");
		}
		for (JSONObject eval : store.findAll("album_evaluations", "stuid", child.getString("id"))) {
			if (eval.getString("termid").equals(p.get("termid"))) {
				int count = 0;
				for (Object item : eval.getJSONArray("eval")) {
					count += ((JSONObject) item).getIntValue("namesum");
				}
				JSONObject reply = pick(eval, "level", "starLevel", "eval");
				reply.put("evalcount", count);
				return ok(reply);
			}
		}
		return refuse("E-6505", "没有评价");
	}

	/** The page orderno of the archive: {content: [ctrlId, value], ctrl: [id, ctrl]}. */
	static String pageContents(Store store, Map<String, String> p) {
		JSONObject child = childOf(store, unbase64(p.get("ouId")), p.get("stuid"));
		JSONObject main = child == null ? null : main(store, p.get("schemeid"), p.get("termid"), child.getString("id"));
		JSONObject page = main == null ? null : page(store, main.getString("schemeId"), p.get("orderno"));
		if (page == null) {
			return refuse("E-6505", "没有这一页");
		}
		JSONArray content = new JSONArray();
		JSONArray ctrls = new JSONArray();
		for (JSONObject ctrl : store.findAll("album_ctrls", "pageid", page.getString("id"))) {
			ctrls.add(pick(ctrl, "id", "ctrl"));
			JSONObject row = new JSONObject(true);
			row.put("ctrlId", ctrl.getString("id"));
			row.put("value", content(store, main.getString("id"), ctrl.getString("id")));
			content.add(row);
		}
		JSONObject reply = new JSONObject(true);
		reply.put("content", content);
		reply.put("ctrl", ctrls);
		return ok(reply);
	}

	/** The pages of a scheme, in order, as the editor reads them: {"page":{"page":[id, orderno, name]}} (no envelope). */
	static String pages(Store store, Map<String, String> p) {
		if (unbase64(p.get("ouId")) == null || store.find("nurseries", "nk_id", unbase64(p.get("ouId"))) == null) {
			return refuse("400", "参数错误");
		}
		List<JSONObject> pages = store.findAll("album_pages", "schemeid", p.get("schemeid"));
		sort(pages, "orderno", false);
		JSONArray list = new JSONArray();
		for (JSONObject page : pages) {
			list.add(pick(page, "id", "orderno", "name"));
		}
		JSONObject inner = new JSONObject();
		inner.put("page", list);
		JSONObject reply = new JSONObject();
		reply.put("page", inner);
		return reply.toJSONString();
	}

	/** The controls of page orderno with the child's values: [id, name, ctrltype, value, orderno, ctrl]. */
	static String pageControls(Store store, Map<String, String> p) {
		JSONObject child = childOf(store, p.get("ouId"), p.get("stuid"));
		JSONObject main = child == null ? null : main(store, p.get("schemeid"), p.get("termid"), child.getString("id"));
		JSONObject page = main == null ? null : page(store, main.getString("schemeId"), p.get("orderno"));
		if (page == null) {
			return refuse("E-6505", "没有这一页");
		}
		JSONArray list = new JSONArray();
		int order = 0;
		for (JSONObject ctrl : store.findAll("album_ctrls", "pageid", page.getString("id"))) {
			JSONObject row = pick(ctrl, "id", "name", "ctrltype", "ctrl");
			row.put("value", content(store, main.getString("id"), ctrl.getString("id")));
			row.put("orderno", ++order);
			list.add(row);
		}
		return ok(list);
	}

	/** Keeps the edited values: content = [{value, pageid, mainid, ctrlid}], every control on its page: "1". */
	static String saveContents(Store store, Map<String, String> p) {
		if (store.find("nurseries", "nk_id", p.get("ouid")) == null) {
			return refuse("400", "参数错误");
		}
		JSONArray content;
		try {
			content = JSON.parseArray(p.get("content"));
		} catch (JSONException e) {
			return refuse("400", "内容格式错误");
		}
		if (content == null || content.isEmpty()) {
			return refuse("400", "没有修改");
		}
		for (Object o : content) {
			JSONObject row = (JSONObject) o;
			JSONObject ctrl = store.find("album_ctrls", "id", row.getString("ctrlid"));
			if (store.find("album_schemes", "id", row.getString("mainid")) == null || ctrl == null
					|| !ctrl.getString("pageid").equals(row.getString("pageid"))) {
				return refuse("400", "控件不存在");
			}
		}
		for (Object o : content) {
			JSONObject row = (JSONObject) o;
			putContent(store, row.getString("mainid"), row.getString("pageid"), row.getString("ctrlid"), row.getString("value"));
		}
		return ok("1");
	}

	/**
	 * The moments of the archive (pages tagged tag): one row per photo control, with its paired
	 * text: [pagename, ctrlid, textctrlid, value, textvalue, mainid, pageid], page by page.
	 */
	static String moments(Store store, Map<String, String> p) {
		JSONObject child = childOf(store, unbase64(p.get("ouid")), p.get("childid"));
		JSONObject main = child == null ? null : main(store, p.get("schemeid"), p.get("termid"), child.getString("id"));
		if (main == null) {
			return refuse("E-6505", "没有档案");
		}
		List<JSONObject> pages = store.findAll("album_pages", "schemeid", main.getString("schemeId"));
		sort(pages, "orderno", false);
		JSONArray list = new JSONArray();
		for (JSONObject page : pages) {
			if (!String.valueOf(p.get("tag")).equals(page.getString("tag"))) {
				continue;
			}
			for (JSONObject ctrl : store.findAll("album_ctrls", "pageid", page.getString("id"))) {
				if (!"img".equals(ctrl.getString("ctrltype"))) {
					continue;
				}
				JSONObject row = new JSONObject(true);
				row.put("pagename", page.getString("name"));
				row.put("ctrlid", ctrl.getString("id"));
				row.put("textctrlid", ctrl.getString("textctrl"));
				row.put("value", content(store, main.getString("id"), ctrl.getString("id")));
				row.put("textvalue", content(store, main.getString("id"), ctrl.getString("textctrl")));
				row.put("mainid", main.getString("id"));
				row.put("pageid", page.getString("id"));
				list.add(row);
			}
		}
		return ok(list);
	}

	/** Keeps one control's value (a moment's photo or text): "1". */
	static String saveContent(Store store, Map<String, String> p) {
		JSONObject ctrl = store.find("album_ctrls", "id", p.get("ctrlId"));
		JSONObject main = store.find("album_schemes", "id", p.get("mainid"));
		if (ctrl == null || main == null || !ctrl.getString("pageid").equals(p.get("pageId"))
				|| childOf(store, unbase64(p.get("ouId")), main.getString("stuid")) == null) {
			return refuse("400", "参数错误");
		}
		putContent(store, main.getString("id"), ctrl.getString("pageid"), ctrl.getString("id"),
				p.get("value") == null ? "" : p.get("value"));
		return ok("1");
	}

	/** The print products of the child's school: [id, name, size, paper, bingding, price, img]. */
	static String printProducts(Store store, Map<String, String> p) {
		JSONObject child = store.find("children", "id", p.get("childid"));
		if (child == null || !child.getString("nursery_id").equals(p.get("ouid"))) {
			return refuse("400", "参数错误");
		}
		JSONArray list = new JSONArray();
		for (JSONObject product : store.findAll("print_products", "ouid", p.get("ouid"))) {
			list.add(pick(product, "id", "name", "size", "paper", "bingding", "price", "img"));
		}
		return ok(list);
	}

	// ---------------------------------------------------------------- growth seal

	/** The growth-seal products: [id, name, image, price, url]. */
	static String sealProducts(Store store, Map<String, String> p) {
		if (store.session(p.get("sid")) == null) {
			return StubServer.noSession();
		}
		JSONArray list = new JSONArray();
		for (Object o : store.table("seal_products")) {
			list.add(pick((JSONObject) o, "id", "name", "image", "price", "url"));
		}
		return ok(list);
	}

	/** The templates of the product cate: [id, name, image]. */
	static String sealTemplates(Store store, Map<String, String> p) {
		if (store.session(p.get("sid")) == null) {
			return StubServer.noSession();
		}
		JSONArray list = new JSONArray();
		for (JSONObject model : store.findAll("seal_models", "cate", p.get("cate"))) {
			list.add(pick(model, "id", "name", "image"));
		}
		return ok(list);
	}

	/** The pages of the template modelid: [image, controls: [controlX, controlY, pageId, id]]. */
	static String sealPages(Store store, Map<String, String> p) {
		if (store.session(p.get("sid")) == null) {
			return StubServer.noSession();
		}
		JSONArray list = new JSONArray();
		for (JSONObject page : store.findAll("seal_pages", "modelid", p.get("modelid"))) {
			list.add(pick(page, "image", "controls"));
		}
		return ok(list);
	}

	// ---------------------------------------------------------------- class album

	/** The photo categories of the class gcId: [id, name, img]. */
	static String classPhotoCates(Store store, Map<String, String> p) {
		JSONObject cls = store.find("classes", "id", p.get("gcId"));
		if (cls == null || !cls.getString("nursery_id").equals(p.get("ouid"))) {
			return refuse("400", "班级不存在");
		}
		JSONArray list = new JSONArray();
		for (JSONObject cate : store.findAll("class_photo_cates", "gcId", p.get("gcId"))) {
			list.add(pick(cate, "id", "name", "img"));
		}
		return ok(list);
	}

	/** The photos of a category by day, newest first: [date, listDocGcphoto: [id, img, crtime, cateId, gcId]]. */
	static String classPhotos(Store store, Map<String, String> p) {
		JSONObject cate = store.find("class_photo_cates", "id", p.get("cateId"));
		JSONObject cls = cate == null ? null : store.find("classes", "id", cate.getString("gcId"));
		if (cls == null || !cls.getString("nursery_id").equals(p.get("ouid"))) {
			return refuse("400", "相册不存在");
		}
		List<JSONObject> photos = store.findAll("class_photos", "cateId", cate.getString("id"));
		sort(photos, "crtime", true);
		Map<String, JSONArray> byDay = new LinkedHashMap<String, JSONArray>();
		for (JSONObject photo : photos) {
			String day = photo.getString("crtime").substring(0, 10);
			if (!byDay.containsKey(day)) {
				byDay.put(day, new JSONArray());
			}
			JSONObject row = pick(photo, "id", "img", "crtime", "cateId");
			row.put("gcId", cate.getString("gcId"));
			byDay.get(day).add(row);
		}
		JSONArray list = new JSONArray();
		for (Map.Entry<String, JSONArray> day : byDay.entrySet()) {
			JSONObject row = new JSONObject(true);
			row.put("date", day.getKey());
			row.put("listDocGcphoto", day.getValue());
			list.add(row);
		}
		return ok(list);
	}
}
