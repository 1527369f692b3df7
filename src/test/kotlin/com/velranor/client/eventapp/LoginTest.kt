/*
 * Covers LoginActivity and HomeActivity: signing in, staying signed in, bottom and side
 * navigation, and logout. signInWith fills the form and clicks. Tests then wait for finishing or a
 * toast, since the answer arrives on another thread. Session state is checked through
 * SessionManager.
 */
package com.velranor.client.eventapp

import android.widget.EditText
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velranor.client.eventapp.Fragments.CollectionFragmentList
import com.velranor.client.eventapp.Fragments.EventsFragment
import com.velranor.client.eventapp.Fragments.MyPostCollectionItemFragment
import com.velranor.client.eventapp.Fragments.ProfileFragment
import com.velranor.client.eventapp.Fragments.ReceivedRequestFragmentList
import com.velranor.client.eventapp.Fragments.SummaryFragment
import com.velranor.client.eventapp.Utilities.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.Screen

class LoginTest : AppTest() {
    private fun signInWith(email: String, password: String): LoginActivity {
        val login = open(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.editEmail).setText(email)
        login.findViewById<EditText>(R.id.editPassword).setText(password)
        login.findViewById<android.view.View>(R.id.btnLogin).performClick()
        return login
    }

    @Test
    fun signInSavesTheSessionAndOpensHome() {
        // These credentials match user 2 on the stub server.
        val login = signInWith("baraka@example.com", "baraka123")
        assertTrue(Screen.waitUntil { login.isFinishing })
        assertEquals(HomeActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        val user = SessionManager(app).getUserData()
        // The session keeps the id, name and phone from the server's answer.
        assertEquals(listOf("2", "Baraka Juma", "0712000002"), listOf(user["user_id"], user["name"], user["phone"]))
        // Staying signed in: the next start skips the form.
        val again = open(LoginActivity::class.java)
        // With a session stored, LoginActivity finishes during setup and starts HomeActivity.
        assertTrue(again.isFinishing)
        assertEquals(HomeActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun aRefusedOrEmptySignInStaysWithAToast() {
        val login = signInWith("asha@example.com", "wrong")
        assertTrue(Screen.waitUntil { toast() == "Wrong email or password" })
        // A refused sign-in neither finishes the screen nor saves a session.
        assertFalse(login.isFinishing || SessionManager(app).isLoggedIn())
        signInWith("asha@example.com", "")
        // The empty password is rejected at once, so no wait is needed.
        assertEquals("Please fill in all fields", toast())
    }

    @Test
    fun eachBottomItemShowsItsFragment() {
        signIn(1)
        val home = open(HomeActivity::class.java)
        val navigation = home.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        val current = { home.supportFragmentManager.findFragmentById(R.id.fragment_container) }
        // The events fragment is the one shown first.
        assertTrue(Screen.waitUntil { current() is EventsFragment })
        // Each bottom item must bring its own fragment. Ending on events shows it returns after
        // the others.
        for ((item, type) in listOf(R.id.nav_collection to CollectionFragmentList::class.java,
                R.id.nav_Summary to SummaryFragment::class.java, R.id.nav_my_event to ProfileFragment::class.java,
                R.id.nav_events to EventsFragment::class.java)) {
            navigation.selectedItemId = item
            assertTrue(Screen.waitUntil { type.isInstance(current()) })
        }
        // Side menu items replace the same container.
        for ((item, type) in listOf(R.id.side_nav_received_requests to ReceivedRequestFragmentList::class.java,
                R.id.side_nav_my_collection to MyPostCollectionItemFragment::class.java)) {
            shadowOf(home).clickMenuItem(item)
            assertTrue(Screen.waitUntil { type.isInstance(current()) })
        }
    }

    @Test
    fun logoutClearsTheSessionAndReturnsToTheForm() {
        signIn(1)
        val home = open(HomeActivity::class.java)
        shadowOf(home).clickMenuItem(R.id.side_nav_logout)
        // Logout clears the session within the click itself.
        assertFalse(SessionManager(app).isLoggedIn())
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertTrue(home.isFinishing)
    }
}
