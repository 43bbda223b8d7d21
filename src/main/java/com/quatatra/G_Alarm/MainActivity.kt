/*
 * Full-screen alarm clock that redraws the time and date about every millisecond and plays a
 * looping ringtone when the saved alarm time arrives on an enabled weekday. onCreate wires the
 * views and buttons, loads the ringtone once, then starts a background loop. Each pass of that
 * loop runs gettingAlarmValues, gettingFormattingClock (which also calls showingSetting) and alarm
 * on the UI thread, in that order. The methods share state through the activity's fields: the
 * settings copied from the "mypref" preferences, and the time parts of the current tick, which
 * soundingOut compares against those settings.
 */
package com.quatatra.G_Alarm

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.MediaPlayer
import android.os.Bundle
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import java.util.Calendar

class MainActivity : AppCompatActivity() {

    var ClockScreenKt: LinearLayout? = null
    var ClockLightUpKt: TextView? = null
    var ClockSettingsKt: TextView? = null
    var ClockSnoozeKt: TextView? = null

    var ClockHoursTvKt: TextView? = null
    var Clock2Points1TvKt: TextView? = null
    var ClockMinutsTvKt: TextView? = null
    var Clock2Points2TvKt: TextView? = null
    var ClockSecondsTvKt: TextView? = null
    var ClockDateTvKt: TextView? = null
    var ClockSettingsTvKt: TextView? = null

    /**
     * True means the dark look is showing, so the next lightUp call switches to a white background
     * with black text, and the call after that switches back.
     */
    var ClockLightUpFlagKt: Boolean = true

    /**
     * Raw time parts of the latest tick, kept as numbers so soundingOut can compare them with the
     * saved alarm hour and minute.
     */
    var ClockHoursKt: Int = 0
    var ClockMinutesKt: Int = 0
    var ClockSecondsKt: Int = 0

    var ClockHoursStringKt: String = ""
    var ClockMinutesStringKt: String = ""
    var ClockSecondsStringKt: String = ""

    var ClockWeekDayKt: Int = 0
    var ClockMonthDayKt: Int = 0
    var ClockMonthKt: Int = 0
    var ClockYearKt: Int = 0
    var ClockDayNameKt: String = ""
    var ClockMonthNameKt: String = ""
    var ClockDateStringKt: String = ""

    /**
     * Replaced on every tick by gettingFormattingClock; it is never advanced in place.
     */
    var ClockDateTimeKt = Calendar.getInstance()

    var sharedpreferences: SharedPreferences? = null
    /**
     * Alarm settings copied from shared preferences on every tick; they stay at these defaults
     * until the first tick runs.
     */
    var ClockHoursValueKt: Int= 0
    var ClockMinutesValueKt: Int= 0
    var ClockMondayValueKt: Boolean= false
    var ClockTuesdayValueKt: Boolean= false
    var ClockWednesdayValueKt: Boolean= false
    var ClockThursdayValueKt: Boolean= false
    var ClockFridayValueKt: Boolean= false
    var ClockSaturdayValueKt: Boolean= false
    var ClockSundayValueKt: Boolean= false

    var ClockRingtone1ValueKt: Boolean= false
    var ClockRingtone2ValueKt: Boolean= false

    var ClockSoundKt: MediaPlayer? = null
    /**
     * Armed flag for the alarm: true lets the next matching second start the sound.
     */
    var ClockSoundingFlagKt: Boolean = true
    /**
     * Ringtone name read once in onCreate; it selects the sound in ringtoneSetting and is shown at
     * the end of the settings summary line.
     */
    var ClockRingtoneValueKt: String= ""

    /**
     * Sleep time in milliseconds between two passes of the clock loop.
     */
    val ClockTKt:Long = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Keeps the display on for as long as this window is visible, so the clock stays readable.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        ClockScreenKt = findViewById(R.id.clock_screen_xml)

        ClockSettingsKt = findViewById(R.id.clock_settings_xml)
        ClockSnoozeKt = findViewById(R.id.clock_snooze_xml)
        ClockLightUpKt = findViewById(R.id.clock_light_up_xml)

