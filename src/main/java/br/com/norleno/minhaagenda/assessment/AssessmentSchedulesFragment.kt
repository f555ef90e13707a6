/*
 * Shows a rating screen with five faces and a comment box, sends the chosen rating and the comment
 * through MySchedulesViewModel, and shows a thank-you or apology dialog. onViewCreated wires
 * everything in a fixed order: the view model is stored first because the observers and the send
 * path read it, then the toolbar, the click listeners, the observers and the text watcher. The
 * face listeners and the text watcher write two fields, optionType and comment, which the send
 * button reads. A successful send, reported through LiveData, pops the back stack, and
 * onDestroyView removes the destination listener that initToolbar added.
 */
package br.com.norleno.minhaagenda.assessment

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI

import br.com.norleno.core.ui.SafeAreaLayout
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.common.ui.AutoServiceDialog
import br.com.norleno.minhaagenda.common.ui.BaseFragment
import br.com.norleno.minhaagenda.databinding.FragmentScheduledAssessmentBinding
import br.com.norleno.minhaagenda.extensions.getViewModel
import br.com.norleno.minhaagenda.tabs.MySchedulesViewModel

class AssessmentSchedulesFragment : BaseFragment() {

    companion object {
        private const val ARG_ASSESSMENT: String = "ARG_ASSESSMENT"

        /**
         * Rating values run from 1 (angry) to 5 (heart eyes); the same number is sent to the view
         * model and selects the dialog text.
         */
        private const val ANGRY_OPTION: Int = 1
        private const val SLIGHTLY_FROWNING_OPTION: Int = 2
        private const val RELIEVED_OPTION: Int = 3
        private const val SLIGHTLY_SMILING_OPTION: Int = 4
        private const val HEART_EYES_OPTION: Int = 5

        /**
         * Builds only the arguments Bundle carrying the assessment flag, not a fragment instance.
         */
        fun newInstance(isAssessment: Boolean): Bundle = Bundle().apply {
            putBoolean(ARG_ASSESSMENT, isAssessment)
        }
    }

    /**
     * 0 means no face has been tapped yet. setupOption replaces it with 1 to 5.
     */
    private var optionType: Int = 0
    /**
     * Kept in step with editText by afterTextChanged, so send always reads the latest text; a null
     * Editable becomes "".
     */
    var comment: String = ""
    /**
     * Nullable, and every use goes through ?., so loading, observing and sending quietly do
     * nothing if it is unset.
     */
    private var viewModel: MySchedulesViewModel? = null
    /**
     * Holds the exact instance so onDestroyView can remove it; otherwise NavController would keep
     * calling a lambda that touches a destroyed view's binding.
     */
    private var destinationListener: NavController.OnDestinationChangedListener? = null

