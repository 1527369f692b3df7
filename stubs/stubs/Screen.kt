/*
 * Part of the host stand-in (Robolectric plays the device): lets the start and the tests wait for
 * the app's background calls, read the texts a screen shows (views and Compose) and press them.
 */
package stubs

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import java.time.Duration
import org.robolectric.Shadows.shadowOf

object Screen {
    /** Runs the main looper until the condition holds, for up to ten seconds. */
    fun waitUntil(condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return true
            Thread.sleep(20)
        }
        return false
    }

    private fun composeNodes(root: View): List<SemanticsNode> = when (root) {
        is ViewRootForTest -> {
            root.measureAndLayoutForTest()
            root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
        }
        is ViewGroup -> (0 until root.childCount).flatMap { composeNodes(root.getChildAt(it)) }
        else -> emptyList()
    }

    private fun nodeText(node: SemanticsNode) =
        node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text } ?: ""

    /** Every text the visible views and Compose nodes under root show. */
    fun texts(root: View): List<String> {
        val views = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotEmpty()) views += v.text.toString()
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(root)
        return views + composeNodes(root).map(::nodeText).filter { it.isNotEmpty() }
    }

    /** Clicks the Compose node whose merged text holds text. */
    fun click(root: View, text: String) {
        val node = composeNodes(root).first { text in nodeText(it) && SemanticsActions.OnClick in it.config }
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }
}
