package org.mellevan.database

/**
 * Search data model
 */
data class Search (
    val date: Long = 0,
    val name: String = ""
)
