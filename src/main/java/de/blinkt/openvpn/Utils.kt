/*
 * Writes and locates a single profile file, user.ovpn, in the app's internal files directory, and
 * reports whether any Wi-Fi or mobile network is connected. The directory path is resolved once,
 * at construction, from the optional Context.
 */
package de.blinkt.openvpn

import android.content.Context
import android.net.ConnectivityManager

import java.io.File
import java.io.FileWriter

class Utils(var context: Context?) {

    private val directory = context?.filesDir.toString()
    private val fileName = "user.ovpn"

    fun writeFileOnInternalStorage(fileContent: String) {

        try {

            val file = File(directory, fileName)
            // FileWriter opened without append mode truncates the file, so each call replaces the
            // previous contents. use closes it also when writing or flushing throws.
            FileWriter(file).use { writer ->
                writer.append(fileContent)
                writer.flush()
            }

        } catch (exception: Exception) {
            // Failures are printed and swallowed, so the method returns normally either way.
            exception.printStackTrace()
        }
    }

    fun readFileFromStorage(): File? {

        val path = "$directory/$fileName"
        val file = File(path)
        // Returns null instead of a File when nothing has been written yet.
        if (file.exists()) {
            return file
        }
        return null
    }

    fun haveNetworkConnection(): Boolean {

        var haveConnectedWifi: Boolean? = false
        var haveConnectedMobile: Boolean? = false

        // With a null context, cm and netInfo are both null, so the method returns false.
        val cm = context?.let { it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager }
        val netInfo = cm?.allNetworkInfo

        if (netInfo != null) {
            for (ni in netInfo) {
                if (ni.typeName.equals("WIFI", ignoreCase = true))
                    if (ni.isConnected) haveConnectedWifi = true
                if (ni.typeName.equals("MOBILE", ignoreCase = true))
                    if (ni.isConnected) haveConnectedMobile = true
            }
        }
        return haveConnectedWifi!! || haveConnectedMobile!!
    }
}
