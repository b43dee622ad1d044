package com.garronex.game;

import android.os.Build;

import com.badlogic.gdx.backends.android.AndroidApplication;

import var3d.net.center.VListener;

/** The libGDX activity that answers the game's VListener; MainActivity fills in the rest. */
public abstract class VAndroidLauncher extends AndroidApplication implements VListener {
    @Override
    public boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
