/*
 * Drives the collection screens end to end under Robolectric against the stub server that AppTest
 * starts. Items are seeded with addItem, a user is signed in, and screens open from HomeActivity's
 * bottom navigation or side menu. The helpers home, details, form and submit wrap these steps.
 * Assertions then read views or the server's stored JSON items. Repository callbacks arrive on
 * OkHttp threads, so checks wait with Screen.waitUntil instead of asserting at once.
 */
package com.velranor.client.eventapp

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velranor.client.eventapp.Collection.CollectNewItemActivity
import com.velranor.client.eventapp.Collection.CollectedItemDetails
import com.velranor.client.eventapp.Utilities.Api_constants
import com.velranor.client.eventapp.app.viewModel.CollectionViewModel
import java.io.File
import java.time.Duration
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.Screen

class CollectionTest : AppTest() {
    private fun home(userId: Int): HomeActivity {
        // The session is saved before the screen is set up.
        signIn(userId)
        return open(HomeActivity::class.java)
    }

    /** The item's details as user userId opens them from the collection list. */
    private fun details(userId: Int, title: String): CollectedItemDetails {
        val home = home(userId)
        // Selecting the bottom item switches to the collection list. shows then waits until the
        // title appears among the screen's texts.
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.nav_collection
        assertTrue(shows(home, title))
        Screen.click(home.window.decorView, title)
        // The click only records the started intent. nextStartedActivity takes it, and open builds
        // the details screen from it, extras included.
        return open(CollectedItemDetails::class.java, shadowOf(home).nextStartedActivity)
    }

    /**
     * One button serves both "request" and "accept"; the tests tell its role by text and
     * visibility.
     */
    private fun requestButton(screen: Activity) = screen.findViewById<TextView>(R.id.btnRequest)

    @Test
    fun theCollectionListShowsTheItemsAndOpensThem() {
        addItem(1, "Blue shirts")
        val screen = details(2, "Blue shirts")
        // Reads title, sender, category name and condition in this order and compares them with
        // what addItem stored.
        assertEquals(listOf("Blue shirts", "Owner 1", "Clothes", "used"),
            listOf(R.id.tvTitle, R.id.tvSenderName, R.id.tvCategory, R.id.tvCondition).map { screen.findViewById<TextView>(it).text.toString() })
        // addItem stores a single image name, so the gallery has one entry.
        assertEquals(1, screen.findViewById<RecyclerView>(R.id.imagesRecyclerView).adapter!!.itemCount)
    }

    private fun form(): CollectNewItemActivity {
        signIn(1)
        val screen = open(CollectNewItemActivity::class.java)
        val spinner = screen.findViewById<Spinner>(R.id.spinnerCategory)
        // Waits for the four categories to load before filling the form; later, position 3 is the
        // last of them.
        assertTrue(Screen.waitUntil { spinner.adapter?.count == 4 })
        // Fills every text field but leaves the radio group and category choice alone, so each
        // test sets those.
        listOf(R.id.editTextTitle to "Glass jars", R.id.editTextDescription to "Twenty jars", R.id.editTextLocation to "Moshi",
            R.id.editTextDateCollected to "2026-12-02", R.id.editTotalItemCollected to "20")
            .forEach { (id, value) -> screen.findViewById<EditText>(id).setText(value) }
        return screen
    }

    private fun submit(screen: Activity) = screen.findViewById<View>(R.id.buttonSubmit).performClick()

