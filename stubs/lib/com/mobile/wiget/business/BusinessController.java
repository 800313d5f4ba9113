// Stands in for the device maker's video SDK (com.mobile.wiget.business.BusinessController), which no registry serves.
package com.mobile.wiget.business;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.mobile.common.macro.SDKMacro;
import com.mobile.common.po.Client_DVR_TIME;
import com.mobile.common.po.HardPlayInfo;
import com.mobile.common.po.LogonParaMsInfo;
import com.mobile.common.po.RealPlayInfo;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the video SDK: no video, but the logon and play handles and the notifications the
 * screens wait for. A logon answers message 3; a live view answers 40 (first frame); a playback
 * answers 41 (playing) and 16 once its record time has played out. Notifications go to the main
 * notify listener on the main thread. Calls return -1 for an unknown handle or missing input.
 */
public class BusinessController {

    public interface MainNotifyListener {
        void MainNotifyFun(int fd, int msgType, String description, int errorCode, Object obj);
    }

    private static final int MSG_LOGON_SUCCESS = 3;
    private static final int MSG_PLAYBACK_END = 16;
    private static final int MSG_REALPLAY_FIRST_FRAME = 40;
    private static final int MSG_PLAYBACK_PLAYING = 41;

    private static BusinessController instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, String> logons = new HashMap<>();
    private final Map<Integer, Play> plays = new HashMap<>();
    private MainNotifyListener listener;
    private boolean initialized;
    private int nextFd = 1;

    /** A live view or a playback. */
    private static class Play {
        final int logonFd;
        final boolean record;
        final long durationMs;
        long playedMs;
        long resumedAt = -1;
        Runnable end;

        Play(int logonFd, boolean record, long durationMs) {
            this.logonFd = logonFd;
            this.record = record;
            this.durationMs = durationMs;
        }

        long position() {
            return playedMs + (resumedAt < 0 ? 0 : SystemClock.uptimeMillis() - resumedAt);
        }
    }

    public static synchronized BusinessController getInstance() {
        if (instance == null) {
            instance = new BusinessController();
        }
        return instance;
    }

    public synchronized int ptInitEx() {
        initialized = true;
        return 0;
    }

    public synchronized void setMainNotifyListener(MainNotifyListener listener) {
        this.listener = listener;
    }

    private void notifyMain(final int fd, final int msgType, final String description) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                MainNotifyListener l;
                synchronized (BusinessController.this) {
                    l = listener;
                }
                if (l != null) {
                    l.MainNotifyFun(fd, msgType, description, 0, null);
                }
            }
        });
    }

    /** Logs on to host devId; the handle, or -1 when the SDK is not initialised or devId is missing. */
    public synchronized int sdkLogonHostByType(String devId, int type, LogonParaMsInfo para) {
        if (!initialized || devId == null || devId.isEmpty() || para == null) {
            return -1;
        }
        int fd = nextFd++;
        logons.put(fd, devId);
        notifyMain(fd, MSG_LOGON_SUCCESS, "logon " + devId);
        return fd;
    }

    /** Logs off and ends the handle's plays. */
    public synchronized int sdkLogoffHost(int logonFd) {
        if (logons.remove(logonFd) == null) {
            return -1;
        }
        Integer[] fds = plays.keySet().toArray(new Integer[0]);
        for (Integer fd : fds) {
            if (plays.get(fd).logonFd == logonFd) {
                stop(fd);
            }
        }
        return 0;
    }

    public synchronized int sdkRealplayStart(int logonFd, RealPlayInfo info, SurfaceView surface) {
        if (!logons.containsKey(logonFd) || info == null || surface == null) {
            return -1;
        }
        int fd = nextFd++;
        Play play = new Play(logonFd, false, 0);
        play.resumedAt = SystemClock.uptimeMillis();
        plays.put(fd, play);
        notifyMain(fd, MSG_REALPLAY_FIRST_FRAME, "first frame");
        return fd;
    }

    public synchronized int sdkRealplayStop(int playFd) {
        return live(playFd) == null ? -1 : stop(playFd);
    }

    public synchronized int sdkRealplayOpenSound(int playFd) {
        Play play = live(playFd);
        if (play == null) {
            return -1;
        }
        return 0;
    }

    public synchronized int sdkRealplayCloseSound(int playFd) {
        Play play = live(playFd);
        if (play == null) {
            return -1;
        }
        return 0;
    }

    /** Plays the record between the info's start and stop time; -1 when they give no time span. */
    public synchronized int sdkHardplayStart(int logonFd, HardPlayInfo info, SurfaceView surface) {
        if (!logons.containsKey(logonFd) || info == null || surface == null) {
            return -1;
        }
        long duration = millis(info.m_iStoptime) - millis(info.m_iStarttime);
        if (info.m_iStarttime == null || info.m_iStoptime == null || duration <= 0) {
            return -1;
        }
        int fd = nextFd++;
        Play play = new Play(logonFd, true, duration);
        plays.put(fd, play);
        resume(fd, play);
        notifyMain(fd, MSG_PLAYBACK_PLAYING, "playing");
        return fd;
    }

    public synchronized int sdkHardplayControl(int playFd, int cmd, Object in, int inLength, int[] out) {
        Play play = plays.get(playFd);
        if (play == null || !play.record) {
            return -1;
        }
        switch (cmd) {
            case SDKMacro.PLAYER_PLAY:
                if (play.resumedAt < 0) {
                    resume(playFd, play);
                }
                return 0;
            case SDKMacro.PLAYER_PAUSE:
                if (play.resumedAt >= 0) {
                    play.playedMs = play.position();
                    play.resumedAt = -1;
                    handler.removeCallbacks(play.end);
                }
                return 0;
            case SDKMacro.PLAYER_OPEN_AUDIO:
                return 0;
            case SDKMacro.HARD_PLAYER_BY_TIME_PLAY_TIME_EX:
                if (out == null || out.length == 0) {
                    return -1;
                }
                out[0] = (int) (Math.min(play.position(), play.durationMs) / 1000);
                return 0;
            default:
                return -1;
        }
    }

    public synchronized int sdkHardplayStop(int playFd) {
        Play play = plays.get(playFd);
        return play == null || !play.record ? -1 : stop(playFd);
    }

    private Play live(int playFd) {
        Play play = plays.get(playFd);
        return play == null || play.record ? null : play;
    }

    private int stop(int playFd) {
        Play play = plays.remove(playFd);
        if (play != null && play.end != null) {
            handler.removeCallbacks(play.end);
        }
        return 0;
    }

    /** Starts the clock of a playback and schedules its end notification. */
    private void resume(final int fd, final Play play) {
        play.resumedAt = SystemClock.uptimeMillis();
        play.end = new Runnable() {
            @Override
            public void run() {
                synchronized (BusinessController.this) {
                    if (plays.get(fd) != play) {
                        return;
                    }
                    play.playedMs = play.durationMs;
                    play.resumedAt = -1;
                }
                notifyMain(fd, MSG_PLAYBACK_END, "playback end");
            }
        };
        handler.postDelayed(play.end, play.durationMs - play.playedMs);
    }

    private static long millis(Client_DVR_TIME t) {
        if (t == null) {
            return 0;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(t.year, t.month - 1, t.day, t.hour, t.minute, t.second);
        return c.getTimeInMillis();
    }
}
