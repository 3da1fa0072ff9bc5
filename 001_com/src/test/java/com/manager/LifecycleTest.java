/*
 * Checks that GameActivity passes each lifecycle and system callback through SDKManager to the
 * plugins. It also checks that the permission answer reaches them and starts the QttManip SDK
 * once, and that the back key goes to the SDK's exit flow. A Mockito plugin is added after start,
 * so it records only calls made from then on.
 */
package com.manager;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.manager.service.SDKInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    /** A plugin beside the app's own, to see what SDKManager hands on. */
    @SuppressWarnings("unchecked")
    private static SDKInterface addPlugin() throws Exception {
        // mPlugins is private and SDKManager has no add method, so reflection appends the mock
        // after the configured plugins.
        Field plugins = SDKManager.class.getDeclaredField("mPlugins");
        plugins.setAccessible(true);
        SDKInterface plugin = mock(SDKInterface.class);
        ((List<SDKInterface>) plugins.get(SDKManager.getInstance())).add(plugin);
        return plugin;
    }

    @Test
    public void everyLifecycleCallReachesThePlugins() throws Exception {
        ActivityController<GameActivity> controller = TestGame.start(true);
        SDKInterface plugin = addPlugin();
        Intent result = new Intent("result");
        Intent intent = new Intent("new");

        // Pause and stop happen twice in this run, here and again before destroy, so the repeated
        // hooks are verified with atLeastOnce.
        controller.pause().stop().restart().start().resume().newIntent(intent).saveInstanceState(new Bundle())
                .configurationChange(new Configuration());
        Intent request = new Intent("pick");
        controller.get().startActivityForResult(request, 7);
        // receiveResult delivers the result for request code 7, which reaches the plugin
        // unchanged.
        shadowOf(controller.get()).receiveResult(request, 1, result);
        controller.get().onBackPressed();
        controller.pause().stop().destroy();

        verify(plugin, atLeastOnce()).onPause();
        verify(plugin, atLeastOnce()).onStop();
        verify(plugin, atLeastOnce()).onRestart();
        verify(plugin, atLeastOnce()).onStart();
        verify(plugin, atLeastOnce()).onResume();
        verify(plugin).onNewIntent(intent);
        verify(plugin).onSaveInstanceState(any(Bundle.class));
        verify(plugin).onConfigurationChanged(any(Configuration.class));
        verify(plugin).onActivityResult(7, 1, result);
        verify(plugin).onBackPressed();
        verify(plugin).onDestroy();
    }

    @Test
    public void permissionAnswerReachesThePluginsAndStartsTheSdkOnce() throws Exception {
        GameActivity activity = TestGame.start(false).get();
        SDKInterface plugin = addPlugin();
        // Started with false, the permission request is still unanswered and the SDK has not
        // logged its start.
        assertFalse(TestGame.logs("QttManip").contains("开始初始化"));

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] answers = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
        // The answer is delivered twice: both deliveries reach the plugin, and the one denial
        // makes each permissionsResult false, yet the start line is logged once.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);

        verify(plugin, times(2)).onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
        verify(plugin, times(2)).permissionsResult(false);
        assertEquals(1, TestGame.logs("QttManip").stream().filter("开始初始化"::equals).count());
        assertTrue(SDKManager.getInstance().isCanRequestPermission());
    }

    @Test
    public void backKeyGoesToTheSdkExitWhichClosesTheApp() throws Exception {
        GameActivity activity = TestGame.start(true).get();

        // onKeyDown returns true because a plugin handled the back key, so super is skipped.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        assertTrue(TestGame.logs("QttManip").contains("exitCallBack: code:5000 msg:exit confirmed"));
        assertTrue(activity.isFinishing());
    }
}
