/*
 * Runs the about screen's version check and app update. On create it shows the installed version
 * and lights the update badge if the version saved by an earlier check is newer. Tapping the check
 * row sends an appConfig query. onSucceed parses the reply with analyticGetUpdateInfo, saves the
 * server's version through AppIgnoreVersionUtil for this screen and the account screen to read
 * later, and either shows the update dialog or reports that the app is up to date. Confirming the
 * dialog calls onClickUpdate, which uses the badge's visibility as the go-ahead and queues the
 * package with DownloadManager.
 */
package com.mobile.jingkaikitchen.view.mine.about;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mobile.jingkaikitchen.R;
import com.mobile.jingkaikitchen.base.BaseController;
import com.mobile.jingkaikitchen.base.NetWorkServer;
import com.mobile.jingkaikitchen.util.AppIgnoreVersionUtil;
import com.mobile.jingkaikitchen.util.AppUtils;
import com.mobile.jingkaikitchen.util.CompareAppVersion;
import com.mobile.jingkaikitchen.util.L;
import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.StatusBarUtil;
import com.mobile.jingkaikitchen.util.T;
import com.mobile.jingkaikitchen.vo.User;
import com.mobile.jingkaikitchen.vo.VersionInfo;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.io.File;
import java.net.SocketTimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutController extends BaseController implements
		AboutView.AboutDelegate, OnResponseListener {

	private AboutView aboutView;
	/**
	 * Assigned from onSucceed's parse result and null when parsing fails; onClickUpdate reads its
	 * URL.
	 */
	private VersionInfo versionInfo;
	private User user;
	private Object cancelObject = new Object();
	@Override
	protected void getBundleData() {
		
	}

	@Override
	protected void onCreateFunc(Bundle savedInstanceState) {
		// Android requires requestFeature before any content is set, so this window setup has to
		// precede setContentView.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			getWindow().getDecorView().setFitsSystemWindows(true);
			//透明状态栏
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
			StatusBarUtil.StatusBarLightMode(this);
		}
		setContentView(R.layout.activitiy_about_controller);

		aboutView = (AboutView) findViewById(R.id.activitiy_about_view);
		aboutView.setDelegate(this);
		getUserInfo();
		// When no newer version is stored (empty or null), only the installed version is shown and
		// the badge stays as laid out.
		String newVersion = AppIgnoreVersionUtil.getNewVersion(this);

		final String currentVersion = AppUtils
				.getVersionCode(this);
		// Shown as the app name, a space, then the installed version code.
		aboutView.setCurrentVersion(getResources().getText(R.string.app_name)
				+ " " + currentVersion);
		if (TextUtils.isEmpty(newVersion)){
			L.e("TextUtils.isEmpty(newVersion)");
		}else{
			boolean isNeedUpdate = CompareAppVersion.compareVersion(currentVersion,newVersion);
			if (isNeedUpdate) {
				aboutView.setShowNew(true);
			}
		}
	}

	private void getUserInfo() {
		user = LoginUtils.getUserInfo(this);
		// Falls back to a new User so later code can read server ip and port without null checks;
		// those fields then hold whatever a new User starts with.
		if (user == null) {
			user = new User();
		}
	}

	@Override
	public void onClickBack() {
		finish();
	}

	@Override
	public void onClickCheckUpdate() {
		// Asks for appType 1; the reply is handled in onSucceed or onFailed.
		getUpdateAppInfo(1);
	}

	@Override
	public void onClickUpdate() {
		// The badge's visibility is the only gate. It is shown when a newer version is known and
		// hidden once a download is queued, so a second confirmation takes the else branch and
		// only shows a toast.
		if(aboutView.getNewStatus()) {
			DownloadManager dManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

			String filePath = versionInfo.getVersionUrl();

			Uri uri = Uri.parse(filePath);
			DownloadManager.Request request = new DownloadManager.Request(uri);

			// 设置下载路径
			String folderName = Environment.DIRECTORY_DOWNLOADS;
			File folder = new File(folderName);
			if (!folder.exists() || !folder.isDirectory()) {
				folder.mkdirs();
			}

			// The file name is the last path segment of the URL. For an appUrl ending in
			// apk/app.apk, the file is saved as app.apk in the public Downloads directory.
			String[] strings = filePath.split("/");
			request.setDestinationInExternalPublicDir(folderName, strings[strings.length - 1]);
			request.setDescription(getResources().getString(R.string.app_name) + getResources().getString(R.string.update_new_versions_download));
			// 设置通知的显示类型，下载进行时和完成后显示通知
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.setMimeType("application/vnd.android.package-archive");

			request.allowScanningByMediaScanner();
			request.setVisibleInDownloadsUi(true);
			String downloadProviderName = "com.android.providers.downloads";

			// Enqueueing happens only if the system download provider is not disabled in any of
			// the three listed ways. Otherwise a toast is shown and the badge stays visible.
			int state = this.getPackageManager().getApplicationEnabledSetting(downloadProviderName);

			if (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED    //PackageManager.COMPONENT_ENABLED_STATE_DISABLED表示此组件已禁止
					&& state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER    //PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER表示组件被用户所禁止
					&& state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED    //PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED表示在他们用过之前一直是被禁止的
					) {
				long refernece = dManager.enqueue(request);
				// 把当前下载的ID保存起来
				SharedPreferences sPreferences = getSharedPreferences("downloadcomplete", Context.MODE_PRIVATE);
				sPreferences.edit().putLong("refernece", refernece).apply();
				aboutView.setShowNew(false);
			} else {
				T.showShort(this, R.string.update_auto_update);
			}
		} else {
			T.showShort(this,R.string.update_current_new_version_ing);
		}

	}

	@Override
	public void onClickCancel(boolean isSelect) {
	}

	private void getUpdateAppInfo(int appType) {
		// The query address uses the saved server ip and port; what=0 is not read by the
		// callbacks.
		String loginURL = "http://" + user.getServerIp()
				+ ":" + user.getServerPort() + "/NetVideo/rest/appConfig/query";
		NetWorkServer netWork = NetWorkServer.getInstance();

		Request<String> request = new StringRequest(loginURL);
		request.setCancelSign(cancelObject);
		request.add("appType", appType);
		netWork.add(0, request, this);
	}

	@Override
	public void onStart(int what) {
		aboutView.setShowCircle(true);
	}

	@Override
	public void onSucceed(int what, Response response) {
		int responseCode = response.responseCode();
		// Any status other than 200 is reported as already up to date and clears the badge.
		if (responseCode == 200) {
			String result = (String) response.get();
			if (TextUtils.isEmpty(result)){
				L.e("TextUtils.isEmpty(result)");
			}else{
				// When this returns null, analyticGetUpdateInfo has already shown its toast and
				// hidden the badge, so nothing more is done here.
				versionInfo = analyticGetUpdateInfo(result);//解析Json,
				if (versionInfo!=null) {
					// Saved before comparing, so the version reaches the create-time checks of
					// both screens even when no update is needed.
					AppIgnoreVersionUtil.saveNewVersion(this,
							versionInfo.getVersionCode());
					final String currentVersionCode = AppUtils
							.getVersionCode(this);
					boolean isNeedUpdate = CompareAppVersion.compareVersion(currentVersionCode,versionInfo.getVersionCode());
					if (isNeedUpdate) {
						//是否提示更新
						aboutView.setShowNew(true);
						aboutView.showUpdateDialog(currentVersionCode,versionInfo.getVersionCode(), versionInfo.getVersionDetail());
					} else {
						T.showShort(this, R.string.update_current_new_version);
						aboutView.setShowNew(false);
					}
				}

			}
		} else {
			T.showShort(this, R.string.update_current_new_version);
			aboutView.setShowNew(false);
		}
	}

	/**
	 * Returns a VersionInfo only when ret is 0 and the last element of content has a non-empty
	 * appUrl and version. Every other path shows the up-to-date toast, hides the badge and returns
	 * null. With three entries in content, index 2 is read.
	 */
	private VersionInfo analyticGetUpdateInfo(String result) {
		VersionInfo info = null;
		if (TextUtils.isEmpty(result)) {
			L.e("TextUtils.isEmpty(result)");
		} else {
			info=new VersionInfo();
			JSONObject json = null;
			try {
				json = new JSONObject(result);
				// A missing ret reads as -1, which falls into the non-zero branch.
				int ret = json.optInt("ret", -1);
				if (ret == 0) {
					JSONArray contentList = json.optJSONArray("content");
					if (contentList!=null) {
						if (contentList.length() > 0) {
							JSONObject content = contentList.optJSONObject(contentList.length() - 1);
							if (content!=null) {
								String url = content.optString("appUrl");
								if (!TextUtils.isEmpty(url)) {
									String describe = content.optString("describe");
									String version = content.optString("version");
									if (!TextUtils.isEmpty(version)) {
										// appUrl is appended after the saved server ip and port,
										// with a slash between, so it is read as a path on that
										// server.
										info.setVersionUrl("http://" + user.getServerIp()
												+ ":" + user.getServerPort() + "/" + url);
										info.setVersionDetail(describe);
										info.setVersionCode(version);
									} else {
										T.showShort(this, R.string.update_current_new_version);
										aboutView.setShowNew(false);
										L.e("version == null");
										info = null;
									}
								} else {
									T.showShort(this, R.string.update_current_new_version);
									aboutView.setShowNew(false);
									L.e("url == null");
									info = null;
								}
							} else {
								T.showShort(this, R.string.update_current_new_version);
								aboutView.setShowNew(false);
								L.e("content == null");
								info = null;
							}
						} else {
							T.showShort(this, R.string.update_current_new_version);
							aboutView.setShowNew(false);
							L.e("content.length() <= 0");
							info = null;
						}
					}else{
						T.showShort(this,R.string.update_current_new_version);
						aboutView.setShowNew(false);
						L.e("contentList == null");
						info=null;
					}
				} else {
					T.showShort(this,R.string.update_current_new_version);
					aboutView.setShowNew(false);
					info=null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				T.showShort(this,R.string.update_current_new_version);
				aboutView.setShowNew(false);
				info=null;
			}

		}
		return info;
	}


	@Override
	public void onFailed(int what, Response response) {
		// Three network failure types get their own toasts and leave the badge as it is. Any other
		// failure is shown as up to date and hides the badge.
		Exception exception = response.getException();
		if (exception instanceof NetworkError) {
			T.showShort(this,R.string.network_error);
		} else if (exception instanceof UnKnownHostError) {
			T.showShort(this,R.string.network_unknown_host_error);
		} else if (exception instanceof SocketTimeoutException) {
			T.showShort(this, R.string.network_socket_timeout_error);
		} else {
			T.showShort(this,R.string.update_current_new_version);
			aboutView.setShowNew(false);
		}
	}

	@Override
	public void onFinish(int what) {
		// Runs after success or failure, so the spinner shown in onStart is always hidden again.
		aboutView.setShowCircle(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a check still in flight so its callbacks do not touch this screen after it is
		// destroyed.
		NetWorkServer.getInstance().cancelBySign(cancelObject);
	}

	@Override
	public void MainNotifyFun(int i, int i1, String s, int i2, Object o) {

	}

	@Override
	public void MessageNotify(int i, String s, int i1, int i2) {

	}
}
