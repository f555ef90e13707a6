/*
 * Sends the analytics tag for the chosen payment type. The tag name is built from the enum name in
 * lower case.
 */
package br.com.norleno.appdofuturo.presentation.totem.medicalRequest.medicalRequestTypeService

import androidx.lifecycle.ViewModel
import br.com.norleno.appdofuturo.data.IRetrofitRepository
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import br.com.norleno.appdofuturo.presentation.totem.ITotemDelegation
import br.com.norleno.appdofuturo.presentation.totem.tag
import br.com.norleno.appdofuturo.presentation.totem.useCases.GenerateTotemPasswordUseCaseInterface
import br.com.norleno.core.utils.SharedPref
import javax.inject.Inject

/** The choice between health plan and private for the medical request. */
class MedicalRequestTypeServiceViewModel @Inject constructor(
    private val repository: IRetrofitRepository,
    private val totemDelegation: ITotemDelegation,
    private val sharedPref: SharedPref,
    private val analytics: AppAnalytics,
    private val generatePasswordUseCase: GenerateTotemPasswordUseCaseInterface
) : ViewModel() {

    /**
     * For example, CONVENIO gives totem_order_convenio_click and PARTICULAR gives
     * totem_order_particular_click. lowercase() uses the invariant locale, so the tag does not
     * change with the device language.
     */
    fun sendTagServiceTypeClick(type: MedicalServiceType) =
        analytics.tag("totem_order_${type.name.lowercase()}_click")
}
