/*
 * Checks the event screens against the events the stub server starts with. It covers the home
 * list, the empty and failure states, creating and updating events, the read-more screen, the
 * date-range list, per-user loading and the adapter's description cut. Screens open from intents
 * built as the app builds them. Results are read from views or from server.events, which changes
 * as the app posts.
 */
package com.velranor.client.eventapp

import android.content.Intent
import android.view.ContextThemeWrapper
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velranor.client.eventapp.Event.CreateEventActivity
import com.velranor.client.eventapp.Event.EventAdapter
import com.velranor.client.eventapp.Event.EventListByDateRange
import com.velranor.client.eventapp.Event.ReadMoreActivity
import com.velranor.client.eventapp.Event.UpdateEVentActivity
import com.velranor.client.eventapp.Utilities.Event
import com.velranor.client.eventapp.app.viewModel.EventViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.Screen

class EventsTest : AppTest() {
    private fun eventsScreen(): HomeActivity {
        signIn(1)
        return open(HomeActivity::class.java)
    }

    @Test
    fun theEventsListShowsTheStoredEventsAndACardOpensIt() {
        val home = eventsScreen()
        // The card text joins title, description, location and organizer. shows matches any text
        // containing it.
        assertTrue(shows(home, "Market clean-up Market clean-up with volunteers based at - Dar es Salaam organized by - Baraka Juma"))
        Screen.click(home.window.decorView, "Market clean-up")
        val readMore = shadowOf(home).nextStartedActivity
        assertEquals(ReadMoreActivity::class.java.name, readMore.component!!.className)
        // This is the second seeded event; its id travels as the "id" extra, which falls back to 0
        // if absent.
        assertEquals(server.events[1].getInt("id"), readMore.getIntExtra("id", 0))
    }

    @Test
    fun anUnreachableServerShowsTheErrorWithRetry() {
        // With the server stopped, the call fails to connect, and the list shows the "Failed to
        // load events" message.
        server.stop()
        val home = eventsScreen()
        assertTrue(shows(home, "Failed to load events"))
        assertTrue(shows(home, "Retry"))
    }

