/*
 * Downloads the dance clip picked by the "position" extra, plays it next to the live camera while
 * recording, then uses FFmpeg to put the clip and the recording side by side and passes the result
 * to ShareActivity. onCreate builds the file paths and loads the FFmpeg binary, then
 * checkPermissions starts the camera and the download at once or leaves that to
 * onRequestPermissionsResult. VideoDownloadTask writes the clip and, on success, calls initPlayer.
 * The play button runs a countdown that starts playback and capture together. When playback ends,
 * capture stops and combineVideos runs. Its finish handler shows an interstitial or opens the
 * share screen, and onInterstitialClosed opens the same screen.
 */
package com.miteto.challenge.dances.battle;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.miteto.challenge.dances.battle.panel.Interstitial;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Depends on BaseAdActivity for setup, hasLoadedInterstitial, showLoadedInterstitial and
 * onInterstitialClosed, which together decide when the share screen opens.
 */
public class ChallengeActivity extends BaseAdActivity {

    private CameraView cameraView;
    private SimpleExoPlayerView playerView;
    private ImageView playButton;
    private TextView countdownText;
    /**
     * Index into SplashActivity.config.getEmotes() that picks the URL to download; it is 0 when
     * the intent has no "position" extra.
     */
    private int channelPosition = 0;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    /**
     * releasePlayer saves this, but initPlayer sets it back to false, so a rebuilt player waits
     * for the countdown before playing.
     */
    private boolean playWhenReady;
    private FFmpeg ffmpeg;
    /**
     * A fixed file name, so each download overwrites the same file; downloadInBackground builds
     * the same path on its own, and the two must stay equal.
     */
    private String videoPath;
    /**
     * Timestamped once in onCreate, so every recording made by one activity instance goes to this
     * same file.
     */
    private String tempVideoPath;
    /**
     * Holds the download dialog at first; combineVideos replaces it in onStart with a spinner, and
     * each dismiss acts on whichever dialog is current.
     */
    private ProgressDialog progressDialog;
    private boolean storagePermitted = false;
    private String appDirectory;
    private String outputPath = null;
    /**
     * Set only by a successful download; onResume uses it to decide whether the player can be
     * rebuilt.
     */
    private boolean videoDownloaded = false;

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseAdActivity.setup runs in place of super.onCreate, hence the suppressed
        // MissingSuperCall lint; the same layout id is then set again on the next line.
        super.setup(savedInstanceState, R.layout.activity_challenge, 3);
        setContentView(R.layout.activity_challenge);
        cameraView = (CameraView) findViewById(R.id.cameraView);
        playerView = (SimpleExoPlayerView) findViewById(R.id.videoView);
        playButton = (ImageView) findViewById(R.id.playButton);
        countdownText = (TextView) findViewById(R.id.tvCount);
        channelPosition = getIntent().getIntExtra("position", 0);

        progressDialog = new ProgressDialog(ChallengeActivity.this);
        progressDialog.setMessage("Downloading video");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // mkdir creates only this last directory level, and its result is not checked.
        appDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() +  "/DancesChallenge";
        File newdir = new File(appDirectory);
        if(!newdir.exists()) {
            newdir.mkdir();
        }
        // Both the recording and the merged output get millisecond timestamps, so outputs from
        // separate activity instances do not overwrite each other.
        tempVideoPath = appDirectory + "/" + "tempVideo" + System.currentTimeMillis() + ".mp4";
        videoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DancesChallenge/" + "videoDance.mp4";
        outputPath = appDirectory + "/" + "output" + System.currentTimeMillis() + ".mp4";
        // loadBinary has to run before execute; here it starts long before combineVideos is
        // reached.
        ffmpeg = FFmpeg.getInstance(ChallengeActivity.this);
        initFFmpeg();
        // Either starts the camera and the download now, or returns after asking for permissions
        // and lets the result callback do both.
        checkPermissions();

