// Replacement for FFmpegAndroid 0.3.2, whose JNI CPU check fails under Robolectric and whose binaries
// run only on Android: the callbacks of FFmpeg.execute, empty for callers to override.
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onSuccess(String message) {
    }

    public void onProgress(String message) {
    }

    public void onFailure(String message) {
    }
}
