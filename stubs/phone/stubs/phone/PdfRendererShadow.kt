// Stand-in for the phone's PDF renderer (test scope): Robolectric has no working
// android.graphics.pdf.PdfRenderer (its native side and libcore's FileDescriptor are absent), so
// these shadows, registered for every test and the phone in src/test/resources/robolectric.properties,
// read the opened file, count its pages from the PDF's own page tree and render each page as a
// plain white page of the size its /MediaBox gives.
package stubs.phone

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.FileInputStream
import java.io.IOException
import java.nio.ByteBuffer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@Implements(PdfRenderer::class)
class PdfRendererShadow {

    @RealObject
    private lateinit var real: PdfRenderer

    /** Width and height in points of each page, in order. */
    internal var sizes: List<Pair<Int, Int>> = emptyList()
    private var open: PdfRenderer.Page? = null

    @Implementation
    fun __constructor__(input: ParcelFileDescriptor) {
        // Read at absolute positions: the descriptor stays open and its offset untouched.
        val channel = FileInputStream(input.fileDescriptor).channel
        val bytes = ByteBuffer.allocate(channel.size().toInt()).also { channel.read(it, 0) }.array()
        val text = String(bytes, Charsets.ISO_8859_1)
        if (!text.startsWith("%PDF")) throw IOException("file not in PDF format or corrupted")
        sizes = pages(text)
    }

    @Implementation
    fun getPageCount(): Int = sizes.size

    @Implementation
    fun openPage(index: Int): PdfRenderer.Page {
        check(open == null) { "Current page not closed" }
        require(index in sizes.indices) { "Invalid page index" }
        return ReflectionHelpers.callConstructor(
            PdfRenderer.Page::class.java,
            ClassParameter.from(PdfRenderer::class.java, real),
            ClassParameter.from(Int::class.javaPrimitiveType, index)
        ).also { open = it }
    }

    @Implementation
    fun close() {}

    @Implementation
    fun finalize() {}

    internal fun closed(page: PdfRenderer.Page) {
        if (open === page) open = null
    }

    /**
     * The leaves of the page tree, from the catalog's /Pages down through /Kids; each page's
     * /MediaBox (or the nearest ancestor's, else A4).
     */
    private fun pages(text: String): List<Pair<Int, Int>> {
        val objects = Regex("(\\d+)\\s+0\\s+obj(.*?)endobj", RegexOption.DOT_MATCHES_ALL).findAll(text)
            .associate { it.groupValues[1].toInt() to it.groupValues[2] }
        fun ref(body: String, key: String) = Regex("/$key\\s+(\\d+)\\s+0\\s+R").find(body)?.groupValues?.get(1)?.toInt()
        fun box(body: String) = Regex("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)").find(body)
            ?.groupValues?.let { (it[3].toFloat() - it[1].toFloat()).toInt() to (it[4].toFloat() - it[2].toFloat()).toInt() }
        val root = objects.values.firstOrNull { Regex("/Type\\s*/Catalog").containsMatchIn(it) }?.let { ref(it, "Pages") }
        val found = mutableListOf<Pair<Int, Int>>()
        fun walk(id: Int, inherited: Pair<Int, Int>, depth: Int) {
            val body = objects[id] ?: return
            val size = box(body) ?: inherited
            val kids = Regex("/Kids\\s*\\[([^\\]]*)]").find(body)?.groupValues?.get(1)
            if (kids == null || depth > 32) found += size
            else Regex("(\\d+)\\s+0\\s+R").findAll(kids).forEach { walk(it.groupValues[1].toInt(), size, depth + 1) }
        }
        root?.let { walk(it, 595 to 842, 0) }
        // A tree kept in compressed object streams is not readable here: its /Count, else one page.
        if (found.isEmpty()) {
            val count = Regex("/Count\\s+(\\d+)").findAll(text).maxOfOrNull { it.groupValues[1].toInt() } ?: 1
            repeat(count) { found += 595 to 842 }
        }
        return found
    }
}

@Implements(PdfRenderer.Page::class)
class PdfRendererPageShadow {

    @RealObject
    private lateinit var real: PdfRenderer.Page
    private lateinit var renderer: PdfRenderer
    private var index = 0

    @Implementation
    fun __constructor__(renderer: PdfRenderer, index: Int) {
        this.renderer = renderer
        this.index = index
    }

    private val size get() = Shadow.extract<PdfRendererShadow>(renderer).sizes[index]

    @Implementation
    fun getIndex(): Int = index

    @Implementation
    fun getWidth(): Int = size.first

    @Implementation
    fun getHeight(): Int = size.second

    @Implementation
    fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) {
        destination.eraseColor(Color.WHITE)
    }

    @Implementation
    fun close() {
        Shadow.extract<PdfRendererShadow>(renderer).closed(real)
    }

    @Implementation
    fun finalize() {}
}
