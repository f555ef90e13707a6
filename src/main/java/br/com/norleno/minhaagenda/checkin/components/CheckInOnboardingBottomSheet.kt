/*
 * Shows the check-in onboarding sheet and runs a caller-supplied action when its check-in button
 * is tapped. The action arrives through the constructor or newInstance and is only invoked from
 * the click handler wired after the view is created.
 */
package br.com.norleno.minhaagenda.checkin.components

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.common.ui.BaseBottomSheetDialogFragment
import br.com.norleno.minhaagenda.databinding.CheckInOnboardingBottomSheetBinding

class CheckInOnboardingBottomSheet
/**
 * The default empty lambda lets the fragment be built with no arguments, in which case tapping the
 * button only dismisses.
 */
constructor(
    private val listerner: () -> Unit = {}
) : BaseBottomSheetDialogFragment() {

    private lateinit var binding: CheckInOnboardingBottomSheetBinding

    companion object {

        fun newInstance(listerner: () -> Unit): CheckInOnboardingBottomSheet {
            return CheckInOnboardingBottomSheet(listerner)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated binding is kept in the lateinit field, which configureListeners reads after
        // onViewCreated.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.check_in_onboarding_bottom_sheet,
            container,
            false
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureListeners()
    }

    private fun configureListeners() {
        with(binding) {
            btCheckin.setOnClickListener {
                // The action runs before dismissal, so it executes while the sheet is still
                // attached.
                listerner()
                this@CheckInOnboardingBottomSheet.dismiss()
            }
        }
    }
}
