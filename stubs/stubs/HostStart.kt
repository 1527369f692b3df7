/*
 * The start, in place of a device: Robolectric (the host stand-in) launches the manifest's launcher
 * activity with the stand-in server running and "base_url" pointing at it, saves a picture of the
 * screen as target/start.png and prints the texts shown. Given -Demail and -Dpassword, it signs in
 * first and shows where that leads.  Run: mvn test -Dtest=HostStart
 */
package stubs

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.EditText
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HostStart {
    @Test
    fun start() {
        val server = StubServer.start()
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().putString("base_url", server.url).commit()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        var activity: Activity = Robolectric.buildActivity(
            Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        val email = System.getProperty("email")
        if (email != null) {
            val root = activity.window.decorView
            root.findViewById<EditText>(app.resources.getIdentifier("editEmail", "id", app.packageName)).setText(email)
            root.findViewById<EditText>(app.resources.getIdentifier("editPassword", "id", app.packageName))
                .setText(System.getProperty("password"))
            root.findViewById<android.view.View>(app.resources.getIdentifier("btnLogin", "id", app.packageName)).performClick()
            Screen.waitUntil { shadowOf(activity).nextStartedActivity?.let { next ->
                activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            } != null }
        }
        Screen.waitUntil { false }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: ${activity.javaClass.simpleName}, saved as target/start.png")
        Screen.texts(root).forEach { println("  $it") }
        server.stop()
    }
}
