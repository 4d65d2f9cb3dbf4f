package com.miteto.challenge.dances.battle;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import blog.BlogServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

/**
 * Runs the app as its host does: the blog stand-in serves a config that a test writes, on the
 * port that R.string.server_url names, and each screen is built from the intent the app starts.
 */
final class AppRun implements AutoCloseable {

    static final File SAMPLE = new File("stubs/blog/site");

    private final BlogServer server;
    final File site;

    private AppRun(File site) throws Exception {
        this.site = site;
        int port = URI.create(RuntimeEnvironment.getApplication()
                .getString(R.string.server_url)).getPort();
        server = BlogServer.start(site, port);
    }

    /** Serves the sample site's media with the given page text. */
    static AppRun serve(String page) throws Exception {
        Path site = Files.createTempDirectory("site");
        try (Stream<Path> files = Files.walk(SAMPLE.toPath())) {
            for (Path from : (Iterable<Path>) files::iterator) {
                Path to = site.resolve(SAMPLE.toPath().relativize(from).toString());
                if (Files.isDirectory(from)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        Files.write(site.resolve("index.html"), page.getBytes(StandardCharsets.UTF_8));
        return new AppRun(site.toFile());
    }

    /** Serves a page that holds the config between the #JSON# markers. */
    static AppRun serve(JsonObject config) throws Exception {
        return serve("<html><body><p>#JSON#" + config + "#JSON#</p></body></html>");
    }

    /** The sample config, its media on the server that R.string.server_url names. */
    static JsonObject sampleConfig() throws Exception {
        String page = new String(Files.readAllBytes(new File(SAMPLE, "index.html").toPath()),
                StandardCharsets.UTF_8);
        URI url = URI.create(RuntimeEnvironment.getApplication().getString(R.string.server_url));
        page = page.replace("http://localhost:8642/", url.resolve("/").toString());
        return JsonParser.parseString(page.split("#JSON#")[1]).getAsJsonObject();
    }

    /** Starts the splash as the launcher does and waits for the screen it opens. */
    Intent runSplash() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return nextStarted(splash);
    }

    /** Runs the splash through to MainActivity. */
    MainActivity runToMain() throws Exception {
        return launch(MainActivity.class, runSplash());
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getName() + ", got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits, running the main looper, until the activity starts another screen. */
    static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Runs the main looper, as background work finishes, until the condition holds. The clock
     * moves with it, so that delayed messages (Picasso's batches) come due.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    @Override
    public void close() {
        server.stop();
    }
}
