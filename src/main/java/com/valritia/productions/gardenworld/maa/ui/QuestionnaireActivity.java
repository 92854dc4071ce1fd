/*
 * Loads a questionnaire from the server, shows each of its themes as an always-open group whose
 * options are child rows with check boxes, and posts the chosen answers back. getQuestionnaire
 * fills list and themeList on success and only then attaches the adapter. The inner adapter reads
 * themeList on every call, so it shows whatever list the response assigned. The child click
 * handler keeps one flagged option per theme and redraws, and getQuestionnaireAdd later collects
 * those flags, sending them only when every theme has one. Only the first questionnaire in the
 * response is shown or submitted.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.QuEntity;
import com.valritia.productions.gardenworld.maa.entity.QuestionnaireEntity;
import com.valritia.productions.gardenworld.maa.entity.QuestionnaireTopEntity;
import com.valritia.productions.gardenworld.maa.entity.QuestionnaireTopEntityThree;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireActivity extends BaseActivity {

    private TextView tvTitle;
    private ExpandableListView expandableListView;
    /**
     * Parsed response; it stays an empty list until a load succeeds, so the submit button does
     * nothing before then, and only element 0 is ever read.
     */
    private List<QuestionnaireEntity> list = new ArrayList<>();
    /**
     * Created with the activity but attached to the list view only after data arrives; as an inner
     * class it reads the themeList field on each call, so reassigning that field later is picked
     * up.
     */
    private BaseExpandableListAdapter adapter = new MyExpandableListView();
    /**
     * Themes of the first questionnaire; the option flags inside it are the answer state that
     * clicks set and submission reads.
     */
    private List<QuestionnaireTopEntity> themeList = new ArrayList<>();
    private List<QuestionnaireTopEntityThree> optionList = new ArrayList<>();
    private TextView btn_qu;
    private TextView content_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.questionnaire));
        btn_qu = (TextView) findViewById(R.id.btn_qu);
        content_tv = (TextView) findViewById(R.id.content_tv);
        // Removes the default expand/collapse arrow, since groups are kept open.
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // Returning true marks the click as handled, so the list view neither collapses
                // nor expands the group and every theme stays open after the load expands it.
                return true;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // Single choice per theme: flag the tapped option, then clear every other option
                // of the same group. For example, tapping child 2 of a three-option group leaves
                // the flags false, false, true.
                themeList.get(groupPosition).getOptions().get(childPosition).setFlag(true);
                for (int k = 0; k < themeList.get(groupPosition).getOptions().size(); k++) {
                    if (k != childPosition) {
                        themeList.get(groupPosition).getOptions().get(k).setFlag(false);
                    }
                }
                // Redraws the rows so each check box picks up the new flags in getChildView.
                adapter.notifyDataSetChanged();
                return false;
            }
        });

        btn_qu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getQuestionnaireAdd();
            }
        });

    }

    @Override
    protected void initView() {

        //问卷
        getQuestionnaire();
    }

    //获取问卷
    public void getQuestionnaire() {

        RequestParams params = new RequestParams();
        params.add("client", "maa");
        // The session id from the application object is sent here and again with the submission,
        // together with the same client value.
        params.add("sid", baseApplication.getSessionId());

        HttpClientUtil.asyncPost("http://www.service.example:8091/rest/qu/query/info", params, new GenericResponseHandler(QuestionnaireActivity.this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                // fastjson parses the data content into entities; the null check also covers a
                // null parse result, in which case nothing is shown.
                list = JSONArray.parseArray(response.getDataContent(), QuestionnaireEntity.class);
                if (list == null || list.isEmpty()) {
                    return;
                }
                // Replaces the empty list the adapter would otherwise read; this must happen
                // before setAdapter so the first draw sees the themes.
                themeList = list.get(0).getTheme();
                content_tv.setText(list.get(0).getContent());
                for (int themeIndex = 0; themeIndex < list.get(0).getTheme().size(); themeIndex++) {
                    optionList = list.get(0).getTheme().get(themeIndex).getOptions();
                }
                // The adapter is attached here rather than in onCreate, then each group is
                // expanded so options are visible without tapping; getGroupCount equals the theme
                // count.
                expandableListView.setAdapter(adapter);
                for (int group = 0; group < adapter.getGroupCount(); group++) {
                    expandableListView.expandGroup(group);
                }
            }

            @Override
            public void onFailure(String statusCode, String response) {
                // Shows the response text passed to onFailure as a toast and leaves the list
                // empty.
                CommonTools.showShortToast(QuestionnaireActivity.this, response);
            }
        }, true));

    }


    /**
     * Builds one answer per flagged option and submits them with the questionnaire id. It is
     * called from the submit button and returns silently when nothing has been loaded.
     */
    public void getQuestionnaireAdd() {

        if (list == null || list.isEmpty()) {
            return;
        }
        List<QuEntity> quEntities = new ArrayList<>();
        for (int i = 0; i < themeList.size(); i++) {
            for (int j = 0; j < themeList.get(i).getOptions().size(); j++) {
                // Each flagged option becomes a QuEntity of its theme id and option name, so a
                // theme with one choice contributes exactly one entry.
                if (themeList.get(i).getOptions().get(j).isFlag()) {
                    quEntities.add(new QuEntity(themeList.get(i).getId(), themeList.get(i).getOptions().get(j).getName()));
                }
            }
        }

        // Completeness check by count: with 3 themes and answers on only 2, the sizes 2 and 3
        // differ and the toast says all questions must be answered before submitting.
        if (quEntities.size() != themeList.size()) {
            CommonTools.showShortToast(QuestionnaireActivity.this, "答完所有题目才能提交");
        } else {
            // Answers go as a JSON array string in the themes parameter, alongside infoid, the id
            // of the questionnaire that was shown.
            String jsonTheme = JSONObject.toJSONString(quEntities);
            RequestParams params = new RequestParams();
            params.add("client", "maa");
            params.add("sid", baseApplication.getSessionId());
            params.add("infoid", list.get(0).getId());
            params.add("themes", jsonTheme);
            HttpClientUtil.asyncPost("http://www.service.example:8091/rest/qu/add/info", params, new GenericResponseHandler(QuestionnaireActivity.this, new LoadDatahandler() {
                @Override
                public void onSuccess(PssGenericResponse response) {
                    CommonTools.showShortToast(QuestionnaireActivity.this, getResources().getString(R.string.submitsuccess));
                    // Closes the screen once the server accepts the answers; on failure the screen
                    // stays open so the user can submit again.
                    finish();
                }

                @Override
                public void onFailure(String statusCode, String response) {
                    CommonTools.showShortToast(QuestionnaireActivity.this, response);
                }
            }, true));
        }


    }


    /**
     * 返回按钮
     */
    public void onBackBtn(View view) {
        finish();
    }

    /**
     * Adapter mapping themes to groups and their options to children, using positions directly as
     * ids.
     */
    class MyExpandableListView extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return themeList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return themeList.get(groupPosition).getOptions().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return themeList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return themeList.get(groupPosition).getOptions().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when no recycled view is offered, and it is filled with
                // fresh data on every call, so each field must be set here each time.
                convertView = getLayoutInflater().inflate(R.layout.item_questionnair_tg, null);
            }
            TextView tv_tg = (TextView) convertView.findViewById(R.id.tv_tg);
            tv_tg.setText(themeList.get(groupPosition).getName());

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_questionnair_xx, null);
            }

            TextView tv_xx = (TextView) convertView.findViewById(R.id.tv_xx);
            tv_xx.setEnabled(false);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.id_checkbox);
            tv_xx.setText(themeList.get(groupPosition).getOptions().get(childPosition).getName());
            // Check box state comes only from the option flag, so a recycled row shows what the
            // click handler stored rather than any state left from its previous use.
            checkBox.setChecked(themeList.get(groupPosition).getOptions().get(childPosition).isFlag());

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

}
