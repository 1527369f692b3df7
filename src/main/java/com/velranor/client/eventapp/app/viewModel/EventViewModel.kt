/*
 * Loads event lists through a repository and exposes events, error text and a loading flag as
 * LiveData. Both fetch methods follow the same steps: set loading, fetch, post the list or the
 * error, clear loading.
 */
package com.velranor.client.eventapp.app.viewModel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velranor.client.eventapp.Utilities.Event
import com.velranor.client.eventapp.app.repository.EventRepository

class EventViewModel: ViewModel() {

    private val eventRepository = EventRepository()

    private val _events = MutableLiveData<List<Event>>()
    val events: LiveData<List<Event>> get() = _events

    private val _error = MutableLiveData<String>()
    val error: LiveData<String> get() = _error

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> get() = _loading

    fun initializeLoading(isLoading: Boolean) {
        // setValue applies the change at once and, unlike postValue, must be called on the main
        // thread.
        _loading.value = isLoading
    }

    fun getEvents(context: Context) {
        _loading.postValue(true)
        eventRepository.fetchEvents(context) { eventsList, error ->
            if (eventsList != null) {
                _events.postValue(eventsList)
            } else {
                _error.postValue(error ?: "Unknown error")
            }
            _loading.postValue(false)
        }
    }

    fun getEventsById(context: Context, userId: Int) {
        _loading.postValue(true)
        // userId goes to the repository unchanged. Results land in the same events LiveData as
        // getEvents, so the later callback wins.
        eventRepository.fetchEventByUserId(context, userId) { eventsList, error ->
            if (eventsList != null) {
                _events.postValue(eventsList)
            } else {
                _error.postValue(error ?: "Unknown error")
            }
            _loading.postValue(false)
        }
    }
}
