// Stand-in for the support library's AppCompatActivity: a framework Activity whose action bar is the framework one.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

/** An activity on android.app.Activity; its fragments are the framework ones. */
public class AppCompatActivity extends Activity {

    /** Uses the toolbar as this activity's action bar (the theme must have none of its own). */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** The action bar, or null while the activity has none. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new ActionBar(actionBar);
    }
}
