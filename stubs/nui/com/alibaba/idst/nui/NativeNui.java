// Stand-in for Aliyun NUI speech recognition (com.alibaba.idst.nui): there is no speech engine here; calls fail with an error code and no text is produced.
package com.alibaba.idst.nui;

import android.util.Log;

public class NativeNui {
    /** Returned by initialize and startDialog: no speech engine in this build (0 would mean success). */
    public static final int NO_ENGINE = -1;
    private static final String TAG = "NativeNui";

    public int initialize(INativeNuiCallback callback, String config, Constants.LogLevel level, boolean saveLog) {
        Log.i(TAG, "initialize: no speech engine in this build");
        return NO_ENGINE;
    }

    public int setParams(String params) {
        Log.i(TAG, "setParams " + params);
        return 0;
    }

    public int startDialog(Constants.VadMode mode, String dialogParams) {
        Log.i(TAG, "startDialog: no speech engine in this build");
        return NO_ENGINE;
    }

    public int stopDialog() {
        return 0;
    }

    public int release() {
        return 0;
    }
}
