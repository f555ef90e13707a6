/*
 * Shows a five-level satisfaction rating screen with a free-text comment box, and submits the
 * rating through FileListViewModel. Tapping a face image stores its level in optionType, greys
 * every caption, highlights the chosen one and enables the send button, while a text watcher keeps
 * comment current. Pressing send passes the level, the comment and the ResultSettings user and
 * brand values to the view model, then opens a ServiceDialog whose wording depends on the level.
 * The view model's progress flag drives the progress bar, and its success flag pops the back stack
 * to close the screen.
 */
package br.com.telvetra.resultados.presentation.assessment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import br.com.telvetra.resultados.ResultSettings
import br.com.telvetra.resultados.databinding.FragmentResultAssessmentBinding
import br.com.telvetra.resultados.di.Injector
import br.com.telvetra.resultados.presentation.results.fileList.FileListViewModel
import br.com.telvetra.resultados.presentation.ui.ServiceDialog
import br.com.norleno.core.ui.SafeAreaLayout

class AssessmentResultFragment : Fragment() {

    /**
     * Chosen rating level, 1 to 5 from the option constants, and 0 until a face is tapped.
     */
    private var optionType: Int = 0
    /**
     * Latest text of editText, rewritten on every edit and read only when the review is sent.
     */
    private var comment: String = ""

    private lateinit var binding: FragmentResultAssessmentBinding
    /**
     * Created in injections, which runs before configureObservables and before any click can reach
     * sendInternalReview.
     */
    private lateinit var viewModel: FileListViewModel
    /**
     * Kept so onDestroyView can detach the same listener instance from the NavController.
     */
    private var destinationListener: NavController.OnDestinationChangedListener? = null

