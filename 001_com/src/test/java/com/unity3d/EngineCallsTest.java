/*
 * Drives the calls the engine makes. AndroidCall's toast and replies come back through the script
 * bridge log. Utils sets the status and navigation bar flags on the started activity's window.
 */
package com.unity3d;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.manager.GameActivity;
import com.manager.TestGame;
import com.unity3d.androidcall.AndroidCall;
import com.unity3d.player.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EngineCallsTest {
    @Test
    public void androidCallShowsAToastAndReplies() throws Exception {
        TestGame.start(true);

        // onReturnCall returns its reply and shows a toast that carries the message it got.
        assertEquals("抽中了", AndroidCall.onReturnCall("draw"));
        assertEquals("来自Unity的消息: draw", ShadowToast.getTextOfLatestToast());

        AndroidCall.onVoidCall("closeAd1");
        AndroidCall.onVoidCall("other");
        AndroidCall.onVoidCall("closeAd0", "x");
        AndroidCall.onVoidCall(new String[] {"closeAd2", "y"});
        // "other" produces no line. Each extra argument appears after "+", as "closeAd0+x" and
        // "111+y" show, and the array form takes its first item as the call.
        assertEquals(Arrays.asList("closeAd1,111,222", "closeAd0+x", "closeAd2,111+y,222,333"), TestGame.scripts());
    }

    @Test
    @Config(qualifiers = "w540dp-h1080dp-xhdpi")
    public void statusAndNavigationBars() throws Exception {
        GameActivity activity = TestGame.start(true).get();
        Window window = activity.getWindow();

        // At start the status bar shows, translucent, over hidden navigation.
        int flags = window.getDecorView().getSystemUiVisibility();
        // Of these three flags only navigation hiding and sticky immersion are set. FULLSCREEN is
        // clear because the status bar shows.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, flags
                & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN));
        assertNotEquals(0, window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        assertNotEquals(0, window.getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        Utils.setStatusBarFontMode(true);
        // updateVirtualButton runs after the setters, so the window carries their values before
        // the check.
        Utils.updateVirtualButton();
        assertNotEquals(0, window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        Utils.setStatusBarIsShow(false);
        Utils.setStatusBarIsTranslucent(false);
        Utils.updateVirtualButton();
        // With the bar hidden and not translucent, FULLSCREEN is set and FORCE_NOT_FULLSCREEN is
        // cleared.
        assertNotEquals(0, window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        assertEquals(0, window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // The qualifiers give 540 by 1080 dp at xhdpi, which is 2 px per dp, so the real size is
        // 1080 by 2160 px.
        assertEquals(1080, Utils.getRealScreenSize().x);
        assertEquals(2160, Utils.getRealScreenSize().y);
        // A 2160 by 1080 screen, 2:1, counts as full-screen here.
        assertTrue(Utils.isFullScreenPhone());
        // This system has no MIUI window flags, so the font mode is not changed.
        assertFalse(Utils.setMIUIStatusBarLightMode(activity, true));
        // A null activity also gives false rather than throwing.
        assertFalse(Utils.setMIUIStatusBarLightMode(null, true));
    }
}
