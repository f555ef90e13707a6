/*
 * Decides when a share icon may be shown, writes a PDF string to a temporary file for sharing, and
 * opens WhatsApp support or a direct phone call. On newer devices the share icon depends only on a
 * stored disclosure agreement; on older ones it depends on storage permission. shareResultsPDF
 * passes sharePdfLauncher to PdfHelper and keeps the created Uri or File from its callback, so the
 * launcher's result handler can delete that copy afterwards. The support flow falls back to a
 * call, gated by the CALL_PHONE permission.
 */
package br.com.telvetra.resultados.presentation.base

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import br.com.telvetra.resultados.ResultSettings
import br.com.telvetra.resultados.domain.DownloadPDF
import br.com.telvetra.resultados.utils.DialogUtils
import br.com.telvetra.resultados.utils.DisclosureUtil
import br.com.telvetra.resultados.utils.isWhatsAppInstalled
import br.com.norleno.core.R
import br.com.norleno.core.extensions.checkPermissionDexter
import br.com.norleno.core.extensions.checkPermissions
import br.com.norleno.core.extensions.showDialogSettings
import br.com.norleno.core.utils.DialogUtils.DialogListener
import br.com.norleno.core.utils.PdfHelper
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.core.utils.getAvailablePhone
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import java.io.File

abstract class SharePdfBaseFragment : BaseFragment() {
    /**
     * Appended to "resultado" to form the file name, e.g. fileId "42" gives "resultado42"; the
     * empty default gives just "resultado".
     */
    var fileId: String = ""
    var medicId: Int? = null
    var hasMultipleApplicants: Boolean = false
    /**
     * Set only by the Android 10+ branch of shareResultsPDF, which is why the launcher checks
     * isInitialized before using it.
     */
    lateinit var uriPdfData: Uri
    /**
     * Set only by the pre-Android 10 branch of shareResultsPDF, and checked the same way.
     */
    lateinit var filePdfData: File
    var hasFiltered = false
    /**
     * Replaced by checkSharedPermission whenever a non-null DownloadPDF reaches it.
     */
    var pdf = DownloadPDF()

    /**
     * Both methods have empty default bodies, so implementers override only the callbacks they
     * need.
     */
    interface PDFFragmentListener {
        fun onDownloadPdfResponse(downloadPDF: DownloadPDF?) {}
        fun onDownloadPdfError() {}
    }

    fun showDisclosurePermission(
        downloadPDF: DownloadPDF?,
        shareIcon: View? = null,
        sharedPref: SharedPref
    ) {
        // The split is at API 30 and above. On that path downloadPDF is ignored and storage
        // permission is never requested; API 29 and below take the permission path.
        if (isAndroidHigherThan10()) {
            checkDisclosureAgreement(shareIcon, sharedPref)
        } else {
            checkSharedPermission(downloadPDF, shareIcon)
        }
    }

    private fun checkDisclosureAgreement(shareIcon: View? = null, sharedPref: SharedPref) {
        // The disclosure is shown until an agreement is saved. Later calls skip the dialog and
        // show the icon directly.
        if (!DisclosureUtil.isAgree(sharedPref)) {
            DialogUtils.showPermissionDisclosure(requireContext(),
                object : DialogListener {
                    override fun onBtnRightClick() {
                        DisclosureUtil.saveAgreement(sharedPref, true)
                        shareIcon?.visibility = View.VISIBLE
                    }

                    override fun onBtnLeftClick() {
                        // Saves the agreement using the helper's default value and hides the icon.
                        DisclosureUtil.saveAgreement(sharedPref)
                        shareIcon?.visibility = View.INVISIBLE
                    }
                })
        } else {
            shareIcon?.visibility = View.VISIBLE
        }
    }

    private fun checkSharedPermission(downloadPDF: DownloadPDF?, shareIcon: View? = null) {
        // A null downloadPDF does nothing, leaving both pdf and the icon unchanged.
        downloadPDF?.run {
            pdf = this
            if (this@SharePdfBaseFragment.checkPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                shareIcon?.visibility = View.VISIBLE
            } else {
                // Only the right button has a handler, so any other way of closing the disclosure
                // leaves the icon as it was.
                DialogUtils.showPermissionDisclosure(
                    requireContext(),
                    object : DialogListener {
                        override fun onBtnRightClick() {
                            this@SharePdfBaseFragment.checkPermissionDexter(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                isGranted = {
                                    shareIcon?.visibility = View.VISIBLE
                                },
                                onPermanentlyDenied = {
                                    this@SharePdfBaseFragment.showDialogSettings(
                                        R.string.file_settings_title,
                                        R.string.file_settings_msg,
                                        onCancel = {
                                            shareIcon?.visibility = View.INVISIBLE
                                        })
                                },
                                isDenied = {
                                    shareIcon?.visibility = View.INVISIBLE
                                })
                        }
                    })
            }
        }
    }

