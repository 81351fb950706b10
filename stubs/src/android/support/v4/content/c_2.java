// Stand-in for the support library's LocalBroadcastManager (obfuscated as c_2).
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Broadcasts inside the process: an intent goes to the receivers whose filter matches it, later,
 * on the main looper, with the application context.
 */
public class c_2 {

    private static c_2 instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<Registration> registrations = new ArrayList<>();

    private c_2(Context context) {
        this.context = context;
    }

    /** getInstance: the manager of the application that owns the context. */
    public static synchronized c_2 a(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new c_2(app);
        }
        return instance;
    }

    /** registerReceiver. */
    public void a(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (this.registrations) {
            this.registrations.add(new Registration(receiver, filter));
        }
    }

    /** unregisterReceiver: drops every registration of the receiver (none: nothing happens). */
    public void a(BroadcastReceiver receiver) {
        synchronized (this.registrations) {
            for (Iterator<Registration> iterator = this.registrations.iterator(); iterator.hasNext(); ) {
                Registration registration = iterator.next();
                if (registration.receiver == receiver) {
                    registration.dead = true;
                    iterator.remove();
                }
            }
        }
    }

    /**
     * sendBroadcast: queues the intent for the receivers whose filter matches it now; each one that
     * is still registered when the main looper gets to it receives it. True when any matched.
     */
    public boolean a(Intent intent) {
        String type = intent.resolveTypeIfNeeded(this.context.getContentResolver());
        ArrayList<Registration> targets = new ArrayList<>();
        synchronized (this.registrations) {
            for (Registration registration : this.registrations) {
                if (registration.filter.match(intent.getAction(), type, intent.getScheme(), intent.getData(), intent.getCategories(), "c_2") >= 0) {
                    targets.add(registration);
                }
            }
        }
        if (targets.isEmpty()) {
            return false;
        }
        this.handler.post(() -> {
            for (Registration registration : targets) {
                if (!registration.dead) {
                    registration.receiver.onReceive(this.context, intent);
                }
            }
        });
        return true;
    }

    private static class Registration {

        final BroadcastReceiver receiver;
        final IntentFilter filter;
        /** Set on unregister, so queued deliveries skip it. */
        volatile boolean dead;

        Registration(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }
}
