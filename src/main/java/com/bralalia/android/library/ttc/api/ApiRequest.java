/*
 * Sends one form-encoded POST built from the caller's params plus api_key, user_id and
 * device_type, runs it on a shared pool of daemon threads, parses the answer by request id and
 * posts the outcome to the main thread. Callers set params, listeners and tag, then call execute()
 * once; cancel() may follow from any thread. The worker and the cancelling thread share connection
 * and cancelled, which is why both are volatile. The pending list holds the request from execute()
 * until cancel() or delivery removes it, and every access to that list locks on the list itself.
 */
package com.bralalia.android.library.ttc.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bralalia.android.library.ttc.model.Channel;
import com.bralalia.android.library.ttc.model.ContentListResponse;
import com.bralalia.android.library.ttc.model.ContentVideoResponse;
import com.bralalia.android.library.ttc.model.GenericListResponse;
import com.bralalia.android.library.ttc.utils.DebugUtils;
import com.bralalia.android.library.ttc.utils.UserPreferences;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * One API request: a form POST to {server}api/{id} with the request's params plus api_key,
 * user_id and device_type. It runs on a background thread; the parsed result or the error goes to
 * the listener on the main thread, unless the request was cancelled first.
 */
public class ApiRequest
{
    /**
     * A cached pool starts a thread for each concurrent request and reuses idle ones, and daemon
     * threads do not keep the process alive for a request still in flight.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "InteractiveSDK-request");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * All requests share this one Gson instance; Gson is thread-safe, so several workers can parse
     * at once.
     */
    private static final Gson GSON = new Gson();

    private final Context context;
    private final String path;
    private final int requestId;
    /**
     * InteractiveSDK passes its own list here and copies it under the same lock, so every add and
     * remove below must stay synchronized on this object.
     */
    private final List<ApiRequest> pending;
    /**
     * Bound to the main looper whichever thread builds the request, so deliver() always runs
     * listeners on the main thread.
     */
    private final Handler handler;
    private Map<String, String> params;
    private ApiListener apiListener;
    private ApiResultListener resultListener;
    private String tag;
    private Future<?> future;
    /**
     * Written by the worker in run() and read by cancel() on another thread, so cancel() can break
     * off a live connection.
     */
    private volatile HttpURLConnection connection;
    /**
     * Set by cancel() and read by the main-thread task in deliver().
     */
    private volatile boolean cancelled;

