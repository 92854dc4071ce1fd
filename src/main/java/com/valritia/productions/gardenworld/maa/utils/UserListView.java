/*
 * Shows saved users in a full-width popup list, where each row shows the phone number or, when
 * that is empty, the app number. Tapping a row sends a Message carrying arg1 1 and the UserEntity
 * to the caller's handler. Tapping the row's remove icon deletes that entity through DBManager,
 * drops it from the list and refreshes the adapter. The list passed in is the adapter's backing
 * list and is changed in place, so removals also show in the caller's list. Releasing a touch
 * above pop_layout dismisses the popup.
 */
package com.valritia.productions.gardenworld.maa.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.common.DBManager;
import com.valritia.productions.gardenworld.maa.entity.UserEntity;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.List;

/**
 * 功能描述:弹出用户列表
 */
public class UserListView extends PopupWindow {
    private View mMenuView;
    private ListView lvUserList;
    private List<UserEntity> dataList;
    private Activity context;
    private Handler mHandler;
    private MyAdapter myAdapter;

    public UserListView(Activity context, List<UserEntity> dataList, Handler mHandler) {
        super(context);
        this.mHandler = mHandler;
        this.context = context;
        this.dataList = dataList;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 设置布局文件
        mMenuView = inflater.inflate(R.layout.userlist_dialog_from_settings, null);
        lvUserList = (ListView) mMenuView.findViewById(R.id.lvUserList);
        setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(0xffffff));
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both top and y are in mMenuView's coordinates, so y < top means the finger was
                // above the list panel.
                int top = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                // Returns true for every event, so all touches on the popup background are
                // consumed, and only an ACTION_UP above the panel dismisses it.
                return true;
            }
        });
        myAdapter = new MyAdapter();
        lvUserList.setAdapter(myAdapter);
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled convertView brings its Holder along, so findViewById runs only for newly
            // inflated rows.
            Holder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_useinfo_edit, null);
                holder = new Holder();
                holder.ivRemove = (ImageView) convertView.findViewById(R.id.ivRemove);
                holder.tvUserno = (TextView) convertView.findViewById(R.id.tvUserno);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Listeners are set on every bind because a recycled row still carries listeners bound
            // to an earlier position.
            holder.ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The database row is deleted first; then the first list element equal to this
                    // entry is removed and notifyDataSetChanged redraws the shorter list.
                    DBManager db = new DBManager(context);
                    db.deleteUserList(dataList.get(position));
                    db.closeDB();
                    dataList.remove(dataList.get(position));
                    MyAdapter.this.notifyDataSetChanged();
                }
            });
            // The phone is shown unless StringUtils.isEmpty reports it empty, in which case the
            // app number is shown.
            if (!StringUtils.isEmpty(dataList.get(position).getUserphone())) {
                holder.tvUserno.setText(dataList.get(position).getUserphone());
            } else {
                holder.tvUserno.setText(dataList.get(position).getUserappnum());
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // arg1 1 marks a selection, and obj carries the chosen UserEntity for the
                    // handler.
                    Message message = new Message();
                    message.arg1 = 1;//正确标示
                    message.obj = dataList.get(position);
                    mHandler.sendMessage(message);
                }
            });
            return convertView;
        }

        class Holder {
            ImageView ivRemove;
            TextView tvUserno;
        }
    }
}
