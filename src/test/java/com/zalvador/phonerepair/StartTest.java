/*
 * Checks start-up: the running application is MyApplication, which has initialised the map SDK,
 * and a panel opened with nobody signed in shows the login and code buttons.
 */
package com.zalvador.phonerepair;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.baidu.mapapi.SDKInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationStartsTheMapSdkAndThePanelShowsItsLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertTrue(SDKInitializer.isInitialized());
        MyPanelActivity panel = TestSupport.start(MyPanelActivity.class, new Intent());
        assertNotNull(panel.findViewById(R.id.loginButton));
        assertNotNull(panel.findViewById(R.id.codeButton));
    }
}
