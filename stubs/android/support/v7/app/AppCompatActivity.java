// Stand-in for the Android support library's AppCompatActivity, which no registry here serves: the
// platform Activity, whose own action bar is the support one. Only the members this app calls.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
