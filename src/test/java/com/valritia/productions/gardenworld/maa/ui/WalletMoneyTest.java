/*
 * Drives the wallet screens of a logged-in parent under Robolectric against a stub server whose
 * Store holds wallet, bill, coupon and gift-order rows. Each test starts on the wallet home that
 * openWallet builds, clicks through the follow-on screens with the OpenedScreen helpers, and
 * checks toasts, shown text and the Store rows the server wrote. Money moves are checked through
 * balance(), which reads the Store's wallets row and not the screen. PayTask.paid is static and
 * shared by every test, so unpaid resets it after each one.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static com.valritia.productions.gardenworld.maa.support.OpenedScreen.*;
import static org.junit.Assert.*;

import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.valritia.productions.gardenworld.maa.support.LoggedIn;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import stubserver.Store;

/** The wallet of a parent with money (13800000009): bills, withdrawing, red packets and gifts, coupons. */
@RunWith(RobolectricTestRunner.class)
public class WalletMoneyTest extends ServerTest {

    /**
     * Wallet home activity, rebuilt for every test by openWallet; the open helpers and several
     * tests click its layouts to reach the other screens.
     */
    private QianbaoActivity home;

    @Before
    public void openWallet() throws Exception {
        // The login comes before buildActivity(...).setup(), which runs the activity through its
        // start-up lifecycle, so the wallet's first load is made for this account.
        LoggedIn.intent("13800000009", "123456");
        home = Robolectric.buildActivity(QianbaoActivity.class).setup().get();
        // The tests read values that arrive asynchronously, so setup blocks until the balance view
        // shows any text at all.
        waitFor(() -> !shown(home, R.id.tvYue).isEmpty());
    }

    @After
    public void unpaid() {
        // Without this reset, a test that sets paid to true (as redPacketAndGiftToTeacher does)
        // would make later gift payments succeed at once.
        PayTask.paid = false;
    }

    /**
     * Two hops: the withdraw layout opens a chooser screen, and its WeChat row opens the withdraw
     * form that is returned.
     */
    private QianbaotixianweixinActivity openWeixinWithdraw() throws Exception {
        home.findViewById(R.id.layTixian).performClick();
        QianbaotixianxuanzeActivity choose = of(home);
        choose.findViewById(R.id.weixinll).performClick();
        return of(choose);
    }

    /**
     * Taps row 0 of the contact list, so the red packet always goes to whoever the stub server
     * lists first.
     */
    private QianbaohongbaoActivity openRedPacketToFirstTeacher() throws Exception {
        home.findViewById(R.id.layHongbao).performClick();
        QianbaolianxirenActivity teachers = of(home);
        tap(list(teachers, R.id.listview, 1), 0);
        return of(teachers);
    }

    /**
     * Balance as the stub server stores it for account 10009, the same account whose gift order
     * redPacketAndGiftToTeacher looks up.
     */
    private static double balance() {
        return Store.get().find("wallets", "acc_id", "10009").getDoubleValue("balance");
    }

    /** Types the pay password on the pad's keys. */
    private static void typePin(View pad, String pin) {
        for (char digit : pin.toCharArray()) {
            press(pad, String.valueOf(digit));
        }
    }

    /**
     * Depth-first walk over the view tree. Every Button whose text equals the key is clicked, and
     * the walk does not stop at the first match, so a key shown on two buttons is pressed twice.
     * For "135790" typePin makes six walks, pressing 1, 3, 5, 7, 9 and 0 in that order.
     */
    private static void press(View view, String key) {
        if (view instanceof Button && key.equals(((Button) view).getText().toString())) {
            view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            press(((ViewGroup) view).getChildAt(i), key);
        }
    }

    @Test
    public void billsAndDetail() throws Exception {
        home.findViewById(R.id.layMingxi).performClick();
        QianbaomingxiActivity bills = of(home);
        // a top-up to this parent is money in
        assertTrue(text(list(bills, R.id.listview, 2)).contains("+1000.00|"));
        // Tapping the first bill row opens its detail screen.
        tap(list(bills, R.id.listview, 2), 0);
        QianbaomingxixiangqingActivity detail = of(bills);
        assertEquals("谢谢老师", shown(detail, R.id.four));
    }

