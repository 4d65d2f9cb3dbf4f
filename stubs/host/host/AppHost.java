// Stand-in for the Android device that hosts the app: under Robolectric (SDK 35) it starts the
// blog stand-in on the sample site, launches the app's launcher activity as a device would,
// follows the screens that the app itself starts until MainActivity, and prints what its grid
// shows. Run by the README's start command (mvn test -Dtest=AppHost); not part of the tests.
package host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import blog.BlogServer;

import com.miteto.challenge.dances.battle.MainActivity;
import com.miteto.challenge.dances.battle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.net.URI;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int port = URI.create(context.getString(R.string.server_url)).getPort();
        BlogServer server = BlogServer.start(new File("stubs/blog/site"), port);
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity screen = start(intent);
            while (!(screen instanceof MainActivity)) {
                Intent next = null;
                for (int i = 0; i < 600 && next == null; i++) {
                    Shadows.shadowOf(Looper.getMainLooper()).idle();
                    next = Shadows.shadowOf(screen).getNextStartedActivity();
                    Thread.sleep(50);
                }
                if (next == null) {
                    throw new IllegalStateException(screen.getClass().getSimpleName() + " opened no other screen");
                }
                screen = start(next);
            }
            RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recyclerViewAllChannels);
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1920);
            System.out.println("MainActivity shows " + grid.getChildCount() + " emotes:");
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView title = (TextView) grid.getChildAt(i).findViewById(R.id.textViewChannelTitle);
                System.out.println("  " + title.getText());
            }
        } finally {
            server.stop();
        }
    }

    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Starting " + type.getSimpleName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