    @Test
    fun noEventsOffersCreateEvent() {
        // An empty list from the server is not an error, so the empty state shows instead.
        server.events.clear()
        val home = eventsScreen()
        assertTrue(shows(home, "No events found"))
        Screen.click(home.window.decorView, "Create Event")
        assertEquals(CreateEventActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun createEventPostsTheFormWithTheUser() {
        signIn(2)
        val screen = open(CreateEventActivity::class.java)
        val fields = listOf(R.id.editTitle, R.id.editDescription, R.id.richEditor, R.id.editTextLocation, R.id.editDate, R.id.editType)
        // Values pair with fields by position. The rich editor gets HTML text.
        val values = listOf("River clean-up", "Along the river", "<i>Boots</i>", "Morogoro", "2026-05-02", "School")
        fields.zip(values).forEach { (id, value) -> screen.findViewById<EditText>(id).setText(value) }
        // A blank type rejects the form with a toast before any request.
        screen.findViewById<EditText>(R.id.editType).setText("")
        screen.findViewById<android.view.View>(R.id.btnSubmit).performClick()
        assertEquals("Please fill in all fields", toast())
        screen.findViewById<EditText>(R.id.editType).setText("School")
        screen.findViewById<android.view.View>(R.id.btnSubmit).performClick()
        assertTrue(Screen.waitUntil { screen.isFinishing })
        val created = server.events.last()
        // The expected values are followed by the user id "2" from signIn(2), in key order.
        assertEquals(values + "2", listOf("title", "description", "details", "location", "event_date", "event_type", "user_id").map { created.getString(it) })
    }

    private fun readMoreIntent(): Intent {
        // This range spans all three seeded events.
        val list = open(EventListByDateRange::class.java, Intent(app, EventListByDateRange::class.java)
            .putExtra("date1", "2000-01-01").putExtra("date2", "2100-01-01"))
        val rows = list.findViewById<RecyclerView>(R.id.recyclerEvents)
        assertTrue(Screen.waitUntil { rows.adapter!!.itemCount == 3 })
        // Read more on the first row, which is server.events[0].
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.btnReadMore).performClick()
        return shadowOf(list).nextStartedActivity
    }

    @Test
    fun readMoreShowsTheEvent() {
        val screen = open(ReadMoreActivity::class.java, readMoreIntent())
        val text = { id: Int -> screen.findViewById<TextView>(id).text.toString() }
        val event = server.events[0]
        assertEquals("Beach clean-up", text(R.id.readMoreTitle))
        assertEquals("Date of Event: " + event.getString("event_date"), text(R.id.readMoreDate))
        // The description is followed by a blank line and the labelled weight.
        assertEquals("Beach clean-up with volunteers\n\nTotal Weight Collected: 10", text(R.id.readMoreDescription))
        assertEquals("Bring gloves", text(R.id.readMoreDetails))
    }

    @Test
    fun theNewWeightReachesTheServer() {
        signIn(1)
        val readMore = open(ReadMoreActivity::class.java, readMoreIntent())
        readMore.findViewById<android.view.View>(R.id.btnEditEvent).performClick()
        val update = open(UpdateEVentActivity::class.java, shadowOf(readMore).nextStartedActivity)
        // As opened, the update form is rejected until a weight is entered.
        update.findViewById<android.view.View>(R.id.update_btn).performClick()
        assertEquals("Please fill in all fields", toast())
        update.findViewById<EditText>(R.id.editWeight).setText("42.5")
        update.findViewById<android.view.View>(R.id.update_btn).performClick()
        assertTrue(Screen.waitUntil { update.isFinishing })
        // server.events[0] is the event that readMoreIntent opened.
        assertEquals("42.5", server.events[0].getString("weight_collected"))
    }

    @Test
    fun eventsInADateRangeAreListedByDate() {
        val day = server.events[1].getString("event_date")
        val list = open(EventListByDateRange::class.java, Intent(app, EventListByDateRange::class.java)
            .putExtra("date1", day).putExtra("date2", day))
        val rows = list.findViewById<RecyclerView>(R.id.recyclerEvents)
        assertTrue(Screen.waitUntil { rows.adapter!!.itemCount > 0 })
        assertEquals(1, rows.adapter!!.itemCount)
        assertTrue(shows(list, "Market clean-up"))
    }

    @Test
    fun anAnswerThatIsNoListIsReportedByTheRangeAndProfileLists() {
        // Requests now go under a path the server doesn't serve as a list. Both the range list and
        // the profile tab report it with a toast.
        useServer(server.url + "/gone")
        open(EventListByDateRange::class.java, Intent(app, EventListByDateRange::class.java)
            .putExtra("date1", "2000-01-01").putExtra("date2", "2100-01-01"))
        assertTrue(Screen.waitUntil { toast() == "Failed to load events" })
        ShadowToast.reset()
        eventsScreen().findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.nav_my_event
        assertTrue(Screen.waitUntil { toast() == "Failed to load events" })
    }

    @Test
    fun theEventsOfOneUser() {
        val model = EventViewModel()
        // User 2 has exactly one seeded event.
        model.getEventsById(app, 2)
        assertTrue(Screen.waitUntil { model.events.value != null })
        assertEquals(listOf("Market clean-up"), model.events.value!!.map { it.title })
    }

    @Test
    fun longDescriptionsAreCutAtOneHundredCharacters() {
        val shown = { description: String ->
            val event = Event(1, "t", description, "", null, "", "", "1", "", "0")
            val adapter = EventAdapter(listOf(event))
            val holder = adapter.createViewHolder(FrameLayout(ContextThemeWrapper(app, R.style.Theme_EventApp)), 0)
            adapter.bindViewHolder(holder, 0)
            holder.desc.text.toString()
        }
        // 101 characters are cut to 100 plus "...", while exactly 100 characters are left whole.
        assertEquals("a".repeat(100) + "...", shown("a".repeat(101)))
        assertEquals("b".repeat(100), shown("b".repeat(100)))
    }
}
