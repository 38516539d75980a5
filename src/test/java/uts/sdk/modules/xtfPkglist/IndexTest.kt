/*
 * Checks the package-list functions under Robolectric against fake packages put into the shadow
 * package manager. Before each test a fresh activity is built and handed to UTSAndroid. install
 * registers one package, and can also give it a launcher activity. list runs the listing, pumps
 * the main looper until one AppInfo per installed app has arrived, and keys the results by package
 * name. The launch and details tests read the one intent that the shadow application recorded.
 */
package uts.sdk.modules.xtfPkglist

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.provider.Settings
import android.util.Base64
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IndexTest {
    @get:Rule val folder = TemporaryFolder()
    private lateinit var activity: Activity
    /**
     * These getters run again on each access, and started removes the intent it returns, so each
     * test reads it once into a local.
     */
    private val packages get() = shadowOf(activity.packageManager)
    private val started get() = shadowOf(activity.application).nextStartedActivity

    @Before
    fun handActivityIn() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        UTSAndroid.setUniActivity(activity)
    }

    /**
     * Every installed package gets versionCode 7 and the label "Label name". The default sourceDir
     * is a path the tests never create, which is what makes the reported size 0 in the fallback
     * test.
     */
    private fun install(name: String, flags: Int = 0, versionName: String? = "2.5", apk: String = "/none.apk", launcher: Boolean = false) {
        packages.installPackage(PackageInfo().also {
            it.packageName = name
            it.versionCode = 7
            it.versionName = versionName
            it.applicationInfo = ApplicationInfo().apply { packageName = name; this.flags = flags; sourceDir = apk; nonLocalizedLabel = "Label $name" }
        })
        // Only launcher packages get an activity "name.Main" that answers MAIN with category
        // LAUNCHER, so other packages have no launcher activity.
        if (launcher) {
            val main = ComponentName(name, "$name.Main")
            packages.addActivityIfNotPresent(main)
            packages.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
    }

    private fun list(): Map<String, AppInfo> {
        val received = mutableListOf<AppInfo>()
        onGeInstallApkByJs(object : UTSCallback() {
            override fun invoke(vararg args: Any?) {
                // Every callback must arrive on the main thread.
                assertTrue(Looper.getMainLooper().isCurrentThread)
                received += args[0] as AppInfo
            }
        })
        // This counts every package the shadow manager reports, not only the ones the test
        // installed.
        val installed = activity.packageManager.getInstalledApplications(0).size
        val deadline = System.currentTimeMillis() + 20_000
        while (received.size < installed && System.currentTimeMillis() < deadline) shadowOf(Looper.getMainLooper()).idle()
        assertEquals(installed, received.size)
        // associateBy keeps one entry per name, so a package reported twice makes the map smaller
        // and fails this check. A null pkgname throws.
        return received.associateBy { it.pkgname!! }.also { assertEquals(installed, it.size) }
    }

    @Test
    fun listsEveryInstalledAppOnceOnTheMainThread() {
        val apk = folder.newFile("one.apk").apply { writeBytes(ByteArray(1234)) }.path
        install("com.example.one", apk = apk)
        val info = list().getValue("com.example.one")
        assertEquals("Label com.example.one", info.name)
        assertEquals(7, info.versionCode!!.toInt())
        assertEquals("2.5", info.versionName)
        assertEquals(1234L, info.size!!.toLong())
        assertEquals("file://$apk", info.path)
        assertTrue(info.icon!!.startsWith("data:image/png;base64,"))
        // BitmapFactory returns non-null only if the icon's base64 payload decodes to a real
        // image.
        val png = Base64.decode(info.icon!!.removePrefix("data:image/png;base64,"), Base64.DEFAULT)
        assertNotNull(BitmapFactory.decodeByteArray(png, 0, png.size))
    }

    @Test
    fun fieldsFollowFlagsLauncherAndFallBackWhenMissing() {
        // A system flag, a null versionName and a launcher activity cover the other side of each
        // field; the null versionName must come back as "".
        install("com.example.system", flags = ApplicationInfo.FLAG_SYSTEM, versionName = null, launcher = true)
        install("com.example.user")
        // A ColorDrawable has no fixed size of its own, yet the icon must still come back as a PNG
        // data URL.
        packages.setApplicationIcon("com.example.user", ColorDrawable(0xFF336699.toInt()))
        val apps = list()
        val system = apps.getValue("com.example.system")
        val user = apps.getValue("com.example.user")
        assertEquals(listOf(true, false), listOf(system.isSystemApp, user.isSystemApp))
        assertEquals(listOf(true, false), listOf(system.haveDefaultLaucherPage, user.haveDefaultLaucherPage))
        assertEquals("", system.versionName)
        assertEquals(0L, user.size!!.toLong())
        assertTrue(user.icon!!.startsWith("data:image/png;base64,"))
        // An unknown package must give version code 0 rather than throw.
        assertEquals(0, getVersionCode("com.example.missing").toInt())
    }

    @Test
    fun launchesTheAppsLauncherActivity() {
        install("com.example.game", launcher = true)
        startAppByJs("com.example.game")
        val intent = started
        assertEquals(Intent.ACTION_MAIN, intent.action)
        assertEquals(setOf(Intent.CATEGORY_LAUNCHER), intent.categories)
        // The flags must be NEW_TASK alone.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags)
        assertEquals(ComponentName("com.example.game", "com.example.game.Main"), intent.component)
    }

    @Test
    fun launchStartsNothingWithoutPackageOrLauncher() {
        install("com.example.service")
        // A missing package and a package without a launcher activity must both start nothing, so
        // no intent is recorded.
        startAppByJs("com.example.missing")
        startAppByJs("com.example.service")
        assertNull(started)
    }

    @Test
    fun opensTheAppsDetailsPage() {
        // No install is needed, because the details intent is built only from the name, as a
        // "package:" URI.
        openAppDetailsByJs("com.example.one")
        val intent = started
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        assertEquals("package:com.example.one", intent.dataString)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags)
    }
}
