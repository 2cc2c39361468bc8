/*
 * Holds an optional name with a float array, and overrides equality and hashing so they use the
 * array's contents.
 */
package eu.wellevex.sdklite.video.service.model

data class HighLightModelView(val name: String?,
                              val points: FloatArray) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HighLightModelView

        if (name != other.name) return false
        // contentEquals compares the arrays element by element, where the default data class
        // equals would compare array references.
        if (!points.contentEquals(other.points)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + points.contentHashCode()
        return result
    }
}