        ClockHoursTvKt = findViewById(R.id.clock_hours_tv_xml)
        Clock2Points1TvKt = findViewById(R.id.clock_2_points1_xml)
        ClockMinutsTvKt  = findViewById(R.id.clock_minutes_tv_xml)
        Clock2Points2TvKt  = findViewById(R.id.clock_2_points2_xml)
        ClockSecondsTvKt  = findViewById(R.id.clock_seconds_tv_xml)
        ClockDateTvKt  = findViewById(R.id.clock_date_tv_xml)
        ClockSettingsTvKt  = findViewById(R.id.clock_settings_tv_xml)

        //getting settings alarm
        sharedpreferences = getSharedPreferences("mypref", Context.MODE_PRIVATE)

        // Silences any sound before leaving, then finishes this instance, which ends the clock
        // loop and releases the player through onDestroy.
        ClockSettingsKt?.setOnClickListener {
            snooze()
            val i = Intent(this, Settings::class.java)
            startActivity(i)
            finish()
        }
        ClockSnoozeKt?.setOnClickListener {
            snooze()
        }
        ClockLightUpKt?.setOnClickListener {
            lightUp()
        }
        // The default "" keeps the result non-null; it matches neither ringtone name, so with
        // nothing saved ClockSoundKt stays null and the alarm makes no sound.
        ClockRingtoneValueKt= sharedpreferences!!.getString("SettingsRingtoneValueKt","")!!
        // The player must exist before the loop starts, because soundingOut only calls start on
        // whatever ClockSoundKt holds at that moment.
        ringtoneSetting()