    @Test
    fun postingAnItemWithAnImageListsItAsMine() {
        val screen = form()
        screen.findViewById<RadioButton>(R.id.radioCollected).isChecked = true
        // Position 2 of the user category spinner is what the server later holds as "School".
        screen.findViewById<Spinner>(R.id.spinnerUserCategory).setSelection(2)
        // The click starts a picker for a result. The test answers that started intent below.
        screen.findViewById<View>(R.id.btnSelectImages).performClick()
        // The two files have different byte contents (one byte and three bytes), so the uploaded
        // one can be identified by content.
        val images = listOf(byteArrayOf(9), byteArrayOf(1, 2, 3))
            .mapIndexed { i, bytes -> Uri.fromFile(File(app.cacheDir, "jar$i.png").apply { writeBytes(bytes) }) }
        // ClipData carries both URIs, the shape a multi-select pick returns.
        val picked = ClipData.newRawUri("", images[0]).apply { addItem(ClipData.Item(images[1])) }
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().apply { clipData = picked })
        val grid = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Both images are shown once a holder exists at position 1.
        assertTrue(Screen.waitUntil { grid.findViewHolderForAdapterPosition(1) != null })
        // Deleting position 0 removes the single-byte file, leaving only the three-byte one to
        // upload.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.imgDelete).performClick()
        submit(screen)
        // The form finishing marks that the post was answered.
        assertTrue(Screen.waitUntil { screen.isFinishing })
        // A blocking request straight to the stub server for user 1's posted items.
        val mine = OkHttpClient().newCall(Request.Builder().url("${server.url}/apis/collection_api.php?my_posted_item&user_id=1").build())
            .execute().body!!.string()
        assertTrue(mine.contains("\"title\":\"Glass jars\"") && mine.contains("\"item_condition\":\"used\""))
        val item = server.items.single()
        // The user category comes from the spinner, and the phone from the session that signIn(1)
        // saved.
        assertEquals(listOf("School", "0712000001"), listOf(item.getString("user_category"), item.getString("phone")))
        val stored = OkHttpClient().newCall(Request.Builder()
            .url(Api_constants(app).collectedItemImageUrl + item.getJSONArray("images").getString(0)).build()).execute().body!!.bytes()
        assertEquals(listOf<Byte>(1, 2, 3), stored.toList())
        // Only one image remains after the delete.
        assertEquals(1, item.getJSONArray("images").length())
    }

    @Test
    fun everyFieldIsRequiredAndOthersNeedsItsText() {
        val screen = form()
        submit(screen)
        // Without a condition chosen, the form is rejected with a toast and no request.
        assertEquals("All field Should be filled", toast())
        screen.findViewById<RadioButton>(R.id.radioAvailable).isChecked = true
        // Position 3 is the "other" choice, which needs the custom text; while that is empty the
        // form is still rejected.
        screen.findViewById<Spinner>(R.id.spinnerCategory).setSelection(3)
        submit(screen)
        assertEquals("All field Should be filled", toast())
        // Neither rejected submit reached the server.
        assertTrue(server.items.isEmpty())
        screen.findViewById<EditText>(R.id.editCustomCategory).setText("Jars")
        submit(screen)
        assertTrue(Screen.waitUntil { server.items.isNotEmpty() })
        // The custom text is stored as the category name.
        assertEquals("Jars", server.items.single().getString("category_name"))
    }

    @Test
    fun anotherUserRequestsAnItem() {
        val item = addItem(1, "Blue shirts")
        val screen = details(2, "Blue shirts")
        assertEquals(View.VISIBLE, requestButton(screen).visibility)
        requestButton(screen).performClick()
        assertTrue(Screen.waitUntil { screen.isFinishing })
        // item is the same JSONObject the server holds, so its update to requested by user 2 is
        // visible here.
        assertEquals(listOf("requested", "2"), listOf(item.getString("status"), item.getString("requested_by")))
    }

    @Test
    fun theOwnerAcceptsARequest() {
        // Already requested by user 2, and opened by its owner, user 1.
        val item = addItem(1, "Blue shirts", "requested", "2")
        val screen = details(1, "Blue shirts")
        assertEquals("Accept Request", requestButton(screen).text.toString())
        requestButton(screen).performClick()
        assertTrue(Screen.waitUntil { screen.isFinishing })
        assertEquals("accepted", item.getString("status"))
    }

    @Test
    fun neitherTheOwnerOfAnAvailableItemNorAnyoneButTheOwnerOfARequestedOneSeesTheButton() {
        addItem(1, "Blue shirts")
        addItem(1, "Red caps", "requested", "2")
        // Three cases: the owner of an available item, the requester of a requested item, and an
        // unrelated user 3.
        assertEquals(View.GONE, requestButton(details(1, "Blue shirts")).visibility)
        assertEquals(View.GONE, requestButton(details(2, "Red caps")).visibility)
        assertEquals(View.GONE, requestButton(details(3, "Red caps")).visibility)
    }

    @Test
    fun receivedRequestsListTheOwnersRequestedItems() {
        addItem(1, "Blue shirts")
        addItem(1, "Red caps", "requested", "2")
        val home = home(1)
        // The side menu opens the received requests list for user 1.
        shadowOf(home).clickMenuItem(R.id.side_nav_received_requests)
        val rows = { home.findViewById<RecyclerView>(R.id.recyclerView) }
        // Only user 1's requested item counts; the available one is left out.
        assertTrue(Screen.waitUntil { rows()?.adapter?.itemCount == 1 })
        assertTrue(shows(home, "Red caps"))
        rows().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(CollectedItemDetails::class.java.name, opened.component!!.className)
        // Back from another screen, the list is loaded again, not added to.
        val screens = home.supportFragmentManager
        // Pushes a blank fragment over the list and pops it, so the list is shown again and
        // reloads.
        screens.beginTransaction().replace(R.id.fragment_container, Fragment()).addToBackStack(null).commit()
        screens.executePendingTransactions()
        screens.popBackStackImmediate()
        // Waits for the loading dialog to close and the call to end, then idles the main looper so
        // the posted result is applied.
        assertTrue(Screen.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == false } && Screen.waitUntil { !calling() })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        // Still one row: the reload replaced the rows instead of appending a copy.
        assertEquals(1, rows().adapter!!.itemCount)
        // A call that fails after the list is left shows nothing.
        leaveBeforeTheAnswer(true, { shadowOf(home).clickMenuItem(R.id.side_nav_received_requests) },
            { home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.nav_my_event })
    }

    @Test
    fun myPostedItemsShowAsCardsWhoseChipsOpenThem() {
        addItem(1, "Blue shirts")
        addItem(2, "Red caps")
        val home = home(1)
        shadowOf(home).clickMenuItem(R.id.side_nav_my_collection)
        // The card shows the seeded phone with its label.
        assertTrue(shows(home, "Contact Me: 0712000009"))
        // User 2's item is not among user 1's posts.
        assertTrue(Screen.texts(home.window.decorView).none { "Red caps" in it })
        // The chip shows the status text; clicking it starts the details screen.
        Screen.click(home.window.decorView, "available")
        assertEquals(CollectedItemDetails::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun theItemsIRequested() {
        addItem(1, "Blue shirts", "requested", "2")
        addItem(2, "Red caps")
        signIn(2)
        // The view model is used without a screen and reads the requester id from the session that
        // signIn(2) saved.
        val model = CollectionViewModel()
        model.getCollectionItemByRequester(app)
        assertTrue(Screen.waitUntil { model.collectionItems.value != null })
        // Only the item with requested_by "2" is returned; user 2's own available item is not.
        assertEquals(listOf("Blue shirts"), model.collectionItems.value!!.map { it.title })
    }

    @Test
    fun theProfileShowsTheUserAndTheirEvents() {
        val home = home(1)
        // The profile tab loads user 1's events from the server's seeded list, two of them.
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.nav_my_event
        val rows = { home.findViewById<RecyclerView>(R.id.recyclerEvents) }
        assertTrue(Screen.waitUntil { rows()?.adapter?.itemCount == 2 })
        assertTrue(shows(home, "School grounds clean-up"))
        // Name and phone come from the session that signIn(1) saved.
        assertEquals("Asha Mussa", home.findViewById<TextView>(R.id.username_text_view).text.toString())
        assertEquals("0712000001", home.findViewById<TextView>(R.id.phone_text_view).text.toString())
    }
}
