/*
 * Robolectric tests of screen flow and of how the forms and the blog list react to bad server
 * answers, without the PHP server process. serve binds a small JDK HttpServer at the host and port
 * of the base_url resource and answers every path with one fixed status and body. stopServing runs
 * after each test and before each serve, so only one such server holds the port. The tests drive
 * the main looper through ServerJobsTest's await while they wait for answers.
 */
package com.gardeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Takes the next intent that the screen started and removes it from the queue, so two calls on
     * one screen check two starts in order.
     */
    static void assertOpened(Activity from, Class<? extends Activity> screen) {
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    HttpServer server;

    /** Answers every request with this status and body, at the app's server address, from now on. */
    void serve(int status, String body) throws IOException {
        // Frees the port that a previous serve in the same test is holding; HttpServer.create
        // would otherwise fail to bind it.
        stopServing();
        Uri url = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url));
        server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext("/", exchange -> {
            // body.length() counts chars while the body is written as bytes; the two are equal
            // only while the body is ASCII, as every body here is.
            exchange.sendResponseHeaders(status, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServing() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void rememberedSignInOpensNavigation() {
        // Stores a remembered sign-in before the screen is built, so the expected result is that
        // MainActivity opens Navigation and finishes straight away.
        new Global(RuntimeEnvironment.getApplication()).sharedPreferences.edit()
                .putString("status", "login").putBoolean("rem", true).apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertOpened(main, Navigation.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void createAccountOpensSignup() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without a remembered sign-in, the sign-in screen must stay open.
        assertFalse(main.isFinishing());
        main.findViewById(R.id.create).performClick();
        assertOpened(main, Signup.class);
    }

    @Test
    public void navigationOpensBlogListAndContactForm() {
        Navigation navigation = Robolectric.buildActivity(Navigation.class).setup().get();
        navigation.findViewById(R.id.blogs).performClick();
        assertOpened(navigation, BlogActivity.class);
        navigation.findViewById(R.id.contactUs).performClick();
        assertOpened(navigation, ContactUs.class);
    }

    @Test
    public void emptyFieldIsRequiredAndSendsNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText password = main.findViewById(R.id.password);
        ((EditText) main.findViewById(R.id.username)).setText("ann");
        main.findViewById(R.id.signin).performClick();
        // Only the username is filled, so the error must land on the password field.
        assertEquals("Required Field", password.getError().toString());
        // A request shows the progress dialog as it starts
        assertFalse(ServerJobsTest.await(() -> ShadowDialog.getLatestDialog() != null, 500));
    }

    @Test
    public void answerThatIsNoJsonObjectEndsEachFormsWait() throws Exception {
        // fill puts "secret" in password fields and "ann" in all others, so each click passes its
        // field checks and sends a request.
        Activity[] forms = {
                ServerJobsTest.fill(MainActivity.class, R.id.username, R.id.password),
                ServerJobsTest.fill(Signup.class, R.id.username, R.id.email, R.id.fullName, R.id.password),
                ServerJobsTest.fill(ContactUs.class, R.id.fullname, R.id.email, R.id.subject, R.id.message)};
        int[] buttons = {R.id.signin, R.id.signup, R.id.send};
        // An error page, then a JSON array as an answer and as an error
        for (String[] reply : new String[][] {{"500", "<html>Server error</html>"}, {"200", "[]"}, {"500", "[]"}}) {
            // Each reply replaces the previous server, and all three forms are clicked again
            // against it: 3 replies for each of 3 forms makes 9 requests. These reach
            // JsonObjectResponseHandler's string failure, its array success and its array failure.
            serve(Integer.parseInt(reply[0]), reply[1]);
            for (int i = 0; i < forms.length; i++) {
                // Clearing toasts first keeps the previous form's toast from satisfying this
                // form's wait.
                ShadowToast.reset();
                forms[i].findViewById(buttons[i]).performClick();
                ServerJobsTest.awaitToast("Sorry,please try again");
                // The latest dialog is the progress dialog that this click's request opened, and
                // the failure path must have closed it.
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
            }
        }
    }

    @Test
    public void blogListTriesAgainAfterAPauseUntilClosed() throws Exception {
        // A JSON object sent with status 500 reaches the handler's failure callback for a
        // JSONObject.
        serve(500, "{\"error\":true}");
        ActivityController<BlogActivity> blog = Robolectric.buildActivity(BlogActivity.class).setup();
        // The handler's own failure callback logs under this tag
        assertTrue(ServerJobsTest.await(() -> ShadowLog.getLogsForTag("JsonHttpRH").size() == 1, 10000));
        // One "Tag:q" entry follows the first failure. Idling the looper for 5 seconds then runs
        // the delayed retry, which logs a second entry and sends a second request.
        assertEquals(1, ShadowLog.getLogsForTag("Tag:q").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, ShadowLog.getLogsForTag("Tag:q").size());
        assertTrue(ServerJobsTest.await(() -> ShadowLog.getLogsForTag("JsonHttpRH").size() == 2, 10000));
        // Destroying the screen must drop the pending retry: another 5 seconds of idling adds no
        // third entry.
        blog.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, ShadowLog.getLogsForTag("Tag:q").size());
    }
}
