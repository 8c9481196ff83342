/*
 * Walks through placing repair orders as a user would: getting a login code, logging in from the
 * door-call screen or the panel, picking an address through place search, and filling in the
 * mail-in form. Helpers read the code the server issued, so logins succeed, and after a door-call
 * order assertCalling signs the phone in and checks the first order in the calls list.
 */
package com.zalvador.phonerepair;

import static com.zalvador.phonerepair.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.zalvador.phonerepair.pojo.Order;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import repairserver.RepairServer;

@RunWith(RobolectricTestRunner.class)
public class OrderingTest {
    /**
     * JUnit creates a new instance for each test, so this initialiser resets the server before
     * every test.
     */
    private final RepairServer server = server();

    /**
     * Types the phone, taps whichever button asks for a code on this screen, waits until the
     * server has issued one for that phone, then types it in.
     */
    private void getCode(android.app.Activity a, int button, String phone) {
        type(a, R.id.phoneText, phone);
        tap(a, button);
        await(() -> server.code(phone) != null);
        type(a, R.id.codeText, server.code(phone));
    }

    /**
     * Signs in directly through preferences, then expects the first listed order to be in status 0
     * with the given address.
     */
    private void assertCalling(String phone, String address) {
        signIn(phone);
        OrderCallActivity calls = start(OrderCallActivity.class, new Intent());
        ListView list = calls.findViewById(R.id.orderListView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        Order order = (Order) list.getAdapter().getItem(0);
        assertEquals(Integer.valueOf(0), order.getOrder_status());
        assertEquals(address, order.getAddress());
    }

    @Test
    public void doorCallSignedOutLogsInAndPlacesTheOrder() {
        LoginOrderActivity login = start(LoginOrderActivity.class,
                new Intent().putExtra("city", "北京").putExtra("addr", "北京市海淀区中关村大街1号"));
        getCode(login, R.id.getCodeButton, "13911110001");
        // The code button's label ends with the seconds suffix once its countdown is running.
        await(() -> text(login, R.id.getCodeButton).endsWith("秒"));
        tap(login, R.id.loginButton);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        follow(login, OrderMainActivity.class);
        assertEquals("13911110001", signedInPhone());
        assertCalling("13911110001", "北京市海淀区中关村大街1号");
    }

    @Test
    public void doorCallSignedInSubmitsTheOrder() {
        // Logging in through the panel first means the door screen opens signed in and can submit
        // the order directly.
        getCodeAndLogin("13911110002");
        LoginOrderActivity door = start(LoginOrderActivity.class, new Intent().putExtra("addr", "北京西站"));
        tap(door, R.id.submitOrderButton);
        awaitToast("下单成功,请保持电话畅通");
        follow(door, OrderMainActivity.class);
        assertCalling("13911110002", "北京西站");
    }

    /** The server knows a phone once it has logged in with a code. */
    private void getCodeAndLogin(String phone) {
        MyPanelActivity panel = start(MyPanelActivity.class, new Intent());
        getCode(panel, R.id.codeButton, phone);
        tap(panel, R.id.loginButton);
        // The exit button is the sign that the panel has switched to its signed-in layout.
        await(() -> panel.findViewById(R.id.exitButton) != null);
    }

    @Test
    public void addressSearchListsTheCurrentAddressFirstAndSetsThePickedPlace() {
        LoginOrderActivity login = start(LoginOrderActivity.class,
                new Intent().putExtra("city", "北京").putExtra("addr", "北京市海淀区"));
        tap(login, R.id.moreAddr);
        // The search is started from the exact intent login built, so the extras login put on it
        // reach the search screen.
        Intent request = shadowOf(login).getNextStartedActivity();
        GeoSearchActivity search = start(GeoSearchActivity.class, request);
        type(search, R.id.geoView, "中关村");
        ListView places = search.findViewById(R.id.geoList);
        await(() -> places.getAdapter() != null);
        // The keyword matches two listed places in the given city, and the current address is put
        // before them: 1 + 2 = 3 rows.
        assertEquals(3, places.getAdapter().getCount());
        assertEquals("北京市海淀区", ((com.zalvador.phonerepair.pojo.Geo) places.getAdapter().getItem(0)).getTitle());
        assertEquals("当前位置", ((com.zalvador.phonerepair.pojo.Geo) places.getAdapter().getItem(0)).getContent());
        type(search, R.id.geoView, "无此地");
        // A keyword with no match makes the search report no list, leaving only the
        // current-address row.
        await(() -> places.getAdapter().getCount() == 1);
        type(search, R.id.geoView, "中关村");
        await(() -> places.getAdapter().getCount() == 3);
        // Row 2 is the second search hit; tapping it finishes the search with a result, which is
        // handed back to login by hand as the system would.
        tapRow(places, 2);
        assertTrue(search.isFinishing());
        shadowOf(login).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("北京市海淀区中关村软件园", text(login, R.id.addrText));
    }

    @Test
    public void mailInOrderSignedOutIsPlacedAndTakesItsTrackingNumber() {
        SendOrderActivity send = start(SendOrderActivity.class, new Intent());
        Spinner brands = send.findViewById(R.id.brandSpinner);
        Spinner models = send.findViewById(R.id.modelSpinner);
        Spinner cities = send.findViewById(R.id.citySpinner);
        Spinner areas = send.findViewById(R.id.areaSpinner);
        // The model and area spinners get their adapters after the screen is created, so the test
        // waits for both.
        await(() -> models.getAdapter() != null && areas.getAdapter() != null);
        assertEquals("苹果", brands.getSelectedItem());
        assertEquals("iPhone 6", models.getSelectedItem());
        assertEquals("海淀区", areas.getSelectedItem());

        type(send, R.id.nameEdit, "王芳");
        tap(send, R.id.sexWomanButton);
        type(send, R.id.addressEdit, "中关村大街1号");
        tap(send, R.id.subimitButton);
        assertEquals("请填写手机故障描述", ShadowToast.getTextOfLatestToast());
        type(send, R.id.descriptionEdit, "屏幕碎裂");
        // City position 3 has no areas, so the area spinner empties and submitting then asks for a
        // city and area.
        cities.setSelection(3);
        await(() -> areas.getAdapter().getCount() == 0);
        tap(send, R.id.subimitButton);
        assertEquals("请选择城市和地区", ShadowToast.getTextOfLatestToast());
        cities.setSelection(0);
        await(() -> areas.getAdapter().getCount() == 3);
        getCode(send, R.id.codeButton, "13911110003");
        tap(send, R.id.subimitButton);
        // The logistics field appears once the order is placed; the order id shown beside it is
        // the key for reading the order back from the server.
        await(() -> send.findViewById(R.id.logisticsEdit) != null);
        String orderId = text(send, R.id.orderIdText);
        assertEquals("13911110003", signedInPhone());
        // The stored address joins city, area and street with no separator, the sex comes from the
        // woman button, and a new mail-in order starts in status 4.
        assertEquals("北京海淀区中关村大街1号", server.order(orderId).get("address").getAsString());
        assertEquals("女士", server.order(orderId).get("sex").getAsString());
        assertEquals(4, server.order(orderId).get("order_status").getAsInt());

        type(send, R.id.logisticsEdit, "SF123456");
        tap(send, R.id.submitButton_logistics);
        awaitToast("物流单号已提交");
        // Submitting the tracking number moves the order from status 4 to 5 and stores the number.
        assertEquals(5, server.order(orderId).get("order_status").getAsInt());
        assertEquals("SF123456", server.order(orderId).get("logistics_id").getAsString());
    }

    @Test
    public void panelSignInShowsPhoneNameAndSexIcon() {
        MyPanelActivity panel = start(MyPanelActivity.class, new Intent());
        getCode(panel, R.id.codeButton, DEMO);
        tap(panel, R.id.loginButton);
        // The name is filled in by a later reply, so the wait checks its text, not only that the
        // view exists.
        await(() -> panel.findViewById(R.id.nameText) != null && text(panel, R.id.nameText).equals("张伟"));
        assertEquals(DEMO, text(panel, R.id.phoneText));
        assertEquals(DEMO, signedInPhone());
        ImageView heart = panel.findViewById(R.id.heartIcon);
        // The profile icon follows sex: this profile shows menbigmeicon, while a woman's shows
        // womenbigmeicon.
        assertEquals(R.drawable.menbigmeicon, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void loginMistakesToastAndSendNothingAndAWrongCodeIsRefused() {
        LoginOrderActivity login = start(LoginOrderActivity.class, new Intent());
        tap(login, R.id.getCodeButton);
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phoneText, "12345");
        tap(login, R.id.getCodeButton);
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phoneText, "13911110004");
        tap(login, R.id.loginButton);
        assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());
        // The code button never reached the server for this phone, so no code exists for it.
        assertNull(server.code("13911110004"));

        // A code the server never issued is rejected: no phone is saved and no screen starts.
        type(login, R.id.codeText, "000000");
        tap(login, R.id.loginButton);
        awaitToast("验证码错误");
        assertNull(signedInPhone());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
