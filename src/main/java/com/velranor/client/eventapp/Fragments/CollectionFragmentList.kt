/*
 * Shows the user's collection items in a Compose screen hosted inside a fragment, with a floating
 * button that opens the activity for collecting a new item. The fragment's view is a ComposeView
 * whose Scaffold renders CollectionItemScreen. That screen observes the view model's items, error
 * and loading LiveData and draws one of four states: a spinner, an error with a retry button, an
 * empty prompt or a scrolling list. Tapping a card in the list opens CollectedItemDetails, with
 * the tapped item passed as an intent extra.
 */
package com.velranor.client.eventapp.Fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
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
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.velranor.client.eventapp.Collection.CollectNewItemActivity
import com.velranor.client.eventapp.Collection.CollectedItemDetails
import com.velranor.client.eventapp.Collection.CollectionItemModel
import com.velranor.client.eventapp.R
import com.velranor.client.eventapp.app.viewModel.CollectionViewModel

class CollectionFragmentList : Fragment() {

    /**
     * Lazily created and scoped to this fragment, so it outlives configuration changes. The
     * Scaffold content and the retry button both reach this same instance.
     */
    private val collectionModel: CollectionViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // onCreateView runs while the fragment is attached, so requireContext succeeds here.
        val context = requireContext()

        // The UI is built entirely in Compose and not inflated from XML. The ComposeView is the
        // fragment's root view.
        return ComposeView(context).apply {
            setContent {
                Scaffold(
                    floatingActionButton = {
                        ExtendedFloatingActionButton(
                            onClick = {
                                val intent = Intent(requireContext(), CollectNewItemActivity::class.java)
                                startActivity(intent)
                            },
                            icon = {
                                Icon(
                                    Icons.Default.Add,
                                    contentDescription = "Add Item",
                                    tint = colorResource(id = R.color.white)
                                )
                            },
                            text = {
                                Text(
                                    text = "Add Item",
                                    fontSize = 14.sp,
                                    color = colorResource(id = R.color.white)
                                )
                            },
                            containerColor = colorResource(id = R.color.bg_color)
                        )
                    }
                ) {
                    // Passing the fragment's own view model means the composable and the retry
                    // button act on one shared state.
                    CollectionItemScreen(collectionModel)
                }
            }
        }
    }


    @Composable
    fun CollectionItemScreen(viewModel: CollectionViewModel) {
        // These initial values apply until LiveData delivers. With an empty list and loading
        // false, that first pass falls through to the empty branch below.
        val collectionItems by viewModel.collectionItems.observeAsState(initial = emptyList())
        // No initial value is given, so error is null until the view model posts one.
        val error by viewModel.error.observeAsState()
        val loading by viewModel.loading.observeAsState(initial = false)

        // load data for the first time only
        LaunchedEffect(Unit) {
            // The state is read when the effect runs, and the fetch is skipped if items are
            // already held. Because the key is Unit, the effect runs once each time this
            // composable enters composition, not on every recomposition.
            if (collectionItems.isEmpty()) {
                viewModel.getCollectionItem(requireContext())
            }
        }

        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // Branch order sets priority: loading beats error, and error beats empty. For example,
            // loading true with a non-null error shows only the spinner.
            when {
                loading -> {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        color = colorResource(id = R.color.bg_color)
                    )
                }

                error != null -> {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // A delegated state property can't be smart-cast. The elvis therefore
                        // gives Text a non-null value even though this branch already checked
                        // error != null.
                        Text(
                            text = error ?: "Unknown error",
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                            color = Color.Red
                        )

                        Spacer(modifier = Modifier.height(30.dp))

                        // Retry calls the same load as the first-time effect. Whether error and
                        // loading are reset is decided by the view model.
                        TextButton(
                            onClick = { collectionModel.getCollectionItem(requireContext()) },
                            modifier = Modifier.align(Alignment.CenterHorizontally)
                        ) {
                            Text(text = "Retry")
                        }
                    }
                }

                // This branch is reached only when nothing is loading and no error is set.
                collectionItems.isEmpty() -> {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = "No Collection found",
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                            color = Color.Red
                        )

                        // Opens the same activity as the floating button, so an empty collection
                        // offers two ways to add an item.
                        TextButton(
                            onClick = {
                                val intent =
                                    Intent(requireContext(), CollectNewItemActivity::class.java)
                                startActivity(intent)
                            },
                            modifier = Modifier.align(Alignment.CenterHorizontally)
                        ) {
                            Text(text = "Collect New Items")
                        }
                    }
                }

                else -> {
                    // Shown only when there is at least one item.
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        // No key is given, so rows are identified by their position in the list.
                        items(collectionItems) { item ->
                            CollectionItemView(item)
                        }
                    }
                }
            }
        }

    }

    @Composable
    fun CollectionItemView(item: CollectionItemModel) {
        Card(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 10.dp)
                .clickable {
                    // Each card tap builds its own intent for the item rendered in that card.
                    val intent = Intent(requireContext(), CollectedItemDetails::class.java)
                    // The extra is stored under "collection_item", and the details activity has to
                    // read that same key. For the putExtra call to accept the model, it has to be
                    // Parcelable or Serializable.
                    intent.putExtra(
                        "collection_item",
                        item
                    )
                    // Started from the fragment, so the new activity is launched through the host
                    // activity's context.
                    startActivity(intent)

                },
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp),
            colors = CardDefaults.cardColors(containerColor = colorResource(id = R.color.white))
        ) {
            CollectionItemCardContent(item)
        }
    }
}
