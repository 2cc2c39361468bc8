/*
 * Base for two-way conversions between M and P; the list overloads apply the single-item abstract
 * methods to each element in order, and an empty list gives an empty list.
 */
package eu.wellevex.sdklite.video.domain.model.mapper

abstract class Mapper<M, P> {

    fun map(values: List<M>) = values.map {
        map(it)
    }

    fun inverseMap(values: List<P>) = values.map {
        inverseMap(it)
    }

    abstract fun map(model: M): P

    abstract fun inverseMap(model: P): M
}
