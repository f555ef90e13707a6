/*
 * Shows the units near a location and lets the user pick one and continue. onViewCreated reads the
 * location and an excluded unit id from the arguments and starts the fetch. It then creates the
 * adapter and only after that starts collecting the view model's state, because renderUI uses the
 * lateinit adapter. Row taps go to the view model, and the chosen unit reappears through state.
 * Continue either stores the unit id and navigates on, or, when the feature flag is off, opens a
 * dialog chain that ends on the home graph with the back stack cleared.
 */
package br.com.norleno.appdofuturo.presentation.totem.unitiesAvailable

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.FragmentUnitsAvailableBinding
import br.com.norleno.appdofuturo.utils.DialogBuilder
import br.com.norleno.appdofuturo.utils.formatSpannableText
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class AvailableUnitsFragment : Hilt_AvailableUnitsFragment() {

    private lateinit var _binding: FragmentUnitsAvailableBinding
    private val binding get() = _binding

    /**
     * Without arguments, an empty Bundle is used, so the lookups fall back to a null location and
     * an id of -1.
     */
    private val args: Bundle by lazy {
        arguments ?: Bundle()
    }

    var excludeNearestUnitId: Int = -1
    val viewModel: AvailableUnitsViewModel by viewModels()
    private lateinit var adapter: AvailableUnitsAdapter
    var location: Location? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentUnitsAvailableBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On API 33 and above, the typed getParcelable overload is used; older versions use the
        // untyped one.
        location = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            args.getParcelable("location", Location::class.java)
        } else {
            args.getParcelable("location")
        }

        // When the key is missing, -1 is the default.
        excludeNearestUnitId =
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                args.getInt("excludeNearestUnitId", -1)
            } else {
                args.getInt("excludeNearestUnitId", -1)
            }

        // If location is null, the safe call yields null, and toString turns each coordinate into
        // the text "null" instead of skipping the fetch.
        viewModel.fetchUnitsAvailable(
            location?.latitude.toString(),
            location?.longitude.toString(),
            excludeNearestUnitId
        )
        bindListAndAdapter()
        setListeners()
        setObservers()
    }

    private fun setListeners() {
        with(binding) {
            backButton.setOnClickListener {
                findNavController().popBackStack()
            }

            primaryButton.setOnClickListener {
                viewModel.sendTagTotemUnitOtherContinueClick()
                // The flag and the selected unit are read from the current state value at the
                // moment of the click.
                if (viewModel.state.value.totemPointOfCareEnabledFlag) {
                    val selectedUnit = viewModel.state.value.selectedUnit

                    // If no unit is selected, a null id is passed on.
                    viewModel.setUnitId(selectedUnit?.pointOfCareId)

                    findNavController().navigate(
                        R.id.action_UnitsAvailableFragment_to_TypeMedicalCareFragment
                    )
                } else {
                    this@AvailableUnitsFragment.showFakeDoor()
                }
            }
        }
    }

    private fun setObservers() {
        // Collection runs in the view lifecycle scope, so it stops when the view is destroyed and
        // does not touch a stale binding.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect {
                renderUI(it)
            }
        }
    }

    private fun bindListAndAdapter() {
        // The selection reaches the rows only through a later state whose list carries updated
        // selected flags.
        adapter = AvailableUnitsAdapter { selectedUnit ->
            viewModel.setUnitsAvailable(selectedUnit)
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
    }

    private fun showFakeDoor() {
        val title =
            requireContext().getString(R.string.not_possible_to_get_totem_at_app, "gerar senha pelo app")
        val description = formatSpannableText(title, "gerar senha pelo app")

        // The first three callbacks each send their own tag and then open the thank-you dialog.
        // The fourth sends the close tag and goes home, and the fifth only goes home.
        DialogBuilder.showTotemFakeDoorDialog(
            requireContext(),
            description,
            {
                viewModel.sendTagTotemDoorUsefulClick()
                confirmDialog()
            },
            {
                viewModel.sendTagTotemDoorCoolClick()
                confirmDialog()
            },
            {
                viewModel.sendTagTotemDoorWhateverClick()
                confirmDialog()
            },
            {
                viewModel.sendTagTotemDoorCloseClick()
                navigateToHome()
            },
            { navigateToHome() },
        )
    }

    private fun confirmDialog() {
        val title = requireContext().getString(
            R.string.fake_door_thanks_description,
            "totem de atendimento"
        )
        val description = formatSpannableText(title, "totem de atendimento")
        DialogBuilder.showFakeDoorCustomConfirmationDialog(requireContext(), description, closeButtonCallback = { navigateToHome() }) { navigateToHome() }
    }

    private fun navigateToHome() {
        // Popping up to main_nav_graph inclusively clears this flow from the back stack, so Back
        // cannot return here.
        val navOptions = NavOptions.Builder()
            .setPopUpTo(R.id.main_nav_graph, true)
            .build()

        findNavController().navigate(R.id.main_nav_graph, null, navOptions)
    }

    fun renderUI(state: UnitsAvailableState) {
        showHideProgress(state.isLoading)
        // notifyDataSetChanged after submitList forces every row to re-bind even when the diff
        // finds no change. The button is only ever enabled here and is never disabled in this
        // method.
        state.unitiesAvailable?.let {
            adapter.submitList(it)
            if (viewModel.state.value.selectedUnit != null) {
                binding.primaryButton.isEnabled = true
            }
            adapter.notifyDataSetChanged()
        }

        // A dialog is shown for every emission that still carries an error. Retry repeats the
        // fetch with the same coordinates and excluded id, and the other choice leaves the screen.
        state.unitiesAvailableError?.let {
            DialogBuilder.showGenericErrorDialog(
                requireContext(),
                {
                    viewModel.fetchUnitsAvailable(
                        location?.latitude.toString(),
                        location?.longitude.toString(),
                        excludeNearestUnitId
                    )
                },
                {
                    findNavController().popBackStack()
                }
            )
        }
    }

    /**
     * The spinner and the content are toggled in opposite directions, so exactly one of them is
     * visible.
     */
    private fun showHideProgress(isLoading: Boolean) {
        binding.progressView.progress.visibility = if (isLoading) View.VISIBLE else View.GONE
        binding.contentView.visibility = if (isLoading) View.GONE else View.VISIBLE
    }
}
