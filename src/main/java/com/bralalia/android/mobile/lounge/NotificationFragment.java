package com.bralalia.android.mobile.lounge;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralalia.android.library.ttc.api.ApiResultListener;
import com.bralalia.android.library.ttc.main.InteractiveSDK;
import com.bralalia.android.mobile.util.AppPreferences;
import com.bralalia.android.mobile.util.DatabaseHelper;
import com.white.sony.hamari_ak.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notification list. The last list the server gave is shown from the cache at once, then the
 * list is fetched again (request 211) and the answer is cached and shown. Opening it clears the
 * unread count that the toolbar badge shows.
 */
public class NotificationFragment extends Fragment implements ApiResultListener {

    View rootView;
    LayoutInflater inflater;
    LinearLayout notificationsWrapper;
    TextView emptyText;
    InteractiveSDK interactiveSdk;
    DatabaseHelper databaseHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notification, container, false);
        this.inflater = inflater;
        notificationsWrapper = rootView.findViewById(R.id.lyt_fragment_notification_list);
        emptyText = rootView.findViewById(R.id.txt_fragment_notification_empty_text);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppPreferences.getInstance(getActivity()).setUnreadNotificationCount(0);
        // The toolbar menu is built again so that its badge drops the count.
        getActivity().invalidateOptionsMenu();

        databaseHelper = DatabaseHelper.getInstance(getActivity());
        String cachedResponse = databaseHelper.getNotificationResponse();
        if (cachedResponse != null) {
            showNotifications(cachedResponse);
        } else {
            emptyText.setText("Loading...");
        }

        interactiveSdk = new InteractiveSDK<>(getActivity());
        interactiveSdk.newRequest(211).setParams(null).setListener(this).setTag("API_NOTIFICATION_TAG").execute();
    }

    @Override
    public void onDestroyView() {
        // An answer that comes after the view is gone is dropped.
        interactiveSdk.stopApiByTag("API_NOTIFICATION_TAG");
        super.onDestroyView();
    }

    /**
     * Shows one row per entry of the response's "list": its title, message and time.
     */
    void showNotifications(String response) {
        notificationsWrapper.removeAllViews();
        try {
            JSONArray list = new JSONObject(response).getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject notification = list.getJSONObject(i);
                View row = inflater.inflate(R.layout.row_item_notification, notificationsWrapper, false);
                ((TextView) row.findViewById(R.id.txt_notification_title)).setText(notification.optString("title"));
                ((TextView) row.findViewById(R.id.txt_notification_message)).setText(notification.optString("message"));
                ((TextView) row.findViewById(R.id.txt_notification_time)).setText(notification.optString("time"));
                notificationsWrapper.addView(row);
            }
        } catch (JSONException exception) {
            notificationsWrapper.removeAllViews();
        }
        emptyText.setText("No notifications");
        emptyText.setVisibility(notificationsWrapper.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onApiResult(int apiId, Object data) {
        databaseHelper.saveNotificationResponse((String) data);
        showNotifications((String) data);
    }

    /**
     * The cached list, if any, stays on screen.
     */
    @Override
    public void onApiError(int apiId, String error) {
        if (notificationsWrapper.getChildCount() == 0) {
            emptyText.setText("No notifications");
        }
    }

    @Override
    public void onProgressUpdate(int apiId, long total, long current) {

    }
}
