/*
 * Reports the logged-in user's position to the server once a minute while a client holds the
 * service. A bound client gets this instance through LocalBinder and calls startSendGpsInfoTimer.
 * Each timer tick reads the BaidDuLocation position and falls back to GPSUtil when either
 * coordinate is zero. It then posts the position with the session fields as request tag 0, and the
 * response comes back to this class as the listener. onDestroy stops the timer and cancels every
 * request carrying cancelObject.
 */
package com.mobile.jingkaikitchen.view.main;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.util.BaidDuLocation;
import com.mobile.jingkaikitchen.util.GPSUtil;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.vo.User;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SendGpsLocalService extends Service implements OnResponseListener{

	private Timer timer;
	private double latitude = 0.0;// 纬度
	private double longitude = 0.0;// 经度
	/**
	 * Cancel sign attached to every request built here, so onDestroy can drop them all in one
	 * call.
	 */
	private Object cancelObject = new Object();
	private TimerTask timerTask;
	private double gpsPosition[] = new double[2];

	/**
	 * Handed to any bound client; getService returns this running instance so the client can call
	 * its public methods directly.
	 */
	private LocalBinder mBinder = new LocalBinder();
	public class LocalBinder extends Binder {
		public SendGpsLocalService getService() {
			return SendGpsLocalService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping the timer ends further ticks; cancelBySign then drops requests already queued
		// with cancelObject.
		stopTimer();
		NetWorkServer.getInstance().cancelBySign(cancelObject);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public String getContent() {
		return "welcome access local service!";
	}

	public void startSendGpsInfoTimer(){
		// Any earlier timer is cancelled first, so calling this twice leaves one schedule, not
		// two.
		if(timer != null){
			timer.cancel();
			timer = null;
			timerTask = null;
		}
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				SendGpsLocalService.this.sendGpsInfo();
			}
		};
		// Delay 0 and period 60*1000 = 60000 ms: the first report goes out at once, then one per
		// minute, run on the Timer's own background thread.
		timer.schedule(timerTask, 0, 60*1000);
	}

	private void stopTimer(){
		if(timer != null){
			timer.cancel();
			timer = null;
			timerTask = null;
		}
	}

	private void sendGpsInfo(){

		User user  = LoginUtils.getUserInfo(SendGpsLocalService.this);
		// With no stored login there is no server address or session to report, so this tick is
		// skipped but the timer keeps running.
		if(user == null){
			L.e("user == null");
			return;
		}

		latitude = BaidDuLocation.getInstance().getLatitude();
		longitude = BaidDuLocation.getInstance().getLongitude();

		// A zero in either coordinate counts as no fix; if GPSUtil also returns null, the zeros
		// are sent as "0.0".
		if(latitude == 0 || longitude == 0){
			gpsPosition = GPSUtil.getGPSConfi(this);
			if(gpsPosition != null){
				latitude = gpsPosition[0];
				longitude = gpsPosition[1];
			}
		}

		String strLatitude = Double.toString(latitude);
		String strLongitude = Double.toString(longitude);

		// The host and port come from the stored user, so reports go to whichever server the user
		// logged in to.
		String sendGpsUrl= "http://" + user.getServerIp() + ":"+user.getServerPort()+"/"
				+ "NetVideo/apps/WebService/SetUserActive.jsp";

		NetWorkServer netWork = NetWorkServer.getInstance();
		Request<String> request = new StringRequest(sendGpsUrl);
		request.setCancelSign(cancelObject);
		request.add("CurrentUserId", user.getUserID());
		request.add("SessionUuid", user.getStrSessionUuid());
		request.add("SessionIp", user.getStrSessionIp());
		request.add("UserName", user.getUserName());
		request.add("ClientUuid", user.getUserID());
		request.add("LoginDate", user.getStrLoginDate());
		request.add("Time", user.getStrLiveTime());
		request.add("Latitude", strLatitude);
		request.add("Longitude", strLongitude);
		netWork.add(0, request, this);
	}

	@Override
	public void onStart(int what) {
	}

	@Override
	public void onSucceed(int what, Response response) {
		// Any status other than 200 shows the network error toast, once per failing tick.
		if (response.responseCode() != 200) {
			T.showShort(this, R.string.network_error);
			return;
		}

		String result = (String) response.get();
		switch (what) {
			case 0:
				// An empty body is only logged; there is no retry, and the next tick sends again.
				if (result == null || "".equals(result)) {
					L.e("result == null");
					return;
				} else {
					try {
						JSONObject jsonResule = new JSONObject(result);
						if (jsonResule.has("ret")) {
							jsonResule.getInt("ret");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
		}

	}

	@Override
	public void onFailed(int what, Response response) {

	}

	@Override
	public void onFinish(int what) {

	}
}
