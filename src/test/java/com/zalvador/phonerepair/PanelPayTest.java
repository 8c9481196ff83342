/*
 * Exercises the signed-in panel and the payment screen. panel() and pay() sign the demo phone in
 * through preferences, then open the panel or follow the pay button of one order in
 * OrderInActivity's list. The payment SDKs answer through static settings that tests change, so
 * the method run after each test sets the Alipay and UnionPay answers back to unpaid. A payment
 * counts as done when the judge button appears.
 */
package com.zalvador.phonerepair;

import static com.zalvador.phonerepair.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;
import com.zalvador.phonerepair.bean.MD5;
import com.zalvador.phonerepair.bean.NumberUtil;
import com.zalvador.phonerepair.bean.PayResult;
import com.zalvador.phonerepair.pojo.Notice;
import com.zalvador.phonerepair.pojo.Order;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import repairserver.RepairServer;

@RunWith(RobolectricTestRunner.class)
public class PanelPayTest {
    private final RepairServer server = server();

    /**
     * The answers live in static fields that outlive a test; without this reset a later test would
     * start out paid.
     */
    @After
    public void unpaidAgain() {
        PayTask.setAnswer("6001", false);
        PayActivity.setAnswer("fail");
    }

    private static MyPanelActivity panel() {
        signIn(DEMO);
        MyPanelActivity panel = start(MyPanelActivity.class, new Intent());
        // The panel fills in the name from a server reply, so this waits until it is shown.
        await(() -> text(panel, R.id.nameText).equals("张伟"));
        return panel;
    }

