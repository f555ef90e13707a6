/*
 * Shows a progress bar over the activity content, creating it on first use and reusing it until
 * the view is destroyed.
 */
package br.com.telvetra.resultados.presentation.base

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment

/**
 * Fragment with a loading indicator drawn over the activity's content.
 */
abstract class BaseFragment : Fragment() {
    private var progress: View? = null

    fun showLoading() {
        // Does nothing when the fragment is not attached to an activity.
        val content = activity?.findViewById<ViewGroup>(android.R.id.content) ?: return
        val view = progress ?: ProgressBar(content.context).also {
            content.addView(
                it,
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                )
            )
            progress = it
        }
        view.visibility = View.VISIBLE
    }

    fun hideLoading() {
        progress?.visibility = View.GONE
    }

    override fun onDestroyView() {
        // The bar lives in the activity's content view, not the fragment's, so it must be removed
        // here or it would outlive this view.
        progress?.let { (it.parent as? ViewGroup)?.removeView(it) }
        progress = null
        super.onDestroyView()
    }
}
