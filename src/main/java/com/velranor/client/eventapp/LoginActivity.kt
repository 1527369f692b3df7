/*
 * Starts the session: if SessionManager already holds one, onCreate goes home before any layout is
 * set. Otherwise a form posts the email and password to loginUrl with OkHttp. A reply whose error
 * field reads "false" is saved as the session and leads home; any other reply shows its message.
 * OkHttp calls back off the main thread, so each result is handled inside runOnUiThread.
 */
package com.velranor.client.eventapp

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.velranor.client.eventapp.Utilities.Api_constants
import com.velranor.client.eventapp.Utilities.SessionManager
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * The launcher: signs the user in, or goes straight home when a session is saved.
 */
class LoginActivity : AppCompatActivity() {
    private lateinit var sessionManager: SessionManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sessionManager = SessionManager(this)
        // openHome finishes this activity, and the return skips setContentView and the form
        // wiring.
        if (sessionManager.isLoggedIn()) {
            openHome()
            return
        }
        setContentView(R.layout.activity_login)
        val emailEdit = findViewById<EditText>(R.id.editEmail)
        val passwordEdit = findViewById<EditText>(R.id.editPassword)
        findViewById<MaterialButton>(R.id.btnLogin).setOnClickListener {
            val email = emailEdit.text.toString().trim()
            // Only the email is trimmed; the password is sent exactly as typed.
            val password = passwordEdit.text.toString()
            if (email.isEmpty() || password.isEmpty()) {
                Toast.makeText(this, "Please fill in all fields", Toast.LENGTH_SHORT).show()
            } else {
                login(email, password)
            }
        }
    }

    private fun login(email: String, password: String) {
        val formBody = FormBody.Builder()
            .add("email", email)
            .add("password", password)
            .add("login", "")
            .build()
        val request = Request.Builder().url(Api_constants(this).loginUrl).post(formBody).build()
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread {
                    Toast.makeText(this@LoginActivity, "Network error: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // Read before runOnUiThread, off the main thread, since string() blocks on the
                // network.
                val responseData = response.body?.string()
                runOnUiThread {
                    try {
                        // A null body becomes an empty string, which JSONObject rejects with
                        // JSONException, landing in the catch below.
                        val json = JSONObject(responseData ?: "")
                        // getString throws JSONException when a key is missing, so a reply lacking
                        // error or any of the five session fields also ends in the catch.
                        if (json.getString("error") == "false") {
                            sessionManager.saveSession(
                                json.getString("user_id"),
                                json.getString("name"),
                                json.getString("email"),
                                json.getString("phone"),
                                json.getString("img_url")
                            )
                            openHome()
                        } else {
                            // optString falls back to Login failed when the reply has no message.
                            Toast.makeText(this@LoginActivity, json.optString("message", "Login failed"), Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: JSONException) {
                        Toast.makeText(this@LoginActivity, "Unexpected server response", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }

    private fun openHome() {
        startActivity(Intent(this, HomeActivity::class.java))
        // Finishing removes the login screen, so Back from home can't return to it.
        finish()
    }
}