        clockAlarm()
    }

    // The player is let go with the screen, so a finished clock screen holds no sound.
    override fun onDestroy() {
        super.onDestroy()
        ClockSoundKt?.release()
        ClockSoundKt = null
    }

    // Background loop that refreshes the clock and checks the alarm on the UI thread every ClockTKt ms
    private fun clockAlarm(){
        Thread {
            // The loop ends once this activity is destroyed. Each pass posts one task to the UI
            // thread, so with ClockTKt = 1 that is up to about 1000 tasks per second.
            while (!isDestroyed) {
                Thread.sleep(ClockTKt)
                runOnUiThread {
                    // The order matters: alarm reads the weekday and time that
                    // gettingFormattingClock has just set, and those are compared with the
                    // settings read one step earlier in the same pass. Swapping the calls would
                    // test against the previous tick.
                    gettingAlarmValues()
                    gettingFormattingClock()

                    alarm()
                }
            }
        }.start()
    }
    /**
     * This stops playback and prepares the sound so the next alarm can start it again; with no
     * sound loaded it does nothing.
     */
    private fun snooze(){
        ClockSoundKt?.stop()
        ClockSoundKt?.prepare()
    }
    /**
     * Toggles between two looks on each call. The light look has a white background with all text
     * black. The dark look has a black background with blue hours, red minutes, yellow seconds, a
     * green date and a gray settings line.
     */
    private fun lightUp(){
        if(ClockLightUpFlagKt)
        {
            ClockScreenKt?.setBackgroundColor(getResources().getColor(R.color.white))

            ClockSettingsKt?.setTextColor(getResources().getColor(R.color.black))
            ClockSnoozeKt?.setTextColor(getResources().getColor(R.color.black))
            ClockLightUpKt?.setTextColor(getResources().getColor(R.color.black))

            ClockHoursTvKt?.setTextColor(getResources().getColor(R.color.black))
            Clock2Points1TvKt?.setTextColor(getResources().getColor(R.color.black))
            ClockMinutsTvKt?.setTextColor(getResources().getColor(R.color.black))
            Clock2Points2TvKt?.setTextColor(getResources().getColor(R.color.black))
            ClockSecondsTvKt?.setTextColor(getResources().getColor(R.color.black))
            ClockDateTvKt?.setTextColor(getResources().getColor(R.color.black))
            ClockSettingsTvKt?.setTextColor(getResources().getColor(R.color.black))

            ClockLightUpFlagKt = false
        }
        else
        {
            ClockScreenKt?.setBackgroundColor(getResources().getColor(R.color.black))

            ClockSettingsKt?.setTextColor(getResources().getColor(R.color.white))
            ClockSnoozeKt?.setTextColor(getResources().getColor(R.color.white))
            ClockLightUpKt?.setTextColor(getResources().getColor(R.color.white))

            ClockHoursTvKt?.setTextColor(getResources().getColor(R.color.blue))
            Clock2Points1TvKt?.setTextColor(getResources().getColor(R.color.white))
            ClockMinutsTvKt?.setTextColor(getResources().getColor(R.color.red))
            Clock2Points2TvKt?.setTextColor(getResources().getColor(R.color.white))
            ClockSecondsTvKt?.setTextColor(getResources().getColor(R.color.yellow))
            ClockDateTvKt?.setTextColor(getResources().getColor(R.color.green))
            ClockSettingsTvKt?.setTextColor(getResources().getColor(R.color.gray))

            ClockLightUpFlagKt = true
        }
    }
    /**
     * Reads every setting again on each tick. With nothing saved, the alarm is 00:00 with no
     * weekday enabled, so alarm never calls soundingOut.
     */
    fun gettingAlarmValues(){
        ClockHoursValueKt = sharedpreferences!!.getInt("SettingHoursValueKt",0)
        ClockMinutesValueKt= sharedpreferences!!.getInt("SettingMinutesValueKt",0)
        ClockMondayValueKt= sharedpreferences!!.getBoolean("SettingsMondayValueKt",false)
        ClockTuesdayValueKt= sharedpreferences!!.getBoolean("SettingsTuesdayValueKt",false)
        ClockWednesdayValueKt= sharedpreferences!!.getBoolean("SettingsWednesdayValueKt",false)
        ClockThursdayValueKt= sharedpreferences!!.getBoolean("SettingsThursdayValueKt",false)
        ClockFridayValueKt= sharedpreferences!!.getBoolean("SettingsFridayValueKt",false)
        ClockSaturdayValueKt= sharedpreferences!!.getBoolean("SettingsSaturdayValueKt",false)
        ClockSundayValueKt= sharedpreferences!!.getBoolean("SettingsSundayValueKt",false)
        ClockRingtone1ValueKt= sharedpreferences!!.getBoolean("SettingsRingtone1ValueKt",false)
        ClockRingtone2ValueKt= sharedpreferences!!.getBoolean("SettingsRingtone2ValueKt",false)
    }
    fun gettingFormattingClock(){
        // A fresh Calendar in the device's default time zone, so the display follows the system
        // clock on every tick.
        ClockDateTimeKt = Calendar.getInstance()
        ClockHoursKt = ClockDateTimeKt.get(Calendar.HOUR_OF_DAY)
        // Pads to two digits: 7 gives "07", while 10 stays "10". Calendar never returns a negative
        // value here, so no other case is needed.
        if(ClockHoursKt <= 9) {
            ClockHoursStringKt = "0" + ClockHoursKt.toString()
        }
        else
        {
            ClockHoursStringKt = ClockHoursKt.toString()
        }
        ClockMinutesKt = ClockDateTimeKt.get(Calendar.MINUTE)
        if(ClockMinutesKt <= 9) {
            ClockMinutesStringKt = "0" + ClockMinutesKt.toString()
        }
        else
        {
            ClockMinutesStringKt = ClockMinutesKt.toString()
        }
        ClockSecondsKt = ClockDateTimeKt.get(Calendar.SECOND)
        if(ClockSecondsKt <= 9) {
            ClockSecondsStringKt = "0" + ClockSecondsKt.toString()
        }
        else
        {
            ClockSecondsStringKt = ClockSecondsKt.toString()
        }
        ClockWeekDayKt = ClockDateTimeKt.get(Calendar.DAY_OF_WEEK)
        ClockMonthDayKt = ClockDateTimeKt.get(Calendar.DATE)
        // Calendar.MONTH counts from zero (January is 0). The when below matches the Calendar
        // constants, so it never needs to add 1.
        ClockMonthKt = ClockDateTimeKt.get(Calendar.MONTH)
        ClockYearKt = ClockDateTimeKt.get(Calendar.YEAR)
        // All seven DAY_OF_WEEK values are covered, so the day name is always set after the first
        // tick. The same holds for the twelve months below.
        when(ClockWeekDayKt)
        {
            Calendar.SUNDAY->
            {
                ClockDayNameKt  = "Sunday"
            }
            Calendar.MONDAY->
            {
                ClockDayNameKt  = "Monday"
            }
            Calendar.TUESDAY->
            {
                ClockDayNameKt  = "Tuesday"
            }
            Calendar.WEDNESDAY->
            {
                ClockDayNameKt  = "Wednesday"
            }
            Calendar.THURSDAY->
            {
                ClockDayNameKt  = "Thursday"
            }
            Calendar.FRIDAY->
            {
                ClockDayNameKt  = "Friday"
            }
            Calendar.SATURDAY->
            {
                ClockDayNameKt  = "Saturday"
            }
        }
        when(ClockMonthKt)
        {
            Calendar.JANUARY->
            {
                ClockMonthNameKt  = "January"
            }
            Calendar.FEBRUARY->
            {
                ClockMonthNameKt  = "February"
            }
            Calendar.MARCH->
            {
                ClockMonthNameKt  = "March"
            }
            Calendar.APRIL->
            {
                ClockMonthNameKt  = "April"
            }
            Calendar.MAY->
            {
                ClockMonthNameKt  = "May"
            }
            Calendar.JUNE->
            {
                ClockMonthNameKt  = "June"
            }
            Calendar.JULY->
            {
                ClockMonthNameKt  = "July"
            }
            Calendar.AUGUST->
            {
                ClockMonthNameKt  = "August"
            }
            Calendar.SEPTEMBER->
            {
                ClockMonthNameKt  = "September"
            }
            Calendar.OCTOBER->
            {
                ClockMonthNameKt  = "October"
            }
            Calendar.NOVEMBER->
            {
                ClockMonthNameKt  = "November"
            }
            Calendar.DECEMBER->
            {
                ClockMonthNameKt  = "December"
            }
        }
        ClockHoursTvKt?.setText(ClockHoursStringKt)
        Clock2Points1TvKt?.setText(" : ")
        ClockMinutsTvKt?.setText(ClockMinutesStringKt)
        Clock2Points2TvKt?.setText(" : ")
        ClockSecondsTvKt?.setText(ClockSecondsStringKt)
        // Builds the form "DayName, D MonthName YYYY"; the day of the month is not padded, so the
        // 5th shows as "5".
        ClockDateStringKt = ClockDayNameKt+", "+ClockMonthDayKt.toString()+ " "+ClockMonthNameKt+" "+ClockYearKt
        ClockDateTvKt?.setText(ClockDateStringKt)
        if(ClockHoursValueKt <= 9) {
            ClockHoursStringKt = "0" + ClockHoursKt.toString()
        }
        else
        {
            ClockHoursStringKt = ClockHoursKt.toString()
        }
        // Refreshes the alarm summary line on every tick, so it reflects the settings read at the
        // start of this pass.
        showingSetting()

    }
    /**
     * Selects today's enabled flag by weekday. soundingOut runs only on enabled days, so on other
     * days ClockSoundingFlagKt keeps whatever value it last had.
     */
    fun alarm(){
        when (ClockWeekDayKt) {
            Calendar.SUNDAY -> {
                if(ClockSundayValueKt){
                    soundingOut()
                }
            }
            Calendar.MONDAY -> {
                if(ClockMondayValueKt){
                    soundingOut()
                }
            }
            Calendar.TUESDAY -> {
                if(ClockTuesdayValueKt){
                    soundingOut()
                }
            }
            Calendar.WEDNESDAY -> {
                if(ClockWednesdayValueKt){
                    soundingOut()
                }
            }
            Calendar.THURSDAY -> {
                if(ClockThursdayValueKt){
                    soundingOut()
                }
            }
            Calendar.FRIDAY -> {
                if(ClockFridayValueKt){
                    soundingOut()
                }
            }
            Calendar.SATURDAY -> {
                if(ClockSaturdayValueKt){
                    soundingOut()
                }
            }
        }
    }
    /**
     * The saved name must equal one of these two strings exactly; any other value leaves
     * ClockSoundKt null. Looping keeps the sound going until snooze stops it or the activity is
     * destroyed. The name is read only in onCreate, so a new choice applies only when a new
     * instance of this activity starts.
     */
    private fun ringtoneSetting(){
        if(ClockRingtoneValueKt == "Loving ringtone"){
            ClockSoundKt = MediaPlayer.create(this, R.raw.ringtone_1)
            ClockSoundKt?.isLooping = true
        }
        if(ClockRingtoneValueKt == "Lively ringtone"){
            ClockSoundKt = MediaPlayer.create(this, R.raw.ringtone_2)
            ClockSoundKt?.isLooping = true
        }

    }
    private fun soundingOut(){
        // Matches only during second zero of the alarm minute. For example, with the alarm at
        // 07:30, a tick at 07:30:00 starts the sound and the first tick at 07:30:01 takes the else
        // branch and re-arms the flag. The sound starts only if some tick runs during that second.
        if(ClockHoursKt == ClockHoursValueKt && ClockMinutesKt == ClockMinutesValueKt && ClockSecondsKt == 0){

            // ClockSoundingFlagKt keeps start() from repeating on every tick that lands in the
            // matching second; it is set again once that second has passed, for the next alarm.
            if(ClockSoundingFlagKt){
                ClockSoundingFlagKt = false
                println("sound has just started!")
                ClockSoundKt?.start()
            }
        }
        else
        {
            ClockSoundingFlagKt = true
        }
    }
    /**
     * Builds a summary in the form "HH:MM:00 - | M | T | W | T | F | S | S | - name", with a space
     * in place of each disabled day's letter. For example, an alarm at 6:05 on Monday and Friday
     * with "Lively ringtone" shows "06:05:00 - | M |   |   |   | F |   |   | - Lively ringtone".
     * Tuesday and Thursday share "T", and Saturday and Sunday share "S", so only the position
     * tells them apart.
     */
    private fun showingSetting(){
        var MondaySettingText: String=""
        var TuesdaySettingText: String=""
        var WednesdaySettingText: String=""
        var ThursdaySettingText: String=""
        var HoursSettingText: String=""
        var MinutesSettingText: String=""
        var FridaySettingText: String=""
        var SaturdaySettingText: String=""
        var SundaySettingText: String=""
        // Same two-digit padding as the clock, applied to the saved alarm hour and minute; the
        // seconds part is always shown as "00" because the alarm fires at second zero.
        if(ClockHoursValueKt <= 9) {
            HoursSettingText = "0" + ClockHoursValueKt.toString()
        }
        else {
            HoursSettingText = ClockHoursValueKt.toString()
        }
        if(ClockMinutesValueKt <= 9) {
            MinutesSettingText = "0" + ClockMinutesValueKt.toString()
        }
        else {
            MinutesSettingText = ClockMinutesValueKt.toString()
        }
        if(ClockMondayValueKt){
            MondaySettingText = "M"
        }
        else
        {
            MondaySettingText = " "
        }
        if(ClockTuesdayValueKt){
            TuesdaySettingText = "T"
        }
        else
        {
            TuesdaySettingText = " "
        }
        if(ClockWednesdayValueKt){
            WednesdaySettingText = "W"
        }
        else
        {
            WednesdaySettingText = " "
        }
        if(ClockThursdayValueKt){
            ThursdaySettingText = "T"
        }
        else
        {
            ThursdaySettingText = " "
        }
        if(ClockFridayValueKt){
            FridaySettingText = "F"
        }
        else
        {
            FridaySettingText = " "
        }
        if(ClockSaturdayValueKt){
            SaturdaySettingText = "S"
        }
        else
        {
            SaturdaySettingText = " "
        }
        if(ClockSundayValueKt){
            SundaySettingText = "S"
        }
        else
        {
            SundaySettingText = " "
        }
        ClockSettingsTvKt?.setText(HoursSettingText+":"+MinutesSettingText+":"+"00"+" - | "+MondaySettingText+" | "+TuesdaySettingText+" | "+
                WednesdaySettingText+" | "+ThursdaySettingText+" | "+FridaySettingText+" | "+SaturdaySettingText+" | "+SundaySettingText+" | - "+ClockRingtoneValueKt)
    }
}
