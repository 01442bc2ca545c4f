package unnamed;

import com.journeyapps.barcodescanner.camera.CameraInstance;
import com.journeyapps.barcodescanner.camera.PreviewCallback;

/**
 * Defers one of two static CameraInstance calls chosen by action: 0 selects c, and any other value
 * selects b.
 */
public final class PreviewRunnable implements Runnable {
    public final int action;
    public final CameraInstance cameraInstance;
    public final PreviewCallback callback;

    public PreviewRunnable(CameraInstance cameraInstance, PreviewCallback previewCallback, int action) {
        this.action = action;
        this.cameraInstance = cameraInstance;
        this.callback = previewCallback;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                CameraInstance.c(this.cameraInstance, this.callback);
                return;
            default:
                CameraInstance.b(this.cameraInstance, this.callback);
                return;
        }
    }
}
