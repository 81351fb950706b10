/*
 * Shows the lounge: a toolbar, two horizontal channel strips and a paged grid of program cards
 * whose card style depends on the configured layout type and on the device type. onActivityCreated
 * runs initViews, refreshChannels and setupDrawer, then either rebuilds the list from the player
 * or calls loadPage. Request 202 returns through onApiResult to handleContentResponse. That method
 * appends to the shared programs list, sets the layout manager on the first page and calls
 * refreshPrograms, which creates or notifies ProgramAdapter. Scrolling to the end of the loaded
 * pages calls loadPage again, guarded by the loading flag. Card taps go through onProgramClicked.
 */
package com.bralalia.android.mobile.lounge;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralalia.android.library.ttc.api.ApiResultListener;
import com.bralalia.android.library.ttc.main.InteractiveSDK;
import com.bralalia.android.library.ttc.model.Channel;
import com.bralalia.android.library.ttc.model.ContentListResponse;
import com.bralalia.android.library.ttc.model.ContentLounge;
import com.bralalia.android.library.ttc.utils.DebugUtils;
import com.bralalia.android.library.ttc.utils.TTWebViewActivity;
import com.bralalia.android.mobile.activity.LandingActivity;
import com.bralalia.android.mobile.activity.ZoomImageActivity;
import com.bralalia.android.mobile.listener.ProgramListener;
import com.bralalia.android.mobile.util.AppPreferences;
import com.bralalia.android.mobile.util.CircleTransformation;
import com.bralalia.android.mobile.util.UiHelper;
import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.white.sony.hamari_ak.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Most of the state this fragment reads lives on the host activity, so context must be a
 * LandingActivity: nearly every method casts it without checking. The fragment registers itself
 * with the activity as ProgramListener in onActivityCreated and as PlaybackListener in
 * handleContentResponse. It is also the listener of each request 202, so onApiResult and
 * onApiError receive the paging results. Both channel adapters and the program adapter are inner
 * classes that read the fragment's fields directly, not copies of them.
 */
public class LoungeProgramFragment extends Fragment implements View.OnClickListener, ApiResultListener, LandingActivity.PlaybackListener, ProgramListener {

    /**
     * This is a horizontal channel strip for one level, "level0" or "level1". Any level string
     * other than "level0" binds as level 1. channelsWrapper must already be set, because the
     * constructor writes its height.
     */
    private class ChannelAdapter extends RecyclerView.Adapter {

        /**
         * This is the list handed in by refreshChannels, which setChannels replaces later. It may
         * be null, for example when the selected level 0 channel has no sub-channels. getItemCount
         * then reports 0, and updateChannelsHeight falls back to the level 0 height.
         */
        ArrayList<Channel> channels;
        /**
         * This decides both the row styling in bindChannel and the strip height in
         * updateChannelsHeight. refreshChannels passes only "level0" and "level1".
         */
        String level;

        /**
         * Both fields are assigned before updateChannelsHeight runs, because the height choice
         * reads level and the list. Calling it first would throw on the null level.
         */
        ChannelAdapter(ArrayList<Channel> channels, String level) {
            this.channels = channels;
            this.level = level;
            updateChannelsHeight();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createChannelViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createChannelViewHolder is the only place this adapter
            // creates holders, and it always returns a ChannelViewHolder.
            bindChannel((ChannelViewHolder) holder, position);
        }

