/*
 * Robolectric tests of charge history in DateUtils, version comparison, phone number checks and
 * masking, and the login and push flags kept in preferences. Several tests assert an empty store
 * or false flag before writing, so they expect each test to start with no stored data.
 */
package app.charging.history

import app.ad.util.isLogin
import app.ad.util.isPhoneNumber
import app.ad.util.maskPhone
import app.settings.prefs.SettingsPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class FoundationTest {

    /**
     * Local time at 10:00 on the given day, with the month counted from 1; clear() zeroes seconds
     * and milliseconds, so two calls for the same day are equal.
     */
    private fun millis(year: Int, month: Int, day: Int): Long =
        Calendar.getInstance().apply { clear(); set(year, month - 1, day, 10, 0) }.timeInMillis

    @Test
    fun recordChargeKeepsOneRecordADayFromEightyPercentAndStartsOverInANewMonth() {
        // Below 80% nothing is recorded, a later charge on the same day keeps only the first time,
        // and a charge in a new month clears the earlier month.
        DateUtils.recordCharge(millis(2024, 3, 3), 79)
        assertTrue(DateUtils.loadHistory().isEmpty())
        DateUtils.recordCharge(millis(2024, 3, 3), 80)
        DateUtils.recordCharge(millis(2024, 3, 3) + 3_600_000, 95)
        DateUtils.recordCharge(millis(2024, 3, 5), 100)
        assertEquals(listOf(millis(2024, 3, 3), millis(2024, 3, 5)), DateUtils.loadHistory())
        DateUtils.recordCharge(millis(2024, 4, 1), 90)
        assertEquals(listOf(millis(2024, 4, 1)), DateUtils.loadHistory())
    }

    @Test
    fun hasRecordOnDayReadsTodaysMonthFromTheStore() {
        val today = Calendar.getInstance()
        DateUtils.recordCharge(today.timeInMillis, 85)
        assertTrue(DateUtils.hasRecordOnDay(today[Calendar.DAY_OF_MONTH]))
        // Picks a day other than today: the 1st, or the 2nd when today is the 1st.
        val other = if (today[Calendar.DAY_OF_MONTH] == 1) 2 else 1
        assertFalse(DateUtils.hasRecordOnDay(other))
    }

    @Test
    fun isNewerComparesSegmentsNumerically() {
        // Segments compare as numbers, so 1.10 is newer than 1.2 and 1.2.1 newer than 1.2; a null
        // first version gives false.
        assertTrue(VersionComparatorHolder.isNewer("1.2", "1.10"))
        assertTrue(VersionComparatorHolder.isNewer("1.2", "1.2.1"))
        assertFalse(VersionComparatorHolder.isNewer("1.2.1", "1.2"))
        assertFalse(VersionComparatorHolder.isNewer("2.0", "1.9.9"))
        assertFalse(VersionComparatorHolder.isNewer(null, "1.0"))
    }

    @Test
    fun phoneHelpers() {
        assertTrue(isPhoneNumber("13812345678"))
        assertFalse(isPhoneNumber("12812345678"))
        assertFalse(isPhoneNumber(null))
        assertEquals("138****5678", maskPhone("13812345678"))
        assertEquals("", maskPhone("138"))
    }

    @Test
    fun isLoginReadsTheFlagWrittenUnderAnotherPrefsName() {
        assertFalse(isLogin())
        SpUtils.put("is_login", true)
        assertTrue(isLogin())
    }

    @Test
    fun personPushIsKeptAcrossInstances() {
        assertFalse(SettingsPrefs().isPersonPush)
        SettingsPrefs.getInstance().isPersonPush = true
        assertTrue(SettingsPrefs().isPersonPush)
    }
}
