// Replacement for FFmpegAndroid 0.3.2, whose JNI CPU check fails under Robolectric and whose binaries
// run only on Android: the callbacks of FFmpeg.loadBinary, empty for callers to override.
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }
}
