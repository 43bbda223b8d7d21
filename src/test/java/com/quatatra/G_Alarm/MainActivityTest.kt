/*
 * Exercises the clock screen under Robolectric. Helpers write alarm settings into the "mypref"
 * shared preferences, and the activity is built afterwards so it starts with them. Display tests
 * let the activity's own main-looper loop run and then read its text views. Alarm tests instead
 * pin the activity's clock fields to a fixed moment and call alarm() directly, so ringing is
 * checked independently of the real time.
 */
package com.quatatra.G_Alarm

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Writes the alarm hour, minute and ringtone label, plus one true flag per listed day. Days
     * not listed are not written at all rather than set false. commit() writes synchronously, so
     * the values are in place before the activity is built.
     */
    private fun save(hours: Int, minutes: Int, days: List<String>, ringtone: String) {
        val editor = RuntimeEnvironment.getApplication().getSharedPreferences("mypref", Context.MODE_PRIVATE).edit()
            .putInt("SettingHoursValueKt", hours).putInt("SettingMinutesValueKt", minutes)
        // A day name becomes a key such as "SettingsMondayValueKt".
        days.forEach { editor.putBoolean("Settings${it}ValueKt", true) }
        editor.putString("SettingsRingtoneValueKt", ringtone).commit()
    }

    // Launches the clock screen and lets its own loop tick.
    private fun launch(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Thread.sleep(50)
        // Runs the tasks queued on the main looper so that posted clock updates reach the views
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    // A clock screen with a 07:05 Monday alarm on the Lively ringtone, standing at Monday 07:05:00.
    private fun armed(controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java)): MainActivity {
        // Gives the shadow media player 1000 ms media info for ringtone_2's resource URI before
        // setup, so the player can load that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.quatatra.G_Alarm/${R.raw.ringtone_2}"),
            ShadowMediaPlayer.MediaInfo(1000, 0))
        save(7, 5, listOf("Monday"), "Lively ringtone")
        val activity = controller.setup().get()
        activity.gettingAlarmValues()
        // These fields are set by hand after setup. alarm() then compares the saved Monday 07:05
        // against this fixed moment instead of the real clock.
        activity.ClockWeekDayKt = Calendar.MONDAY
        activity.ClockHoursKt = 7
        activity.ClockMinutesKt = 5
        activity.ClockSecondsKt = 0
        return activity
    }

    @Test
    fun launchShowsCurrentTimeAndDate() {
        // Truncated to whole seconds because the display has no fraction. For example, 10:15:30.7
        // becomes 10:15:30, which equals a shown 10 : 15 : 30.
        val before = LocalTime.now().withNano(0)
        val activity = launch()
        val after = LocalDateTime.now()
        val time = activity.ClockHoursTvKt!!.text.toString() + activity.Clock2Points1TvKt!!.text +
            activity.ClockMinutsTvKt!!.text + activity.Clock2Points2TvKt!!.text + activity.ClockSecondsTvKt!!.text
        // The separator views hold " : " with spaces, so the seconds text joins as "07 : 05 : 09".
        assertTrue(time, time.matches(Regex("\\d\\d : \\d\\d : \\d\\d")))
        val shown = LocalTime.parse(time.replace(" : ", ":"))
        assertTrue(time, !shown.isBefore(before) && !shown.isAfter(after.toLocalTime()))
        assertEquals(after.format(DateTimeFormatter.ofPattern("EEEE, d MMMM yyyy", Locale.ENGLISH)),
            activity.ClockDateTvKt!!.text.toString())
    }

    @Test
    fun alarmLineShowsSavedAlarm() {
        // With nothing saved, the line shows 00:00:00, seven blank day slots and an empty ringtone
        // label.
        assertEquals("00:00:00 - |   |   |   |   |   |   |   | - ", launch().ClockSettingsTvKt!!.text.toString())
        save(7, 5, listOf("Monday", "Friday"), "Lively ringtone")
        // Each slot follows Monday-to-Sunday order and shows the day's initial only when that day
        // is on.
        assertEquals("07:05:00 - | M |   |   |   | F |   |   | - Lively ringtone",
            launch().ClockSettingsTvKt!!.text.toString())
        // This save does not clear the earlier Monday and Friday flags, so all seven days end up
        // on.
        save(12, 30, listOf("Tuesday", "Wednesday", "Thursday", "Saturday", "Sunday"), "Loving ringtone")
        assertEquals("12:30:00 - | M | T | W | T | F | S | S | - Loving ringtone",
            launch().ClockSettingsTvKt!!.text.toString())
    }

    @Test
    fun lightUpSwitchesBetweenDarkAndLight() {
        val activity = launch()
        // The first click switches to the light theme; the second switches back to dark.
        activity.ClockLightUpKt!!.performClick()
        assertEquals(Color.WHITE, (activity.ClockScreenKt!!.background as ColorDrawable).color)
        assertEquals(Color.BLACK, activity.ClockHoursTvKt!!.currentTextColor)
        assertEquals(Color.BLACK, activity.ClockSettingsTvKt!!.currentTextColor)
        activity.ClockLightUpKt!!.performClick()
        assertEquals(Color.BLACK, (activity.ClockScreenKt!!.background as ColorDrawable).color)
        assertEquals(activity.getColor(R.color.blue), activity.ClockHoursTvKt!!.currentTextColor)
        assertEquals(activity.getColor(R.color.gray), activity.ClockSettingsTvKt!!.currentTextColor)
    }

    @Test
    fun alarmRingsChosenRingtoneLoopingAtSetTimeOnEnabledDay() {
        val activity = armed()
        activity.alarm()
        val sound = activity.ClockSoundKt!!
        assertTrue(sound.isPlaying)
        assertTrue(sound.isLooping)
        assertEquals(R.raw.ringtone_2, shadowOf(sound).sourceResId)
    }

    @Test
    fun alarmStaysSilentOnDayOffOrOtherTime() {
        val activity = armed()
        activity.ClockWeekDayKt = Calendar.TUESDAY
        activity.alarm()
        activity.ClockWeekDayKt = Calendar.MONDAY
        // Each change moves one condition off the alarm moment: the day, then the second, then the
        // minute. None of them may start the sound.
        activity.ClockSecondsKt = 1
        activity.alarm()
        activity.ClockSecondsKt = 0
        activity.ClockMinutesKt = 6
        activity.alarm()
        assertFalse(activity.ClockSoundKt!!.isPlaying)
    }

    @Test
    fun snoozeStopsRingingAlarmUntilItsNextTime() {
        val activity = armed()
        activity.alarm()
        activity.ClockSnoozeKt!!.performClick()
        assertFalse(activity.ClockSoundKt!!.isPlaying)
        // A repeated call at the same moment must not restart the sound after snooze.
        activity.alarm()
        assertFalse(activity.ClockSoundKt!!.isPlaying)
        // The next Monday at 07:05:00 it rings again.
        activity.ClockSecondsKt = 1
        // Moving the clock off 07:05:00 and back re-arms the alarm. This simulates the next
        // Monday.
        activity.alarm()
        activity.ClockSecondsKt = 0
        activity.alarm()
        assertTrue(activity.ClockSoundKt!!.isPlaying)
    }

    @Test
    fun settingsTapStopsSoundAndOpensSettings() {
        val activity = armed()
        activity.alarm()
        activity.ClockSettingsKt!!.performClick()
        assertFalse(activity.ClockSoundKt!!.isPlaying)
        assertEquals(Settings::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun leftClockScreenStopsTickingAndReleasesSound() {
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        val activity = armed(controller)
        val sound = activity.ClockSoundKt!!
        activity.ClockSettingsKt!!.performClick()
        // Destroying the activity must release the player, leaving its shadow in the END state.
        controller.pause().stop().destroy()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).state)
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
        // The seconds view is blanked here. If the loop were still ticking, it would rewrite the
        // view, so an empty text after idling shows the loop stopped.
        activity.ClockSecondsTvKt!!.text = ""
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", activity.ClockSecondsTvKt!!.text.toString())
    }
}