    /**
     * path is relative to the server address, e.g. "api/201". pending, when not null, holds the
     * request from execute() until it ends, so that it can be cancelled.
     */
    public ApiRequest(Context context, String path, int requestId, List<ApiRequest> pending)
    {
        this.context = context;
        this.path = path;
        this.requestId = requestId;
        this.pending = pending;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public ApiRequest setParams(Map<String, String> params)
    {
        this.params = params;
        return (this);
    }

    public ApiRequest setListener(ApiListener listener)
    {
        this.apiListener = listener;
        return (this);
    }

    public ApiRequest setListener(ApiResultListener listener)
    {
        this.resultListener = listener;
        return (this);
    }

    public ApiRequest setTag(String tag)
    {
        this.tag = tag;
        return (this);
    }

    public String getTag()
    {
        return (this.tag);
    }

    public void execute()
    {
        UserPreferences userPreferences = UserPreferences.getInstance(this.context);
        // Insertion order is kept, so the body lists the caller's params first; a caller param
        // named api_key, user_id or device_type is overwritten by the puts below.
        final Map<String, String> form = new LinkedHashMap<>();
        if (this.params != null)
            form.putAll(this.params);
        form.put("api_key", DebugUtils.getApiKey(this.context));
        form.put("user_id", userPreferences.getAppUserId());
        form.put("device_type", userPreferences.getDeviceType());
        // The two parts are joined with nothing in between, so the stored server address must end
        // with its own slash for "api/201" to form a valid path.
        final String url = userPreferences.getApptaServer() + this.path;
        // The request is registered before it is submitted, so a stop that comes right after
        // execute() still finds it.
        if (this.pending != null)
        {
            synchronized (this.pending)
            {
                this.pending.add(this);
            }
        }
        // The form and url are built on the calling thread, and the worker only gets these final
        // copies.
        this.future = EXECUTOR.submit(() -> run(url, form));
    }

    /** Drops the request: its listener is not called. */
    public void cancel()
    {
        // The flag is set first, so that even a result the worker has already posted is dropped
        // when deliver() checks it.
        this.cancelled = true;
        // future is null if execute() never ran. Interrupting does not end a blocking socket
        // connect or read, so the disconnect below is what breaks those off.
        if (this.future != null)
            this.future.cancel(true);
        // The field is read once into a local because the worker may assign it at any moment.
        HttpURLConnection activeConnection = this.connection;
        if (activeConnection != null)
            activeConnection.disconnect();
        // The request leaves the pending list at once; the later done() in deliver() removes
        // nothing more.
        done();
    }

    private void done()
    {
        if (this.pending != null)
        {
            synchronized (this.pending)
            {
                this.pending.remove(this);
            }
        }
    }

    /**
     * Runs on a worker thread. Any IOException from encoding, connecting, writing, reading or a
     * timeout becomes a failure with a null body.
     */
    private void run(String url, Map<String, String> form)
    {
        String body = null;
        boolean success = false;
        try
        {
            StringBuilder encoded = new StringBuilder();
            for (Map.Entry<String, String> entry : form.entrySet())
            {
                // Entries with a null key or value are skipped rather than sent as the text
                // "null".
                if (entry.getKey() == null || entry.getValue() == null)
                    continue;
                if (encoded.length() > 0)
                    encoded.append('&');
                // For example {"event": "a b", "api_key": "k"} encodes to "event=a+b&api_key=k",
                // because URLEncoder turns a space into '+'.
                encoded.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            byte[] output = encoded.toString().getBytes("UTF-8");
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
            this.connection = urlConnection;
            urlConnection.setRequestMethod("POST");
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(30000);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body goes out with a Content-Length equal to the byte count instead of being
            // chunked, so output must not change after this.
            urlConnection.setFixedLengthStreamingMode(output.length);
            try (OutputStream out = urlConnection.getOutputStream())
            {
                out.write(output);
            }
            int code = urlConnection.getResponseCode();
            // Any 2xx status counts as success: 204 / 100 is 2 and succeeds, while 404 / 100 is 4
            // and the error stream is read instead.
            success = code / 100 == 2;
            body = read(success ? urlConnection.getInputStream() : urlConnection.getErrorStream());
            urlConnection.disconnect();
        }
        catch (IOException exception)
        {
            DebugUtils.log("api " + this.requestId + " failed: " + exception);
            body = null;
            success = false;
        }
        // Parsing runs here on the worker, which keeps Gson work off the main thread.
        Object result = null;
        String userId = null;
        if (success)
        {
            try
            {
                result = parse(body);
                // For request 104 the body is parsed a second time to pull out user_id, which
                // deliver() stores on the main thread; parse() itself returns the raw body for
                // this id.
                if (this.requestId == 104)
                {
                    JsonElement userIdElement = JsonParser.parseString(body).getAsJsonObject().get("user_id");
                    if (userIdElement != null && !userIdElement.isJsonNull())
                        userId = userIdElement.getAsString();
                }
            }
            catch (RuntimeException exception)
            {
                DebugUtils.log("api " + this.requestId + " unreadable answer: " + exception);
                // A non-object body, bad JSON or a missing "url" for 221 all throw
                // RuntimeExceptions; the 2xx answer then becomes an error and listeners get its
                // raw text.
                success = false;
            }
        }
        // Reached once per run whatever the outcome, so the posted task always removes the request
        // from the pending list.
        deliver(success, result, body, userId);
    }

    /** The result type for each request id; the body itself for the others. */
    private Object parse(String body)
    {
        // Only ids 201, 202, 203 and 221 are typed here. For 221, {"url":"x"} gives "x"; if "url"
        // is missing, get() returns null, the call throws, and run() turns that into an error.
        switch (this.requestId)
        {
            case 201:
                // The element type is given explicitly because of erasure; without it, list
                // entries would come back as Gson maps instead of Channel objects.
                return (GSON.fromJson(body, TypeToken.getParameterized(GenericListResponse.class, Channel.class).getType()));
            case 202:
                return (GSON.fromJson(body, ContentListResponse.class));
            case 203:
                return (GSON.fromJson(body, ContentVideoResponse.class));
            case 221:
                return (JsonParser.parseString(body).getAsJsonObject().get("url").getAsString());
            default:
                return (body);
        }
    }

    private void deliver(final boolean success, final Object result, final String body, final String userId)
    {
        // done() runs before the cancelled check, so a cancelled request still leaves the pending
        // list.
        this.handler.post(() -> {
            done();
            if (this.cancelled)
                return;
            // The user id is stored before either listener runs.
            if (userId != null)
                UserPreferences.getInstance(this.context).setAppUserId(userId);
            if (success)
            {
                // Both listener kinds can be set; each one gets the outcome, and apiListener is
                // called first.
                if (this.apiListener != null)
                    this.apiListener.onApiSuccess(this.requestId, result);
                if (this.resultListener != null)
                    this.resultListener.onApiResult(this.requestId, result);
            }
            else
            {
                if (this.apiListener != null)
                    this.apiListener.onApiError(this.requestId, body);
                if (this.resultListener != null)
                    this.resultListener.onApiError(this.requestId, body);
            }
        });
    }

    /**
     * The whole stream is read in 8 KB chunks and decoded as UTF-8 only at the end, so a
     * multi-byte character split across two chunks stays intact. A null stream gives an empty
     * string, and try-with-resources closes the stream.
     */
    private static String read(InputStream in) throws IOException
    {
        if (in == null)
            return ("");
        try (InputStream stream = in)
        {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int count;
            while ((count = stream.read(chunk)) != -1)
                buffer.write(chunk, 0, count);
            return (buffer.toString("UTF-8"));
        }
    }
}
