/*
 * Runs one step of a multiple-choice quiz per fragment instance. Each instance reads a customer
 * id, a question index, the question list, the answers gathered so far and a navigation listener
 * from its arguments, then shows the question at that index. Pressing forward records the picked
 * answer and opens a new instance of the same destination with index+1, or on the last question
 * hands the whole answer list to the view model. View-model LiveData drive the loading state, the
 * quiz content and the outcome dialogs. onViewCreated sets up the view model and observers first,
 * and only then calls getQuestions with the values read from the arguments.
 */
package br.com.norleno.login.presentation.loginV2.recoveryAccess.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI
import androidx.recyclerview.widget.LinearLayoutManager

import br.com.norleno.core.extensions.navigateSafe
import br.com.norleno.login.R
import br.com.norleno.login.databinding.FragmentRecoveryAccessBinding
import br.com.norleno.login.domain.request.AnswerRequest
import br.com.norleno.login.domain.response.Answer
import br.com.norleno.login.domain.response.QuestionResponse
import br.com.norleno.login.firebase.FirebaseEventEnum
import br.com.norleno.login.presentation.base.BaseFragment
import br.com.norleno.login.presentation.loginV2.recoveryAccess.adapter.AnswerAdapter
import br.com.norleno.login.presentation.loginV2.recoveryAccess.adapter.OnItemClickListener
import br.com.norleno.login.presentation.loginV2.recoveryAccess.listener.NavigationListener
import br.com.norleno.login.presentation.loginV2.recoveryAccess.viewModel.RecoveryAccessViewModel
import br.com.norleno.login.utils.DialogUtils
import br.com.norleno.login.utils.getViewModel
import br.com.norleno.login.utils.observeOnce
import br.com.norleno.login.utils.toBold

import java.math.BigInteger

