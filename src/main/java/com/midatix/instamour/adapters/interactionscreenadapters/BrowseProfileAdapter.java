/*
 * Shows each user in a list as a row with a scrolling title of profile details, a thumbnail, an
 * optional video player and heart, pass and intro buttons. getView creates or reuses a ViewHolder
 * kept as the row view's tag. It tags each clickable child with the row position and holder, turns
 * buttons off from locally stored amour records, loads the thumbnail into the holder through
 * Picasso and points the holder's MediaPlayer at the first video. onClick reads those tags back to
 * open the profile, toggle playback or sound, post a heart or pass, or open the intro screen. The
 * holder also serves as image target, surface listener and prepared listener, so the player,
 * surface and play flags belong to one row.
 */
package com.midatix.instamour.adapters.interactionscreenadapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.midatix.instamour.R;
import com.midatix.instamour.activities.UserProfileActivity;
import com.midatix.instamour.application.ApplicationContext;
import com.midatix.instamour.cometchat.AmourDetails;
import com.midatix.instamour.cometchat.AmourDetailsDao;
import com.midatix.instamour.databasehelper.DatabaseHelper;
import com.midatix.instamour.enums.AmourType;
import com.midatix.instamour.fragments.maininteraction.BrowseProfileFragment;
import com.midatix.instamour.fragments.maininteraction.MainInteractionFragment;
import com.midatix.instamour.fragments.maininteraction.SendIntroFragment;
import com.midatix.instamour.retrofithelper.retrofitapis.GenericRequestApi;
import com.midatix.instamour.retrofithelper.retrofitapis.ServiceGenerator;
import com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels.ImageModel;
import com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels.VideoModel;
import com.midatix.instamour.retrofithelper.retrofitmodels.userinfomodels.UserModel;
import com.midatix.instamour.retrofithelper.retrofitmodels.userinfomodels.UserSettingsModel;
import com.midatix.instamour.utils.GenericHelper;
import com.midatix.instamour.utils.Global;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One adapter instance is the click listener for every row, so each click must carry its own
 * position and holder in the view's tags.
 */
public class BrowseProfileAdapter extends ArrayAdapter<UserModel> implements View.OnClickListener
{
    private Context                         mContext;
    /**
     * Indexed directly by the position tags that getView stamps and onClick reads, so it must stay
     * in step with the rows on screen.
     */
    private ArrayList<UserModel>            mArrUsers;
    /**
     * Taken from the application's DAO session and used to store a local record after the server
     * accepts a heart or pass.
     */
    private AmourDetailsDao                 mAmourDetailsDao;
    /**
     * Holds whichever row was bound last and is only meaningful inside getView; onClick uses the
     * holder from the clicked view's tag, because this field changes on every bind.
     */
    private ViewHolder                      mHolder;

    /**
     * The cast on the application context requires it to be an ApplicationContext, or construction
     * throws ClassCastException.
     */
    public BrowseProfileAdapter(Context context, int resource, ArrayList objects)
    {
        super(context, resource, objects);
        mArrUsers = objects;
        mContext = context;

        mAmourDetailsDao = ((ApplicationContext) mContext.getApplicationContext()).getmDaoSession().getAmourDetailsDao();
    }

