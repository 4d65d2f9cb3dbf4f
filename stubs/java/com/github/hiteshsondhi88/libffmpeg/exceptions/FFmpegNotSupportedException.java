// Replacement for FFmpegAndroid 0.3.2, whose JNI CPU check fails under Robolectric and whose binaries
// run only on Android: thrown by FFmpeg.loadBinary when no ffmpeg is installed.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
