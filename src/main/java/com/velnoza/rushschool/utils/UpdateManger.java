/*
 * Checks a server for a different app version, offers it in a popup, downloads the package with a
 * progress notification and hands it to the system installer after a signature check. Callers take
 * the shared instance from getInstance, then call init with an activity, prompt flag and anchor
 * view, then call update. init must come first because the notification manager, view and activity
 * it stores are used by the later steps. The version name from the server is kept in a field and
 * reused to build the file path in down, onFailure and install, so all three refer to the same
 * file.
 */
package com.velnoza.rushschool.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velnoza.rushschool.R;
import com.velnoza.rushschool.bean.JsonData;
import com.velnoza.rushschool.bean.StringResult;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.Arrays;

public class UpdateManger {
	private static UpdateManger updateManger;
	private static Context context;
	private static final String updateUrl = "http://api.example/University/GetVersion";
	private String versionName;
	/**
	 * The folder path ends in a name segment with no trailing separator, so paths built from it
	 * join the version straight onto that segment. For example, version 2.1 gives that segment
	 * followed by 2.1.apk.
	 */
	private String downPath = FileUtils.getAppPath() + File.separator + "校急送";
	private NotificationManager notifyMgr;
	/**
	 * When true, update also tells the user that the installed version is already current.
	 */
	private boolean prompt = false;
	private View view;
	private TextView textView;
	private Activity activity;
	private PopupWindow popupWindow;
	private PopUtils popUtils;

	private UpdateManger() {

	}

	public void init(Activity activity, boolean prompt, View view) {
		notifyMgr = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		this.prompt = prompt;
		this.view = view;
		this.activity = activity;
	}

	/**
	 * The instance is created only once, but each call replaces the static context, so toasts,
	 * resource lookups and package queries use whichever context was passed last.
	 */
	public static UpdateManger getInstance(Context c) {
		if (updateManger == null) {
			updateManger = new UpdateManger();
		}

		context = c;

		return updateManger;
	}

	private void down(String path) {
		// One builder is shared by every callback below and posted under notification id 2, so
		// each progress step and the final message replace the same notification.
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle("校急送下载进度").setContentText("正在下载校急送.apk文件...")
				.setDefaults(Notification.DEFAULT_LIGHTS).setAutoCancel(true);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.download(path, downPath + versionName + ".apk", true, true,
				new RequestCallBack<File>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// Gives a whole-number percentage; for example, 512 of 2048 bytes gives
						// 25.
						int schedule = (int) (100 * current / total);
						builder.setContentText("下载中" + schedule + "%");
						builder.setProgress(100, schedule, false);
						notifyMgr.notify(2, builder.build());
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						builder.setContentText("下载完成");
						builder.setDefaults(Notification.DEFAULT_SOUND
								| Notification.DEFAULT_VIBRATE);
						notifyMgr.notify(2, builder.build());
						install();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed download still goes on to install if a file already exists at
						// the target path, and install checks its signature before using it.
						File file = new File(downPath + versionName + ".apk");
						if (file.exists()) {
							Toast.makeText(context, "您已经下载过", Toast.LENGTH_SHORT)
									.show();
							install();
						} else {
							Toast.makeText(context, "下载失败，请检查网络设置",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	public void update() {
		UpdateTaskoperation();
	}

	public void UpdateTaskoperation() {
		// Results arrive already typed by UserCallback, as JsonData for status 1 and as
		// StringResult otherwise; network errors reach the empty onError and are ignored.
		OkHttpUtils.get().url(updateUrl).addParams("type", "android").build()
				.execute(new UserCallback() {
					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(Object response) {
						if (response != null) {
							if (response.getClass() == JsonData.class) {
								final JsonData jsonData = (JsonData) response;
								if (!CheckUtil.isNullOrEmpty(jsonData
										.getResult())) {
									versionName = jsonData.getResult()
											.getAppVersion();

									// This is a plain text comparison, so any difference from the
									// installed version name offers the update, whether the
									// server's version is higher or lower.
									if (!versionName
											.equals(getVersionName())) {
										popUtils = new PopUtils();
										popupWindow = new PopupWindow(
												LayoutParams.WRAP_CONTENT,
												LayoutParams.WRAP_CONTENT);
										popUtils.showPopUpdate(
												popupWindow,
												"版本升级",
												jsonData.getResult()
														.getDescription(),
												context.getResources()
														.getString(
																R.string.ensure_update),
												context.getResources()
														.getString(
																R.string.wait_update),
												context);

										// If the popup is already up it is closed; otherwise it is
										// shown one second later through popupHandler, which needs
										// the view and activity from init.
										if (popupWindow.isShowing()) {
											popupWindow.dismiss();
										} else {
											popupHandler.sendEmptyMessageDelayed(
													0, 1000);
										}

										popUtils.setOnEnsureClick(new PopUtils.OnPopEnsureClickListener() {

											@Override
											public void onEnterClick() {
												down(jsonData.getResult()
														.getUpdatePath());
												popupWindow.dismiss();
											}
										});
									} else {
										if (prompt)
											Toast.makeText(context, "已经是最新版本",
													Toast.LENGTH_LONG).show();
									}
								}
							} else if (response.getClass() == StringResult.class) {
								StringResult stringResult = (StringResult) response;
								Toast.makeText(context,
										stringResult.getMessage(),
										Toast.LENGTH_SHORT).show();
							}
						}

					}
				});
	}

	/**
	 * Message 0 shows the popup centred over the view given to init and dims the activity
	 * background to half opacity.
	 */
	private Handler popupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
				ScreenUtil.backgroundAlpha(0.5f, activity);
				break;

			default:
				break;
			}
		}
	};

	public String getVersionName() {
		// This value is returned unchanged if the package lookup fails.
		String v = "1";
		PackageManager pack = context.getPackageManager();
		PackageInfo info;
		try {
			info = pack.getPackageInfo(context.getPackageName(), 0);
			v = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return v;
	}

	public void install() {
		File apk = new File(downPath + versionName + ".apk");
		// When the check fails, the file is deleted and nothing is launched.
		if (!hasSameSignature(apk)) {
			apk.delete();
			Toast.makeText(context, "安装包校验失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(
				Uri.fromFile(apk),
				"application/vnd.android.package-archive");
		// The installer opens in a new task, and then this process ends at once.
		context.startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Returns true only when the archive parses, has at least one signature, declares this app's
	 * package name, and has a signature array equal element by element to the installed app's. An
	 * unreadable archive or a failed lookup of the installed package gives false.
	 */
	private boolean hasSameSignature(File apk) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			return context.getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
