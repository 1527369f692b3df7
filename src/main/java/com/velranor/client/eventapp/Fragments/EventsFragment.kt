/*
 * Shows a list of events on a Compose screen inside a fragment, using three LiveData streams from
 * EventViewModel: the events, an error message and a loading flag. onCreateView hands the view
 * model to EventScreen. EventScreen asks for the events once, then shows a spinner, an error with
 * a retry button, an empty notice with a create button, or the list. Tapping a card copies that
 * event's fields into Intent extras and opens ReadMoreActivity.
 */
package com.velranor.client.eventapp.Fragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.velranor.client.eventapp.Event.CreateEventActivity
import com.velranor.client.eventapp.Event.ReadMoreActivity
import com.velranor.client.eventapp.R
import com.velranor.client.eventapp.Utilities.Event
import com.velranor.client.eventapp.app.viewModel.EventViewModel

class EventsFragment : Fragment() {

    /**
     * viewModels() scopes the view model to this fragment, so it and its LiveData outlive
     * configuration changes such as rotation.
     */
    private val eventViewModel: EventViewModel by viewModels()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The fragment's view is a ComposeView, so the whole screen is drawn by the composable set
        // here rather than inflated from a layout.
        return ComposeView(requireContext()).apply {
            setContent {
                EventScreen(eventViewModel)
            }
        }
    }

    @Composable
    fun EventScreen(viewModel: EventViewModel) {
        // The empty list is the starting value, so events is never null before the first emission
        // and the empty branch shows until data arrives.
        val events by viewModel.events.observeAsState(emptyList())
        // With no starting value, error stays null until the view model posts one, and null keeps
        // the error branch from being chosen.
        val error by viewModel.error.observeAsState()
        val isLoading by viewModel.loading.observeAsState(false)
        // Keyed on Unit, this effect runs once when EventScreen first enters composition, not on
        // each recomposition, so the fetch is not repeated every time state changes.
        LaunchedEffect(Unit) {
            viewModel.getEvents(requireContext())
            viewModel.initializeLoading(isLoading = true)
        }
        // This log runs on every recomposition, not once per fetch.
        Log.e("event fetched", "EventScreen:$events ")
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // Branches are tested top to bottom, so loading hides everything else and an error
            // hides the list. For example, with isLoading false, a non-null error and three
            // events, only the error text and Retry are shown.
            when {
                isLoading -> {
                    // Show loading indicator
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        color = colorResource(id = R.color.bg_color)
                    )
                }

                error != null -> {
                    // Show error message
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // error is a delegated property, so Kotlin cannot smart-cast it to
                        // non-null here; the elvis operator gives Text the String it needs.
                        Text(
                            text = error ?: "Unknown error",
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                            color = Color.Red
                        )
                        Spacer(modifier = Modifier.height(30.dp))
                        // Retry calls getEvents directly and does not call initializeLoading,
                        // unlike the launch effect above.
                        TextButton(
                            onClick = { viewModel.getEvents(requireContext()) },
                            modifier = Modifier.align(Alignment.CenterHorizontally)
                        ) {
                            Text(text = "Retry")
                        }
                    }
                }

                // Reached only when loading is false and error is null.
                events.isEmpty() -> {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = "No events found",
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                            color = Color.Red
                        )
                        TextButton(
                            onClick = {startActivity(Intent(requireContext(), CreateEventActivity::class.java)) },
                            modifier = Modifier.align(Alignment.CenterHorizontally)
                        ) {
                            Text(text = "Create Event")
                        }
                    }
                }

                else -> {
                    // Show list of events
                    LazyColumn(modifier = Modifier.background(Color.White)) {
                        // items creates one ShowEventItem per event, composed lazily as rows
                        // scroll into view, and the log line runs each time a row is composed.
                        items(events) { event ->
                            ShowEventItem(event)
                            Log.i("Events", "ShowEvents: " + event.title)
                        }
                    }
                }
            }
        }
    }

    @Composable
    fun ShowEventItem(event: Event) {
        // fillMaxSize and clickable are on the Card itself, so a tap anywhere on the card opens
        // the detail screen.
        Card(
            modifier = Modifier
                .fillMaxSize()
                .padding(8.dp)
                .clickable {
                    // The Intent is built only when the card is tapped, using the event captured
                    // when this row was composed.
                    val mIntent =
                        Intent(requireContext(), ReadMoreActivity::class.java)
                    mIntent.putExtra("title", event.title)
                    mIntent.putExtra("description", event.description)
                    mIntent.putExtra("details", event.details)
                    mIntent.putExtra("imageUrl", event.imageUrl)
                    mIntent.putExtra("creator", event.creator)
                    mIntent.putExtra("creatorId", event.creatorId)
                    // eventDate is stored under both "dateCreated" and "eventDate", so these two
                    // extras always carry the same value.
                    mIntent.putExtra("dateCreated", event.eventDate)
                    mIntent.putExtra("event_type", event.eventType)
                    mIntent.putExtra("weight_collected", event.weightCollected)
                    mIntent.putExtra("eventDate",event.eventDate)
                    mIntent.putExtra("id", event.id)
                    startActivity(mIntent)
                },
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
        ) {
            // The outer 10dp padding and the inner 16dp start padding add up, so the text sits
            // 26dp from the card's left edge.
            Column(modifier = Modifier.padding(10.dp)) {
                Column(
                    modifier = Modifier
                        .padding(start = 16.dp, top = 8.dp, bottom = 8.dp)
                ) {
                    Text(
                        text = event.title,
                        color = colorResource(id = R.color.blue_500),
                        style = MaterialTheme.typography.headlineSmall
                    )
                    Spacer(modifier = Modifier.size(4.dp))
                    Text(
                        text = event.description,
                        color = Color.Gray
                    )
                    Spacer(modifier = Modifier.size(4.dp))
                    Text(
                        text = "based at - " + event.location,
                        color = Color.Gray
                    )
                    Spacer(Modifier.size(4.dp))
                    Text(
                        text = "organized by - " + event.creator,
                        color = Color.Gray
                    )
                }
            }
        }
    }

}
