// Stand-in for HtmlSpanner (net.nightwhistler.htmlspanner), which no registry serves: fromHtml
// hands the markup on to android.text.Html.
package net.nightwhistler.htmlspanner

import android.text.Html
import android.text.Spannable
import android.text.SpannableString

class HtmlSpanner {
    fun fromHtml(html: String?): Spannable =
        SpannableString(Html.fromHtml(html.orEmpty(), Html.FROM_HTML_MODE_LEGACY))
}
