// Stand-in for the Polyv live-streaming SDK (push core, renamed live.push.stream.sdk in this tree): only what the code calls; no capture or streaming here.
package live.push.stream.sdk.core.camera;

/** No camera is opened here: there is no camera data, and the orientation is portrait. */
public class CameraManager {
    private static final CameraManager INSTANCE = new CameraManager();

    public static CameraManager getInstance() {
        return INSTANCE;
    }

    public CameraData getCameraData() {
        return null;
    }

    public boolean isLandscape() {
        return false;
    }
}
