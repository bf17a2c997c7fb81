// Stand-in for the Polyv live-streaming SDK (push core, renamed live.push.stream.sdk in this tree): only what the code calls; no capture or streaming here.
package live.push.stream.sdk.core.device;

public class DeviceFlags {
    private static boolean enabled;

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
