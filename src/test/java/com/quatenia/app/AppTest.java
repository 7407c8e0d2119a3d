/*
 * Robolectric tests that drive SplashActivity and MainActivity against the local ConfigServer and
 * check the intents they start and the views they show. The shared helpers build the expected
 * extras from the served android_config.json (channel), launch MainActivity with them (start),
 * click a view and take the intent it started (click), and pump the paused main looper while real
 * time passes (idleUntil) so work on other threads can finish. ConfigServer binds one fixed
 * address, so each launch stops its server in a finally block before another test can start one.
 */
package com.quatenia.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** Runs the paused main looper in small steps, while real time passes, until done or 5 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 s. The condition is checked before each round, so a
        // condition that is already true returns at once. A timeout ends silently and leaves the
        // caller's asserts to fail.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            // The sleep gives other threads real time. idleFor then advances the looper clock 20
            // ms and runs what was posted in that span.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The stand-in's settings as the extras MainActivity reads. */
    public static Intent channel() throws Exception {
        // The path is relative to the working directory. Each value is later read with
        // getAsString, so a nested object in the file would throw.
        JsonObject json = new JsonParser().parse(new FileReader("stubs/www/channel/android_config.json")).getAsJsonObject();
        Intent intent = new Intent();
        for (Map.Entry<String, JsonElement> setting : json.entrySet()) {
            // Only source_url is renamed, to sourceUrl, which PlayerActivityTest compares with the
            // player intent's data; every other key keeps its JSON name.
            intent.putExtra(setting.getKey().equals("source_url") ? "sourceUrl" : setting.getKey(), setting.getValue().getAsString());
        }
        return intent;
    }

    public static MainActivity start() throws Exception {
        // setup drives the activity through create, start and resume until it is visible, so its
        // views are already filled.
        return Robolectric.buildActivity(MainActivity.class, channel()).setup().get();
    }

    public static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Pops the next started intent, or gives null if none was started, so a second call sees
        // only later starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Kept in a field so tests can check isFinishing after launch has returned.
     */
    private SplashActivity splash;

    /** Starts the splash with the stand-in serving root; returns what it started or null. */
    private Intent launch(String root) throws Exception {
        HttpServer server = ConfigServer.start(root);
        try {
            splash = Robolectric.setupActivity(SplashActivity.class);
            // If the splash never finishes, the wait times out and launch returns whatever was
            // started, possibly null.
            idleUntil(splash::isFinishing);
            return shadowOf(splash).getNextStartedActivity();
        } finally {
            // stop(0) closes the server without waiting for open exchanges, which frees the fixed
            // port for the next test.
            server.stop(0);
        }
    }

    @Test
    public void launchFetchesSettingsAndOpensChannelScreen() throws Exception {
        Intent started = launch("stubs/www");
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        Intent expected = channel();
        // Only keys present in the JSON are compared; extra extras on the started intent are not
        // checked.
        for (String key : expected.getExtras().keySet()) {
            assertEquals(expected.getStringExtra(key), started.getStringExtra(key));
        }
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launchReportsMissingSettingsAndCloses() throws Exception {
        assertNull(launch("stubs/res"));
        assertEquals("Could not load the channel", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void showsChannelSettings() throws Exception {
        MainActivity activity = start();
        GradientDrawable play = (GradientDrawable) activity.findViewById(R.id.player_back).getBackground();
        assertEquals(Color.parseColor("#1E88E5"), play.getColor().getDefaultColor());
        assertEquals(Color.parseColor("#263238"), ((ColorDrawable) activity.findViewById(R.id.firstPanel).getBackground()).getColor());
        String[] texts = {"https://www.example.com/", "quatenia", "Hosted by Quatenia"};
        int[] ids = {R.id.txtBrowser, R.id.txtTwitter, R.id.txt_hosted_by};
        for (int i = 0; i < ids.length; i++) {
            TextView text = (TextView) activity.findViewById(ids[i]);
            assertEquals(texts[i], text.getText().toString());
            // i < 2 is true for the web and Twitter texts (indices 0 and 1) and false for the
            // hosted-by text, so only the first two may use #FFC107.
            assertEquals(i < 2, text.getCurrentTextColor() == Color.parseColor("#FFC107"));
        }
        ImageView logo = (ImageView) activity.findViewById(R.id.channel_logo);
        // The logo drawable is set only after pending main-looper work runs, so the test waits up
        // to 5 s for it.
        idleUntil(() -> logo.getDrawable() != null);
        assertNotNull(logo.getDrawable());
    }

    @Test
    public void webPageOpensBrowser() throws Exception {
        assertEquals("https://www.example.com/", click(start(), R.id.txtBrowser).getDataString());
    }

    private static String[] openSocial(int id) throws Exception {
        // The first click runs before any activity is registered and is expected to give the app
        // URI.
        String app = click(start(), id).getDataString();
        IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
        browser.addCategory(Intent.CATEGORY_DEFAULT);
        browser.addDataScheme("https");
        ComponentName component = new ComponentName("browser", "Browser");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(component);
        packages.addIntentFilterForActivity(component, browser);
        // From here, starting an intent that no registered activity resolves throws
        // ActivityNotFoundException. With only an https browser registered, the second click is
        // expected to end on the web address.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The second click uses a new MainActivity, but the package manager keeps the browser
        // registered earlier in the same test.
        return new String[] {app, click(start(), id).getDataString()};
    }

    @Test
    public void facebookOpensAppOrWebPage() throws Exception {
        // The pair is ordered as the app URI before the browser is registered, then the web page
        // after.
        assertArrayEquals(new String[] {"fb://page/1234567890", "https://www.facebook.com/quatenia"}, openSocial(R.id.facebook));
    }

    @Test
    public void twitterOpensAppOrWebPage() throws Exception {
        assertArrayEquals(new String[] {"twitter://user?screen_name=quatenia", "https://twitter.com/quatenia"}, openSocial(R.id.txtTwitter));
    }
}
