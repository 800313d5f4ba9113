/*
 * Plays one video, whose address arrives in the "videoPath" intent extra, in a VideoView driven by
 * its own play/pause image instead of the hidden MediaController. onCreate wires the listeners,
 * then sets the video URI and marks isPlay, and the prepared callback starts playback when isPlay
 * is set. isPlay and isPause carry the play state across the lifecycle: onPause pauses a running
 * video and remembers it, and onResume restarts it only in that case. A circular progress bar is
 * shown while loading or buffering and hidden once prepared, on errors and on other info events.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.inspectionRecord;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.CircleProgressBarView;

public class VideoPlayActivity extends Activity implements View.OnClickListener,MediaPlayer.OnCompletionListener {
    /**
     * isPause is true from onPause until the next onResume.
     */
    private boolean isPause = false;
    /**
     * Whether playback should run: set after loading and in onPause when the video was playing,
     * cleared by a user pause or by completion.
     */
    private boolean isPlay = false;
    private ImageView imgPlayPause;
    private CustomerVideoView videoPreview;
    private CircleProgressBarView videoPalyCircle;
    private ImageView backView;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is printed and the activity stays open with whatever was set
        // up before it.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_video_play);
            videoPreview = (CustomerVideoView) this.findViewById(R.id.video_upload_preview);
            videoPalyCircle = (CircleProgressBarView) this.findViewById(R.id.video_play_progressbar);
            imgPlayPause = (ImageView) this.findViewById(R.id.video_collection_is_videoplay);
            backView = (ImageView) this.findViewById(R.id.view_back);
            imgPlayPause.setOnClickListener(this);
            backView.setOnClickListener(this);

            // Must run before setVideoURI, which reads the path it stores.
            getBundleData();
            // The spinner stays up until preparation or an error or info event hides it.
            isShowCircle(true);
            MediaController m = new MediaController(this);
            m.setVisibility(View.GONE);
            videoPreview.setMediaController(m);
            videoPreview.setOnCompletionListener(this);
            videoPreview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    isShowCircle(false);
                    // isPlay is set at the end of onCreate, so a freshly loaded video starts here;
                    // the icon then follows whether playback really began.
                    if (isPlay)
                        videoPreview.start();

                    // pause_s is the icon shown while playing, pause the one shown while stopped.
                    if (videoPreview.isPlaying()) {
                        imgPlayPause.setImageResource(R.drawable.pause_s);
                    } else {
                        imgPlayPause.setImageResource(R.drawable.pause);
                    }
                }
            });

            videoPreview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {

                    // Every branch hides the spinner; returning false leaves the error unhandled,
                    // so the VideoView goes on to its own error handling.
                    if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                        isShowCircle(false);
                    } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                        if (extra == MediaPlayer.MEDIA_ERROR_IO) {
                            isShowCircle(false);
                        } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {//超时
                            isShowCircle(false);
                        } else {
                            isShowCircle(false);
                        }
                    } else {
                        isShowCircle(false);
                    }
                    imgPlayPause.setImageResource(R.drawable.pause);
                    return false;
                }
            });

            videoPreview.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {

                    // Spinner on buffering start; any other info event, such as buffering end,
                    // hides it, and returning true marks the event as handled.
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {  //开始缓存

                        isShowCircle(true);
                    } else {
                        isShowCircle(false);
                    }
                    return true;
                }
            });
            videoPreview.setVideoURI(Uri.parse(videoPath));
            isPlay = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getBundleData() {
        Intent intent = getIntent();
        if (intent != null) {
            videoPath = intent.getStringExtra("videoPath");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only when the activity was paused while the video was playing; on the first
        // resume after onCreate isPause is false, so only the icon is set and onPrepared updates
        // it later.
        if (isPause && isPlay) {
            // The spinner covers the time the player needs to continue.
            isShowCircle(true);
            videoPreview.start();
        } else {
            imgPlayPause.setImageResource(R.drawable.pause);
        }
        isPause = false;
    }

    public void isShowCircle(boolean show) {
        if (show) {
            videoPalyCircle.setVisibility(View.VISIBLE);
        } else {
            videoPalyCircle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_back:
                this.finish();
                break;
            case R.id.video_collection_is_videoplay:
                if (videoPreview.isPlaying()) {
                    imgPlayPause.setImageResource(R.drawable.pause);
                    videoPreview.pause();
                    // Clearing isPlay keeps a later onResume from restarting a video the user
                    // paused.
                    isPlay = false;
                } else {
                    imgPlayPause.setImageResource(R.drawable.pause_s);
                    videoPreview.start();
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPreview != null) {
            // Stops playback and drops the reference so the null checks in onPause skip it.
            videoPreview.stopPlayback();
            videoPreview = null;
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press finishes the activity; repeated key events from a held key are
        // passed on unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Clearing isPlay keeps onResume from restarting a finished video.
        videoPreview.pause();
        isPlay=false;
        imgPlayPause.setImageResource(R.drawable.pause);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // isPause is set on every pause, but isPlay is only set when the video is running at this
        // moment, so a paused or finished video stays stopped on return.
        isPause = true;
        if (videoPreview != null && videoPreview.isPlaying()) {
            isPlay = true;
            videoPreview.pause();
            imgPlayPause.setImageResource(R.drawable.pause);
        }


    }
}
