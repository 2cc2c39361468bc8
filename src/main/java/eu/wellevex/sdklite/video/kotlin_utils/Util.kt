/*
 * Returns the map's values as a list and drops the keys; duplicate values are kept.
 */
package eu.wellevex.sdklite.video.kotlin_utils

fun <V, K> valueMapToList(map: Map<V, K>): List<K> = map.values.toList()
