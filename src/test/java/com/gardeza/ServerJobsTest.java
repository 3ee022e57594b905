/*
 * Robolectric tests that drive the sign-up, sign-in, contact and blog screens against a real PHP
 * process. startServer launches PHP's built-in web server on the host and port of the base_url
 * resource, serving the stubs/server folder. GARDEZA_DB points it at a database file that is
 * deleted just before the first launch. The process and its database last until stopServer after
 * the class, so rows written by one test stay for later ones. await, awaitToast and awaitOpened
 * poll while running the main looper, and sql runs statements through a PHP script against the
 * same database file.
 */
package com.gardeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs that reach the server, against the stand-in in stubs/server on a fresh database. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * Shared by the server and sql through GARDEZA_DB. It is deleted only when the server is first
     * started.
     */
    static final File DB = new File("target/test-server.db");
    /**
     * Receives all of the server's output, including its request log, in which
     * blogListPagesThroughEachPostOnce counts GET lines.
     */
    static final File LOG = new File("target/test-server.log");
    /**
     * Static, so one process serves every test in the class; it is null until the first
     * startServer.
     */
    static Process server;

    /** Runs the main looper, where the answers arrive, until the condition holds or the time is up. */
    static boolean await(BooleanSupplier done, long millis) {
        // The condition is checked before each idle, so one that already holds returns at once.
        // The 20 ms sleep gives the HTTP client's background threads time to deliver, so a 500 ms
        // wait makes at most about 25 passes.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more at the end, so a condition that became true during the last pass still
        // counts.
        return done.getAsBoolean();
    }

    static void awaitToast(String text) {
        // The expected text doubles as the failure message.
        assertTrue(text, await(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    static void awaitOpened(Activity from, Class<? extends Activity> screen) {
        // Waits for the screen to finish before checking which screen it started.
        assertTrue(await(from::isFinishing, 10000));
        ScreensTest.assertOpened(from, screen);
    }

    static String sql(String statement) throws Exception {
        // The statement travels as one process argument, so no shell quoting applies.
        ProcessBuilder php = new ProcessBuilder("php", "stubs/server/sql.php", statement);
        php.environment().put("GARDEZA_DB", DB.getAbsolutePath());
        // Errors are merged into the returned text, and a nonzero exit fails the test.
        Process process = php.redirectErrorStream(true).start();
        assertEquals(0, process.waitFor());
        return new String(process.getInputStream().readAllBytes());
    }

    static <T extends Activity> T fill(Class<T> screen, int... fields) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        // Every field gets "ann" except a password field, which gets "secret", so repeated fills
        // give the same user each time.
        for (int field : fields) {
            ((EditText) activity.findViewById(field)).setText(field == R.id.password ? "secret" : "ann");
        }
        return activity;
    }

    @Before
    public void startServer() throws Exception {
        // JUnit makes a new instance for each test, so the static field keeps one server running
        // for the whole class.
        if (server != null) {
            return;
        }
        DB.delete();
        Uri url = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url));
        ProcessBuilder php = new ProcessBuilder("php", "-S", url.getHost() + ":" + url.getPort(), "-t", "stubs/server");
        php.environment().put("GARDEZA_DB", DB.getAbsolutePath());
        server = php.redirectErrorStream(true).redirectOutput(LOG).start();
        // Polls by opening a TCP connection until the server accepts one, for up to 10 seconds.
        assertTrue(await(() -> {
            try (Socket socket = new Socket(url.getHost(), url.getPort())) {
                return true;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }

    @AfterClass
    public static void stopServer() throws InterruptedException {
        server.destroy();
        // Waiting for the process to exit means its port is released before this returns.
        server.waitFor();
    }

    @Test
    public void signUpThenSignIn() {
        // The first sign-up of "ann" with password "secret" must succeed, open Navigation and
        // store the login status.
        Signup signup = fill(Signup.class, R.id.username, R.id.email, R.id.fullName, R.id.password);
        signup.findViewById(R.id.signup).performClick();
        awaitOpened(signup, Navigation.class);
        Global global = new Global(signup);
        assertEquals("login", global.sharedPreferences.getString("status", null));

        Signup again = fill(Signup.class, R.id.username, R.id.email, R.id.fullName, R.id.password);
        // The same details a second time must be refused, with the same toast text that a bad
        // sign-in gets.
        again.findViewById(R.id.signup).performClick();
        awaitToast("Invalid Credentials! ");

        // Clearing the preferences and the toast keeps the sign-up's login status and toast from
        // passing the checks that follow.
        global.sharedPreferences.edit().clear().apply();
        ShadowToast.reset();
        // Only the username gets "ann"; the password is then set to "wrong" by hand.
        MainActivity wrong = fill(MainActivity.class, R.id.username);
        ((EditText) wrong.findViewById(R.id.password)).setText("wrong");
        wrong.findViewById(R.id.signin).performClick();
        awaitToast("Invalid Credentials! ");
        assertFalse(wrong.isFinishing());
        assertFalse(global.sharedPreferences.contains("status"));

        MainActivity main = fill(MainActivity.class, R.id.username, R.id.password);
        ((CheckBox) main.findViewById(R.id.checkbox)).setChecked(true);
        main.findViewById(R.id.signin).performClick();
        awaitOpened(main, Navigation.class);
        assertEquals("login", global.sharedPreferences.getString("status", null));
        assertTrue(global.sharedPreferences.getBoolean("rem", false));
    }

    @Test
    public void signInWithoutNetworkSendsNothing() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes Global.isOnline return false, so the click must stop before
        // any request is sent.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = fill(MainActivity.class, R.id.username, R.id.password);
        main.findViewById(R.id.signin).performClick();
        assertEquals("Internet not available", ShadowToast.getTextOfLatestToast());
        // Waits half a second for a progress dialog that must never appear.
        assertFalse(await(() -> ShadowDialog.getLatestDialog() != null, 500));
    }

    @Test
    public void contactUsStoresTheMessage() throws Exception {
        ContactUs contact = fill(ContactUs.class, R.id.fullname, R.id.email, R.id.subject, R.id.message);
        contact.findViewById(R.id.send).performClick();
        awaitToast("Message sent successfully!");
        awaitOpened(contact, Navigation.class);
        // The stored row is matched against the JSON text that sql returns; name and subject were
        // both filled with "ann".
        assertTrue(sql("SELECT name, subject FROM contact_messages").contains("{\"name\":\"ann\",\"subject\":\"ann\"}"));
    }

    @Test
    public void blogListPagesThroughEachPostOnce() throws Exception {
        // Inserts Post 1 to Post 20, each stamped at minute i past 13:00 on one day, so Post 13 is
        // stamped 13:13.
        sql("WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 20) INSERT INTO blog_content"
                + " (title, description, date) SELECT 'Post ' || i, 'About ' || i, printf('2020-01-02 13:%02d:00', i) FROM n");
        BlogActivity blog = Robolectric.buildActivity(BlogActivity.class).setup().get();
        ListView list = blog.findViewById(R.id.recycleView);
        // Scrolling to the last row, the footer, brings the next page in below
        for (int rows : new int[] {10, 19, 21}) {
            // Each count includes the footer: 10 is 9 posts and the footer, 19 is 18 posts and the
            // footer, and 21 is all 20 posts and the footer. Selecting the last row shows it,
            // which asks for the next page.
            assertTrue("rows: " + rows, await(() -> list.getCount() == rows, 10000));
            list.setSelection(rows - 1);
        }
        // The empty fourth page adds nothing and asks for no fifth
        await(() -> false, 1000);
        assertEquals(21, list.getCount());
        // Splitting on the request text gives one more piece than there are matches, hence the
        // minus one. Four GETs are three pages plus the empty fourth.
        assertEquals(4, new String(Files.readAllBytes(LOG.toPath())).split("GET /getData.php").length - 1);
        for (int i = 0; i < 20; i++) {
            // getView binds a fresh row, so the check does not depend on which rows are currently
            // laid out.
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.newsTitle);
            assertEquals("Post " + (i + 1), title.getText().toString());
        }
        TextView date = list.getAdapter().getView(12, null, list).findViewById(R.id.newsDate);
        // Position 12 holds Post 13, stamped 13:13, which the row must show as hours and minutes.
        assertEquals("13:13", date.getText().toString());
    }
}
