// Stand-in for the app runtime that loads this module: its Android context and activity.
package io.dcloud.uts

import android.app.Activity
import android.content.Context

object UTSAndroid {
    private var uniActivity: Activity? = null

    /** The loading runtime hands its activity in here. */
    fun setUniActivity(activity: Activity?) {
        uniActivity = activity
    }

    fun getUniActivity(): Activity? = uniActivity

    fun getAppContext(): Context? = uniActivity?.applicationContext
}
