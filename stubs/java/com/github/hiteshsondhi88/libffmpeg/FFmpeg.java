// Replacement for FFmpegAndroid 0.3.2, whose JNI CPU check fails under Robolectric and whose binaries
// run only on Android: hands the command to Debian's ffmpeg. execute runs "ffmpeg -y <cmd>" in a
// background thread and posts every callback to the main looper.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FFmpeg {

    private static FFmpeg instance;

    private final AtomicBoolean running = new AtomicBoolean();

    private FFmpeg() {
    }

    /**
     * The context is ignored here, while the library keeps it to locate the binary it installs in
     * app storage.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** Checks that "ffmpeg -version" runs, then reports onStart, onSuccess and onFinish in turn. */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        // Unlike the library, which copies its bundled binary for the device's CPU, this copies
        // nothing. It only checks that an ffmpeg on the PATH runs, and the three callbacks then
        // run before loadBinary returns.
        int status;
        try {
            Process process = start(Arrays.asList("ffmpeg", "-version"));
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while (reader.readLine() != null) {
                // The version text is not needed; reading it lets ffmpeg exit.
            }
            status = process.waitFor();
        } catch (IOException e) {
            throw new FFmpegNotSupportedException("ffmpeg cannot run: " + e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new FFmpegNotSupportedException("interrupted while checking ffmpeg");
        }
        if (status != 0) {
            throw new FFmpegNotSupportedException("ffmpeg -version exited with " + status);
        }
        handler.onStart();
        handler.onSuccess();
        handler.onFinish();
    }

    public void execute(String[] cmd, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (!running.compareAndSet(false, true)) {
            throw new FFmpegCommandAlreadyRunningException("an ffmpeg command is already running");
        }
        final List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.add("-y");
        command.addAll(Arrays.asList(cmd));
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder output = new StringBuilder();
                boolean success;
                try {
                    Process process = start(command);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progress = line;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(progress);
                            }
                        });
                    }
                    success = process.waitFor() == 0;
                } catch (IOException e) {
                    output.append(e).append('\n');
                    success = false;
                } catch (InterruptedException e) {
                    output.append(e).append('\n');
                    success = false;
                }
                running.set(false);
                final boolean succeeded = success;
                final String message = output.toString();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (succeeded) {
                            handler.onSuccess(message);
                        } else {
                            handler.onFailure(message);
                        }
                        handler.onFinish();
                    }
                });
            }
        }, "ffmpeg");
        thread.setDaemon(true);
        thread.start();
    }

    private static Process start(List<String> command) throws IOException {
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.redirectErrorStream(true);
        builder.redirectInput(new File("/dev/null"));
        return builder.start();
    }
}
