/*
 * A single activity swaps fragments into fragment_container: the bottom navigation picks among
 * four screens, and the options menu opens two more or signs out. Every swap goes through show,
 * which replaces the current fragment without adding a back stack entry. Back therefore leaves the
 * activity instead of returning to an earlier screen.
 */
package com.velranor.client.eventapp

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.velranor.client.eventapp.Fragments.CollectionFragmentList
import com.velranor.client.eventapp.Fragments.EventsFragment
import com.velranor.client.eventapp.Fragments.MyPostCollectionItemFragment
import com.velranor.client.eventapp.Fragments.ProfileFragment
import com.velranor.client.eventapp.Fragments.ReceivedRequestFragmentList
import com.velranor.client.eventapp.Fragments.SummaryFragment
import com.velranor.client.eventapp.Utilities.SessionManager

/**
 * Hosts the app's screens: the bottom items swap the main fragments, the action bar's menu opens
 * the user's own lists and signs out.
 */
class HomeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        val bottomNavigation = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        bottomNavigation.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_events -> show(EventsFragment())
                R.id.nav_collection -> show(CollectionFragmentList())
                R.id.nav_Summary -> show(SummaryFragment())
                R.id.nav_my_event -> show(ProfileFragment())
            }
            // Returning true for every id, mapped or not, marks the tapped item as selected.
            true
        }
        // After a restore, the fragment manager brings back the shown fragment itself, so the
        // events screen is added only on a fresh start.
        if (savedInstanceState == null) show(EventsFragment())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.sidenav_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.side_nav_received_requests -> show(ReceivedRequestFragmentList())
            R.id.side_nav_my_collection -> show(MyPostCollectionItemFragment())
            // Clears the session, then finishes so Back can't return to the signed-in screens.
            R.id.side_nav_logout -> {
                SessionManager(this).logout()
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        // Items handled above return true; any other item was already passed to super.
        return true
    }

    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
    }
}
