// Stand-in for the support library's ActionBar (members obfuscated), over the framework action bar.
package android.support.v7.app;

/** What AppCompatActivity.getSupportActionBar() gives: the framework action bar behind it. */
public class ActionBar {

    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** setDisplayHomeAsUpEnabled: shows the up indicator as the navigation icon. */
    public void a(boolean showHomeAsUp) {
        this.actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** setHomeButtonEnabled. */
    public void b(boolean enabled) {
        this.actionBar.setHomeButtonEnabled(enabled);
    }
}
