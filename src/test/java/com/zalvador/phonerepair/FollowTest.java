/*
 * Robolectric tests that drive the order screens against a RepairServer, checking both the views
 * and the order records the server keeps. JUnit builds a new instance for each test, so the server
 * field is set up again each time. Most tests sign in the DEMO user, then tap, type and follow
 * started activities as a user would. The helpers wait for the order list's adapter, read a row's
 * Order, read a status from the server, and open a detail after checking the row's id; the last
 * test drives OrderAdapter directly with built orders.
 */
package com.zalvador.phonerepair;

import static com.zalvador.phonerepair.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TabHost;

import com.zalvador.phonerepair.adapter.OrderAdapter;
import com.zalvador.phonerepair.pojo.Order;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import repairserver.RepairServer;

@RunWith(RobolectricTestRunner.class)
public class FollowTest {
    private final RepairServer server = server();

    /**
     * Waits for the order list's adapter to be set, since reading rows before then would find
     * none.
     */
    private static ListView orders(Activity a) {
        ListView list = a.findViewById(R.id.orderListView);
        await(() -> list.getAdapter() != null);
        return list;
    }

    private static Order item(ListView list, int position) {
        return (Order) list.getAdapter().getItem(position);
    }

    /**
     * Reads order_status from the server's record, so checks see what was stored, not what a
     * screen shows.
     */
    private static int status(RepairServer server, String id) {
        return server.order(id).get("order_status").getAsInt();
    }

    /**
     * Checks that the row holds the expected order before tapping it, so a shifted list fails here
     * rather than in the detail screen's asserts.
     */
    private static OrderDetailedActivity detail(String id, ListView list, int position, Activity from) {
        assertEquals(id, item(list, position).getOrder_id());
        tapRow(list, position);
        return follow(from, OrderDetailedActivity.class);
    }

    @Test
    public void orderTabsSwitchWithTheRadioGroup() {
        signIn(DEMO);
        OrderMainActivity main = start(OrderMainActivity.class, new Intent());
        TabHost tabs = main.getTabHost();
        assertEquals("呼叫中", tabs.getCurrentTabTag());
        // Each entry is a tab tag, a radio button id and the activity the tab's content intent
        // must target; the calling tab comes last, so the loop also switches back to the start
        // tab.
        Object[][] expected = {{"进行中", R.id.main_tab_myExam, OrderInActivity.class},
                {"已完成", R.id.main_tab_message, OrderOverActivity.class}, {"呼叫中", R.id.main_tab_addExam, OrderCallActivity.class}};
        for (Object[] tab : expected) {
            ((RadioButton) main.findViewById((Integer) tab[1])).performClick();
            assertEquals(tab[0], tabs.getCurrentTabTag());
            assertEquals(((Class<?>) tab[2]).getName(),
                    shadowOf(shadowOf(tabs).getSpecByTag((String) tab[0])).getContentAsIntent().getComponent().getClassName());
        }
    }

    @Test
    public void callingOrderIsCancelledFromItsRowAndTheListRefreshes() {
        signIn(DEMO);
        ListView list = orders(start(OrderCallActivity.class, new Intent()));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("D1007", item(list, 0).getOrder_id());
        // Cancelling uses the button inside row 0, not a row tap; the toast, the shorter list and
        // status 2 on the server must all follow.
        row(list, 0).findViewById(R.id.orderBtn).performClick();
        awaitToast("订单已取消");
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals(2, status(server, "D1007"));
    }

