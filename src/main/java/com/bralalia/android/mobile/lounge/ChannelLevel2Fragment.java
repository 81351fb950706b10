package com.bralalia.android.mobile.lounge;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralalia.android.library.ttc.model.Channel;
import com.bralalia.android.mobile.activity.LandingActivity;
import com.bralalia.android.mobile.util.AppPreferences;
import com.white.sony.hamari_ak.R;

import java.util.ArrayList;

/**
 * The level 2 panel of the program list: the sub-channels of the level 1 channel at the
 * "level1Position" argument, under the selected level 0 channel. A tap selects that channel the
 * way a level 0 or level 1 tap does, with the lounge ad.
 */
public class ChannelLevel2Fragment extends Fragment {

    View rootView;
    LinearLayout channelsWrapper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_channel_level_2, container, false);
        channelsWrapper = rootView.findViewById(R.id.lyt_fragment_channel_level_2_list);

        AppPreferences settings = AppPreferences.getInstance(getActivity());
        int level1Position = getArguments().getInt("level1Position");
        Channel level0Channel = ((LandingActivity) getActivity()).channels.get(settings.getSelectedChannelLevel0Position());
        ArrayList<Channel> channels = level0Channel.getSubChannels().get(level1Position).getSubChannels();

        for (final Channel channel : channels) {
            View row = inflater.inflate(R.layout.row_item_channel_level_2, channelsWrapper, false);
            ((TextView) row.findViewById(R.id.txt_channel_level_2_name)).setText(channel.getName());
            row.setOnClickListener(view -> {
                // Like a level 0 or level 1 tap, the program list's running page request is
                // stopped before the selection replaces that list.
                ((LoungeProgramFragment) getParentFragment()).interactiveSdk.stopApiByTag("API_CHANNELS_CONTENT_TAG");
                ((LandingActivity) getActivity()).selectChannel(channel.getId(), true);
            });
            channelsWrapper.addView(row);
        }
        return rootView;
    }
}
