package br.com.norleno.perfil.common

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import br.com.norleno.perfil.di.ViewModelFactory
import br.com.norleno.perfil.presentation.healthPlan.viewModel.HealthPlanViewModel
import com.bumptech.glide.Glide
import java.io.File

/**
 * The profile module's view model for this screen. The health-plan screens share one model, kept
 * by the activity, across their steps; every other model lives with its fragment.
 */
fun <T : ViewModel> Fragment.getViewModel(modelClass: Class<T>): T {
    val factory = ViewModelFactory(requireActivity().application)
    return if (HealthPlanViewModel::class.java.isAssignableFrom(modelClass)) {
        ViewModelProvider(requireActivity(), factory)[modelClass]
    } else {
        ViewModelProvider(this, factory)[modelClass]
    }
}

@JvmName("getViewModelOf")
fun <T : ViewModel> getViewModel(fragment: Fragment, modelClass: Class<T>): T =
    fragment.getViewModel(modelClass)

/**
 * Hides the soft keyboard from the fragment's window, if it is shown.
 */
fun Fragment.closeKeyboard() {
    val window = activity?.window ?: return
    val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    val token = (window.currentFocus ?: window.decorView).windowToken
    imm.hideSoftInputFromWindow(token, 0)
}

/**
 * Shows the image file at this path in [imageView].
 */
fun String.loadImageFromPath(fragment: Fragment, imageView: ImageView) {
    Glide.with(fragment).load(File(this)).into(imageView)
}

fun String.isPDFFile(): Boolean = endsWith(".pdf", ignoreCase = true)
