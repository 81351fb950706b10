// Stand-in for the support library's ActionBar, over the framework action bar.
package android.support.v7.app;

/** What AppCompatActivity.getSupportActionBar() gives: the framework action bar behind it. */
public class ActionBar {

    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** Shows the up indicator as the navigation icon. */
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        this.actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        this.actionBar.setHomeButtonEnabled(enabled);
    }
}
