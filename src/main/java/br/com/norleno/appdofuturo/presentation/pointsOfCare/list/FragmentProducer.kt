/*
 * Wraps a fragment as a no-argument function that returns that same fragment on each call.
 */
package br.com.norleno.appdofuturo.presentation.pointsOfCare.list

import androidx.fragment.app.Fragment

class FragmentProducer(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke() = fragment
}
