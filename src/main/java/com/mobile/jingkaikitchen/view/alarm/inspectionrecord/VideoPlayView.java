/*
 * Plays one video on a TextureView with a pause/resume toggle and a back button, and reports back
 * through a delegate. Playback needs both a source Uri and a Surface. Each setVideoResource method
 * stores the Uri and starts at once if the surface already exists; otherwise
 * onSurfaceTextureAvailable starts it once the texture arrives. initMediaPlayer replaces any
 * earlier player, and both destroying the texture and hiding the view release it. isPause follows
 * the player state and chooses the icon: pause_s while playing, pause while stopped.
 */
package com.mobile.jingkaikitchen.view.alarm.inspectionrecord;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobile.jingkaikitchen.R;

import java.io.File;

/**
 * One click listener serves both the pause toggle and the back button, told apart by view id in
 * onClick.
 */
public class VideoPlayView extends RelativeLayout implements View.OnClickListener {

	private TextureView videoView;

	private ImageView videoBack;

	private ImageView pauseView;

	private Context context;

	private MediaPlayer mediaPlayer;

	private Uri fileUri;

	/**
	 * Wraps the TextureView's SurfaceTexture. It is null until the texture is available and null
	 * again after it is destroyed, which is how the setters know whether playback can start now.
	 */
	private Surface surface;

	/**
	 * True while playback is paused or finished; the toggle resumes when it is set and pauses
	 * otherwise.
	 */
	private boolean isPause = false;

	private VideoPlayViewDelegate delegate;

	private OnPlayCompletionListener completionListener;

	private TextureListener textureListener;

	public VideoPlayView(Context context) {
		this(context, null);
	}

	public VideoPlayView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.video_playview, this, true);
		videoView = (TextureView) view.findViewById(R.id.view_video_player);
		videoBack = (ImageView) view.findViewById(R.id.view_back);
		textureListener = new TextureListener();
		videoView.setSurfaceTextureListener(textureListener);
		pauseView = (ImageView) view.findViewById(R.id.view_video_player_pause);

		pauseView.setOnClickListener(VideoPlayView.this);
		videoBack.setOnClickListener(VideoPlayView.this);
	}

	/**
	 * 本地视频
	 * 
	 * @param id
	 */
	public void setVideoResourceId(int id) {
		// Builds an android.resource Uri from the package name and raw resource id, so
		// MediaPlayer.create can open it like any other Uri.
		fileUri = Uri.parse("android.resource://" + context.getPackageName()
				+ "/" + id);
		if (surface != null) {
			initMediaPlayer();
		}
	}

	/**
	 * 网络服务器视频
	 * 
	 * @param path
	 */
	public void setVideoResourcePath(String path) {
		fileUri = Uri.parse(path);

		if (surface != null) {
			initMediaPlayer();
		}
	}

	/**
	 * 本地创建视频
	 * 
	 * @param file
	 */
	public void setVideoResourceFile(File file) {
		fileUri = Uri.fromFile(file);
		if (surface != null) {
			initMediaPlayer();
		}
	}

	private class TextureListener implements TextureView.SurfaceTextureListener {

		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface,
				int width, int height) {
			// Wraps the new texture so the player can render into it; if a source was set earlier,
			// playback starts now.
			VideoPlayView.this.surface = new Surface(surface);
			if (fileUri != null) {
				initMediaPlayer();
			}
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
				int width, int height) {

		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			// The player is stopped and released along with its output surface; a new one is built
			// only when a texture becomes available again.
			if (VideoPlayView.this.surface != null) {
				VideoPlayView.this.surface.release();
			}
			VideoPlayView.this.surface = null;
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			// Returning true lets TextureView release the SurfaceTexture itself.
			return true;
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {

		}
	}

	private void initMediaPlayer() {
		// Shows the playing icon up front; it is switched back to pause if creation fails.
		pauseView.setImageResource(R.drawable.pause_s);
		try {
			// Only one player is kept: any earlier one is released before the new Uri is opened.
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			mediaPlayer = MediaPlayer.create(context, fileUri);
			// MediaPlayer.create returns null rather than throwing when the source cannot be
			// opened or prepared, so this path also reports onException.
			if (mediaPlayer == null) {
				pauseView.setImageResource(R.drawable.pause);
				if (delegate != null) {
					delegate.onException();
				}
			}
		} catch (Exception e) {
			delegate.onException();
			e.printStackTrace();
		}
		if (mediaPlayer != null) {
			mediaPlayer.setSurface(surface);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// After completion the view counts as paused, so the next tap on the toggle
					// calls start, which replays from the beginning.
					VideoPlayView.this.isPause = true;
					pauseView.setImageResource(R.drawable.pause);
					if (completionListener != null) {
						completionListener.onCompletion();
					}
				}
			});
			// Reset because the previous player may have ended paused or completed.
			isPause = false;
			// MediaPlayer.create returns a player that is already prepared, so playback starts here.
			if (delegate != null) {
				delegate.onPreparedPlay();
			}
			mediaPlayer.start();
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// Hiding the view discards the player, so showing it again does not resume; a setter call
		// or a new surface must start playback again.
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			if (mediaPlayer != null) {
				// 隐藏时释放播放器
				this.isPause = true;
				mediaPlayer.pause();
				mediaPlayer.start();
				mediaPlayer.release();
				mediaPlayer = null;

			}
		}
		super.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_back:// 返回键
			if (delegate != null) {
				delegate.onClickVideoBack();
			}
			break;
		case R.id.view_video_player_pause:// 暂停
			// Taps that arrive before a player exists are ignored.
			if (mediaPlayer != null) {
				if (isPause) {
					pauseView.setImageResource(R.drawable.pause_s);
					mediaPlayer.start();
					isPause = false;
				} else {
					pauseView.setImageResource(R.drawable.pause);
					mediaPlayer.pause();
					isPause = true;
				}
			}
			break;

		default:
			break;
		}
	}

	public void setDelegate(VideoPlayViewDelegate delegate) {
		this.delegate = delegate;
	}

	public interface VideoPlayViewDelegate {
		public void onClickVideoBack();

		public void onException();
		public void onPreparedPlay();
	}

	public interface OnPlayCompletionListener {
		public void onCompletion();
	}
}
