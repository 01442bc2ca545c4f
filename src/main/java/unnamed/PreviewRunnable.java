package unnamed;

import com.journeyapps.barcodescanner.camera.CameraInstance;
import com.journeyapps.barcodescanner.camera.PreviewCallback;

/**
 * Defers a preview frame request to the camera instance; both actions (0 and any other) ask for one
 * frame through requestPreview, which hands it to the camera thread while the camera is open.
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
                this.cameraInstance.requestPreview(this.callback);
                return;
            default:
                this.cameraInstance.requestPreview(this.callback);
                return;
        }
    }
}
