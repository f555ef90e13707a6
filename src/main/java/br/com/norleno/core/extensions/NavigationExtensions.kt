package br.com.norleno.core.extensions

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.annotation.IdRes
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.findNavController

private const val TAG = "NavigateSafe"

/**
 * Navigates to the action or destination [id], and does nothing (but log) when the current
 * destination does not know it, e.g. after a double tap already left the screen.
 */
fun Fragment.navigateSafe(
    @IdRes id: Int,
    bundle: Bundle? = null,
    navOptions: NavOptions? = null,
    extras: Navigator.Extras? = null
) {
    try {
        findNavController().navigate(id, bundle, navOptions, extras)
    } catch (e: IllegalArgumentException) {
        Log.w(TAG, "Navigation to $id ignored", e)
    }
}

/**
 * Safe Args form of [navigateSafe].
 */
fun Fragment.navigateSafe(directions: NavDirections) {
    try {
        findNavController().navigate(directions)
    } catch (e: IllegalArgumentException) {
        Log.w(TAG, "Navigation to ${directions.actionId} ignored", e)
    }
}

/**
 * Holds this fragment's enter transition until [targetView] is about to draw, so shared
 * elements inside it (e.g. list thumbnails) are laid out when the transition starts.
 */
fun Fragment.waitForTransition(targetView: View) {
    postponeEnterTransition()
    targetView.doOnPreDraw { startPostponedEnterTransition() }
}
