package com.bralalia.android.mobile.lounge;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralalia.android.library.ttc.model.Channel;
import com.bralalia.android.mobile.activity.LandingActivity;
import com.bralalia.android.mobile.listener.ProgramListener;
import com.bralalia.android.mobile.util.AppPreferences;
import com.bralalia.android.mobile.util.UiHelper;
import com.squareup.picasso.Picasso;
import com.white.sony.hamari_ak.R;

import java.util.ArrayList;

/**
 * The landing screen: the top-level channels as tiles over the landing background. A tap selects
 * that channel, which opens the program list after the lounge ad.
 */
public class LoungeFragment extends Fragment implements ProgramListener {

    View rootView;
    LayoutInflater inflater;
    LinearLayout tilesWrapper;
    AppPreferences settings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lounge, container, false);
        this.inflater = inflater;
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        settings = AppPreferences.getInstance(getActivity());
        tilesWrapper = rootView.findViewById(R.id.lyt_fragment_lounge_tiles);

        ((LandingActivity) getActivity()).setBackgroundImage();
        ((LandingActivity) getActivity()).setProgramListener(this);
        refreshTiles();
    }

    /**
     * Only id 201, the channel tree, redraws the tiles. An answer that comes while the view is
     * gone is left to the next onActivityCreated.
     */
    @Override
    public void onChannelsRefresh(int apiId) {
        if (apiId == 201 && getView() != null) {
            refreshTiles();
        }
    }

    /**
     * Lays the channels out in rows of getLandingStyleBasicColumnCount() tiles. A page is one
     * screen high and holds getLandingStyleBasicRowCount() rows; further pages follow below it.
     */
    void refreshTiles() {
        tilesWrapper.removeAllViews();
        ArrayList<Channel> channels = ((LandingActivity) getActivity()).channels;
        if (channels == null) {
            return;
        }
        int rows = Math.max(1, settings.getLandingStyleBasicRowCount());
        int columns = Math.max(1, settings.getLandingStyleBasicColumnCount());
        int rowHeight = getResources().getDisplayMetrics().heightPixels / rows;

        LinearLayout row = null;
        for (int i = 0; i < channels.size(); i++) {
            if (i % columns == 0) {
                row = new LinearLayout(getActivity());
                row.setOrientation(LinearLayout.HORIZONTAL);
                // The weight sum keeps every tile one column wide, also in a last row that is not
                // full.
                row.setWeightSum(columns);
                tilesWrapper.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            }
            final Channel channel = channels.get(i);
            View tile = inflater.inflate(R.layout.row_item_landing_channel, row, false);
            ((TextView) tile.findViewById(R.id.txt_landing_channel_name)).setText(channel.getName());
            Picasso.with(getActivity()).load(channel.getLogoUrl()).placeholder(UiHelper.getBlurDrawable(i)).error(UiHelper.getBlurDrawable(i)).into((ImageView) tile.findViewById(R.id.img_landing_channel_logo));
            tile.setOnClickListener(view -> ((LandingActivity) getActivity()).selectChannel(channel.getId(), true));
            row.addView(tile);
        }
    }
}