class RecoveryAccessFragment : BaseFragment(),
    OnItemClickListener {

    companion object {

        /**
         * Argument keys shared by onViewCreated, which reads them, and nextQuestion, which writes
         * them, so both sides must use the same key.
         */
        const val CUSTOMER_ID = "customerId"
        const val INDEX_ARG = "indexArg"
        const val QUESTION_LIST_ARG = "questionArg"
        const val ANSWERED_LIST_ARG = "answeredListArg"
        const val NAVIGATION_LISTENER_ARG = "navigationListenerArg"

    }

    /**
     * Nullable because onDestroyView clears it; the binding getter throws if used before
     * onCreateView or after onDestroyView.
     */
    private var _binding: FragmentRecoveryAccessBinding? = null
    private val binding get() = _binding!!
    private lateinit var viewModel: RecoveryAccessViewModel
    private var listener: NavigationListener? = null
    private var destinationListener: NavController.OnDestinationChangedListener? = null

    private var customerId: Long = 0
    /**
     * Zero-based position of the question this instance shows, and also the slot its answer takes
     * in answeredList.
     */
    private var index: Int = 0
    /**
     * Kept as received so a restart from the answer-error dialog uses it, while questionList may
     * be replaced by questionData.
     */
    private var initialQuestionList: List<QuestionResponse> = arrayListOf()
    private var questionList: List<QuestionResponse> = arrayListOf()
    /**
     * Nullable because the argument is read with a safe cast; when it is null, forward records
     * nothing and submitAnswers receives null.
     */
    private var answeredList: ArrayList<AnswerRequest>? = arrayListOf()
    /**
     * Set only by onItemClicked; forward stays disabled until then, so this value is always a
     * picked answer when it is recorded.
     */
    private var lastAnswerId: BigInteger = BigInteger.ZERO

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRecoveryAccessBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        injections()
        initToolbar()
        setObservers()
        setClickListeners()
        isForwardButtonEnabled(false)

        // Without arguments the defaults stay (customerId 0, index 0, empty lists). The listener
        // and question-list casts are non-null casts, so those entries must be present, whereas
        // the answered list may come out null.
        arguments?.let {
            customerId = it.getLong(CUSTOMER_ID)
            index = it.getInt(INDEX_ARG)
            listener = it.getSerializable(NAVIGATION_LISTENER_ARG) as NavigationListener
            initialQuestionList = it.getSerializable(QUESTION_LIST_ARG) as ArrayList<QuestionResponse>
            questionList = initialQuestionList
            answeredList = it.getSerializable(ANSWERED_LIST_ARG) as? ArrayList<AnswerRequest>
        }

        // The result arrives through questionData, which the observer registered above handles.
        viewModel.getQuestions(customerId, questionList)
    }


    private fun injections() {
        viewModel = getViewModel(this, RecoveryAccessViewModel::class.java) as RecoveryAccessViewModel
    }

    private fun initToolbar() {
        val navController: NavController = NavHostFragment.findNavController(this)
        NavigationUI.setupWithNavController(
            binding.toolbar,
            navController
        )
        // Kept in a field so onDestroyView can remove it. On every destination change it resets
        // the toolbar icon to the white back arrow, and the context check skips this once the
        // fragment is detached.
        destinationListener = NavController.OnDestinationChangedListener { _, _, _ ->
            context?.let {

                binding.toolbar
                    .setNavigationIcon(ContextCompat
                        .getDrawable(it, R.drawable.ic_arrow_back_white))
            }
        }.also { navController.addOnDestinationChangedListener(it) }
    }

    // Livedata
    //*****************************************************
    private fun setObservers() {

        viewModel.showProgress.observe(viewLifecycleOwner, { isShowing ->
            if (isShowing) showLoading() else hideLoading()
        })
        // The received list replaces questionList and must have an entry at index; the counter
        // shows its size as the total.
        observeOnce(viewModel.questionData, viewLifecycleOwner) { questionList ->
            questionList?.let {
                this.questionList = it
                configureQuiz(this.questionList.size, it[index])
            }
        }

        // On success, pops back to sendTokenFragment and keeps it, then passes the user's customer
        // id to the listener. Posting null afterwards clears the value, and the let ignores that
        // null emission, so navigation does not repeat.
        viewModel.sendAnswersSuccess.observe(viewLifecycleOwner, {
            it?.let { user ->
                findNavController().popBackStack(R.id.sendTokenFragment, false)
                listener?.goToUpdateCustomerData(user.customerId)
            }
            viewModel.sendAnswersSuccess.postValue(null)
        })


        viewModel.noInternet.observe(viewLifecycleOwner, {
            showNoConnection()
        })
        viewModel.answerError.observe(viewLifecycleOwner, {
            showAnswerError()
        })
        viewModel.remainingAttemptsError.observe(viewLifecycleOwner, {
            showRemainingAttempsError()
        })
    }

    // Listeners
    //*****************************************************
    private fun setClickListeners() {
        // If the list is shorter than index+1, this step has no stored answer yet and one is
        // appended. Otherwise the slot is replaced in place: at index 1 with two stored answers,
        // size 2 is not less than 2, so entry 1 is removed and the new answer is inserted at 1.
        binding.stepQuiz.btForward.setOnClickListener {
            answeredList?.let {
                if (it.size < index + 1) {
                    answeredList?.add(
                        AnswerRequest(
                            questionList[index].id,
                            lastAnswerId
                        )
                    )
                } else {
                    it.removeAt(index)
                    answeredList?.add(
                        index, AnswerRequest(questionList[index].id, lastAnswerId)
                    )
                }
            }

            // Only the last question submits; any earlier one opens the next step.
            if (index != questionList.lastIndex) nextQuestion() else submitAnswers()
        }

        // Pops only this step; any answer already stored for it stays in the list.
        binding.stepQuiz.btBack.setOnClickListener {
            findNavController().popBackStack()
        }
    }

    private fun nextQuestion() {
        // Opens the same destination again, carrying every argument forward with the index
        // increased by one.
        navigateSafe(
            R.id.action_recoveryAccessFragment_to_recoveryAccessFragment,
            bundleOf(
                CUSTOMER_ID to customerId,
                INDEX_ARG to (index + 1),
                QUESTION_LIST_ARG to questionList,
                ANSWERED_LIST_ARG to answeredList,
                NAVIGATION_LISTENER_ARG to listener
            )
        )
    }

    private fun submitAnswers() {
        viewModel.submitAnswers(customerId, answeredList)
    }


    /// Config layout
    //*****************************************************
    private fun configureQuiz(listSize: Int, question: QuestionResponse?) {
        // Rebuilds the question, answers and counter. For example, index 0 of 3 questions shows a
        // bold "1" followed by "/3". An adapter is attached only when the question has answers.
        with(binding) {
            tvQuestion.text = question?.question
            recyclerAnswers.layoutManager = LinearLayoutManager(context)
            question?.answers?.let {
                recyclerAnswers.adapter = AnswerAdapter(it, this@RecoveryAccessFragment)
            }
            stepQuiz.tvQuizControl.text = ""
            stepQuiz.tvQuizControl.append(toBold("${index + 1}"))
            stepQuiz.tvQuizControl.append("/$listSize")
        }
    }

    /**
     * Adapter callback: the latest tap overwrites lastAnswerId, and forward becomes usable.
     */
    override fun onItemClicked(answer: Answer) {
        this.lastAnswerId = answer.id
        isForwardButtonEnabled(true)
    }

    /**
     * The enabled state and the background drawable are always switched together so the button's
     * look matches whether it responds.
     */
    private fun isForwardButtonEnabled(isEnabled: Boolean) {
        binding.stepQuiz.btForward.isEnabled = isEnabled

        binding.stepQuiz.btForward.background = ContextCompat.getDrawable(
            requireContext(), if (isEnabled) R.drawable.background_button
            else R.drawable.background_disabled_button
        )
    }

    /**
     * Both buttons return to sendTokenFragment. The right button also logs the retry event and
     * asks the listener to restart with initialQuestionList, the list from the arguments.
     */
    private fun showAnswerError() {
        DialogUtils.answerError(
            requireContext(),
            object : DialogUtils.DialogListener {
                override fun onBtnLeftClick() {
                    findNavController().popBackStack(R.id.sendTokenFragment, false)
                }

                override fun onBtnRightClick() {
                    viewModel.logEvent(
                        FirebaseEventEnum.UC_TRY_AGAIN_BUTTON.eventTag, ""
                    )
                    findNavController().popBackStack(R.id.sendTokenFragment, false)
                    listener?.onRestartQuiz(customerId, initialQuestionList)
                }
            })
    }

    /**
     * Shown when attempts run out. The right button logs its event, calls putInContact, then
     * returns to sendTokenFragment like the left one.
     */
    private fun showRemainingAttempsError() {
        DialogUtils.answerBlockError(
            requireContext(),
            object : DialogUtils.DialogListener {
                override fun onBtnLeftClick() {
                    findNavController().popBackStack(R.id.sendTokenFragment, false)
                }

                override fun onBtnRightClick() {
                    viewModel.logEvent(
                        FirebaseEventEnum.UC_WHATSAPP_WORKAROUND_BUTTON.eventTag, ""
                    )
                    putInContact()
                    findNavController().popBackStack(R.id.sendTokenFragment, false)
                }
            })
    }

    /**
     * Removes the destination listener before super, since its lambda touches binding; binding is
     * cleared last.
     */
    override fun onDestroyView() {
        destinationListener?.let {
            NavHostFragment.findNavController(this).removeOnDestinationChangedListener(it)
        }
        destinationListener = null
        super.onDestroyView()
        _binding = null
    }

}
