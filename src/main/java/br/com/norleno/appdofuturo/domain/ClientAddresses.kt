/*
 * A named mutable list of ClientAddress values. Every override only calls the ArrayList version,
 * so it behaves exactly like a plain ArrayList.
 */
package br.com.norleno.appdofuturo.domain

class ClientAddresses : ArrayList<ClientAddress>() {
    override val size: Int
        get() = super.size
    override fun contains(element: ClientAddress): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: ClientAddress): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: ClientAddress): Int {
        return super.lastIndexOf(element)
    }

    // Removes the element at the given position and returns it
    override fun removeAt(index: Int): ClientAddress {
        return super.removeAt(index)
    }

    /**
     * Removes only the first element equal to the argument and returns false when none matches.
     */
    override fun remove(element: ClientAddress): Boolean {
        return super.remove(element)
    }
}
