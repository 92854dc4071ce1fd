/*
 * Collects a refund request. On start it fetches the member's balance into the money view. When
 * the button is tapped it checks the cardholder, bank and card number fields in turn, validates
 * the card number's final Luhn check digit, and posts the request. The member id comes from the
 * launching intent and is sent with both requests, together with the current child's nursery id.
 * The money view is shared state: balance() writes either the insufficient-balance literal or an
 * amount with a unit suffix, and both onClick and Reimburse() read that text back.
 * bankCardNumAddSpace() can attach a watcher that groups a typed card number into blocks of four.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

public class ReimburseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * bank_card text is sent as the cardholder, bank_ as the bank and bank_number as the card
     * number; see Reimburse().
     */
    private EditText bank_card,bank_number,bank_;
    private Button tuimoney;
    /**
     * money holds the text written by balance(); that text decides whether a refund may be posted,
     * and it also supplies the amount.
     */
    private TextView tvTitle,money;
    private String MemberId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reimburse);
        // Read before initView(), because balance() sends it as memberid; getStringExtra gives
        // null when the extra is absent.
        MemberId=getIntent().getStringExtra("MemberId");
        findViewById();
        initView();
    }

    public void onBackBtn(View v) {
        finish();
    }

    @Override
    protected void findViewById() {
        tvTitle=(TextView)findViewById(R.id.tvTitle);
        bank_card=(EditText)findViewById(R.id.bank_card);
        bank_number=(EditText)findViewById(R.id.bank_number);
        money=(TextView)findViewById(R.id.money);
        bank_=(EditText) findViewById(R.id.bank_);
        tuimoney=(Button)findViewById(R.id.tuimoney);
    }

    @Override
    protected void initView() {
        tvTitle.setText("申请退款");
        tuimoney.setOnClickListener(this);
        // Starts the balance lookup at once. Until it answers, money shows whatever the layout
        // set, and a tap before then is checked against that text.
        balance();
    }

    @Override
    public void onClick(View view) {
       // Checks run in a fixed order and stop at the first failure, each with its own toast:
       // cardholder present, bank present, card number present, card number passing checkBankCard,
       // and balance not reported as insufficient.
       if (view.getId() == R.id.tuimoney){
               if(bank_card.getText().toString().length()>0){
                   if(bank_.getText().toString().length()>0){
                       if(bank_number.getText().toString().length()>0){
                           if (checkBankCard(bank_number.getText().toString())){
                               // Compared with the exact literal that balance() stores when the
                               // server reports insufficient funds; any other text, including an
                               // amount, lets the request through.
                               if(money.getText().toString().equals("余额不足")){
                                   CommonTools.showShortToast(ReimburseActivity.this,"余额不足");
                               }else {
                                   Reimburse();
                               }
                           }else {
                               CommonTools.showShortToast(ReimburseActivity.this,"请输入正确的银行卡号");
                           }

                       }else {
                           CommonTools.showShortToast(ReimburseActivity.this,"银行卡号不能为空");
                       }
                   }else {
                       CommonTools.showShortToast(ReimburseActivity.this,"开户银行不能为空");
                   }
               }else{
                   CommonTools.showShortToast(ReimburseActivity.this,"持卡人不能为空");
               }
       }
    }
    /**
     * Reformats the field as the user types. All spaces are stripped, a space is inserted after
     * every four characters, and the cursor moves forward by the number of spaces added.
     */
    protected void bankCardNumAddSpace(final EditText mEditText){
        mEditText.addTextChangedListener(new TextWatcher() {
            // State carried through one edit. beforeTextChanged records the old length and its
            // space count, onTextChanged copies the new text into buffer and decides whether to
            // reformat, and afterTextChanged rebuilds the text.
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;

            int location = 0;
            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();
            int konggeNumberB = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        konggeNumberB++;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                // Reformats only when the length changed and the new text is longer than three
                // characters. An edit that keeps the length, such as replacing one character,
                // leaves the spacing alone.
                if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
                    isChanged = true;
                } else {
                    isChanged = false;
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    location = mEditText.getSelectionEnd();
                    int index = 0;
                    // index advances only when nothing was deleted, so runs of adjacent spaces are
                    // all removed.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    index = 0;
                    int konggeNumberC = 0;
                    while (index < buffer.length()) {
                        // Indices are checked against the growing buffer, so after each inserted
                        // space the next one lands five characters later. For example, 17 digits
                        // become 1234 5678 9012 3456 7. No space is added past index 19.
                        if (index == 4 || index == 9 || index == 14 || index == 19) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // Typing a fifth digit at the end of 1234 gives a selection end of 5, with no
                    // spaces before and one after, so the cursor moves to 6, just after 1234 5.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    // Clamps the cursor into the rebuilt text so that setSelection gets a valid
                    // offset.
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    // isChanged is still true here, so the nested onTextChanged that setText fires
                    // takes its else branch and the nested afterTextChanged does nothing. Clearing
                    // the flag before this line would run the reformatting again from inside
                    // setText.
                    mEditText.setText(str);
                    Editable etable = mEditText.getText();
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }
            }
        });
    }
    /**
     * Treats the last character as the check digit, computes the expected digit from the rest with
     * getBankCardCheckCode, and compares the two. A prefix that is not all digits yields 'N',
     * which fails. For 79927398713 the prefix yields '3', which matches.
     */
    public boolean checkBankCard(String cardId) {
        int bit = getBankCardCheckCode(cardId
                .substring(0, cardId.length() - 1));
        if (bit == 'N') {
            return false;
        }
        char lastBit = cardId.charAt(cardId.length() - 1);
        return lastBit == bit;
    }
    /**
     * Computes a Luhn check digit: the digit that brings the weighted sum to a multiple of ten.
     * For 7992739871, the digits at even offsets from the right become 2, 7, 6, 4, 9 (sum 28), the
     * others add 39, the total is 67, and the digit is 10 - 7 = 3.
     */
    private char getBankCardCheckCode(String nonCheckCodeCardId){
        // Null, blank, or any non-digit character, spaces included, yields 'N'.
        if(nonCheckCodeCardId == null || nonCheckCodeCardId.trim().length() == 0
                || !nonCheckCodeCardId.matches("\\d+")) {
            //如果传的不是数字返回N
            return 'N';
        }
        char[] chs = nonCheckCodeCardId.trim().toCharArray();
        int luhmSum = 0;
        // j counts offsets from the rightmost digit, so the digit next to the check digit is
        // offset 0 and is doubled.
        for(int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
            int k = chs[i] - '0';
            if(j % 2 == 0) {
                k *= 2;
                // Adds the two decimal digits of the doubled value, so 16 becomes 7.
                k = k / 10 + k % 10;
            }
            luhmSum += k;
        }
        return (luhmSum % 10 == 0) ? '0' : (char)((10 - luhmSum % 10) + '0');
    }
    /**
     * Posts the refund with the form fields, the displayed amount, the member id and the nursery
     * id, then reacts to the status code in the response.
     */
    public void Reimburse(){
        LoadDatahandler loadDatahandler =new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse result) {
                // The raw response content is toasted before it is read. Only "1" closes the
                // screen; "0" and "2" add a status toast, and any other value leaves just the raw
                // toast.
                CommonTools.showShortToast(ReimburseActivity.this, result.getDataContent());
                if(result.getDataContent().equals("1")){
                    CommonTools.showShortToast(ReimburseActivity.this, "申请退款成功");
                    ReimburseActivity.this.finish();
                }else if(result.getDataContent().equals("0")){
                    CommonTools.showShortToast(ReimburseActivity.this, "申请退款失败");
                }else if(result.getDataContent().equals("2")){
                    CommonTools.showShortToast(ReimburseActivity.this, "请返还借阅的图书或删除申请的图书");
                }

            }

            @Override
            public void onFailure(String response, String msg) {
                CommonTools.showShortToast(ReimburseActivity.this, msg);
            }
        };
        RequestParams params = new RequestParams();
        params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
        params.add("memberid",MemberId);
        params.add("tradeno","");
        // Takes the text before the first space, which drops the unit that balance() appended:
        // "12.50 元" sends 12.50.
        params.add("amt",money.getText().toString().split(" ")[0]);
        params.add("bank",bank_.getText().toString());
        params.add("bankcard",bank_number.getText().toString());
        params.add("cardholder",bank_card.getText().toString());
        HttpClientUtil.asyncPost("http://www.gardenhost.example:8091/rest/book/save/feedtl",params,new GenericResponseHandler(this,loadDatahandler,true));
    }
    /**
     * Asks the server for the member's balance and stores either the insufficient-balance literal
     * unchanged or the amount followed by a space and a unit.
     */
    public void balance(){
        LoadDatahandler loadDatahandler =new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse result) {
                if(result.getDataContent().equals("余额不足")){
                    money.setText("余额不足");
                }else{
                    money.setText(result.getDataContent()+" 元");
                }
            }

            @Override
            public void onFailure(String response, String msg) {
                CommonTools.showShortToast(ReimburseActivity.this, msg);
            }
        };
        RequestParams params = new RequestParams();
        params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
        params.add("memberid",MemberId);
        HttpClientUtil.asyncPost("http://www.gardenhost.example:8091/rest/book/query/yue",params,new GenericResponseHandler(this,loadDatahandler,true));

    }
}
