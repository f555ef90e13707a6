/*
 * Lets the user type a search and lists the matching exams as tappable text rows. Each text change
 * goes to ExamManualSearchViewModel.search along with the region initials from LoginUtils. The
 * view model posts a progress flag and a result list. This fragment observes both, toggling the
 * loader and rebuilding the rows. Tapping a row navigates to the detail destination with the exam
 * under the "examManual" key. The binding exists only between onCreateView and onDestroyView.
 */
package br.com.norleno.appdofuturo.presentation.examManual.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.data.FirebaseRepository
import br.com.norleno.appdofuturo.databinding.FragmentExamManualSearchBinding
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.core.utils.SharedPref
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** Searches the exam manual; a result opens the exam's detail. */
@AndroidEntryPoint
class ExamManualSearchFragment : Hilt_ExamManualSearchFragment() {

    @Inject
    lateinit var firebaseRepository: FirebaseRepository

    @Inject
    lateinit var sharedPref: SharedPref

    /**
     * Scoped to this fragment by viewModels(), so a running search and its last results survive a
     * view recreation but not the fragment itself.
     */
    private val viewModel: ExamManualSearchViewModel by viewModels()

    private var _binding: FragmentExamManualSearchBinding? = null
    /**
     * Throws if read outside onCreateView..onDestroyView, because _binding is null there.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentExamManualSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.setNavigationOnClickListener { findNavController().popBackStack() }
        viewModel.showProgress.observe(viewLifecycleOwner) {
            binding.progressLoading.progress.visibility = if (it) View.VISIBLE else View.GONE
        }
        // Every emission removes all rows before adding the new ones, so old results never sit
        // beside new ones.
        viewModel.examsObservable.observe(viewLifecycleOwner) { exams ->
            binding.llResults.removeAllViews()
            // The empty message needs both no results and at least MIN_SEARCH typed characters.
            // With "ab" the view model posts an empty list and nothing is shown; with "abc" and no
            // match the message appears.
            binding.tvEmpty.visibility =
                if (exams.isEmpty() && binding.etSearch.length() >= ExamManualSearchViewModel.MIN_SEARCH) View.VISIBLE else View.GONE
            exams.forEach { exam ->
                binding.llResults.addView(TextView(requireContext()).apply {
                    text = exam.productName
                    setOnClickListener {
                        findNavController().navigate(
                            R.id.action_examManualSearchFragment_to_examManualDetailFragment,
                            bundleOf("examManual" to exam)
                        )
                    }
                })
            }
        }
        // Fires on every edit, deletions included. The view model cancels the previous query, so
        // only the latest text's results arrive.
        binding.etSearch.doAfterTextChanged {
            viewModel.search(it.toString(), LoginUtils.getRegional(sharedPref)?.state?.initials)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here means the fragment holds no reference to the destroyed view
        // while it waits on the back stack.
        _binding = null
    }
}
