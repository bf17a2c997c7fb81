// Stand-in for JPush (cn.jpush.android): a command result as the receivers read it.
package cn.jpush.android.api;

import android.os.Bundle;

public class CmdMessage {
    public int cmd;
    public Bundle extra;
}
