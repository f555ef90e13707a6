package br.com.norleno.minhaagenda.extensions

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.net.Uri
import android.text.SpannableString
import android.util.Base64
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import br.com.norleno.core.network.models.firebase.CosmicContact
import br.com.norleno.core.network.models.firebase.FirebasePhone
import br.com.norleno.core.utils.capitalizeWords
import br.com.norleno.core.utils.getSpannableDescription
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.domain.CustomerData
import br.com.norleno.minhaagenda.domain.Exam
import br.com.norleno.minhaagenda.util.DateUtil
import java.util.Locale

private val PT_BR = Locale("pt", "BR")

/** Images a check-in takes: the two sides of the health card, up to 10 medical requests. */
private const val MAX_CARD_IMAGES = 2
private const val MAX_MEDICAL_REQUEST_IMAGES = 10

/** The [modelClass] view model of this fragment. */
fun <T : ViewModel> Fragment.getViewModel(modelClass: Class<T>): T = ViewModelProvider(this)[modelClass]

/** The [modelClass] view model of this activity. */
fun <T : ViewModel> FragmentActivity.getViewModel(modelClass: Class<T>): T =
    ViewModelProvider(this)[modelClass]

/** The [modelClass] view model of [owner]. */
fun <T : ViewModel> getViewModel(owner: ViewModelStoreOwner, modelClass: Class<T>): T =
    ViewModelProvider(owner)[modelClass]

/** Shows this dialog once [owner] is started (see core's showWhenStarted). */
fun DialogFragment.showWhenStarted(owner: LifecycleOwner, manager: FragmentManager, tag: String?) =
    br.com.norleno.core.ui.chatBot.showWhenStarted(this, owner, manager, tag)

/** Hides the soft keyboard of this fragment's window. */
fun Fragment.closeKeyboard() {
    val view = activity?.currentFocus ?: view ?: return
    val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    manager.hideSoftInputFromWindow(view.windowToken, 0)
}

/** Puts [fragment] (tagged [tag]) into the schedules content frame of [parent]. */
fun replaceFragmentTag(parent: Fragment, fragment: Fragment, tag: String) {
    parent.requireActivity().supportFragmentManager.beginTransaction()
        .replace(R.id.contentMainFrame, fragment, tag)
        .commit()
}

/** Removes [fragment], put by [replaceFragmentTag] from [parent]. */
fun removeFragment(parent: Fragment, fragment: Fragment) {
    parent.requireActivity().supportFragmentManager.beginTransaction().remove(fragment).commit()
}

/** The text with its `**marked**` parts in bold. */
fun String.toSpannableBold(): SpannableString = getSpannableDescription()

/** The first [maxItemsToShow] exams as a bullet list, and a line counting the others. */
fun List<Exam>.toBulletList(context: Context, maxItemsToShow: Int): String {
    val bullet = context.getString(R.string.bullet)
    val lines = take(maxItemsToShow).map { "$bullet ${it.examName}" }.toMutableList()
    val others = size - maxItemsToShow
    if (others > 0) {
        lines.add(context.resources.getQuantityString(R.plurals.bullet_list_others, others, others))
    }
    return lines.joinToString("\n")
}

/** A server date-time ("2024-05-10T14:30:00.000-03:00") as "10/05/2024 às 14h30". */
fun String.formatDateTime(): String =
    DateUtil.getFormattedDate(this, DateUtil.SERVER_DATE_TIME, "dd/MM/yyyy 'às' HH'h'mm")

/** Digits of the phone only, e.g. "(11) 3003-1234" gives "1130031234". */
fun String.onlyNumbers(): String = filter { it.isDigit() }

/** A phone for display: "(11) 91234-5678", "(11) 3003-1234" or "0800 123 4567". */
fun String.formatPhone(): String {
    val digits = onlyNumbers()
    return when {
        digits.startsWith("0800") && digits.length == 11 ->
            "${digits.substring(0, 4)} ${digits.substring(4, 7)} ${digits.substring(7)}"
        digits.length == 11 -> "(${digits.take(2)}) ${digits.substring(2, 7)}-${digits.substring(7)}"
        digits.length == 10 -> "(${digits.take(2)}) ${digits.substring(2, 6)}-${digits.substring(6)}"
        digits.length == 8 -> "${digits.take(4)}-${digits.substring(4)}"
        else -> this
    }
}

/** The text trimmed, with runs of spaces as one; "" for null. */
fun String?.cleanText(): String = orEmpty().trim().replace(Regex("\\s+"), " ")

