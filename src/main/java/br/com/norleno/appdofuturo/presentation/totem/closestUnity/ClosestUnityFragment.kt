/*
 * Shows the care unit nearest to a location passed in the arguments, and lets the user confirm it
 * or choose another unit. On view creation it reads the location and asks the view model to load
 * data from its latitude and longitude as strings. It then wires the buttons and collects the view
 * model's state. Each state toggles the spinner, fills the unit text and enables the buttons once
 * a unit is present, and shows one dialog per distinct error. Confirming goes to the medical-care
 * screen when a flag in state is on; otherwise it opens a feedback dialog.
 */
package br.com.norleno.appdofuturo.presentation.totem.closestUnity

import android.location.Location
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.FragmentClosestUnityBinding
import br.com.norleno.appdofuturo.utils.DialogBuilder
import br.com.norleno.appdofuturo.utils.formatSpannableText
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class ClosestUnityFragment : Hilt_ClosestUnityFragment() {

    val viewModel: ClosestUnityViewModel by viewModels()

    private lateinit var _binding: FragmentClosestUnityBinding
    private val binding get() = _binding

    var location: Location? = null
    /**
     * Last error a dialog was opened for, so the same error value arriving again does not reopen
     * it. It is cleared whenever a state carries no error.
     */
    private var shownClosestUnityError: ErrorClosestUnityState? = null
    /**
     * Falls back to an empty bundle, so without arguments the lookup below yields null and
     * location stays null.
     */
    private val args by lazy {
        arguments ?: bundleOf()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentClosestUnityBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // API 33 and above use the typed overload; older versions need the deprecated generic one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            location = args.getParcelable("locationArg", Location::class.java)
        } else {
            @Suppress("DEPRECATION")
            location = args.getParcelable<Location>("locationArg")
        }

        // With a null location, Kotlin's nullable toString turns both values into the text "null",
        // so the request is still made.
        viewModel.fetchInitialData(
            location?.latitude.toString(),
            location?.longitude.toString(),
        )

        setListeners()
        setObservers()


    }

    private fun setListeners() {
        binding.backButton.setOnClickListener {
            findNavController().popBackStack()
        }

        binding.primaryButton.setOnClickListener {
            viewModel.sendTagTotemUnitConfirmClick()
            // Reads the current state at click time, not the state last rendered.
            if (viewModel.state.value.totemPointOfCareEnabledFlag) {
                viewModel.setUnitId(viewModel.state.value.closestUnityResponse?.id)
                findNavController().navigate(R.id.action_ClosestUnityFragment_to_TypeMedicalCareFragment)
            } else {
                showFakeDoor()
            }
        }

        binding.secondaryButton.setOnClickListener {
            viewModel.sendTagTotemUnitOtherClick()
            // Passes the nearest unit's id so the next screen can leave it out; it is null if no
            // unit has loaded.
            val bundle = bundleOf(
                "location" to location,
                "excludeNearestUnitId" to viewModel.state.value.closestUnityResponse?.id
            )
            findNavController().navigate(
                R.id.action_ClosestUnityFragment_to_UnitsAvailableFragment,
                bundle
            )
        }

    }

    private fun showFakeDoor() {
        // The same phrase is inserted into the string resource and handed to formatSpannableText
        // as the part to mark.
        val fakeDoorName = requireContext().getString(R.string.not_possible_to_get_totem_at_app, "gerar senha pelo app")
        val spannablePlaceConfirmation = formatSpannableText(fakeDoorName, "gerar senha pelo app")
        // Three feedback answers each send their tag and open the thanks dialog; close sends a tag
        // and pops back; the last callback pops back with no tag.
        DialogBuilder.showTotemFakeDoorDialog(
            requireContext(),
            spannablePlaceConfirmation,
            { viewModel.sendTagTotemDoorUsefulClick(); confirmDialog() },
            { viewModel.sendTagTotemDoorCoolClick(); confirmDialog() },
            { viewModel.sendTagTotemDoorWhateverClick(); confirmDialog() },
            { viewModel.sendTagTotemDoorCloseClick(); findNavController().popBackStack() },
            { findNavController().popBackStack() }
            )
    }

    private fun confirmDialog() {
        val fakeDoorThanksDescription = requireContext().getString(R.string.fake_door_thanks_description, "totem de atendimento")
        val spannablePlaceConfirmation = formatSpannableText(fakeDoorThanksDescription, "totem de atendimento")
        DialogBuilder.showFakeDoorCustomConfirmationDialog(
            requireContext(),
            spannablePlaceConfirmation,
            null,
            null,
            null,
            { findNavController().popBackStack() },
            { findNavController().popBackStack() }
        )
    }

    /**
     * Collection is tied to the view lifecycle: it stops below STARTED and starts again when the
     * view returns.
     */
    private fun setObservers() {
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { renderUI(it) }
            }
        }
    }

    /**
     * When the unit response becomes null, the text and button states set earlier are left as they
     * are.
     */
    fun renderUI(state: ClosestUnityState) {
        showHideProgress(state.isLoading)
        state.closestUnityResponse?.let { closestUnity ->
            val spannablePlaceConfirmation = formatSpannableText(
                requireContext().getString(R.string.text_point_of_care_locale_helper, closestUnity.name),
                closestUnity.name
            )
            binding.textPointOfCareLocale.text = spannablePlaceConfirmation
            binding.primaryButton.isEnabled = true
            binding.secondaryButton.isEnabled = true
            binding.secondaryButton.setTextColor(
                ContextCompat.getColor(
                    requireContext(), R.color.primaryPure
                )
            )
        }

        // Example: error A is shown, then A arrives again and no dialog opens; a null error clears
        // the record, so a later A shows again.
        if (state.closestUnityError == null) shownClosestUnityError = null
        state.closestUnityError?.takeIf { it != shownClosestUnityError }?.let { error ->
            shownClosestUnityError = error
            if (error is ErrorClosestUnityState.NoContentError) {
                DialogBuilder.showClosestUnityFakeDoorError(
                    requireContext(),
                    { viewModel.sendTagTotemDidntArriveClick(); findNavController().popBackStack() },
                    { findNavController().popBackStack() }
                )
            } else {
                DialogBuilder.showGenericErrorDialog(
                    requireContext(),
                    {
                        // Retry reloads with the same location, which may again turn into "null"
                        // strings.
                        viewModel.fetchInitialData(
                            location?.latitude.toString(),
                            location?.longitude.toString()
                        )
                    },
                    { findNavController().popBackStack() }
                )
            }
        }
    }

    private fun showHideProgress(isLoading: Boolean) {
        // The spinner and the content are shown in turn, never both at once.
        binding.progressView.progress.visibility = if (isLoading) View.VISIBLE else View.GONE
        binding.contentView.visibility = if (isLoading) View.GONE else View.VISIBLE
    }
}
