/*
 * Key-value storage for booleans and nullable strings. Reads return the given default, false or
 * null unless the caller says otherwise.
 */
package com.rentera.vpn.repository

interface PreferencesRepository {
    fun writeBoolean(key: String, value: Boolean)
    fun writeString(key: String, value: String?)
    fun writeStringMap(map: Map<String, String?>)
    fun readBoolean(key: String, defaultValue: Boolean = false): Boolean
    fun readString(key: String, defaultValue: String? = null): String?
}