/** Only the first letter upper case, e.g. "MARIA DA SILVA" gives "Maria da silva". */
fun String?.toCapitalize(): String =
    orEmpty().lowercase(PT_BR).replaceFirstChar { it.titlecase(PT_BR) }

/** Each word capitalized, e.g. "MARIA DA SILVA" gives "Maria Da Silva". */
fun String?.capitalizeEachWord(): String = orEmpty().capitalizeWords()

/** "12345678909" as "123.456.789-09"; other texts unchanged. */
fun String.toCpfFormat(): String {
    val digits = onlyNumbers()
    if (digits.length != 11) return this
    return "${digits.substring(0, 3)}.${digits.substring(3, 6)}.${digits.substring(6, 9)}-${digits.substring(9)}"
}

/** A "yyyy-MM-dd" date as "dd/MM/yyyy". */
fun String.toStringDate(): String = DateUtil.getFormattedDate(this, "yyyy-MM-dd", "dd/MM/yyyy")

/** The customer's main e-mail, else the first one. */
fun CustomerData.getFirstEmail(): String? =
    (emails?.firstOrNull { it.mainEmail } ?: emails?.firstOrNull())?.email

/** Property form of [getFirstEmail]. */
@get:JvmName("firstEmail")
val CustomerData.firstEmail: String?
    get() = getFirstEmail()

/** The customer's main phone with its DDD, else the first one. */
fun CustomerData.getFirstPhone(): String? =
    (phones?.firstOrNull { it.mainPhone } ?: phones?.firstOrNull())?.let {
        it.ddd.orEmpty() + it.number.orEmpty()
    }

/** Property form of [getFirstPhone]. */
@get:JvmName("firstPhone")
val CustomerData.firstPhone: String?
    get() = getFirstPhone()

/** A weight in kg as typed, e.g. 72.5 gives "72,5". */
fun Float.toKg(): String = String.format(PT_BR, "%.1f", this)

/** A height in meters as centimeters, e.g. 1.75 gives "175". */
fun Float.toCentimeters(): String = Math.round(this * 100).toString()

/** Typed centimeters as meters, e.g. "175" gives 1.75. */
fun String.toMeter(): Float = (onlyNumbers().toIntOrNull() ?: 0) / 100f

/** dp to pixels of this display. */
fun Float.dpToPx(): Float = this * Resources.getSystem().displayMetrics.density

/** Tints this view's background with the colour resource [colorRes]. */
fun View.setBackgroundDrawableColor(context: Context, colorRes: Int) {
    ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(ContextCompat.getColor(context, colorRes)))
}

/** Removes the back arrow; the [titleView] takes the start of the bar. */
fun Toolbar.removeIcon(titleView: TextView) {
    navigationIcon = null
    setContentInsetsRelative(contentInsetEnd, contentInsetEnd)
    titleView.requestLayout()
}

/** Shows [hintView] (the field's label) while this field has focus or text. */
fun EditText.isOnFocus(hintView: TextView) {
    setOnFocusChangeListener { _, hasFocus ->
        hintView.visibility = if (hasFocus || !text.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE
    }
}

/** An analytics tag with its "{flow}" part filled, e.g. "card". */
fun String.toEventFlow(flow: String): String = replace("{flow}", flow)

/** Adds [uri] when the list is below its limit; [onResult] gets the list to keep. */
fun MutableList<Uri>.addWithLimit(uri: Uri, isHealthCard: Boolean, onResult: (MutableList<Uri>) -> Unit) {
    val limit = if (isHealthCard) MAX_CARD_IMAGES else MAX_MEDICAL_REQUEST_IMAGES
    if (size < limit && !contains(uri)) add(uri)
    onResult(this)
}

/** Removes [uri]; [onResult] gets the list to keep. */
fun MutableList<Uri>.removeImage(uri: Uri, onResult: (MutableList<Uri>) -> Unit) {
    remove(uri)
    onResult(this)
}

/** Whether the images are enough to go on: one at least. */
fun MutableList<Uri>.isButtonEnabled(isHealthCard: Boolean): Boolean = isNotEmpty()

/** The bytes of a Base64 text (a PDF sent as content). */
fun String.toByteArray(): ByteArray = Base64.decode(this, Base64.DEFAULT)

/** The regional's service (CAC) phone from its Firestore contacts; null when there is none. */
fun List<CosmicContact>.toRegionalPhones(): FirebasePhone? =
    firstOrNull { it.phones.isNotEmpty() }?.let { contact ->
        FirebasePhone(
            cac = contact.phones.first().number,
            isWhatsapp = any { it.name?.contains("whats", ignoreCase = true) == true }
        )
    }