    @Test
    public void withdrawToWeixin() throws Exception {
        // The balance is taken before the screens open, so the check after the transfer measures
        // only this withdrawal.
        double before = balance();
        QianbaotixianweixinActivity weixin = openWeixinWithdraw();
        ((EditText) weixin.findViewById(R.id.zhifubaomingzi)).setText("王大伟");
        ((EditText) weixin.findViewById(R.id.jine)).setText("100");
        // The first click is made with the account field empty, so validation must stop it with a
        // toast before any pay-password step is reached.
        weixin.findViewById(R.id.btn).performClick();
        assertEquals("请输入收款人微信账号", ShadowToast.getTextOfLatestToast());
        ((EditText) weixin.findViewById(R.id.zhifubao)).setText("wx_dawei");
        weixin.findViewById(R.id.btn).performClick();
        // The pay password is typed on the pad only after the second click, once the form has
        // passed validation.
        typePin(weixin.findViewById(R.id.pwd_view), "135790");
        // The transfer completes asynchronously, so the test polls for the success toast before it
        // reads the Store.
        waitFor(() -> "转账成功".equals(ShadowToast.getTextOfLatestToast()));
        // A 100 withdrawal must come off the stored balance; the 0.001 delta absorbs double
        // rounding.
        assertEquals(before - 100, balance(), 0.001);
        // The bill row written for the withdrawal is found by its note and must carry payType "1".
        assertEquals("1", Store.get().find("wallet_bills", "note", "提现到微信").getString("payType"));
    }

    @Test
    public void failedBillDetail() throws Exception {
        // Cloning an existing bill keeps every other column valid; only id, payState (-1) and
        // tradeTime are changed before the clone goes into the Store.
        JSONObject failed = Store.get().find("wallet_bills", "id", "wb1").clone();
        failed.put("id", "wb0");
        failed.put("payState", "-1");
        failed.put("tradeTime", 1690000000000L);
        Store.get().insert("wallet_bills", failed);
        home.findViewById(R.id.layMingxi).performClick();
        QianbaomingxiActivity bills = of(home);
        AdapterView<?> rows = list(bills, R.id.listview, 3);
        // The last row is tapped because that is where the test expects the inserted failed bill
        // to be listed.
        tap(rows, rows.getAdapter().getCount() - 1);
        assertEquals("失败", shown(of(bills), R.id.five));
        // The extra bill is taken out of the Store again so that later tests see the original bill
        // list.
        Store.get().remove("wallet_bills", failed);
    }

    /** A lone decimal point in an amount is refused, not a crash. */
    @Test
    public void loneDecimalPointAmounts() throws Exception {
        // An amount of just "." must end in each screen's range or minimum toast and not in a
        // number-parse failure.
        QianbaotixianweixinActivity weixin = openWeixinWithdraw();
        ((EditText) weixin.findViewById(R.id.zhifubaomingzi)).setText("王大伟");
        ((EditText) weixin.findViewById(R.id.zhifubao)).setText("wx_dawei");
        ((EditText) weixin.findViewById(R.id.jine)).setText(".");
        weixin.findViewById(R.id.btn).performClick();
        assertEquals("请在规定范额内转账（100元-10000元）", ShadowToast.getTextOfLatestToast());

        // The same input is tried on the red-packet screen, which has its own minimum-amount
        // check.
        QianbaohongbaoActivity packet = openRedPacketToFirstTeacher();
        ((EditText) packet.findViewById(R.id.money)).setText(".");
        packet.findViewById(R.id.yes).performClick();
        assertEquals("不得小于0元！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void redPacketAndGiftToTeacher() throws Exception {
        double before = balance();
        // A 20 red packet must lower the stored balance by exactly 20 once the success toast
        // appears.
        QianbaohongbaoActivity packet = openRedPacketToFirstTeacher();
        ((EditText) packet.findViewById(R.id.money)).setText("20");
        packet.findViewById(R.id.yes).performClick();
        typePin(packet.findViewById(R.id.pwd_view), "135790");
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before - 20, balance(), 0.001);

        // The gift list is built as a fresh activity and is not reached from the wallet home.
        TechectListActivity gifts = Robolectric.buildActivity(TechectListActivity.class).setup().get();
        tap(list(gifts, R.id.listview, 1), 0);
        ToSendGiftActivity send = of(gifts);
        ((ListView) list(send, R.id.lvGift, 2)).setItemChecked(0, true);
        send.findViewById(R.id.btnSend).performClick();
        // With PayTask.paid still false from the reset, the first send must end in the
        // payment-failure toast.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // Setting paid to true makes the second send succeed, and a gift order is then written for
        // account 10009.
        PayTask.paid = true;
        send.findViewById(R.id.btnSend).performClick();
        waitFor(() -> "赠送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("gf1", Store.get().find("gift_orders", "acc_id", "10009").getString("giftid"));
    }

    @Test
    public void coupons() throws Exception {
        // The home screen shows the coupon count (2), and the coupon list must include the named
        // voucher.
        assertEquals("2", shown(home, R.id.tvYouhuiquan));
        home.findViewById(R.id.layYouhuiquan).performClick();
        QianbaoyouhuiquanActivity coupons = of(home);
        assertTrue(text(list(coupons, R.id.listview, 2)).contains("绘本借阅抵扣券"));
    }
}