    /**
     * Runs isGranted immediately if storage access is already granted; otherwise it runs only
     * after the disclosure and a grant. A plain denial has no handler, so nothing happens.
     */
    fun checkDownloadPermission(isGranted: () -> Unit) {
        if (checkPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            isGranted()
        } else {
            DialogUtils.showPermissionDisclosure(requireContext(),
                object : DialogListener {
                    override fun onBtnRightClick() {
                        this@SharePdfBaseFragment.checkPermissionDexter(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            isGranted = {
                                isGranted()
                            },
                            onPermanentlyDenied = {
                                showDialogSettings(
                                    R.string.file_settings_title,
                                    R.string.file_settings_msg,
                                )
                            })
                    }
                })
        }
    }

    /**
     * Registered in a property initializer so it runs when the fragment is constructed, early
     * enough for the Activity Result API. When the launched activity returns, the result is
     * ignored and only the temporary copy is deleted.
     */
    private val sharePdfLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
            // Quando a atividade de compartilhamento foi concluída, exclua o arquivo temporário
            if (::uriPdfData.isInitialized) { // Verifica se a propriedade foi inicializada
                PdfHelper.removePdfFromMediaStore(requireContext(), uriPdfData)
            }

            if (::filePdfData.isInitialized) { // Verifica se a propriedade foi inicializada
                PdfHelper.deletePdfFromExternalStorage(filePdfData)
            }
        }

    protected fun shareResultsPDF(pdfString: String) {
        val fileName = "resultado${fileId}"
        // Android 10 itself takes the MediaStore branch, unlike showDisclosurePermission, which
        // sends Android 10 down the storage-permission path.
        if (isAndroid10OrHigher()) {
            PdfHelper.createPdfFromString(requireContext(),
                fileName,
                pdfString,
                sharePdfLauncher
            ) { uri ->
                uriPdfData = uri
            }
        } else {
            // Passes the nullable context rather than requireContext().
            PdfHelper.savePDFFile(context,
                fileName,
                pdfString,
                sharePdfLauncher
            ) { file ->
                filePdfData = file
            }
        }
    }

    fun openWhatsAppSupport() {
        val support = ResultSettings.support
        // Three cases fall back to a phone call: no support settings or WhatsApp support disabled,
        // WhatsApp not installed, or the install check throwing NameNotFoundException.
        if (support != null && support.hasWhatsAppSupport) {
            try {
                if (isWhatsAppInstalled()) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = ResultSettings.support?.whatsUrl?.let { Uri.parse(it) }
                    startActivity(intent)
                } else {
                    checkCallPhoneStoragePermission(ResultSettings.support?.phoneNumber)
                }
            } catch (e: PackageManager.NameNotFoundException) {
                checkCallPhoneStoragePermission(ResultSettings.support?.phoneNumber)
            }
        } else {
            checkCallPhoneStoragePermission(ResultSettings.support?.phoneNumber)
        }
    }

    /**
     * When all permissions are granted, the call is placed; when any is permanently denied, the
     * settings dialog is shown. A plain denial does nothing.
     */
    private fun checkCallPhoneStoragePermission(number: String?) {
        Dexter.withContext(requireContext())
            .withPermissions(Manifest.permission.CALL_PHONE)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        openPhoneCall(number)
                    }
                    if (report.isAnyPermissionPermanentlyDenied()) {
                        showDialogSettings(
                            br.com.telvetra.resultados.R.string.call_settings_title,
                            br.com.telvetra.resultados.R.string.call_settings_msg
                        )
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // Continues the request without showing any rationale.
                    token?.continuePermissionRequest()
                }
            })
            .onSameThread()
            .check()
    }

    private fun openPhoneCall(number: String?) {
        // A null number, or a null result from getAvailablePhone, returns silently without
        // starting an activity.
        val phone = number?.getAvailablePhone() ?: return
        // ACTION_CALL places the call directly rather than opening the dialer, which is why
        // CALL_PHONE is checked first.
        val dialIntent = Intent(Intent.ACTION_CALL)
        dialIntent.data = Uri.parse("tel:$phone")
        startActivity(dialIntent)
    }

    /**
     * The positive button opens this app's system settings page; the negative button only
     * dismisses the dialog.
     */
    private fun showDialogSettings(title: Int, message: Int) {
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(br.com.telvetra.resultados.R.string.permission_settings_go) { _, _ ->
                val intent = Intent()
                intent.action =
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // A "package" scheme Uri holding this app's package name makes
                // ACTION_APPLICATION_DETAILS_SETTINGS open this app's page.
                val uri: Uri = Uri.fromParts("package", requireContext().packageName, null)
                intent.data = uri
                startActivity(intent)
            }
            .setNegativeButton(R.string.permission_settings_not_now, null)
            .create().show()
    }

    fun isAndroid10OrHigher(): Boolean {
        // Q is API 29, so this returns true on Android 10.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }

    fun isAndroidHigherThan10(): Boolean {
        // A strict comparison, so it returns false on Android 10 and true only from API 30.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q
    }

}
