/*
 * Holds two read-only strings set once by the constructor, with no parsing or checks of its own.
 */
package com.m1.mobile.utils

/**
 * A message split by Utils.parseSectionTitleAndBody: the text of its first <section-title> tag
 * and the rest.
 */
class SectionTitleAndBody(sectionTitle: String, sectionBody: String) {
    val title: String = sectionTitle
    val body: String = sectionBody
}
