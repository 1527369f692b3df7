/*
 * Renders one collection post as a Compose card: a circular avatar beside a column showing the
 * model's username, date, title, description, a wrapping row of extra items, then location and
 * phone lines. The class only holds the model and fragment. Content reads the model's fields as it
 * draws, and the fragment is used only by being passed to CollectionItemFlowContent.
 */
package com.velranor.client.eventapp.Fragments

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.velranor.client.eventapp.Collection.CollectionItemModel
import com.velranor.client.eventapp.R

class CollectionItemViewContent(private val model: CollectionItemModel,private val fragment: MyPostCollectionItemFragment) {
    @Composable
    fun ColumnScope.Content() {
        // fillMaxSize makes the card take all the space its parent column offers, inset by 10dp on
        // every side.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxSize()
                .padding(10.dp)
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 10.dp)
            ) {
                // The avatar is a fixed drawable, not taken from the model, so every item shows
                // the same picture. With a null contentDescription, screen readers skip it.
                AsyncImage(
                    model = R.drawable.user_avator_2,
                    contentDescription = null,
                    modifier = Modifier.size(60.dp).clip(CircleShape)
                )
                // Inside the Row, fillMaxWidth fills only the width left after the 60dp avatar.
                Column (
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(10.dp)
                ) {
                    Text(text = model.username, modifier = Modifier.padding(start = 10.dp, bottom = 10.dp), fontSize = 16.sp, color = Color.Black)
                    Text(text = model.date, modifier = Modifier.padding(bottom = 10.dp))
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 10.dp, end = 10.dp)
                    ) {
                        Text(text = model.title, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                        Text(text = model.description, modifier = Modifier.padding(top = 10.dp))
                        // FlowRow wraps its children onto new lines when they overflow the width,
                        // keeping 8dp between items in both directions.
                        FlowRow(
                            modifier = Modifier.padding(top = 10.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            CollectionItemFlowContent(model,fragment)
                        }
                        // The model's value is appended to a fixed label, so an empty location
                        // still shows the label alone.
                        Text("Find Me:" + model.location, modifier = Modifier.padding(top = 10.dp), fontSize = 12.sp, color = Color.Black)
                        Text(text = "Contact Me: " + model.phone, modifier = Modifier.padding(top = 10.dp), fontSize = 12.sp, color = Color.Black)
                    }
                }
            }
        }
    }
}
