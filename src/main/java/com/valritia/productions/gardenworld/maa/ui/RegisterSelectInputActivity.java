/*
 * Collects a child's name, birth date and sex plus one parent's name, phone number and
 * relationship, then posts them as a registration. onCreate creates the date holder, then
 * findViewById reads the intent extras, binds views and starts loading the relationship options,
 * and initView wires the date picker, the grid taps and the submit button. When the childid extra
 * is not empty, the child fields are filled from the extras and locked, so only the parent details
 * are entered. When the server answers "1", the screen gives the phone number to the school screen
 * as its result, then finishes itself and each earlier registration screen still held in its
 * static field.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.AddStudentManagerInfo;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.PhoneUtil;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.UnSlideGridView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RegisterSelectInputActivity extends BaseActivity {

    /**
     * 宝宝名称
     */
    private EditText et_name;
    /**
     * 宝宝出生年月日
     */
    private TextView et_date;
    /**
     * 父母姓名
     */
    private EditText et_fm;
    /**
     * 父母联系方式
     */
    private EditText et_phone;
    /**
     * 選択完了按鈕
     */
    private Button btn_select;

    private TextView tvtitle;
    private UnSlideGridView gridview;
    private CommonAdapter<AddStudentManagerInfo> adapter;
    private List<AddStudentManagerInfo> datas;

    /**
     * Sent as childsex. The radio listener sets "1" for the male button and "0" for anything else,
     * so this stays "0" until male is picked or the extras supply a value.
     */
    private String sex = "0";//默认女
    private String gcid;
    private String ouid;
    /**
     * Overwritten from the intent in findViewById. The same value decides whether the child fields
     * are locked and is sent with the registration.
     */
    private String childid = "";//不为空为原有子类添加父母
    /**
     * Holds the smp_id of the last grid item tapped. It is still sent if nothing was tapped,
     * because the submit checks never look at it.
     */
    private String relationship = "";//父母关系
    RadioGroup group;
    RadioButton radioMale, radioFemale;

    /**
     * Serves as both the picker's starting date and the chosen date. It starts at the current date
     * and keeps the last pick, so reopening the dialog shows that pick.
     */
    private Calendar showDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registerselectinput);
        showDate = Calendar.getInstance();
        // Must run before initView, because initView attaches listeners to views that are only
        // assigned in here.
        findViewById();
        initView();

    }

    /**
     * Despite its name, this override reads the extras, binds the views, prefills locked child
     * fields, builds the grid adapter and fires the relationship request. The calls inside that
     * take an id argument are the framework lookups.
     */
    @Override
    protected void findViewById() {
        gcid = getIntent().getStringExtra("gcid");
        ouid = getIntent().getStringExtra("ouid");
        childid = getIntent().getStringExtra("childid");
        tvtitle = (TextView) findViewById(R.id.tvTitle);
        et_name = (EditText) findViewById(R.id.et_bbname);
        et_date = (TextView) findViewById(R.id.et_date);
        et_fm = (EditText) findViewById(R.id.et_fm);
        et_phone = (EditText) findViewById(R.id.et_phone);
        btn_select = (Button) findViewById(R.id.btn_select);
        gridview = (UnSlideGridView) findViewById(R.id.undlidegridview);
        tvtitle.setText(getResources().getString(R.string.signway));
        group = (RadioGroup) findViewById(R.id.radiogroup);
        radioMale = (RadioButton) findViewById(R.id.radioMale);
        radioFemale = (RadioButton) findViewById(R.id.radioFemale);
        // Existing-child path: the caller passed the child's data, so name, birthday and sex are
        // shown but cannot be edited.
        if (!StringUtils.isEmpty(childid)) {
            radioFemale.setEnabled(false);
            radioMale.setEnabled(false);
            et_name.setText(getIntent().getStringExtra("child_name"));
            et_name.setEnabled(false);
            et_date.setText(getIntent().getStringExtra("child_birthday"));
            et_date.setEnabled(false);
            // The raw extra is kept as the value to send. Any value other than "1" shows the
            // female button checked but is still sent as given.
            sex = getIntent().getStringExtra("child_sex");
            if ("1".equals(getIntent().getStringExtra("child_sex"))) {
                radioMale.setChecked(true);
            } else {
                radioFemale.setChecked(true);
            }
        }
        // The listener is attached only after the prefill above, so those setChecked calls do not
        // overwrite sex with "1" or "0".
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == radioMale.getId()) {
                    sex = "1";
                } else {
                    sex = "0";

                }
            }
        });
        // Starts empty. getfmList fills it after the network reply arrives.
        datas = new ArrayList<AddStudentManagerInfo>();
        adapter = new CommonAdapter<AddStudentManagerInfo>(RegisterSelectInputActivity.this, datas,
                R.layout.item_addstudentmanagerment) {
            @Override
            public void convert(ViewHolder helper, final AddStudentManagerInfo item) {
                helper.setText(R.id.tv_g, item.getSmp_name());

            }

        };
        gridview.setAdapter(adapter);
        // Fired after the adapter is attached, because the success callback adds the parsed items
        // to this adapter.
        getfmList();
    }

    public void onBackBtn(View v) {
        finish();
    }

    @Override
    protected void initView() {
        et_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the id is stored. Each later tap overwrites it, and the position is read
                // from datas, which holds the loaded relationship list.
                relationship = datas.get(position).getSmp_id();
            }
        });
        btn_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, showing one toast. For
                // example, an empty name together with a bad phone number reports only the name.
                // The request is sent only when all four checks pass.
                if (StringUtils.isEmpty(et_name.getText().toString())) {
                    CommonTools.showLongToast(RegisterSelectInputActivity.this,
                            getResources().getString(R.string.pleaseenterthebabysname));
                } else if (StringUtils.isEmpty(et_date.getText().toString())) {
                    CommonTools.showLongToast(RegisterSelectInputActivity.this,
                            getResources().getString(R.string.pleaseselectadateofbirth));
                } else if (StringUtils.isEmpty(et_fm.getText().toString())) {
                    CommonTools.showLongToast(RegisterSelectInputActivity.this,
                            getResources().getString(R.string.pleaseenterparentsname));
                } else if (!PhoneUtil.isMobileNO(et_phone.getText().toString())) {
                    CommonTools.showLongToast(RegisterSelectInputActivity.this,
                            getResources().getString(R.string.pleaseenterthecorrectphonenumber));
                } else {
                    getOnLoadToDoTaskList();
                }
            }
        });

    }

    /**
     * 注册接口
     *
     */

    public void getOnLoadToDoTaskList() {
        // Every field is read at submit time. childid is an empty string when the screen was
        // opened for a new child.
        RequestParams params = new RequestParams();

        params.add("ouid", ouid);
        params.add("childname", et_name.getText().toString());
        params.add("childsex", sex);
        params.add("childbirth", et_date.getText().toString());
        params.add("fmname", et_fm.getText().toString());
        params.add("fmphone", et_phone.getText().toString());
        params.add("gcid", gcid);
        params.add("childid", childid);
        params.add("relationship", relationship);


        HttpClientUtil
                .asyncPost(
                        "http://www.kinderapp.example:8091/rest/account/save/register",
                        params,
                        new GenericResponseHandler(RegisterSelectInputActivity.this,
                                new LoadDatahandler() {

                                    @Override
                                    public void onSuccess(
                                            PssGenericResponse pssResponse) {
                                        // Only the exact content "1" counts as success. Any other
                                        // content shows nothing and leaves the screen open.
                                        if ("1".equals(pssResponse.getDataContent())) {
                                            CommonTools.showLongToast(RegisterSelectInputActivity.this, getResources().getString(R.string.sworbe));
                                            // Null checks are needed because each earlier screen
                                            // clears its static field in onDestroy once it is
                                            // gone.
                                            if (RegisterSelectSchoolsActivity.RegisterSelectSchoolsActivity_2 != null) {
                                                // The activity that started the school screen will
                                                // receive user_id set to the entered phone number.
                                                RegisterSelectSchoolsActivity.RegisterSelectSchoolsActivity_2.setResult(RESULT_OK,
                                                        new Intent().putExtra("user_id", et_phone.getText().toString()));
                                            }
                                            // This screen finishes first, then the school, class
                                            // and student screens, so the whole registration stack
                                            // closes.
                                            finish();
                                            if (RegisterSelectSchoolsActivity.RegisterSelectSchoolsActivity_2 != null) {
                                                RegisterSelectSchoolsActivity.RegisterSelectSchoolsActivity_2.finish();
                                            }
                                            if (RegisterSelectClassActivity.RegisterSelectClassActivity_2 != null) {
                                                RegisterSelectClassActivity.RegisterSelectClassActivity_2.finish();
                                            }
                                            if (RegisterSelectStudentActivity.RegisterSelectStudentActivity_2 != null) {
                                                RegisterSelectStudentActivity.RegisterSelectStudentActivity_2.finish();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(String statusCode,
                                                          String errorMsg) {
                                        // Shows the error text handed over by the response
                                        // handler. The form stays filled so the user can retry.
                                        CommonTools.showLongToast(RegisterSelectInputActivity.this, errorMsg);
                                    }

                                }, true));
    }

    /**
     * 父母关系列表
     *
     */

    public void getfmList() {
        RequestParams params = new RequestParams();
        // Reads the childid extra again rather than the field; both come from the same intent.
        params.add("childid", getIntent().getStringExtra("childid"));
        params.add("ouid", ouid);

        HttpClientUtil
                .asyncPost(
                        "http://www.kinderapp.example:8091/rest/account/get/otherparent/relationship",
                        params,
                        new GenericResponseHandler(RegisterSelectInputActivity.this, new LoadDatahandler() {

                            @Override
                            public void onSuccess(PssGenericResponse pssResponse) {
                                // datas is replaced by the parsed list, and the grid tap handler
                                // reads positions from this list.
                                datas = JSONArray.parseArray(pssResponse.getDataContent(), AddStudentManagerInfo.class);
                                adapter.addDatas(datas);
                            }

                            @Override
                            public void onFailure(String statusCode, String errorMsg) {
                                CommonTools.showLongToast(RegisterSelectInputActivity.this, errorMsg);
                            }

                        }, true));
    }

    /**
     * 出生年月
     */

    private void showDateDialog() {

        // Calendar months and the picker's monthOfYear are both zero-based, so they pass straight
        // through. Index 2 is the third month and is written as "03".
        DatePickerDialog dialog = new DatePickerDialog(RegisterSelectInputActivity.this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                showDate.set(Calendar.YEAR, year);
                showDate.set(Calendar.MONTH, monthOfYear);
                showDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // The yyyy-MM-dd pattern zero-pads month and day, and the result is sent unchanged
                // as childbirth.
                et_date.setText(DateFormat.format("yyyy-MM-dd", showDate));
            }
        }, showDate.get(Calendar.YEAR), showDate.get(Calendar.MONTH),
                showDate.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

}
