// Stand-in for CameraView 1.x (there is no camera on the JVM under Robolectric): the listener
// class, with the two callbacks the app overrides. Only onCameraClosed is ever reported.
package com.otaliastudios.cameraview;

public abstract class CameraListener {

    public void onPictureTaken(byte[] jpeg) {
    }

    public void onCameraClosed() {
    }
}
