/*
 * Static helpers shared by the tests: server() gives each test a reset server, await pumps the
 * main looper until a condition holds, signIn and signedInPhone keep the signed-in phone in
 * preferences, and the rest start activities and drive their views.
 */
package com.zalvador.phonerepair;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import repairserver.RepairServer;

/** Shared steps of the tests: the backend stand-in, waiting for replies, and a user's taps. */
final class TestSupport {
    /**
     * The phone the reset server holds a profile and orders for.
     */
    static final String DEMO = "13800138000";

    /**
     * reset runs on every call, so each test starts from the server's initial data; the
     * IOException becomes an AssertionError so field initialisers can call this.
     */
    static RepairServer server() {
        try {
            RepairServer server = RepairServer.start();
            server.reset();
            return server;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds: HttpService answers from its own thread. */
    static void await(BooleanSupplier condition) {
        // Gives up after 10 seconds; a condition already true returns at once, and the timeout
        // message carries the last toast.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            SystemClock.sleep(20);
            // Runs callbacks posted to the main thread, such as server replies and place-search
            // results.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void signIn(String phone) {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so an activity started right after reads the phone.
        context.getSharedPreferences("phone_repair_user", Context.MODE_PRIVATE).edit()
                .putString("user_name", phone).commit();
    }

    static String signedInPhone() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getSharedPreferences("phone_repair_user", Context.MODE_PRIVATE).getString("user_name", null);
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the activity that the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Consumes the started intent and starts the activity from it, so its extras arrive.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + cls.getSimpleName() + ", got " + next,
                next != null && next.getComponent().getClassName().equals(cls.getName()));
        return start(cls, next);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void tapRow(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    static View row(AdapterView<?> list, int position) {
        // A null convertView makes the adapter build a new row, not attached to the list, whose
        // listeners are the adapter's own.
        return list.getAdapter().getView(position, null, list);
    }
}
