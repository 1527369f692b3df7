/*
 * Robolectric tests of the summary figures, as the home screen's Summary tab and the SummaryFilter
 * screen show them, and of the filter's date range, event list link and PDF download. Each test
 * opens an activity through the AppTest helpers and drives its views. It then lets
 * Screen.waitUntil run the main looper until the server's answer is on screen, and only then
 * checks texts, toasts or the next started intent. The expected numbers come from the server's
 * seeded events: one on the first of this month and one on the first of each of the two months
 * before, carrying 10, 20 and 30 kg.
 */
package com.velranor.client.eventapp

import android.os.Environment
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sun.net.httpserver.HttpServer
import com.velranor.client.eventapp.Event.EventListByDateRange
import com.velranor.client.eventapp.Utilities.SummaryFilter
import java.io.File
import java.net.InetSocketAddress
import java.time.LocalDate
import java.util.concurrent.atomic.AtomicInteger
import org.apache.pdfbox.Loader
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.Screen

class SummaryTest : AppTest() {
    private fun text(screen: android.app.Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Test
    fun theSummaryShowsTheTotalsAndViewMoreOpensTheFilter() {
        signIn(1)
        val home = open(HomeActivity::class.java)
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.nav_Summary
        // The figures arrive from a background call, so the test waits for the total event count
        // instead of reading it at once; three seeded events give 3.
        assertTrue(Screen.waitUntil { home.findViewById<TextView>(R.id.cardValue)?.text.toString() == "3" })
        // All three events give 10 + 20 + 30 = 60 kg overall. Only the one dated this month falls
        // in the monthly range, hence 1 event and 10 kg.
        assertEquals(listOf("60", "1", "10"), listOf(R.id.waste, R.id.total_Event_monthly, R.id.total_waste_monthly).map { text(home, it) })
        home.findViewById<android.view.View>(R.id.viewMoreBtn).performClick()
        // Robolectric records started intents instead of opening them, so the click is checked
        // through the component of the next recorded intent.
        assertEquals(SummaryFilter::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun theFilterOpensOnThisMonthAndFetchesARange() {
        val today = LocalDate.now()
        val screen = open(SummaryFilter::class.java)
        // With no dates entered, the filter covers the first of this month up to today, so only
        // the 10 kg event counts.
        assertTrue(shows(screen, "Summary report from ${today.withDayOfMonth(1)} to $today"))
        assertTrue(shows(screen, "10 KG"))
        // Moving the start back to the oldest seeded event, two months ago, widens the range to
        // all three events. That gives 60 kg, 3 events and 2 distinct user ids (1 and 2) as
        // attendance.
        screen.findViewById<EditText>(R.id.editDate1).setText(server.events[2].getString("event_date"))
        screen.findViewById<android.view.View>(R.id.fetch_summary_btn).performClick()
        assertTrue(shows(screen, "60 KG"))
        assertEquals(listOf("3", "2"), listOf(R.id.event_number_tv, R.id.attendance_tv).map { text(screen, it) })
        screen.findViewById<android.view.View>(R.id.view_event_btn).performClick()
        val list = shadowOf(screen).nextStartedActivity
        assertEquals(EventListByDateRange::class.java.name, list.component!!.className)
        assertEquals(server.events[2].getString("event_date"), list.getStringExtra("date1"))
        // With the end date emptied, the fetch is refused with a toast.
        screen.findViewById<EditText>(R.id.editDate2).setText("")
        screen.findViewById<android.view.View>(R.id.fetch_summary_btn).performClick()
        assertEquals("Please select All Date ", toast())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theDownloadButtonWritesTheReportAsAPdf() {
        val screen = open(SummaryFilter::class.java)
        assertTrue(shows(screen, "10 KG"))
        screen.findViewById<android.view.View>(R.id.download_btn).performClick()
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "section_export.pdf")
        assertEquals("PDF saved at: ${file.absolutePath}", toast())
        val report = screen.findViewById<android.view.View>(R.id.printable_report)
        Loader.loadPDF(file).use { pdf ->
            assertEquals(1, pdf.numberOfPages)
            val page = pdf.getPage(0).mediaBox
            // The single page is sized by the report view's width and measured height, compared as
            // floats because the PDF media box holds floats.
            assertEquals(listOf(report.width.toFloat(), report.measuredHeight.toFloat()), listOf(page.width, page.height))
        }
        // A file that can't be written is reported.
        assertTrue(file.delete() && file.mkdir())
        screen.findViewById<android.view.View>(R.id.download_btn).performClick()
        assertEquals("Failed to save PDF", toast())
    }

    @Test
    fun leavingTheSummaryBeforeItsAnswerOrFailureIsQuiet() {
        signIn(1)
        val home = open(HomeActivity::class.java)
        val nav = home.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // Waits for the home list to show and for no call to be in progress before any tab is
        // switched.
        assertTrue(shows(home, "Beach clean-up") && Screen.waitUntil { !calling() })
        // Runs the leave-early case twice, with fail false and then true, each time selecting the
        // Summary tab and then the nav_my_event tab.
        for (fail in listOf(false, true)) {
            leaveBeforeTheAnswer(fail, { nav.selectedItemId = R.id.nav_Summary }, { nav.selectedItemId = R.id.nav_my_event })
        }
    }

    @Test
    fun anErrorAnswerLeavesTheFiguresUnchanged() {
        // Atomic because the server's handler thread increments it while the test thread reads it.
        val calls = AtomicInteger()
        // Port 0 lets the system pick a free port, which is read back from the server's address
        // below.
        val refusing = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        refusing.createContext("/") { ex ->
            calls.incrementAndGet()
            // Every figure is there, so only the "error" check keeps them off the screen.
            val figures = listOf("total_events", "total_weight", "total_event_monthly", "total_waste_in_date_range",
                "attendance_range", "collection_hotel", "collection_school", "individual_collection",
                "school_collection", "hotel_collection")
            // Starts from error "true" and adds each figure as "9", so any 9 on screen would mean
            // the error flag was ignored.
            val body = figures.fold(JSONObject().put("error", "true")) { json, key -> json.put(key, "9") }.toString().toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        refusing.start()
        useServer("http://127.0.0.1:${refusing.address.port}")
        signIn(1)
        val home = open(HomeActivity::class.java)
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.nav_Summary
        val filter = open(SummaryFilter::class.java)
        // Both the Summary tab and the filter screen call the server, so the figures are read only
        // after at least two requests and once no shown dialog is still up.
        assertTrue(Screen.waitUntil { calls.get() >= 2 && ShadowDialog.getShownDialogs().none { it.isShowing } })
        // The figures stay empty instead of showing 9.
        assertEquals("", text(home, R.id.cardValue))
        assertEquals("", text(filter, R.id.wastes_tv))
        refusing.stop(0)
    }
}
