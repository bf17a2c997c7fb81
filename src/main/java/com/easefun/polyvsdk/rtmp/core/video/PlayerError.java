/*
 * An error code reported to app listeners, plus the tables that map library error numbers to it.
 */
package com.easefun.polyvsdk.rtmp.core.video;

public class PlayerError {
    private final int code;

    public PlayerError(int code) {
        this.code = code;
    }

    /**
     * Maps camera errors: 2 gives 10001, 1 gives 10004, 3 gives 10005, and any other value gives
     * 10006.
     */
    static int toErrorCode(int error) {
        if (error == 2) {
            return 10001;
        }
        if (error == 1) {
            return 10004;
        }
        if (error != 3) {
            return 10006;
        }
        return 10005;
    }

    /**
     * Maps stream errors 1 through 8 to 10007 through 10014. Unlisted values share 10011 with
     * error 5.
     */
    static int toStreamErrorCode(int error) {
        switch (error) {
            case 1:
                return 10007;
            case 2:
                return 10008;
            case 3:
                return 10009;
            case 4:
                return 10010;
            case 5:
                return 10011;
            case 6:
                return 10012;
            case 7:
                return 10013;
            case 8:
                return 10014;
            default:
                return 10011;
        }
    }

    public int getCode() {
        return this.code;
    }
}
