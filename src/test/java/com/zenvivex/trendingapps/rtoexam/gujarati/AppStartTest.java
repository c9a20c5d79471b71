/*
 * Starts the app from the launcher on a Robolectric device and checks that the splash screen hands
 * over to MainActivity, whose screen shows the four tiles the init data names.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.Device;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void boot() {
        // Runs once before the tests, which then start their devices.
        Device.server();
    }

    @Test
    public void launcherSplashOpensHomeWithTheInitDataTiles() {
        Device device = new Device();
        device.launchApp();

        assertEquals(MainActivity.class, device.top().getClass());
        List<String> texts = device.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Question Bank", "Practice Questions", "Exam", "Traffic Signals")));
    }
}
