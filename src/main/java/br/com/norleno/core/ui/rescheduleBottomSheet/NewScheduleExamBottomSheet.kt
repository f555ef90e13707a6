/*
 * Shows a bottom sheet whose title, subtitle, service hours and buttons all come from the first
 * NewResBottomSheet in the list. The listener, hasTokenByData and sendCustomTag are only passed on
 * to ScheduleBottomSheetAdapter, which binds the buttons once the view exists.
 */
package br.com.norleno.core.ui.rescheduleBottomSheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import br.com.norleno.core.base.BaseBottomSheetDialogFragment
import br.com.norleno.core.databinding.NewScheduleBottomSheetBinding
import br.com.norleno.core.ui.rescheduleBottomSheet.interfaces.NewScheduleListener
import br.com.norleno.core.ui.rescheduleBottomSheet.model.NewResBottomSheet

class NewScheduleExamBottomSheet(
    private val listener : NewScheduleListener,
    private val list: List<NewResBottomSheet>,
    private val hasTokenByData: Boolean,
    private val sendCustomTag: (String) -> Unit
) : BaseBottomSheetDialogFragment() {

    /**
     * The framework needs a no-argument constructor to recreate the fragment, but these arguments
     * are not carried over when it does.
     */
    constructor() : this(object : NewScheduleListener {}, listOf(NewResBottomSheet()), false, {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null state means the sheet was recreated without its original data, so it closes
        // at once.
        if (savedInstanceState != null) dismiss()
    }

    private var _binding: NewScheduleBottomSheetBinding? = null
    /**
     * Throws if it is read outside the view lifecycle, when _binding is null.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = NewScheduleBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupObserver()
    }

    private fun setupObserver() {
        // first() throws on an empty list. When buttons is null, no adapter is set and the list
        // stays empty.
        list.first().bottomsheet?.buttons?.let { buttons ->
            binding.rvButtons.adapter =
                ScheduleBottomSheetAdapter(requireContext(), buttons, listener, hasTokenByData, sendCustomTag)
            binding.rvButtons.layoutManager = LinearLayoutManager(requireContext())
        }
        binding.tvTitle.text = list.first().bottomsheet?.title
        binding.tvSubtitle.text = list.first().bottomsheet?.subtitle
        // Unlike title and subtitle, missing hours text becomes an empty string.
        binding.tvOpenHours.text = list.first().bottomsheet?.serviceHoursText ?: ""
    }

    companion object {

        fun newInstance(
            listener: NewScheduleListener,
            list: List<NewResBottomSheet>,
            hasTokenByData: Boolean,
            sendCustomTag: (String) -> Unit
        ): NewScheduleExamBottomSheet {
            return NewScheduleExamBottomSheet(listener, list, hasTokenByData, sendCustomTag)
        }
    }
}
