/*
 * Shows the signed-in user's posted items as a Compose list inside a fragment. The view is a
 * ComposeView that observes three LiveData from CollectionViewModel and asks it to load the user's
 * posts. It chooses what to show by checking loading, error and items in that order. Each item is
 * drawn in an elevated white card around CollectionItemViewContent's Content.
 */
package com.velranor.client.eventapp.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.velranor.client.eventapp.R
import com.velranor.client.eventapp.app.viewModel.CollectionViewModel

/**
 * The items the signed-in user has posted.
 */
class MyPostCollectionItemFragment : Fragment() {

    /**
     * viewModels() scopes the model to this fragment, so its LiveData outlives a recreated view.
     */
    private val collectionModel: CollectionViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // The initial values let the first frame render before any LiveData emits: an
                // empty list, and not loading.
                val items by collectionModel.collectionItems.observeAsState(initial = emptyList())
                val error by collectionModel.error.observeAsState()
                val loading by collectionModel.loading.observeAsState(initial = false)
                // Keyed on Unit, so it runs when this content first composes and not on
                // recompositions; each new view from onCreateView starts it again.
                LaunchedEffect(Unit) {
                    collectionModel.getMyPostedCollection(requireContext())
                }
                when {
                    // Order matters: the spinner hides any error or items, and an error hides the
                    // list even when items are present.
                    loading -> CircularProgressIndicator(color = colorResource(id = R.color.bg_color))
                    // error is a delegated property, which Kotlin won't smart-cast, hence the
                    // elvis after the null check.
                    error != null -> Text(text = error ?: "Unknown error", color = Color.Red)
                    items.isEmpty() -> Text(text = "No Collection found", color = Color.Red)
                    else -> LazyColumn(modifier = Modifier.fillMaxSize()) {
                        items(items) { item ->
                            Card(
                                modifier = Modifier.padding(top = 10.dp),
                                elevation = CardDefaults.cardElevation(defaultElevation = 8.dp),
                                colors = CardDefaults.cardColors(containerColor = colorResource(id = R.color.white))
                            ) {
                                with(CollectionItemViewContent(item, this@MyPostCollectionItemFragment)) { Content() }
                            }
                        }
                    }
                }
            }
        }
    }
}
