package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Picture-book library, parenting knowledge and the parents' community.
 * Library: "book_cates", "book_labels", "books", "book_members" (a child's membership with its
 * balance and the fee one borrowing costs), "book_borrows", "book_refunds".
 * Knowledge: "information_cates", "information" (articles, shared with the park tab),
 * "information_contents" (an article's text and picture blocks), "information_labels".
 * Community: "community_cates", "community_titles" (posts), "community_comments" (type 0 comment,
 * 1 reply, 2 like).
 */
public class LibraryRoutes {

	private static final String BORROWING = "借阅中";
	private static final int MOST_BORROWED = 3;

	public static void register(Map<String, StubServer.Route> routes) {
		routes.put("/rest/book/query/catelist", LibraryRoutes::bookCates);
		routes.put("/rest/book/query/labellist", (s, p) -> StubServer.ok(s.findAll("book_labels", "ouid", p.get("ouid"))));
		routes.put("/rest/book/query/booklist", LibraryRoutes::books);
		routes.put("/rest/book/query/bookdetail", LibraryRoutes::bookDetail);
		routes.put("/rest/book/is/member", LibraryRoutes::isMember);
		routes.put("/rest/book/save/borrowdtl1", LibraryRoutes::borrow);
		routes.put("/rest/book/query/mydetail", LibraryRoutes::myBooks);
		routes.put("/rest/book/delete/title", LibraryRoutes::deleteBorrow);
		routes.put("/rest/book/query/yue", LibraryRoutes::balance);
		routes.put("/rest/book/save/feedtl", LibraryRoutes::refund);
		routes.put("/rest/infomation/query/catelist2", LibraryRoutes::infoCates);
		routes.put("/rest/infomation/query/infomationlist2", LibraryRoutes::infoList);
		routes.put("/rest/infomation/query/infomation2", LibraryRoutes::infoAt);
		routes.put("/rest/information/query/content/byid", LibraryRoutes::infoById);
		routes.put("/rest/infomation/add/readnum", LibraryRoutes::readNum);
		routes.put("/rest/knowledge/knowledgelabel", (s, p) -> StubServer.ok(CoursesRoutes.select(s, "information_labels", p.get("searchcontent"))));
		routes.put("/rest/knowledge/queryknowledgebylabelandtitle2", LibraryRoutes::knowledgeSearch);
		routes.put("/rest/community/query/cate1", LibraryRoutes::communityCates);
		routes.put("/rest/community/query/showall1", LibraryRoutes::communityTitles);
		routes.put("/rest/community/save/title", LibraryRoutes::communityPost);
		routes.put("/rest/community/save/comment1", LibraryRoutes::communityComment);
		routes.put("/rest/community/query/commentdetail", LibraryRoutes::communityComments);
		routes.put("/rest/community/delete/title", LibraryRoutes::communityDelete);
		routes.put("/rest/community/add/browsenum", LibraryRoutes::communityBrowse);
	}

	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	// ---------------------------------------------------------------- picture-book library

	private static String bookCates(Store store, Map<String, String> p) {
		List<JSONObject> cates = store.findAll("book_cates", "ouid", p.get("ouid"));
		StubServer.sort(cates, "sort", false);
		return StubServer.ok(cates);
	}

	private static int borrowed(Store store, String field, String value) {
		int n = 0;
		for (JSONObject borrow : store.findAll("book_borrows", field, value)) {
			n += BORROWING.equals(borrow.getString("state")) ? 1 : 0;
		}
		return n;
	}

	/** Books of the nursery by category, any of the labels (comma list) and a text in name or publisher; startpage from 0. */
	private static String books(Store store, Map<String, String> p) {
		String cate = p.get("cateid") == null ? "" : p.get("cateid");
		String text = p.get("titlename") == null ? "" : p.get("titlename").trim();
		Set<String> labels = new HashSet<String>();
		for (String id : String.valueOf(p.get("labelid")).split(",")) {
			if (!id.trim().isEmpty() && !id.trim().equals("null")) {
				labels.add(id.trim());
			}
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject book : store.findAll("books", "ouid", p.get("ouid"))) {
			boolean labelled = labels.isEmpty();
			JSONArray own = book.getJSONArray("labels");
			for (int i = 0; own != null && i < own.size(); i++) {
				labelled |= labels.contains(own.getString(i));
			}
			if (labelled && (cate.isEmpty() || cate.equals(book.getString("cate_id")))
					&& (book.getString("name").contains(text) || book.getString("publishers").contains(text))) {
				found.add(book);
			}
		}
		StubServer.sort(found, "crtime", true);
		int count = CoursesRoutes.intParam(p, "count", 10);
		return StubServer.ok(CoursesRoutes.page(found, CoursesRoutes.intParam(p, "startpage", 0) * count, count));
	}

	/** A book with how many copies are out; each look counts as a reading. */
	private static String bookDetail(Store store, Map<String, String> p) {
		JSONObject book = store.find("books", "id", p.get("titleid"));
		if (book == null || !book.getString("ouid").equals(p.get("ouid"))) {
			return StubServer.refuse("6001", "绘本不存在");
		}
		book.put("readnum", book.getIntValue("readnum") + 1);
		JSONObject reply = CoursesRoutes.copy(book);
		reply.put("borrownum", borrowed(store, "titleid", book.getString("id")));
		return StubServer.ok(reply);
	}

	private static JSONObject member(Store store, String ouid, String childId) {
		for (JSONObject member : store.findAll("book_members", "childid", childId)) {
			if (member.getString("ouid").equals(ouid)) {
				return member;
			}
		}
		return null;
	}

	/** "0": the child is a member and may borrow; "1": not a member yet. */
	private static String isMember(Store store, Map<String, String> p) {
		return StubServer.ok(member(store, p.get("ouid"), p.get("childid")) == null ? "1" : "0");
	}

	/**
	 * A member child borrows the books titleids (comma list): "false" past three books out at
	 * once, "余额不足" when the balance does not cover the fees, else "true" (fees taken).
	 */
	private static String borrow(Store store, Map<String, String> p) {
		JSONObject account = CoursesRoutes.account(store, p);
		if (account == null) {
			return StubServer.noSession();
		}
		JSONObject member = member(store, p.get("ouid"), p.get("childid"));
		if (member == null) {
			return StubServer.refuse("6002", "您的孩子还不是会员");
		}
		List<JSONObject> books = new ArrayList<JSONObject>();
		for (String id : String.valueOf(p.get("titleids")).split(",")) {
			JSONObject book = store.find("books", "id", id.trim());
			if (book == null || !book.getString("ouid").equals(p.get("ouid"))) {
				return StubServer.refuse("6001", "绘本不存在");
			}
			if (book.getIntValue("number") - borrowed(store, "titleid", book.getString("id")) <= 0) {
				return StubServer.refuse("6003", "图书库存不足");
			}
			books.add(book);
		}
		if (borrowed(store, "childid", p.get("childid")) + books.size() > MOST_BORROWED) {
			return StubServer.ok("false");
		}
		double fees = member.getDoubleValue("fee") * books.size();
		if (member.getDoubleValue("balance") + 0.005 < fees) {
			return StubServer.ok("余额不足");
		}
		member.put("balance", Math.round((member.getDoubleValue("balance") - fees) * 100) / 100.0);
		for (JSONObject book : books) {
			JSONObject borrow = new JSONObject();
			borrow.put("borrowid", UUID.randomUUID().toString().replace("-", ""));
			borrow.put("ouid", p.get("ouid"));
			borrow.put("memberid", member.getString("id"));
			borrow.put("childid", p.get("childid"));
			borrow.put("gcid", p.get("gcid"));
			borrow.put("acc_id", account.getString("acc_id"));
			borrow.put("titleid", book.getString("id"));
			borrow.put("state", BORROWING);
			borrow.put("crtime", System.currentTimeMillis());
			store.insert("book_borrows", borrow);
		}
		return StubServer.ok("true");
	}

	/** "false" for a child who is no member, else the membership and the child's borrowings, newest first. */
	private static String myBooks(Store store, Map<String, String> p) {
		JSONObject member = member(store, p.get("ouid"), p.get("childid"));
		if (member == null) {
			return StubServer.ok("false");
		}
		List<JSONObject> borrows = store.findAll("book_borrows", "childid", p.get("childid"));
		StubServer.sort(borrows, "crtime", true);
		JSONArray list = new JSONArray();
		for (JSONObject borrow : borrows) {
			JSONObject book = store.find("books", "id", borrow.getString("titleid"));
			JSONObject row = new JSONObject();
			row.put("borrowid", borrow.getString("borrowid"));
			row.put("titleid", borrow.getString("titleid"));
			row.put("titlename", book == null ? "" : book.getString("name"));
			row.put("titleimg", book == null ? "" : book.getString("img"));
			row.put("borrowtime", CoursesRoutes.today(borrow.getLongValue("crtime"), "yyyy-MM-dd"));
			row.put("state", borrow.getString("state"));
			list.add(row);
		}
		JSONObject reply = new JSONObject();
		reply.put("memberid", member.getString("id"));
		reply.put("borrowdtl", list);
		return StubServer.ok(reply);
	}

	/** Deletes a returned borrowing of the child: "1", or "0" while the book is still out. */
	private static String deleteBorrow(Store store, Map<String, String> p) {
		for (JSONObject borrow : store.findAll("book_borrows", "borrowid", p.get("borrowid"))) {
			if (borrow.getString("childid").equals(p.get("childid")) && borrow.getString("ouid").equals(p.get("ouid"))) {
				if (BORROWING.equals(borrow.getString("state"))) {
					return StubServer.ok("0");
				}
				store.remove("book_borrows", borrow);
				return StubServer.ok("1");
			}
		}
		return StubServer.refuse("6004", "借阅记录不存在");
	}

	private static JSONObject memberById(Store store, Map<String, String> p) {
		JSONObject member = store.find("book_members", "id", p.get("memberid"));
		return member != null && member.getString("ouid").equals(p.get("ouid")) ? member : null;
	}

	/** The membership's balance ("12.50"), or "余额不足" when nothing is left. */
	private static String balance(Store store, Map<String, String> p) {
		JSONObject member = memberById(store, p);
		if (member == null) {
			return StubServer.refuse("6005", "会员不存在");
		}
		double balance = member.getDoubleValue("balance");
		return StubServer.ok(balance <= 0 ? "余额不足" : String.format("%.2f", balance));
	}

	/**
	 * Asks for the balance back to a bank card: "2" while books are out, "0" when amt is not the
	 * balance, else "1" (the request is kept and the balance is emptied).
	 */
	private static String refund(Store store, Map<String, String> p) {
		JSONObject member = memberById(store, p);
		if (member == null) {
			return StubServer.refuse("6005", "会员不存在");
		}
		if (borrowed(store, "memberid", member.getString("id")) > 0) {
			return StubServer.ok("2");
		}
		double amt;
		try {
			amt = Double.parseDouble(p.get("amt"));
		} catch (RuntimeException e) {
			return StubServer.ok("0");
		}
		if (Math.abs(amt - member.getDoubleValue("balance")) > 0.005 || amt <= 0) {
			return StubServer.ok("0");
		}
		JSONObject refund = new JSONObject();
		for (String key : new String[]{"ouid", "memberid", "tradeno", "amt", "bank", "bankcard", "cardholder"}) {
			refund.put(key, p.get(key));
		}
		refund.put("crtime", System.currentTimeMillis());
		store.insert("book_refunds", refund);
		member.put("balance", 0);
		return StubServer.ok("1");
	}

	// ---------------------------------------------------------------- parenting knowledge

	/** Categories of the channel tag (every channel without one): informContent[id, name, img, note]. */
	private static String infoCates(Store store, Map<String, String> p) {
		if (CoursesRoutes.account(store, p) == null) {
			return StubServer.noSession();
		}
		List<JSONObject> cates = p.get("tag") == null ? StubServer.rows(store.table("information_cates"))
				: store.findAll("information_cates", "tag", p.get("tag"));
		StubServer.sort(cates, "sort", false);
		JSONObject reply = new JSONObject();
		reply.put("informContent", cates);
		return StubServer.ok(reply);
	}

	/** The articles of a category (type 0) or of a label/title search (type 1), newest first. */
	private static List<JSONObject> articles(Store store, String tag, String cateId, String labelIds, String title) {
		Set<String> labels = new HashSet<String>();
		for (String id : String.valueOf(labelIds).split(",")) {
			if (!id.trim().isEmpty() && !id.trim().equals("null")) {
				labels.add(id.trim());
			}
		}
		String text = title == null ? "" : title.trim();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject info : store.findAll("information", "tag", tag)) {
			boolean labelled = labels.isEmpty();
			JSONArray own = info.getJSONArray("labels");
			for (int i = 0; own != null && i < own.size(); i++) {
				labelled |= labels.contains(own.getString(i));
			}
			if ((cateId == null || cateId.isEmpty() || cateId.equals(info.getString("cateId")))
					&& labelled && info.getString("title").contains(text)) {
				found.add(info);
			}
		}
		StubServer.sort(found, "updateTime", true);
		return found;
	}

	private static JSONObject articleRow(JSONObject info) {
		JSONObject row = new JSONObject();
		for (String key : new String[]{"id", "img", "title", "used", "weburl", "type", "readnum"}) {
			row.put(key, info.get(key));
		}
		row.put("updateTime", CoursesRoutes.today(info.getLongValue("updateTime"), TIME));
		return row;
	}

	private static String infoList(Store store, Map<String, String> p) {
		if (CoursesRoutes.account(store, p) == null) {
			return StubServer.noSession();
		}
		int count = CoursesRoutes.intParam(p, "count", 10);
		JSONArray content = new JSONArray();
		for (JSONObject info : CoursesRoutes.page(articles(store, p.get("tag"), p.get("cate_id"), null, null),
				CoursesRoutes.intParam(p, "startpage", 0) * count, count)) {
			content.add(articleRow(info));
		}
		JSONObject reply = new JSONObject();
		reply.put("content", content);
		return StubServer.ok(reply);
	}

	private static JSONArray blocks(Store store, JSONObject info, String titleKey) {
		List<JSONObject> parts = store.findAll("information_contents", "titleId", info.getString("id"));
		StubServer.sort(parts, "orderno", false);
		JSONArray list = new JSONArray();
		for (JSONObject part : parts) {
			JSONObject row = new JSONObject();
			row.put("titleId", info.getString("id"));
			row.put(titleKey, info.getString("title"));
			row.put("type", part.getString("type"));
			row.put("content", part.getString("content"));
			row.put("updateTime", "titleName".equals(titleKey) ? String.valueOf(info.getLongValue("updateTime"))
					: CoursesRoutes.today(info.getLongValue("updateTime"), TIME));
			list.add(row);
		}
		return list;
	}

	/** The article at index startpage of the list (category list for type 0, search for type 1). */
	private static String infoAt(Store store, Map<String, String> p) {
		List<JSONObject> list = "1".equals(p.get("type"))
				? articles(store, p.get("tag"), null, p.get("labelIds"), p.get("title"))
				: articles(store, p.get("tag"), p.get("cate_id"), null, null);
		int at = CoursesRoutes.intParam(p, "startpage", -1);
		if (at < 0 || at >= list.size()) {
			return StubServer.refuse("7001", "文章不存在");
		}
		JSONObject reply = new JSONObject();
		reply.put("InformContent", blocks(store, list.get(at), "title_name"));
		reply.put("lastPage", at == list.size() - 1);
		return StubServer.ok(reply);
	}

	private static String infoById(Store store, Map<String, String> p) {
		JSONObject info = store.find("information", "id", p.get("title_id"));
		return info == null ? StubServer.refuse("7001", "文章不存在") : StubServer.ok(blocks(store, info, "titleName"));
	}

	private static String readNum(Store store, Map<String, String> p) {
		JSONObject info = store.find("information", "id", p.get("title_id"));
		if (info == null) {
			return StubServer.refuse("7001", "文章不存在");
		}
		info.put("readnum", info.getIntValue("readnum") + 1);
		return StubServer.ok("1");
	}

	/** Articles of the channel with one of labelIds and title in their title: [id, img, title, updateTime]. */
	private static String knowledgeSearch(Store store, Map<String, String> p) {
		int count = CoursesRoutes.intParam(p, "count", 10);
		JSONArray list = new JSONArray();
		for (JSONObject info : CoursesRoutes.page(articles(store, p.get("tag"), null, p.get("labelIds"), p.get("title")),
				CoursesRoutes.intParam(p, "startpage", 0) * count, count)) {
			list.add(articleRow(info));
		}
		return StubServer.ok(list);
	}

	// ---------------------------------------------------------------- community

	private static String communityCates(Store store, Map<String, String> p) {
		if (CoursesRoutes.account(store, p) == null) {
			return StubServer.noSession();
		}
		List<JSONObject> cates = new ArrayList<JSONObject>();
		for (JSONObject cate : store.findAll("community_cates", "tag", p.get("tag"))) {
			JSONObject row = CoursesRoutes.copy(cate);
			row.put("titlenum", store.findAll("community_titles", "cateid", cate.getString("id")).size());
			cates.add(row);
		}
		StubServer.sort(cates, "sort", false);
		return StubServer.ok(cates);
	}

	private static JSONObject titleRow(Store store, JSONObject title, String accId) {
		JSONObject row = CoursesRoutes.copy(title);
		int likes = 0;
		boolean liked = false;
		List<JSONObject> comments = store.findAll("community_comments", "titleid", title.getString("titleid"));
		for (JSONObject comment : comments) {
			if ("2".equals(comment.getString("type"))) {
				likes++;
				liked |= accId.equals(comment.getString("sender"));
			}
		}
		row.put("islike", liked ? "1" : "0");
		row.put("likenum", String.valueOf(likes));
		row.put("commentnum", String.valueOf(comments.size() - likes));
		row.put("browsenum", String.valueOf(title.getIntValue("browsenum")));
		return row;
	}

	/** Posts of a category published up to newtime ("0": now), newest first; "0" when the page is empty. */
	private static String communityTitles(Store store, Map<String, String> p) {
		JSONObject account = CoursesRoutes.account(store, p);
		if (account == null) {
			return StubServer.noSession();
		}
		long until = Long.MAX_VALUE;
		try {
			until = new SimpleDateFormat(TIME).parse(p.get("newtime")).getTime() + 999;
		} catch (ParseException | RuntimeException e) {
			// "0" or nothing: every post
		}
		List<JSONObject> titles = new ArrayList<JSONObject>();
		for (JSONObject title : store.findAll("community_titles", "cateid", p.get("cateid"))) {
			if (title.getLongValue("publishtime") <= until) {
				titles.add(title);
			}
		}
		StubServer.sort(titles, "publishtime", true);
		int count = CoursesRoutes.intParam(p, "count", 10);
		List<JSONObject> page = CoursesRoutes.page(titles, CoursesRoutes.intParam(p, "startpage", 0) * count, count);
		if (page.isEmpty()) {
			return StubServer.ok("0");
		}
		JSONArray list = new JSONArray();
		for (JSONObject title : page) {
			list.add(titleRow(store, title, account.getString("acc_id")));
		}
		return StubServer.ok(list);
	}

	/** A new post: url lists the uploaded files as "img:path,mp4:path,...". */
	private static String communityPost(Store store, Map<String, String> p) {
		JSONObject account = CoursesRoutes.account(store, p);
		if (account == null) {
			return StubServer.noSession();
		}
		if (store.find("community_cates", "id", p.get("cateid")) == null) {
			return StubServer.refuse("8001", "版块不存在");
		}
		String content = p.get("content") == null ? "" : p.get("content").trim();
		String url = p.get("url") == null ? "" : p.get("url");
		if (content.isEmpty() && url.isEmpty()) {
			return StubServer.refuse("8002", "内容不能为空");
		}
		JSONArray resource = new JSONArray();
		for (String file : url.split(",")) {
			int colon = file.indexOf(':');
			if (colon > 0) {
				JSONObject res = new JSONObject();
				res.put("type", file.substring(0, colon));
				res.put("content", file.substring(colon + 1));
				resource.add(res);
			}
		}
		JSONObject title = new JSONObject();
		title.put("titleid", UUID.randomUUID().toString().replace("-", ""));
		title.put("cateid", p.get("cateid"));
		title.put("accid", account.getString("acc_id"));
		title.put("accname", account.getString("nick_name"));
		title.put("accimg", account.getString("img"));
		title.put("titlename", content);
		title.put("publishtime", System.currentTimeMillis());
		title.put("browsenum", 0);
		title.put("resource", resource);
		store.insert("community_titles", title);
		return StubServer.ok(title.getString("titleid"));
	}

	/** A comment (type 0), a reply (1) or a like (2, once per account) on a post. */
	private static String communityComment(Store store, Map<String, String> p) {
		JSONObject account = CoursesRoutes.account(store, p);
		if (account == null) {
			return StubServer.noSession();
		}
		if (store.find("community_titles", "titleid", p.get("titleid")) == null) {
			return StubServer.refuse("8003", "帖子不存在");
		}
		String type = p.get("type");
		if (!"0".equals(type) && !"1".equals(type) && !"2".equals(type)) {
			return StubServer.refuse("8004", "评论类型错误");
		}
		for (JSONObject comment : store.findAll("community_comments", "titleid", p.get("titleid"))) {
			if ("2".equals(type) && "2".equals(comment.getString("type")) && account.getString("acc_id").equals(comment.getString("sender"))) {
				return StubServer.ok("1");
			}
		}
		JSONObject comment = new JSONObject();
		comment.put("id", UUID.randomUUID().toString().replace("-", ""));
		comment.put("titleid", p.get("titleid"));
		comment.put("sender", account.getString("acc_id"));
		comment.put("senderimg", account.getString("img"));
		comment.put("sendername", p.get("sendername") == null ? account.getString("nick_name") : p.get("sendername"));
		comment.put("receiver", p.get("receiver"));
		comment.put("receivername", p.get("receivername"));
		comment.put("parentid", p.get("parentid"));
		comment.put("type", type);
		comment.put("content", p.get("content"));
		comment.put("sendtime", System.currentTimeMillis());
		store.insert("community_comments", comment);
		return StubServer.ok("1");
	}

	/** Comments and replies of a post (no likes), oldest first; startpage from 0. */
	private static String communityComments(Store store, Map<String, String> p) {
		if (CoursesRoutes.account(store, p) == null) {
			return StubServer.noSession();
		}
		List<JSONObject> comments = new ArrayList<JSONObject>();
		for (JSONObject comment : store.findAll("community_comments", "titleid", p.get("titleid"))) {
			if (!"2".equals(comment.getString("type"))) {
				comments.add(comment);
			}
		}
		StubServer.sort(comments, "sendtime", false);
		int count = CoursesRoutes.intParam(p, "count", 10);
		return StubServer.ok(CoursesRoutes.page(comments, CoursesRoutes.intParam(p, "startpage", 0) * count, count));
	}

	/** Deletes an own post with its comments. */
	private static String communityDelete(Store store, Map<String, String> p) {
		JSONObject account = CoursesRoutes.account(store, p);
		if (account == null) {
			return StubServer.noSession();
		}
		JSONObject title = store.find("community_titles", "titleid", p.get("titleid"));
		if (title == null) {
			return StubServer.refuse("8003", "帖子不存在");
		}
		if (!account.getString("acc_id").equals(title.getString("accid"))) {
			return StubServer.refuse("8005", "只能删除自己的帖子");
		}
		store.remove("community_titles", title);
		for (JSONObject comment : store.findAll("community_comments", "titleid", p.get("titleid"))) {
			store.remove("community_comments", comment);
		}
		return StubServer.ok("1");
	}

	private static String communityBrowse(Store store, Map<String, String> p) {
		if (CoursesRoutes.account(store, p) == null) {
			return StubServer.noSession();
		}
		JSONObject title = store.find("community_titles", "titleid", p.get("titleid"));
		if (title == null) {
			return StubServer.refuse("8003", "帖子不存在");
		}
		title.put("browsenum", title.getIntValue("browsenum") + 1);
		return StubServer.ok("1");
	}
}
