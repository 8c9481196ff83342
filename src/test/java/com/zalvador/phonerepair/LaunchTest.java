/*
 * Drives the launcher screen against a freshly reset server: it waits for the repair centres to
 * load, checks that the door, mail-in and panel buttons each start their own screen, with the
 * typed city and address passed on as extras, and that tapping a centre opens its details, whose
 * call button dials the centre's number.
 */
package com.zalvador.phonerepair;

import static com.zalvador.phonerepair.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherListsTheCentresAndHandsOnCityAndAddress() {
        server();
        MainActivity main = start(MainActivity.class, new Intent());
        ListView list = main.findViewById(R.id.premisesList);
        // The centres arrive asynchronously, so the adapter is set only after the reply has been
        // handled on the main looper.
        await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("中关村维修中心", list.getAdapter().getItem(0));

        type(main, R.id.cityText, "北京");
        type(main, R.id.addrText, "北京市海淀区");
        tap(main, R.id.doorButton);
        // getNextStartedActivity removes the intent it returns, so each later call sees only the
        // screen started by the tap just before it.
        Intent door = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginOrderActivity.class.getName(), door.getComponent().getClassName());
        assertEquals("北京", door.getStringExtra("city"));
        assertEquals("北京市海淀区", door.getStringExtra("addr"));
        tap(main, R.id.mailButton);
        assertEquals(SendOrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main, R.id.panelButton);
        assertEquals(MyPanelActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Row 1 is the second centre; the details screen is started from the exact intent the tap
        // produced.
        tapRow(list, 1);
        CenterInfoActivity centre = follow(main, CenterInfoActivity.class);
        assertEquals("国贸维修中心", ((TextView) centre.findViewById(R.id.nameText)).getText().toString());
    }

    @Test
    public void centreShowsItselfAndCallsItsNumber() {
        server();
        MainActivity main = start(MainActivity.class, new Intent());
        ListView list = main.findViewById(R.id.premisesList);
        await(() -> list.getAdapter() != null);
        tapRow(list, 0);
        CenterInfoActivity centre = follow(main, CenterInfoActivity.class);
        assertEquals("北京市海淀区中关村大街1号", ((TextView) centre.findViewById(R.id.addrText)).getText().toString());
        assertEquals("苹果、三星、小米手机快修，屏幕更换半小时取机。", ((TextView) centre.findViewById(R.id.infoText)).getText().toString());
        tap(centre, R.id.callButton);
        // The number is first shown as a toast, then dialled with ACTION_CALL on a tel: URI.
        assertEquals("01062345678", ShadowToast.getTextOfLatestToast());
        Intent call = shadowOf(centre).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01062345678", call.getDataString());
    }
}
