/*
 * Launches the app once and checks its first screen: the main menu labels, the game's status
 * "menu", and the ad banner added to the activity's RelativeLayout, aligned to its bottom and
 * visible.
 */
package com.pelviza.motorbikerider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchShowsTheMainMenuAndAttachesTheBannerAtTheBottom() {
        Device device = Device.launch();

        assertTrue(device.labels().containsAll(java.util.Arrays.asList("PLAY", "SCORES", "INFO")));
        assertEquals("menu", device.game().status);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) device.activity.adMob.getLayoutParams();
        assertSame(device.activity.layout, device.activity.adMob.getParent());
        // getRules is indexed by layout verb, and TRUE there means the align-to-parent-bottom rule
        // is set.
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertTrue(device.bannerShown());
    }
}
