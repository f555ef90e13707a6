/*
 * Base for the login activities, giving them fragment navigation, a shared loading indicator,
 * error dialogs and a way to reach support. addFragment puts each screen on the back stack, and
 * onBackPressed pops screens until one entry remains, then closes the activity. contactUs opens a
 * dialog whose right button leads to putInContact, which reads a saved FirebasePhone JSON from
 * shared preferences and opens either a WhatsApp chat or the dialer.
 */
package br.com.norleno.login.presentation.base

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import br.com.norleno.core.network.models.firebase.FirebasePhone
import br.com.norleno.core.utils.getAvailablePhone
import br.com.norleno.core.utils.replaceSpecialChars
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.R
import br.com.norleno.login.utils.DialogUtils
import com.google.android.material.appbar.MaterialToolbar
import com.google.gson.Gson

abstract class BaseActivity : AppCompatActivity() {

    private val gson: Gson = Gson()

    /**
     * Looked up on each access, so a layout without an R.id.progress view makes showLoading and
     * hideLoading do nothing.
     */
    private val progressView: View?
        get() = findViewById(R.id.progress)

    /**
     * Sends toolbar navigation through the back dispatcher, so it takes the same path as the
     * system back button.
     */
    fun setToolbar(toolbar: MaterialToolbar) {
        toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // With one entry left, popping would leave the container empty, so the activity finishes
        // instead. With two or more entries, the top screen is popped.
        if (supportFragmentManager.backStackEntryCount > 1) {
            super.onBackPressed()
        } else {
            finish()
        }
    }

    /**
     * Replaces whatever is in viewId and records the change on the back stack, and
     * commitAllowingStateLoss lets this run after the state is saved without throwing.
     */
    fun addFragment(viewId: Int, fragment: Fragment) {
        supportFragmentManager
            .beginTransaction()
            .replace(viewId, fragment)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    fun contactUs() {
        DialogUtils.contactUs(
            this,
            object : DialogUtils.DialogListener {
                override fun onBtnLeftClick() {
                    super.onBtnLeftClick()
                }

                override fun onBtnRightClick() {
                    putInContact()
                }
            },
        )
    }

    fun putInContact() {
        val sharedPreferences = getSharedPreferences("SharedPrefsLibLogin", Context.MODE_PRIVATE)
        val brandPhone = gson.fromJson(sharedPreferences.getString("WHATSAPP_CONTACT", ""), FirebasePhone::class.java)

        // Nothing happens when no contact was parsed or its cleaned number is empty.
        brandPhone?.let {
            val number = it.cac.replaceSpecialChars()

            if (number.isNotEmpty()) {
                // WhatsApp is used only when the contact is flagged for it and the app is
                // installed. Otherwise ACTION_DIAL just prefills the dialer, which needs no call
                // permission.
                if (it.isWhatsapp && verifyIfPackageExists(WHATSAPP_PACKAGE)) {
                    try {
                        val url = "https://api.whatsapp.com/send?phone=$number"
                        val i = Intent(Intent.ACTION_VIEW)
                        i.data = Uri.parse(url)
                        i.setPackage(WHATSAPP_PACKAGE)
                        startActivity(i)
                    } catch (ex: Exception) {
                        LoginSettings.crashlytics?.recordException(ex)
                        ex.printStackTrace()
                    }
                } else {
                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.getAvailablePhone())))
                }
            }
        }
    }

    private fun verifyIfPackageExists(pkg: String): Boolean {
        return try {
            // getPackageInfo throws NameNotFoundException for an absent package, and that case is
            // recorded and returned as false.
            packageManager.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES)
            true
        } catch (exp: PackageManager.NameNotFoundException) {
            LoginSettings.crashlytics?.recordException(exp)
            false
        }
    }

    fun showLoading() {
        progressView?.visibility = View.VISIBLE
    }

    fun hideLoading() {
        progressView?.visibility = View.GONE
    }

    fun showServerError() {
        DialogUtils.requestFailed(this)
    }

    fun showNoConnection() {
        DialogUtils.noConnection(this)
    }

    companion object {
        const val WHATSAPP_PACKAGE = "com.whatsapp"
    }
}
