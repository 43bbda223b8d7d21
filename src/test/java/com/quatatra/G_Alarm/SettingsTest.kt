/*
 * Drives the settings screen under Robolectric against the same "mypref" preferences the clock
 * screen reads. Tests either seed preferences and check the widgets after launch, or change
 * widgets, tap back and check what was written. The two ringtone switches act as a pair where
 * turning one on turns the other off, and both may be off. The saved ringtone label follows from
 * which switch is on.
 */
package com.quatatra.G_Alarm

import android.content.Context
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * Same file and keys as MainActivityTest's save helper, so what back writes here is what the
     * clock screen loads.
     */
    private fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("mypref", Context.MODE_PRIVATE)

    private fun launch() = Robolectric.buildActivity(Settings::class.java).setup().get()

    @Test
    fun opensWithSavedValues() {
        prefs().edit().putInt("SettingHoursValueKt", 23).putInt("SettingMinutesValueKt", 59)
            .putBoolean("SettingsTuesdayValueKt", true).putBoolean("SettingsSundayValueKt", true)
            .putBoolean("SettingsRingtone2ValueKt", true).commit()
        val settings = launch()
        assertEquals(23, settings.SettingsHoursKt!!.value)
        assertEquals(59, settings.SettingsMinutesKt!!.value)
        // The expected order is the seven days from Monday, then ringtone 1, then ringtone 2.
        assertEquals(listOf(false, true, false, false, false, false, true, false, true),
            listOf(settings.SettingsMondayKt, settings.SettingsTuesdayKt, settings.SettingsWednesdayKt,
                settings.SettingsThursdayKt, settings.SettingsFridayKt, settings.SettingsSaturdayKt,
                settings.SettingsSundayKt, settings.SettingsRingtone1Kt, settings.SettingsRingtone2Kt).map { it!!.isChecked })
    }

    @Test
    fun ringtoneSwitchesAreExclusive() {
        val settings = launch()
        settings.SettingsRingtone1Kt!!.performClick()
        assertTrue(settings.SettingsRingtone1Kt!!.isChecked)
        // Turning ringtone 2 on turns ringtone 1 off. Tapping the switch already on then leaves
        // both off.
        settings.SettingsRingtone2Kt!!.performClick()
        assertTrue(settings.SettingsRingtone2Kt!!.isChecked)
        assertFalse(settings.SettingsRingtone1Kt!!.isChecked)
        settings.SettingsRingtone2Kt!!.performClick()
        assertFalse(settings.SettingsRingtone1Kt!!.isChecked || settings.SettingsRingtone2Kt!!.isChecked)
    }

    @Test
    fun backSavesAndOpensClock() {
        val settings = launch()
        settings.SettingsHoursKt!!.value = 7
        settings.SettingsMinutesKt!!.value = 5
        settings.SettingsMondayKt!!.performClick()
        settings.SettingsFridayKt!!.performClick()
        settings.SettingsRingtone2Kt!!.performClick()
        settings.SettingsBackKt!!.performClick()
        val prefs = prefs()
        assertEquals(7, prefs.getInt("SettingHoursValueKt", 0))
        assertEquals(5, prefs.getInt("SettingMinutesValueKt", 0))
        // Reading with a default of true means a false result proves back wrote false for
        // untouched days, not merely left them absent.
        assertEquals(listOf(true, false, false, false, true, false, false),
            listOf("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday")
                .map { prefs.getBoolean("Settings${it}ValueKt", true) })
        // The default true is used here for the same reason.
        assertFalse(prefs.getBoolean("SettingsRingtone1ValueKt", true))
        assertTrue(prefs.getBoolean("SettingsRingtone2ValueKt", false))
        // Ringtone 2 on is saved with the label "Lively ringtone".
        assertEquals("Lively ringtone", prefs.getString("SettingsRingtoneValueKt", null))
        assertEquals(MainActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        assertTrue(settings.isFinishing)
    }

    @Test
    fun backSavesLovingLabelOrNoneWhenNoRingtoneIsOn() {
        val loving = launch()
        loving.SettingsRingtone1Kt!!.performClick()
        loving.SettingsBackKt!!.performClick()
        assertEquals("Loving ringtone", prefs().getString("SettingsRingtoneValueKt", null))
        assertTrue(prefs().getBoolean("SettingsRingtone1ValueKt", false))
        val none = launch()
        // The previous back saved ringtone 1 as on, so this launch opens with it checked. The tap
        // turns it off, leaving no ringtone, which saves an empty label.
        none.SettingsRingtone1Kt!!.performClick()
        none.SettingsBackKt!!.performClick()
        assertEquals("", prefs().getString("SettingsRingtoneValueKt", null))
    }

    @Test
    fun droidOpensAppsPageWithoutSaving() {
        val settings = launch()
        settings.SettingsHoursKt!!.value = 9
        // The droid button starts an ACTION_VIEW intent and finishes without saving, so the hours
        // change to 9 never reaches preferences.
        settings.SettingsIAmDroidKt!!.performClick()
        val intent = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://apps-publisher.example/apps", intent.dataString)
        assertTrue(settings.isFinishing)
        assertFalse(prefs().contains("SettingHoursValueKt"))
    }
}
