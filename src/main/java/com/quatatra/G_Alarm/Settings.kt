/*
 * Lets the user choose an alarm hour and minute, the weekdays it applies to and one of two
 * ringtones, and keeps those choices in the private "mypref" preferences. onCreate binds the
 * widgets, sets the picker ranges, restores saved values into them and then attaches the ringtone
 * switch listeners. The back control's handler copies widget state into the Value fields, calls
 * ringtoneStoring to turn the ringtone flags into a label, commits every key and returns to
 * MainActivity. The Value fields are the state shared by widgets, preferences and ringtoneStoring,
 * so they must be refreshed from the widgets before ringtoneStoring runs.
 */
package com.quatatra.G_Alarm

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

class Settings : AppCompatActivity() {

    var SettingsBackKt: TextView? = null

    var SettingsHoursKt: NumberPicker? = null

    /**
     * Hour and minute as loaded from or about to be written to preferences; both default to 0 when
     * the keys are absent, so a first run shows 00:00.
     */
    var SettingHoursValueKt = 0
    var SettingMinutesValueKt = 0

    var SettingsMinutesKt: NumberPicker? = null

    var SettingsMondayKt: Switch? = null
    var SettingsTuesdayKt: Switch? = null
    var SettingsWednesdayKt: Switch? = null
    var SettingsThursdayKt: Switch? = null
    var SettingsFridayKt: Switch? = null
    var SettingsSaturdayKt: Switch? = null
    var SettingsSundayKt: Switch? = null

    var SettingsMondayValueKt = false
    var SettingsTuesdayValueKt = false
    var SettingsWednesdayValueKt = false
    var SettingsThursdayValueKt = false
    var SettingsFridayValueKt = false
    var SettingsSaturdayValueKt = false
    var SettingsSundayValueKt = false

    var SettingsRingtone1Kt: Switch? = null
    var SettingsRingtone2Kt: Switch? = null

    var SettingsRingtone1ValueKt = false
    var SettingsRingtone2ValueKt = false

    /**
     * Label written under its own key; it starts empty on each creation and is never loaded from
     * preferences, so it stays empty on save unless a ringtone switch is on.
     */
    var SettingsRingtoneValueKt = ""

    var SettingsIAmDroidKt: ImageView? = null

    var sharedpreferences: SharedPreferences? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        SettingsBackKt = findViewById(R.id.settings_back_xml)
        SettingsHoursKt = findViewById(R.id.settings_hours_xml)
        SettingsMinutesKt = findViewById(R.id.settings_minutes_xml)
        SettingsMondayKt = findViewById(R.id.settings_monday_xml)
        SettingsTuesdayKt = findViewById(R.id.settings_tuesday_xml)
        SettingsWednesdayKt = findViewById(R.id.settings_wednesday_xml)
        SettingsThursdayKt = findViewById(R.id.settings_thursday_xml)
        SettingsFridayKt = findViewById(R.id.settings_friday_xml)
        SettingsSaturdayKt = findViewById(R.id.settings_saturday_xml)
        SettingsSundayKt = findViewById(R.id.settings_sunday_xml)
        SettingsRingtone1Kt = findViewById(R.id.settings_ringtone_1_xml)
        SettingsRingtone2Kt = findViewById(R.id.settings_ringtone_2_xml)
        SettingsIAmDroidKt = findViewById(R.id.settings_I_am_droid_xml)

        sharedpreferences = getSharedPreferences("mypref", Context.MODE_PRIVATE)
        // This single editor is captured by the back click listener below and reused for every put
        // and commit there.
        val editor = sharedpreferences!!.edit()

        // Ranges are set before the stored values are assigned so that a saved hour such as 23 or
        // minute such as 59 fits the picker when restored.
        SettingsHoursKt!!.minValue = 0
        SettingsHoursKt!!.maxValue = 23
        SettingsMinutesKt!!.minValue = 0
        SettingsMinutesKt!!.maxValue = 59

        SettingHoursValueKt = sharedpreferences!!.getInt("SettingHoursValueKt", 0)
        SettingMinutesValueKt = sharedpreferences!!.getInt("SettingMinutesValueKt", 0)
        SettingsHoursKt!!.value = SettingHoursValueKt
        SettingsMinutesKt!!.value = SettingMinutesValueKt

        SettingsMondayValueKt = sharedpreferences!!.getBoolean("SettingsMondayValueKt", false)
        SettingsTuesdayValueKt = sharedpreferences!!.getBoolean("SettingsTuesdayValueKt", false)
        SettingsWednesdayValueKt = sharedpreferences!!.getBoolean("SettingsWednesdayValueKt", false)
        SettingsThursdayValueKt = sharedpreferences!!.getBoolean("SettingsThursdayValueKt", false)
        SettingsFridayValueKt = sharedpreferences!!.getBoolean("SettingsFridayValueKt", false)
        SettingsSaturdayValueKt = sharedpreferences!!.getBoolean("SettingsSaturdayValueKt", false)
        SettingsSundayValueKt = sharedpreferences!!.getBoolean("SettingsSundayValueKt", false)