    private lateinit var binding: FragmentScheduledAssessmentBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): SafeAreaLayout {
        // attachToRoot is false so the fragment manager attaches the view; the return type
        // requires the layout root to be a SafeAreaLayout.
        binding = FragmentScheduledAssessmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before configureObservables and before any send, because both read the
        // viewModel field set here.
        initViewModel(getViewModel(MySchedulesViewModel::class.java))
        initToolbar()
        setupListeners()
        configureObservables()
        setupViews()

    }

    override fun onDestroyView() {
        // Removes the listener with the same NavController lookup used in initToolbar, then clears
        // the field so a later view starts fresh.
        destinationListener?.let {
            NavHostFragment.findNavController(this).removeOnDestinationChangedListener(it)
        }
        destinationListener = null
        super.onDestroyView()
    }

    override fun initViewModel(viewModel: ViewModel?) {
        super.initViewModel(viewModel)
        // The cast throws ClassCastException for any other ViewModel type, and also for null,
        // because the target type is not nullable.
        this.viewModel = viewModel as MySchedulesViewModel
    }

    private fun initToolbar() {

        val navController: NavController = NavHostFragment.findNavController(this)
        // NavigationUI picks the navigation icon per destination; the listener below sets
        // ic_arrow_back again on every destination change.
        NavigationUI.setupWithNavController(binding.toolbar, navController)
        val listener = NavController.OnDestinationChangedListener { _: NavController, _: NavDestination, _: Bundle? ->
            context?.let {
                binding.toolbar.navigationIcon = ContextCompat.getDrawable(it, R.drawable.ic_arrow_back)
            }
        }
        navController.addOnDestinationChangedListener(listener)
        destinationListener = listener

        // Overrides the click handler that setupWithNavController installed, so the toolbar arrow
        // always just pops the back stack.
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        binding.toolbar.menu?.findItem(br.com.norleno.minhaagenda.R.id.menu_share)?.isVisible = false
    }

    /**
     * Setup all action from listener
     */

    private fun setupListeners() {

        // Loaded once and shared by all five handlers instead of being looked up on each tap.
        val typefaceBold = ResourcesCompat.getFont(requireContext(), br.com.norleno.core.R.font.signika_bold)

        // Every face handler runs in the same order: reset all labels (which also enables send),
        // store the rating, then highlight its own label. If the reset came after the highlight,
        // it would wipe it out.
        binding.imgAngry.setOnClickListener {
            resetTextColors()
            setupOption(ANGRY_OPTION)
            binding.txtAngry.setTextColor(ContextCompat.getColor(requireContext(), R.color.primaryPure))
            binding.txtAngry.setTypeface(typefaceBold, Typeface.BOLD)
        }

        binding.imgSlightlyFrowning.setOnClickListener {
            resetTextColors()
            setupOption(SLIGHTLY_FROWNING_OPTION)
            binding.txtSlightlyFrowning.setTextColor(ContextCompat.getColor(requireContext(), R.color.primaryPure))
            binding.txtSlightlyFrowning.setTypeface(typefaceBold, Typeface.BOLD)
        }

        binding.imgRelieved.setOnClickListener {
            resetTextColors()
            setupOption(RELIEVED_OPTION)
            binding.txtRelieved.setTextColor(ContextCompat.getColor(requireContext(), R.color.primaryPure))
            binding.txtRelieved.setTypeface(typefaceBold, Typeface.BOLD)
        }

        binding.imgSlightlySmiling.setOnClickListener {
            resetTextColors()
            setupOption(SLIGHTLY_SMILING_OPTION)
            binding.txtSlightlySmiling.setTextColor(ContextCompat.getColor(requireContext(), R.color.primaryPure))
            binding.txtSlightlySmiling.setTypeface(typefaceBold, Typeface.BOLD)
        }

        binding.imgHeartEyes.setOnClickListener {
            resetTextColors()
            setupOption(HEART_EYES_OPTION)
            // Here the typeface is set before the color, unlike the other handlers; the two calls
            // are independent, so the result is the same.
            binding.txtHeartEyes.setTypeface(typefaceBold, Typeface.BOLD)
            binding.txtHeartEyes.setTextColor(ContextCompat.getColor(requireContext(), R.color.primaryPure))
        }

        binding.btnSend.setOnClickListener {
            // Reads the current selection at tap time. If no face was tapped it is still 0, which
            // still reaches the review call.
            setupAssessmentModal(optionType)
        }
    }

    /**
     * Setup option
     */

    private fun setupOption(optionType: Int) {
        this.optionType = optionType
    }

    /**
     * Reset Text Colors
     */

    private fun resetTextColors() {
        // Returns every label to the light font and neutral gray, the unselected look, before one
        // label is highlighted again.
        val typeface = ResourcesCompat.getFont(requireContext(), br.com.norleno.core.R.font.signika_light)

        binding.txtAngry.setTypeface(typeface, Typeface.NORMAL)
        binding.txtRelieved.setTypeface(typeface, Typeface.NORMAL)
        binding.txtSlightlyFrowning.setTypeface(typeface, Typeface.NORMAL)
        binding.txtSlightlySmiling.setTypeface(typeface, Typeface.NORMAL)
        binding.txtHeartEyes.setTypeface(typeface, Typeface.NORMAL)

        val color = ContextCompat.getColor(requireContext(), R.color.neutralGray)
        binding.txtAngry.setTextColor(color)
        binding.txtRelieved.setTextColor(color)
        binding.txtSlightlyFrowning.setTextColor(color)
        binding.txtSlightlySmiling.setTextColor(color)
        binding.txtHeartEyes.setTextColor(color)

        // Because this runs on each face tap, send becomes enabled at the first selection. Nothing
        // in this class calls setupSendButton(false).
        setupSendButton(true)

    }

    /**
     * Enables or disables the send button and sets its text appearance
     */

    private fun setupSendButton(isYellowButton: Boolean) {

        binding.btnSend.apply {
            // The enabled state and the style follow the same flag: true gives the contained style
            // from the login module, false gives scheduledButton.
            this.isEnabled = isYellowButton
            if (isYellowButton) {
                setTextAppearance(br.com.norleno.login.R.style.buttonContainedStyle)
            } else {
                setTextAppearance(R.style.scheduledButton)
            }
        }
    }

    /**
     * Setup description text and comment input
     */

    private fun setupViews() {
        // Sets the description text in code rather than relying on the layout.
        binding.txtScheduledAssessment.text = getString(R.string.assessment_scheduled_description)
        binding.editText.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    comment = s?.toString() ?: ""
                }
            }
        )
    }

    /**
     * Setup assessment modal based in option click by user
     */

    private fun setupAssessmentModal(optionType: Int) {

        // The review is sent before the dialog opens, and the dialog does not wait for the result.
        // Leaving the screen depends only on sendInternalReviewSuccess.
        sendInternalReview(optionType)

        // Mapping: 1 and 2 show the sorry texts, 3 shows thanks, and 4 and 5 show thank-very. Any
        // other value, such as 0, matches no branch and shows no dialog.
        when (optionType) {
            ANGRY_OPTION ->
                AutoServiceDialog.showCustomModalDialog(
                    requireContext(),
                    R.drawable.img_undraw_opinion,
                    getString(R.string.txt_label_sorry_title),
                    getString(R.string.txt_label_sorry_description),
                    null,
                    null,
                    listener = object : AutoServiceDialog.AutoServiceListener {
                        // An empty callback: closing the dialog does nothing more, so the screen
                        // stays until the success observer pops it.
                        override fun okUnderstoodClicked(eventTag: String?) {}
                    }
                )
            SLIGHTLY_FROWNING_OPTION ->
                AutoServiceDialog.showCustomModalDialog(
                    requireContext(),
                    R.drawable.img_undraw_opinion,
                    getString(R.string.txt_label_sorry_title),
                    getString(R.string.txt_label_sorry_description),
                    null,
                    null,
                    listener = object : AutoServiceDialog.AutoServiceListener {
                        override fun okUnderstoodClicked(eventTag: String?) {}
                    }
                )
            RELIEVED_OPTION ->
                AutoServiceDialog.showCustomModalDialog(
                    requireContext(),
                    R.drawable.img_undraw_opinion,
                    getString(R.string.txt_label_thanks_title),
                    getString(R.string.txt_label_thanks_description),
                    null,
                    null,
                    listener = object : AutoServiceDialog.AutoServiceListener {
                        override fun okUnderstoodClicked(eventTag: String?) {}
                    }
                )
            SLIGHTLY_SMILING_OPTION ->
                AutoServiceDialog.showCustomModalDialog(
                    requireContext(),
                    R.drawable.img_undraw_opinion,
                    getString(R.string.txt_label_thank_very_title),
                    getString(R.string.txt_label_thank_very_description),
                    null,
                    null,
                    listener = object : AutoServiceDialog.AutoServiceListener {
                        override fun okUnderstoodClicked(eventTag: String?) {}
                    }
                )
            HEART_EYES_OPTION ->
                AutoServiceDialog.showCustomModalDialog(
                    requireContext(),
                    R.drawable.img_undraw_opinion,
                    getString(R.string.txt_label_thank_very_title),
                    getString(R.string.txt_label_thank_very_description),
                    null,
                    null,
                    listener = object : AutoServiceDialog.AutoServiceListener {
                        override fun okUnderstoodClicked(eventTag: String?) {}
                    }
                )
        }

    }

    /**
     * Internal review api
     */

    private fun sendInternalReview(optionType: Int) {
        // Sends the client id and brand initials from MySchedulesSettings, the fixed tag
        // "SCHEDULES", the current comment and the rating.
        viewModel?.sendInternalReview(
            MySchedulesSettings.clientId,
            MySchedulesSettings.brandInitials, "SCHEDULES",
            comment,
            optionType
        )
    }

    /**
     * Observers
     */

    private fun configureObservables() {
        // LiveData replays its last value to a new observer. Posting null after each handled value
        // prevents a stale loading state from showing again when the view is recreated, and the
        // isLoading?.let check skips that null when it arrives.
        viewModel?.loading?.let { loading ->
            loading.observe(viewLifecycleOwner, Observer { isLoading ->
                isLoading?.let {
                    // true shows the progress overlay, and false removes it with GONE so it takes
                    // no space.
                    binding.progress.root.visibility = if (it) View.VISIBLE else View.GONE
                    viewModel?.loading?.postValue(null)
                }
            })
        }
        // Observed with viewLifecycleOwner, so a success that arrives after the view is destroyed
        // is not delivered to this view. A true value leaves the screen.
        viewModel?.sendInternalReviewSuccess?.observe(viewLifecycleOwner, Observer { isSuccess ->
            if (isSuccess) {
                onBackPressed()
            }
        })
    }

    /**
     * Navigates back by popping the navigation back stack
     */

    private fun onBackPressed() {
        // Used by both the toolbar arrow and the success observer, so both leave the screen the
        // same way.
        findNavController().popBackStack()
    }
}
