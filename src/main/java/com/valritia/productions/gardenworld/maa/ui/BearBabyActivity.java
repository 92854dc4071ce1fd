/*
 * Shows a list of videos fetched from a remote feed. initView starts GetThread, which reads the
 * whole response body over HTTP on a background thread and posts it to mHandler. The handler
 * parses it as a JSON array of BearBabyEntity, stores it in list and attaches a new ListAdapter.
 * The adapter reads that shared list to draw each row with a name, a completion time, a duration
 * and a Glide-loaded image. The loading dialog shown in initView is dismissed once the data
 * arrives.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valritia.productions.gardenworld.maa.entity.BearBabyEntity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maalib.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BearBabyActivity extends BaseActivity {

    private TextView tvTitle;
    private ListView listView;
    private ListAdapter adapter;
    /**
     * Set only by the handler. The adapter reads this field directly, so it has to be assigned
     * before any ListAdapter is attached.
     */
    private List<BearBabyEntity> list;

    /**
     * 布局显示
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bearbaby);

        findViewById();
        initView();
    }

    /**
     * findviewid
     */
    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * 设置标题并开始加载列表
     */
    @Override
    protected void initView() {
        tvTitle.setText("熊孩子");

        // The thread starts before the dialog is shown. The dismiss goes through mHandler on this
        // same thread, though, so it cannot run until initView has returned.
        new GetThread().start();
        mLoadingDialog.show();

    }

    /**
     * 后退提交
     */
    public void onBackBtn(View view) {
        finish();
    }

    //Handler更新数据
    private Handler mHandler = new Handler() {
        // Runs on the main thread, where view changes must happen; arg1 = 1 is the only case, and
        // it carries the raw response text.
        public void handleMessage(Message msg) {
            switch (msg.arg1) {

                case 1://加载数据
                    list=new ArrayList<BearBabyEntity>();
                    list = JSON.parseArray(msg.obj.toString(), BearBabyEntity.class);

                    adapter=new ListAdapter();
                    // A fresh adapter is attached for each result rather than refreshing an old
                    // one, so it always reads the list just parsed.
                    listView.setAdapter(adapter);

                    mLoadingDialog.dismiss();


                    break;
            }
        }
    };


    class GetThread extends Thread{

        @Override
        public void run() {
            try {
                // Each line is appended with a newline; the extra breaks are whitespace to the
                // JSON parser and do not change the parsed result.
                String result="";

                //URL 类封装了更多关于要访问资源的信息，而且它有助于您读取和写入远程对象。
                URL url = new URL("http://app.videosite.example/home/feed");

                //我们再利用url.openConnection()的方法的Get()模式提取数据。这里我们采用的是HttpURLConnection 类
                HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                connection.setRequestMethod("GET");

                // getInputStream performs the request, and an HTTP error status surfaces as an
                // IOException caught below.
                InputStream inputStream = connection.getInputStream();
                //getInputStream()方法的Get()模式，它的返回类型是一个输入流，因此我们可以很方便的利用Java IO 流的方法获取数据信息。
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line;
                while((line = bufferedReader.readLine())!=null){
                    result += line+"\n";
                }
                System.out.println("get方法取回内容："+result);

                Message msg = new Message();
                msg.arg1 = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);


            } catch (IOException e) {
                // On a failed connection or read, only the stack trace is printed and no message
                // reaches mHandler.
                e.printStackTrace();
            }
        }
    }

    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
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
        public View getView(final int position, View convertView, ViewGroup group) {

            Holder holder;

            // Newly inflated rows store their views in a Holder tag, so recycled rows skip the
            // findViewById lookups.
            if (convertView==null) {
                holder = new Holder();
                convertView = LayoutInflater.from(BearBabyActivity.this).inflate(R.layout.item_bearbabylistview,null);
                holder.bgimg=(ImageView) convertView.findViewById(R.id.bgimg);
                holder.pushtime = (TextView) convertView.findViewById(R.id.pushtime);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.alltime = (TextView) convertView.findViewById(R.id.alltime);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.name.setText(list.get(position).getVideo_name());
            holder.pushtime.setText(list.get(position).getComplete_time());

            // The duration is parsed as whole seconds: "125" gives minute 2 and second 5, shown as
            // 2:5 because neither part is padded.
            int min=Integer.parseInt(list.get(position).getVideo_duration());
            int minute=min/60;
            int second=min%60;

            holder.alltime.setText(minute+":"+second);

            // Glide ties the load to this activity, and DiskCacheStrategy.ALL keeps the image on
            // disk for reuse when rows scroll back into view.
            Glide.with(BearBabyActivity.this)
                    .load(list.get(position).getImg())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.bgimg);

            return convertView;
        }

        class Holder {
            ImageView bgimg;
            TextView pushtime;
            TextView name;
            TextView alltime;
        }
    }



}
