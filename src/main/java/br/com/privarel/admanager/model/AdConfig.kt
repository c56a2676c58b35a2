/*
 * Gson model of one ad slot: the unit id to request, its sizes, the targeting format and the
 * position string callers use to select it. Each field is null when absent.
 */
package br.com.privarel.admanager.model

import com.google.gson.annotations.SerializedName

class AdConfig(@field:SerializedName("unit-id") val unitId: String? = null,
               @field:SerializedName("sizes") val sizes: List<Dimension>? = null,
               @field:SerializedName("format") val format: String? = null,
               @field:SerializedName("position") val position: String? = null) {
    override fun toString(): String {
        return String.format("UnitId: $unitId - " +
                "Size: $sizes - " +
                "Format: $format - " +
                "Position: $position - ")
    }
}
