/*
 * Replaces PdfRenderer and PdfRenderer.Page in Robolectric tests. The renderer shadow scans the
 * raw file for its MediaBox and page objects and keeps one size per page. Each page shadow takes
 * its size from that list by index. openPage builds a real Page object, so the page shadow's
 * constructor runs with the same renderer.
 */
package com.m1.mobile.features.account

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.FileInputStream
import java.io.IOException

/*
 * Stand-in for the PDF engine that Android's PdfRenderer runs on and that Robolectric does not carry
 * (its native library is absent, so the real constructor fails). It reads the document's pages and
 * their sizes from the file itself and draws nothing on the page bitmaps.
 */
@Implements(PdfRenderer::class)
class ShadowPdfRenderer {
    @RealObject
    lateinit var renderer: PdfRenderer
    /**
     * Holds one (width, height) pair per page; every page gets the first MediaBox found.
     */
    var pages: List<Pair<Int, Int>> = emptyList()

    @Implementation
    protected fun __constructor__(input: ParcelFileDescriptor) {
        // ISO-8859-1 decodes any byte sequence, so binary streams in the file cannot break the
        // text scan.
        val text = FileInputStream(input.fileDescriptor).readBytes().toString(Charsets.ISO_8859_1)
        // As in the real constructor, a file without the PDF header is refused with an
        // IOException.
        if (!text.startsWith("%PDF-")) throw IOException("file not in PDF format or corrupted")
        val box = Regex("/MediaBox\\s*\\[\\s*0\\s+0\\s+(\\d+)\\s+(\\d+)\\s*]").find(text)?.groupValues
        // Only a box with origin 0 0 and integer sides counts. For example, /MediaBox [0 0 595
        // 842] gives 595 to 842. With no such box the size is 612 by 792.
        val size = (box?.get(1)?.toInt() ?: 612) to (box?.get(2)?.toInt() ?: 792)
        // The lookahead skips /Type /Pages, the page-tree node, so one /Page plus one /Pages
        // counts as one page.
        pages = List(Regex("/Type\\s*/Page(?!s)").findAll(text).count()) { size }
    }

    /**
     * Page's constructor is called by reflection. Because that constructor is shadowed,
     * ShadowPdfPage's constructor runs with this renderer and index.
     */
    @Implementation
    fun openPage(index: Int): PdfRenderer.Page = ReflectionHelpers.callConstructor(PdfRenderer.Page::class.java,
        ClassParameter.from(PdfRenderer::class.java, renderer), ClassParameter.from(Int::class.javaPrimitiveType!!, index))

    @Implementation
    fun getPageCount(): Int = pages.size

    @Implementation
    fun close() = Unit
}

@Implements(PdfRenderer.Page::class)
class ShadowPdfPage {
    private var size = 0 to 0

    @Implementation
    protected fun __constructor__(renderer: PdfRenderer, index: Int) {
        // An index past the renderer's page list throws IndexOutOfBoundsException here.
        size = Shadow.extract<ShadowPdfRenderer>(renderer).pages[index]
    }

    @Implementation
    fun getWidth(): Int = size.first

    @Implementation
    fun getHeight(): Int = size.second

    /**
     * Draws nothing, so the destination bitmap keeps whatever it held.
     */
    @Implementation
    fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) = Unit

    @Implementation
    fun close() = Unit
}