    @Override
    public void onClick(View view)
    {
        HashMap<String, String>             fieldMap = new HashMap<>();
        // Both tags are set in getView on every view wired to this listener, each time a row is
        // bound, so they always match the row currently shown.
        int                                 iPosition = (int)view.getTag(R.string.position);
        UserModel                           user = mArrUsers.get(iPosition);
        ViewHolder                          holder = (ViewHolder)view.getTag(R.string.view_holder);

        switch (view.getId())
        {
            case R.id.imgVideoThumb:
            case R.id.relVideo:
                // Tapping either the thumbnail or the video area opens the full profile for this
                // row's user, passed as the userProfileKey extra.
                Intent intent = new Intent(mContext, UserProfileActivity.class);
                intent.putExtra("userProfileKey", user);
                mContext.startActivity(intent);
                break;

            case R.id.imgPlayPause:
                try
                {
                    // mIsPlaying records what the user asked for rather than the player's state;
                    // it flips below even while a prepare is still pending, which is how
                    // onPrepared decides whether to start.
                    if (!holder.mIsPlaying)
                    {
                        // The thumbnail is hidden and the video container shown first, so the
                        // TextureView is visible when frames arrive.
                        holder.mImgVideoThumb.setVisibility(View.INVISIBLE);
                        holder.mRelVideo.setVisibility(View.VISIBLE);

                        // The first play tap binds the surface and starts an async prepare;
                        // onPrepared then starts playback unless the row was paused meanwhile.
                        // Later taps call start() directly.
                        // getView clears mIsPrepared on every bind, so a reused row prepares
                        // again.
                        if (!holder.mIsPrepared)
                        {
                            holder.mMediaPlayer.setSurface(holder.mSurface);
                            holder.mMediaPlayer.prepareAsync();
                            holder.mRelProgress.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            holder.mMediaPlayer.start();
                        }

                        holder.mImgPlayPause.setImageResource(R.drawable.pause_video);
                    }
                    else
                    {
                        // pause is called only while the player reports playing; during a pending
                        // prepare just flipping mIsPlaying is enough, since onPrepared then skips
                        // start.
                        if (holder.mMediaPlayer.isPlaying())
                        {
                            holder.mMediaPlayer.pause();
                        }
                        holder.mImgPlayPause.setImageResource(R.drawable.play_video);
                    }

                    holder.mIsPlaying = !holder.mIsPlaying;

                }
                catch (Exception e)
                {
                    Toast.makeText(mContext, "There was a problem while playing video.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;

            case R.id.imgSoundControl:
                // mMuted is also read in onPrepared, so a mute chosen before the player finishes
                // preparing is applied once it does.
                if(holder.mMuted)
                {
                    holder.mMediaPlayer.setVolume(1.0f, 1.0f);
                    holder.mImgSoundControl.setImageResource(R.drawable.sound_on);
                }
                else
                {
                    holder.mMediaPlayer.setVolume(0.0f, 0.0f);
                    holder.mImgSoundControl.setImageResource(R.drawable.sound_off);
                }
                holder.mMuted = !holder.mMuted;
                break;

            case R.id.imgHeart:
                // The request names the push-heart method under the key from R.string.m and adds
                // the session id and the target uid; the pass case differs only in method name and
                // flag.
                fieldMap.put(mContext.getString(R.string.m), "push-heart");
                fieldMap.put(mContext.getString(R.string.session_id), Global.getSessionId(mContext));
                fieldMap.put("uid", user.getUid());
                pushHeartPassUser(holder, fieldMap, iPosition, true);
                break;

            case R.id.img24Hour:
                fieldMap.put(mContext.getString(R.string.m), "pass-user");
                fieldMap.put(mContext.getString(R.string.session_id), Global.getSessionId(mContext));
                fieldMap.put("uid", user.getUid());
                pushHeartPassUser(holder, fieldMap, iPosition, false);
                break;

            case R.id.imgSendIntro:
                Fragment sendIntroFragment = SendIntroFragment.newInstance(user);
                // Casts mContext to ActionBarActivity, so the adapter must be built with such an
                // activity; the intro screen replaces R.id.container and the back stack entry lets
                // Back return to the list.
                FragmentManager manager = ((ActionBarActivity) mContext).getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.container, sendIntroFragment).addToBackStack(null).commit();
                break;

        }

    }

    /**
     * Posts a heart or pass request. On a "success" state (case-insensitive) it writes the local
     * record, drops the row's user from the list and refreshes; any other state only shows a
     * failure toast.
     */
    private void pushHeartPassUser(final ViewHolder holder, HashMap fieldMap, final int position, final boolean isPushHeart)
    {
        // Shown on the tapped row for the length of the request; the success callback hides it
        // before reading the reply.
        holder.mRelProgress.setVisibility(View.VISIBLE);
        // The user is captured now instead of being looked up by position in the callback, since
        // the list can change before the reply arrives; the removal below targets this object.
        final UserModel pushedUser = getItem(position);

        // A new service is built for every request.
        GenericRequestApi genericRequestApi = ServiceGenerator.createService(GenericRequestApi.class, "https://www.dating-api.example/api/v2/003");
        genericRequestApi.getGenericResponse(fieldMap, new Callback<JsonObject>()
        {
            @Override
            public void success(JsonObject jsonObject, Response response)
            {
                try
                {
                    holder.mRelProgress.setVisibility(View.INVISIBLE);
                    // The reply's state field, named by R.string.state, is compared
                    // case-insensitively with R.string.success; an IllegalStateException from
                    // reading it is caught below and no toast is shown.
                    String    strResponse = jsonObject.get(mContext.getString(R.string.state)).getAsString();
                    if (strResponse.equalsIgnoreCase(mContext.getString(R.string.success)))
                    {
                        // Stores HEARTS_I_PUSHED for a heart or TWENTY_FOUR_HOUR for a pass, as
                        // the int from AmourType.toInt, under the pushed user's uid, with null as
                        // the first constructor argument.
                        mAmourDetailsDao.insert(new AmourDetails(null, pushedUser.getUid(), AmourType.toInt(isPushHeart ? AmourType.HEARTS_I_PUSHED : AmourType.TWENTY_FOUR_HOUR)));

                        // mArrUsers is the list handed to ArrayAdapter, so removing from it
                        // removes the adapter's item too. remove(Object) drops the first entry
                        // equal to the user that was at this position when the button was tapped.
                        mArrUsers.remove(pushedUser);
                        // The getView calls this triggers stamp fresh position tags, so rows after
                        // the removed one take positions one lower.
                        notifyDataSetChanged();

                        // The list fragment is only updated while R.id.container holds a
                        // MainInteractionFragment.
                        Fragment containerFrag = ((ActionBarActivity)mContext).getSupportFragmentManager().findFragmentById(R.id.container);
                        // getCurrentFragment is called only when the container holds a
                        // MainInteractionFragment; any other fragment gives null and the update is
                        // skipped.
                        Fragment currentFrag = containerFrag instanceof MainInteractionFragment ? ((MainInteractionFragment) containerFrag).getCurrentFragment() : null;
                        if(currentFrag != null && currentFrag instanceof BrowseProfileFragment)
                        {
                            BrowseProfileFragment browseProfileFragment = (BrowseProfileFragment) currentFrag;
                            // Passes mArrUsers, which no longer holds the removed user.
                            browseProfileFragment.setmArrUsers(mArrUsers);
                        }

                        // The flag that chose the request method also chooses the toast.
                        if (isPushHeart)
                        {
                            Global.showToast(mContext, mContext.getString(R.string.pushed_heart));
                        }
                        else
                        {
                            Global.showToast(mContext, mContext.getString(R.string.passed_user));
                        }
                    }
                    else
                    {
                        if (isPushHeart)
                        {
                            Global.showToast(mContext, mContext.getString(R.string.failed_push_heart));
                        }
                        else
                        {
                            Global.showToast(mContext, mContext.getString(R.string.failed_to_pass_user));
                        }
                    }
                }
                catch (IllegalStateException ise)
                {
                    ise.printStackTrace();
                }

            }

            @Override
            public void failure(RetrofitError error)
            {
                // Network and conversion failures show only the generic error string.
                error.printStackTrace();
                Global.showToast(mContext, mContext.getString(R.string.error));
            }
        });
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View                                profileView;

        // Inflation and listener wiring run once per new row view; a reused view keeps its holder,
        // its listeners and its surface listener.
        if(convertView == null)
        {
            mHolder = new ViewHolder(mContext);

            // Inflating with a null parent means the root's XML layout parameters are not applied.
            profileView = LayoutInflater.from(mContext).inflate(R.layout.browse_profile_child_layout, null);
            mHolder.mRelProgress = (RelativeLayout)profileView.findViewById(R.id.relProgress);
            mHolder.mImg24Hour = (ImageView)profileView.findViewById(R.id.img24Hour);
            mHolder.mImgHeart = (ImageView)profileView.findViewById(R.id.imgHeart);
            mHolder.mImgSendIntro = (ImageView)profileView.findViewById(R.id.imgSendIntro);
            mHolder.mRelVideo = (RelativeLayout)profileView.findViewById(R.id.relVideo);
            mHolder.mImgPlayPause = (ImageView)profileView.findViewById(R.id.imgPlayPause);
            mHolder.mImgSoundControl = (ImageView)profileView.findViewById(R.id.imgSoundControl);
            mHolder.mTxtTitle = (TextView)profileView.findViewById(R.id.txtTitle);
            mHolder.mImgVideoThumb = (ImageView)profileView.findViewById(R.id.imgVideoThumb);
            mHolder.mTextureView = (TextureView)profileView.findViewById(R.id.videoSurface);

            // Each control goes to the same onClick, which switches on the view id.
            mHolder.mImg24Hour.setOnClickListener(this);
            mHolder.mImgPlayPause.setOnClickListener(this);
            mHolder.mImgSendIntro.setOnClickListener(this);
            mHolder.mImgHeart.setOnClickListener(this);
            mHolder.mImgSoundControl.setOnClickListener(this);
            mHolder.mImgVideoThumb.setOnClickListener(this);
            mHolder.mRelVideo.setOnClickListener(this);

            // Selects and refocuses the title after each layout change, as is done again after
            // every bind below.
            mHolder.mTxtTitle.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.setSelected(true);
                v.requestFocus();
            }
        });

