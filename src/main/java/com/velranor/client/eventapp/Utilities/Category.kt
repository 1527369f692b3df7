/*
 * Holds a category's numeric id and its display name, compared by value.
 */
package com.velranor.client.eventapp.Utilities

data class Category(val id: Int, val name: String)
