/*
 * Enumerates the fitness results Ok, NotFit and TooSmall.
 */
package eu.wellevex.sdklite.video.contract.dto.domain;

public enum Fitness {
    Ok,
    NotFit,
    TooSmall
}
