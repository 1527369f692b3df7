package com.velranor.client.eventapp

import com.velranor.client.eventapp.Utilities.SummaryFilter
import java.time.LocalDate
import org.junit.Assert.assertTrue
import org.junit.Test

class SummaryFilterTest : AppTest() {
    @Test
    fun opensOnThisMonthWithItsTotals() {
        val today = LocalDate.now()
        val screen = open(SummaryFilter::class.java)
        assertTrue(shows(screen, "Summary report from ${today.withDayOfMonth(1)} to $today"))
        assertTrue(shows(screen, "10 KG"))
    }
}
