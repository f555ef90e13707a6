/*
 * A named mutable list of DownloadingThumbnail values. Each override only calls the ArrayList
 * version, so ordering, duplicates and equality checks all work as in a plain ArrayList.
 */
package br.com.norleno.appdofuturo.domain

class DownloadingThumbnails : ArrayList<DownloadingThumbnail>() {
    override val size: Int
        get() = super.size
    override fun contains(element: DownloadingThumbnail): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: DownloadingThumbnail): Int {
        return super.indexOf(element)
    }

    /**
     * Returns -1 when no element is equal.
     */
    override fun lastIndexOf(element: DownloadingThumbnail): Int {
        return super.lastIndexOf(element)
    }

    // Removes the element at the given position and returns it
    override fun removeAt(index: Int): DownloadingThumbnail {
        return super.removeAt(index)
    }

    /**
     * Removes only the first equal element and returns false when none matches.
     */
    override fun remove(element: DownloadingThumbnail): Boolean {
        return super.remove(element)
    }
}
