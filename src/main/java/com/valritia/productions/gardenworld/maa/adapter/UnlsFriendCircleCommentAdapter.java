/*
 * Shows the comments under one friend-circle post as a list of buttons, colours the sender name
 * (and the receiver name for replies), and lets the user reply to a comment. Tapping a comment row
 * binds the activity's shared input bar (etComment, layInput, btnSendComment, btnCancle) to that
 * row through ListViewButtonOnClickListener. Sending inserts the reply into the shared list at
 * once, refreshes, then posts it with requestComment. If the post fails, removePendingComment
 * takes the unsaved entry back out and the list is refreshed again. The comment list is held by
 * reference and changed in place, so the caller's list sees every insert and removal.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.FriendCircleCommentEntity;
import com.valritia.productions.gardenworld.maa.entity.FriendCircleEntity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class UnlsFriendCircleCommentAdapter extends BaseAdapter {
    private BaseActivity activity;
    private LayoutInflater layoutInflater;
    /**
     * List supplied by the caller and changed here: the send handler inserts replies and
     * removePendingComment removes them after a failed post.
     */
    private List<FriendCircleCommentEntity> commontes;
    private Context context;
    private int resource = R.layout.list_item_friendcircle_comment;
    private FriendCircleEntity friendCircleEntity;
    private String userNickname;
    private String sessionId;
    /**
     * Current user's id; compared with a comment's sender to block self-replies, and stored as the
     * sender of new replies.
     */
    private String accid;

    public UnlsFriendCircleCommentAdapter(Context context, BaseActivity activity, List<FriendCircleCommentEntity> commontes,
                                          FriendCircleEntity friendCircleEntity,String userNickname,String sessionId,String accid) {
        super();
        this.commontes = commontes;
        this.context = context;
        this.activity = activity;
        this.friendCircleEntity = friendCircleEntity;
        this.userNickname = userNickname;
        this.sessionId = sessionId;
        this.accid = accid;

    }

    @Override
    public int getCount() {
        return commontes.size();
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is built on each call but only used when a row is inflated; recycled rows
        // use the holder kept in their tag instead.
        ViewHolder holder = new ViewHolder();
        layoutInflater = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = layoutInflater.inflate(resource, null);
            holder.btnComment = (Button) convertView.findViewById(R.id.btnComment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Type "2" is a reply and renders as "sender回复receiver:text"; any other type renders as
        // "sender:text".
        if (commontes.get(position).getType().equals("2")) {//回复
            // The marker string sits after "回复" and before the second colon so that indexOf and
            // lastIndexOf can find the span bounds; it is cut out afterwards.
            String info = commontes.get(position).getSendername() + "回复" + ":cl1.87*&%" + commontes.get(position).getReceivername() + "::cl1.87*&%" + commontes.get(position).getContext();
            SpannableStringBuilder style = new SpannableStringBuilder(info);
            // The first span ends two characters before the first marker, which skips "回复", so it
            // covers only the sender name; e.g. with sender "A" the marker starts at 3 and the
            // span is [0,1).
            style.setSpan(new ForegroundColorSpan(Color.rgb(16, 78, 139)), 0, info.indexOf(":cl1.87*&%") - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The second span runs from the first marker to the last one, which starts at the
            // second of the two colons, so after both markers are removed it covers the receiver
            // name plus one colon.
            style.setSpan(new ForegroundColorSpan(Color.rgb(16, 78, 139)), info.indexOf(":cl1.87*&%"), info.lastIndexOf(":cl1.87*&%"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Each replace cuts the 10 marker characters, and the builder shrinks the spans over
            // the removed text; with sender "A", receiver "B" and text "hi", the result is
            // "A回复B:hi" with "A" and "B:" coloured.
            style = style.replace(style.toString().indexOf(":cl1.87*&%"), style.toString().indexOf(":cl1.87*&%") + 10, "");
            // The search runs again on the shortened text; the colon just before the remaining
            // marker does not match because another colon follows it.
            style = style.replace(style.toString().indexOf(":cl1.87*&%"), style.toString().indexOf(":cl1.87*&%") + 10, "");
            holder.btnComment.setText(style);
        } else {
            String info = commontes.get(position).getSendername() + "::cl1.87*&%" + commontes.get(position).getContext();
            SpannableStringBuilder style = new SpannableStringBuilder(info);
            // The marker follows "sender:", so the span [0, indexOf) covers the name and its
            // colon; e.g. "A" + "::" + marker + "hi" gives span [0,2) and text "A:hi".
            style.setSpan(new ForegroundColorSpan(Color.rgb(16, 78, 139)), 0, info.indexOf(":cl1.87*&%"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style = style.replace(style.toString().indexOf(":cl1.87*&%"), style.toString().indexOf(":cl1.87*&%") + 10, "");
            holder.btnComment.setText(style);
        }

        // Both branches set both backgrounds because a recycled row keeps the colour from its
        // previous position.
        if (commontes.get(position).getIndex() == 1) {
            holder.btnComment.setBackgroundColor(context.getResources().getColor(R.color.gainsboro));
            convertView.setBackgroundColor(context.getResources().getColor(R.color.gainsboro));
        } else {
            holder.btnComment.setBackgroundColor(context.getResources().getColor(R.color.white));
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // A new listener is made on every bind so it holds this call's position and row view.
        holder.btnComment.setOnClickListener(new ListViewButtonOnClickListener(position, convertView));
        return convertView;
    }

    /**
     * 提交评论回复
     */
    public void requestComment(final String content,String exchangeId,String receivername,String receiver,final String parentId) {
        // Sends the reply with the session id and the current child's name, getGcId and
        // getNurseryId values; the entity is already in the list when this runs.
        RequestParams params = new RequestParams();
        params.add("s_id",sessionId);
        params.add("child_name", BaseApplication.getCurrentChild().getName());
        params.add("content", content);
        params.add("exchangeId",exchangeId);
        params.add("receivername",receivername);
        params.add("receiver",receiver);
        params.add("parentId",parentId);
        params.add("gc_id",BaseApplication.getCurrentChild().getGcId());
        params.add("ou_id",BaseApplication.getCurrentChild().getNurseryId());
        HttpClientUtil.asyncPost("http://www.api.example:8091/rest/circle/create/exchangecomment2", params, new GenericResponseHandler(activity, new LoadDatahandler() {
            // Success does nothing, so the inserted entry keeps its empty id and its row still
            // refuses replies until the list is reloaded.
            @Override
            public void onSuccess(PssGenericResponse response) {
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // content and parentId are the values the send handler stored on the pending
                // entry, so the search finds it; notifyDataSetChanged then redraws the list
                // without it.
                removePendingComment(commontes, accid, content, parentId);
                notifyDataSetChanged();
                CommonTools.showShortToast(context, "回复失败，请重试");
            }
        }, false));
    }

    /**
     * Takes the last comment that was shown as sent but not stored (no id yet) out of the list again:
     * a reply (parentId) or, with parentId null, a comment on the post.
     */
    public static void removePendingComment(List<FriendCircleCommentEntity> comments, String accid, String content, String parentId) {
        // Walks backward so the most recently added match is found first, and stops after one
        // removal so an identical earlier pending comment stays.
        for (int i = comments.size() - 1; i >= 0; i--) {
            FriendCircleCommentEntity c = comments.get(i);
            // String.valueOf turns null into "null" on both sides, so a null parentId matches an
            // entry whose parent id is also null; entries that already have an id are never
            // removed.
            if (StringUtils.isEmpty(c.getId()) && String.valueOf(accid).equals(String.valueOf(c.getSender()))
                    && String.valueOf(content).equals(String.valueOf(c.getContext()))
                    && String.valueOf(parentId).equals(String.valueOf(c.getParentid()))) {
                comments.remove(i);
                return;
            }
        }
    }

    public static class ViewHolder {
        Button btnComment;
    }

    /**
     * One listener class serves the row button, the send button and the cancel button, and tells
     * them apart by the clicked view's id.
     */
    class ListViewButtonOnClickListener implements View.OnClickListener {
        private View currentView;
        private final int position;
        /**
         * Fetched when the listener is built, so a later send answers the comment that was tapped
         * even if the list shifts in between.
         */
        private FriendCircleCommentEntity item;

        public ListViewButtonOnClickListener(int position, View convertView) {
            this.position = position;
            this.currentView = convertView;
            this.item = commontes.get(position);
        }

        @Override
        public void onClick(View parentV) {
            int id = parentV.getId();
            if (id == R.id.btnComment) {
                // Replies are refused for the user's own comments and for unsaved ones with an
                // empty id, such as a reply just sent.
                if (item.getSender().equals(accid)) {
                    CommonTools.showShortToast(context, "不能回复自己的评论！");
                    return;
                }
                if (StringUtils.isEmpty(item.getId())){
                    CommonTools.showShortToast(context, "请下拉刷新后在进行操作");
                    return;
                }
                InputMethodManager inputMethodManager = (InputMethodManager) parentV.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard open before the input bar is shown.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                String sendername = item.getSendername();
                ((EditText) activity.findViewById(R.id.etComment)).setHint("回复" + sendername);
                activity.findViewById(R.id.layInput).setVisibility(View.VISIBLE);

                activity.findViewById(R.id.etComment).setFocusable(true);
                activity.findViewById(R.id.etComment).setFocusableInTouchMode(true);
                activity.findViewById(R.id.etComment).requestFocus();
                activity.findViewById(R.id.etComment).findFocus();

                // Send and cancel are rebound on every tap of a comment, so a send always answers
                // the last tapped comment.
                activity.findViewById(R.id.btnSendComment).setOnClickListener(new ListViewButtonOnClickListener(position, currentView));
                activity.findViewById(R.id.btnCancle).setOnClickListener(new ListViewButtonOnClickListener(position, currentView));
            } else if (id == R.id.btnSendComment) {
                String content = ((EditText) activity.findViewById(R.id.etComment)).getEditableText().toString();
                // Input that is only whitespace is rejected, but the untrimmed text is what gets
                // stored and sent.
                if (StringUtils.isEmpty(content.trim())) {
                    CommonTools.showShortToast(context, "请输入内容");
                    return;
                }

                // Built without an id, which marks it as pending for removePendingComment and
                // blocks replies to it.
                FriendCircleCommentEntity friendCircleCommentEntity = new FriendCircleCommentEntity();
                friendCircleCommentEntity.setContext(content);
                friendCircleCommentEntity.setExchangeid(friendCircleEntity.getExchangeId());
                friendCircleCommentEntity.setSendertype(0);
                friendCircleCommentEntity.setSender(accid);
                String s = userNickname+"("+BaseApplication.getCurrentChild().getName() + "的家长)";
                friendCircleCommentEntity.setSendername(s);
                friendCircleCommentEntity.setParentid(item.getId());
                friendCircleCommentEntity.setType("2");
                friendCircleCommentEntity.setReceiver(item.getSender());
                friendCircleCommentEntity.setReceivername(item.getSendername());
                // Inserted directly after the comment being answered, found by its current index
                // rather than by the stored position.
                commontes.add(commontes.indexOf(item) + 1, friendCircleCommentEntity);
                notifyDataSetChanged();

                ((EditText) activity.findViewById(R.id.etComment)).setText("");
                activity.findViewById(R.id.layInput).setVisibility(View.GONE);
                ((InputMethodManager) parentV.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // Posted last, after the list and input bar are updated, so a failure can undo the
                // insert through requestComment's failure handler.
                requestComment(content, friendCircleEntity.getExchangeId(), friendCircleCommentEntity.getReceivername(),friendCircleCommentEntity.getReceiver(),friendCircleCommentEntity.getParentid());
            } else if (id == R.id.btnCancle) {
                ((EditText) activity.findViewById(R.id.etComment)).setText("");
                // Cancel clears and hides the input bar and closes the keyboard without touching
                // the list.
                activity.findViewById(R.id.layInput).setVisibility(View.GONE);
                ((InputMethodManager) parentV.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(parentV.getWindowToken(), 0);
            }
        }
    }

}
