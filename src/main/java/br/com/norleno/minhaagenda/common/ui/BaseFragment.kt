/*
 * Shared base for the app's fragments: it shows permission, connection and service-error dialogs
 * and an inline error panel, opens WhatsApp and the system app settings, and loads contact phones
 * from FirebaseRepository into MySchedulesSettings.firebasePhone. That shared phone field links
 * the loaders to openContactUs, so a load must have succeeded before the error panel's contact
 * link does anything. PDF sharing stores either a Uri or a File in the lateinit fields, and
 * sharePdfLauncher removes whichever is set when the share activity returns. Share-icon visibility
 * depends on a saved disclosure agreement on Android 11 and later, and on the storage write
 * permission below that.
 */
package br.com.norleno.minhaagenda.common.ui

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import br.com.norleno.core.extensions.checkCallPhoneStoragePermission
import br.com.norleno.core.extensions.checkPermissionDexter
import br.com.norleno.core.extensions.checkPermissions
import br.com.norleno.core.network.models.firebase.CosmicContact
import br.com.norleno.core.network.models.firebase.FirebasePhone
import br.com.norleno.core.network.models.firebase.FirebaseScheduleExam
import br.com.norleno.core.repository.FirebaseRepository
import br.com.norleno.core.utils.DialogUtils
import br.com.norleno.core.utils.PdfHelper
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.common.ConnectionListener
import br.com.norleno.minhaagenda.common.DialogHelper
import br.com.norleno.minhaagenda.extensions.toRegionalPhones
import br.com.norleno.minhaagenda.util.DisclosureUtil
import br.com.norleno.minhaagenda.util.RescheduleDialogUtil
import java.io.File

open class BaseFragment : Fragment() {

    private var baseViewModel: ViewModel? = null

    /**
     * Holds the PDF File written below Android 10, while uriPdfData holds the Uri from Android 10
     * on; both are set only by the shareExamsInstructions callbacks and read by sharePdfLauncher
     * after an isInitialized check, because reading an unset lateinit property throws.
     */
    lateinit var filePdfData: File

    lateinit var uriPdfData: Uri

    open fun initViewModel(viewModel: ViewModel?) {
        baseViewModel = viewModel
    }

    fun getCurrentFragment(): Fragment? {
        // Returns whatever fragment currently sits in the host activity's contentMainFrame
        // container; requireActivity throws if this fragment is not attached.
        return requireActivity().supportFragmentManager.findFragmentById(R.id.contentMainFrame)
    }

