/*
 * Shows a dismissible sheet whose text and button actions come in through the constructor as
 * lambdas. Lambdas can't be saved in a Bundle, so a sheet recreated by the system gets the empty
 * constructor. onCreate closes it at once instead of showing a blank sheet. The action button runs
 * the analytics callback, then the main action, then dismisses the sheet.
 */
package br.com.norleno.appdofuturo.presentation.notification.list.ui.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import br.com.norleno.appdofuturo.databinding.BottomSheetNotificationBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A notification (or the inbox's options) in a sheet: title, text and an action button; opening
 * a notification marks it read.
 */
class NotificationBottomSheet(
    private val title: String?,
    private val subTitle: String?,
    private val btnActionTitle: String?,
    private val buttonMenuAction: () -> Unit,
    private val isEnableBtnAction: Boolean,
    private val buttonMarkAnReadNotification: (() -> Unit)? = null,
    private val buttonAnalyticsAction: (() -> Unit)? = null
) : BottomSheetDialogFragment() {

    /**
     * Needed so the fragment manager can recreate the sheet. It has null texts, a no-op action and
     * a disabled button.
     */
    constructor() : this(null, null, null, {}, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null state only occurs on recreation through the empty constructor, whose content
        // is lost.
        if (savedInstanceState != null) dismiss()
    }

    private var _binding: BottomSheetNotificationBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BottomSheetNotificationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs each time the view is created, so opening the sheet marks the notification read
        // before any button is pressed.
        buttonMarkAnReadNotification?.invoke()
        binding.tvTitle.text = title
        binding.tvSubtitle.text = subTitle
        binding.btAction.text = btnActionTitle
        // A null or empty label hides the button entirely. For example, passing "" as
        // btnActionTitle leaves only the close icon.
        binding.btAction.visibility = if (btnActionTitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Still applied when the button is hidden. It takes effect only when a label is present.
        binding.btAction.isEnabled = isEnableBtnAction
        binding.btAction.setOnClickListener {
            buttonAnalyticsAction?.invoke()
            // Runs after the analytics callback and before dismiss, while the sheet is still
            // attached.
            buttonMenuAction()
            dismiss()
        }
        binding.ivClose.setOnClickListener { dismiss() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