        SettingsMondayKt!!.isChecked = SettingsMondayValueKt
        SettingsTuesdayKt!!.isChecked = SettingsTuesdayValueKt
        SettingsWednesdayKt!!.isChecked = SettingsWednesdayValueKt
        SettingsThursdayKt!!.isChecked = SettingsThursdayValueKt
        SettingsFridayKt!!.isChecked = SettingsFridayValueKt
        SettingsSaturdayKt!!.isChecked = SettingsSaturdayValueKt
        SettingsSundayKt!!.isChecked = SettingsSundayValueKt

        // Each ringtone flag is stored under its own key; on a first run both read false, so
        // neither switch starts checked.
        SettingsRingtone1ValueKt = sharedpreferences!!.getBoolean("SettingsRingtone1ValueKt", false)
        SettingsRingtone2ValueKt = sharedpreferences!!.getBoolean("SettingsRingtone2ValueKt", false)

        // Checked state is restored before ringtoneSetting attaches listeners, so these
        // assignments do not run the exclusivity logic.
        SettingsRingtone1Kt!!.isChecked = SettingsRingtone1ValueKt
        SettingsRingtone2Kt!!.isChecked = SettingsRingtone2ValueKt

        ringtoneSetting()

        SettingsBackKt?.setOnClickListener {

            // Widget values are read only at click time, so edits reach preferences only through
            // this handler.
            SettingHoursValueKt = SettingsHoursKt!!.value
            SettingMinutesValueKt = SettingsMinutesKt!!.value

            SettingsMondayValueKt = SettingsMondayKt!!.isChecked
            SettingsTuesdayValueKt = SettingsTuesdayKt!!.isChecked
            SettingsWednesdayValueKt = SettingsWednesdayKt!!.isChecked
            SettingsThursdayValueKt = SettingsThursdayKt!!.isChecked
            SettingsFridayValueKt = SettingsFridayKt!!.isChecked
            SettingsSaturdayValueKt = SettingsSaturdayKt!!.isChecked
            SettingsSundayValueKt = SettingsSundayKt!!.isChecked

            SettingsRingtone1ValueKt = SettingsRingtone1Kt!!.isChecked
            SettingsRingtone2ValueKt = SettingsRingtone2Kt!!.isChecked

            // Must follow the two ringtone assignments above, because ringtoneStoring reads those
            // fields rather than the switches.
            ringtoneStoring()

            // Every put is followed by its own synchronous commit, so each key is written
            // separately; the end result matches one commit after all puts.
            editor.putInt("SettingHoursValueKt", SettingHoursValueKt)
            editor.commit()
            editor.putInt("SettingMinutesValueKt", SettingMinutesValueKt)
            editor.commit()
            editor.putBoolean("SettingsMondayValueKt", SettingsMondayValueKt)
            editor.commit()
            editor.putBoolean("SettingsTuesdayValueKt", SettingsTuesdayValueKt)
            editor.commit()
            editor.putBoolean("SettingsWednesdayValueKt", SettingsWednesdayValueKt)
            editor.commit()
            editor.putBoolean("SettingsThursdayValueKt", SettingsThursdayValueKt)
            editor.commit()
            editor.putBoolean("SettingsFridayValueKt", SettingsFridayValueKt)
            editor.commit()
            editor.putBoolean("SettingsSaturdayValueKt", SettingsSaturdayValueKt)
            editor.commit()
            editor.putBoolean("SettingsSundayValueKt", SettingsSundayValueKt)
            editor.commit()
            editor.putBoolean("SettingsRingtone1ValueKt", SettingsRingtone1ValueKt)
            editor.commit()
            editor.putBoolean("SettingsRingtone2ValueKt", SettingsRingtone2ValueKt)
            editor.commit()
            editor.putString("SettingsRingtoneValueKt", SettingsRingtoneValueKt)
            editor.commit()

            // A new MainActivity is started and this screen is finished, so it is not left beneath
            // it.
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        }

        SettingsIAmDroidKt?.setOnClickListener {

            // Opens the external page with whatever app handles ACTION_VIEW, then finishes this
            // screen without saving any edits.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://apps-publisher.example/apps"))
            startActivity(intent)
            finish()

        }

    }

    // The two ringtone switches act as a mutually exclusive pair
    private fun ringtoneSetting() {

        // Checking switch 1 unchecks switch 2; that fires switch 2's listener with false, which
        // only sets it false again, so no loop follows. Setting switch 1 checked inside its own
        // listener changes nothing because it is already checked. Unchecking switch 1 leaves both
        // off, so the pair allows zero or one on, never two.
        SettingsRingtone1Kt!!.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                SettingsRingtone1Kt!!.isChecked = true
                SettingsRingtone2Kt!!.isChecked = false
            }
            else{
                SettingsRingtone1Kt!!.isChecked = false
            }
        }

        // Mirror of the listener above: checking switch 2 unchecks switch 1, and unchecking it
        // leaves both off.
        SettingsRingtone2Kt!!.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                SettingsRingtone2Kt!!.isChecked = true
                SettingsRingtone1Kt!!.isChecked = false
            }
            else{
                SettingsRingtone2Kt!!.isChecked = false
            }
        }

    }

    /**
     * Both checks run in turn, so if both flags were true the second label would win; if neither
     * is true the field keeps its earlier value, which is empty after onCreate.
     */
    private fun ringtoneStoring() {

        if (SettingsRingtone1ValueKt) {
            SettingsRingtoneValueKt = "Loving ringtone"
        }

        if (SettingsRingtone2ValueKt) {
            SettingsRingtoneValueKt = "Lively ringtone"
        }

    }

}
