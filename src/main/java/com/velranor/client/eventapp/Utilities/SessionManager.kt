/*
 * Keeps the signed-in user's details in the user_session preferences. saveSession writes them
 * together with a logged-in flag, isLoggedIn and getUserData read them back, and logout erases
 * everything.
 */
package com.velranor.client.eventapp.Utilities

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

class SessionManager(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("user_session", Context.MODE_PRIVATE)


    fun saveSession(userId: String, name: String, email: String, phone: String, imgUrl: String) {
        // The edit block writes all six values as one batch, so readers never see a half-saved
        // session.
        prefs.edit {
            putString("user_id", userId)
            putString("name", name)
            putString("email", email)
            putString("phone", phone)
            putBoolean("is_logged_in", true)
            putString("img_url", imgUrl)
        }
    }

    fun isLoggedIn(): Boolean {
        return prefs.getBoolean("is_logged_in", false)
    }

    /**
     * Missing keys read as empty strings, so after logout every value is "" rather than null.
     */
    fun getUserData(): Map<String, String?> {
        return mapOf(
            "user_id" to prefs.getString("user_id", ""),
            "name" to prefs.getString("name", ""),
            "email" to prefs.getString("email", ""),
            "phone" to prefs.getString("phone", ""),
            "img_url" to prefs.getString("img_url", "")

        )
    }

    fun logout() {
        // Clearing also drops is_logged_in, so isLoggedIn returns false afterward.
        prefs.edit { clear() }
    }
}