    @Test
    public void ordersInProgressOfferTheirStepsByStatus() {
        signIn(DEMO);
        ActivityController<OrderInActivity> screen = Robolectric.buildActivity(OrderInActivity.class, new Intent()).setup();
        OrderInActivity in = screen.get();
        ListView list = orders(in);
        // Six orders are in progress; their type and status decide what a row tap and the row's
        // button open.
        assertEquals(6, list.getAdapter().getCount());
        // M2005 mail 4, D1005 door 4, D1004 door 8, M2004 mail 8, M2003 mail 21, M2002 mail 91
        screen.pause().resume();
        tapRow(list, 0); // a shown row, while the list refreshes
        // Row 0, M2005 (mail, at 4), opens the tracking-number screen for its id on a row tap.
        assertEquals("M2005", follow(in, LogisticsActivity.class).getIntent().getStringExtra("order_id"));
        // The buttons differ by row: D1005 (door, at 4) opens cancelling, while D1004 (door, at 8)
        // opens paying with the whole order.
        row(list, 1).findViewById(R.id.orderBtn).performClick();
        // Runs any work the click posted to the main looper, so the started activity is recorded
        // before follow looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("D1005", follow(in, CancelOrderActivity.class).getIntent().getStringExtra("order_id"));
        row(list, 2).findViewById(R.id.orderBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("D1004", ((Order) follow(in, MyPayActivity.class).getIntent().getSerializableExtra("order")).getOrder_id());
        detail("M2004", list, 3, in);

        // Row 5's view is held before row 4's button is pressed, so its own button is pressed
        // after the list may have refreshed and must still act on M2002.
        View returning = row(list, 5);
        row(list, 4).findViewById(R.id.orderBtn).performClick();
        // M2003 moves from 21 to 22 and M2002 from 91 to 92; both leave the list, so six rows
        // become four.
        await(() -> status(server, "M2003") == 22);
        returning.findViewById(R.id.orderBtn).performClick();
        await(() -> status(server, "M2002") == 92);
        await(() -> list.getAdapter().getCount() == 4);
    }

    @Test
    public void finishedOrdersOpenJudgementAndDetailButNotWhenCancelled() {
        signIn(DEMO);
        ActivityController<OrderOverActivity> screen = Robolectric.buildActivity(OrderOverActivity.class, new Intent()).setup();
        OrderOverActivity over = screen.get();
        ListView list = orders(over);
        // M2001 mail 92, D1003 door 9, D1002 door 2 (cancelled), D1001 door 100
        assertEquals(4, list.getAdapter().getCount());
        // Row 0, M2001 (mail, at 92), offers judgement through its button and passes the whole
        // order.
        row(list, 0).findViewById(R.id.orderBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("M2001", ((Order) follow(over, OrderJudgeActivity.class).getIntent().getSerializableExtra("order")).getOrder_id());
        // D1002 is cancelled, so tapping its row must start no activity.
        tapRow(list, 2);
        assertNull(shadowOf(over).getNextStartedActivity());
        screen.pause().resume();
        detail("D1001", list, 3, over); // a shown row, while the list refreshes
    }

    @Test
    public void cancelSendsTheChosenOrWrittenReason() {
        CancelOrderActivity cancel = start(CancelOrderActivity.class, new Intent().putExtra("order_id", "D1005"));
        // Submitting with no reason chosen only toasts; with reason4 chosen and its text empty, it
        // toasts again and the server keeps status 4.
        tap(cancel, R.id.submitButton);
        assertEquals("请选择取消订单的理由", ShadowToast.getTextOfLatestToast());
        ((RadioButton) cancel.findViewById(R.id.reason4)).performClick();
        tap(cancel, R.id.submitButton);
        assertEquals("请填写取消订单的理由", ShadowToast.getTextOfLatestToast());
        assertEquals(4, status(server, "D1005"));
        // Once text is typed for reason4, that typed text is stored as order_cancel_reason and the
        // door order goes to 2.
        type(cancel, R.id.reasonEdit, "临时出差");
        tap(cancel, R.id.submitButton);
        awaitToast("订单已取消");
        assertTrue(cancel.isFinishing());
        assertEquals(2, status(server, "D1005"));
        assertEquals("临时出差", server.order("D1005").get("order_cancel_reason").getAsString());

        // A mail order cancelled with preset reason3 ends at 22 instead, with "价格太高" stored as its
        // reason.
        CancelOrderActivity mail = start(CancelOrderActivity.class, new Intent().putExtra("order_id", "M2005"));
        ((RadioButton) mail.findViewById(R.id.reason3)).performClick();
        tap(mail, R.id.submitButton);
        await(() -> status(server, "M2005") == 22);
        assertEquals("价格太高", server.order("M2005").get("order_cancel_reason").getAsString());
    }

    @Test
    public void trackingNumberIsSentAndTheCourierDialled() {
        LogisticsActivity logistics = start(LogisticsActivity.class, new Intent().putExtra("order_id", "M2005"));
        assertEquals("M2005", text(logistics.getWindow().getDecorView(), R.id.orderIdText));
        tap(logistics, R.id.callButton);
        // The call button only starts an activity that carries the tel: URI; the test reads that
        // intent's data.
        assertEquals("tel:95338", shadowOf(logistics).getNextStartedActivity().getDataString());
        type(logistics, R.id.logisticsEdit, "YT778899");
        tap(logistics, R.id.submitButton_logistics);
        awaitToast("物流单号已提交");
        assertTrue(logistics.isFinishing());
        // Submitting the tracking number moves M2005 from 4 to 5 and closes the screen.
        assertEquals(5, status(server, "M2005"));
    }

    @Test
    public void detailShowsFieldsStepFaultItemsAndPhotos() {
        signIn(DEMO);
        OrderInActivity in = start(OrderInActivity.class, new Intent());
        // D1004 (door, at 8) shows gostep3, while M2004 (mail, at 8) shows senttingstep2, so the
        // step picture depends on both type and status.
        OrderDetailedActivity door = detail("D1004", orders(in), 2, in);
        assertEquals(R.drawable.gostep3, shadowOf(((ImageView) door.findViewById(R.id.stepView)).getDrawable()).getCreatedFromResId());
        OrderDetailedActivity detail = detail("M2004", orders(in), 3, in);
        View root = detail.getWindow().getDecorView();
        assertEquals("进行中的订单", text(root, R.id.topText));
        assertEquals("苹果 iPhone 6 Plus", text(root, R.id.brandText));
        assertEquals("屏幕碎裂，触摸失灵", text(root, R.id.descriptionText));
        assertEquals("450.0", text(root, R.id.moneyText));
        assertEquals(R.drawable.senttingstep2, shadowOf(((ImageView) detail.findViewById(R.id.stepView)).getDrawable()).getCreatedFromResId());
        LinearLayout gz = detail.findViewById(R.id.gzLayout);
        // Fault items and photos load after the screen opens, so both are waited for; this order
        // has two fault items.
        await(() -> gz.getChildCount() == 2);
        assertEquals("更换屏幕总成", text(gz.getChildAt(0), R.id.nameText));
        assertEquals("400.0 元", text(gz.getChildAt(0), R.id.priceText));

        ImageView phone = detail.findViewById(R.id.phoneImage);
        LinearLayout images = detail.findViewById(R.id.imageLayout);
        // Ready means four photos in the image row, the phone picture changed from its camera
        // placeholder, and the fourth photo drawn.
        await(() -> images.getChildCount() == 4 && shadowOf(phone.getDrawable()).getCreatedFromResId() != R.drawable.camera
                && ((ImageView) images.getChildAt(3)).getDrawable() != null);
        // Tapping the phone picture passes its bytes to ImageShowActivity, which must decode them
        // into a drawable.
        phone.performClick();
        ImageShowActivity show = follow(detail, ImageShowActivity.class);
        assertTrue(show.getIntent().getByteArrayExtra("image").length > 0);
        assertNotNull(((ImageView) show.findViewById(R.id.imageView)).getDrawable());

        // For M2004, the submit button opens paying and the cancel button opens cancelling for the
        // same id.
        tap(detail, R.id.submitButton);
        follow(detail, MyPayActivity.class);
        tap(detail, R.id.cancelButton);
        assertEquals("M2004", follow(detail, CancelOrderActivity.class).getIntent().getStringExtra("order_id"));
    }

    @Test
    public void detailReceivesAReturnedPhoneAndOffersJudgementUntilJudged() {
        signIn(DEMO);
        OrderInActivity in = start(OrderInActivity.class, new Intent());
        OrderDetailedActivity received = detail("M2002", orders(in), 5, in);
        // M2002 (mail, at 91) shows sentstep3 and a receive button; pressing it sets 92 on the
        // server.
        assertEquals(R.drawable.sentstep3, shadowOf(((ImageView) received.findViewById(R.id.stepView)).getDrawable()).getCreatedFromResId());
        assertEquals("收货", text(received.getWindow().getDecorView(), R.id.submitButton));
        tap(received, R.id.submitButton);
        awaitToast("已确认收货");
        assertEquals(92, status(server, "M2002"));

        OrderOverActivity over = start(OrderOverActivity.class, new Intent());
        ListView list = orders(over);
        // M2002 now lists as finished too, which puts one more row above D1003 and D1001 than the
        // finished-orders test saw.
        OrderDetailedActivity door = detail("D1003", list, 2, over);
        assertEquals("评价", text(door.getWindow().getDecorView(), R.id.submitButton));
        tap(door, R.id.submitButton);
        follow(door, OrderJudgeActivity.class);
        OrderDetailedActivity judged = detail("D1001", list, 4, over);
        // The judged D1001 hides the button and shows its stored rating, 5, instead.
        assertEquals(View.GONE, judged.findViewById(R.id.submitButton).getVisibility());
        assertEquals(View.VISIBLE, judged.findViewById(R.id.ratingBarLayout).getVisibility());
        assertEquals(5, (int) ((RatingBar) judged.findViewById(R.id.ratingBar)).getRating());
    }

    @Test
    public void judgementIsSentAndTheOrderShowsAsJudged() {
        signIn(DEMO);
        OrderOverActivity over = start(OrderOverActivity.class, new Intent());
        ListView list = orders(over);
        row(list, 0).findViewById(R.id.orderBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        OrderJudgeActivity judge = follow(over, OrderJudgeActivity.class);
        // An empty judgement text only toasts; with text and ratings of 5, 4 and 4, the order goes
        // to 100 and the server records order_rating 4.
        tap(judge, R.id.submitButton);
        assertEquals("请输入您对这次服务评价内容", ShadowToast.getTextOfLatestToast());
        type(judge, R.id.judgeText, "修得很好");
        ((RatingBar) judge.findViewById(R.id.ratingBar1)).setRating(5);
        ((RatingBar) judge.findViewById(R.id.ratingBar2)).setRating(4);
        ((RatingBar) judge.findViewById(R.id.ratingBar3)).setRating(4);
        tap(judge, R.id.submitButton);
        awaitToast("感谢您的评价");
        assertTrue(judge.isFinishing());
        assertEquals(100, status(server, "M2001"));
        assertEquals(4, server.order("M2001").get("order_rating").getAsInt());

        ListView after = orders(start(OrderOverActivity.class, new Intent()));
        // A newly started finished list shows the judged M2001 as done with no button; the wait
        // covers the list loading after start.
        await(() -> "已完成".equals(text(row(after, 0), R.id.orderPhone)));
        assertEquals(View.GONE, row(after, 0).findViewById(R.id.orderBtn).getVisibility());
    }

    /**
     * Builds an order whose id is "X" plus its status, so a message carrying an id names the
     * status, for example "X91" for 91; engineer, phone and prices are fixed.
     */
    private static Order order(String type, int status, int judged) {
        Order o = new Order();
        o.setOrder_id("X" + status);
        o.setType(type);
        o.setOrder_status(status);
        o.setOrder_judge_status(judged);
        o.setEngineer_name("李师傅");
        o.setEngineer_phone("13700137001");
        o.setCustomer_brand("苹果");
        o.setCustomer_model("iPhone 6");
        o.setAdvance_price(50f);
        o.setOver_price(120f);
        o.setDate("2026-12-16 08:00");
        return o;
    }

    /** What a row shows: each line's text, or "-" where it is hidden, and the button's background. */
    private static String look(View row) {
        // A hidden line adds "-|", and the button's drawable resource id closes the string, so two
        // rows match only if every line and the background agree.
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.orderTitle, R.id.orderPhone, R.id.orderInfo, R.id.orderPrice, R.id.orderDate, R.id.orderBtn}) {
            View line = row.findViewById(id);
            shown.append(line.getVisibility() == View.VISIBLE ? text(row, id) : "-").append('|');
        }
        return shown.append(shadowOf(row.findViewById(R.id.orderBtn).getBackground()).getCreatedFromResId()).toString();
    }

    @Test
    public void adapterDrawsEachStatusAndRoutesItsButton() {
        List<Order> orders = new ArrayList<Order>();
        String door = Order.ORDER_TYPE_DOOR, mail = Order.ORDER_TYPE_MAIL;
        orders.add(order(door, 0, 0));
        orders.add(order(door, 3, 0));
        orders.add(order(mail, 4, 0));
        orders.add(order(door, 5, 0));
        orders.add(order(mail, 5, 0));
        orders.add(order(door, 8, 0));
        orders.add(order(door, 9, 0));
        orders.add(order(door, 9, 1));
        orders.add(order(mail, 91, 0));
        orders.add(order(mail, 100, 1));
        // Message.obtain copies each message, because the looper recycles the original after
        // dispatch.
        List<android.os.Message> sent = new ArrayList<android.os.Message>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> sent.add(android.os.Message.obtain(msg)));
        Activity host = start(Activity.class, new Intent());
        OrderAdapter adapter = new OrderAdapter(host, orders, handler);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < orders.size(); i++) {
            rows.add(adapter.getView(i, null, null));
        }
        // Calling rows hide the phone line, mail at 4 asks for a tracking number, door at 5 shows
        // the advance price, door at 8 shows the final price and a pay button, status 9 titles
        // differ by judged flag, and mail at 100 gets the mail icon.
        assertEquals("呼叫中...", text(rows.get(0), R.id.orderTitle));
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.orderPhone).getVisibility());
        assertEquals("李师傅 接受了您的呼叫", text(rows.get(1), R.id.orderTitle));
        assertEquals("请填写物流单号", text(rows.get(2), R.id.orderPhone));
        assertEquals("预计费用 50.0 元", text(rows.get(3), R.id.orderPrice));
        assertEquals(View.GONE, rows.get(4).findViewById(R.id.orderBtn).getVisibility());
        assertEquals("费用 120.0 元", text(rows.get(5), R.id.orderPrice));
        assertEquals("付款", text(rows.get(5), R.id.orderBtn));
        assertEquals("李师傅 等待评价", text(rows.get(6), R.id.orderTitle));
        assertEquals("李师傅 已评价", text(rows.get(7), R.id.orderTitle));
        assertEquals(View.GONE, rows.get(7).findViewById(R.id.orderBtn).getVisibility());
        assertEquals("确认收货", text(rows.get(8), R.id.orderBtn));
        assertEquals("已完成", text(rows.get(9), R.id.orderPhone));
        assertEquals(R.drawable.sentorder, shadowOf(((ImageView) rows.get(9).findViewById(R.id.orderIcon)).getDrawable()).getCreatedFromResId());
        // A recycled row shows what a fresh one does: price, button, phone and info lines that an
        // earlier order set or hid.
        for (int[] pair : new int[][]{{5, 9}, {9, 5}, {5, 0}, {0, 1}, {2, 1}}) {
            // Row pair[0] is drawn first and its view handed back for pair[1]; the result must
            // match a fresh pair[1] row line for line.
            assertEquals(look(rows.get(pair[1])), look(adapter.getView(pair[1], adapter.getView(pair[0], null, null), null)));
        }

        // The buttons of door 5, door 8, unjudged door 9 and mail 91 are pressed, and each must
        // send one message, in click order.
        for (int i : new int[]{3, 5, 6, 8}) {
            rows.get(i).findViewById(R.id.orderBtn).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, sent.size());
        // what is 4 for door at 5, 5 for door at 8, 6 for door at 9 and 91 for mail at 91; the
        // first and last carry the id, while door at 8 carries the order itself.
        assertEquals(4, sent.get(0).what);
        assertEquals("X5", sent.get(0).obj);
        assertEquals(5, sent.get(1).what);
        assertEquals(orders.get(5), sent.get(1).obj);
        assertEquals(6, sent.get(2).what);
        assertEquals(91, sent.get(3).what);
        assertEquals("X91", sent.get(3).obj);
        assertNotEquals(View.GONE, rows.get(8).findViewById(R.id.orderBtn).getVisibility());
    }
}
