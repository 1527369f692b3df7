/*
 * Loads collection item lists through a repository and exposes them, with error text and a loading
 * flag, as read-only LiveData for the UI to observe. Each fetch method sets loading, passes a
 * callback to the repository, then posts either the list or an error. All three methods write into
 * the same list LiveData, so whichever callback runs last decides what observers see.
 */
package com.velranor.client.eventapp.app.viewModel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velranor.client.eventapp.Collection.CollectionItemModel
import com.velranor.client.eventapp.app.repository.CollectionRepository

class CollectionViewModel: ViewModel() {
    //collectionRepository instance creation
    private val collectionRepository = CollectionRepository()

    //observing data coming from CollectionRepo with the help of LiveData Helper
    private val _collectionItem = MutableLiveData<List<CollectionItemModel>>()
    /**
     * Only a read-only view is public, so observers cannot push values into it; error and loading
     * follow the same pattern.
     */
    val collectionItems: LiveData<List<CollectionItemModel>> get() = _collectionItem

    private val _error = MutableLiveData<String>()
    val error: LiveData<String> get() = _error

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> get() = _loading

    fun getCollectionItem(context: Context) {
        // postValue is used so this code and the callback may run off the main thread; loading is
        // cleared after either outcome.
        _loading.postValue(true)
        collectionRepository.fetchCollectionFromApi(context) { collectionList, error ->
            if (collectionList != null) {
                _collectionItem.postValue(collectionList)
            } else {
                // A null list counts as failure, and if error is also null observers receive
                // Unknown error.
                _error.postValue(error ?: "Unknown error")
            }
            _loading.postValue(false)
        }
    }

    fun getCollectionItemByRequester(context: Context) {
        _loading.postValue(true)
        collectionRepository.fetchItemByRequesterId(context) { collectionList, error ->
            if (collectionList != null) {
                _collectionItem.postValue(collectionList)
            } else {
                _error.postValue(error ?: "Unknown error")
            }
            _loading.postValue(false)
        }
    }

    //fetch my own posted collection item
    fun getMyPostedCollection(context: Context) {
        _loading.postValue(true)
        collectionRepository.fetchMyPostedItem(context) { collectionList, error ->
            if (collectionList != null) {
                _collectionItem.postValue(collectionList)
            } else {
                _error.postValue(error ?: "Unknown error")
            }
            _loading.postValue(false)
        }
    }
}