        cameraView.addCameraListener(new CameraListener() {

            @Override
            public void onPictureTaken(byte[] jpeg) {

            }

            @Override
            public void onCameraClosed() {
                // Calls the base onBackPressed directly, skipping this class's override, so the
                // camera is not stopped a second time from its own close callback.
                ChallengeActivity.super.onBackPressed();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countdownText.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                // onTick shows whole seconds left by integer division, for example 3980 ms shows
                // 3; onFinish fires after about five seconds.
                CountDownTimer timer = new CountDownTimer(5000,1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        countdownText.setText(""+millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        countdownText.setVisibility(View.GONE);
                        // player is only non-null after a successful download has run initPlayer,
                        // which onResume runs again after a release. Otherwise the countdown ends
                        // without recording.
                        if (player != null) {
                            player.setPlayWhenReady(true);
                            // Recording starts at the same moment playback is requested, so both
                            // files cover the same span of the dance.
                            cameraView.startCapturingVideo(new File(tempVideoPath));

                            player.addListener(new ExoPlayer.EventListener() {
                                @Override
                                public void onTimelineChanged(Timeline timeline, Object manifest) {

                                }

                                @Override
                                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                                }

                                @Override
                                public void onLoadingChanged(boolean isLoading) {

                                }

                                @Override
                                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                                    switch (playbackState) {
                                        // playback ended: stop recording and merge once the file is written
                                        case ExoPlayer.STATE_ENDED:
                                            cameraView.stopCapturingVideo();
                                            // With a total and an interval of 1000 ms each, this
                                            // timer only delays combineVideos by about one second.
                                            CountDownTimer timer = new CountDownTimer(1000, 1000) {
                                                @Override
                                                public void onTick(long millisUntilFinished) {

                                                }

                                                @Override
                                                public void onFinish() {
                                                    combineVideos();
                                                }
                                            };
                                            timer.start();
                                            break;
                                    }
                                }

                                @Override
                                public void onPlayerError(ExoPlaybackException error) {

                                }

                                @Override
                                public void onPositionDiscontinuity() {

                                }

                                @Override
                                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                                }
                            });
                        }
                    }
                };
                timer.start();
            }
        });
    }

    /**
     * Takes the URL from SplashActivity.config; any exception, such as a channelPosition out of
     * range, is printed and no download starts, so player stays null.
     */
    private void downloadVideo() {
        try{
            VideoDownloadTask task = new VideoDownloadTask(ChallengeActivity.this);
            task.execute(new String[]{SplashActivity.config.getEmotes().get(channelPosition).getEmoteUrl()});
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * All four callbacks are empty and FFmpegNotSupportedException is swallowed, so nothing
     * records whether the binary loaded.
     */
    private void initFFmpeg(){
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure() {

                }
            });
        } catch (FFmpegNotSupportedException e) {
        }
    }
    /**
     * Uses the downloaded clip as input 0 (left) and the camera recording as input 1 (right), and
     * writes to outputPath.
     */
    private void combineVideos() {
        try {
            // scales both videos to the same size and places them side by side
            String cmd[] = {"-i", videoPath,"-i",tempVideoPath,"-filter_complex","[0:v]scale=480:640,setsar=1[l];[1:v]scale=480:640,setsar=1[r];[l][r]hstack=shortest=1","-c:v","libx264","-crf","23","-preset","ultrafast",outputPath};
            System.out.println(cmd);
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                // onFinish follows onFailure too, and then there is no output file to share.
                private boolean failed = false;

                @Override
                public void onSuccess(String message) {
                    Log.i("SUCCESS",message);
                }

                @Override
                public void onProgress(String message) {
                    System.out.println(message);
                    // Keeps the spinner created in onStart indeterminate, because FFmpeg messages
                    // carry no percentage.
                    progressDialog.setIndeterminate(true);
                }

                @Override
                public void onFailure(String message) {
                    failed = true;
                    Toast.makeText(ChallengeActivity.this, "There is an error creating your video, please, try again!", Toast.LENGTH_SHORT).show();
                    Log.i("FAILURE", message);
                }

                @Override
                public void onStart() {
                    // Replaces the download dialog, which showResult already dismissed, with a
                    // spinner that cannot be cancelled while FFmpeg runs.
                    progressDialog = new ProgressDialog(ChallengeActivity.this);
                    progressDialog.setMessage("Creating your amazing video challenge! It takes 1 minute...");
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();
                }
                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                    if (failed) {
                        return;
                    }
                    // With an interstitial loaded, the share hand-off waits for
                    // onInterstitialClosed, which sends the same outputPath.
                    if(ChallengeActivity.this.hasLoadedInterstitial()) {
                        ChallengeActivity.this.showLoadedInterstitial();
                    }
                    else{
                        Intent share = new Intent(ChallengeActivity.this, ShareActivity.class);
                        share.putExtra("file",outputPath);
                        startActivity(share);
                        cameraView.stop();
                        finish();
                    }
                    Log.i("FINISH","finished");
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }

    /**
     * PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum of the four checks is 0 only
     * when all are granted; for example, one denial gives -1.
     */
    public void checkPermissions() {
        int results = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) +
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) +
                ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) +
                ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (results != PackageManager.PERMISSION_GRANTED) {
            // Request code 10 is the only code onRequestPermissionsResult handles.
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO
                    },
                    10);
            return;
        }
        // Must be set before startCamera, which does nothing while this flag is false.
        storagePermitted = true;
        startCamera();
        downloadVideo();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10:
                try {
                    // As in checkPermissions, the results are summed: 0 only when all are granted.
                    // An empty result (a cancelled request) throws on grantResults[0].
                    int results = grantResults[0];
                    for (int i = 1; i < grantResults.length; i++) {
                        results += grantResults[i];
                    }
                    if ( results == PackageManager.PERMISSION_GRANTED) {
                        storagePermitted = true;
                        startCamera();
                        downloadVideo();
                    }
                    else{
                        // On denial only the play button is hidden and a toast is shown; the
                        // camera and the download are not started.
                        playButton.setVisibility(View.INVISIBLE);
                        Toast.makeText(this,this.getString(R.string.need_permission),Toast.LENGTH_SHORT).show();
                    }
                }
                catch (ArrayIndexOutOfBoundsException e){
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The guard also covers onResume, which calls this before permissions may be granted.
     */
    private void startCamera() {
        if(storagePermitted) {
            cameraView.start();
        }
    }

    /**
     * Raw AsyncTask: the parameters are a String[] holding one URL, progress is an Integer
     * percentage, and the result is null on success or an error message string.
     */
    private class VideoDownloadTask extends AsyncTask {
        private Context context;
        private PowerManager.WakeLock wakeLock;

        public VideoDownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU awake during the download; showResult releases it.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            wakeLock.acquire();
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            // The cast holds because downloadInBackground always publishes an Integer[].
            updateProgress((Integer[]) values);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }

        @Override
        protected Object doInBackground(Object[] values) {
            return downloadInBackground((String[]) values);
        }

        protected void updateProgress(Integer... progress) {
            super.onProgressUpdate(progress);
            // The first progress update switches the dialog from indeterminate to a 0–100 bar.
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(progress[0]);
        }

        protected String downloadInBackground(String... values) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(values[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // A non-200 status comes back as a message string, which showResult treats as a
                // failure.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
                }

                // getContentLength gives -1 when the length is unknown, so progress is published
                // only for a positive length.
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                output = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DancesChallenge/" + "videoDance.mp4");
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // Checked once per 4096-byte chunk; a cancelled AsyncTask goes to onCancelled
                    // instead of onPostExecute, so this null is not shown as success.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    // total is a long so that total * 100 does not overflow on large files; for
                    // example, 2048 of 8192 bytes gives 25.
                    total = total + count;
                    if (fileLength > 0)
                        publishProgress(new Integer[]{(int) (total * 100 / fileLength)});
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception becomes its string, which goes down the same failure path as a bad
                // HTTP status.
                return e.toString();
            } finally {
                // Stream close errors are ignored, and the connection is always disconnected
                // afterwards.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        protected void showResult(String result) {
            // Releases the wake lock taken in onPreExecute and closes the download dialog on both
            // outcomes.
            wakeLock.release();
            progressDialog.dismiss();
            if (result != null) {
                playButton.setVisibility(View.INVISIBLE);
                Toast.makeText(context, "There is an error, please, try again with active connection to Internet", Toast.LENGTH_LONG).show();
            } else {
                // Only this branch marks the clip as ready and builds the player, so the countdown
                // can record only after a successful download.
                videoDownloaded = true;
                initPlayer();
            }
        }
    }

    /**
     * Nulling player and trackSelector lets onResume rebuild them and makes the countdown's null
     * check skip recording meanwhile.
     */
    private void releasePlayer() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        if (Util.SDK_INT <= Build.VERSION_CODES.M) {
            releasePlayer();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // The player is released in onPause when Util.SDK_INT is 23 or lower and in onStop otherwise, so
        // exactly one of the two paths releases it.
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            releasePlayer();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // A pause or stop releases the player, so it is built again once the dance is downloaded.
        if (player == null && videoDownloaded) {
            initPlayer();
        }
        try {
            startCamera();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed(){
        // The camera and player are stopped after the base back handling; any exception from them
        // is only printed.
        super.onBackPressed();
        try {
            cameraView.stop();
            releasePlayer();
        }
        catch (Exception ignore){
            ignore.printStackTrace();
        }
    }

    @Override
    public void onInterstitialClosed(Interstitial interstitial) {
        super.onInterstitialClosed(interstitial);
        Intent share = new Intent(ChallengeActivity.this, ShareActivity.class);
        share.putExtra("file",outputPath);
        startActivity(share);
        cameraView.stop();
        finish();
    }

    /**
     * Builds a player over the downloaded local file and prepares it paused; playback starts only
     * when the countdown sets playWhenReady to true.
     */
    private void initPlayer() {
        try {
            playerView.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        playWhenReady = false;
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                "Mozilla Firefox 7.8/0", bandwidthMeter);
        try {
            // videoPath is a plain absolute path with no scheme.
            Uri mp4VideoUri = Uri.parse(videoPath);
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(bandwidthMeter);

            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            player = ExoPlayerFactory.newSimpleInstance(ChallengeActivity.this, trackSelector);
            playerView.setPlayer(player);
            player.setPlayWhenReady(playWhenReady);

            DefaultExtractorsFactory es = new DefaultExtractorsFactory();
            ExtractorMediaSource mediaSource =
                    new ExtractorMediaSource(mp4VideoUri, dataSourceFactory, es, null, null);
            // prepare begins loading the clip, so it is ready to play the moment the countdown
            // ends.
            player.prepare(mediaSource);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