            mHolder.mTxtTitle.setSelected(true);
            mHolder.mTxtTitle.requestFocus();

            // The holder is both the prepared listener (of the player made below) and the surface
            // listener, so the player and its surface are wired to the same row.
            mHolder.mTextureView.setSurfaceTextureListener(mHolder);


            // The unkeyed tag holds the holder for reuse; the keyed tags set below are separate
            // slots on the child views.
            profileView.setTag(mHolder);
        }
        else
        {
            profileView = convertView;
        }

        // Read back from the tag in both branches; for a new row it is the holder just created.
        mHolder = (ViewHolder)profileView.getTag();

        // Pass the position and ViewHolder object to these controls
        mHolder.mImgPlayPause.setTag(R.string.position, position);
        mHolder.mImgSoundControl.setTag(R.string.position, position);
        mHolder.mImgHeart.setTag(R.string.position, position);
        mHolder.mImgSendIntro.setTag(R.string.position, position);
        mHolder.mImg24Hour.setTag(R.string.position, position);
        mHolder.mRelProgress.setTag(R.string.position, position);
        mHolder.mRelVideo.setTag(R.string.position, position);
        mHolder.mImgVideoThumb.setTag(R.string.position, position);

        // Storing the holder on each control lets onClick reach this row's player and flags
        // without relying on mHolder, which later binds overwrite.
        mHolder.mImgPlayPause.setTag(R.string.view_holder, mHolder);
        mHolder.mImgSoundControl.setTag(R.string.view_holder, mHolder);
        mHolder.mImgHeart.setTag(R.string.view_holder, mHolder);
        mHolder.mImgSendIntro.setTag(R.string.view_holder, mHolder);
        mHolder.mImg24Hour.setTag(R.string.view_holder, mHolder);
        mHolder.mRelProgress.setTag(R.string.view_holder, mHolder);
        mHolder.mRelVideo.setTag(R.string.view_holder, mHolder);
        mHolder.mImgVideoThumb.setTag(R.string.view_holder, mHolder);


        UserModel user = mArrUsers.get(position);

        UserSettingsModel settings = user.getSettings();

        // Everything starts enabled at full alpha because a reused row may still show the previous
        // user's disabled state, and the checks below only ever disable.
        mHolder.mImg24Hour.setEnabled(true);
        mHolder.mImgHeart.setEnabled(true);
        mHolder.mImgSendIntro.setEnabled(true);
        mHolder.mImg24Hour.setAlpha(1.0f);
        mHolder.mImgHeart.setAlpha(1.0f);
        mHolder.mImgSendIntro.setAlpha(1.0f);

        // Int codes of the amour types stored for this uid; null or an empty list leaves all three
        // buttons enabled.
        ArrayList<Integer> arrAmourTypes = DatabaseHelper.getAmourCondition(mContext, user.getUid());

        if (arrAmourTypes != null && arrAmourTypes.size() > 0)
        {
            // Each check can only disable, so the outcome is the union of the matching types; for
            // example HEARTS_I_PUSHED together with INTRO_VIDEO_SENT leaves heart, pass and intro
            // all disabled.
            if (arrAmourTypes.contains(AmourType.toInt(AmourType.MY_AMOURS)))
            {
                mHolder.mImg24Hour.setEnabled(false);
                mHolder.mImgHeart.setEnabled(false);
                mHolder.mImgSendIntro.setEnabled(false);
                mHolder.mImg24Hour.setAlpha(0.5f);
                mHolder.mImgHeart.setAlpha(0.5f);
                mHolder.mImgSendIntro.setAlpha(0.5f);
                Log.d("Amour Type:", String.valueOf(AmourType.MY_AMOURS));
            }

            // A heart already pushed blocks both pushing again and passing, but still allows
            // sending an intro.
            if (arrAmourTypes.contains(AmourType.toInt(AmourType.HEARTS_I_PUSHED)))
            {
                mHolder.mImgHeart.setEnabled(false);
                mHolder.mImg24Hour.setEnabled(false);
                mHolder.mImgHeart.setAlpha(0.5f);
                mHolder.mImg24Hour.setAlpha(0.5f);
                Log.d("Amour Type:", String.valueOf(AmourType.HEARTS_I_PUSHED));
            }

            // This check and the INTRO_VIDEOS_RECEIVED check both disable only the pass button.
            if (arrAmourTypes.contains(AmourType.toInt(AmourType.PUSHED_MY_HEART)))
            {
                mHolder.mImg24Hour.setEnabled(false);
                mHolder.mImg24Hour.setAlpha(0.5f);
                Log.d("Amour Type:", String.valueOf(AmourType.PUSHED_MY_HEART));
            }

            if (arrAmourTypes.contains(AmourType.toInt(AmourType.INTRO_VIDEOS_RECEIVED)))
            {
                Log.d("Amour Type:", String.valueOf(AmourType.INTRO_VIDEOS_RECEIVED));
                mHolder.mImg24Hour.setEnabled(false);
                mHolder.mImg24Hour.setAlpha(0.5f);
            }

            if (arrAmourTypes.contains(AmourType.toInt(AmourType.INTRO_VIDEO_SENT)))
            {
                Log.d("Amour Type:", String.valueOf(AmourType.INTRO_VIDEO_SENT));
                mHolder.mImgSendIntro.setEnabled(false);
                mHolder.mImgSendIntro.setAlpha(0.5f);
            }
        }

        String            strTitle = "";

        // A first name that is non-null and not empty gives first name, a space and last name;
        // otherwise the user name is used.
        if(user.getFirst_name() != null && !user.getFirst_name().equalsIgnoreCase(""))
            strTitle = user.getFirst_name() +" "+ user.getLast_name();
        else
            strTitle = user.getUname();

        // Build the title from the name followed by the available profile details
        strTitle += ", ";
        // Each field is added only if it is not null, not empty and not the text null in any case,
        // and each gets a trailing comma and space except school, the last; for example name Ann
        // Lee with only city Oslo set gives Ann Lee, Oslo, and adding school UiO gives Ann Lee,
        // Oslo, UiO.
        if (settings.getDob() != null && !settings.getDob().equalsIgnoreCase("") && !settings.getDob().equalsIgnoreCase("null"))
        {
            // The dob string becomes a date through GenericHelper.toDateFromYYYYMMDD and then an
            // age through GenericHelper.getAge.
            strTitle += GenericHelper.getAge(GenericHelper.toDateFromYYYYMMDD(settings.getDob())) + ", ";
        }

        if (settings.getIdentity() != null && !settings.getIdentity().equalsIgnoreCase("") && !settings.getIdentity().equalsIgnoreCase("null"))
        {
            strTitle += settings.getIdentity() + ", ";
        }

        if(settings.getSexual_preference() != null && !settings.getSexual_preference().equalsIgnoreCase("") && !settings.getSexual_preference().equalsIgnoreCase("null"))
        {
            strTitle += settings.getSexual_preference() + ", " ;
        }

        if(settings.getLooking_for() != null && !settings.getLooking_for().equalsIgnoreCase("") && !settings.getLooking_for().equalsIgnoreCase("null"))
        {
            strTitle += settings.getLooking_for() + ", ";
        }

        if(settings.getCity() != null && !settings.getCity().equalsIgnoreCase("") && !settings.getCity().equalsIgnoreCase("null"))
        {
            strTitle += settings.getCity()+", ";
        }

        if(settings.getState() != null && !settings.getState().equalsIgnoreCase("") && !settings.getState().equalsIgnoreCase("null"))
        {
            strTitle += settings.getState() +", ";
        }

        if(settings.getCountry() != null && !settings.getCountry().equalsIgnoreCase("") && !settings.getCountry().equalsIgnoreCase("null"))
        {
            strTitle += settings.getCountry() +", ";
        }

        if(settings.getOccupation() != null && !settings.getOccupation().equalsIgnoreCase("") && !settings.getOccupation().equalsIgnoreCase("null"))
        {
            strTitle += settings.getOccupation() +", ";
        }

        if(settings.getSchool() != null && !settings.getSchool().equalsIgnoreCase("") && !settings.getSchool().equalsIgnoreCase("null"))
        {
            strTitle += settings.getSchool();
        }

        Log.d("Check Gender", String.valueOf(settings.getDob()));

        Log.d("Text view content", strTitle);

        // Selection and focus are set again after the new text, as on the first bind.
        mHolder.mTxtTitle.setText(strTitle);
        mHolder.mTxtTitle.setSelected(true);
        mHolder.mTxtTitle.requestFocus();

        // A recycled row starts stopped, unmuted and unprepared, and its play and sound icons are
        // reset to match.
        mHolder.mMuted = false;
        mHolder.mIsPlaying = false;
        mHolder.mIsPrepared = false;
        mHolder.mImgPlayPause.setImageResource(R.drawable.play_video);
        mHolder.mImgSoundControl.setImageResource(R.drawable.sound_on);
        // The progress overlay stays until a Picasso target callback hides it, and the video area
        // is hidden so the thumbnail shows first.
        mHolder.mRelProgress.setVisibility(View.VISIBLE);
        mHolder.mRelVideo.setVisibility(View.INVISIBLE);

        // Set only when the user has at least one video; only the first video is used.
        String            strVideoUrl = "";

        if(user.getVideos() != null && user.getVideos().size() > 0)
        {
            // The holder is the Picasso target: onPrepareLoad shows the placeholder, then
            // onBitmapLoaded or onBitmapFailed hides the progress overlay and shows the thumbnail.
            Picasso.with(mContext).load(Global.getMergedVideoPreviewPath(mContext) + mArrUsers.get(position).getVideos().get(0).getThumb()).placeholder(R.drawable.unknown_user_placeholder).error(R.drawable.unknown_user_placeholder).into(mHolder);
            mHolder.mVideoAvailable = true;
            mHolder.mImgPlayPause.setVisibility(View.VISIBLE);
            mHolder.mImgSoundControl.setVisibility(View.VISIBLE);
            // The video URL is the video base path plus the first video's file name, while the
            // thumbnail above uses the preview base path plus its thumb name.
            strVideoUrl = Global.getVideoPath(mContext) + mArrUsers.get(position).getVideos().get(0).getFilename();
        }
        else
        {
            // Without a video, the first image under the original-image path is shown, or the
            // placeholder if there is none, and the play and sound controls are hidden.
            if (mArrUsers.get(position).getImages().size() > 0)
            {
                Picasso.with(mContext).load(Global.getImageOrigFilePath(mContext) + mArrUsers.get(position).getImages().get(0).getFilename()).placeholder(R.drawable.unknown_user_placeholder).error(R.drawable.unknown_user_placeholder).into(mHolder);
            }
            else
            {
                // Loading the placeholder through the target still runs onBitmapLoaded, so the
                // progress overlay is hidden here too.
                Picasso.with(mContext).load(R.drawable.unknown_user_placeholder).into(mHolder);
            }

            mHolder.mImgPlayPause.setVisibility(View.INVISIBLE);
            mHolder.mImgSoundControl.setVisibility(View.INVISIBLE);
            mHolder.mVideoAvailable = false;
        }

        try
        {
            // The player may be left in any state by the previous bind. reset() returns it to the
            // idle state, and setDataSource is only valid in that state. A new row, or one whose
            // texture was destroyed and so released its player, gets a new player first.
            if (mHolder.mMediaPlayer == null)
            {
                mHolder.mMediaPlayer = new MediaPlayer();
                mHolder.mMediaPlayer.setOnPreparedListener(mHolder);
                mHolder.mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            // A player still running from the previous bind is stopped before the reset.
            if (mHolder.mMediaPlayer.isPlaying())
            {
                mHolder.mMediaPlayer.stop();
            }

            mHolder.mTextureView.invalidate();
            mHolder.mMediaPlayer.reset();
            mHolder.mMediaPlayer.setDataSource(mContext, Uri.parse(strVideoUrl));
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return profileView;
    }

    /**
     * One per row view; getView fills its fields, and callbacks from Picasso, the TextureView and
     * the MediaPlayer update that same row's views and flags.
     */
    static class ViewHolder implements Target, TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener
    {
        ImageView         mImgVideoThumb;
        ImageView         mImgSoundControl;
        ImageView         mImgHeart;
        ImageView         mImg24Hour;
        ImageView         mImgSendIntro;
        ImageView         mImgPlayPause;
        TextureView       mTextureView;
        MediaPlayer       mMediaPlayer;
        TextView          mTxtTitle;
        RelativeLayout    mRelProgress;
        RelativeLayout    mRelVideo;
        /**
         * Made from the TextureView's SurfaceTexture once it is available and null again after it
         * is destroyed; onClick hands whatever is current to the player before preparing.
         */
        Surface           mSurface;
        boolean           mVideoAvailable;
        boolean           mMuted;
        boolean           mIsPlaying;
        boolean           mIsPrepared;

        /**
         * Used only to show the playback error toast.
         */
        Context           mContext;

        public ViewHolder(Context context)
        {
            mContext = context;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
        {
            // Both load outcomes end the same way: overlay hidden, thumbnail visible, with the
            // bitmap or the error drawable.
            mRelProgress.setVisibility(View.INVISIBLE);
            mImgVideoThumb.setVisibility(View.VISIBLE);
            mImgVideoThumb.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable)
        {
            mRelProgress.setVisibility(View.INVISIBLE);
            mImgVideoThumb.setVisibility(View.VISIBLE);
            mImgVideoThumb.setImageDrawable(errorDrawable);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable)
        {
            // Only the image changes here; the progress overlay stays as getView left it.
            mImgVideoThumb.setImageDrawable(placeHolderDrawable);
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height)
        {
            // If the player already exists the surface is attached now; otherwise onClick attaches
            // it before preparing.
            mSurface = new Surface(surfaceTexture);

            if(mMediaPlayer != null)
                mMediaPlayer.setSurface(mSurface);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height)
        {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture)
        {
            Log.d("Surface destroyed", "Surface is destroyed now. ");
            // The player is stopped if playing, released and nulled, and the Surface is released
            // too, so neither is reused after the texture is gone.
            if(mMediaPlayer != null)
            {
                if (mMediaPlayer.isPlaying())
                {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            if (mSurface != null)
            {
                mSurface.release();
                mSurface = null;
            }
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture)
        {

        }

        @Override
        public void onPrepared(MediaPlayer mp)
        {
            // Marks the player ready so later play taps call start directly instead of preparing
            // again.
            mIsPrepared = true;

            // Returning true marks the error as handled, so MediaPlayer does not go on to call a
            // completion listener for it.
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener()
            {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra)
                {
                    Global.showToast(mContext, "There was some problem while playing video.");
                    return true;
                }
            });

            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra)
                {
                    // Info events drive the progress overlay: rendering start and buffering end
                    // hide it, buffering start shows it; returning false leaves the events
                    // unconsumed.
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)
                    {
                        mRelProgress.setVisibility(View.INVISIBLE);
                    }
                    else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
                    {
                        mRelProgress.setVisibility(View.VISIBLE);
                    }
                    else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
                    {
                        mRelProgress.setVisibility(View.INVISIBLE);
                    }
                    return false;
                }
            });

            // If the user tapped pause while preparing, mIsPlaying is already false, so the player
            // stays prepared without starting and the next play tap starts it.
            if (mIsPlaying)
            {
                mp.start();
            }

            // Applies the mute choice made before or during preparation; for example muted gives
            // volume 0.0 on both channels, unmuted 1.0.
            mp.setVolume(mMuted ? 0.0f : 1.0f, mMuted ? 0.0f : 1.0f);
            // Shown until MEDIA_INFO_VIDEO_RENDERING_START hides it in the info listener above,
            // unless the row was paused while preparing.
            mRelProgress.setVisibility(mIsPlaying ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
