/*
 * Runs the splash-stage startup. onCreate records the finish callback and sets up the screen, then
 * after 500 ms either shows a privacy consent dialog or goes straight to init. init gathers
 * ungranted runtime permissions from fixed, metadata and channel sources, then either requests
 * them with code 235 or finishes at once. The host must forward that result to
 * onRequestPermissionsResult, which finishes the splash. Every path ends in
 * onSplashFinishCallback, which may enable file logging and then calls the stored Callback; the
 * static permissionList and splashCallback are shared by all these calls.
 */
package com.soldetix.init;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.soldetix.init.fragment.PrivacyViewDailogFragment;
import com.soldetix.init.utils.FcmCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GdSplashActivityNew {

	/**
	 * Set by onCreate and invoked in onSplashFinishCallback, so onCreate must run before any path
	 * that finishes the splash.
	 */
	private static Callback splashCallback;

	/**
	 * Filled by init and drained by onRequestPermissionsResult; being static, it outlives a single
	 * splash run.
	 */
	private static final List<String> permissionList = new ArrayList<>();

	public interface Callback {
		void onFinish();
	}

	public static void onCreate(final Activity activity, final Context context, Callback splashCallback) {
		GdSplashActivityNew.splashCallback = splashCallback;
		GdInit.fragmentManager = activity.getFragmentManager();
		GdInit.initScale(activity);
		GdInit.initOri(activity);

		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The Handler posts to the calling thread's looper, so onCreate must be called on a thread
		// that has one, normally the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The stored flag defaults to true, so on a launch with nothing saved the privacy
				// dialog is considered.
				GdInit.isFrist = GdInit.sharedPreferences.getBoolean("isFrist", true);
				if (GdInit.isFrist && GdInit.isPrivacy) {
					PrivacyViewDailogFragment privacyViewDailogFragment = new PrivacyViewDailogFragment();
					// The dialog is added only when GdInit.checkFragmentsFromTag returns true for
					// this tag; otherwise init is not called and the splash does not finish on
					// this path.
					if (GdInit.checkFragmentsFromTag("dysdk_privacy_fragment")) {
						privacyViewDailogFragment.setCallback(new FcmCallbackListener() {
							@Override
							public void callback(int code) {
								// Code 1 means consent and continues to the permission step; any
								// other code asks for confirmation before quitting.
								if (code == 1) {
									init(activity, context);
								} else {
									AlertDialog.Builder builder = new AlertDialog.Builder(activity);
									builder.setTitle("温馨提示");
									builder.setMessage("不授权同意《用户协议》和《隐私政策》将无法进行游戏！是否确认取消授权并退出游戏？");
									builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											android.os.Process.killProcess(android.os.Process.myPid());
										}
									});
									// Choosing to look again only closes this confirmation; the
									// splash keeps waiting.
									builder.setNegativeButton("我再看看", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {

										}
									});

									AlertDialog alertDialog = builder.create();
									// Not cancelable, so the user must pick one of the two
									// buttons.
									alertDialog.setCancelable(false);
									alertDialog.show();
								}
							}
						});

						// The list is handed to the fragment only when it is non-null and
						// non-empty.
						if (!(GdInit.showPrivacyList == null || "".equals(GdInit.showPrivacyList))) {
							Bundle data = new Bundle();
							data.putString("showList", GdInit.showPrivacyList);
							privacyViewDailogFragment.setArguments(data);
						}

						GdInit.fragmentManager.beginTransaction()
								.add(privacyViewDailogFragment, "dysdk_privacy_fragment")
								.commitAllowingStateLoss();
					}
				} else {
					init(activity, context);
				}
			}
		}, 500);
	}

	public static void onRequestPermissionsResult(final Activity activity, final int requestCode,
												  final String[] permissions, int[] grantResults) {
		// 235 matches the request code used in init; results with other codes are ignored and do
		// not finish the splash.
		if (requestCode == 235) {
			for (int i = 0; i < permissions.length; i++) {
				if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						GdInit.sdkPhonePermission = false;
					}
					// Phone access is also marked as missing when the system says a rationale
					// should be shown, which happens after an earlier denial.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (activity.shouldShowRequestPermissionRationale(permissions[i])) {
							GdInit.sdkPhonePermission = false;
						}
					}
				}

				// Each reported permission is removed so the shared list does not carry it into a
				// later init run.
				permissionList.remove(permissions[i]);
			}

			onSplashFinishCallback(activity);
		}
	}

	private static void init(final Activity activity, final Context context) {
		// Runtime permissions exist only from API 23; below that they are granted at install and
		// the splash finishes directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Phone state is only asked for on API 23 through 28.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
				if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) !=
						PackageManager.PERMISSION_GRANTED) {
					permissionList.add(Manifest.permission.READ_PHONE_STATE);
				}
			}

			if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
					PackageManager.PERMISSION_GRANTED) {
				permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}

			//添加来自mainfest中的权限
			String requestPermissions = GdInit.getApplicationMataData(context).getString("requestPermissions", "");
			if (!TextUtils.isEmpty(requestPermissions)) {
				String[] requestPermissionArray = requestPermissions.split("@");
				if (requestPermissionArray.length > 0) {
					for (String permission : requestPermissionArray) {
						if (!permissionList.contains(permission)) {
							if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
								permissionList.add(permission);
							}
						}
					}
				}
			}

			//渠道需要请求的权限
			// GdInit.addPermissionList must be non-null, since its length is read directly.
			if (GdInit.addPermissionList.length > 0) {
				for (String permission : GdInit.addPermissionList) {
					if (!permissionList.contains(permission)) {
						if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
							permissionList.add(permission);
						}
					}
				}
			}

			if (permissionList.size() > 0) {
				Log.i("dysdk", "permissionList1:" + permissionList.toString());

				// Phone state is dropped again when topGameId is 3 or more, or for channelId 18 or
				// 75.
				if (permissionList.contains(Manifest.permission.READ_PHONE_STATE)) {
					if (GdInit.topGameId >= 3) {
						permissionList.remove(Manifest.permission.READ_PHONE_STATE);
					}
				}

				if (GdInit.channelId == 18 || GdInit.channelId == 75) {
					if (permissionList.contains(Manifest.permission.READ_PHONE_STATE)) {
						permissionList.remove(Manifest.permission.READ_PHONE_STATE);
					}
				}

				Log.i("dysdk", "permissionList2:" + permissionList.toString());
				String[] requestPermissionArray = permissionList.toArray(new String[0]);
				long now = System.currentTimeMillis();
				long lastTime = GdInit.sharedPreferences.getLong("request_permission_time", 0);
				int requestPermissionIntervalHour = GdInit.getApplicationMataData(context).getInt("requestPermissionIntervalHour", 0);
				boolean isRequestPermission = GdInit.getApplicationMataData(context).getBoolean("isRequestPermission", true);

				// Requests are throttled: with requestPermissionIntervalHour 24, more than
				// 86,400,000 ms must have passed since the saved time. The saved time defaults to
				// 0, so the first run passes, and an interval of 0 lets every run through. If the
				// removals above emptied the array, the splash just finishes.
				if (((now - lastTime) > requestPermissionIntervalHour * 60L * 60 * 1000)
						&& isRequestPermission
						&& requestPermissionArray.length > 0) {
					Log.i("dysdk", "requestPermissions");
					activity.requestPermissions(requestPermissionArray, 235);
					// The time is saved only when a request is actually made.
					GdInit.sharedPreferences.edit().putLong("request_permission_time", now).apply();
				} else {
					onSplashFinishCallback(activity);
				}
			} else {
				onSplashFinishCallback(activity);
			}
		} else {
			onSplashFinishCallback(activity);
		}
	}

	private static void onSplashFinishCallback(Activity activity) {
		boolean has_storage_permission;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
					PackageManager.PERMISSION_GRANTED) {
				has_storage_permission = true;
			} else {
				has_storage_permission = false;
			}
		} else {
			has_storage_permission = true;
		}

		Log.i("dysdk", "call GdSplashActivity.isWriteLogToFile method, has_storage_permission:" + has_storage_permission);
		if (has_storage_permission) {
			isWriteLogToFile();
		}

		// Reached on every path, whether or not storage access was granted.
		splashCallback.onFinish();
	}

	private static void isWriteLogToFile() {
		try {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
			// Only the presence of this marker file matters; it turns file logging on and never
			// off here.
			if (new File(path + "GD_DEBUG_SWITCH").exists()) {
				GdInit.isWriteLogToFile = true;
			}
		} catch (Exception e) {
			Log.e("dysdk", "call GdSplashActivityNew.isWriteLogToFile method, ex:" + e.toString());
		}
	}
}
