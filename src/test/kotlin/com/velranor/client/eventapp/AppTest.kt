package com.velranor.client.eventapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.velranor.client.eventapp.Utilities.SessionManager
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import java.util.Collections
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.Screen
import stubs.StubServer

/** Each test gets a fresh stand-in server, with the app's base_url pointing at it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: StubServer
    val app: Context get() = RuntimeEnvironment.getApplication()

    /** What died uncaught on any thread during the test, such as an OkHttp callback. */
    private val crashes = Collections.synchronizedList(mutableListOf<Throwable>())
    private val handler = Thread.getDefaultUncaughtExceptionHandler()

    @Before
    fun startServer() {
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        server = StubServer.start()
        useServer(server.url)
    }

    /** Points the app's base_url setting at url. */
    fun useServer(url: String) {
        app.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().putString("base_url", url).commit()
    }

    private val opened = mutableListOf<ActivityController<*>>()

    /**
     * Closes the test's screens and runs what they left queued, so that Compose's main-thread
     * dispatcher, which outlives a test, is not left waiting on a frame the next test never runs.
     */
    @After
    fun stopServer() {
        opened.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        server.stop()
        Thread.setDefaultUncaughtExceptionHandler(handler)
        assertEquals(listOf<Throwable>(), crashes.toList())
    }

    /** Whether an OkHttp call is running: OkHttp names its thread after the call it runs. */
    fun calling() = Thread.getAllStackTraces().keys.any { it.name.startsWith("OkHttp http") }

    /**
     * Starts a call with start and leaves its screen with leave while the stand-in holds the call;
     * then lets the call be answered, or, with fail, fail as its server goes away, and waits until
     * its callback has run.
     */
    fun leaveBeforeTheAnswer(fail: Boolean, start: () -> Unit, leave: () -> Unit) {
        val gone = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        if (fail) useServer("http://127.0.0.1:${gone.localPort}")
        synchronized(server) {
            start()
            assertTrue(Screen.waitUntil { calling() })
            leave()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            gone.close()
        }
        assertTrue(Screen.waitUntil { !calling() })
    }

    fun signIn(userId: Int) {
        SessionManager(app).saveSession("$userId", if (userId == 1) "Asha Mussa" else "Baraka Juma", "", "071200000$userId", "")
    }

    /** Stores an item of owner's in the stand-in, as a post through the app would. */
    fun addItem(owner: Int, title: String, status: String = "available", requestedBy: String = ""): JSONObject {
        val item = JSONObject().put("id", 100 + server.items.size).put("sender", "Owner $owner").put("user_id", owner)
            .put("title", title).put("description", "Still good").put("item_condition", "used").put("category_id", 2)
            .put("category_name", "Clothes").put("location", "Arusha").put("date_posted", "2026-12-01").put("status", status)
            .put("requested_by", requestedBy).put("images", JSONArray(listOf("shirt.png"))).put("phone", "0712000009")
            .put("user_category", "Hotel")
        server.items += item
        return item
    }

    fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()

    fun shows(activity: Activity, text: String) = Screen.waitUntil { Screen.texts(activity.window.decorView).any { text in it } }.also { if (!it) println("TEXTS " + Screen.texts(activity.window.decorView)) }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()
}
