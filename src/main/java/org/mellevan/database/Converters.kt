package org.mellevan.database

/**
 * The type converters that TammyDatabase names. Its entities hold only numbers, strings and
 * booleans, which the DAOs map themselves, so no conversion is needed.
 */
class Converters
