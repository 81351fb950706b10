// Stand-in for the support library's LocalBroadcastManager.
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
public class LocalBroadcastManager {

    private static LocalBroadcastManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<Registration> registrations = new ArrayList<>();

    private LocalBroadcastManager(Context context) {
        this.context = context;
    }

    /** The manager of the application that owns the context. */
    public static synchronized LocalBroadcastManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new LocalBroadcastManager(app);
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (this.registrations) {
            this.registrations.add(new Registration(receiver, filter));
        }
    }

    /** Drops every registration of the receiver (none: nothing happens). */
    public void unregisterReceiver(BroadcastReceiver receiver) {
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
     * Queues the intent for the receivers whose filter matches it now; each one that
     * is still registered when the main looper gets to it receives it. True when any matched.
     */
    public boolean sendBroadcast(Intent intent) {
        String type = intent.resolveTypeIfNeeded(this.context.getContentResolver());
        ArrayList<Registration> targets = new ArrayList<>();
        synchronized (this.registrations) {
            for (Registration registration : this.registrations) {
                if (registration.filter.match(intent.getAction(), type, intent.getScheme(), intent.getData(), intent.getCategories(), "LocalBroadcastManager") >= 0) {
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
