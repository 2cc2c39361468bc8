/*
 * Html calls handleTag for tags it does not know. Only a closing section-title adds a newline
 * after the text so far; the opening tag and other tags add nothing.
 */
package com.m1.mobile.utils

import android.text.Editable
import android.text.Html
import org.xml.sax.XMLReader

/**
 * Handles the app's own <section-title> tag in server texts, which Html does not know: the title
 * ends its line.
 */
class M1TagHandler : Html.TagHandler {
    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        if (!opening && tag.equals("section-title", ignoreCase = true)) output.append("\n")
    }
}
