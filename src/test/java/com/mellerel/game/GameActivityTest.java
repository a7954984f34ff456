package com.mellerel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    private static final String GAME_URL = "http://localhost:8080/";

    private Intent launch;

    private GameActivity activity;

    private ShadowWebView webView;

    @Before
    public void launch() {
        Context context = RuntimeEnvironment.getApplication();
        launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, launch).setup();
        activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) content.getChildAt(0);
        webView = shadowOf((android.webkit.WebView) x5.getView());
    }

    @Test
    public void startsFromTheManifestAndLoadsTheGame() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        assertEquals(GameActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(GAME_URL, webView.getLastLoadedUrl());
        assertTrue(webView.getJavascriptInterface("superapi") instanceof GameApi);
    }
}
