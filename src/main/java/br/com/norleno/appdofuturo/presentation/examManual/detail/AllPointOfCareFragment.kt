/*
 * Shows a searchable list of exam units passed in through the arguments bundle, with a toolbar
 * wired to the NavController. The units are read once from the bundle and drive both the empty
 * flag on the binding and the adapter. Tapping a unit logs an event and asks the view model for
 * that unit's detail. The view model's detail or error observable then either navigates to the
 * detail screen or shows a toast. Typing in the search box filters the adapter, and the filter
 * result updates the same empty flag.
 */
package br.com.norleno.appdofuturo.presentation.examManual.detail

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import br.com.norleno.appdofuturo.databinding.FragmentAllPointOfCareBinding
import br.com.norleno.appdofuturo.domain.ExamUnit
import br.com.norleno.appdofuturo.presentation.pointsOfCare.detail.PointOfCareDetailFragment
import br.com.norleno.core.extensions.navigateSafe
import br.com.norleno.login.utils.closeKeyboard
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class AllPointOfCareFragment : Hilt_AllPointOfCareFragment() {

    companion object {
        const val UNITS_ARG = "unitsArg"

        /**
         * The list is copied into an ArrayList because putSerializable needs a Serializable value,
         * and the List interface is not one.
         */
        fun arguments(units: List<ExamUnit>): Bundle {
            return Bundle().apply {
                putSerializable(UNITS_ARG, ArrayList(units))
            }
        }
    }

    @Inject
    lateinit var analytics: AppAnalytics

    private lateinit var binding: FragmentAllPointOfCareBinding
    private lateinit var adapter: ExamDetailInstructionItemAdapter
    private var destinationListener: NavController.OnDestinationChangedListener? = null
    private val viewModel: ExamManualDetailViewModel by viewModels()
    /**
     * Reads the bundle only on first access. The safe cast gives null when the argument is missing
     * or of another type.
     */
    private val units: ArrayList<ExamUnit>? by lazy {
        arguments?.getSerializable(UNITS_ARG) as? ArrayList<ExamUnit>
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_all_point_of_care,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbar()
        configureObservables()
        // The flag is true only for a non-null, non-empty list. When units is null, neither the
        // adapter nor the search listener is set up, so the search callbacks that read adapter are
        // never attached.
        binding.setHasUnitys(!units.isNullOrEmpty())
        units?.let {
            configureList(it)
            configureSearch()
        }
    }

    override fun onDestroyView() {
        // The NavController outlives this view, so the listener is removed here. Otherwise it
        // would keep touching the binding of a destroyed view.
        destinationListener?.let { findNavController().removeOnDestinationChangedListener(it) }
        destinationListener = null
        super.onDestroyView()
    }

    private fun initToolbar() {
        val navController = findNavController()
        NavigationUI.setupWithNavController(binding.toolbar, navController)
        // Added after setupWithNavController so that on each destination change the back arrow
        // replaces the icon NavigationUI sets.
        val listener = NavController.OnDestinationChangedListener { _, _, _ ->
            context?.let {
                binding.toolbar.navigationIcon =
                    ContextCompat.getDrawable(it, R.drawable.ic_arrow_back)
            }
        }
        destinationListener = listener
        navController.addOnDestinationChangedListener(listener)
    }

    private fun configureList(units: ArrayList<ExamUnit>) {
        // The adapter gets only units and no instructions. A tap on a unit logs a tag and requests
        // its detail by id, and the result comes back through unitDetailObservable. A map tap logs
        // a tag and passes only the unit name on.
        adapter = ExamDetailInstructionItemAdapter(
            listInstructions = null,
            unitsList = units,
            isComingFromHomepage = true,
            listenerOnAdd = {
                viewModel.sendTagEvent(
                    "exams_point_of_care_details"
                )
                viewModel.getUnitDetailById(it)
            },
            listenerOnMap = { _, _, unitName ->
                viewModel.sendTagEvent(
                    "exams_point_of_care_arrive"
                )
                openDirections(unitName)
            }
        )
        binding.recyclerView.apply {
            // The label is needed because inside apply a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@AllPointOfCareFragment.adapter
            layoutManager = LinearLayoutManager(context)
        }
    }

    private fun configureObservables() {
        // An emission can arrive while the view is started but not resumed. This check limits
        // navigation to the resumed state.
        viewModel.unitDetailObservable.observe(viewLifecycleOwner) {
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                val args = PointOfCareDetailFragment.arguments(pointOfCare = it)
                navigateSafe(
                    R.id.action_allPointOfCareFragment_to_pointOfCareDetailFragment,
                    args
                )
            }
        }
        viewModel.unitDetailError.observe(viewLifecycleOwner) {
            // Same resumed-only rule as navigation, so the toast is not shown while the screen is
            // in the background.
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                Toast.makeText(
                    requireContext(),
                    "Não encontramos detalhes dessa unidade",
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        }
    }

    private fun configureSearch() {
        binding.searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                val searchText = s.toString()
                // Runs on every edit. The callback flips hasUnitys so the empty state appears when
                // no unit matches the text.
                adapter.filterUnits(searchText) { adapterIsEmptyList ->
                    binding.setHasUnitys(!adapterIsEmptyList)
                }
            }
        })

        binding.btCancelSearch.setOnClickListener {
            // Setting empty text triggers afterTextChanged, which filters again with "" before the
            // keyboard is closed.
            binding.searchEditText.setText("")
            closeKeyboard()
        }
    }
}
