/*
 * Reacts to each health-map state from the home view model. A present health map is handed to the
 * LifeUp view model, and then the code navigates to the LifeUp screen. An error shows a bottom
 * sheet with retry and back actions. Both branches call clearHealthMapNavigation. The two checks
 * are independent, so a state carrying both a map and an error does both. Analytics tags separate
 * the no-internet error from every other error throughout.
 */
package br.com.norleno.appdofuturo.presentation.homeV2.view

import android.util.Log
import androidx.navigation.fragment.findNavController
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.presentation.commons.bottomSheet.GenericBottomSheet
import br.com.norleno.appdofuturo.presentation.homeV2.states.HealthMapError
import br.com.norleno.appdofuturo.presentation.homeV2.states.HealthMapState
import kotlinx.coroutines.flow.FlowCollector

internal class HealthMapStateCollector(
    private val fragment: NewHomeFragment,
) : FlowCollector<HealthMapState> {

    override suspend fun emit(value: HealthMapState) {
        Log.d("LifeUp", "collect: ${value.healthMap}")
        if (value.healthMap != null) {
            Log.d("LifeUp", "vai navegar novamente")
            fragment.lifeUpViewModel.setHealthMap(value.healthMap!!)
            fragment.findNavController()
                .navigate(R.id.action_newHomeFragment_to_lifeUpComposeFragment)
            fragment.viewModel.clearHealthMapNavigation()
        }

        if (value.error != null) {
            // Only HealthMapError.NoInternet counts as a connection problem. Any other error value
            // takes the generic path for tags, texts and button handlers.
            val isNoInternet = value.error == HealthMapError.NoInternet
            fragment.viewModel.clearHealthMapNavigation()

            if (isNoInternet) {
                fragment.viewModel.sendTagShowHealthMapConnectionError()
            } else {
                fragment.viewModel.sendTagShowHealthMapError()
            }

            GenericBottomSheet
                .Builder()
                .apply {
                    // The no-internet sheet has no title; only the generic error sheet sets one.
                    if (!isNoInternet) {
                        title(fragment.getString(R.string.life_care_bottom_sheet_error_title))
                    }
                    description(
                        fragment.getString(
                            if (isNoInternet) {
                                R.string.life_care_bottom_sheet_no_internet_description
                            } else {
                                R.string.life_care_bottom_sheet_error_description
                            }
                        )
                    )
                    primaryButton(
                        fragment.getString(R.string.life_care_bottom_sheet_error_primary_button)
                    ) {
                        if (isNoInternet) {
                            fragment.viewModel.sendTagHealthMapConnectionErrorTryClick()
                        } else {
                            fragment.viewModel.sendTagHealthMapErrorTryClick()
                        }
                        // After tagging the click, retry requests the health map again through
                        // getHealthMap.
                        fragment.viewModel.getHealthMap()
                    }
                    secondaryButton(
                        fragment.getString(R.string.life_care_bottom_sheet_error_secondary_button)
                    ) {
                        if (isNoInternet) {
                            fragment.viewModel.sendTagHealthMapConnectionErrorBackClick()
                        } else {
                            fragment.viewModel.sendTagHealthMapErrorBackClick()
                        }
                    }
                    // Closing gets an empty handler, so dismissing the sheet this way sends no
                    // tag, unlike the two buttons.
                    onClose { }
                }
                .build()
                .show(fragment.parentFragmentManager, "LifeCareBottomSheetError")
        }
    }
}
