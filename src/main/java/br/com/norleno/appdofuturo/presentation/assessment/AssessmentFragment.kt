/*
 * Collects a one-to-five satisfaction rating and an optional typed comment, sends them through the
 * activity-scoped AssessmentViewModel, and then shows an apology or thank-you dialog whose button
 * pops the back stack. Tapping an option image stores its number in optionType and restyles the
 * labels. Send does nothing until an option is chosen; it then disables itself, starts the request
 * and opens the dialog. The view model's loading and success LiveData drive the progress bar and
 * re-enable Send when the request fails. hasNavigatedBack allows one back navigation per view, and
 * the destination listener added in initToolbar is removed in onDestroyView.
 */
package br.com.norleno.appdofuturo.presentation.assessment

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.FragmentAssessmentBinding
import br.com.norleno.appdofuturo.utils.DialogUtils
import br.com.norleno.appdofuturo.utils.ReviewUtils
import br.com.norleno.core.utils.SharedPref
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class AssessmentFragment : Hilt_AssessmentFragment() {
    /**
     * Set only between onCreateView and onDestroyView; reading binding outside that window throws.
     */
    private var _binding: FragmentAssessmentBinding? = null
    private val binding get() = _binding!!
    /**
     * Shared with the hosting activity, so its LiveData outlives this fragment; that is why
     * safeNavigateBack clears the success value before leaving.
     */
    private val viewModel: AssessmentViewModel by activityViewModels()
    /**
     * Filled from arguments in onAttach; stays null when the key is missing and is then sent as
     * null.
     */
    private var clientId: String? = null
    /**
     * Null when there are no arguments; setupViews treats null the same as false.
     */
    private var isExam: Boolean? = null
    /**
     * 0 means no option has been chosen yet; the values 1 to 5 come from the companion constants.
     */
    private var optionType = 0
    /**
     * Kept up to date by the TextWatcher in setupViews and sent unchanged, empty if nothing was
     * typed.
     */
    private var comment = ""
    /**
     * Reset in onViewCreated so that a recreated view can navigate back again.
     */
    private var hasNavigatedBack = false
    /**
     * Kept so that onDestroyView can unregister the same instance.
     */
    private var destinationListener: NavController.OnDestinationChangedListener? = null

    @Inject
    lateinit var sharedPref: SharedPref

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.getString(ARG_ASSESSMENT)?.let { this.clientId = it }
        // getBoolean returns false when the key is absent.
        arguments?.let { this.isExam = it.getBoolean(ARG_IS_EXAM) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAssessmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hasNavigatedBack = false
        initToolbar()
        setupListeners()
        setupViews()
        configureObservables()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // runCatching is used because findNavController throws once the fragment is no longer
        // inside a navigation host.
        destinationListener?.let { listener ->
            runCatching { findNavController() }.getOrNull()?.removeOnDestinationChangedListener(listener)
        }
        destinationListener = null
        _binding = null
    }

    private fun initToolbar() {
        binding.apply {
            val navController = findNavController()
            // The listener below is registered after NavigationUI's own, so on each destination
            // change the custom back arrow replaces the icon NavigationUI set.
            NavigationUI.setupWithNavController(toolbar, navController)

            val listener = NavController.OnDestinationChangedListener { _, _, _ ->
                context?.let { context ->
                    toolbar.navigationIcon = ContextCompat.getDrawable(context, R.drawable.ic_arrow_back)
                }
            }
            destinationListener = listener
            navController.addOnDestinationChangedListener(listener)

            setStatusBarColor()

            // Replaces NavigationUI's click handling so the toolbar back button also goes through
            // the once-only guard.
            toolbar.setNavigationOnClickListener { safeNavigateBack() }

            // Hides the share item when the menu has one.
            toolbar.menu?.let {
                it.findItem(R.id.menu_share)?.let { menuItem ->
                    menuItem.setVisible(false)
                }
            }
        }
    }

    private fun setupListeners() {
        binding.apply {
            // The bold font is loaded once and shared by all five option handlers.
            val typeface = ResourcesCompat.getFont(requireContext(), R.font.signika_bold)

            // Each option resets every label and re-enables Send, then highlights only its own
            // label.
            imgAngry.setOnClickListener {
                resetTextColors()
                setupOption(ANGRY_OPTION)
                txtAngry.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                txtAngry.setTypeface(typeface, Typeface.BOLD)
            }

            imgSlightlyFrowning.setOnClickListener {
                resetTextColors()
                setupOption(SLIGHTLY_FROWNING_OPTION)
                txtSlightlyFrowning.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                txtSlightlyFrowning.setTypeface(typeface, Typeface.BOLD)
            }

            imgRelieved.setOnClickListener {
                resetTextColors()
                setupOption(RELIEVED_OPTION)
                txtRelieved.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                txtRelieved.setTypeface(typeface, Typeface.BOLD)
            }

            imgSlightlySmiling.setOnClickListener {
                resetTextColors()
                setupOption(SLIGHTLY_SMILING_OPTION)
                txtSlightlySmiling.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                txtSlightlySmiling.setTypeface(typeface, Typeface.BOLD)
            }

            imgHeartEyes.setOnClickListener {
                resetTextColors()
                setupOption(HEART_EYES_OPTION)
                txtHeartEyes.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                txtHeartEyes.setTypeface(typeface, Typeface.BOLD)
            }

            btnSend.setOnClickListener {
                // No option picked yet, so the tap is ignored.
                if (optionType == 0) return@setOnClickListener
                // Disabled before sending so repeated taps cannot submit twice. Only a failure
                // result or a new option tap enables it again.
                setupSendButton(false)
                setupAssessmentModal(optionType)
            }
        }
    }

    private fun setupViews() {
        binding.apply {
            // Keeps the typed comment in sync with the edit text
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // A null Editable is stored as an empty string.
                    comment = s?.toString().orEmpty()
                }
            })

            txtAssessment.text = if (isExam == true) getString(R.string.label_assessment_exams_description)
            else getString(R.string.label_assessment_units_description)
        }
    }

    private fun configureObservables() {
        binding.apply {
            // Both false and null hide the progress bar.
            viewModel.loading.observe(viewLifecycleOwner) { loading ->
                progressBar.visibility = if (loading == true) View.VISIBLE else View.GONE
            }

            viewModel.sendInternalReviewSuccess.observe(viewLifecycleOwner) {
                // Only false acts, re-enabling Send so the user can retry. True leaves Send
                // disabled while the dialog leads away, and null is the cleared state set by
                // safeNavigateBack.
                when (it) {
                    true -> Unit
                    false -> setupSendButton(true)
                    null -> Unit
                }
            }
        }
    }

    private fun setupAssessmentModal(optionType: Int) {
        // The request starts before the dialog, and the dialog is shown whatever the outcome.
        sendInternalReview(optionType)

        // Scores 1 and 2 get the apology, 3 gets the thanks, and 4 and 5 get the stronger thanks.
        // Any other value shows no dialog, but the review has already been sent.
        when (optionType) {
            ANGRY_OPTION, SLIGHTLY_FROWNING_OPTION -> DialogUtils.showCustomModalDialog(
                requireContext(),
                icon = R.drawable.img_undraw_opinion,
                title = getString(R.string.txt_label_sorry_title),
                description = getString(R.string.txt_label_sorry_description),
                buttonAction = {
                    safeNavigateBack()
                }
            )

            RELIEVED_OPTION -> DialogUtils.showCustomModalDialog(
                requireContext(),
                icon = R.drawable.img_undraw_opinion,
                title = getString(R.string.txt_label_thanks_title),
                description = getString(R.string.txt_label_thanks_description),
                buttonAction = {
                    safeNavigateBack()
                }
            )

            SLIGHTLY_SMILING_OPTION, HEART_EYES_OPTION -> DialogUtils.showCustomModalDialog(
                requireContext(),
                icon = R.drawable.img_undraw_opinion,
                title = getString(R.string.txt_label_thank_very_title),
                description = getString(R.string.txt_label_thank_very_description),
                buttonAction = {
                    safeNavigateBack()
                }
            )

            else -> Unit
        }
    }

    private fun sendInternalReview(optionType: Int) {
        // The brand argument is a fixed literal; the feature comes from ReviewUtils and may be
        // null.
        viewModel.sendInternalReview(
            clientId,
            "WE",
            ReviewUtils.getCurrentFeature(sharedPref)?.feature,
            comment,
            optionType
        )
    }

    private fun setupOption(option: Int) {
        optionType = option
    }

    /**
     * The status bar color only takes effect when the window draws system bar backgrounds and the
     * translucent-status flag is cleared, so both flag calls must come first.
     */
    private fun setStatusBarColor() {
        activity?.window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = ContextCompat.getColor(requireContext(), R.color.secondaryPure)
        }
    }

    /**
     * Returns all five labels to the light font and neutral color. It also re-enables Send, which
     * is how picking a new option after a send unlocks the button.
     */
    private fun resetTextColors() {
        binding.apply {
            val typeface = ResourcesCompat.getFont(requireContext(), R.font.signika_light)

            txtAngry.setTypeface(typeface, Typeface.NORMAL)
            txtRelieved.setTypeface(typeface, Typeface.NORMAL)
            txtSlightlyFrowning.setTypeface(typeface, Typeface.NORMAL)
            txtSlightlySmiling.setTypeface(typeface, Typeface.NORMAL)
            txtHeartEyes.setTypeface(typeface, Typeface.NORMAL)

            txtAngry.setTextColor(ContextCompat.getColor(requireContext(), R.color.navigation_title))
            txtRelieved.setTextColor(ContextCompat.getColor(requireContext(), R.color.navigation_title))
            txtSlightlyFrowning.setTextColor(ContextCompat.getColor(requireContext(), R.color.navigation_title))
            txtSlightlySmiling.setTextColor(ContextCompat.getColor(requireContext(), R.color.navigation_title))
            txtHeartEyes.setTextColor(ContextCompat.getColor(requireContext(), R.color.navigation_title))

            setupSendButton(true)
        }
    }

    private fun setupSendButton(state: Boolean) {
        binding.apply {
            btnSend.isEnabled = state
            // The enabled and disabled states use different text appearances.
            if (state) btnSend.setTextAppearance(R.style.buttonContainedStyle)
            else btnSend.setTextAppearance(R.style.buttonNeutralStyle)
        }
    }

    private fun safeNavigateBack() {
        // Ignores a second tap from the dialog or the toolbar, and ignores calls after the
        // fragment is detached.
        if (hasNavigatedBack || !isAdded) return

        val navController = runCatching { findNavController() }.getOrNull() ?: return
        // Set only after a controller is found, so a failed lookup still allows a later attempt.
        hasNavigatedBack = true
        // Cleared so that the shared view model does not replay an old result to the next observer
        // of this screen.
        viewModel.sendInternalReviewSuccess.value = null
        navController.popBackStack()
    }

    companion object {
        private const val ARG_ASSESSMENT = "ARG_ASSESSMENT"
        private const val ARG_IS_EXAM = "ARG_IS_EXAM"
        private const val ANGRY_OPTION = 1
        private const val SLIGHTLY_FROWNING_OPTION = 2
        private const val RELIEVED_OPTION = 3
        private const val SLIGHTLY_SMILING_OPTION = 4
        private const val HEART_EYES_OPTION = 5

        /**
         * Returns the argument Bundle, not a fragment, for use when navigating to this screen;
         * isExam defaults to false.
         */
        fun newInstance(clientId: String, isExam: Boolean = false) = Bundle().apply {
            putString(ARG_ASSESSMENT, clientId)
            putBoolean(ARG_IS_EXAM, isExam)
        }
    }
}
