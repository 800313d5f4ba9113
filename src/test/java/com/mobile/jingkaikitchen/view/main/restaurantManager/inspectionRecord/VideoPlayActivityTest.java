/*
 * Drives VideoPlayActivity through one playback session under Robolectric. It opens the activity
 * with a "videoPath" extra, fires the video view's prepared and info listeners by hand, then
 * clicks the play button and the back view. After each step it checks the progress circle's
 * visibility, the playing state and the button's drawable. The steps share one activity, so each
 * depends on the state the one before it left.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.inspectionRecord;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.mobile.jingkaikitchen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video playback (VideoPlayActivity), as the inspection detail opens it with "videoPath". */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    @Test
    public void playsPausesShowsBufferingAndGoesBack() {
        // The string is only compared with the URI the shadow records, which tests that the
        // activity passes the extra to the view unchanged.
        String url = "http://127.0.0.1:8080/files/report.mp4";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("videoPath", url);
        VideoPlayActivity a = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        CustomerVideoView video = (CustomerVideoView) a.findViewById(R.id.video_upload_preview);
        ShadowVideoView shadow = shadowOf(video);
        View circle = a.findViewById(R.id.video_play_progressbar);
        ImageView button = (ImageView) a.findViewById(R.id.video_collection_is_videoplay);
        assertEquals(url, shadow.getVideoURIString());
        // The circle shows while the video is loading, and it must still be visible before the
        // prepared callback runs.
        assertEquals(View.VISIBLE, circle.getVisibility());

        // Robolectric's video view shadow does not prepare media itself, so the test calls the
        // prepared listener with a null player to start playback.
        shadow.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, circle.getVisibility());
        assertTrue(video.isPlaying());
        assertEquals(R.drawable.pause_s, shadowOf(button.getDrawable()).getCreatedFromResId());

        // The info listener is read from the view's private field by reflection, then fed
        // buffering start and end to check that the circle shows and hides.
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(video, "mOnInfoListener");
        info.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertEquals(View.VISIBLE, circle.getVisibility());
        info.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertEquals(View.GONE, circle.getVisibility());

        // A click while playing pauses the video and swaps the drawable from pause_s to pause.
        button.performClick();
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.pause, shadowOf(button.getDrawable()).getCreatedFromResId());

        a.findViewById(R.id.view_back).performClick();
        assertTrue(a.isFinishing());
    }
}
