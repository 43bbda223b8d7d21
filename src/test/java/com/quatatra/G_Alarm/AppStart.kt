package com.quatatra.G_Alarm

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start: Robolectric stands in for the Android host. It launches the manifest's launcher
 * activity, lets the app's own clock loop run, and prints the clock screen once a second.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(screen, launch).setup().get()
        fun shown(id: Int) = activity.findViewById<TextView>(id)!!.text
        repeat(5) {
            Thread.sleep(1000)
            shadowOf(Looper.getMainLooper()).idle()
            println(listOf(R.id.clock_hours_tv_xml, R.id.clock_2_points1_xml, R.id.clock_minutes_tv_xml,
                R.id.clock_2_points2_xml, R.id.clock_seconds_tv_xml).joinToString("") { shown(it) } +
                "   " + shown(R.id.clock_date_tv_xml) + "   " + shown(R.id.clock_settings_tv_xml))
        }
    }
}
