/*
 * Starts the loopback server before OriginApp.onCreate runs, then points the config zip URL, the
 * ping host and the log reporter at it, and clears AppState's purchase and unlock flags so each
 * test begins from the same unpaid state.
 */
package com.alrenor.origincolor;

import app.AppState;
import com.elvador.bean.UnlockPicBean;
import com.elvador.utils.ByteCodec;
import com.elvador.utils.NetworkUtils;
import com.github.mivetra.LogReporter;

import java.io.IOException;

import local.server.LoopbackServer;

/** The app as tests and the start command run it: OriginApp, pointed at the loopback server. */
public class TestApp extends OriginApp {
    @Override
    public void onCreate() {
        try {
            // Starts before super.onCreate, so anything the app begins there can already reach the
            // server.
            LoopbackServer.start();
        } catch (IOException e) {
            // onCreate cannot throw a checked exception, so the failure is rethrown unchecked and
            // aborts startup.
            throw new IllegalStateException(e);
        }
        super.onCreate();
        // The zip path contains this build's version name, read at run time.
        NetworkUtils.zipUrl = LoopbackServer.url(
                "color/app/com.color.by.number.art/" + ByteCodec.getVersionName(this) + "/pic.zip");
        NetworkUtils.pingHost = "127.0.0.1";
        LogReporter.init(this, LoopbackServer.url("log"), AppState.getInstance().getUserId(), "color", false);
        // AppState outlives a test in this JVM: each test begins unpaid, with nothing unlocked.
        AppState state = AppState.getInstance();
        state.setVip(false);
        state.setAdsRemoved(false);
        state.setRewardGranted(false);
        state.setPicLoaded(false);
        state.setUnlockInfo(new UnlockPicBean());
        // The five sample catalogue pictures.
        for (String uuid : new String[]{"p1", "p2", "p3", "p4", "p5"}) {
            state.removeUnlocked(uuid);
        }
    }
}
