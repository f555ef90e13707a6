/*
 * Lets the user choose male or female for the first-access prospect, saves the choice on the
 * activity-scoped FirstAccessViewModel, and moves on to AddressSearchFragment. The two option
 * views work as a pair: tapping one highlights it and shows its icon, resets the other, and
 * enables Continue.
 */
package br.com.norleno.login.presentation.login.firstAccess.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import br.com.norleno.login.R
import br.com.norleno.login.databinding.FragmentGenderBinding
import br.com.norleno.login.di.Injector
import br.com.norleno.login.firebase.FirebaseEventEnum
import br.com.norleno.login.presentation.base.BaseFragment
import br.com.norleno.login.presentation.login.firstAccess.viewModel.FirstAccessViewModel

class GenderFragment : BaseFragment() {

    private var _binding: FragmentGenderBinding? = null
    private val binding get() = _binding!!

    /**
     * Stays empty until an option is tapped. It then holds "male" or "female", the string passed
     * to setProspectGender.
     */
    private var gender: String = ""

    lateinit var viewModel: FirstAccessViewModel

    companion object {
        fun newInstance(): GenderFragment {
            return GenderFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentGenderBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        injections()
        viewActions()
    }

    private fun injections() {
        // Using the activity as owner returns the same view model that earlier fragments filled
        // with the CPF and birth date.
        viewModel = ViewModelProvider(
            requireActivity(),
            Injector(requireActivity().application).providesViewModelFactory()
        )[FirstAccessViewModel::class.java]
    }

    private fun viewActions() = binding.run {
        requireActivity().findViewById<TextView>(R.id.toolbar_title)
            ?.run { setText(getString(R.string.first_access)) }

        // Each handler sets both views explicitly, so exactly one option looks selected after any
        // tap, whatever was chosen before.
        selectMale.setOnClickListener {
            selectMale.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.recycler_item_selected)
            iconMale.visibility = View.VISIBLE
            selectFemale.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.recycler_item)
            iconFemale.visibility = View.INVISIBLE
            gender = "male"
            btContinue.isEnabled = true
        }

        selectFemale.setOnClickListener {
            selectFemale.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.recycler_item_selected)
            iconFemale.visibility = View.VISIBLE
            selectMale.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.recycler_item)
            iconMale.visibility = View.INVISIBLE
            gender = "female"
            btContinue.isEnabled = true
        }

        btContinue.setOnClickListener {
            // The gender is stored before the next fragment is added, so AddressSearchFragment
            // finds it on the shared view model. The event is then logged with an empty second
            // argument.
            viewModel.setProspectGender(this@GenderFragment.gender)
            addFragment(R.id.fragment_content, AddressSearchFragment.newInstance())
            viewModel.logEvent(FirebaseEventEnum.GENDER_SUCCESS.eventTag, "")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is released with the view, so the binding getter throws if it is used after
        // this point.
        _binding = null
    }
}
