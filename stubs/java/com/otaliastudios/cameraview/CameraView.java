// Stand-in for CameraView 1.x (there is no camera on the JVM under Robolectric): a plain
// solid-colour view. stop reports onCameraClosed, synchronously, if start had opened it.
// stopCapturingVideo writes a blank one-second H.264 clip into the file startCapturingVideo
// named, made synchronously with Debian's ffmpeg, so that a later merge has a real video.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends View {

    private static final String TAG = "CameraView";

    private final List<CameraListener> listeners = new ArrayList<>();
    private boolean open;
    private File videoFile;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(Color.DKGRAY);
        }
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void start() {
        open = true;
    }

    public void stop() {
        if (!open) {
            return;
        }
        open = false;
        for (CameraListener listener : new ArrayList<>(listeners)) {
            listener.onCameraClosed();
        }
    }

    public void startCapturingVideo(File file) {
        videoFile = file;
    }

    public void stopCapturingVideo() {
        if (videoFile == null) {
            return;
        }
        File file = videoFile;
        videoFile = null;
        // 10 frames a second like the app's dance clips: with a different rate, ffmpeg's hstack
        // merge duplicates frames by the tens of thousands and takes over a minute.
        ProcessBuilder builder = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi",
                "-i", "color=c=darkgray:s=320x240:d=1:r=10", "-c:v", "libx264", "-pix_fmt", "yuv420p",
                file.getAbsolutePath());
        builder.redirectErrorStream(true);
        builder.redirectInput(new File("/dev/null"));
        try {
            Process process = builder.start();
            ByteArrayOutputStream log = new ByteArrayOutputStream();
            InputStream output = process.getInputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = output.read(buffer)) != -1) {
                log.write(buffer, 0, count);
            }
            int status = process.waitFor();
            if (status != 0) {
                Log.e(TAG, "ffmpeg exited with " + status + " writing " + file + ":\n" + log);
            }
        } catch (IOException e) {
            Log.e(TAG, "could not run ffmpeg", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
