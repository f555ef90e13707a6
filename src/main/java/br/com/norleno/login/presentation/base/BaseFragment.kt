/*
 * Base for the login fragments, giving them the same helpers as BaseActivity but working through
 * the host activity. The loading view, fragment manager and package manager all come from
 * requireActivity, so these calls throw when the fragment is not attached. It adds dialog helpers
 * that forward button clicks to caller lambdas. It also offers three ways to reach support:
 * putInContact chooses between a WhatsApp chat and the dialer, while both callToCAC overloads
 * always dial.
 */
package br.com.norleno.login.presentation.base

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import br.com.norleno.core.network.models.firebase.FirebasePhone
import br.com.norleno.core.utils.getAvailablePhone
import br.com.norleno.core.utils.replaceSpecialChars
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.R
import br.com.norleno.login.presentation.base.BaseActivity.Companion.WHATSAPP_PACKAGE
import br.com.norleno.login.utils.DialogUtils
import com.google.gson.Gson

abstract class BaseFragment : Fragment() {
    /**
     * Searches the activity's layout, not the fragment's, so one R.id.progress view serves every
     * fragment. If that view is absent, the loading calls do nothing.
     */
    private val progressView: View?
        get() = requireActivity().findViewById(R.id.progress)

    val gson: Gson = Gson()

    /**
     * Uses the activity's fragment manager rather than childFragmentManager, so the new screen
     * joins the back stack that BaseActivity.onBackPressed counts.
     */
    fun addFragment(viewId: Int, fragment: Fragment) {
        requireActivity()
            .supportFragmentManager
            .beginTransaction()
            .replace(viewId, fragment)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    fun showLoading() {
        progressView?.visibility = View.VISIBLE
    }

    fun hideLoading() {
        progressView?.visibility = View.GONE
    }

    fun showServerError() {
        DialogUtils.requestFailed(requireContext())
    }

    /**
     * The callback is wrapped in a lambda and called with a safe call, so callers may leave it
     * null to add no extra action.
     */
    fun showNoConnection(onSendTagAnalytics: (() -> Unit)? = null) {
        DialogUtils.noConnection(requireContext()) { onSendTagAnalytics?.invoke() }
    }

    fun showDuplicateRegister(
        onRightClick: () -> Unit,
        onLeftClick: () -> Unit,
    ) {
        // The dialog's right and left buttons map straight to the two given lambdas.
        DialogUtils.duplicateRegisterError(requireContext(), object : DialogUtils.DialogListener {
            override fun onBtnRightClick() {
                onRightClick()
            }

            override fun onBtnLeftClick() {
                onLeftClick()
            }
        })
    }

    fun putInContact() {
        val sharedPreferences = requireActivity().getSharedPreferences("SharedPrefsLibLogin", Context.MODE_PRIVATE)
        val brandPhone =
            gson.fromJson<FirebasePhone>(
                sharedPreferences.getString("WHATSAPP_CONTACT", ""),
                FirebasePhone::class.java
            )

        // Same flow as BaseActivity.putInContact: a null parsed contact or an empty cleaned number
        // leads to no action.
        brandPhone?.let {
            val number = it.cac.replaceSpecialChars()

            if (number.isNotEmpty()) {
                // A chat needs both the isWhatsapp flag and an installed app. Every other case
                // opens the dialer prefilled with the number.
                if (it.isWhatsapp && verifyIfPackageExists(WHATSAPP_PACKAGE)) {
                    try {
                        val url = "https://api.whatsapp.com/send?phone=$number"
                        val i = Intent(Intent.ACTION_VIEW)
                        i.data = Uri.parse(url)
                        i.setPackage(WHATSAPP_PACKAGE)
                        startActivity(i)
                    } catch (ex: Exception) {
                        // A failure to start the chat is only recorded to crashlytics when it is
                        // set, and the user sees nothing.
                        LoginSettings.crashlytics?.recordException(ex)
                    }
                } else {
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:" + number.getAvailablePhone())
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Reads the same stored contact as putInContact but ignores isWhatsapp, and always dials when
     * the cleaned number is not empty.
     */
    fun callToCAC() {
        val sharedPreferences = requireActivity().getSharedPreferences("SharedPrefsLibLogin", Context.MODE_PRIVATE)
        val cacPhone = gson.fromJson<FirebasePhone>(sharedPreferences.getString("WHATSAPP_CONTACT", ""), FirebasePhone::class.java)

        cacPhone?.let {
            val number = it.cac.replaceSpecialChars()

            if (number.isNotEmpty()) {
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:" + number.getAvailablePhone())
                startActivity(intent)
            }
        }
    }

    /**
     * Dials the given number after passing it through getAvailablePhone, with no empty check.
     */
    fun callToCAC(phoneNumber: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:" + phoneNumber.getAvailablePhone())
        startActivity(intent)
    }

    private fun verifyIfPackageExists(packageName: String): Boolean {
        return try {
            // An absent package throws NameNotFoundException, which is recorded and turned into
            // false.
            requireActivity().packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (exp: PackageManager.NameNotFoundException) {
            LoginSettings.crashlytics?.recordException(exp)
            false
        }
    }
}
