package br.com.norleno.login.utils

import android.app.Activity
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import br.com.norleno.login.di.Injector
import com.google.android.material.textfield.TextInputLayout

/**
 * The login view model of [modelClass], scoped to the screen: a later login in the same activity
 * starts from no results.
 */
fun Fragment.getViewModel(modelClass: Class<out ViewModel>): ViewModel =
    ViewModelProvider(this, Injector(requireActivity().application).providesViewModelFactory())[modelClass]

@JvmName("getViewModelOf")
fun getViewModel(fragment: Fragment, modelClass: Class<out ViewModel>): ViewModel = fragment.getViewModel(modelClass)

fun Fragment.closeKeyboard() {
    val activity = activity ?: return
    val view = activity.currentFocus ?: view ?: return
    (activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Delivers only the first value of [liveData] to [observer], then stops observing.
 */
fun <T> observeOnce(liveData: LiveData<T>, owner: LifecycleOwner, observer: Observer<T>) {
    liveData.observe(owner, object : Observer<T> {
        override fun onChanged(value: T) {
            liveData.removeObserver(this)
            observer.onChanged(value)
        }
    })
}

fun String.toBold(): SpannableString = SpannableString(this).apply {
    setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}

@JvmName("toBoldText")
fun toBold(text: String): SpannableString = text.toBold()

/**
 * The text in [color] (a colour value, not a resource id).
 */
fun String.toColor(color: Int): SpannableString = SpannableString(this).apply {
    setSpan(ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}

/**
 * A masked number ("1,75" or "70.5") as a Float, 0 when it is no number.
 */
fun String.toFloatData(): Float = replace(",", ".").toFloatOrNull() ?: 0f

/**
 * The number's digits without the decimal separator, e.g. 1.75 becomes "175".
 */
fun Float.removeDot(): String = toString().removeSuffix(".0").replace(".", "")

fun TextInputLayout.setTextError(message: String) {
    isErrorEnabled = true
    error = message
}

fun TextInputLayout.clearError() {
    error = null
    isErrorEnabled = false
}

/**
 * Centimetres to metres.
 */
fun toMeters(centimeters: Int): Float = centimeters / 100f
