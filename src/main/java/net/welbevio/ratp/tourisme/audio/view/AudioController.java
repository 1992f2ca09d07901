/*
 * Compact audio-guide player bar that inflates its own layout and forwards user taps and seeks to
 * an AudioControllerCallback. It implements AudioListener, so the audio side pushes loading, play,
 * pause, resume and seek events into it. Those events swap the play/pause label and icon, toggle a
 * loading spinner and update the seek bar. setData must be called before the title can show, since
 * the title comes from the stored PoiTourism. In several places the label is chosen from the
 * static AudioService.mState rather than from the event's arguments.
 */
package net.welbevio.ratp.tourisme.audio.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.audio.AudioGuide;
import net.welbevio.ratp.tourisme.audio.AudioListener;
import net.welbevio.ratp.tourisme.audio.AudioService;
import net.welbevio.ratp.tourisme.audio.State;
import net.welbevio.ratp.tourisme.model.PoiTourism;

public class AudioController extends LinearLayout implements AudioListener {

    private static final String TAG = "AudioController";

    private ImageView mThumbnail;
    private TextView mTitle;
    private SeekBar mSeekBar;
    private TextView mPlayPause;
    private View mLoadingView;
    private TextView mClose;


    /**
     * Taken from the hosting context when it implements the interface, and setCallback overrides
     * it. While it is null, taps and seeks are silently dropped.
     */
    private AudioControllerCallback mCallback;
    private PoiTourism mPoiTourism;

    public AudioController(Context context) {
        super(context);

        // In the layout editor nothing is inflated, so every child-view field stays null there.
        if (!isInEditMode()) {
            init(context);
        }
    }

    public AudioController(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            init(context);
        }
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.audio_guide_controller, this);

        if (context instanceof AudioControllerCallback) {
            mCallback = (AudioControllerCallback) context;
        }
        setOrientation(VERTICAL);

        mThumbnail = (ImageView) findViewById(R.id.thumbnail);
        mThumbnail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onThumbnailClick();
                }
            }
        });

        mTitle = (TextView) findViewById(R.id.audioguide_title);
        // Tapping the title fires the same callback as tapping the thumbnail.
        mTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onThumbnailClick();
                }
            }
        });

        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are forwarded, so the setProgress calls made by onAudioPlay and
                // setProgress do not echo back as seeks.
                if (mCallback != null && fromUser) {
                    mCallback.onSeek(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mPlayPause = (TextView) findViewById(R.id.play_pause);
        mPlayPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onPausePlayClick();
                }
            }
        });
        mLoadingView = findViewById(R.id.loading_view);

        mClose = (TextView) findViewById(R.id.close);
        // Upper-cases whatever text the layout supplied. refreshView later replaces it with the
        // resource string.
        mClose.setText(mClose.getText().toString().toUpperCase());
        mClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onCloseClick();
                }
            }
        });
    }


    public void setCallback(AudioControllerCallback callback) {
        mCallback = callback;
    }


    public void setData(AudioGuide audio) {

        if (audio != null) {
            // The drawable name is "pop_" plus the POI image name: an image name x resolves to
            // drawable pop_x in this app's package.
            mThumbnail.setImageResource(getResources().getIdentifier("pop_" + audio.getPoiTourism().getImg(), "drawable", getContext().getPackageName()));
            mPoiTourism = audio.getPoiTourism();

            setTitle();

        }
    }


    /**
     * Does nothing until setData has stored a POI. Selecting the TextView is what lets a
     * marquee-ellipsized label scroll.
     */
    private void setTitle(){
        if (getContext() != null && mPoiTourism != null){
            mTitle.setText(mPoiTourism.getName(getContext()));
            mTitle.setSelected(true);
        }
    }

    @Override
    public void onAudioLoading() {
        mPlayPause.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAudioPlay(int duration, int currentPos) {
        // The seek bar works in the same units as duration. With a duration of 180000, dragging to
        // the middle sends onSeek(90000).
        mSeekBar.setMax(duration);
        mSeekBar.setProgress(currentPos);

        mPlayPause.setVisibility(View.VISIBLE);
        // In any state other than PLAYING or PAUSED, the button keeps its previous label and icon.
        if (AudioService.mState == State.PLAYING) {
            changePlayPauseResource(getContext().getString(R.string.player_button_pause), R.drawable.ic_player_pause);
        } else if (AudioService.mState == State.PAUSED) {
            changePlayPauseResource(getContext().getString(R.string.player_button_play), R.drawable.ic_player_play);
        }

        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * The null check covers the edit-mode case, where init never ran.
     */
    public void setProgress(int duration, int progress) {
        if(mSeekBar!=null) {
            mSeekBar.setMax(duration);
            mSeekBar.setProgress(progress);
        }
    }

    @Override
    public void onAudioPause() {
        mPlayPause.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        changePlayPauseResource(getContext().getString(R.string.player_button_play), R.drawable.ic_player_play);
    }

    @Override
    public void onAudioStop() {

    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are set to its intrinsic
     * size first. The icon goes in the left slot.
     */
    private void changePlayPauseResource(String value, int resource) {
        Drawable drawableTop = ContextCompat.getDrawable(getContext(), resource);
        drawableTop.setBounds(0, 0, drawableTop.getIntrinsicWidth(), drawableTop.getIntrinsicHeight());
        mPlayPause.setCompoundDrawables(drawableTop, null, null, null);
        mPlayPause.setText(value.toUpperCase());
    }

    @Override
    public void onAudioResume() {
        // Both resume and seek show the pause label, on the basis that playback goes on.
        changePlayPauseResource(getContext().getString(R.string.player_button_pause),R.drawable.ic_player_pause);
    }

    @Override
    public void onAudioSeekTo(int duration) {
        changePlayPauseResource(getContext().getString(R.string.player_button_pause),R.drawable.ic_player_pause);
    }

    /**
     * Re-applies the label from AudioService.mState, the close text from its string resource and
     * the title from the stored POI. It needs no audio event to do this.
     */
    public void refreshView() {
        if (AudioService.mState == State.PLAYING) {
            changePlayPauseResource(getContext().getString(R.string.player_button_pause), R.drawable.ic_player_pause);
        } else if (AudioService.mState == State.PAUSED) {
            changePlayPauseResource(getContext().getString(R.string.player_button_play), R.drawable.ic_player_play);
        }

        if (mClose != null && mClose.getText() != null && getContext() != null) {
            mClose.setText(getContext().getString(R.string.player_button_close).toUpperCase());
        }

        setTitle();
    }

    /**
     * Implemented by the host. The thumbnail and the title both trigger onThumbnailClick, and
     * onSeek receives positions in seek-bar units.
     */
    public interface AudioControllerCallback {
        void onPausePlayClick();

        void onCloseClick();

        void onSeek(int position);

        void onThumbnailClick();
    }

}
