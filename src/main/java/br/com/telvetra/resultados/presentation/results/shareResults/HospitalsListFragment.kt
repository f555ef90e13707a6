/*
 * Shows the sharing-consent screen: a privacy-policy card, a hospital card with an exams title for
 * the point of care, and a checkbox whose state is sent to ItemListViewModel as the status term.
 * newInstance builds it from a Boolean and an optional Unidade stored in its arguments.
 * onViewCreated gets the view model first, then fills the cards, then subscribes to its LiveData.
 * Toggling the box calls updateStatusTerm; on success the box is set to match and a dialog is
 * shown, while on error the box is unchecked without sending another update.
 */
package br.com.telvetra.resultados.presentation.results.shareResults

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import br.com.telvetra.resultados.R
import br.com.telvetra.resultados.ResultSettings
import br.com.telvetra.resultados.databinding.FragmentHospitalsListBinding
import br.com.telvetra.resultados.di.Injector
import br.com.telvetra.resultados.domain.StatusEnum
import br.com.telvetra.resultados.domain.Unidade
import br.com.telvetra.resultados.presentation.base.BaseFragment
import br.com.telvetra.resultados.presentation.results.itemList.ItemListViewModel
import br.com.telvetra.resultados.utils.DialogUtils

class HospitalsListFragment : BaseFragment(), DialogUtils.DialogListener {

    private lateinit var binding: FragmentHospitalsListBinding
    private lateinit var viewModel: ItemListViewModel
    /**
     * True only between the two lines of the error observer that uncheck the box, so the
     * checked-change listener returns early for that change.
     */
    private var isSettingStatusFromCode = false

    companion object {
        /**
         * Key for the initial checkbox state, stored as a Serializable Boolean and read back with
         * getBoolean.
         */
        private const val STATUS_TERM_ARG = "statusTermArg"
        /**
         * A null pointOfCare is stored as null, and configureHospitalCard then leaves the exams
         * title untouched.
         */
        fun newInstance(
            isChecked: Boolean,
            pointOfCare: Unidade?,
        ): HospitalsListFragment {
            val fragment = HospitalsListFragment()
            val args = Bundle()
            args.putSerializable(STATUS_TERM_ARG, isChecked)
            args.putSerializable(ShareResultsFragment.POINT_OF_CARE_ARG, pointOfCare)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentHospitalsListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // configureObservables uses viewModel at once, and the click and check listeners use it
        // later, so it must be set before them.
        injections()
        configurePolicyCard()
        configureHospitalCard()
        configureObservables()
    }

    private fun injections() {
        // Scoped to this fragment, so this is a separate ItemListViewModel instance from the one
        // ShareResultsFragment holds.
        viewModel = ViewModelProvider(
            this,
            Injector(requireActivity().application).providesViewModelFactory()
        )[ItemListViewModel::class.java]
    }

    private fun configurePolicyCard() {
        val spannableStringBuilder = SpannableStringBuilder()
            .append(getString(R.string.share_results_privacy_start))

        val boldSpan = StyleSpan(Typeface.BOLD)
        // The bold span starts where the first string ends, so only the privacy_end text is bold;
        // for example, a 40-character start string and a 30-character end string give bold on 40
        // to 70.
        val startOfSpan = spannableStringBuilder.length

        spannableStringBuilder.append(getString(R.string.share_results_privacy_end))

        val colorSpan =
            ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.primaryPure))
        // The highlighted part of the policy text sits at a fixed character range
        spannableStringBuilder.setSpan(
            colorSpan,
            86,
            109,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannableStringBuilder.setSpan(
            boldSpan,
            startOfSpan,
            spannableStringBuilder.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        binding.tvPrivacyPolicy.text = spannableStringBuilder
        // The whole container reacts to the tap: it logs a tag through the view model, then
        // notifies the host listener if one is set.
        binding.containerPrivacyPolicy.setOnClickListener {
            viewModel.sendTagPrivacyPolicyClicked()
            ResultSettings.listerner?.onPrivacyPolicyClicked()
        }
    }

    private fun configureHospitalCard() {
        val spannableStringBuilder = SpannableStringBuilder()

        val boldSpan = StyleSpan(Typeface.BOLD)
        // The builder is still empty, so this is 0 and the bold span covers exactly the
        // hospital_name_description string; the name appended later falls outside it because an
        // EXCLUSIVE end does not grow with text appended there.
        val startOfHospitalName = spannableStringBuilder.length

        spannableStringBuilder.append(getString(R.string.hospital_name_description))

        spannableStringBuilder.setSpan(
            boldSpan,
            startOfHospitalName,
            spannableStringBuilder.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        binding.tvHospitalName.text = spannableStringBuilder.append("Hospital Oswaldo Cruz")

        // Uses the key ShareResultsFragment defines; the nullable cast lets a missing value stay
        // null, which skips the exams title.
        val pointOfCare = arguments?.getSerializable(ShareResultsFragment.POINT_OF_CARE_ARG) as Unidade?

        pointOfCare?.let {
            val spannableExamsTitle = SpannableStringBuilder().apply {
                append("Exames feitos na unidade ")
            }
            val boldSpanExams = StyleSpan(Typeface.BOLD)
            // As with the hospital card, only the unit's name after the fixed prefix is bold.
            val startOfExams = spannableExamsTitle.length
            spannableExamsTitle.append(it.nome)
            spannableExamsTitle.setSpan(
                boldSpanExams,
                startOfExams,
                spannableExamsTitle.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            binding.tvExams.text = spannableExamsTitle
            binding.tvExams.visibility = View.VISIBLE
        }

        // getBoolean yields false when the key is missing, so this is null only when the fragment
        // has no arguments at all.
        val statusTerm = arguments?.getBoolean(STATUS_TERM_ARG)
        statusTerm?.let {
            // Set before the listener below is attached, so restoring the initial state sends no
            // update.
            binding.checkBoxStatus.isChecked = statusTerm
        }

        // This also fires when isChecked is set from code to a different value, as the success
        // observer below can; the error observer's reset is skipped through isSettingStatusFromCode.
        binding.checkBoxStatus.setOnCheckedChangeListener { _, isChecked ->
            if (isSettingStatusFromCode) return@setOnCheckedChangeListener
            // Logs the tap, then sends the user's id with the new checked state mapped to a status
            // string.
            viewModel.sendTagAllowCheckBoxClicked()
            viewModel.updateStatusTerm(
                userId = ResultSettings.telvetraResultados.userId,
                status = StatusEnum.parseToString(isChecked)
            )
        }
    }

    private fun configureObservables() {
        viewModel.showProgress.observe(viewLifecycleOwner) { showProgress ->
            if (showProgress) {
                showLoading()
            } else {
                hideLoading()
            }
        }

        viewModel.updateStatusSuccess.observe(viewLifecycleOwner) { status ->
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                binding.checkBoxStatus.isChecked = status == StatusEnum.AGREE
                showSuccessDialog()
            }
        }

        viewModel.updateStatusError.observe(viewLifecycleOwner) {
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                // The flag makes the listener skip this uncheck, so the error does not trigger a
                // second updateStatusTerm call.
                isSettingStatusFromCode = true
                binding.checkBoxStatus.isChecked = false
                isSettingStatusFromCode = false
            }
        }
    }

    private fun showSuccessDialog() {
        DialogUtils.showAllowAccessDialog(requireContext(), this)
    }

    /**
     * Required by DialogUtils.DialogListener; nothing happens here.
     */
    override fun onBtnRightClick() {}
}
