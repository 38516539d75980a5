// Does the loading runtime's part under Robolectric: hands in an activity, lists the installed apps,
// then launches and opens the details page of one. Run: mvn -q test -Dtest=Example [-Dpkg=NAME]
import android.app.Activity
import android.os.Looper
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.xtfPkglist.AppInfo
import uts.sdk.modules.xtfPkglist.onGeInstallApkByJs
import uts.sdk.modules.xtfPkglist.openAppDetailsByJs
import uts.sdk.modules.xtfPkglist.startAppByJs

@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        // setup() moves the activity through its creation and resume steps before it is handed in,
        // and until setUniActivity runs, UTSAndroid returns null for both the activity and the app
        // context.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        UTSAndroid.setUniActivity(activity)
        // The count of installed applications, with no flags, is the number of callbacks the wait
        // below expects, one per app.
        val installed = activity.packageManager.getInstalledApplications(0).size
        var received = 0
        onGeInstallApkByJs(object : UTSCallback() {
            override fun invoke(vararg args: Any?) {
                // The first argument must be an AppInfo or the cast throws; the icon is cut to its
                // first 40 characters so a long data URL stays readable.
                val info = args[0] as AppInfo
                println("name=${info.name} pkgname=${info.pkgname} versionCode=${info.versionCode} " +
                    "versionName=${info.versionName} isSystemApp=${info.isSystemApp} " +
                    "haveDefaultLaucherPage=${info.haveDefaultLaucherPage} size=${info.size} " +
                    "path=${info.path} icon=${info.icon?.take(40)}...")
                received++
            }
        })
        // Callbacks only run while the main looper is idled, so the loop pumps it until every app
        // has reported or 30 seconds pass, and then prints the partial count.
        val deadline = System.currentTimeMillis() + 30_000
        while (received < installed && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
        }
        println("$received of $installed installed apps listed")

        // Without -Dpkg the test's own package is used.
        val pkg = System.getProperty("pkg") ?: activity.packageName
        val app = shadowOf(activity.application)
        startAppByJs(pkg)
        // nextStartedActivity removes the intent it returns, so each print shows the next recorded
        // start, or "nothing started" if there is none.
        println("launch $pkg: ${app.nextStartedActivity?.toUri(0) ?: "nothing started"}")
        openAppDetailsByJs(pkg)
        println("details $pkg: ${app.nextStartedActivity?.toUri(0) ?: "nothing started"}")
    }
}
