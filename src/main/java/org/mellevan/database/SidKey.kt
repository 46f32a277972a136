/*
 * Room entity that keeps a count for each sid key; toString returns only the count.
 */
package org.mellevan.database

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity
data class SidKey(
    @PrimaryKey()
    val sid: String,
    val count : Int
){
    @Ignore
    override fun toString(): String {
        return "$count"
    }
}
