/*
 * Shows a bottom sheet for one ComponentContent, read back from the fragment arguments and bound
 * into a data-binding layout. The layout shows the title, description, formatted phone, WhatsApp,
 * opening hours, a day or night icon and a URL button label. The phone, WhatsApp and URL buttons
 * each track an analytics event when the content names one, then hand the action to the optional
 * CustomExamListener and dismiss. The listener and redirect type arrive only through the
 * constructor, so newInstance builds the sheet, and a copy the system restores from saved state
 * closes at once.
 */
package br.com.norleno.appdofuturo.presentation.commons.bottomSheet

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import br.com.norleno.appdofuturo.databinding.LayoutCustomExamBottomSheetBinding
import br.com.norleno.appdofuturo.domain.ComponentContent
import br.com.norleno.appdofuturo.domain.RedirectTypeEnum
import br.com.norleno.appdofuturo.utils.formatNationalPhone
import br.com.norleno.core.utils.getSpannableDescription
import br.com.norleno.appdofuturo.utils.isNightMode
import br.com.norleno.appdofuturo.utils.isValidUrl
import br.com.norleno.appdofuturo.utils.toWhatsAppUrl
import br.com.norleno.core.utils.SharedPref
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class CustomExamBottomSheet(
    private val listener: CustomExamListener? = null,
    private val redirectType: RedirectTypeEnum? = null,
) : Hilt_CustomExamBottomSheet() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Listener and redirect type live only in constructor fields, so a sheet restored from
        // saved state would lack them. Closing it avoids showing buttons that can reach no
        // listener.
        if (savedInstanceState != null) dismiss()
    }
    private lateinit var binding: LayoutCustomExamBottomSheetBinding

    @Inject lateinit var analytics: AppAnalytics
    @Inject lateinit var sharedPref: SharedPref

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.layout_custom_exam_bottom_sheet, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // API 33 and up use the typed getSerializable overload, and older levels use the untyped
        // one, whose result the cast below checks.
        val sheetContentParam =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.getSerializable(CONTENT_ARGS, ComponentContent::class.java)
            } else {
                arguments?.getSerializable(CONTENT_ARGS)
            }

        // With no arguments, or a value of another type, the views stay unbound and no click
        // handlers are set.
        val sheetContent = (sheetContentParam as? ComponentContent) ?: return

        configureContent(sheetContent)
    }

    private fun configureContent(sheetContent: ComponentContent) {
        with(binding) {
            title = sheetContent.title
            description = sheetContent.description

            // Key used to separate description text by break lines
            val descriptionKey = "\\n"

            // The text holds the two characters backslash and n rather than real line breaks. They
            // are swapped for newlines before the spannable is built, and a null description
            // leaves the view's text null.
            tvDescription.text =
                sheetContent.description?.replace(descriptionKey, "\n")?.let {
                    it.getSpannableDescription(
                        requireContext()
                    )
                }
            phone = sheetContent.telephone?.formatNationalPhone()
            whatsApp = sheetContent.whatsapp
            openingHours = sheetContent.openingHours
            icon = if (isNightMode(requireContext())) sheetContent.iconDark else sheetContent.icon
            urlButton = sheetContent.buttonTextOpenUrl

            tvDescription.setOnClickListener {
                // A tap on the description acts only for UNITY_GO_TO; for any other type, or null,
                // it is ignored.
                if (this@CustomExamBottomSheet.redirectType == RedirectTypeEnum.UNITY_GO_TO) {
                    listener?.openPointsOfCare()
                    dismiss()
                }
            }

            btPhone.setOnClickListener {
                sheetContent.eventNamePhone?.let {
                    analytics.addEvent(it).track()
                }

                listener?.openCall(sheetContent.telephone)
                dismiss()
            }

            btWhatsapp.setOnClickListener {
                sheetContent.eventNameWhatsApp?.let {
                    analytics.addEvent(it).track()
                }

                // A value that already passes isValidUrl is sent as is; anything else, null
                // included, goes through toWhatsAppUrl.
                val whatsappValue =
                    when {
                        sheetContent.whatsapp != null && sheetContent.whatsapp.isValidUrl() -> {
                            sheetContent.whatsapp
                        }
                        else -> {
                            sheetContent.whatsapp.toWhatsAppUrl()
                        }
                    }

                listener?.openWhatsApp(whatsappValue)
                dismiss()
            }

            btOpenUrl.setOnClickListener {
                sheetContent.eventNameOpenUrl?.let {
                    analytics.addEvent(it).track()
                }

                // Missing flags count as false.
                listener?.openUrl(
                    sheetContent.url,
                    sheetContent.openWebView ?: false,
                    sheetContent.requestToken ?: false
                )
                dismiss()
            }
        }
    }

    companion object {
        const val CONTENT_ARGS = "contentArgs"

        fun newInstance(
            content: ComponentContent,
            listener: CustomExamListener?,
            type: RedirectTypeEnum?
        ): CustomExamBottomSheet {
            // Content travels in the arguments Bundle, while listener and type go only to the
            // constructor.
            return CustomExamBottomSheet(listener, type).apply {
                arguments = Bundle().apply {
                    putSerializable(CONTENT_ARGS, content)
                }
            }
        }
    }
}
