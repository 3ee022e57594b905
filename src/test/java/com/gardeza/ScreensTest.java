package com.gardeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    static void assertOpened(Activity from, Class<? extends Activity> screen) {
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rememberedSignInOpensNavigation() {
        new Global(RuntimeEnvironment.getApplication()).sharedPreferences.edit()
                .putString("status", "login").putBoolean("rem", true).apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertOpened(main, Navigation.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void createAccountOpensSignup() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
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
        assertEquals("Required Field", password.getError().toString());
        // A request shows the progress dialog as it starts
        assertFalse(ServerJobsTest.await(() -> ShadowDialog.getLatestDialog() != null, 500));
    }
}
