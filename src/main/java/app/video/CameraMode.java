package app.video;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * How the camera preview fills its view; the values are those of app.media.ScaleMode.
 */
public enum CameraMode {
    Contain(1),
    Cover(2),
    Stretch(3);

    private final int value;
    private static final Map<Integer, CameraMode> valueMap = new HashMap<Integer, CameraMode>();

    CameraMode(int value) {
        this.value = value;
    }

    public static CameraMode fromValue(int v) {
        return valueMap.get(v);
    }

    static {
        for (CameraMode item : EnumSet.allOf(CameraMode.class)) {
            valueMap.put(item.value, item);
        }
    }
}