    companion object {
        private const val ARG_ASSESSMENT = "ARG_ASSESSMENT"
        private const val FEATURE_RESULT = "RESULTS"
        /**
         * Rating levels from lowest to highest, sent as the numeric score and used to pick the
         * dialog text.
         */
        private const val ANGRY_OPTION = 1
        private const val SLIGHTLY_FROWNING_OPTION = 2
        private const val RELIEVED_OPTION = 3
        private const val SLIGHTLY_SMILING_OPTION = 4
        private const val HEART_EYES_OPTION = 5

        /**
         * Returns only an argument Bundle holding the flag under ARG_ASSESSMENT, not a fragment
         * instance.
         */
        fun newInstance(isAssessment: Boolean) =
            Bundle().apply {
                putBoolean(ARG_ASSESSMENT, isAssessment)
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): SafeAreaLayout {

        // attachToRoot is false because the fragment machinery adds the returned root to the
        // container itself.
        binding = FragmentResultAssessmentBinding.inflate(inflater, container, false)

        return binding.root
    }

    /**
     * injections must run before configureObservables, which reads viewModel; reordering them
     * would hit an uninitialised lateinit property.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initToolbar()
        injections()
        setupListeners()
        configureObservables()
        setupViews()
    }

    override fun onDestroyView() {
        // The NavController outlives this view, so the listener must be removed here or it would
        // keep using a stale binding.
        destinationListener?.let {
            NavHostFragment.findNavController(this).removeOnDestinationChangedListener(it)
        }
        destinationListener = null
        super.onDestroyView()
    }

    private fun initToolbar() {
        val navController = NavHostFragment.findNavController(this)

        NavigationUI.setupWithNavController(binding.toolbar, navController)

        // Runs on each destination change and puts back ic_arrow_back over whatever icon
        // NavigationUI set; context?.let skips this while the fragment is detached.
        val listener = NavController.OnDestinationChangedListener { _, _, _ ->
            context?.let {
                val navigationIcon = ContextCompat.getDrawable(it, br.com.telvetra.resultados.R.drawable.ic_arrow_back)
                binding.toolbar.navigationIcon = navigationIcon
            }
        }
        navController.addOnDestinationChangedListener(listener)
        destinationListener = listener

        // Replaces the click handling NavigationUI installed, so the arrow only pops the back
        // stack.
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }

        // The safe call leaves a toolbar with no menu or no share item untouched.
        binding.toolbar.menu?.findItem(br.com.telvetra.resultados.R.id.btShare)?.isVisible = false
    }

    /**
     * The Injector factory builds the view model with its dependencies; scoping it to this
     * fragment keeps one instance across configuration changes.
     */
    private fun injections() {
        viewModel =
            ViewModelProvider(this, Injector(requireActivity().application).providesViewModelFactory()).get(
                FileListViewModel::class.java
            )
    }

    private fun setupListeners() {
        // Every face handler follows the same order: grey all captions, store the level, then
        // colour its own caption. Highlighting before the reset would grey the chosen caption
        // again.
        binding.imgAngry.setOnClickListener {
            resetTextColors()
            setupOption(ANGRY_OPTION)
            binding.txtAngry.setTextColor(
                ContextCompat.getColor(requireContext(), br.com.telvetra.resultados.R.color.primaryPure)
            )
        }
        binding.imgSlightlyFrowning.setOnClickListener {
            resetTextColors()
            setupOption(SLIGHTLY_FROWNING_OPTION)
            binding.txtSlightlyFrowning.setTextColor(
                ContextCompat.getColor(requireContext(), br.com.telvetra.resultados.R.color.primaryPure)
            )
        }
        binding.imgRelieved.setOnClickListener {
            resetTextColors()
            setupOption(RELIEVED_OPTION)
            binding.txtRelieved.setTextColor(
                ContextCompat.getColor(requireContext(), br.com.telvetra.resultados.R.color.primaryPure)
            )
        }
        binding.imgSlightlySmiling.setOnClickListener {
            resetTextColors()
            setupOption(SLIGHTLY_SMILING_OPTION)
            binding.txtSlightlySmiling.setTextColor(
                ContextCompat.getColor(requireContext(), br.com.telvetra.resultados.R.color.primaryPure)
            )
        }
        binding.imgHeartEyes.setOnClickListener {
            resetTextColors()
            setupOption(HEART_EYES_OPTION)
            binding.txtHeartEyes.setTextColor(
                ContextCompat.getColor(requireContext(), br.com.telvetra.resultados.R.color.primaryPure)
            )
        }
        // Sends whatever optionType holds at the time of the click, including 0 if no face was
        // chosen.
        binding.btnSend.setOnClickListener {
            setupAssessmentModal(optionType)
        }
    }

    private fun setupOption(option: Int) {
        optionType = option
    }

    /**
     * Greys all five captions and then enables send, so the first face tap is what turns the
     * button on.
     */
    private fun resetTextColors() {
        binding.txtAngry.setTextColor(
            ContextCompat.getColor(requireContext(), br.com.telvetra.resultados.R.color.neutralGray)
        )
        binding.txtRelieved.setTextColor(
            ContextCompat.getColor(requireContext(), br.com.telvetra.resultados.R.color.neutralGray)
        )
        binding.txtSlightlyFrowning.setTextColor(
            ContextCompat.getColor(requireContext(), br.com.telvetra.resultados.R.color.neutralGray)
        )
        binding.txtSlightlySmiling.setTextColor(
            ContextCompat.getColor(requireContext(), br.com.telvetra.resultados.R.color.neutralGray)
        )
        binding.txtHeartEyes.setTextColor(
            ContextCompat.getColor(requireContext(), br.com.telvetra.resultados.R.color.neutralGray)
        )
        setupSendButton(enabled = true)
    }

    private fun setupSendButton(enabled: Boolean) {
        binding.btnSend.isEnabled = enabled
    }

    private fun setupViews() {
        binding.txtResultAssessment.text = getString(br.com.telvetra.resultados.R.string.label_assessment_result_description)

        // Only afterTextChanged does work; the other two callbacks are required by TextWatcher and
        // left empty.
        binding.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Keeps the typed text as the review comment
            override fun afterTextChanged(s: Editable?) {
                comment = s?.toString() ?: ""
            }
        })
    }

    /**
     * The review is sent before any dialog appears. Levels 1 and 2 show the sorry texts, 3 shows
     * the thanks texts, and 4 and 5 show the thank_very texts, all with the same image. A value
     * outside 1..5, such as the initial 0, matches no branch, so the review is sent but no dialog
     * opens.
     */
    private fun setupAssessmentModal(optionType: Int) {
        sendInternalReview(optionType)
        when (optionType) {
            ANGRY_OPTION -> {
                ServiceDialog.showCustomDialogResultsModal(
                    requireContext(),
                    br.com.telvetra.resultados.R.drawable.img_undraw_opinion,
                    getString(br.com.telvetra.resultados.R.string.txt_label_sorry_title),
                    getString(br.com.telvetra.resultados.R.string.txt_label_sorry_description),
                    null,
                    null,
                    listener = object : ServiceDialog.AutoServiceListener {
                        // Empty callback, so pressing the dialog button adds no action in this
                        // fragment.
                        override fun okUnderstoodClicked(eventTag: String?) {
                        }
                    }
                )
            }
            SLIGHTLY_FROWNING_OPTION -> {
                ServiceDialog.showCustomDialogResultsModal(
                    requireContext(),
                    br.com.telvetra.resultados.R.drawable.img_undraw_opinion,
                    getString(br.com.telvetra.resultados.R.string.txt_label_sorry_title),
                    getString(br.com.telvetra.resultados.R.string.txt_label_sorry_description),
                    null,
                    null,
                    listener = object : ServiceDialog.AutoServiceListener {
                        override fun okUnderstoodClicked(eventTag: String?) {
                        }
                    }
                )
            }
            RELIEVED_OPTION -> {
                ServiceDialog.showCustomDialogResultsModal(
                    requireContext(),
                    br.com.telvetra.resultados.R.drawable.img_undraw_opinion,
                    getString(br.com.telvetra.resultados.R.string.txt_label_thanks_title),
                    getString(br.com.telvetra.resultados.R.string.txt_label_thanks_description),
                    null,
                    null,
                    listener = object : ServiceDialog.AutoServiceListener {
                        override fun okUnderstoodClicked(eventTag: String?) {
                        }
                    }
                )
            }
            SLIGHTLY_SMILING_OPTION -> {
                ServiceDialog.showCustomDialogResultsModal(
                    requireContext(),
                    br.com.telvetra.resultados.R.drawable.img_undraw_opinion,
                    getString(br.com.telvetra.resultados.R.string.txt_label_thank_very_title),
                    getString(br.com.telvetra.resultados.R.string.txt_label_thank_very_description),
                    null,
                    null,
                    listener = object : ServiceDialog.AutoServiceListener {
                        override fun okUnderstoodClicked(eventTag: String?) {
                        }
                    }
                )
            }
            HEART_EYES_OPTION -> {
                ServiceDialog.showCustomDialogResultsModal(
                    requireContext(),
                    br.com.telvetra.resultados.R.drawable.img_undraw_opinion,
                    getString(br.com.telvetra.resultados.R.string.txt_label_thank_very_title),
                    getString(br.com.telvetra.resultados.R.string.txt_label_thank_very_description),
                    null,
                    null,
                    listener = object : ServiceDialog.AutoServiceListener {
                        override fun okUnderstoodClicked(eventTag: String?) {
                        }
                    }
                )
            }
        }
    }

    private fun sendInternalReview(optionType: Int) {
        // For example, tapping the relieved face and typing "ok" sends comment "ok" with level 3
        // under the feature tag "RESULTS", together with ResultSettings.userId and brandInitials.
        viewModel.sendInternalReview(ResultSettings.userId, ResultSettings.brandInitials, FEATURE_RESULT, comment, optionType)

    }

    private fun configureObservables() {
        // Both observers are tied to viewLifecycleOwner, so they stop once the view is destroyed
        // and never touch a dead binding.
        viewModel.showProgress.observe(viewLifecycleOwner) {
            if (it) {
                binding.progressBar.visibility = View.VISIBLE
            } else {
                binding.progressBar.visibility = View.GONE
            }
        }
        // A true value closes the screen by popping the back stack, and false is ignored.
        viewModel.sendInternalReviewSuccess.observe(viewLifecycleOwner) {
            if (it) {
                onBackPressed()
            }
        }
    }

    /**
     * Shared by the toolbar arrow and the success observer; it removes exactly one back stack
     * entry.
     */
    private fun onBackPressed() {
        val navController = NavHostFragment.findNavController(this)
        navController.popBackStack()
    }
}
