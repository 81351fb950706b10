package com.bralalia.android.mobile.lounge;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.white.sony.hamari_ak.R;

/**
 * The program detail for a 221 answer that is not a web address: that content, as HTML text.
 */
public class LoungeDescriptionFragment extends Fragment {

    /**
     * Implemented by the activity that holds the content: getContentUrl gives it, and
     * clearContentUrl drops it when this fragment closes.
     */
    public interface LoungeDescriptionListener {

        String getContentUrl();

        void clearContentUrl();
    }

    View rootView;
    LoungeDescriptionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lounge_description, container, false);
        listener = (LoungeDescriptionListener) getActivity();

        String content = listener.getContentUrl();
        if (content != null) {
            ((TextView) rootView.findViewById(R.id.txt_fragment_lounge_description_content)).setText(Html.fromHtml(content));
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        listener.clearContentUrl();
        super.onDestroyView();
    }
}