    private static MyPayActivity pay(String orderId) {
        signIn(DEMO);
        OrderInActivity in = start(OrderInActivity.class, new Intent());
        ListView list = in.findViewById(R.id.orderListView);
        await(() -> list.getAdapter() != null);
        // Clicks the pay button of the row with the wanted id, on a row the adapter builds fresh;
        // with no matching row nothing starts and the wait below times out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Order) list.getAdapter().getItem(i)).getOrder_id().equals(orderId)) {
                row(list, i).findViewById(R.id.orderBtn).performClick();
            }
        }
        await(() -> shadowOf(in).peekNextStartedActivity() != null);
        return follow(in, MyPayActivity.class);
    }

    @Test
    public void profileIsSavedAndThePanelShowsTheNewNameAndIcon() {
        MyPanelActivity panel = panel();
        tap(panel, R.id.moreInfoButton);
        Intent request = shadowOf(panel).getNextStartedActivity();
        UpdateInfoActivity update = start(UpdateInfoActivity.class, request);
        assertEquals(DEMO, text(update, R.id.phoneText));
        // A blank name (a single space) is refused, and the server's profile, read through order
        // D1001, keeps the old name.
        type(update, R.id.nameText, " ");
        tap(update, R.id.saveButton);
        assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());
        assertEquals("张伟", server.order("D1001").get("name").getAsString());

        type(update, R.id.nameText, "张丽");
        tap(update, R.id.sexWomanButton);
        type(update, R.id.backPhoneText, "13600136000");
        tap(update, R.id.saveButton);
        await(update::isFinishing);
        // The update screen's result is handed to the panel by hand; the panel then shows the new
        // name and the woman's icon.
        shadowOf(panel).receiveResult(request, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
        assertEquals("张丽", text(panel, R.id.nameText));
        assertEquals(R.drawable.womenbigmeicon, shadowOf(((ImageView) panel.findViewById(R.id.heartIcon)).getDrawable()).getCreatedFromResId());
        tap(panel, R.id.meLayout);
        assertEquals(UpdateInfoActivity.class.getName(), shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitForgetsThePhone() {
        MyPanelActivity panel = panel();
        tap(panel, R.id.exitButton);
        // Exit removes the stored phone and finishes the panel; a panel started afterwards shows
        // the login button again.
        assertNull(signedInPhone());
        assertTrue(panel.isFinishing());
        assertNotNull(start(MyPanelActivity.class, new Intent()).findViewById(R.id.loginButton));
    }

    @Test
    public void noticesAreListed() {
        MyPanelActivity panel = panel();
        tap(panel, R.id.noticeLine);
        MessageActivity messages = follow(panel, MessageActivity.class);
        ListView list = messages.findViewById(R.id.messageListView);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("春节安排", ((Notice) list.getAdapter().getItem(0)).getNotice_title());
        // The second title is read from a row view the adapter builds, so the row layout is
        // checked as well as the data.
        assertEquals("新店开业", text(row(list, 1), R.id.noticeTitle));
    }

    @Test
    public void feedbackIsSentAndCopyrightShown() {
        MyPanelActivity panel = panel();
        tap(panel, R.id.yijianLine);
        ContentActivity yijian = follow(panel, ContentActivity.class);
        tap(yijian, R.id.submitButton);
        assertEquals("请填写您的意见", ShadowToast.getTextOfLatestToast());
        assertTrue(server.feedback().isEmpty());
        type(yijian, R.id.yijianText, "希望增加夜间上门");
        tap(yijian, R.id.submitButton);
        awaitToast("感谢您的意见");
        assertTrue(yijian.isFinishing());
        // Feedback is stored as the sender's phone, a colon and a space, then the text.
        assertEquals("13800138000: 希望增加夜间上门", server.feedback().get(0));

        tap(panel, R.id.copyRightLine);
        ContentActivity copy = follow(panel, ContentActivity.class);
        assertNull(copy.findViewById(R.id.yijianText));
        tap(copy, R.id.backButton);
        assertTrue(copy.isFinishing());
    }

    @Test
    public void shopOpensInTheBrowser() {
        MyPanelActivity panel = panel();
        tap(panel, R.id.shopLine);
        Intent shop = shadowOf(panel).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("https://shop.phonerepair.example/", shop.getDataString());
    }

    @Test
    public void alipayAnswersUnpaidUntilATestPaysThenThePayOkScreenJudges() {
        MyPayActivity pay = pay("D1004");
        assertEquals("150.0", text(pay, R.id.moneyButton));
        // The amount button shows the price with one decimal, and the step image marks the payment
        // step.
        assertEquals(R.drawable.gostep3, shadowOf(((ImageView) pay.findViewById(R.id.stepView)).getDrawable()).getCreatedFromResId());
        tap(pay, R.id.submitButton);
        // With no payment method picked, submitting shows nothing.
        assertNull(ShadowToast.getTextOfLatestToast());
        ((RadioButton) pay.findViewById(R.id.alipayRadio)).performClick();
        tap(pay, R.id.submitButton);
        // The default Alipay answer 6001 is treated as a failure, so the judge button stays
        // absent.
        awaitToast("支付失败");
        assertNull(pay.findViewById(R.id.submitButton_pay));

        // Status 9000 with an account present makes the payment succeed, which switches the screen
        // to its judge form.
        PayTask.setAnswer("9000", true);
        tap(pay, R.id.submitButton);
        await(() -> pay.findViewById(R.id.submitButton_pay) != null);
        type(pay, R.id.judgeText, "准时上门");
        ((RatingBar) pay.findViewById(R.id.ratingBar1)).setRating(3);
        tap(pay, R.id.submitButton_pay);
        awaitToast("感谢您的评价");
        assertEquals(1, server.order("D1004").get("order_judge_status").getAsInt());
        assertEquals(1, server.order("D1004").get("order_rating").getAsInt());
    }

    @Test
    public void wechatSendsASignedPayRequestAndNeverReportsPaid() {
        MyPayActivity pay = pay("M2004");
        ((RadioButton) pay.findViewById(R.id.wxpayRadio)).performClick();
        // sent is a static list shared by all tests, so only requests added after this count are
        // looked at.
        int before = WXAPIFactory.sent.size();
        tap(pay, R.id.submitButton);
        await(() -> WXAPIFactory.sent.size() > before);
        PayReq req = WXAPIFactory.sent.get(before);
        assertTrue(req.prepayId.startsWith("wx"));
        // The sign is the uppercase MD5 of the fields in alphabetical key order, joined as
        // key=value pairs with &, followed by the configured key.
        assertEquals(MD5.getMessageDigest(("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=Sign=WXPay&partnerid="
                + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp + "&key=YOUR_WX_API_KEY").getBytes()).toUpperCase(), req.sign);
        assertTrue(WXAPIFactory.registered.contains("YOUR_WX_APP_ID"));
        assertNull(pay.findViewById(R.id.submitButton_pay));
    }

    @Test
    public void unionPayStartsItsPluginWithTheTradeNumberAndAnswersUnpaid() {
        MyPayActivity pay = pay("M2004");
        ((RadioButton) pay.findViewById(R.id.unionpayRadio)).performClick();
        // A failing and then a succeeding plugin answer on the same screen; each tap starts the
        // plugin anew with a 21-character trade number.
        for (String answer : new String[]{"fail", "success"}) {
            PayActivity.setAnswer(answer);
            tap(pay, R.id.submitButton);
            await(() -> shadowOf(pay).peekNextStartedActivity() != null);
            Intent request = shadowOf(pay).getNextStartedActivity();
            assertEquals(21, request.getStringExtra("tn").length());
            PayActivity plugin = start(PayActivity.class, request);
            shadowOf(pay).receiveResult(request, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
            if (answer.equals("fail")) {
                assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
                assertNull(pay.findViewById(R.id.submitButton_pay));
            }
        }
        // The judge button appears only after the success answer.
        assertNotNull(pay.findViewById(R.id.submitButton_pay));
    }

    @Test
    public void wechatBroadcastRegistersTheApp() {
        WXAPIFactory.registered.clear();
        // The refresh broadcast makes the app's receiver register its app id; registered is
        // cleared first so an earlier test's registration can't satisfy the wait.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        await(() -> WXAPIFactory.registered.contains("YOUR_WECHAT_APP_ID"));
    }

    @Test
    public void payResultAndPhoneNumberRules() {
        // PayResult takes the text inside the braces after resultStatus= and result=; empty braces
        // give an empty string, and a null answer gives a null status.
        PayResult paid = new PayResult("resultStatus={9000};memo={处理成功};result={out_trade_no=\"D1004\"&success=\"true\"}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("out_trade_no=\"D1004\"&success=\"true\"", paid.getResult());
        assertEquals("6001", new PayResult("resultStatus={6001};memo={};result={}").getResultStatus());
        assertEquals("", new PayResult("resultStatus={6001};memo={};result={}").getResult());
        assertNull(new PayResult(null).getResultStatus());

        // isMobileNO accepts these 11-digit numbers starting 13 and 18, and rejects a 12 prefix,
        // ten or twelve digits, an empty string and null.
        assertTrue(NumberUtil.isMobileNO("13812345678"));
        assertTrue(NumberUtil.isMobileNO("18912345678"));
        assertFalse(NumberUtil.isMobileNO("12812345678"));
        assertFalse(NumberUtil.isMobileNO("1381234567"));
        assertFalse(NumberUtil.isMobileNO("138123456789"));
        assertFalse(NumberUtil.isMobileNO(""));
        assertFalse(NumberUtil.isMobileNO(null));
    }
}
