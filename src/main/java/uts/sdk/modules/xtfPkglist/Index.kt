/*
 * Lists installed Android apps and opens or launches them by package name. onGeInstallApk starts a
 * background thread that runs InstalledAppsRunnable in mode 0. That run walks the installed
 * applications and gathers each app's label, package name, PNG data-URI icon, version, system
 * flag, launcher presence, size and path. It then posts one mode-1 runnable per app to the UI
 * thread, so the callback gets each AppInfo there. The helpers each query PackageManager on their
 * own and return 0, false or an empty string when a lookup throws.
 */
package uts.sdk.modules.xtfPkglist

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Base64
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.numberEquals
import io.dcloud.uts.parseInt
import io.dcloud.uts.plus
import io.dcloud.uts.toString
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * 获取已安装 APP 信息，在后台线程遍历，每个应用在 UI 线程回调一次 AppInfo。
 * 
 */ 
val onGeInstallApk = fun(callback: (info: AppInfo) -> Unit) {
	val packageManager = UTSAndroid.getAppContext()!!.packageManager
	// Type 0 picks the scanning branch of run, so the callback is called later, once per app, and
	// never on this thread.
	Thread(InstalledAppsRunnable(packageManager,callback,0)).start()
}

/**
 * drawable 转base64
 * 
 */ 
val drawableToBase64 = fun (drawable: Drawable): String {
	// A drawable with no intrinsic size (such as a plain colour) is drawn at 1 pixel on that side.
	val bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth().coerceAtLeast(1), drawable.getIntrinsicHeight().coerceAtLeast(1),
					Bitmap.Config.ARGB_8888);
	val canvas = Canvas(bitmap);
	// A drawable's bounds start empty, so without this it would draw nothing onto the bitmap.
	drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
	drawable.draw(canvas);
	val baos = ByteArrayOutputStream();
	// PNG is lossless, so the quality value of 100 has no effect on the output.
	bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
	val imageData = baos.toByteArray();
	return "data:image/png;base64," + Base64.encodeToString(imageData, Base64.DEFAULT);
}

/**
 * 是否为系统 APP
 * 
 */ 
val isSystemApp = fun (packageName: String):Boolean {
    val packageManager = UTSAndroid.getAppContext()!!.packageManager
	var type:Int? = null
	try {
		var packageInfo = packageManager.getPackageInfo(packageName, 0);
		// If applicationInfo is null, the !! throws and the catch leaves type null, so the
		// function returns false.
		type = packageInfo.applicationInfo?.flags!!

	} catch (e:Exception) {
		e.printStackTrace()

	}
	// For example, flags with the FLAG_SYSTEM bit set give true, and flags without it give false.
	return type != null && (type and ApplicationInfo.FLAG_SYSTEM) != 0;
}
/**
 * 获取 APP 版本号
 * 
 */ 
val getVersionCode = fun (packageName: String):Number {
	val packageManager = UTSAndroid.getAppContext()!!.packageManager
	var versionCode: Number = 0
	try {
		var packageInfo = packageManager.getPackageInfo(packageName, 0)
		// The Int version code goes through a string and back through parseInt, so 42 becomes "42"
		// and then 42.
		versionCode =  parseInt(packageInfo.versionCode + "")

	} catch (e:Exception) {
		e.printStackTrace()

	}
	return versionCode;
}
/**
 * 获取 APP 版本名称*
 * 
 */
val getVersionName = fun(packageName: String):String {
    val packageManager = UTSAndroid.getAppContext()!!.packageManager
    var versionName = "";
    try {
		var packageInfo = packageManager.getPackageInfo(packageName, 0)
		// A null versionName throws here, and the function then returns the empty string.
		versionName = packageInfo.versionName!!

	} catch (e:Exception) {
		e.printStackTrace()

	}
	return versionName;
}
/**
 * 获取 APP 安装包大小
 * 
 */
val getAppSize = fun(path: String):Number {
	var size: Number = 0
	try {
		val file = File(path);
		// File.length gives 0 for a path that does not exist, so a missing APK reports size 0.
		size = file.length();

	} catch (e:Exception) {
		e.printStackTrace()

	}
	return size;
}
/**
 * 打开 APP 系统信息页面
 * 
 */
