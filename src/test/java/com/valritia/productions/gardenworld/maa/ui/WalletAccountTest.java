/*
 * Covers a parent's wallet and account screens against the stub Store: wallet registration with an
 * SMS code, points and daily check-in, VIP payment, fee payment and refunds, the store page and
 * print orders. Every test runs after a parent login. The static PayTask.paid flag, which payment
 * tests set to make a payment succeed, is cleared after each test. Results are read from the Store
 * records the server writes, from toasts, or from text shown on screen.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static com.valritia.productions.gardenworld.maa.support.OpenedScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.valritia.productions.gardenworld.maa.fragment.PayFeeFragment;
import com.valritia.productions.gardenworld.maa.fragment.ReFundFragment;
import com.valritia.productions.gardenworld.maa.pay.VipPayActivity;
import com.valritia.productions.gardenworld.maa.support.LoggedIn;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import stubserver.Store;

/** Open a wallet, points and check-in, VIP, fees and refunds, store, print orders. */
@RunWith(RobolectricTestRunner.class)
public class WalletAccountTest extends ServerTest {

    /**
     * Set by firstRow so a test can then take the screen that the tapped row started.
     */
    private FragmentActivity host;

    @Before
    public void login() throws Exception {
        LoggedIn.parent();
    }

    @After
    public void unpaid() {
        // The flag is static, so without this reset a paid state would carry into later tests.
        PayTask.paid = false;
    }

    private static <T extends android.app.Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Hosts the fragment (nothing in the app does), taps its first row; that row's text. */
    private String firstRow(Fragment fragment) throws Exception {
        host = open(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycleview);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Row 0 is bound by hand into a holder of view type 0, instead of reading a laid-out
        // child. Its tv_no_pay view is then clicked and the row's text returned.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.tv_no_pay).performClick();
        return text(row.itemView);
    }

    @Test
    public void registerWalletWithSmsCode() throws Exception {
        QianbaozhuceActivity register = open(QianbaozhuceActivity.class);
        ((EditText) register.findViewById(R.id.name)).setText("王丽");
        ((EditText) register.findViewById(R.id.phone)).setText("13800000000");
        register.findViewById(R.id.send).performClick();
        // Sending the code stores it in wallet_sms under the phone number, and the test reads it
        // back from there.
        waitFor(() -> Store.get().find("wallet_sms", "phone", "13800000000") != null);
        String code = Store.get().find("wallet_sms", "phone", "13800000000").getString("code");
        ((EditText) register.findViewById(R.id.paypwd)).setText("246810");
        ((EditText) register.findViewById(R.id.code)).setText(code);
        register.findViewById(R.id.commit).performClick();
        QianbaoActivity home = of(register);
        // The chosen pay password is stored on the wallet of account 10001.
        assertEquals("246810", Store.get().find("wallets", "acc_id", "10001").getString("password"));
        waitFor(() -> "0.00".equals(shown(home, R.id.tvYue)));
    }

    @Test
    public void checkInThenPointsEverywhere() throws Exception {
        IntergralManagerActivity points = open(IntergralManagerActivity.class);
        // The total starts at 15, and the check-in adds the day's 10, which gives 25. The button
        // then shows the checked-in text.
        waitFor(() -> "15分".equals(shown(points, R.id.jf_totalscore)));
        points.findViewById(R.id.qiandao).performClick();
        waitFor(() -> "25分".equals(shown(points, R.id.jf_totalscore)));
        assertEquals("已签到", shown(points, R.id.qiandao));
        assertEquals("10分", shown(points, R.id.jf_dayscore));

        IntergralManagerTwoActivity two = open(IntergralManagerTwoActivity.class);
        AdapterView<?> tasks = list(two, R.id.list_task, 2);
        // The check-in task row shows its +10 reward and today's done state.
        assertTrue(text(tasks).contains("签到|+10积分|今日已获取"));
        assertEquals("25分", shown(two, R.id.jf_totalscore));
        tap(tasks, 1);
        assertEquals(FriendCircleActivity.class.getName(), intent(two).getComponent().getClassName());

        IntegralMallActivity mall = open(IntegralMallActivity.class);
        // The mall page receives the post-check-in total as the point=25 suffix of its url.
        waitFor(() -> String.valueOf(shadowOf((WebView) mall.findViewById(R.id.webview)).getLastLoadedUrl()).endsWith("point=25"));
    }

    @Test
    public void vipPaidThroughPayStandIn() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VipPayActivity.class)
                .putExtra("goods", "开通会员").putExtra("unitprice", "0.01").putExtra("type", "0");
        VipPayActivity vip = Robolectric.buildActivity(VipPayActivity.class, open).setup().get();
        vip.findViewById(R.id.btnPay).performClick();
        // While paid is false, the first attempt reports unpaid. Setting it to true lets the
        // second attempt succeed and raise viplevel to 1.
        waitFor(() -> "未支付".equals(ShadowToast.getTextOfLatestToast()));
        PayTask.paid = true;
        vip.findViewById(R.id.btnPay).performClick();
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, Store.get().find("accounts", "acc_id", "10001").getIntValue("viplevel"));
    }

    @Test
    public void feesRefundsStoreAndPrints() throws Exception {
        // The first fee row shows 1200.0, and tapping its pay view starts the pay screen, which is
        // taken from host.
        assertTrue(firstRow(new PayFeeFragment()).contains("1200.0"));
        CaumasManagerAlipayWxpayActiviy2 pay = of(host);
        pay.findViewById(R.id.btnPay).performClick();
        // The first pay option leaves the order unpaid because paid is false, yet it still records
        // a fee order with payType 1 and prepayid fp1.
        ShadowDialog.getLatestDialog().findViewById(R.id.alipay).performClick();
        waitFor(() -> "未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("fp1", Store.get().find("fee_orders", "payType", "1").getString("prepayid"));
        // WeChat: the reply is the prepay order the screen hands to WeChat (the order stays unpaid)
        pay.findViewById(R.id.btnPay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.wechatpay).performClick();
        // Besides waiting for the payType 2 order, 1.5 s must pass after the tap, so the prepay
        // reply is handled before firstRow replaces host.
        long replied = System.currentTimeMillis() + 1500;
        waitFor(() -> Store.get().find("fee_orders", "payType", "2") != null && System.currentTimeMillis() > replied);
        assertTrue(firstRow(new ReFundFragment()).contains("已退"));

        StoreActivity store = open(StoreActivity.class);
        // The store page url must end with the account's puid value.
        assertTrue(shadowOf((WebView) store.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("puid=0000800001"));
        PayprintMyActivity prints = open(PayprintMyActivity.class);
        // A single print order is expected, and its row shows the delivery address.
        assertTrue(text(list(prints, R.id.listview, 1)).contains("乌鲁木齐市花园路1号"));
    }
}