    open fun showDialogSettings(title: Int, message: Int) {
        // The positive button opens the system details page for this app's own package so the user
        // can change a permission there; the negative button only dismisses.
        val builder = AlertDialog.Builder(activity, R.style.CustomAlertDialog)
        builder.setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.permission_settings_go) { _, _ ->
                Intent().apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    data = Uri.fromParts("package", requireContext().packageName, null)
                }.also { startActivity(it) }
            }
            .setNegativeButton(R.string.permission_settings_not_now, null)
            .create().show()
    }

    open fun openWhatsApp(number: String?, modalType: RescheduleDialogUtil.ModalType? = null) {
        // CANCEL and RESCHEDULE pick a prefilled message, and a null or any other type leaves the
        // text parameter empty.
        val defaultMsg = when(modalType) {
            RescheduleDialogUtil.ModalType.CANCEL -> getString(R.string.whatsapp_msg_cancel)
            RescheduleDialogUtil.ModalType.RESCHEDULE -> getString(R.string.whatsapp_msg_reschedule)
            else -> ""
        }

        val prefix = "+55"
        // Adds the +55 country code only when it is missing: "11999990000" becomes
        // "+5511999990000", while "+5511999990000" is kept as it is.
        val phoneNumber = if(number?.contains(prefix) == false) prefix+number else number

        val url = "https://api.whatsapp.com/send?phone=$phoneNumber&text=$defaultMsg"
        Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) }.also { startActivity(it) }
    }

    open fun openWhatsAppUrl(url: String) {
        Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) }.also { startActivity(it) }
    }

    fun showNoConnection(listener: ConnectionListener) {
        DialogHelper.noConnection(requireContext(), object : DialogUtils.DialogListener {
            override fun onSimpleBtnClick() {
                listener.onTryAgainClicked()
            }
        })
    }

    /**
     * Unlike showNoConnection, only the right-button callback is overridden here, so that is the
     * button that retries.
     */
    fun showServiceError(listener: ConnectionListener) {
        DialogHelper.requestFailed(requireContext(), object : DialogUtils.DialogListener {
            override fun onBtnRightClick() {
                listener.onTryAgainClicked()
            }
        })
    }

    fun showGenericError(errorCode: Int, listener: ConnectionListener) {
        // Returns early when the fragment has no view; every lookup below is null-checked, so a
        // layout lacking some of these ids just skips those parts.
        val view = this.view ?: return
        val errorContainer  = view.findViewById<View>(R.id.errorContainer)
        val errorIcon       = view.findViewById<ImageView>(R.id.ivError)
        val errorMsg        = view.findViewById<TextView>(R.id.tvErrorMsg)
        val errorTitle      = view.findViewById<TextView>(R.id.tvErrorTitle)
        val errorTryAgain   = view.findViewById<TextView>(R.id.tvErrorTryAgain)

        // 1 = no connection
        if(errorCode == 1) {
            errorIcon?.setImageResource(R.drawable.ic_no_connection)
            errorTitle?.text = getString(R.string.no_internet_title)
            errorMsg?.text = getString(R.string.no_internet_message)
        } else {
            // Any code other than 1 shows the service-error panel, whose message ends with a
            // coloured, bold contact text and becomes tappable to call openContactUs.
            errorIcon?.setImageResource(br.com.norleno.core.R.drawable.ic_service_error)
            val phoneMsg = SpannableStringBuilder()
                .append(getString(R.string.ip_error_message))

            val boldTextSpan = StyleSpan(Typeface.BOLD)
            // Start of the contact text; phoneMsg.length inside the setSpan call below is read
            // after append, because the receiver call runs before the arguments, so a 40-character
            // message plus 12-character contact text gives spans over 40..52.
            val startIndex = phoneMsg.length

            // The colour span covers the appended contact text.
            phoneMsg.append(getString(R.string.ip_contact_us))
                .setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.primaryPure)),
                    startIndex, phoneMsg.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Bold covers the same range as the colour; INCLUSIVE_EXCLUSIVE differs only in that
            // text inserted at startIndex would also turn bold.
            phoneMsg.setSpan(boldTextSpan, startIndex, phoneMsg.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            errorMsg?.text = phoneMsg
            errorMsg?.setOnClickListener { openContactUs() }
        }

        errorContainer?.visibility = View.VISIBLE

        // Retry notifies the listener and hides the panel; setOnClickListener replaces any
        // listener from an earlier call, so repeated calls do not stack retries.
        errorTryAgain?.setOnClickListener {
            listener.onTryAgainClicked()
            errorContainer?.visibility = View.GONE
        }
    }

    fun hideGenericError() {
        val view = this.view ?: return
        val errorContainer  = view.findViewById<View>(R.id.errorContainer)
        errorContainer?.visibility = View.GONE
    }

    fun openContactUs(){
        // Does nothing until a contact load has set MySchedulesSettings.firebasePhone; then its
        // cac number is passed to checkCallPhoneStoragePermission.
        MySchedulesSettings.firebasePhone?.let { it.cac.checkCallPhoneStoragePermission(requireContext()) }
    }

    fun getContactsPhone(){
        // Tries regional contacts first; if toRegionalPhones yields null it falls back to the
        // general phone list from getContactsFirebasePhone. Errors are ignored, leaving
        // firebasePhone as it was.
        FirebaseRepository.getInstance(requireContext(), object : FirebaseRepository.OnFirebaseListener{
            override fun onCosmicContactsSuccess(cosmicContacts: List<CosmicContact>) {
                cosmicContacts.toRegionalPhones()?.let { MySchedulesSettings.firebasePhone = it }
                    ?: getContactsFirebasePhone()
            }

            override fun onSuccess(phones: FirebasePhone) {
                MySchedulesSettings.firebasePhone = phones
            }

            override fun onError(e: Exception?) {}

            override fun onMenusScheduleSuccess(menus: List<FirebaseScheduleExam>) {}
        }).getPhonesByRegional(MySchedulesSettings.brandInitials)
    }

    fun getContactsFirebasePhone(){
        // Fallback loader: only onSuccess stores the brand's phone list, and every other callback
        // is empty.
        FirebaseRepository.getInstance(
            context = requireContext(),
            listener = object : FirebaseRepository.OnFirebaseListener {
                override fun onCosmicContactsSuccess(cosmicContacts: List<CosmicContact>) {}

                override fun onSuccess(phones: FirebasePhone) {
                    MySchedulesSettings.firebasePhone = phones
                }

                override fun onError(e: Exception?) {}

                override fun onMenusScheduleSuccess(menus: List<FirebaseScheduleExam>) {}
            }
        ).getPhones(MySchedulesSettings.brandInitials)
    }

    fun getScheduleMenus(){
        // Requests the brand's schedule-exam menus; all listener callbacks are empty, so this
        // method stores nothing itself.
        FirebaseRepository.getInstance(requireContext(),
            listener = object : FirebaseRepository.OnFirebaseListener {
                override fun onCosmicContactsSuccess(cosmicContacts: List<CosmicContact>) {}

                override fun onSuccess(phones: FirebasePhone) {}

                override fun onError(e: Exception?) {}

                override fun onMenusScheduleSuccess(menus: List<FirebaseScheduleExam>) {}
            }
        ).getScheduleExamMenus(MySchedulesSettings.brandInitials)
    }


    // ----------------------------------------- Start Permission ----------------------------------
    fun showDisclosurePermission(shareIcon: MenuItem? = null, sharedPref: SharedPref){
        // The split is strictly above API 29: Android 11 (API 30) and later use the saved
        // disclosure agreement, while API 29 and below go through the WRITE_EXTERNAL_STORAGE
        // permission.
        if (isAndroidHigherThan10()){
            checkDisclosureAgreement(shareIcon, sharedPref)
        }else{
            checkSharedPermission(shareIcon)
        }
    }

    private fun checkDisclosureAgreement(shareIcon: MenuItem? = null, sharedPref: SharedPref){
        // The disclosure shows on each call until DisclosureUtil reports agreement; the left
        // button saves with the default isAgree and hides the icon, the right saves isAgree = true
        // and shows it.
        if (!DisclosureUtil.isAgree(sharedPref)){
            DialogHelper.showPermissionDisclosure(requireContext(), object : DialogUtils.DialogListener {
                override fun onBtnLeftClick() {
                    DisclosureUtil.saveAgreement(sharedPref = sharedPref)
                    shareIcon?.isVisible = false
                }

                override fun onBtnRightClick() {
                    DisclosureUtil.saveAgreement(sharedPref = sharedPref, isAgree = true)
                    shareIcon?.isVisible = true
                }

            })
        }else{
            shareIcon?.isVisible = true
        }
    }

    private fun checkSharedPermission(shareIcon: MenuItem? = null){
        // The icon shows at once when write access is already granted; otherwise only the dialog's
        // right button starts the request, whose three callbacks show the icon, open the settings
        // dialog, or hide the icon.
        if (checkPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) shareIcon?.isVisible = true
        else {
            DialogHelper.showPermissionDisclosure(requireContext(), object : DialogUtils.DialogListener {
                override fun onBtnRightClick() {
                    checkPermissionDexter(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        { shareIcon?.isVisible = true },
                        { showDialogSettings(br.com.norleno.core.R.string.file_settings_title,
                                br.com.norleno.core.R.string.file_settings_msg) },
                        { shareIcon?.isVisible = false })
                }

            })
        }
    }
    // ------------------------------------------ End Permission -----------------------------------

    protected fun shareExamsInstructions(pdfString: String){
        // Android 10 (API 29) and later yield a Uri, older versions a File; both get the same base
        // name and the launcher, and the result is kept so sharePdfLauncher can remove it after
        // sharing.
        if (isAndroid10OrHigher())
            PdfHelper.createPdfFromString(requireContext(), "preparo_de_exame", pdfString, sharePdfLauncher){ uri ->
                uriPdfData = uri
            }
        else
            PdfHelper.savePDFFile(context, "preparo_de_exame", pdfString, sharePdfLauncher){ file -> filePdfData = file }
    }

    private fun isAndroid10OrHigher(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    private fun isAndroidHigherThan10(): Boolean = Build.VERSION.SDK_INT > Build.VERSION_CODES.Q

    // ------------------------------------------- Start Files -------------------------------------
    private val sharePdfLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (this::uriPdfData.isInitialized) {
                PdfHelper.removePdfFromMediaStore(requireContext(), uriPdfData)
            }
            if (this::filePdfData.isInitialized) {
                PdfHelper.deletePdfFromExternalStorage(filePdfData)
            }
        }
    // ---------------------------------------------- End File  ----------------------------------------
}
