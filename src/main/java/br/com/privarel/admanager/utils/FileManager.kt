/*
 * Persists each app's ad configuration as JSON in the app's private files directory, in a file
 * named after the AppId constant, so saveConfigFile and readConfigFile share one file for the same
 * AppId. Both methods swallow failures: a failed save only prints the stack trace, and a failed
 * read returns whatever could be loaded.
 */
package br.com.privarel.admanager.utils

import android.content.Context
import android.util.Log
import br.com.privarel.admanager.AdManager
import br.com.privarel.admanager.model.AdConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream

class FileManager {
    companion object {
        fun saveConfigFile(context: Context, appId: AdManager.AppId, adConfigData: List<AdConfig>) {
            try {
                val gson = Gson()
                val stringData = gson.toJson(adConfigData)
                writeFile(context, appId, stringData)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Returns an empty list when the file is missing, cannot be read or parsed, or holds JSON
         * null, and it never propagates an exception.
         */
        fun readConfigFile(context: Context, appId: AdManager.AppId): List<AdConfig> {
            val fileName = appId.name
            val file = File(context.filesDir, fileName)

            val result = mutableListOf<AdConfig>()
            if (file.exists()) {
                try {
                    val content = FileInputStream(file).use { it.readBytes() }.toString(Charsets.UTF_8)
                    val listType = object : TypeToken<List<AdConfig>>() {}.type
                    val items = Gson().fromJson<List<AdConfig>>(content, listType)
                    items?.run { result.addAll(items) }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            return result
        }

        private fun writeFile(context: Context, appId: AdManager.AppId, stringData: String) {
            val fileName = appId.name
            val file = File(context.filesDir, fileName)

            // An existing file is deleted before it is rewritten; otherwise the parent directory
            // is created in case filesDir does not exist yet.
            if (file.exists()) {
                file.delete()
            } else {
                file.parentFile?.mkdirs()
            }

            Log.i("Ad Config File: %s", file.absolutePath)

            // toByteArray encodes as UTF-8, which matches the UTF-8 decoding in readConfigFile.
            val inputStream: InputStream = ByteArrayInputStream(stringData.toByteArray())
            val fileOutputStream: FileOutputStream = FileOutputStream(file)

            inputStream.use { input ->
                fileOutputStream.use { output ->
                    input.copyTo(output)
                }
            }
        }
    }
}
