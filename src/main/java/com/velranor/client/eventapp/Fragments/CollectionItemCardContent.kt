/*
 * Two composables render a CollectionItemModel: CollectionItemCardContent lays out its text in a
 * padded column, and CollectionItemFlowContent emits three chips. The chips go straight into the
 * caller's layout with no container of their own, so the caller decides how they are arranged.
 */
package com.velranor.client.eventapp.Fragments

import android.content.Intent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velranor.client.eventapp.Collection.CollectedItemDetails
import com.velranor.client.eventapp.Collection.CollectionItemModel

/**
 * The body of a collected item's card in CollectionFragmentList.
 */
@Composable
fun CollectionItemCardContent(item: CollectionItemModel) {
    Column(modifier = Modifier.padding(10.dp)) {
        Text(text = item.title, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Text(text = item.description, modifier = Modifier.padding(top = 6.dp))
        // One small gray line joining category, condition and status with a middle dot, e.g. Books
        // · Used · Available.
        Text(text = item.categoryName + " · " + item.condition + " · " + item.status, modifier = Modifier.padding(top = 6.dp), fontSize = 12.sp, color = Color.Gray)
        Text(text = "Posted by " + item.username + " on " + item.date, fontSize = 12.sp, color = Color.Gray)
    }
}

/**
 * Chips for an item's category, condition and status; each opens the item's details.
 */
@Composable
fun CollectionItemFlowContent(model: CollectionItemModel, fragment: MyPostCollectionItemFragment) {
    for (label in listOf(model.categoryName, model.condition, model.status)) {
        // Every chip does the same thing whatever its label: it opens CollectedItemDetails with
        // the whole item. requireContext needs the fragment to be attached when the chip is
        // tapped.
        AssistChip(
            onClick = {
                val intent = Intent(fragment.requireContext(), CollectedItemDetails::class.java)
                intent.putExtra("collection_item", model)
                fragment.startActivity(intent)
            },
            label = { Text(text = label) }
        )
    }
}