val openAppDetails = fun(packageName: String) {
	try {
		val packageURI = Uri.parse("package:" + packageName);
		val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
		// The context is the application context rather than an activity, so the new-task flag is
		// needed to start the settings screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		UTSAndroid.getAppContext()!!.startActivity(intent);

	} catch (e : Exception) {
	}

}



/**
 * 启动 APP 应用*
 * 
 */
val startApp = fun(packagename: String) {
	val packageInfo = try {
		UTSAndroid.getAppContext()!!.packageManager.getPackageInfo(packagename, 0)
	} catch (e : Exception) {
		e.printStackTrace()
		// A package that is not installed yields null, and then nothing is launched.
		null
	}
	try {
		if (packageInfo != null) {
			val intent:Intent = Intent(Intent.ACTION_MAIN, null)
			intent.addCategory(Intent.CATEGORY_LAUNCHER)

			intent.setPackage(packageInfo.packageName)
			val apps = UTSAndroid.getAppContext()!!.packageManager.queryIntentActivities(intent, 0)
			// If the package has no launcher activity, next() throws and the outer catch swallows
			// it, so nothing is launched.
			val ri:ResolveInfo? = apps.iterator().next()

			if (ri != null) {
				val packageName = ri.activityInfo.packageName
				val className = ri.activityInfo.name
				var mainIntent = Intent(Intent.ACTION_MAIN);
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// An explicit component targets the resolved launcher activity directly.
				var cn = ComponentName(packageName, className);
				mainIntent.setComponent(cn);
				UTSAndroid.getAppContext()!!.startActivity(mainIntent);
			}
		}
	} catch (e : Exception) {
		e.printStackTrace()

		}

}



/**
* 获取已安装 APP 信息。
*
* @param callback 成功回调函数，每个应用回调一次，回调参数为 AppInfo。
*
*/
fun onGeInstallApkByJs(callback: UTSCallback) { 
	// Wraps the script callback in a Kotlin lambda once and stores it, so later calls reuse the
	// same wrapper.
	if (callback.fnJS == null) {
		callback.fnJS = { info:AppInfo ->
			callback.invoke(info)
			
		}
	}
	onGeInstallApk(callback.fnJS as (info: AppInfo) -> Unit)
}




fun startAppByJs(packagename: String) {
	startApp(packagename)
}
fun openAppDetailsByJs(packageName: String) {
	openAppDetails(packageName)
}


/**
 * Has two modes chosen by type: 0 scans and dispatches, and any other value passes the stored info
 * to the callback, so info must be set before a non-zero instance runs.
 */
open class InstalledAppsRunnable(private val packageManager: PackageManager,private val callback: (info: AppInfo) -> Unit,public var type:Number):Runnable {
	public var info : AppInfo? = null
	override fun run () {
		if(numberEquals(type, 0)){
			val applications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
			for (idx in 0 until applications.size) {
				val item: ApplicationInfo = applications[idx];
				//找到应用名称
				val info = AppInfo()
				info.name = (packageManager.getApplicationLabel(applications[idx])).toString(10)
				//包名
				info.pkgname = item.packageName;
				var ic: Drawable = packageManager.getApplicationIcon(item);
				//找到应用图标
				info.icon = drawableToBase64(ic)
				info.versionCode = getVersionCode(item.packageName);

				info.isSystemApp = isSystemApp(item.packageName);

				info.versionName = getVersionName(item.packageName);
				// This is true only when the package has an activity that can be launched.
				info.haveDefaultLaucherPage = packageManager.getLaunchIntentForPackage(info.pkgname!!) != null

				//找到应用apk包的目录
				info.size = getAppSize(item.sourceDir)
				info.path = "file://" + item.sourceDir
				// Each app gets a fresh runnable that carries its own info, so a pending UI post
				// never sees a later app's data.
				InstalledAppsRunnable(packageManager,callback,1).apply{
					this.info = info
				}.also{
					UTSAndroid.getUniActivity()!!.runOnUiThread(it)
				}

			}
		}else{
			// Mode 1 relies on info having been assigned in the apply block above.
			callback(info!!)
		}
	}
}
