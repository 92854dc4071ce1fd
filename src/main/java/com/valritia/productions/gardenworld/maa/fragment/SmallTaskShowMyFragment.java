/*
 * Shows one user's items, fetched by the s_id argument, as a pull-to-refresh grid, and lets the
 * user play or delete them. Pulling down fetches the first ten rows and replaces the grid data.
 * Pulling up asks for the page in pageCount and appends it. Deletion works two ways: a per-row
 * delete icon with a confirm dialog, or a selection mode started by deleteall, where tapped rows
 * add their ids to list and a two-row list view sends them all in one request. The shared judge
 * field picks the mode for both row binding and tap handling, and every successful delete reloads
 * the first page.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.adapter.GlideCircleTransform;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.MessageDialog;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.SmallTaskShowNewEntity;
import com.valritia.productions.gardenworld.maa.ui.exo.SmallPlayerActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.PullToRefreshBase;
import com.valritia.productions.gardenworld.maa.widgets.PullToRefreshGridView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SmallTaskShowMyFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<GridView> {

    private PullToRefreshGridView pulltorefreshgridview;
    private CommonThreeAdapter<SmallTaskShowNewEntity> adapter;
    /**
     * Owner id read from the arguments in onCreateView and sent with every query and delete
     * request.
     */
    private String s_id;
    private String tag;
    private String startpage;
    private String count;
    private int redHeadNum = 0;
    /**
     * Next startpage for pull-up loads: set to 1 after each first-page fetch and raised by one
     * after each appended page, only on success.
     */
    private int pageCount = 0;
    private View view;
    private TextView redHeadNumber;
    /**
     * Holds the same list object the adapter holds, so datas.get(position) in the tap handler
     * matches the row that was tapped.
     */
    private List<SmallTaskShowNewEntity> datas;
    private ImageView deleteall;
    /**
     * Mode flag read by convert and the tap handler: 0 is normal, 1 is selection with checkboxes
     * shown and delete icons hidden, and 3 shows the checkboxes unchecked.
     */
    private Integer judge = 0;
    /**
     * Ids chosen in selection mode; binding any row while judge is 0 swaps in a new empty list,
     * which discards the selection.
     */
    private List<String> list;
    private ListView listview;
    private final String TAG = "222222";

    /**
     * Stores the id under the "s_id" key that onCreateView reads back; without those arguments,
     * getArguments() returns null and onCreateView throws.
     */
    public static SmallTaskShowMyFragment getInstance(String number) {
        SmallTaskShowMyFragment smallTaskFragment = new SmallTaskShowMyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("s_id", number);
        smallTaskFragment.setArguments(bundle);
        return smallTaskFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        s_id = getArguments().getString("s_id");
        list = new ArrayList<>();
        return inflater.inflate(R.layout.fragment_smalltaskshowmy, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pulltorefreshgridview = (PullToRefreshGridView) view.findViewById(R.id.pulltorefreshgridview);
        pulltorefreshgridview.setMode(PullToRefreshBase.Mode.BOTH);
        pulltorefreshgridview.setOnRefreshListener(this);
        getSmallTaskShowMyRefresh(s_id);
        deleteall = view.findViewById(R.id.deleteall);
        datas = new ArrayList<>();
        listview = view.findViewById(R.id.listview);
        // The adapter is built on the same datas list that the fetch callbacks later replace or
        // extend.
        adapter = new CommonThreeAdapter<SmallTaskShowNewEntity>(getActivity(), datas, R.layout.item_smalltaskshow_new) {
            @Override
            public void convert(ViewHolder holder, final SmallTaskShowNewEntity entity) {
                ImageView imageHead = holder.getView(R.id.imagehead);
                ImageView delete = holder.getView(R.id.delete);
                delete.setVisibility(View.VISIBLE);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String myNumber = StringUtils.getText(getActivity(), R.string.deleteconfirmation);
                        String myContent = StringUtils.getText(getActivity(), R.string.confirmdelete);
                        // Only the dialog's confirm click deletes this row's id; it then closes
                        // the dialog through MessageDialog's shared dialogDel field.
                        MessageDialog.confirmDialog(getActivity(), myNumber, myContent, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                delete(entity.getId());
                                if (MessageDialog.dialogDel.isShowing()) {
                                    MessageDialog.dialogDel.dismiss();
                                }
                            }
                        });
                    }
                });
                final CheckBox checkBox = holder.getView(R.id.checkBox);
                // Each rebind applies the current judge, so calling notifyDataSetChanged after
                // changing judge switches every visible row between modes.
                if (judge == 1) {
                    delete.setVisibility(View.GONE);
                    checkBox.setVisibility(View.VISIBLE);
                } else if (judge == 0) {
                    delete.setVisibility(View.VISIBLE);
                    list = new ArrayList<>();
                    checkBox.setChecked(false);
                    listview.setVisibility(View.GONE);
                    checkBox.setVisibility(View.GONE);
                } else if (judge == 3) {
                    checkBox.setChecked(false);
                    checkBox.setVisibility(View.VISIBLE);
                }
                // The row image loads from entity.getImg() as given, while the avatar below adds
                // the DOWNLOAD_IMG prefix to the stored name and is cropped to a circle.
                Glide.with(context)
                        .load(entity.getImg())
                        .placeholder(R.color.white)
                        .into(imageHead);
                ImageView iv_top = holder.getView(R.id.iv_top);
                Glide.with(context)
                        .load(UrlConstants.DOWNLOAD_IMG+entity.getAccimg())
                        .placeholder(R.drawable.name)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .transform(new GlideCircleTransform())
                        .into(iv_top);
                holder.setText(R.id.taskName, entity.getAccountname());
                holder.setText(R.id.smallContent, entity.getContent());
                holder.setText(R.id.smallLikes, entity.getLikes() + "");
            }
        };
        pulltorefreshgridview.setAdapter(adapter);

        initView();

        deleteall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the mode: from 0 it enters selection, shows the confirm and cancel rows
                // and rebinds the grid; from any other value it sets 0, and the rebind clears list
                // and hides the list view.
                if (judge == 0) {
                    judge = 1;
                    listview.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    List<String> list = new ArrayList<String>();
                    list.add("确认删除");
                    list.add("取消删除");
                    listview.setAdapter(new ListAdapter(list));
                } else {
                    judge = 0;
                    adapter.notifyDataSetChanged();
                }
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String ids = "";
                // Row 0 confirms. For example, list ["a","b","c"] builds "a,b,c": a comma goes
                // after each id except the last, and delete runs once on the final pass. An empty
                // list sends nothing.
                if (position == 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (i + 1 != list.size()) {
                            ids = ids + list.get(i) + ",";
                        } else {
                            ids = ids + list.get(i);
                        }
                        if (list.size() == i + 1) {
                            delete(ids);
                        }
                    }
                    // Only judge is reset here; the grid rebinds in normal mode through delete's
                    // success callback, which calls notifyDataSetChanged.
                    judge = 0;
                } else if (position == 1) {
                    judge = 0;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Fetches the first page, ten rows from startpage 0 with tag 2, then replaces the grid
     * contents. Pull-down, delete and the initial load all use it.
     */
    public void getSmallTaskShowMyRefresh(String s_id) {
        RequestParams params = new RequestParams();
        params.add("s_id", s_id);
        params.add("tag", "2");
        params.add("startpage", "0");
        params.add("count", "10");

        HttpClientUtil.asyncPost("http://www.app-server.example:8091/rest/videotape/query/info", params, new GenericResponseHandler(getActivity(), new LoadDatahandler() {

            @Override
            public void onSuccess(PssGenericResponse pssGenericResponse) {
                pssGenericResponse.getDataContent();
                // A new list replaces datas and goes to setDatas, so the fragment and the adapter
                // keep sharing one list object.
                datas = new ArrayList<>(JSONArray.parseArray(pssGenericResponse.getDataContent(), SmallTaskShowNewEntity.class));
                adapter.setDatas(datas);
                pulltorefreshgridview.onRefreshComplete();
                // The next pull-up will ask for startpage 1.
                pageCount = 1;
            }

            @Override
            public void onFailure(String errorcode, String errormsg) {
                CommonTools.showShortToast(getActivity(), errormsg);
                pulltorefreshgridview.onRefreshComplete();
            }
        }, true));
    }

    /**
     * Both pull directions set judge to 0 before fetching, so the rebind that follows ends
     * selection mode.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        judge = 0;
        getSmallTaskShowMyRefresh(s_id);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        judge = 0;
        getSmallTaskShowMyLoad(s_id);
    }

    /**
     * Same query as the first-page fetch, but startpage comes from pageCount, so repeated pull-ups
     * after a refresh ask for 1, 2, 3 and so on.
     */
    public void getSmallTaskShowMyLoad(String s_id) {
        RequestParams params = new RequestParams();
        params.add("s_id", s_id);
        params.add("tag", "2");
        params.add("startpage", pageCount + "");
        params.add("count", "10");

        HttpClientUtil.asyncPost("http://www.app-server.example:8091/rest/videotape/query/info", params, new GenericResponseHandler(getActivity(), new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse pssGenericResponse) {
                List<SmallTaskShowNewEntity> loadMoreDatas = new ArrayList<SmallTaskShowNewEntity>(JSONArray.parseArray(pssGenericResponse.getDataContent(), SmallTaskShowNewEntity.class));
                // Appends in place to the list the adapter holds, which is also datas, so later
                // taps index the extended list.
                adapter.addDatas(loadMoreDatas);
                pulltorefreshgridview.onRefreshComplete();
                // pageCount rises only after a page arrives, so a failed load retries the same
                // startpage.
                pageCount++;
            }

            @Override
            public void onFailure(String errorcode, String errormsg) {
                CommonTools.showShortToast(getActivity(), errormsg);
                pulltorefreshgridview.onRefreshComplete();
            }
        }, true));
    }

    public void initView() {

        // Each tap does two jobs: it toggles that row's checkbox and selected id, and in normal
        // mode it also opens the player.
        pulltorefreshgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // 删除图标的点击事件在 convert 中为每一项设置
                final CheckBox cb = (CheckBox) view.findViewById(R.id.checkBox);

                // The listener is set on every tap, replacing the earlier one, before the
                // setChecked calls below, so those calls run it. It unchecks the box and removes
                // this row's id from list.
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Log.e("22222222", "2222222222");
                        cb.setChecked(false);

                        for (int i = 0; i < list.size(); i++) {
                            if (datas.get(position).getId().equals(list.get(i))) {
                                list.remove(i);
                            }
                        }
                    }
                });

                // In selection mode the row's id is added here, before the checkbox toggle below
                // adds or removes it again.
                if (judge == 1) {
                    list.add(datas.get(position).getId());
                }

                if (cb.isChecked() == true) {
                    cb.setChecked(false);
                    Log.e("11111", "11111111");
                    for (int i = 0; i < list.size(); i++) {
                        if (datas.get(position).getId().equals(list.get(i))) {
                            list.remove(i);
                        }
                    }

                } else {
                    Log.e("33333333", "333333333333");
                    cb.setChecked(true);
                    list.add(datas.get(position).getId());
                }
                // In selection mode a tap only changes the selection and never starts playback.
                if (judge == 1) {
                    return;
                }
                // Playback gets the entity's video address as the intent data, an "mp4" extension
                // hint, a fixed action string and the whole entity. The Serializable cast throws
                // if the entity type does not implement that interface.
                Intent intent = SmallPlayerActivity.newIntent(getActivity())
                        .setData(Uri.parse(datas.get(position).getVideo()))
                        .putExtra("extension", "mp4")
                        .setAction("com.google.android.exoplayer.demo.action.VIEW");
                Bundle bundle = new Bundle();
                bundle.putSerializable("SmallTaskShowNewEntity", (Serializable) datas.get(position));
                intent.putExtras(bundle);
                startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * Only calls super; the result from the player started with request code 100 is not read here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Takes either one id from the row icon or a comma-joined string of ids from the confirm row,
     * and sends it with the owner id.
     */
    public void delete(String videotape_id) {
        RequestParams params = new RequestParams();
        params.add("s_id", s_id);
        params.add("videotape_id", videotape_id);
        Log.e("1111111", s_id);
        Log.e("222222", videotape_id);
        HttpClientUtil.asyncPost("http://www.app-server.example:8091/rest/videotape/delete/videotape", params, new GenericResponseHandler(getActivity(), new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse pssGenericResponse) {
                Log.e("333333", pssGenericResponse.getDataContent()+"");
                Log.e("4444444", pssGenericResponse.getConcreteDataObject()+"");
                Log.e("555555", pssGenericResponse.getDataType()+"");
                // Reloads the first page, which drops appended pages and resets pageCount to 1.
                getSmallTaskShowMyRefresh(s_id);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorcode, String errormsg) {
                Log.e("555555", "gggggggggggggggg");
                CommonTools.showShortToast(getActivity(), errormsg);
            }
        }, true));
    }

    /**
     * Generic grid adapter that reuses row views through ViewHolder and leaves binding to convert.
     * It holds the caller's list object, not a copy.
     */
    public abstract class CommonThreeAdapter<T> extends BaseAdapter {
        protected Context context;
        protected List<T> datass;
        protected LayoutInflater inflate;
        protected int layoutId;

        public CommonThreeAdapter(Context context, List<T> datass, int layoutId) {
            this.context = context;
            this.datass = datass;
            this.layoutId = layoutId;
            LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return datass.size();
        }

        @Override
        public T getItem(int position) {
            return datass.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so an id means nothing once the list is replaced or
            // reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ViewHolder.get is handed convertView and the layout id so it can reuse a recycled
            // row. convert then rebinds all fields, because a reused row still shows the previous
            // item.
            ViewHolder holder = ViewHolder.get(context, parent, position, layoutId, convertView);
            convert(holder, getItem(position));
            return holder.getConvertView();
        }

        // 传入数据，并刷新页面
        public void setDatas(List<T> datas) {
            // Swaps in the new list reference; later addDatas and removeDatas calls change this
            // new list in place.
            this.datass = datas;
            notifyDataSetChanged();
        }

        //加载新的数据
        public void addDatas(List<T> loadMoreDatas) {
            datass.addAll(loadMoreDatas);
            notifyDataSetChanged();
        }

        // 删除数据，并刷新页面
        public void removeDatas(int position) {
            datass.remove(position);
            notifyDataSetChanged();
        }

        /**
         * @param holder
         * @param t      此时是通用的，需要把Object变成实体
         */
        public abstract void convert(ViewHolder holder, T t);

    }

    /**
     * Backs the small confirm and cancel list, showing each string as one row. getItem returns the
     * position rather than the string.
     */
    public class ListAdapter extends BaseAdapter {

        private List<String> lists;

        public ListAdapter(List<String> lists) {
            this.lists = lists;
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // Inflates only when there is no recycled view and keeps the TextView in the view's
            // tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_smalltaskshowlistview, null);
                holder = new Holder();
                holder.tv = convertView.findViewById(R.id.tvcontent);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.tv.setText(lists.get(position) + "");
            return convertView;
        }

        class Holder {
            TextView tv;
        }
    }
}