        public ChannelViewHolder createChannelViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item_lounge_channel, null);
            return new ChannelViewHolder(view);
        }

        /**
         * Both adapters write the same wrapper height. A "level1" adapter with channels uses the
         * level 1 height, and every other case uses the level 0 height. The adapter created or
         * updated last decides. refreshChannels handles level 1 after level 0, so the level 1
         * result stands.
         */
        void updateChannelsHeight() {
            ViewGroup.LayoutParams params;
            float height;

            // For example, a level 1 adapter built with a null or empty sub-channel list takes the
            // level 0 height. The strip therefore shrinks whenever the selected level 0 channel
            // has no children, and grows again once setChannels hands it a non-empty list.
            if(level.equals("level1") && channels != null && !channels.isEmpty()) {
                params = channelsWrapper.getLayoutParams();
                height = getResources().getDimension(R.dimen.lounge_app_bar_channel_level_1_height);
            } else {
                params = channelsWrapper.getLayoutParams();
                height = getResources().getDimension(R.dimen.lounge_app_bar_channel_level_0_height);
            }
            // getDimension returns pixels as a float, and the int cast drops the fraction. The
            // value goes into the wrapper's existing params object, so the new height is used at
            // the wrapper's next layout pass.
            params.height = (int) height;
        }

        public void bindChannel(final ChannelViewHolder holder, final int position) {

            // Any level other than "level0" takes the level 1 branch below, which matches how
            // updateChannelsHeight treats levels.
            if(level.equals("level0")) {
                // INVISIBLE rather than GONE keeps the dot's space, so level 0 rows keep the same
                // width and text position as rows that show a dot.
                holder.dot.setVisibility(View.INVISIBLE);

                // The selected level 0 row is bold and underlined. Only "FFFFFF" and "ffffff"
                // count as a white header here, and a white header gets dark grey text.
                if (position == settings.getSelectedChannelLevel0Position()) {
                    // Flag 2017 is checked before the header color. So with the flag on, a white
                    // header still gets #0068fb text and underline rather than the dark grey.
                    if(((LandingActivity) context).featureFlags.isFeatureEnabled(2017)) {
                        holder.channelName.setTextColor(Color.parseColor("#0068fb"));
                        holder.underline.setBackgroundColor(Color.parseColor("#0068fb"));
                    } else if(settings.getActivityHeaderColor().equals("FFFFFF") || settings.getActivityHeaderColor().equals("ffffff")) {
                        holder.channelName.setTextColor(Color.parseColor("#333333"));
                        holder.underline.setBackgroundColor(Color.parseColor("#333333"));
                    } else {
                        holder.channelName.setTextColor(Color.parseColor("#FFFFFF"));
                        holder.underline.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    }
                    // Typeface and underline are set in both branches because holders are reused.
                    // A row that was selected and is rebound as unselected must lose its bold face
                    // and underline, or the old styling would stay.
                    holder.channelName.setTypeface(null, Typeface.BOLD);
                    holder.underline.setVisibility(View.VISIBLE);
                } else {
                    // Unselected level 0 rows check the white header against the exact strings
                    // "FFFFFF" and "ffffff". A mixed-case value such as "Ffffff" does not match
                    // and takes the resource color.
                    if(settings.getActivityHeaderColor().equals("FFFFFF") || settings.getActivityHeaderColor().equals("ffffff")) {
                        holder.channelName.setTextColor(Color.parseColor("#333333"));
                    } else {
                        holder.channelName.setTextColor(getActivity().getResources().getColor(R.color.un_selected_channel_text_color));
                    }
                    holder.channelName.setTypeface(null, Typeface.NORMAL);
                    holder.underline.setVisibility(View.INVISIBLE);
                }
                // getDimension already returns pixels, so COMPLEX_UNIT_PX stops the size from
                // being scaled a second time as sp or dp.
                holder.channelName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.lounge_channel_level_0_text_size));
            } else {
                // The selected level 1 row gets a dot in the header color. With flag 2017 on, both
                // the dot and the text use the fixed selected colors instead.
                if (position == settings.getSelectedChannelLevel1Position()) {

                    // Both branches cast the dot's background to GradientDrawable before setting
                    // its color, so the dot drawable in row_item_lounge_channel must be a shape
                    // drawable.
                    if(((LandingActivity) context).featureFlags.isFeatureEnabled(2017)) {
                        ((GradientDrawable) holder.dot.getBackground()).setColor(getActivity().getResources().getColor(R.color.selected_channel_text_color));
                    } else {
                        ((GradientDrawable) holder.dot.getBackground()).setColor(Color.parseColor("#" + settings.getActivityHeaderColor()));
                    }
                    // The dot is shown only on the selected level 1 row. The unselected branch
                    // hides it again on reused holders.
                    holder.dot.setVisibility(View.VISIBLE);

                    if(((LandingActivity) context).featureFlags.isFeatureEnabled(2017)) {
                        holder.channelName.setTextColor(Color.parseColor("#0068fb"));
                    } else if (settings.getActivityHeaderColor().equals("FFFFFF") || settings.getActivityHeaderColor().equals("ffffff")) {
                        holder.channelName.setTextColor(Color.parseColor("#333333"));
                    } else {
                        // The header color is stored without "#", so one is added here.
                        // Color.parseColor accepts six or eight hex digits, for example "FF8800"
                        // becomes #FF8800. Other text makes it throw IllegalArgumentException.
                        holder.channelName.setTextColor(Color.parseColor("#" + settings.getActivityHeaderColor()));
                    }
                } else {
                    // An unselected level 1 row hides its dot and uses the level 1 resource color,
                    // whatever the header color or flag 2017 says.
                    holder.dot.setVisibility(View.INVISIBLE);
                    holder.channelName.setTextColor(getActivity().getResources().getColor(R.color.un_selected_label1_channel_text_color));
                }
                holder.channelName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.lounge_channel_level_1_text_size));
                // Level 1 rows never show the underline. It is reset here for holders that were
                // last bound as a selected level 0 row.
                holder.underline.setVisibility(View.INVISIBLE);
            }
            // The name is set last, after all styling, for both levels. A null name shows as empty
            // text.
            holder.channelName.setText(channels.get(position).getName());

            // The listener reads holder.getAdapterPosition at tap time instead of the position
            // captured at bind time, so it follows the row if the list has moved since binding.
            holder.itemView.setOnClickListener(view -> {

                // Level 0 rows, and level 1 rows without sub-channels, select the channel
                // directly. Any pending lounge content request is stopped using the same tag that
                // loadPage sets.
                if(level.equals("level0") || channels.get(holder.getAdapterPosition()).getSubChannels() == null || channels.get(holder.getAdapterPosition()).getSubChannels().isEmpty()) {

                    // The dialog is dismissed in onApiResult, onApiError and
                    // handleContentResponse. Stopping the tagged request here means an older page
                    // cannot arrive after the channel change.
                    UiHelper.showProgressDialog(LoungeProgramFragment.this.context, "", true);
                    interactiveSdk.stopApiByTag("API_CHANNELS_CONTENT_TAG");
                    ((LandingActivity) context).selectChannel(channels.get(holder.getAdapterPosition()).getId(), true);
                } else {
                    // Only level 1 rows with sub-channels get here. Any open level 2 panel is
                    // popped first, so the back stack never holds more than one.
                    getChildFragmentManager().popBackStack("channel_level_2_fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);

                    // Only the tapped level 1 position goes into the arguments. The level 2 panel
                    // gets nothing else from this fragment through the bundle.
                    Fragment fragment = new ChannelLevel2Fragment();
                    Bundle args = new Bundle();
                    args.putInt("level1Position", holder.getAdapterPosition());
                    fragment.setArguments(args);

                    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                    // The new panel slides in with slide_in_up. The 0 means the replaced panel
                    // leaves without an animation.
                    fragmentTransaction.setCustomAnimations(R.animator.slide_in_up, 0);
                    fragmentTransaction.replace(R.id.lyt_fragment_lounge_channel_level_2_wrapper, fragment);
                    // This back stack name is the one popped at the start of this branch, so the
                    // next tap on a level 1 row with sub-channels removes this panel before adding
                    // its own.
                    fragmentTransaction.addToBackStack("channel_level_2_fragment");
                    // commit is asynchronous, so the transaction runs later on the main thread
                    // after this click handler has returned.
                    fragmentTransaction.commit();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list, such as the sub-channels of a level 0 channel that has none, gives an
            // empty strip instead of a NullPointerException.
            if(channels == null) {
                return  0;
            }
            return channels.size();
        }

        void setChannels(ArrayList<Channel> channels) {
            this.channels = channels;
            // The height is recomputed because a level 1 strip changes height depending on whether
            // its new list is empty. notifyDataSetChanged then redraws the rows.
            updateChannelsHeight();
            notifyDataSetChanged();
        }
    }

    /**
     * This looks the three row views up once per holder, so bindChannel only has to set their
     * state on each bind.
     */
    class ChannelViewHolder extends RecyclerView.ViewHolder {

        ImageView dot;
        TextView channelName;
        View underline;

        ChannelViewHolder(View view) {
            super(view);

            // The casts require these ids in row_item_lounge_channel to be an ImageView and a
            // TextView, or the holder constructor throws ClassCastException.
            this.dot = (ImageView) view.findViewById(R.id.img_channel_dot);
            this.channelName = (TextView) view.findViewById(R.id.txt_channel_name);
            this.underline = view.findViewById(R.id.view_channel_underline);
        }
    }

    /**
     * This adapter reads the fragment's programs list directly and keeps no copy. Every change to
     * that list must therefore be followed by a notify call, as refreshPrograms, promoteToFirst
     * and onIndexChanged do. The position passed to each bind method indexes programs, and in
     * SONGS layout position 0 is the header copy of a track.
     */
    private class ProgramAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Several types share a holder class but use a different layout. Type 6 uses
            // ProgramViewHolder, and types 7 and 9 use DefaultProgramViewHolder. Those layouts
            // must contain the view ids the shared holder looks up. Likewise, layout 10 must carry
            // the type 7 ids read by FeaturedViewHolder, and layout 11 the type 8 ids read by
            // TrackViewHolder.
            switch (viewType) {
                case 1:
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_lounge_program_type_1, null);
                    return new ProgramViewHolder(view);

                case 2:
                    View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_lounge_program_type_2, null);
                    return new MetaProgramViewHolder(view2);

                case 3:
                    View view3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_lounge_program_type_3, null);
                    return new FriendsProgramViewHolder(view3);

                case 4:
                    View view4 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_lounge_program_type_4, null);
                    return new ReminderViewHolder(view4);

                // Type 0 is the first card in the default, STAIRCASE and tablet cycles. The
                // default branch below also falls back to this layout.
                case 0:
                    View view5 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_lounge_program_type_0, null);
                    return new DefaultProgramViewHolder(view5);

                case 5:
                    View view6 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_lounge_program_type_5, null);
                    return new CompactProgramViewHolder(view6);

                case 6:
                    View viewType6 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_lounge_program_type_6, null);
                    return new ProgramViewHolder(viewType6);

                case 7:
                    View view7 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_lounge_program_type_7, null);
                    return new DefaultProgramViewHolder(view7);

                // Type 8 is used for every item in mobile TRACKS, which configureLayoutManager
                // shows in two staggered columns.
                case 8:
                    View view8 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_lounge_program_type_8, null);
                    return new WideProgramViewHolder(view8);

                case 10:
                    View view10 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_lounge_program_type_10, null);
                    return new FeaturedViewHolder(view10);


                case 11:
                    View view11 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_lounge_program_type_11, null);
                    return new TrackViewHolder(view11);

                // Type 9 is returned only for the TOASTER layout, on both mobile and tablet.
                case 9:
                    View view9 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_lounge_program_type_9, null);
                    return new DefaultProgramViewHolder(view9);

                // Any other number falls back to the type 0 layout.
                default:
                    View defaultView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_lounge_program_type_0, null);
                    return new DefaultProgramViewHolder(defaultView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // These cases mirror the numbers in onCreateViewHolder. Each one casts to the holder
            // class built there for the same number, so changing one side without the other throws
            // ClassCastException.
            switch (holder.getItemViewType()) {

                // getItemViewType returns only numbers that have a case here, from 0 to 11. So
                // every bound holder reaches one bind method.
                case 0:
                    bindDefaultProgram((DefaultProgramViewHolder) holder, position);
                    break;
                case 1:
                    bindProgram((ProgramViewHolder) holder, position);
                    break;
                case 2:
                    bindMetaProgram((MetaProgramViewHolder) holder, position);
                    break;
                case 3:
                    bindFriendsProgram((FriendsProgramViewHolder) holder, position);
                    break;
                case 4:
                    bindReminder((ReminderViewHolder) holder, position);
                    break;
                case 5:
                    bindCompact((CompactProgramViewHolder) holder, position);
                    break;
                case 6:
                    bindProgram((ProgramViewHolder) holder, position);
                    break;
                case 7:
                    bindDefaultProgram((DefaultProgramViewHolder) holder, position);
                    break;
                case 8:
                    bindWide((WideProgramViewHolder) holder, position);
                    break;
                case 10:
                    bindFeatured((FeaturedViewHolder)holder, position);
                    break;
                case 11:
                    bindTrack((TrackViewHolder)holder, position);
                    break;
                case 9:
                    bindDefaultProgram((DefaultProgramViewHolder) holder, position);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // programs is null only before initViews has run. initViews sets an empty list, so the
            // first layout pass reports zero items.
            if (programs == null) {
                return 0;
            } else {
                return programs.size();
            }
        }

        /**
         * The type numbers returned here must match the cases in onCreateViewHolder and
         * onBindViewHolder. The span sizes in configureLayoutManager follow the same position
         * cycles, so the two must change together. A null or unknown layout name falls to the
         * final else of each device branch.
         */
        @Override
        public int getItemViewType(int position) {
            // Any device type string other than "Android/Mobile" takes the tablet branch below,
            // which pairs with the horizontal grids in configureLayoutManager.
            if (interactiveSdk.getDeviceType().equals("Android/Mobile")) {
                // The layout type is read from settings on every call. A change to the setting
                // only affects rows as they are rebound, so a full notify is needed to apply it
                // everywhere.
                if (settings.getLoungeLayoutType() != null && settings.getLoungeLayoutType().equals("SONGS")) {

                    // SONGS is only handled on mobile. Position 0 is the featured header (type 10)
                    // and every other row is a track (type 11). On other devices SONGS falls to
                    // the default cycle.
                    if(position == 0) {
                        return 10;
                    } else {
                        return 11;
                    }

                } else if (settings.getLoungeLayoutType() != null && settings.getLoungeLayoutType().equals("STAIRCASE")) {
                    // STAIRCASE uses the default card for the first item only and the reminder
                    // card for every later item.
                    if (position == 0) {
                        return 0;
                    } else {
                        return 4;
                    }
                } else if (settings.getLoungeLayoutType() != null && settings.getLoungeLayoutType().equals("TILES")) {

                    // Every TILES card is type 5. It shows an image, the name and the service
                    // label from getServiceLabel, and configureLayoutManager puts two side by side
                    // on mobile.
                    return 5;

                } else if (settings.getLoungeLayoutType() != null && settings.getLoungeLayoutType().equals("CHESS")) {
                    // CHESS repeats every five items. Remainders 0 and 2 give type 6, 1 gives type
                    // 1, and 3 and 4 give type 7. For example, position 7 has remainder 2 and so
                    // gets type 6. On mobile every CHESS item spans the full width.
                    if (position % 5 == 0) {
                        return 6;
                    } else {
                        if (position % 5 == 2) {
                            return 6;
                        } else if (position % 5 == 1) {
                            return 1;
                        } else {
                            return 7;
                        }
                    }
                } else if (settings.getLoungeLayoutType() != null && settings.getLoungeLayoutType().equals("FRENCH_FRIES")) {
                    // FRENCH_FRIES shows every item as a type 7 card, and each one takes the full
                    // width on mobile.
                    return 7;
                } else if (settings.getLoungeLayoutType() != null && settings.getLoungeLayoutType().equals("TRACKS")) {
                    // Mobile TRACKS uses the wide type 8 card for every item. bindWide then gives
                    // every third item from position 0 a shorter synopsis.
                    return 8;
                } else if (settings.getLoungeLayoutType() != null && settings.getLoungeLayoutType().equals("TOASTER")) {
                    // TOASTER uses type 9. bindDefaultProgram then applies its TOASTER branches:
                    // light font, clipped image and an empty image when there is no thumbnail.
                    return 9;
                } else {
                    // The default mobile cycle of four gives types 0, 1, 2, 2.
                    // configureLayoutManager gives spans 2, 2, 1, 1, so the two type 2 cards share
                    // a row. For example, position 6 has remainder 2 and becomes a half-width type
                    // 2 card.
                    if (position % 4 == 0) {
                        return 0;
                    } else if (position % 4 == 1) {
                        return 1;
                    } else {
                        return 2;
                    }
                }
            } else {
                // Tablet STAIRCASE returns the same types as mobile, but the tablet span lookup
                // gives every fifth item both rows. For example, position 5 is a reminder card
                // spanning both rows, and positions 1 to 4 take one row each.
                if (settings.getLoungeLayoutType() != null && settings.getLoungeLayoutType().equals("STAIRCASE")) {
                    if (position == 0) {
                        return 0;
                    } else {
                        return 4;
                    }
                } else if (settings.getLoungeLayoutType() != null && settings.getLoungeLayoutType().equals("TILES")) {

                    // Tablet TILES also uses type 5, with one row per card in the horizontal grid.
                    return 5;
                } else if (settings.getLoungeLayoutType() != null && settings.getLoungeLayoutType().equals("CHESS")) {
                    // Tablet CHESS repeats the mobile five-step cycle, but here each card takes a
                    // single row of the horizontal grid.
                    if (position % 5 == 0) {
                        return 6;
                    } else {
                        if (position % 5 == 2) {
                            return 6;
                        } else if (position % 5 == 1) {
                            return 1;
                        } else {
                            return 7;
                        }
                    }
                } else if (settings.getLoungeLayoutType() != null && settings.getLoungeLayoutType().equals("FRENCH_FRIES")) {
                    // Tablet FRENCH_FRIES gives every item type 7 with one row each.
                    return 7;
                } else if (settings.getLoungeLayoutType() != null && settings.getLoungeLayoutType().equals("TRACKS")) {
                    // Tablet TRACKS uses a cycle of five: types 0, 1, 1, 3, 3. The tablet grid
                    // gives the first item of each cycle both rows.
                    if(position % 5 == 0) {
                        return 0;
                    } else if(position % 5 == 1) {
                        return 1;
                    } else if(position % 5 == 2) {
                        return 1;
                    } else {
                        return 3;
                    }
                } else if (settings.getLoungeLayoutType() != null && settings.getLoungeLayoutType().equals("TOASTER")) {
                    // Tablet TOASTER uses type 9, and the tablet span lookup gives every item both
                    // rows.
                    return 9;
                } else {
                    // The tablet default matches tablet TRACKS: types 0, 1, 1, 3, 3, with every
                    // fifth item from position 0 spanning both rows.
                    if (position % 5 == 0) {
                        return 0;
                    } else if (position % 5 == 1) {
                        return 1;
                    } else if (position % 5 == 2){
                        return 1;
                    } else {
                        return 3;
                    }
                }
            }
        }

        /**
         * This opens the calendar's event editor with the program's start time (GMT) and name, as
         * a timed event. A null start time only logs. An unparseable start time leaves the event at
         * the current moment.
         */
        private void addReminderToCalendar(ContentLounge program) {

            if(program.getStart_time() == null) {
                DebugUtils.log("start_time is null");
                return;
            }

            // The Calendar is used only to turn the parsed Date into milliseconds for the begin
            // time extra below.
            Calendar cal = Calendar.getInstance();
            // This default is the current moment. It is the value that stays when the parse below
            // fails.
            Date date = new Date();
            try {
                // apiDateFormat reads the string as GMT, so the event begins at that instant,
                // shown in the calendar app's own zone.
                date = apiDateFormat.parse(program.getStart_time());

            } catch (ParseException e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(Intent.ACTION_EDIT);
            // ACTION_EDIT with this MIME type asks an installed calendar app to open its event
            // editor, prefilled from the extras.
            intent.setType("vnd.android.cursor.item/event");

            cal.setTime(date);

            // Only a begin time is put in the intent, and no end time extra is added.
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, cal.getTimeInMillis());

            intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);

            // The title gets the raw name, so any HTML in it is not decoded as it is on the card.
            intent.putExtra(CalendarContract.Events.TITLE, program.getName());

            // The intent is started from the host activity's context, not through the fragment.
            context.startActivity(intent);
        }


        /**
         * This binds types 1 and 6. Service entries show a titled tile without a play icon or
         * counts. Other entries show a titled image card when there is a thumbnail. Without one,
         * the name goes into the placeholder text and the synopsis into the title slot.
         */
        private void bindProgram(final ProgramViewHolder holder, final int position) {

            // Below API 21 the card is flattened, with no elevation and square corners. The other
            // card binders do the same.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                holder.n.setCardElevation(0);
                holder.n.setMaxCardElevation(0);
                holder.n.setRadius(0);
            }

            // Flag 2012 controls the posted-by line. With the flag off, the line stays hidden even
            // when posted_by is set.
            if (((LandingActivity) context).featureFlags.isFeatureEnabled(2012)) {
                if (programs.get(position).getPosted_by() != null && !programs.get(position).getPosted_by().isEmpty()) {
                    holder.w.setVisibility(View.VISIBLE);
                    holder.w.setText("From: " + programs.get(position).getPosted_by());
                } else {
                    holder.w.setVisibility(View.GONE);
                }
            } else {
                holder.w.setVisibility(View.GONE);
            }

            // The placeholder text t always gets the bold font, even on tiles where it is then
            // cleared.
            holder.t.setTypeface(boldFont);

            // A null or empty program type counts as non-service, so such entries take the card
            // branch below.
            if (programs.get(position).getProgram_type() != null && !programs.get(position).getProgram_type().isEmpty() && programs.get(position).getProgram_type().equals("service")) {
                if (programs.get(position).getThumbnail() != null && !programs.get(position).getThumbnail().isEmpty()) {
                    // The same blur drawable, chosen by position, serves as both placeholder and
                    // error image, so a failed load looks like a missing thumbnail. fit waits for
                    // the view's measured size, centerCrop fills it, and RGB_565 decodes without
                    // alpha at two bytes per pixel.
                    picasso.load(programs.get(position).getThumbnail()).placeholder(UiHelper.getBlurDrawable(position)).error(UiHelper.getBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.o);
                } else {
                    // Without a thumbnail, the blur drawable itself goes through Picasso. Issuing
                    // a new request into the same view replaces any request still pending from an
                    // earlier bind of this holder.
                    picasso.load(UiHelper.getBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.o);
                }

                if (programs.get(position).getName() != null) {
                    // Service tiles put the name in the title view v, with no separate placeholder
                    // text.
                    holder.v.setText(Html.fromHtml(programs.get(position).getName()));
                } else {
                    holder.v.setText("");
                }
                // Service tiles never show the play icon, whatever their content type says.
                holder.p.setVisibility(View.GONE);
                holder.t.setText("");
                // INVISIBLE rather than GONE keeps the space of the counts row on service tiles.
                holder.B.setVisibility(View.INVISIBLE);
            } else {
                // The counts row is made visible again because a reused holder may come from a
                // service tile that hid it.
                holder.B.setVisibility(View.VISIBLE);
                if (programs.get(position).getThumbnail() != null && !programs.get(position).getThumbnail().isEmpty()) {
                    picasso.load(programs.get(position).getThumbnail()).placeholder(UiHelper.getBlurDrawable(position)).error(UiHelper.getBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.o);
                    // u is null when the inflated layout has no channel name view, because
                    // findViewById returns null for a missing id. With the setting off, u is not
                    // touched and keeps the visibility its layout gives it.
                    if (holder.u != null && settings.isShowChannelNamesForChannelAll()) {
                        // Channel names appear only when the lounge shows all channels, that is,
                        // filter id "-1" or the name ALL in any case.
                        if ((settings.getLoungeFilterChannelId().equals("-1") || settings.getLoungeFilterChannelName().equalsIgnoreCase("ALL")) && (programs.get(position).getChannel_name() != null)) {
                            holder.u.setVisibility(View.VISIBLE);
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                holder.u.setText(Html.fromHtml(programs.get(position).getChannel_name(), Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                holder.u.setText(Html.fromHtml(programs.get(position).getChannel_name()));
                            }

                        } else {
                            holder.u.setVisibility(View.GONE);
                        }
                    }
                    // With an image, the title is bold and uses the configured title color. The
                    // no-image branch below restyles the same view as a grey synopsis.
                    holder.v.setTypeface(boldFont);
                    try {
                        // A white title color is swapped for black. Any color string that
                        // parseColor rejects also falls back to black.
                        if (settings.getLoungeProgramTitleTextColor().equals("FFFFFF") || settings.getLoungeProgramTitleTextColor().equals("ffffff")) {
                            holder.v.setTextColor(Color.parseColor("#000000"));
                        } else {
                            holder.v.setTextColor(Color.parseColor("#" + settings.getLoungeProgramTitleTextColor()));
                        }
                    } catch (IllegalArgumentException e1) {
                        e1.printStackTrace();
                        holder.v.setTextColor(Color.parseColor("#000000"));
                    }
                    // The size and line limit come from integer resources, read as sp and as a
                    // line count.
                    holder.v.setTextSize(TypedValue.COMPLEX_UNIT_SP, context.getResources().getInteger(R.integer.lounge_program_type_1_program_name_text_size));
                    holder.v.setMaxLines(context.getResources().getInteger(R.integer.lounge_program_type_1_program_name_max_lines));
                    if (programs.get(position).getName() != null) {
                        holder.v.setText(Html.fromHtml(programs.get(position).getName()));
                    } else {
                        holder.v.setText("");
                    }
                    // The placeholder text is cleared because the thumbnail fills the image area.
                    holder.t.setText("");
                } else {
                    // Without a thumbnail, the name moves into the placeholder text t and v
                    // carries the synopsis instead.
                    picasso.load(UiHelper.getBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.o);
                    if (programs.get(position).getName() != null) {
                        holder.t.setText(Html.fromHtml(programs.get(position).getName()));
                    } else {
                        holder.t.setText("");
                    }
                    // The light font, grey #6d6d6d and the synopsis size and line limit replace
                    // any title styling a reused holder may still carry.
                    holder.v.setTypeface(lightFont);
                    holder.v.setTextColor(Color.parseColor("#6d6d6d"));
                    holder.v.setTextSize(TypedValue.COMPLEX_UNIT_SP, context.getResources().getInteger(R.integer.lounge_program_type_1_program_name_synopsis_text_size));
                    holder.v.setMaxLines(context.getResources().getInteger(R.integer.lounge_program_type_1_program_name_synopsis_max_lines));
                    if (programs.get(position).getSynopsis() != null) {
                        // Image tags are stripped before the HTML is rendered. For example, "a<img
                        // src='x'/>b" becomes "ab".
                        holder.v.setText(Html.fromHtml(programs.get(position).getSynopsis().replaceAll("<img.+/(img)*>", "")));
                    } else {
                        holder.v.setText("");
                    }
                }
                // The play icon shows only for "video" or "audio". A null or any other content
                // type hides it.
                if (programs.get(position).getContent_type() != null &&
                        (programs.get(position).getContent_type().equals("video")
                                || programs.get(position).getContent_type().equals("audio"))) {
                    holder.p.setVisibility(View.VISIBLE);
                } else {
                    holder.p.setVisibility(View.GONE);
                }
                holder.B.setVisibility(View.VISIBLE);
            }
            // The time row hides itself when formatStartTime returns empty. That happens for a
            // missing start time, the epoch placeholder value, or a parse failure.
            if (settings.isShowTimeText()) {
                holder.x.setVisibility(View.VISIBLE);
                holder.x.setText(formatStartTime(programs.get(position).getStart_time()));
                if (holder.x.getText().toString().isEmpty()) {
                    holder.x.setVisibility(View.GONE);
                }
            } else {
                holder.x.setVisibility(View.GONE);
            }

            // A missing count shows 0 rather than hiding the row.
            if (programs.get(position).getNbr_views() != null) {
                // Counts go through UiHelper.formatCount before display. A present count is never
                // shown raw.
                holder.z.setText(UiHelper.formatCount(programs.get(position).getNbr_views()));
            } else {
                holder.z.setText("0");
            }

            if (programs.get(position).getNbr_conversations() != null) {
                holder.A.setText(UiHelper.formatCount(programs.get(position).getNbr_conversations()));
            } else {
                holder.A.setText("0");
            }

            // Up to three friend avatars are shown. Each avatar uses, in order of preference, its
            // profile picture URL, the Graph picture for its user id, or a round placeholder. The
            // synopsis row is hidden whenever friends are shown.
            if(programs.get(position).getFriendsWatched() != null && programs.get(position).getFriendsWatched() != null && programs.get(position).getFriendsWatched().size() > 0) {

                // The synopsis row y is hidden whenever at least one friend avatar shows.
                holder.y.setVisibility(View.GONE);
                holder.q.setVisibility(View.VISIBLE);
                // For each avatar, a non-empty profile picture URL is used first, then a non-empty
                // user id, then the placeholder.
                if(programs.get(position).getFriendsWatched().get(0).getProfile_pic_url() != null && !programs.get(position).getFriendsWatched().get(0).getProfile_pic_url().isEmpty()) {
                    picasso.load(programs.get(position).getFriendsWatched().get(0).getProfile_pic_url()).placeholder(UiHelper.getCircularBlurDrawable(position)).error(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().transform(circleTransform).config(Bitmap.Config.RGB_565).into(holder.q);
                } else if(programs.get(position).getFriendsWatched().get(0).getFb_user_id() != null && ! programs.get(position).getFriendsWatched().get(0).getFb_user_id().isEmpty()) {
                    picasso.load("https://graph.facebook.com/"+programs.get(position).getFriendsWatched().get(0).getFb_user_id()+"/picture").placeholder(UiHelper.getCircularBlurDrawable(position)).error(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().transform(circleTransform).config(Bitmap.Config.RGB_565).into(holder.q);
                } else {
                    // The fallback loads the placeholder itself, with no circle transform and no
                    // error image.
                    picasso.load(UiHelper.getCircularBlurDrawable(position)).placeholder(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.q);
                }

                // The second avatar needs at least two entries and the third at least three. With
                // fewer, the extra views are hidden so a reused holder does not keep faces from an
                // earlier row.
                if(programs.get(position).getFriendsWatched() != null && programs.get(position).getFriendsWatched().size() > 1) {
                    holder.r.setVisibility(View.VISIBLE);
                    if(programs.get(position).getFriendsWatched().get(1).getProfile_pic_url() != null && !programs.get(position).getFriendsWatched().get(1).getProfile_pic_url().isEmpty()) {
                        picasso.load(programs.get(position).getFriendsWatched().get(1).getProfile_pic_url()).placeholder(UiHelper.getCircularBlurDrawable(position)).error(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().transform(circleTransform).config(Bitmap.Config.RGB_565).into(holder.r);
                    } else if(programs.get(position).getFriendsWatched().get(1).getFb_user_id() != null && ! programs.get(position).getFriendsWatched().get(1).getFb_user_id().isEmpty()) {
                        picasso.load("https://graph.facebook.com/"+programs.get(position).getFriendsWatched().get(1).getFb_user_id()+"/picture").placeholder(UiHelper.getCircularBlurDrawable(position)).error(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().transform(circleTransform).config(Bitmap.Config.RGB_565).into(holder.r);
                    } else {
                        picasso.load(UiHelper.getCircularBlurDrawable(position)).placeholder(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.r);
                    }
                    if(programs.get(position).getFriendsWatched() != null && programs.get(position).getFriendsWatched().size() > 2) {
                        holder.s.setVisibility(View.VISIBLE);
                        if(programs.get(position).getFriendsWatched().get(2).getProfile_pic_url() != null && !programs.get(position).getFriendsWatched().get(2).getProfile_pic_url().isEmpty()) {
                            picasso.load(programs.get(position).getFriendsWatched().get(2).getProfile_pic_url()).placeholder(UiHelper.getCircularBlurDrawable(position)).error(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().transform(circleTransform).config(Bitmap.Config.RGB_565).into(holder.s);
                        } else if(programs.get(position).getFriendsWatched().get(2).getFb_user_id() != null && ! programs.get(position).getFriendsWatched().get(2).getFb_user_id().isEmpty()) {
                            picasso.load("https://graph.facebook.com/"+programs.get(position).getFriendsWatched().get(2).getFb_user_id()+"/picture").placeholder(UiHelper.getCircularBlurDrawable(position)).error(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().transform(circleTransform).config(Bitmap.Config.RGB_565).into(holder.s);
                        } else {
                            picasso.load(UiHelper.getCircularBlurDrawable(position)).placeholder(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.s);
                        }
                    } else {
                        holder.s.setVisibility(View.GONE);
                    }
                } else {
                    holder.r.setVisibility(View.GONE);
                    holder.s.setVisibility(View.GONE);
                }
            } else {
                holder.q.setVisibility(View.GONE);
                holder.r.setVisibility(View.GONE);
                holder.s.setVisibility(View.GONE);
                // Without friends, the synopsis row appears only when there is a thumbnail.
                // Without a thumbnail, the synopsis already fills the title slot.
                if (programs.get(position).getThumbnail() != null && !programs.get(position).getThumbnail().isEmpty() && programs.get(position).getSynopsis() != null) {
                    holder.y.setVisibility(View.VISIBLE);
                    holder.y.setText(Html.fromHtml(programs.get(position).getSynopsis().replaceAll("<img.+/(img)*>", "")));
                } else {
                    holder.y.setVisibility(View.GONE);
                }
            }

            // position is captured at bind time. Each rebind sets a new listener, so a tap uses
            // the position from the latest bind.
            holder.n.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onProgramClicked(position);
                }
            });
            // An empty listener still makes the avatar clickable, so a tap on it stops there and
            // is not passed to an enclosing view.
            holder.q.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }});
            holder.r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }});
            holder.s.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }});
        }

        /**
         * This handles a tap on any program card. Service entries go to the activity's button
         * action and are not logged. Thumbnail entries open the zoom view. Anything else plays
         * only when it is a YouTube watch link. A view is logged after a zoom or a YouTube launch.
         */
        void onProgramClicked(int position) {

            // This is a tutorial step. The drawer handler in setupDrawer moves the help count from
            // 0 to 1, and the first program tap moves it from 1 to 2.
            if (((LandingActivity) context).tutorialCallback != null && settings.getLoungeHelpCount() == 1) {
                settings.setLoungeHelpCount(2);
                ((LandingActivity) context).tutorialCallback.onNextStep();
            }

            // Service tiles hand service_url1 to the activity together with the event name
            // CLICKED_ON_LOUNGE_SERVICE_TILE. The return means no content view is logged for them.
            if (programs.get(position).getProgram_type() != null && !programs.get(position).getProgram_type().isEmpty() && programs.get(position).getProgram_type().equals("service")) {
                ((LandingActivity) context).handleButtonAction(interactiveSdk, programs.get(position).getService_url1(), "CLICKED_ON_LOUNGE_SERVICE_TILE", null);
                return;
            }

            // A content type of "thumbnail" opens ZoomImageActivity with the thumbnail URL under
            // the extra "imageURL", even when that URL is null.
            if (programs.get(position).getContent_type() != null && programs.get(position).getContent_type().equals("thumbnail")) {
                Intent intent = new Intent(context, ZoomImageActivity.class);
                intent.putExtra("imageURL", programs.get(position).getThumbnail());
                startActivity(intent);
            } else {
                // Only YouTube links are played; anything else is neither opened nor logged
                if (programs.get(position).getContent_url() == null || !programs.get(position).getContent_url().startsWith("https://www.youtube.com/watch")) {
                    return;
                }
                // The video id is the watch link's "v" parameter. The player is started with
                // request code 1.
                Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), getResources().getString(R.string.google_api_key), Uri.parse(programs.get(position).getContent_url()).getQueryParameter("v"), 0, settings.isAutoPlayYoutube(), false);
                startActivityForResult(intent, 1);
            }
            // This is reached only after the zoom screen or the player has been started. The
            // service and non-YouTube paths return before it.
            logContentView(position);
        }

        /**
         * This binds type 2. It differs from bindProgram in a few ways. The title is hidden when
         * there is no thumbnail, because the name then sits in the placeholder text. The synopsis
         * gets 3 lines next to friend avatars and 5 lines without them.
         */
        private void bindMetaProgram(final MetaProgramViewHolder holder, final int position) {
            // This uses the same pre-API 21 flattening as bindProgram.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                holder.n.setCardElevation(0);
                holder.n.setMaxCardElevation(0);
                holder.n.setRadius(0);
            }

            try {
                // The title color is set before the service check, so service tiles get it too. A
                // white value becomes black, and an invalid or null value falls back to black.
                if (settings.getLoungeProgramTitleTextColor().equals("FFFFFF") || settings.getLoungeProgramTitleTextColor().equals("ffffff")) {
                    holder.v.setTextColor(Color.parseColor("#000000"));
                } else {
                    holder.v.setTextColor(Color.parseColor("#" + settings.getLoungeProgramTitleTextColor()));
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                holder.v.setTextColor(Color.parseColor("#000000"));
            }

            // Same flag 2012 posted-by rule as bindProgram.
            if (((LandingActivity) context).featureFlags.isFeatureEnabled(2012)) {
                if (programs.get(position).getPosted_by() != null && !programs.get(position).getPosted_by().isEmpty()) {
                    holder.w.setVisibility(View.VISIBLE);
                    holder.w.setText("From: " + programs.get(position).getPosted_by());
                } else {
                    holder.w.setVisibility(View.GONE);
                }
            } else {
                holder.w.setVisibility(View.GONE);
            }

            // Channel names follow the same all-channels rule as bindProgram. A null u skips the
            // block.
            if (holder.u != null && settings.isShowChannelNamesForChannelAll()) {
                if ((settings.getLoungeFilterChannelId().equals("-1") || settings.getLoungeFilterChannelName().equalsIgnoreCase("ALL")) && (programs.get(position).getChannel_name() != null)) {
                    holder.u.setVisibility(View.VISIBLE);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.u.setText(Html.fromHtml(programs.get(position).getChannel_name(), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        holder.u.setText(Html.fromHtml(programs.get(position).getChannel_name()));
                    }
                } else {
                    holder.u.setVisibility(View.GONE);
                }
            }

            // Both the placeholder text and the title use the bold font on this card type.
            holder.t.setTypeface(boldFont);
            holder.v.setTypeface(boldFont);

            if (programs.get(position).getProgram_type() != null && !programs.get(position).getProgram_type().isEmpty() && programs.get(position).getProgram_type().equals("service")) {
                if (programs.get(position).getThumbnail() != null && !programs.get(position).getThumbnail().isEmpty()) {
                    picasso.load(programs.get(position).getThumbnail()).placeholder(UiHelper.getBlurDrawable(position)).error(UiHelper.getBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.o);
                } else {
                    picasso.load(UiHelper.getBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.o);
                }

                if (programs.get(position).getName() != null) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.v.setText(Html.fromHtml(programs.get(position).getName(), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        holder.v.setText(Html.fromHtml(programs.get(position).getName()));
                    }
                } else {
                    holder.v.setText("");
                }
                // v is made visible again because the no-thumbnail branch below hides it, and
                // holders are reused.
                holder.v.setVisibility(View.VISIBLE);
                // Service tiles hide the play icon and clear the placeholder text, since the name
                // is in v.
                holder.p.setVisibility(View.GONE);
                holder.t.setText("");
            } else {
                // With a thumbnail, the name renders as HTML in v, using the API 24 mode flag
                // where available.
                if (programs.get(position).getThumbnail() != null && !programs.get(position).getThumbnail().isEmpty()) {
                    picasso.load(programs.get(position).getThumbnail()).placeholder(UiHelper.getBlurDrawable(position)).error(UiHelper.getBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.o);
                    holder.v.setVisibility(View.VISIBLE);
                    if (programs.get(position).getName() != null) {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            holder.v.setText(Html.fromHtml(programs.get(position).getName(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            holder.v.setText(Html.fromHtml(programs.get(position).getName()));
                        }
                    } else {
                        holder.v.setText("");
                    }
                    holder.t.setText("");
                } else {
                    // Without a thumbnail, the name goes into the placeholder text and the title
                    // view is removed from the layout.
                    picasso.load(UiHelper.getBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.o);
                    if (programs.get(position).getName() != null) {
                        holder.t.setText(Html.fromHtml(programs.get(position).getName()));
                    } else {
                        holder.t.setText("");
                    }
                    holder.v.setVisibility(View.GONE);
                }
                if (programs.get(position).getContent_type() != null &&
                        (programs.get(position).getContent_type().equals("video")
                                || programs.get(position).getContent_type().equals("audio"))) {
                    holder.p.setVisibility(View.VISIBLE);
                } else {
                    holder.p.setVisibility(View.GONE);
                }
            }

            // The time row follows the same rule as bindProgram. It shows only when the setting is
            // on and formatStartTime returns text.
            if (settings.isShowTimeText()) {
                holder.x.setVisibility(View.VISIBLE);
                holder.x.setText(formatStartTime(programs.get(position).getStart_time()));
                if (holder.x.getText().toString().isEmpty()) {
                    holder.x.setVisibility(View.GONE);
                }
            } else {
                holder.x.setVisibility(View.GONE);
            }

            // Avatars use the same order as bindProgram: profile picture URL, then user id, then
            // placeholder.
            if (programs.get(position).getFriendsWatched() != null && !programs.get(position).getFriendsWatched().isEmpty()) {

                holder.q.setVisibility(View.VISIBLE);
                if (programs.get(position).getFriendsWatched().get(0).getProfile_pic_url() != null && !programs.get(position).getFriendsWatched().get(0).getProfile_pic_url().isEmpty()) {
                    picasso.load(programs.get(position).getFriendsWatched().get(0).getProfile_pic_url()).placeholder(UiHelper.getCircularBlurDrawable(position)).error(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().transform(circleTransform).config(Bitmap.Config.RGB_565).into(holder.q);
                } else if (programs.get(position).getFriendsWatched().get(0).getFb_user_id() != null && !programs.get(position).getFriendsWatched().get(0).getFb_user_id().isEmpty()) {
                    picasso.load("https://graph.facebook.com/" + programs.get(position).getFriendsWatched().get(0).getFb_user_id() + "/picture").placeholder(UiHelper.getCircularBlurDrawable(position)).error(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().transform(circleTransform).config(Bitmap.Config.RGB_565).into(holder.q);
                } else {
                    picasso.load(UiHelper.getCircularBlurDrawable(position)).placeholder(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.q);
                }

                if (programs.get(position).getFriendsWatched() != null && programs.get(position).getFriendsWatched().size() > 1) {
                    holder.r.setVisibility(View.VISIBLE);
                    if (programs.get(position).getFriendsWatched().get(1).getProfile_pic_url() != null && !programs.get(position).getFriendsWatched().get(1).getProfile_pic_url().isEmpty()) {
                        picasso.load(programs.get(position).getFriendsWatched().get(1).getProfile_pic_url()).placeholder(UiHelper.getCircularBlurDrawable(position)).error(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().transform(circleTransform).config(Bitmap.Config.RGB_565).into(holder.r);
                    } else if (programs.get(position).getFriendsWatched().get(1).getFb_user_id() != null && !programs.get(position).getFriendsWatched().get(1).getFb_user_id().isEmpty()) {
                        picasso.load("https://graph.facebook.com/" + programs.get(position).getFriendsWatched().get(1).getFb_user_id() + "/picture").placeholder(UiHelper.getCircularBlurDrawable(position)).error(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().transform(circleTransform).config(Bitmap.Config.RGB_565).into(holder.r);
                    } else {
                        picasso.load(UiHelper.getCircularBlurDrawable(position)).placeholder(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.r);
                    }
                    if (programs.get(position).getFriendsWatched() != null && programs.get(position).getFriendsWatched().size() > 2) {
                        holder.s.setVisibility(View.VISIBLE);
                        if (programs.get(position).getFriendsWatched().get(2).getProfile_pic_url() != null && !programs.get(position).getFriendsWatched().get(2).getProfile_pic_url().isEmpty()) {
                            picasso.load(programs.get(position).getFriendsWatched().get(2).getProfile_pic_url()).placeholder(UiHelper.getCircularBlurDrawable(position)).error(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().transform(circleTransform).config(Bitmap.Config.RGB_565).into(holder.s);
                        } else if (programs.get(position).getFriendsWatched().get(2).getFb_user_id() != null && !programs.get(position).getFriendsWatched().get(2).getFb_user_id().isEmpty()) {
                            picasso.load("https://graph.facebook.com/" + programs.get(position).getFriendsWatched().get(2).getFb_user_id() + "/picture").placeholder(UiHelper.getCircularBlurDrawable(position)).error(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().transform(circleTransform).config(Bitmap.Config.RGB_565).into(holder.s);
                        } else {
                            picasso.load(UiHelper.getCircularBlurDrawable(position)).placeholder(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.s);
                        }
                    } else {
                        holder.s.setVisibility(View.GONE);
                    }
                } else {
                    holder.r.setVisibility(View.GONE);
                    holder.s.setVisibility(View.GONE);
                }

                // Here the synopsis shows whenever it is non-empty, with or without a thumbnail.
                // bindProgram also requires a thumbnail.
                if (programs.get(position).getSynopsis() != null && !programs.get(position).getSynopsis().isEmpty()) {
                    holder.y.setMaxLines(3);
                    holder.y.setVisibility(View.VISIBLE);
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        holder.y.setText(Html.fromHtml(programs.get(position).getSynopsis().replaceAll("<img.+/(img)*>", "")));
                    } else {
                        holder.y.setText(Html.fromHtml(programs.get(position).getSynopsis().replaceAll("<img.+/(img)*>", ""), Html.FROM_HTML_MODE_LEGACY));
                    }

                } else {
                    holder.y.setVisibility(View.GONE);
                }
            } else {
                holder.q.setVisibility(View.GONE);
                holder.r.setVisibility(View.GONE);
                holder.s.setVisibility(View.GONE);

                if (programs.get(position).getSynopsis() != null && !programs.get(position).getSynopsis().isEmpty()) {
                    // Without avatars, the synopsis gets more room: 5 lines instead of 3.
                    holder.y.setMaxLines(5);
                    holder.y.setVisibility(View.VISIBLE);
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        holder.y.setText(Html.fromHtml(programs.get(position).getSynopsis().replaceAll("<img.+/(img)*>", "")));
                    } else {
                        holder.y.setText(Html.fromHtml(programs.get(position).getSynopsis().replaceAll("<img.+/(img)*>", ""), Html.FROM_HTML_MODE_LEGACY));
                    }
                } else {
                    holder.y.setVisibility(View.GONE);
                }
            }
            // Null counts show "0", as in bindProgram.
            if (programs.get(position).getNbr_views() != null) {
                holder.z.setText(UiHelper.formatCount(programs.get(position).getNbr_views()));
            } else {
                holder.z.setText("0");
            }

            if (programs.get(position).getNbr_conversations() != null) {
                holder.A.setText(UiHelper.formatCount(programs.get(position).getNbr_conversations()));
            } else {
                holder.A.setText("0");
            }

            holder.n.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onProgramClicked(position);
                }
            });

            holder.q.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }});
            holder.r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }});
            holder.s.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }});
        }

        /**
         * This binds type 3. The name is always shown in the title, and there is no synopsis row.
         * The name set in the service branch is set again after it, and the later call is the one
         * that stays.
         */
        private void bindFriendsProgram(final FriendsProgramViewHolder holder, final int position) {
            // Same pre-API 21 flattening as the other card binders.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                holder.n.setCardElevation(0);
                holder.n.setMaxCardElevation(0);
                holder.n.setRadius(0);
            }

            // In this holder v is the posted-by line. The field letters map to different views
            // than in ProgramViewHolder, so code cannot be copied between binders as it stands.
            if (((LandingActivity) context).featureFlags.isFeatureEnabled(2012)) {
                if (programs.get(position).getPosted_by() != null && !programs.get(position).getPosted_by().isEmpty()) {
                    holder.v.setVisibility(View.VISIBLE);
                    holder.v.setText("From: " + programs.get(position).getPosted_by());
                } else {
                    holder.v.setVisibility(View.GONE);
                }
            } else {
                holder.v.setVisibility(View.GONE);
            }

            // t is the channel name in this holder, shown under the same all-channels rule as the
            // other binders.
            if (holder.t != null && settings.isShowChannelNamesForChannelAll()) {
                if ((settings.getLoungeFilterChannelId().equals("-1") || settings.getLoungeFilterChannelName().equalsIgnoreCase("ALL")) && (programs.get(position).getChannel_name() != null)) {
                    holder.t.setVisibility(View.VISIBLE);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.t.setText(Html.fromHtml(programs.get(position).getChannel_name(), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        holder.t.setText(Html.fromHtml(programs.get(position).getChannel_name()));
                    }
                } else {
                    holder.t.setVisibility(View.GONE);
                }
            }

            holder.u.setTypeface(boldFont);

            if (programs.get(position).getProgram_type() != null && !programs.get(position).getProgram_type().isEmpty() && programs.get(position).getProgram_type().equals("service")) {
                if (programs.get(position).getThumbnail() != null && !programs.get(position).getThumbnail().isEmpty()) {
                    picasso.load(programs.get(position).getThumbnail()).placeholder(UiHelper.getBlurDrawable(position)).error(UiHelper.getBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.o);
                } else {
                    picasso.load(UiHelper.getBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.o);
                }

                if (programs.get(position).getName() != null) {
                    holder.u.setText(Html.fromHtml(programs.get(position).getName()));
                } else {
                    holder.u.setText("");
                }
                // Service tiles hide the play icon. The counts wrapper z stays in the layout but
                // is hidden.
                holder.p.setVisibility(View.GONE);
                // INVISIBLE keeps the space of the counts row on service tiles.
                holder.z.setVisibility(View.INVISIBLE);
            } else {
                // z is made visible again for non-service entries whose holder was last bound as a
                // service tile.
                holder.z.setVisibility(View.VISIBLE);
                // The image uses the thumbnail or the blur placeholder as elsewhere. There is no
                // no-image text swap on this card type.
                if(programs.get(position).getThumbnail() != null && !programs.get(position).getThumbnail().isEmpty()) {
                    picasso.load(programs.get(position).getThumbnail()).placeholder(UiHelper.getBlurDrawable(position)).error(UiHelper.getBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.o);
                } else {
                    picasso.load(UiHelper.getBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.o);
                }

                if (programs.get(position).getContent_type() != null &&
                        (programs.get(position).getContent_type().equals("video")
                                || programs.get(position).getContent_type().equals("audio"))) {
                    holder.p.setVisibility(View.VISIBLE);
                } else {
                    holder.p.setVisibility(View.GONE);
                }
            }

            if (programs.get(position).getName() != null) {
                holder.u.setText(Html.fromHtml(programs.get(position).getName()));
            } else {
                holder.u.setText("");
            }

            // w is the time row in this holder, shown only when formatStartTime gives text.
            if (settings.isShowTimeText()) {
                holder.w.setVisibility(View.VISIBLE);
                holder.w.setText(formatStartTime(programs.get(position).getStart_time()));
                if (holder.w.getText().toString().isEmpty()) {
                    holder.w.setVisibility(View.GONE);
                }
            } else {
                holder.w.setVisibility(View.GONE);
            }

            // x holds the view count and y the comment count here. A null count shows "0".
            if (programs.get(position).getNbr_views() != null) {
                holder.x.setText(UiHelper.formatCount(programs.get(position).getNbr_views()));
            } else {
                holder.x.setText("0");
            }

            if (programs.get(position).getNbr_conversations() != null) {
                holder.y.setText(UiHelper.formatCount(programs.get(position).getNbr_conversations()));
            } else {
                holder.y.setText("0");
            }

            // Avatars follow the same order and count limits as in bindProgram. No synopsis row is
            // involved on this card.
            if(programs.get(position).getFriendsWatched() != null && programs.get(position).getFriendsWatched().size() > 0) {

                holder.q.setVisibility(View.VISIBLE);
                if(programs.get(position).getFriendsWatched().get(0).getProfile_pic_url() != null && !programs.get(position).getFriendsWatched().get(0).getProfile_pic_url().isEmpty()) {
                    picasso.load(programs.get(position).getFriendsWatched().get(0).getProfile_pic_url()).placeholder(UiHelper.getCircularBlurDrawable(position)).error(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().transform(circleTransform).config(Bitmap.Config.RGB_565).into(holder.q);
                } else if(programs.get(position).getFriendsWatched().get(0).getFb_user_id() != null && ! programs.get(position).getFriendsWatched().get(0).getFb_user_id().isEmpty()) {
                    picasso.load("https://graph.facebook.com/"+programs.get(position).getFriendsWatched().get(0).getFb_user_id()+"/picture").placeholder(UiHelper.getCircularBlurDrawable(position)).error(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().transform(circleTransform).config(Bitmap.Config.RGB_565).into(holder.q);
                } else {
                    picasso.load(UiHelper.getCircularBlurDrawable(position)).placeholder(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.q);
                }

                if(programs.get(position).getFriendsWatched() != null && programs.get(position).getFriendsWatched().size() > 1) {
                    holder.r.setVisibility(View.VISIBLE);
                    if(programs.get(position).getFriendsWatched().get(1).getProfile_pic_url() != null && !programs.get(position).getFriendsWatched().get(1).getProfile_pic_url().isEmpty()) {
                        picasso.load(programs.get(position).getFriendsWatched().get(1).getProfile_pic_url()).placeholder(UiHelper.getCircularBlurDrawable(position)).error(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().transform(circleTransform).config(Bitmap.Config.RGB_565).into(holder.r);
                    } else if(programs.get(position).getFriendsWatched().get(1).getFb_user_id() != null && ! programs.get(position).getFriendsWatched().get(1).getFb_user_id().isEmpty()) {
                        picasso.load("https://graph.facebook.com/"+programs.get(position).getFriendsWatched().get(1).getFb_user_id()+"/picture").placeholder(UiHelper.getCircularBlurDrawable(position)).error(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().transform(circleTransform).config(Bitmap.Config.RGB_565).into(holder.r);
                    } else {
                        picasso.load(UiHelper.getCircularBlurDrawable(position)).placeholder(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.r);
                    }
                    if(programs.get(position).getFriendsWatched() != null && programs.get(position).getFriendsWatched().size() > 2) {
                        holder.s.setVisibility(View.VISIBLE);
                        if(programs.get(position).getFriendsWatched().get(2).getProfile_pic_url() != null && !programs.get(position).getFriendsWatched().get(2).getProfile_pic_url().isEmpty()) {
                            picasso.load(programs.get(position).getFriendsWatched().get(2).getProfile_pic_url()).placeholder(UiHelper.getCircularBlurDrawable(position)).error(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().transform(circleTransform).config(Bitmap.Config.RGB_565).into(holder.s);
                        } else if(programs.get(position).getFriendsWatched().get(2).getFb_user_id() != null && ! programs.get(position).getFriendsWatched().get(2).getFb_user_id().isEmpty()) {
                            picasso.load("https://graph.facebook.com/"+programs.get(position).getFriendsWatched().get(2).getFb_user_id()+"/picture").placeholder(UiHelper.getCircularBlurDrawable(position)).error(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().transform(circleTransform).config(Bitmap.Config.RGB_565).into(holder.s);
                        } else {
                            picasso.load(UiHelper.getCircularBlurDrawable(position)).placeholder(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.s);
                        }
                    } else {
                        holder.s.setVisibility(View.GONE);
                    }
                } else {
                    holder.r.setVisibility(View.GONE);
                    holder.s.setVisibility(View.GONE);
                }
            } else {
                holder.q.setVisibility(View.GONE);
                holder.r.setVisibility(View.GONE);
                holder.s.setVisibility(View.GONE);
            }

            // A tap on the card runs the shared onProgramClicked for the bound position.
            holder.n.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onProgramClicked(position);

                }
            });

            holder.q.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }});
            holder.r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }});
            holder.s.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }});
        }

        String getServiceLabel(int i) {

            if (programs.get(i).getProgram_type() != null && !programs.get(i).getProgram_type().isEmpty() && programs.get(i).getProgram_type().equals("service")) {

                // Service entries must carry a non-null service_url1 here, since every branch
                // below calls a method on it.
                String service_url1 = programs.get(i).getService_url1();
                try {
                    // A value starting with "com." is shown whole after "LAUNCH: ".
                    if (service_url1.startsWith("com.")) {
                        return "LAUNCH: " + service_url1;

                    } else if (service_url1.startsWith("app://")) {
                        return "LAUNCH: " + service_url1.replace("app://", "");

                    } else if (service_url1.startsWith("http://") || service_url1.startsWith("https://") || service_url1.startsWith("weblink://")) {
                        return "TAP TO OPEN";

                    } else if (service_url1.contains("twitter")) {
                        return "TWEET: " + service_url1.replace("twitter://", "");

                    } else if (service_url1.startsWith("sms")) {
                        // An sms or email value without "://" throws IndexOutOfBoundsException,
                        // which is caught below and gives an empty label. If only slashes follow
                        // "://", split returns nothing and the empty label at the end is used.
                        String[] sms = service_url1.split("://")[1].split("/");
                        if (sms.length > 0) {
                            return "SMS: " + sms[0];
                        }
                    } else if (service_url1.startsWith("email")) {
                        String[] mail = service_url1.split("://")[1].split("/");
                        if (mail.length > 0) {
                            return "MAIL: " + mail[0];
                        }
                    } else if (service_url1.startsWith("tel")) {
                        return "CALL: " + service_url1.replace("tel://", "");
                    } else {
                        // Any value not matched above is shown unchanged after "OPEN: ".
                        return "OPEN: " + service_url1;
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    return "";
                }
            }
            // Non-service entries reach here and get an empty label, as do sms and email values
            // where nothing follows "://".
            return "";
        }

        /**
         * This holds the type 4 reminder card views: q is the no-image text, r the name, s the
         * time, p the reminder icon and t the reminder label.
         */
        private class ReminderViewHolder extends RecyclerView.ViewHolder {
            CardView n;
            ImageView o;
            TextView q;
            TextView r;
            TextView s;
            ImageView p;
            TextView t;

            ReminderViewHolder(View view) {
                super(view);

                n = (CardView) view.findViewById(R.id.cv_lounge_program_type_4_program_card);
                o = (ImageView) view.findViewById(R.id.img_lounge_program_type_4_program_image);
                q = (TextView) view.findViewById(R.id.txt_lounge_program_type_4_no_program_image_text);
                r = (TextView) view.findViewById(R.id.txt_lounge_program_type_4_program_name);
                s = (TextView) view.findViewById(R.id.txt_lounge_program_type_4_program_time);
                p = (ImageView) view.findViewById(R.id.img_lounge_program_type_4_program_reminder_icon);
                t = (TextView) view.findViewById(R.id.txt_lounge_program_type_4_program_set_reminder_label);
            }
        }

        /**
         * This holds the type 3 card views. Its letters differ from ProgramViewHolder: t is the
         * channel name, u the name, v posted-by, w the time, x and y the view and comment counts,
         * and z the counts wrapper.
         */
        private class FriendsProgramViewHolder extends RecyclerView.ViewHolder {
            CardView n;
            ImageView o;
            ImageView p;
            TextView t;
            TextView u;
            TextView v;
            TextView w;
            RelativeLayout z;
            TextView x;
            TextView y;
            ImageView q;
            ImageView r;
            ImageView s;

            FriendsProgramViewHolder(View view) {
                super(view);

                n = (CardView) view.findViewById(R.id.cv_lounge_program_type_3_program_card);
                o = (ImageView) view.findViewById(R.id.img_lounge_program_type_3_program_image);
                p = (ImageView) view.findViewById(R.id.img_lounge_program_type_3_play_icon);
                t = (TextView) view.findViewById(R.id.txt_lounge_program_type_3_channel_name);
                u = (TextView) view.findViewById(R.id.txt_lounge_program_type_3_program_name);
                v = (TextView) view.findViewById(R.id.txt_lounge_program_type_3_posted_by);
                w = (TextView) view.findViewById(R.id.txt_lounge_program_type_3_program_time);
                z = (RelativeLayout) view.findViewById(R.id.lyt_lounge_program_type_3_program_count_wrapper);
                x = (TextView) view.findViewById(R.id.txt_lounge_program_type_3_program_nbr_views_count);
                y = (TextView) view.findViewById(R.id.txt_lounge_program_type_3_program_nbr_comments_count);
                q = (ImageView) view.findViewById(R.id.img_lounge_program_type_3_friend_image_0);
                r = (ImageView) view.findViewById(R.id.img_lounge_program_type_3_friend_image_1);
                s = (ImageView) view.findViewById(R.id.img_lounge_program_type_3_friend_image_2);
            }
        }

        /**
         * This holds the type 2 card views. B is the meta wrapper and C the counts wrapper, and
         * the other letters match ProgramViewHolder.
         */
        private class MetaProgramViewHolder extends RecyclerView.ViewHolder {
            CardView n;
            ImageView o;
            ImageView p;
            TextView u;
            TextView t;
            LinearLayout B;
            TextView v;
            TextView w;
            TextView x;
            TextView y;
            RelativeLayout C;
            TextView z;
            TextView A;
            ImageView q;
            ImageView r;
            ImageView s;

            MetaProgramViewHolder(View view) {
                super(view);

                n = (CardView) view.findViewById(R.id.cv_lounge_program_type_2_program_card);
                o = (ImageView) view.findViewById(R.id.img_lounge_program_type_2_program_image);
                p = (ImageView) view.findViewById(R.id.img_lounge_program_type_2_play_icon);
                u = (TextView) view.findViewById(R.id.txt_lounge_program_type_2_channel_name);
                t = (TextView) view.findViewById(R.id.txt_lounge_program_type_2_no_program_image_text);
                B = (LinearLayout) view.findViewById(R.id.lyt_lounge_program_type_2_program_meta_wrapper);
                v = (TextView) view.findViewById(R.id.txt_lounge_program_type_2_program_name);
                w = (TextView) view.findViewById(R.id.txt_lounge_program_type_2_posted_by);
                x = (TextView) view.findViewById(R.id.txt_lounge_program_type_2_program_time);
                y = (TextView) view.findViewById(R.id.txt_lounge_program_type_2_program_synopsis);
                C = (RelativeLayout) view.findViewById(R.id.lyt_lounge_program_type_2_program_count_wrapper);
                z = (TextView) view.findViewById(R.id.txt_lounge_program_type_2_program_nbr_views_count);
                A = (TextView) view.findViewById(R.id.txt_lounge_program_type_2_program_nbr_comments_count);
                q = (ImageView) view.findViewById(R.id.img_lounge_program_type_2_friend_image_0);
                r = (ImageView) view.findViewById(R.id.img_lounge_program_type_2_friend_image_1);
                s = (ImageView) view.findViewById(R.id.img_lounge_program_type_2_friend_image_2);
            }
        }

        /**
         * This holder looks up the type 1 ids but is built for types 1 and 6, so the type 6 layout
         * must reuse the type 1 ids. B is the counts wrapper, typed as a RelativeLayout.
         */
        private class ProgramViewHolder extends RecyclerView.ViewHolder {
            CardView n;
            ImageView o;
            ImageView p;
            TextView u;
            TextView t;
            TextView v;
            TextView w;
            TextView x;
            TextView y;
            RelativeLayout B;
            TextView z;
            TextView A;
            ImageView q;
            ImageView r;
            ImageView s;

            ProgramViewHolder(View view) {
                super(view);
                n = (CardView) view.findViewById(R.id.cv_lounge_program_type_1_program_card);
                o = (ImageView) view.findViewById(R.id.img_lounge_program_type_1_program_image);
                p = (ImageView) view.findViewById(R.id.img_lounge_program_type_1_play_icon);
                u = (TextView) view.findViewById(R.id.txt_lounge_program_type_1_channel_name);
                t = (TextView) view.findViewById(R.id.txt_lounge_program_type_1_no_program_image_text);
                v = (TextView) view.findViewById(R.id.txt_lounge_program_type_1_program_name);
                w = (TextView) view.findViewById(R.id.txt_lounge_program_type_1_posted_by);
                x = (TextView) view.findViewById(R.id.txt_lounge_program_type_1_program_time);
                y = (TextView) view.findViewById(R.id.txt_lounge_program_type_1_program_synopsis);
                B = (RelativeLayout) view.findViewById(R.id.lyt_lounge_program_type_1_program_count_wrapper);
                z = (TextView) view.findViewById(R.id.txt_lounge_program_type_1_program_nbr_views_count);
                A = (TextView) view.findViewById(R.id.txt_lounge_program_type_1_program_nbr_comments_count);
                q = (ImageView) view.findViewById(R.id.img_lounge_program_type_1_friend_image_0);
                r = (ImageView) view.findViewById(R.id.img_lounge_program_type_1_friend_image_1);
                s = (ImageView) view.findViewById(R.id.img_lounge_program_type_1_friend_image_2);
            }
        }

        /**
         * This holder looks up the type 0 ids but is built for types 0, 7 and 9. Here t is the
         * download ImageView, not a text view as in the other holders.
         */
        private class DefaultProgramViewHolder extends RecyclerView.ViewHolder {
            CardView n;
            ImageView o;
            ImageView p;
            TextView u;
            TextView v;
            TextView w;
            TextView x;
            TextView y;
            RelativeLayout B;
            TextView z;
            TextView A;
            ImageView q;
            ImageView r;
            ImageView s;
            ImageView t;

            DefaultProgramViewHolder(View itemView) {
                super(itemView);
                n = (CardView) itemView.findViewById(R.id.cv_lounge_program_type_0_program_card);
                o = (ImageView) itemView.findViewById(R.id.img_lounge_program_type_0_program_image);
                p = (ImageView) itemView.findViewById(R.id.img_lounge_program_type_0_play_icon);
                u = (TextView) itemView.findViewById(R.id.txt_lounge_program_type_0_channel_name);
                v = (TextView) itemView.findViewById(R.id.txt_lounge_program_type_0_program_name);
                w = (TextView) itemView.findViewById(R.id.txt_lounge_program_type_0_posted_by);
                x = (TextView) itemView.findViewById(R.id.txt_lounge_program_type_0_program_time);
                y = (TextView) itemView.findViewById(R.id.txt_lounge_program_type_0_program_synopsis);
                B = (RelativeLayout) itemView.findViewById(R.id.lyt_lounge_program_type_0_program_count_wrapper);
                z = (TextView) itemView.findViewById(R.id.txt_lounge_program_type_0_program_nbr_views_count);
                A = (TextView) itemView.findViewById(R.id.txt_lounge_program_type_0_program_nbr_comments_count);
                q = (ImageView) itemView.findViewById(R.id.img_lounge_program_type_0_friend_image_0);
                r = (ImageView) itemView.findViewById(R.id.img_lounge_program_type_0_friend_image_1);
                s = (ImageView) itemView.findViewById(R.id.img_lounge_program_type_0_friend_image_2);
                t = (ImageView) itemView.findViewById(R.id.img_lounge_program_type_0_download);
            }
        }

        /**
         * This binds types 0, 7 and 9, whose layouts differ. t, u and y can be missing from some
         * of these layouts and are null-checked, so every other view must exist in all three.
         * TOASTER changes several things: it uses the light font, skips the error placeholder,
         * clips the image, and leaves the image empty when there is no thumbnail.
         */
        private void bindDefaultProgram(final DefaultProgramViewHolder holder, final int position) {
            // Same pre-API 21 flattening as the other card binders.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                holder.n.setCardElevation(0);
                holder.n.setMaxCardElevation(0);
                holder.n.setRadius(0);
            }

            // The download icon is reset to visible on every bind.
            if(holder.t != null) {
                holder.t.setVisibility(View.VISIBLE);
            }

            // Same flag 2012 posted-by rule as the other binders.
            if (((LandingActivity) context).featureFlags.isFeatureEnabled(2012)) {
                if (programs.get(position).getPosted_by() != null && !programs.get(position).getPosted_by().isEmpty()) {
                    holder.w.setVisibility(View.VISIBLE);
                    holder.w.setText("From: " + programs.get(position).getPosted_by());
                } else {
                    holder.w.setVisibility(View.GONE);
                }
            } else {
                holder.w.setVisibility(View.GONE);
            }

            // Channel names follow the all-channels rule. A layout without the view leaves u null
            // and skips this block.
            if (holder.u != null && settings.isShowChannelNamesForChannelAll()) {
                if ((settings.getLoungeFilterChannelId().equals("-1") || settings.getLoungeFilterChannelName().equalsIgnoreCase("ALL")) && (programs.get(position).getChannel_name() != null)) {
                    holder.u.setVisibility(View.VISIBLE);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.u.setText(Html.fromHtml(programs.get(position).getChannel_name(), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        holder.u.setText(Html.fromHtml(programs.get(position).getChannel_name()));
                    }
                } else {
                    holder.u.setVisibility(View.GONE);
                }
            }

            // The download icon saves the thumbnail through the activity and does nothing when
            // there is no thumbnail.
            if(holder.t != null) {
                // The listener is replaced on every bind and reads the thumbnail at tap time for
                // the bound position.
                holder.t.setOnClickListener(view -> {
                    if (programs.get(position).getThumbnail() != null) {
                        ((LandingActivity) context).downloadImage(programs.get(position).getThumbnail());
                    }
                });
            }

            // The layout type must be set when this binder runs, since equals is called on it here
            // and in the branches below.
            if(settings.getLoungeLayoutType().equals("TOASTER")) {
                holder.v.setTypeface(lightFont);
            } else {
                holder.v.setTypeface(boldFont);
            }

            // Service entries get no play icon and hidden counts. In TOASTER they still get a
            // clipped image, using the blur placeholder when there is no thumbnail.
            if (programs.get(position).getProgram_type() != null && !programs.get(position).getProgram_type().isEmpty() && programs.get(position).getProgram_type().equals("service")) {
                if (programs.get(position).getThumbnail() != null && !programs.get(position).getThumbnail().isEmpty()) {
                    if(!settings.getLoungeLayoutType().equals("TOASTER")) {
                        picasso.load(programs.get(position).getThumbnail()).placeholder(UiHelper.getBlurDrawable(position)).error(UiHelper.getBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.o);
                    } else {
                        picasso.load(programs.get(position).getThumbnail()).placeholder(UiHelper.getBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.o);
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            holder.o.setClipToOutline(true);
                        }
                    }
                } else if(!settings.getLoungeLayoutType().equals("TOASTER")) {
                    picasso.load(UiHelper.getBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.o);
                } else {
                    picasso.load(UiHelper.getBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.o);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        holder.o.setClipToOutline(true);
                    }
                }

                if (programs.get(position).getName() != null) {
                    holder.v.setText(Html.fromHtml(programs.get(position).getName()));
                } else {
                    holder.v.setText("");
                }
                holder.p.setVisibility(View.GONE);
                // INVISIBLE keeps the counts row's space on service tiles, so the card height
                // matches non-service cards.
                holder.B.setVisibility(View.INVISIBLE);
            } else {
                // Counts become visible again for non-service entries on reused holders.
                holder.B.setVisibility(View.VISIBLE);
                if (programs.get(position).getThumbnail() != null && !programs.get(position).getThumbnail().isEmpty()) {
                    if(settings.getLoungeLayoutType().equals("TOASTER")) {
                        picasso.load(programs.get(position).getThumbnail()).placeholder(UiHelper.getBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.o);
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            holder.o.setClipToOutline(true);
                        }
                    } else {
                        picasso.load(programs.get(position).getThumbnail()).placeholder(UiHelper.getBlurDrawable(position)).error(UiHelper.getBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.o);
                    }
                } else if(settings.getLoungeLayoutType().equals("TOASTER")) {
                    // Resource id 0 removes the image, so a TOASTER card without a thumbnail shows
                    // no picture at all, not the blur.
                    holder.o.setImageResource(0);
                } else {
                    picasso.load(UiHelper.getBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.o);
                }
                if (programs.get(position).getContent_type() != null &&
                        (programs.get(position).getContent_type().equals("video")
                                || programs.get(position).getContent_type().equals("audio"))) {
                    holder.p.setVisibility(View.VISIBLE);
                } else {
                    holder.p.setVisibility(View.GONE);
                }
            }

            // This overwrites the name set in the service branch above, using the API 24 form of
            // fromHtml where available.
            if (programs.get(position).getName() != null) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.v.setText(Html.fromHtml(programs.get(position).getName(), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    holder.v.setText(Html.fromHtml(programs.get(position).getName()));
                }
            } else {
                holder.v.setText("");
            }

            // The time row follows the same rule as the other binders.
            if (settings.isShowTimeText()) {
                holder.x.setVisibility(View.VISIBLE);
                holder.x.setText(formatStartTime(programs.get(position).getStart_time()));
                if (holder.x.getText().toString().isEmpty()) {
                    holder.x.setVisibility(View.GONE);
                }
            } else {
                holder.x.setVisibility(View.GONE);
            }

            // The synopsis shows only for entries with a thumbnail and a non-null synopsis.
            if(holder.y != null) {
                // The synopsis needs a non-empty thumbnail and a non-null synopsis. Image tags are
                // stripped before rendering, as in bindProgram.
                if (programs.get(position).getThumbnail() != null && !programs.get(position).getThumbnail().isEmpty() && programs.get(position).getSynopsis() != null) {
                    holder.y.setVisibility(View.VISIBLE);
                    holder.y.setText(Html.fromHtml(programs.get(position).getSynopsis().replaceAll("<img.+/(img)*>", "")));
                } else {
                    holder.y.setVisibility(View.GONE);
                }
            }

            // A null view or comment count shows "0".
            if (programs.get(position).getNbr_views() != null) {
                holder.z.setText(UiHelper.formatCount(programs.get(position).getNbr_views()));
            } else {
                holder.z.setText("0");
            }

            if (programs.get(position).getNbr_conversations() != null) {
                holder.A.setText(UiHelper.formatCount(programs.get(position).getNbr_conversations()));
            } else {
                holder.A.setText("0");
            }

            // Avatars follow the profile URL, user id, placeholder order used by every card
            // binder.
            if (programs.get(position).getFriendsWatched() != null && !programs.get(position).getFriendsWatched().isEmpty()) {
                holder.q.setVisibility(View.VISIBLE);
                if (programs.get(position).getFriendsWatched().get(0).getProfile_pic_url() != null && !programs.get(position).getFriendsWatched().get(0).getProfile_pic_url().isEmpty()) {
                    picasso.load(programs.get(position).getFriendsWatched().get(0).getProfile_pic_url()).placeholder(UiHelper.getCircularBlurDrawable(position)).error(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().transform(circleTransform).config(Bitmap.Config.RGB_565).into(holder.q);
                } else if (programs.get(position).getFriendsWatched().get(0).getFb_user_id() != null && !programs.get(position).getFriendsWatched().get(0).getFb_user_id().isEmpty()) {
                    picasso.load("https://graph.facebook.com/" + programs.get(position).getFriendsWatched().get(0).getFb_user_id() + "/picture").placeholder(UiHelper.getCircularBlurDrawable(position)).error(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().transform(circleTransform).config(Bitmap.Config.RGB_565).into(holder.q);
                } else {
                    picasso.load(UiHelper.getCircularBlurDrawable(position)).placeholder(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.q);
                }

                if (programs.get(position).getFriendsWatched() != null && programs.get(position).getFriendsWatched().size() > 1) {
                    holder.r.setVisibility(View.VISIBLE);
                    if (programs.get(position).getFriendsWatched().get(1).getProfile_pic_url() != null && !programs.get(position).getFriendsWatched().get(1).getProfile_pic_url().isEmpty()) {
                        picasso.load(programs.get(position).getFriendsWatched().get(1).getProfile_pic_url()).placeholder(UiHelper.getCircularBlurDrawable(position)).error(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().transform(circleTransform).config(Bitmap.Config.RGB_565).into(holder.r);
                    } else if (programs.get(position).getFriendsWatched().get(1).getFb_user_id() != null && !programs.get(position).getFriendsWatched().get(1).getFb_user_id().isEmpty()) {
                        picasso.load("https://graph.facebook.com/" + programs.get(position).getFriendsWatched().get(1).getFb_user_id() + "/picture").placeholder(UiHelper.getCircularBlurDrawable(position)).error(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().transform(circleTransform).config(Bitmap.Config.RGB_565).into(holder.r);
                    } else {
                        picasso.load(UiHelper.getCircularBlurDrawable(position)).placeholder(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.r);
                    }
                    if (programs.get(position).getFriendsWatched() != null && programs.get(position).getFriendsWatched().size() > 2) {
                        holder.s.setVisibility(View.VISIBLE);
                        if (programs.get(position).getFriendsWatched().get(2).getProfile_pic_url() != null && !programs.get(position).getFriendsWatched().get(2).getProfile_pic_url().isEmpty()) {
                            picasso.load(programs.get(position).getFriendsWatched().get(2).getProfile_pic_url()).placeholder(UiHelper.getCircularBlurDrawable(position)).error(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().transform(circleTransform).config(Bitmap.Config.RGB_565).into(holder.s);
                        } else if (programs.get(position).getFriendsWatched().get(2).getFb_user_id() != null && !programs.get(position).getFriendsWatched().get(2).getFb_user_id().isEmpty()) {
                            picasso.load("https://graph.facebook.com/" + programs.get(position).getFriendsWatched().get(2).getFb_user_id() + "/picture").placeholder(UiHelper.getCircularBlurDrawable(position)).error(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().transform(circleTransform).config(Bitmap.Config.RGB_565).into(holder.s);
                        } else {
                            picasso.load(UiHelper.getCircularBlurDrawable(position)).placeholder(UiHelper.getCircularBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.s);
                        }
                    } else {
                        holder.s.setVisibility(View.GONE);
                    }
                } else {
                    holder.r.setVisibility(View.GONE);
                    holder.s.setVisibility(View.GONE);
                }
            } else {
                holder.q.setVisibility(View.GONE);
                holder.r.setVisibility(View.GONE);
                holder.s.setVisibility(View.GONE);
            }

            // Tapping the image or the card plays or opens the program. Tapping the synopsis opens
            // the program detail instead.
            holder.o.setOnClickListener(view -> onProgramClicked(position));

            // y is null in layouts without a synopsis view, so its listener is set only when the
            // view exists.
            if(holder.y != null) {
                holder.y.setOnClickListener(view -> openProgramDetail(position));
            }

            holder.n.setOnClickListener(view -> onProgramClicked(position));

            holder.q.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }});
            holder.r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }});
            holder.s.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }});
        }

        /**
         * This holds the type 5 tile views: p is the name and q the service label.
         */
        private class CompactProgramViewHolder extends RecyclerView.ViewHolder {
            CardView n;
            ImageView o;
            TextView p;
            TextView q;

            CompactProgramViewHolder(View view) {
                super(view);

                n = (CardView) view.findViewById(R.id.cv_lounge_program_type_5_program_card);
                o = (ImageView) view.findViewById(R.id.img_lounge_program_type_5_program_image);
                p = (TextView) view.findViewById(R.id.txt_lounge_program_type_5_program_name);
                q = (TextView) view.findViewById(R.id.txt_lounge_program_type_5_synopsis);
            }
        }

        /**
         * This binds TILES cards with an image, the name and the label from getServiceLabel. There
         * are no counts, avatars, time row or pre-API 21 flattening on this card type.
         */
        private void bindCompact(CompactProgramViewHolder holder, final int position) {
            if (programs.get(position).getThumbnail() != null && !programs.get(position).getThumbnail().isEmpty()) {
                picasso.load(programs.get(position).getThumbnail()).placeholder(UiHelper.getBlurDrawable(position)).error(UiHelper.getBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.o);
            } else {
                picasso.load(UiHelper.getBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.o);
            }
            if (programs.get(position).getName() != null) {
                holder.p.setText(Html.fromHtml(programs.get(position).getName()));
            } else {
                holder.p.setText("");
            }
            // A non-service entry gets an empty label here.
            holder.q.setText(getServiceLabel(position));

            holder.n.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onProgramClicked(position);
                }
            });
        }

        /**
         * This holds the type 8 wide card views: q channel name, r name, s posted-by, t location,
         * u type, v synopsis, y counts wrapper, and w and x the counts.
         */
        private class WideProgramViewHolder extends RecyclerView.ViewHolder {
            CardView n;
            ImageView o;
            ImageView p;
            TextView q;
            TextView r;
            TextView s;
            TextView t;
            TextView u;
            TextView v;
            RelativeLayout y;
            TextView w;
            TextView x;

            WideProgramViewHolder(View view) {
                super(view);
                n = (CardView) view.findViewById(R.id.cv_lounge_program_type_8_program_card);
                o = (ImageView) view.findViewById(R.id.img_lounge_program_type_8_program_image);
                p = (ImageView) view.findViewById(R.id.img_lounge_program_type_8_play_icon);
                q = (TextView) view.findViewById(R.id.txt_lounge_program_type_8_channel_name);
                r = (TextView) view.findViewById(R.id.txt_lounge_program_type_8_program_name);
                s = (TextView) view.findViewById(R.id.txt_lounge_program_type_8_posted_by);
                t = (TextView) view.findViewById(R.id.txt_lounge_program_type_8_program_location);
                u = (TextView) view.findViewById(R.id.txt_lounge_program_type_8_program_type);
                v = (TextView) view.findViewById(R.id.txt_lounge_program_type_8_program_synopsis);
                y = (RelativeLayout) view.findViewById(R.id.lyt_lounge_program_type_8_program_count_wrapper);
                w = (TextView) view.findViewById(R.id.txt_lounge_program_type_8_program_nbr_views_count);
                x = (TextView) view.findViewById(R.id.txt_lounge_program_type_8_program_nbr_comments_count);
            }
        }

        /**
         * This binds type 8. Service entries hide location, type and synopsis. Other entries show
         * the channel name, a title in the configured color and a synopsis.
         */
        private void bindWide(WideProgramViewHolder holder, final int position) {
            // Same pre-API 21 flattening as the other card binders.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                holder.n.setCardElevation(0);
                holder.n.setMaxCardElevation(0);
                holder.n.setRadius(0);
            }

            // Here s is the posted-by line, gated by flag 2012.
            if (((LandingActivity) context).featureFlags.isFeatureEnabled(2012)) {
                if (programs.get(position).getPosted_by() != null && !programs.get(position).getPosted_by().isEmpty()) {
                    holder.s.setVisibility(View.VISIBLE);
                    holder.s.setText("From: " + programs.get(position).getPosted_by());
                } else {
                    holder.s.setVisibility(View.GONE);
                }
            } else {
                holder.s.setVisibility(View.GONE);
            }

            // The name r is bold for every entry, service or not.
            holder.r.setTypeface(boldFont);

            if (programs.get(position).getProgram_type() != null && !programs.get(position).getProgram_type().isEmpty() && programs.get(position).getProgram_type().equals("service")) {
                if (programs.get(position).getThumbnail() != null && !programs.get(position).getThumbnail().isEmpty()) {
                    picasso.load(programs.get(position).getThumbnail()).placeholder(UiHelper.getBlurDrawable(position)).error(UiHelper.getBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.o);
                } else {
                    picasso.load(UiHelper.getBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.o);
                }

                if (programs.get(position).getName() != null) {
                    holder.r.setText(Html.fromHtml(programs.get(position).getName()));
                } else {
                    holder.r.setText("");
                }
                // Service entries hide the play icon, keep the counts' space, and remove location,
                // type and synopsis from the layout.
                holder.p.setVisibility(View.GONE);
                holder.y.setVisibility(View.INVISIBLE);

                holder.t.setVisibility(View.GONE);
                holder.u.setVisibility(View.GONE);
                holder.v.setVisibility(View.GONE);
            } else {
                // The counts wrapper is shown for non-service entries.
                holder.y.setVisibility(View.VISIBLE);

                // q is the channel name in this holder, shown under the same all-channels rule.
                if (holder.q != null && settings.isShowChannelNamesForChannelAll()) {
                    if ((settings.getLoungeFilterChannelId().equals("-1") || settings.getLoungeFilterChannelName().equalsIgnoreCase("ALL")) && (programs.get(position).getChannel_name() != null)) {
                        holder.q.setVisibility(View.VISIBLE);
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            holder.q.setText(Html.fromHtml(programs.get(position).getChannel_name(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            holder.q.setText(Html.fromHtml(programs.get(position).getChannel_name()));
                        }
                    } else {
                        holder.q.setVisibility(View.GONE);
                    }
                }

                try {
                    // Here the configured color is used as given, white included. A null or
                    // invalid value falls back to black.
                    holder.r.setTextColor(Color.parseColor("#" + settings.getLoungeProgramTitleTextColor()));
                } catch (IllegalArgumentException e1) {
                    e1.printStackTrace();
                    holder.r.setTextColor(Color.parseColor("#000000"));
                }

                if (programs.get(position).getThumbnail() != null && !programs.get(position).getThumbnail().isEmpty()) {
                    picasso.load(programs.get(position).getThumbnail()).placeholder(UiHelper.getBlurDrawable(position)).error(UiHelper.getBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.o);
                } else {
                    picasso.load(UiHelper.getBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.o);
                }
                if (programs.get(position).getName() != null) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.r.setText(Html.fromHtml(programs.get(position).getName(), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        holder.r.setText(Html.fromHtml(programs.get(position).getName()));
                    }
                } else {
                    holder.r.setText("");
                }

                if(programs.get(position).getSynopsis() != null && !programs.get(position).getSynopsis().isEmpty()) {
                    // Every third item from position 0 gets 3 synopsis lines and the rest get 6.
                    // For example, positions 0, 3 and 6 get 3 lines.
                    if((position % 3) == 0) {
                        holder.v.setMaxLines(3);
                    } else {
                        holder.v.setMaxLines(6);
                    }
                    holder.v.setVisibility(View.VISIBLE);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.v.setText(Html.fromHtml(programs.get(position).getSynopsis(), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        holder.v.setText(Html.fromHtml(programs.get(position).getSynopsis()));
                    }
                } else {
                    holder.v.setVisibility(View.GONE);
                }

                // The play icon's background drawable is set on every bind for non-service
                // entries, before its visibility is decided.
                holder.p.setBackgroundResource(R.drawable.play_icon_sony_video_page);

                if (programs.get(position).getContent_type() != null &&
                        (programs.get(position).getContent_type().equals("video")
                                || programs.get(position).getContent_type().equals("audio"))) {
                    holder.p.setVisibility(View.VISIBLE);
                } else {
                    holder.p.setVisibility(View.GONE);
                }
            }

            holder.n.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onProgramClicked(position);

                }
            });
        }

        /**
         * This holds the SONGS header views: t is the card layout, n the image, p the header name,
         * s the now playing label, q the song count, r the synopsis and o the play button.
         */
        private class FeaturedViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout t;
            ImageView n;
            TextView p;
            TextView s;
            TextView q;
            TextView r;
            ImageView o;

            FeaturedViewHolder(View itemView) {
                super(itemView);
                t = (RelativeLayout) itemView.findViewById(R.id.cv_lounge_program_type_7_program_card);
                n = (ImageView) itemView.findViewById(R.id.img_lounge_program_type_7_program_image);
                p = (TextView) itemView.findViewById(R.id.txt_lounge_program_type_7_program_header_name);
                s = (TextView) itemView.findViewById(R.id.txt_lounge_program_type_7_program_now_playing_label);
                q = (TextView) itemView.findViewById(R.id.txt_lounge_program_type_7_program_name);
                r = (TextView) itemView.findViewById(R.id.txt_lounge_program_type_7_program_synopsis);
                o = (ImageView) itemView.findViewById(R.id.img_lounge_program_type_7_play_icon);
            }
        }

        /**
         * This holds one SONGS track row: n the image, o the play icon, p a download icon, q the
         * song title, r the program name, s the song time and t the row layout. The ids come from
         * layout 11 but carry type 8 names.
         */
        private class TrackViewHolder extends RecyclerView.ViewHolder {
            ImageView n;
            ImageView o;
            ImageView p;
            TextView q;
            TextView r;
            TextView s;
            RelativeLayout t;

            TrackViewHolder(View itemView) {
                super(itemView);
                n = (ImageView) itemView.findViewById(R.id.img_lounge_program_type_8_program_image);
                o = (ImageView) itemView.findViewById(R.id.img_lounge_program_type_8_play_icon);
                p = (ImageView) itemView.findViewById(R.id.img_lounge_program_type_8_download);
                q = (TextView) itemView.findViewById(R.id.txt_lounge_program_type_8_song_title);
                r = (TextView) itemView.findViewById(R.id.txt_lounge_program_type_8_program_name);
                s = (TextView) itemView.findViewById(R.id.txt_lounge_program_type_8_song_time);
                t = (RelativeLayout) itemView.findViewById(R.id.cv_lounge_program_type_8_program_card);
            }
        }

        /**
         * This binds the SONGS header at position 0 with its image, song count, header name, now
         * playing label, and a play or pause icon that follows the player.
         */
        private void bindFeatured(FeaturedViewHolder holder, int position) {

            if (programs.get(position).getThumbnail() != null && !programs.get(position).getThumbnail().isEmpty()) {
                picasso.load(programs.get(position).getThumbnail()).placeholder(UiHelper.getBlurDrawable(position)).error(UiHelper.getBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.n);
            } else {
                picasso.load(UiHelper.getBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.n);
            }

            // totalCount is the last non-zero count from a response, so it can differ from the
            // number of rows loaded so far.
            holder.q.setText(totalCount+" Songs");

            // With no player or no loaded list, playback starts at the first real track. Otherwise
            // the tap is passed to the activity's play broadcast.
            holder.o.setOnClickListener(view -> {
                // The service, the player and its content list are each checked, so a player that
                // exists but holds no list yet also gets a new list built here.
                if (((LandingActivity) context).playerService == null || ((LandingActivity) context).playerService.player == null || ((LandingActivity) context).playerService.player.getContentList() == null) {
                    // The header item at position 0 is left out of the play list
                    ContentListResponse response = new ContentListResponse();
                    // The list sent to the player starts at the first real track, so player index
                    // 0 is adapter position 1.
                    response.setNext_page(nextPage);
                    response.setTotalCount(programs.size());
                    // The new ArrayList copies the item references. Later set calls on programs,
                    // such as promoteToFirst, do not change the list already handed to the player.
                    response.setList(new ArrayList<>(programs.subList(1, programs.size())));
                    response.setCount(totalCount);
                    ((LandingActivity) context).playContent(response, 0);
                } else {
                    ((LandingActivity) context).sendPlayBroadcast();
                }

            });

            // p is written only for a non-empty name.
            if(programs.get(position).getName() != null && !programs.get(position).getName().isEmpty()) {
                holder.p.setText(programs.get(position).getName());
            }
            // The now playing label follows the visibility of the activity's player layout.
            if(((LandingActivity) context).playerLayout.getVisibility() == View.VISIBLE) {
                // The label reads the activity's player layout at bind time. It changes only when
                // this row is rebound, for example after onIndexChanged.
                holder.s.setVisibility(View.VISIBLE);
            } else {
                holder.s.setVisibility(View.GONE);
            }
            // The big pause icon shows only while a player exists and reports that it is playing.
            if (((LandingActivity) context).playerService != null && ((LandingActivity) context).playerService.player != null && ((LandingActivity) context).playerService.player.isPlaying()) {
                holder.o.setBackgroundResource(R.drawable.big_pause_icon);
            } else {
                holder.o.setBackgroundResource(R.drawable.big_play_icon);
            }
        }

        /**
         * This binds one SONGS track row. The name appears twice: in q as rendered HTML in bold,
         * and in r as plain text with the highlight color.
         */
        private void bindTrack(TrackViewHolder holder, int position) {

            holder.q.setTypeface(boldFont);
            // A null name clears the title, so a reused row does not keep an earlier song's name.
            if(programs.get(position).getName() != null)
                holder.q.setText(Html.fromHtml(programs.get(position).getName()));
            else
                holder.q.setText("");

            // Clipping the image to its outline needs API 21. On older versions the image stays
            // unclipped.
            if(programs.get(position).getThumbnail() != null && !programs.get(position).getThumbnail().isEmpty()) {
                picasso.load(programs.get(position).getThumbnail()).placeholder(UiHelper.getBlurDrawable(position)).error(UiHelper.getBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.n);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.n.setClipToOutline(true);
                }
            } else {
                picasso.load(UiHelper.getBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.n);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.n.setClipToOutline(true);
                }
            }

            // r is written only for a non-empty name.
            if(programs.get(position).getName() != null && !programs.get(position).getName().isEmpty()) {
                holder.r.setText(programs.get(position).getName());
            }
            // Positions are shifted by one because of the header item at position 0
            if(((LandingActivity) context).currentIndex+1 == position) {
                // #EE2B66 marks the row that matches the player's current index. Every other row
                // gets #59626E in the else branch.
                holder.r.setTextColor(Color.parseColor("#EE2B66"));

                // Only the current row can show a pause icon, and only while the player reports it
                // is playing. Every other row shows the play icon.
                if (((LandingActivity) context).playerService != null && ((LandingActivity) context).playerService.player != null && ((LandingActivity) context).playerService.player.isPlaying()) {
                    holder.o.setBackgroundResource(R.drawable.pause_icon);
                } else {
                    holder.o.setBackgroundResource(R.drawable.play_icon);
                }
            } else {
                holder.o.setBackgroundResource(R.drawable.play_icon);
                holder.r.setTextColor(Color.parseColor("#59626E"));
            }

            holder.o.setOnClickListener(view -> {
                // The play list is built without the header, as in bindFeatured. The index passed
                // is position - 1, so tapping row 3 starts list item 2.
                ContentListResponse response = new ContentListResponse();
                response.setNext_page(nextPage);
                response.setTotalCount(programs.size());
                response.setList(new ArrayList<>(programs.subList(1, programs.size())));
                response.setCount(totalCount);
                ((LandingActivity) context).playContent(response, position-1);
                // This runs after playContent. It copies the tapped row into the header slot, so
                // the featured card shows the chosen track.
                promoteToFirst(position);
            });

            // Tapping anywhere on the row does the same as tapping the play icon.
            holder.t.setOnClickListener(view -> {
                ContentListResponse response = new ContentListResponse();
                response.setNext_page(nextPage);
                response.setTotalCount(programs.size());
                response.setList(new ArrayList<>(programs.subList(1, programs.size())));
                response.setCount(totalCount);
                ((LandingActivity) context).playContent(response, position-1);
                promoteToFirst(position);
            });
        }

        /**
         * The same object is stored in slot 0 and at position, so the header and that row share
         * one entry. Only the header row is redrawn.
         */
        private void promoteToFirst(int position) {
            programs.set(0, programs.get(position));
            notifyItemChanged(0);
        }

        /**
         * This binds type 4. With a thumbnail, the name goes into the title as HTML. Without one,
         * the name is plain text in the placeholder and the synopsis takes the title.
         */
        private void bindReminder(ReminderViewHolder holder, final int position) {

            // Same pre-API 21 flattening as the other card binders.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                holder.n.setCardElevation(0);
                holder.n.setMaxCardElevation(0);
                holder.n.setRadius(0);
            }

            // Both the no-image text and the name use the bold font.
            holder.r.setTypeface(boldFont);
            holder.q.setTypeface(boldFont);

            // A null or invalid configured title color falls back to black.
            try {
                holder.r.setTextColor(Color.parseColor("#" + settings.getLoungeProgramTitleTextColor()));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                holder.r.setTextColor(Color.parseColor("#000000"));
            }

            if (programs.get(position).getThumbnail() != null && !programs.get(position).getThumbnail().isEmpty()) {
                picasso.load(programs.get(position).getThumbnail()).placeholder(UiHelper.getBlurDrawable(position)).error(UiHelper.getBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.o);
                if (programs.get(position).getName() != null) {
                    holder.r.setText(Html.fromHtml(programs.get(position).getName()));
                } else {
                    holder.r.setText("");
                }
                holder.q.setText("");
            } else {
                picasso.load(UiHelper.getBlurDrawable(position)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(holder.o);
                if (programs.get(position).getName() != null) {
                    // Without a thumbnail, the name goes into q as plain text, not HTML, and r
                    // carries the synopsis.
                    holder.q.setText(programs.get(position).getName());
                } else {
                    holder.q.setText("");
                }
                if (programs.get(position).getSynopsis() != null) {
                    holder.r.setText(Html.fromHtml(programs.get(position).getSynopsis()));
                } else {
                    holder.r.setText("");
                }
            }

            // The time row is not hidden here. An empty result from formatStartTime leaves it
            // blank instead.
            holder.s.setText(formatStartTime(programs.get(position).getStart_time()));
            // The icon and label are reset on each bind, so a reused holder does not show
            // "REMINDER SET" from a tap on another row.
            holder.p.setImageDrawable(null);
            holder.t.setText("SET REMINDER");

            // The icon and label change before the calendar opens. The change is made on the view
            // only and is not saved with the program.
            holder.n.setOnClickListener(view -> {
                holder.p.setImageResource(R.drawable.lounge_reminder_icon_selected);
                holder.t.setText("REMINDER SET");
                addReminderToCalendar(programs.get(position));
            });
        }

        /**
         * This turns an API time into a display date. The input is read as GMT in "yyyy-MM-dd
         * HH:mm:ss" form and shown as "dd MMM yyyy" in upper case. The month abbreviation comes
         * out in capitals, the time of day is dropped, and the date follows the device's default
         * zone. It returns empty for null, the epoch placeholder or any parse failure.
         */
        String formatStartTime(String isoDate) {

            // The result starts empty and stays empty when parsing fails. toUpperCase then returns
            // the empty string unchanged.
            String result = "";

            // Only this exact text counts as the epoch placeholder. Any other form of the same
            // instant is parsed and shown.
            if (isoDate == null || isoDate.equals("1970-01-01 00:00:00")) {
                return result;
            }

            try {
                // The formatters are shared fields set up in initViews, not built on each call.
                SimpleDateFormat isoFormat = apiDateFormat;
                Date date = isoFormat.parse(isoDate);
                SimpleDateFormat dateFormat = displayDateFormat;
                result = dateFormat.format(date);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Upper-casing only affects the month name, so "Mar" becomes "MAR". Because the
            // display follows the device zone, 23:30 GMT on a device two hours ahead falls on the
            // next day.
            return result.toUpperCase();
        }

        /**
         * This shows a progress dialog and asks the activity to load the program by its id.
         */
        void openProgramDetail(int position) {
            // The dialog is shown before the activity is asked to fetch the program by its id.
            UiHelper.showProgressDialog(context, "", false);
            ((LandingActivity) context).fetchProgram(programs.get(position).getId());
        }
    }

    /**
     * This logs a view event for the program at index i. An index beyond the list is ignored.
     * unique_id is the current time in milliseconds.
     */
    private void logContentView(int i) {

        // This is called from onProgramClicked only after the zoom screen or the player has been
        // started.
        if (programs != null && programs.size() > i) {
            HashMap<String, String> eventParams = new HashMap<>();

            // Missing fields are stored as null values, which HashMap accepts.
            eventParams.put("channel_id", programs.get(i).getChannel_id());
            eventParams.put("channel_name", programs.get(i).getChannel_name());
            eventParams.put("program_id", programs.get(i).getId());
            eventParams.put("program_name", programs.get(i).getName());
            eventParams.put("unique_id", String.valueOf(System.currentTimeMillis()));

            // The event goes to the SDK under the name LOG_CONTENT_VIEW with the five parameters
            // above.
            interactiveSdk.logAppEvent("LOG_CONTENT_VIEW", eventParams);
        }
    }

    /**
     * Only id 201 refreshes the channel strips. Any other id is ignored.
     */
    @Override
    public void onChannelsRefresh(int apiId) {
        // The activity calls this through ProgramListener, for example once the channel list is
        // loaded.
        switch (apiId) {
            case 201:
                refreshChannels();
                break;
        }
    }

    /**
     * The progress dialog is dismissed for every result. 202 is the request that loadPage sends.
     */
    @Override
    public void onApiResult(int apiId, Object data) {
        UiHelper.dismissProgressDialog();
        switch (apiId) {
            case 202:
                // The bottom progress bar shown by the scroll listener is hidden when a page
                // arrives.
                loadingProgress.setVisibility(View.INVISIBLE);
                // For id 202, data must be a ContentListResponse. "from_api" marks a fresh page,
                // so handleContentResponse takes its paging branch.
                handleContentResponse((ContentListResponse) data, "from_api");
                break;
        }
    }

    @Override
    public void onApiError(int apiId, String error) {
        // Clearing loading lets the next scroll stop request the same page again. programs and
        // nextPage are left unchanged.
        loadingProgress.setVisibility(View.INVISIBLE);
        loading = false;
        UiHelper.dismissProgressDialog();
    }

    /**
     * This shows settings in lyt_other_fragment_wrapper and puts it on the back stack, so back
     * returns to the lounge.
     */
    public void openSettings() {
        // This uses the fragment's own manager, not the child manager used for the level 2 panel,
        // so settings replace the content of the host's wrapper.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.animator.fade_in_lounge, 0);
        fragmentTransaction.replace(R.id.lyt_other_fragment_wrapper, new SettingsFragment());
        fragmentTransaction.addToBackStack("settings_fragment");
        fragmentTransaction.commit();
    }

    /**
     * Progress updates for requests are ignored.
     */
    @Override
    public void onProgressUpdate(int apiId, long total, long current) {

    }


    /**
     * This runs after the player's index changes. It reads currentIndex from the activity, not the
     * argument. In SONGS layout the header is replaced by the track now playing, and the + 1 skips
     * the header. For example, currentIndex 4 copies programs[5] into slot 0. The whole list is
     * then redrawn so every track row rebinds its highlight and play or pause icon.
     */
    @Override
    public void onIndexChanged(int i) {
        // The size check keeps currentIndex + 1 in range. With 6 items, currentIndex 4 copies item
        // 5, while currentIndex 5 skips the copy.
        if(programAdapter != null && settings.getLoungeLayoutType().equalsIgnoreCase("SONGS") && programs != null && programs.size() > ((LandingActivity)context).currentIndex + 1 ) {
            programs.set(0, programs.get(((LandingActivity) context).currentIndex + 1));
        }
        if(programAdapter != null) {
            // A full redraw follows even when the header was not changed, so every row's highlight
            // and icon are rebound.
            programAdapter.notifyDataSetChanged();
        }
    }

    /**
     * This is inflated in onCreateView, and initViews finds every view inside it.
     */
    View rootView;
    /**
     * This is set to the host activity in initViews and cast to LandingActivity throughout the
     * fragment.
     */
    Context context;
    LayoutInflater inflater;

    /**
     * This is the preferences instance. Layout type, colors, selections and help count are read
     * from it on every bind, so a change applies on the next redraw.
     */
    AppPreferences settings;

    CoordinatorLayout coordinatorLayout;

    /**
     * This is set to false in initViews, where the fab animations are also loaded.
     */
    boolean fabExpanded;

    AppBarLayout appBarLayout;
    Toolbar toolbar;

    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    LinearLayout leftSlidingWrapper;
    LinearLayout rightSlidingWrapper;

    /**
     * This is the shared list read by ProgramAdapter. API pages are appended to it, and in SONGS
     * layout slot 0 holds a copy of one of the tracks.
     */
    ArrayList<ContentLounge> programs;
    /**
     * refreshPrograms creates this after configureLayoutManager has cleared the recycler's
     * adapter.
     */
    ProgramAdapter programAdapter;
    /**
     * configureLayoutManager sets one of these two and does not clear the other. The scroll
     * listener tries the grid one first.
     */
    GridLayoutManager gridLayoutManager;
    StaggeredGridLayoutManager staggeredLayoutManager;
    RecyclerView channelsLevel0Recycler;
    View channelsLevel0Background;
    RecyclerView channelsLevel1Recycler;
    /**
     * refreshChannels creates each of these once and later passes new lists through setChannels.
     */
    ChannelAdapter channelsAdapterLevel0;
    ChannelAdapter channelsAdapterLevel1;

    /**
     * Its height is set by ChannelAdapter.updateChannelsHeight, or to 0 when two-level channels
     * are turned off.
     */
    RelativeLayout channelsWrapper;

    /**
     * This issues request 202 and reports the device type that chooses the mobile or tablet
     * layouts.
     */
    InteractiveSDK interactiveSdk;

    Animation fabOpenAnim;
    Animation fabCloseAnim;
    Animation rotateForwardAnim;
    Animation rotateBackwardAnim;

    /**
     * This is kept from onCreateOptionsMenu so its items and action views can be reached.
     */
    Menu optionsMenu;

    private AdView adView;

    /**
     * This is the unread badge inside the notification action view, found in onCreateOptionsMenu.
     */
    TextView notificationCountView;

    LinearLayout publishButton;
    ImageView publishIcon;
    LinearLayout goLiveButton;
    ImageView goLiveIcon;

    /**
     * These are loaded from assets in initViews. The bold font is used for titles, and the light
     * font for TOASTER titles and synopsis lines.
     */
    Typeface lightFont;
    Typeface boldFont;

    Picasso picasso;

    /**
     * This is shown when a response carries no items and hidden when one does.
     */
    TextView errorText;

    /**
     * pageSize sets both the request limit and the page threshold in the scroll listener.
     */
    int pageSize = 15;
    /**
     * This is the page that loadPage asks for next, taken from each response's next_page. It is 0
     * after initViews, which makes onActivityCreated fetch the first page.
     */
    int nextPage;
    /**
     * This is true while a page request is in flight. loadPage sets it and handleContentResponse
     * or onApiError clears it.
     */
    boolean loading;
    /**
     * This is set to false in initViews. While false, refreshChannels scrolls the level 0 strip to
     * the saved selection.
     */
    boolean channelsScrolled;

    /**
     * The scroll listener shows this when it requests a page, and onApiResult and onApiError hide
     * it.
     */
    private ProgressBar loadingProgress;

    CircleTransformation circleTransform;

    com.github.a.a.b_2 utils;

    /**
     * This parses API times in GMT for both formatStartTime and addReminderToCalendar.
     */
    SimpleDateFormat apiDateFormat;
    /**
     * This shows a date as "dd MMM yyyy" in the device's default zone.
     */
    SimpleDateFormat displayDateFormat;
    SimpleDateFormat displayTimeFormat;

    /**
     * This holds the last non-zero count from a content response and is shown as the song count in
     * the featured header.
     */
    private int totalCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_lounge_programs, container, false);
        this.inflater = inflater;
        // Without this call, onCreateOptionsMenu would not run for this fragment.
        setHasOptionsMenu(true);

        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first, because every later step reads the context, settings or views
        // it sets.
        initViews();

        // The toolbar title is the app name from the activity's preferences.
        toolbar.setTitle(((LandingActivity) context).userPreferences.getAppName());
        ((LandingActivity) context).setProgramListener(this);
        // The channel strips are built before the drawer and before any programs load, so the
        // wrapper height is settled first.
        refreshChannels();
        setupDrawer();
        // In SONGS layout with a bound player that already holds a list, the lounge is rebuilt
        // from that list and its page number instead of being fetched. The rows then match what is
        // playing.
        if(settings.getLoungeLayoutType().equalsIgnoreCase("SONGS") && ((LandingActivity)context).serviceBound && ((LandingActivity) context).playerService != null && ((LandingActivity)context).playerService.player != null) {

            ContentListResponse playerContent = ((LandingActivity)context).playerService.player.getContentList();
            if(playerContent != null) {
                // nextPage comes from the player's list, so the fetch below is skipped unless that
                // page number is 0.
                nextPage = playerContent.getNext_page();
                ((LandingActivity) context).currentIndex = ((LandingActivity) context).playerService.player.getCurrentWindowIndex();
                // A null from marks the list as restored, so handleContentResponse always sets the
                // layout manager and, in SONGS layout, adds the header.
                handleContentResponse(playerContent, null);
                programsRecycler.scrollToPosition(((LandingActivity) context).playerService.player.getCurrentWindowIndex());
            }
        }
        // Page 0 is fetched only when nothing was restored. A restored list whose next page is not
        // 0 skips this fetch.
        if(nextPage == 0) {
            loadPage(nextPage);
        }
        // The banner ad is requested on every activity creation.
        loadAd();
    }

    /**
     * This sets up the toolbar actions and tints. The menu item listeners return false, so normal
     * menu handling still runs after them.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.lounge, menu);
        optionsMenu = menu;
        // Each of these menu items must have an action view layout, since the views are used below
        // without null checks.
        View notificationView = optionsMenu.findItem(R.id.action_notification).getActionView();
        View rightMenuView = optionsMenu.findItem(R.id.action_right_menu).getActionView();
        View searchView = optionsMenu.findItem(R.id.action_search).getActionView();
        View shareView = optionsMenu.findItem(R.id.action_share).getActionView();
        View socialTwitterView = optionsMenu.findItem(R.id.action_social_twitter).getActionView();
        View socialFacebookView = optionsMenu.findItem(R.id.action_social_facebook).getActionView();
        int toolbarColor;
        // With flag 2017 on, the right menu action is hidden.
        if (((LandingActivity) context).featureFlags.isFeatureEnabled(2017)) {
            optionsMenu.findItem(R.id.action_right_menu).setVisible(false);
        }
        // A tap on the menu item opens the notification screen. The action view's own click
        // listener further down does the same.
        optionsMenu.findItem(R.id.action_notification).setOnMenuItemClickListener(item -> {
            ((LandingActivity) context).openNotificationFragment();
            return false;
        });
        optionsMenu.findItem(R.id.action_share).setOnMenuItemClickListener(item -> {
            // Sharing sends plain text with a fixed subject and a store listing address built from
            // this app's package name, through a chooser.
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);

            sharingIntent.setType("text/plain");
            sharingIntent.addFlags(0x00080000);
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Title Of The Post");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getApplicationContext().getPackageName());
            startActivity(Intent.createChooser(sharingIntent, "Share link!"));
            return false;
        });
        optionsMenu.findItem(R.id.action_privacy_policy).setOnMenuItemClickListener(item -> {
            // The privacy policy address comes from a string resource and opens in
            // TTWebViewActivity.
            Intent intent = new Intent(context, TTWebViewActivity.class);
            intent.putExtra("url", getResources().getString(R.string.privacy_policy));
            startActivity(intent);
            return false;
        });
        optionsMenu.findItem(R.id.action_about).setOnMenuItemClickListener(item -> {
            // The about item opens the settings screen through openSettings.
            openSettings();
            return false;
        });

        // A white header in any letter case gives dark grey icons and #333333 text. Otherwise flag
        // 2017 gives #61687A with dark icons, and the remaining case gives white.
        if (settings.getActivityHeaderColor().equalsIgnoreCase("FFFFFF")) {
            toolbarColor = Color.parseColor("#333333");

            searchView.findViewById(R.id.img_toolbar_search_icon).setBackgroundResource(R.drawable.search_icon_dark_grey);
            rightMenuView.findViewById(R.id.img_toolbar_star_icon).setBackgroundResource(R.drawable.star_icon_dark_grey);
            notificationView.findViewById(R.id.img_toolbar_notification_icon).setBackgroundResource(R.drawable.notification_icon_dark_grey);
        } else {
            if(((LandingActivity) context).featureFlags.isFeatureEnabled(2017)) {
                toolbarColor = Color.parseColor("#61687A");
                searchView.findViewById(R.id.img_toolbar_search_icon).setBackgroundResource(R.drawable.search_icon_dark_grey);
                rightMenuView.findViewById(R.id.img_toolbar_star_icon).setBackgroundResource(R.drawable.star_icon_dark_grey);
                notificationView.findViewById(R.id.img_toolbar_notification_icon).setBackgroundResource(R.drawable.notification_icon_dark_grey);
            } else {
                toolbarColor = Color.parseColor("#FFFFFF");
                searchView.findViewById(R.id.img_toolbar_search_icon).setBackgroundResource(R.drawable.search_icon_white);
                rightMenuView.findViewById(R.id.img_toolbar_star_icon).setBackgroundResource(R.drawable.star_icon_white);
                notificationView.findViewById(R.id.img_toolbar_notification_icon).setBackgroundResource(R.drawable.notification_icon_white);
            }
        }

        // MULTIPLY scales each color channel by the tint. With white as the tint an icon is
        // unchanged, and darker tints darken it.
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(toolbarColor, PorterDuff.Mode.MULTIPLY);

        // Only direct children of the toolbar are checked, so buttons nested deeper are not
        // tinted.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View v = toolbar.getChildAt(i);
            // Only ImageButton children of the toolbar are tinted, and none are when flag 2017 is
            // on.
            if (v instanceof ImageButton && !((LandingActivity) context).featureFlags.isFeatureEnabled(2017)) {
                ((ImageButton) v).getDrawable().setColorFilter(porterDuffColorFilter);
            }
        }

        // The title and subtitle take the same color as the icons.
        toolbar.setTitleTextColor(toolbarColor);
        toolbar.setSubtitleTextColor(toolbarColor);

        // The overflow icon is tinted after the next layout, since it may not exist yet at this
        // point.
        tintOverflowIcon(toolbarColor);
        // notificationCountView must exist in the notification action view's layout, because it is
        // used without a null check.
        notificationCountView = (TextView) notificationView.findViewById(R.id.txt_notification_count);
        // The badge shows the unread count. At 0 it is hidden but keeps its space.
        if (settings.getUnreadNotificationCount() > 0) {
            notificationCountView.setVisibility(View.VISIBLE);
            notificationCountView.setText(String.valueOf(settings.getUnreadNotificationCount()));
        } else {
            notificationCountView.setVisibility(View.INVISIBLE);
            notificationCountView.setText("");
        }
        // Taps on the action view's layout reach this listener and open the notification screen.
        notificationView.findViewById(R.id.lyt_toolbar_notification).setOnClickListener(view -> {
            ((LandingActivity) context).openNotificationFragment();
        });
        shareView.findViewById(R.id.lyt_toolbar_share_menu).setOnClickListener(view -> {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);

            sharingIntent.setType("text/plain");
            sharingIntent.addFlags(0x00080000);
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Title Of The Post");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getApplicationContext().getPackageName());
            startActivity(Intent.createChooser(sharingIntent, "Share link!"));
        });
        // The social actions open fixed pages in TTWebViewActivity rather than in an external app.
        socialTwitterView.findViewById(R.id.lyt_toolbar_social_twitter_menu).setOnClickListener(view -> {
            Intent twitterIntent = new Intent(context, TTWebViewActivity.class);
            twitterIntent.putExtra("url", "https://twitter.com/examplelabel");
            startActivity(twitterIntent);
        });
        socialFacebookView.findViewById(R.id.lyt_toolbar_social_menu_facebook).setOnClickListener(view -> {
            Intent facebookIntent = new Intent(context, TTWebViewActivity.class);
            facebookIntent.putExtra("url", "https://www.facebook.com/examplelabel/");
            startActivity(facebookIntent);
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The home item acts as back. super's result is still returned, so the item is not
            // reported as consumed here.
            case android.R.id.home:
                ((LandingActivity) context).onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This requests one page of lounge content. The loading flag blocks overlapping requests until
     * handleContentResponse or onApiError clears it. folder_ids is sent only when the activity's
     * channel id string is non-empty. The tag is the one a channel tap uses to stop this request.
     */
    void loadPage(int page) {
        if(!loading) {
            // The flag is set before the request, so a second scroll stop during the request does
            // nothing.
            loading = true;
            HashMap<String,String> params = new HashMap<String, String>();
            // limit and page are sent as strings. For example, page 2 with pageSize 15 sends limit
            // "15" and page "2".
            params.put("limit", String.valueOf(pageSize));
            params.put("page", String.valueOf(page));
            if(((LandingActivity) context).channelIds != null && !((LandingActivity) context).channelIds.isEmpty()) {
                params.put("folder_ids", ((LandingActivity) context).channelIds);
            }

            // Results come back in onApiResult or onApiError under id 202.
            interactiveSdk.newRequest(202).setParams(params).setListener(this).setTag("API_CHANNELS_CONTENT_TAG").execute();
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // syncState brings the toggle icon in line with the drawer's state after the fragment
        // returns.
        drawerToggle.syncState();
        // Locks are reapplied on every resume because the login state and panel settings may have
        // changed in the meantime.
        updateDrawerLocks();
        // This brings currentIndex in line with the player after returning to the screen. A
        // changed index goes through onIndexChanged. An unchanged one still redraws the list so
        // play and pause icons are current.
        if(programAdapter != null && ((LandingActivity) context).playerService != null && ((LandingActivity)context).playerService.player != null) {
            if(((LandingActivity) context).currentIndex != ((LandingActivity) context).playerService.player.getCurrentWindowIndex()) {
                ((LandingActivity) context).currentIndex = ((LandingActivity) context).playerService.player.getCurrentWindowIndex();
                onIndexChanged(((LandingActivity) context).currentIndex);
            } else {
                if (((LandingActivity) context).playerService != null && ((LandingActivity) context).playerService.player != null) {
                    programAdapter.notifyDataSetChanged();
                }
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * This resets the list and paging state and looks up every view. It must run before any
     * adapter or drawer setup. Colors are stored in settings without the leading "#".
     */
    void initViews() {
        // getActivity is non-null here because initViews runs from onActivityCreated.
        context = getActivity();
        settings = AppPreferences.getInstance(context);
        // A new SDK instance is made each time the view is created. ChannelAdapter uses it to stop
        // content requests by tag.
        interactiveSdk = new InteractiveSDK<>(context);
        // A fresh empty list and page 0 make a recreated view load from the start, unless
        // onActivityCreated restores a list from the player.
        programs = new ArrayList<>();
        nextPage = 0;
        loading = false;
        // Picasso.with returns the shared instance for the app.
        picasso = Picasso.with(context);
        // createFromAsset throws if the font file is missing from assets.
        boldFont = Typeface.createFromAsset(context.getAssets(), "fonts/nexa_bold.otf");
        lightFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto_Light.ttf");
        channelsScrolled = false;
        // The ad view is found here and loaded later by loadAd.
        adView = (AdView) rootView.findViewById(R.id.adView);

        fabExpanded = false;
        // The fab animations are loaded here together with the fabExpanded reset.
        fabOpenAnim = AnimationUtils.loadAnimation(context, R.anim.fab_open);
        fabCloseAnim = AnimationUtils.loadAnimation(context, R.anim.fab_close);
        rotateForwardAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_forward);
        rotateBackwardAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_backward);

        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.lyt_fragment_lounge_coordinate_layout);
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.lyt_fragment_lounge_app_bar);
        drawerLayout = (DrawerLayout) rootView.findViewById(R.id.drawer_layout_lounge);
        leftSlidingWrapper = (LinearLayout) rootView.findViewById(R.id.lyt_lounge_left_sliding_fragment_wrapper);
        rightSlidingWrapper = (LinearLayout) rootView.findViewById(R.id.lyt_lounge_right_sliding_fragment_wrapper);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_lounge);
        channelsWrapper = (RelativeLayout) rootView.findViewById(R.id.lyt_fragment_lounge_channels_wrapper);
        channelsLevel0Recycler = (RecyclerView) rootView.findViewById(R.id.rcl_fragment_lounge_channels_level_0);
        channelsLevel0Background = rootView.findViewById(R.id.view_fragment_lounge_channels_level_0_background);
        channelsLevel1Recycler = (RecyclerView) rootView.findViewById(R.id.rcl_fragment_lounge_channels_level_1);
        programsRecycler = (RecyclerView) rootView.findViewById(R.id.rcl_fragment_lounge_programs);
        errorText = (TextView) rootView.findViewById(R.id.txt_fragment_lounge_error_text);
        loadingProgress = (ProgressBar) rootView.findViewById(R.id.prg_lounge_fragment_load_page);

        publishButton = (LinearLayout) rootView.findViewById(R.id.lyt_fragment_lounge_program_floating_button_publish);
        publishIcon = (ImageView) rootView.findViewById(R.id.img_fragment_lounge_program_floating_button_publish);
        goLiveButton = (LinearLayout) rootView.findViewById(R.id.lyt_fragment_lounge_program_floating_button_go_live);
        goLiveIcon = (ImageView) rootView.findViewById(R.id.img_fragment_lounge_program_floating_button_go_live);

        final DefaultItemAnimator itemAnimator = new DefaultItemAnimator();

        // Both strips scroll sideways, and each one has its own LinearLayoutManager.
        LinearLayoutManager layoutManager0 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        // setHasFixedSize lets a strip skip resizing itself when its list changes.
        channelsLevel0Recycler.setHasFixedSize(true);
        channelsLevel0Recycler.setLayoutManager(layoutManager0);
        channelsLevel0Recycler.setItemAnimator(itemAnimator);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        channelsLevel1Recycler.setHasFixedSize(true);
        channelsLevel1Recycler.setLayoutManager(layoutManager1);
        channelsLevel1Recycler.setItemAnimator(itemAnimator);

        // The programs grid gets its layout manager later, in configureLayoutManager.
        programsRecycler.setItemAnimator(itemAnimator);

        utils = new com.github.a.a.b_2();
        // API times are read as GMT. The display formats keep the device's default zone.
        apiDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        apiDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy");
        displayTimeFormat = new SimpleDateFormat("HH:mm");

        // After this, the toolbar becomes the action bar, so the getSupportActionBar calls in
        // setupDrawer find it and onCreateOptionsMenu fills it.
        circleTransform = new CircleTransformation(70, 0);

        ((AppCompatActivity) context).setSupportActionBar(toolbar);

        // Settings colors carry no "#", so one is added. An invalid value makes parseColor throw.
        rootView.setBackgroundColor(Color.parseColor("#"+settings.getActivityBackgroundGradientColorStart()));
        programsRecycler.setBackgroundColor(Color.parseColor("#"+settings.getActivityBackgroundGradientColorStart()));

        // On a white header, the floating button backgrounds use #333333 instead of the header
        // color.
        if (settings.getActivityHeaderColor().equalsIgnoreCase("FFFFFF")) {
            ((GradientDrawable) goLiveIcon.getBackground()).setColor(Color.parseColor("#333333"));
            ((GradientDrawable) publishIcon.getBackground()).setColor(Color.parseColor("#333333"));
        } else {
            ((GradientDrawable) goLiveIcon.getBackground()).setColor(Color.parseColor("#"+settings.getActivityHeaderColor()));
            ((GradientDrawable) publishIcon.getBackground()).setColor(Color.parseColor("#"+settings.getActivityHeaderColor()));
        }
    }

    /**
     * This builds or updates both channel strips from the activity's channels. Each adapter is
     * created once and afterwards only given new lists.
     */
    void refreshChannels() {
        // The toolbar takes the header color even when the strips are hidden.
        toolbar.setBackgroundColor(Color.parseColor("#" + settings.getActivityHeaderColor()));

        if (settings.isShowTwoLevelChannelOnTopInLounge()) {
            // The level 0 background strip also uses the header color.
            channelsLevel0Background.setBackgroundColor(Color.parseColor("#" + settings.getActivityHeaderColor()));
            // With no channels yet, neither strip is built. A later call through onChannelsRefresh
            // builds them.
            if (((LandingActivity) context).channels != null && !((LandingActivity) context).channels.isEmpty()) {
                // The recycler's adapter, not the field, decides whether to create or update.
                if (channelsLevel0Recycler.getAdapter() == null) {
                    channelsAdapterLevel0 = new ChannelAdapter(((LandingActivity) context).channels, "level0");
                    channelsLevel0Recycler.setAdapter(channelsAdapterLevel0);
                } else {
                    channelsAdapterLevel0.setChannels(((LandingActivity) context).channels);
                }

                // The saved level 0 selection is scrolled into view.
                if (!channelsScrolled) {
                    channelsLevel0Recycler.scrollToPosition(settings.getSelectedChannelLevel0Position());
                }

                // Both level 1 calls index the channel list by the saved level 0 position, so that
                // position must be a valid index.
                if (channelsLevel1Recycler.getAdapter() == null) {
                    // Level 1 shows the sub-channels of the saved level 0 selection. A null list
                    // gives an empty strip with the level 0 height.
                    channelsAdapterLevel1 = new ChannelAdapter(((LandingActivity) context).channels.get(settings.getSelectedChannelLevel0Position()).getSubChannels(), "level1");
                    channelsLevel1Recycler.setAdapter(channelsAdapterLevel1);
                } else {
                    // Passing new sub-channels also updates the strip height through setChannels.
                    channelsAdapterLevel1.setChannels(((LandingActivity) context).channels.get(settings.getSelectedChannelLevel0Position()).getSubChannels());
                }
            }
        } else {
            // All three strip views are hidden.
            channelsLevel0Recycler.setVisibility(View.GONE);
            channelsLevel0Background.setVisibility(View.GONE);
            channelsLevel1Recycler.setVisibility(View.GONE);
            // With two-level channels turned off, the wrapper collapses to zero height.
            channelsWrapper.getLayoutParams().height = 0;
        }
    }

    /**
     * The first call after configureLayoutManager creates the adapter. Later calls only notify it.
     */
    void refreshPrograms() {
        if (programsRecycler.getAdapter() == null) {
            // A new adapter is created on the first call and after each configureLayoutManager,
            // which clears the old one.
            programAdapter = new ProgramAdapter();
            programsRecycler.setAdapter(programAdapter);
        } else {
            programAdapter.notifyDataSetChanged();
        }
    }

    private void loadAd() {
        // The ad view is made visible before the load completes.
        adView.setVisibility(View.VISIBLE);
        // This is a default AdRequest with no extra targeting.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * This builds the drawer toggle and the page-loading scroll listener. The first override
     * records "drawer_open_left" or "drawer_open_right" in drawerState, depending on the panel view
     * passed. It also moves the tutorial help count from 0 to 1. The second override clears
     * drawerState.
     */
    void setupDrawer() {
        // Both description strings are empty resources.
        drawerToggle = new ActionBarDrawerToggle(
                getActivity(), drawerLayout,  toolbar, R.string.empty_string, R.string.empty_string){

            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);

                // The first drawer open moves the tutorial help count from 0 to 1.
                if(((LandingActivity) context).tutorialCallback != null && settings.getLoungeHelpCount() == 0) {
                    settings.setLoungeHelpCount(1);
                    ((LandingActivity) context).tutorialCallback.onNextStep();
                }

                // drawerState records which panel is open by matching the panel view's id.
                if (view.getId() == leftSlidingWrapper.getId()){
                    ((LandingActivity) context).drawerState = "drawer_open_left";
                }
                if (view.getId() == rightSlidingWrapper.getId()) {
                    ((LandingActivity) context).drawerState = "drawer_open_right";
                }
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

                ((LandingActivity) context).drawerState = null;
            }
        };

        // With the left panel enabled, the toggle is attached to the drawer. Flag 2017 sets a
        // custom icon and opens the start-side drawer on tap. With the left panel disabled, the
        // navigation icon acts as back.
        if (((LandingActivity) context).appPreferences.isShowLeftSlidingPanel()) {
            // The toggle listens to the drawer, so its icon follows open and close.
            drawerLayout.addDrawerListener(drawerToggle);

            drawerToggle.setDrawerIndicatorEnabled(true);

            // syncState draws the hamburger icon in its current state.
            drawerToggle.syncState();
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);

            if (((LandingActivity) context).featureFlags.isFeatureEnabled(2017)) {
                // With the indicator off, the toggle's navigation listener opens the start drawer
                // instead.
                drawerToggle.setDrawerIndicatorEnabled(false);
                drawerToggle.setToolbarNavigationClickListener(view -> drawerLayout.openDrawer(Gravity.START));

                drawerToggle.setHomeAsUpIndicator(R.drawable.hamburger_astanford);
            }
        } else {
            // Without the left panel, the toggle shows the up arrow instead of the hamburger.
            drawerToggle.setDrawerIndicatorEnabled(false);

            drawerToggle.syncState();
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
            // The toolbar's navigation icon runs the activity's back handling.
            toolbar.setNavigationOnClickListener(view -> {
                ((LandingActivity) context).onBackPressed();
            });
        }

        programsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                switch (newState) {
                    // 0 is SCROLL_STATE_IDLE, so the page check runs only when scrolling stops.
                    case 0:
                        // Load the next page once the last item of the loaded pages is reached
                        int index = nextPage * pageSize - 1;
                        // With pageSize 15 and nextPage 2, index is 29, the last slot of the first
                        // two pages. The grid check passes once the value it reads reaches or
                        // passes index. The staggered check below needs an exact match instead.
                        if (gridLayoutManager != null && gridLayoutManager.findLastVisibleItemPosition() >= index && !loading) {
                            // loadPage also checks loading itself, so a repeated stop does not
                            // send a second request.
                            loadPage(nextPage);
                            loadingProgress.setVisibility(View.VISIBLE);
                        } else if (staggeredLayoutManager != null) {
                            // Passing null makes the manager allocate the array, sized by its span
                            // count. The mobile TRACKS manager has two spans, so indexes 0 and 1
                            // exist.
                            int lastVisiblePositions[] = staggeredLayoutManager.findLastVisibleItemPositions(null);
                            // An entry equal to NO_POSITION is ignored. A match on index in either
                            // of the two entries starts the next page, but only while no request
                            // is in flight.
                            if (((lastVisiblePositions[0] != RecyclerView.NO_POSITION && lastVisiblePositions[0] == index) || (lastVisiblePositions[1] != RecyclerView.NO_POSITION && lastVisiblePositions[1] == index)) && !loading) {
                                loadingProgress.setVisibility(View.VISIBLE);
                                loadPage(nextPage);
                            }
                        }
                        break;
                    // 1 is SCROLL_STATE_DRAGGING, and nothing happens while dragging.
                    case 1:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Both floating buttons send their clicks to this fragment's onClick.
        publishButton.setOnClickListener(this);
        goLiveButton.setOnClickListener(this);
    }

    /**
     * The right panel is unlocked only for a logged-in user with that panel enabled. The left
     * panel is locked closed when disabled and otherwise left as it is.
     */
    void updateDrawerLocks() {
        if (settings.isAppLoggedStatus() && ((LandingActivity) context).appPreferences.isShowRightSlidingPanel()) {
            // The right panel lock is set in both directions on each call, so logging out locks it
            // again.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, rightSlidingWrapper);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightSlidingWrapper);
        }

        if (!((LandingActivity) context).appPreferences.isShowLeftSlidingPanel()) {
            // An enabled left panel keeps whatever lock mode it already had.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, leftSlidingWrapper);
        }
    }

    /**
     * This is the main program grid, found in initViews. configureLayoutManager and
     * refreshPrograms replace its layout manager and adapter.
     */
    RecyclerView programsRecycler;

    /**
     * The tint is applied on the next global layout, and the listener then removes itself, so it
     * runs once per call. A toolbar with no overflow icon at that moment stays untinted.
     */
    void tintOverflowIcon(final int colorToTint) {
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // toolbar and its overflow icon are checked at layout time, not when the listener
                // is added.
                if (toolbar != null && (toolbar.getOverflowIcon() != null)) {
                    // wrap returns a drawable that accepts the tint through DrawableCompat on
                    // every API level.
                    DrawableCompat.setTint(DrawableCompat.wrap(toolbar.getOverflowIcon()), colorToTint);
                }
                // Removing the listener here stops the tint from running on later layouts.
                getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * This applies one content response. totalCount and nextPage come from the response, and its
     * items are appended to programs. On the first page, or for a restored list, it picks a layout
     * manager and in SONGS layout inserts a header copy at slot 0. A null response only resets the
     * flags, refreshes the adapter and dismisses the dialog.
     */
    void handleContentResponse(ContentListResponse response, String from) {

        if (response != null) {
            // A count of 0 keeps the previous total, so the featured header's song count is not
            // reset by a page that carries no count.
            if(response.getCount() != 0) {
                totalCount = response.getCount();
            }
            // nextPage is taken even when the list is empty, so an empty page still moves paging
            // on.
            nextPage = response.getNext_page();
            if (response.getList() != null && !response.getList().isEmpty()) {
                errorText.setVisibility(View.GONE);
                // Items are appended, so pages build up one after another in the order they
                // arrive.
                programs.addAll(response.getList());
                // The SONGS layout shows the current track again as a header item at position 0
                if(from != null && from.equals("from_api")) {
                        // Layout setup and the SONGS header happen only when the response reports
                        // next page 1. Later pages from the API are just appended, so the header
                        // is inserted once.
                        if (nextPage == 1) {
                            // configureLayoutManager clears the adapter, so refreshPrograms below
                            // creates a new one for the first page.
                            configureLayoutManager();
                            if(settings.getLoungeLayoutType().equalsIgnoreCase("SONGS")){
                                // The header is added only while the current index falls inside
                                // the loaded list. Otherwise no header is inserted and no playback
                                // listener is registered.
                                if(((LandingActivity)context).currentIndex+1 < programs.size()){
                                    if(((LandingActivity)context).currentIndex == -1) {
                                        // With no current track (-1), the first item is copied
                                        // into the header. For example, currentIndex 3 copies
                                        // programs[3] to position 0, and the real items move to
                                        // positions 1..n. That is why track rows compare against
                                        // currentIndex + 1.
                                        programs.add(0, programs.get(0));
                                    } else {
                                        // Otherwise the item at currentIndex is copied to slot 0,
                                        // which shifts every real item up by one. After either
                                        // insert, the fragment registers as playback listener, so
                                        // onIndexChanged follows track changes.
                                        programs.add(0, programs.get(((LandingActivity)context).currentIndex));
                                    }
                                    ((LandingActivity) context).setPlaybackListener(this);
                                }
                            }
                        }
                } else {
                    // This branch runs for items restored from the player, where from is null. The
                    // restored list always gets a fresh layout manager and header.
                    configureLayoutManager();
                    if(settings.getLoungeLayoutType().equalsIgnoreCase("SONGS")){
                        // Restored lists compare currentIndex itself against the size, not
                        // currentIndex + 1 as the API path does.
                        if(((LandingActivity)context).currentIndex < programs.size()){
                            if(((LandingActivity)context).currentIndex == -1) {
                                programs.add(0, programs.get(0));
                            } else {
                                // Loop and shuffle modes are copied from the player service before
                                // the header is built.
                                syncPlayerState();
                                programs.add(0, programs.get(((LandingActivity)context).currentIndex));
                            }
                            ((LandingActivity) context).setPlaybackListener(this);
                        }
                    }
                }
            } else {
                // An empty page shows the error text, and rows loaded earlier stay in the list.
                errorText.setVisibility(View.VISIBLE);
                DebugUtils.log("response empty");
            }
        }
        // The loading flag is cleared and the list refreshed even for a null or empty response, so
        // a later scroll can request another page.
        loading = false;
        // After a layout change above, refreshPrograms finds no adapter and builds a new one.
        refreshPrograms();
        UiHelper.dismissProgressDialog();
    }

    /**
     * This picks the layout manager for the current layout type and device. Its span sizes pair
     * with the type cycles in getItemViewType. It always ends by dropping the adapter, so
     * refreshPrograms rebuilds it.
     */
    void configureLayoutManager() {

        // A null layout type takes the general branch below.
        if (settings.getLoungeLayoutType() != null && settings.getLoungeLayoutType().equals("TRACKS")) {
            if (interactiveSdk.getDeviceType().equals("Android/Mobile")) {
                // This is two staggered columns, so the scroll listener's page check takes its
                // staggered branch.
                staggeredLayoutManager = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);
                // This is two vertical staggered columns with no span lookup, and every item is
                // type 8.
                programsRecycler.setLayoutManager(staggeredLayoutManager);
            } else {
                // Tablet TRACKS scrolls sideways in two rows. The first item of each group of five
                // takes both rows, for example positions 0, 5 and 10.
                gridLayoutManager = new GridLayoutManager(context, 2);
                gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                    @Override
                    public int getSpanSize(int position) {
                        if((position % 5) == 0) {
                            return 2;
                        } else {
                            return 1;
                        }
                    }
                });
                // This manager replaces any earlier one on the recycler.
                programsRecycler.setLayoutManager(gridLayoutManager);
            }
        } else {

            // Every other layout type uses a two-span grid, vertical on mobile and horizontal on
            // tablet.
            gridLayoutManager = new GridLayoutManager(context, 2);

            if (interactiveSdk.getDeviceType().equals("Android/Mobile")) {
                // On mobile the two spans are columns.
                gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                    @Override
                    public int getSpanSize(int position) {
                        // The SONGS header and every track take both columns.
                        if (settings.getLoungeLayoutType() != null && settings.getLoungeLayoutType().equals("SONGS")) {
                            return 2;
                        } else if (settings.getLoungeLayoutType() != null && settings.getLoungeLayoutType().equals("STAIRCASE")) {
                            // STAIRCASE, CHESS, FRENCH_FRIES and TOASTER give each card the full
                            // width on mobile.
                            return 2;
                        } else if (settings.getLoungeLayoutType() != null && settings.getLoungeLayoutType().equals("TILES")) {

                            // TILES puts two compact cards side by side.
                            return 1;
                        } else if (settings.getLoungeLayoutType() != null && settings.getLoungeLayoutType().equals("CHESS")) {
                            return 2;
                        } else if (settings.getLoungeLayoutType() != null && settings.getLoungeLayoutType().equals("FRENCH_FRIES")) {
                            return 2;
                        } else if (settings.getLoungeLayoutType() != null && settings.getLoungeLayoutType().equals("TOASTER")) {
                            return 2;
                        } else {
                            // Spans 2, 2, 1, 1 per four items match the default mobile types 0, 1,
                            // 2, 2.
                            if ((position % 4) == 0) {
                                return 2;
                            } else if ((position % 4) == 1) {
                                return 2;
                            } else {
                                return 1;
                            }
                        }
                    }
                });
            } else {
                // On tablet the two spans are rows, and the grid scrolls sideways.
                gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                    @Override
                    public int getSpanSize(int position) {
                        if (settings.getLoungeLayoutType() != null && settings.getLoungeLayoutType().equals("STAIRCASE")) {
                            // For tablet STAIRCASE, every fifth item from position 0 takes both
                            // rows.
                            if ((position % 5) == 0) {
                                return 2;
                            } else {
                                return 1;
                            }
                        } else if (settings.getLoungeLayoutType() != null && settings.getLoungeLayoutType().equals("TILES")) {

                            return 1;
                        } else if (settings.getLoungeLayoutType() != null && settings.getLoungeLayoutType().equals("CHESS")) {
                            // Tablet CHESS and FRENCH_FRIES put one card in each row.
                            return 1;
                        } else if (settings.getLoungeLayoutType() != null && settings.getLoungeLayoutType().equals("FRENCH_FRIES")) {
                            return 1;
                        } else if (settings.getLoungeLayoutType() != null && settings.getLoungeLayoutType().equals("TOASTER")) {
                            // TOASTER on tablet gives every item both rows.
                            return 2;
                        } else {
                            if ((position % 5) == 0) {
                                return 2;
                            } else {
                                return 1;
                            }
                        }
                    }
                });
            }
            // The grid is attached after its span lookup is set, so the first layout already uses
            // it.
            programsRecycler.setLayoutManager(gridLayoutManager);
        }

        // Clearing the adapter matters because refreshPrograms runs after every response. It then
        // finds no adapter and builds a fresh ProgramAdapter on the new layout manager, instead of
        // only notifying the old adapter.
        programsRecycler.setAdapter(null);
    }

    /**
     * This copies the loop and shuffle modes from the bound player service to the activity. It
     * does nothing when the service is unbound or has no player.
     */
    private void syncPlayerState() {
        // All three checks must pass. Otherwise the activity keeps its own loop and shuffle modes.
        if(((LandingActivity)context).serviceBound && ((LandingActivity)context).playerService != null && ((LandingActivity)context).playerService.player != null) {
            ((LandingActivity)context).setLoopMode(((LandingActivity)context).playerService.getLoopMode());
            ((LandingActivity)context).setShuffleMode(((LandingActivity)context).playerService.getShuffleMode());
            // The shuffle mode is logged for debugging.
            DebugUtils.log("mode "+((LandingActivity)context).playerService.getShuffleMode());
        }
    }
}
