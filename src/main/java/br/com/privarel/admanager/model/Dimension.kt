/*
 * Gson model of one ad size. getSize matches the name case-insensitively and falls back to BANNER,
 * so "Large_Banner" gives LARGE_BANNER and a missing or unknown name gives BANNER.
 */
package br.com.privarel.admanager.model

import com.google.gson.annotations.SerializedName

data class Dimension(@field:SerializedName("size") private val sizeValue: String? = null,
                     @field:SerializedName("width") val width: Int = 0,
                     @field:SerializedName("height") val height: Int = 0) {

    enum class Size {
        BANNER, LARGE_BANNER, MEDIUM_RECTANGLE, CUSTOM
    }

    /**
     * Width and height default to 0, so a custom size with missing dimensions is invalid.
     */
    fun hasValidCustomSize(): Boolean {
        return width > 0 && height > 0
    }

    fun getSize() = Size.values()
            .firstOrNull {
                it.name.toLowerCase() == sizeValue?.toLowerCase()
            } ?: Size.BANNER

}
