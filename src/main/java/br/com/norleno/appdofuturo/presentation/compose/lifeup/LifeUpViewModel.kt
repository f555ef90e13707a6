/*
 * Holds the health map for the life-up screen as a StateFlow that starts as null. setHealthMap
 * publishes a value to collectors, and clear resets it to null.
 */
package br.com.norleno.appdofuturo.presentation.compose.lifeup

import androidx.lifecycle.ViewModel
import br.com.norleno.core.model.HealthMap
import jakarta.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LifeUpViewModel @Inject constructor(
) : ViewModel() {
    private val _healthMap = MutableStateFlow<HealthMap?>(null)
    val healthMap: StateFlow<HealthMap?> = _healthMap.asStateFlow()

    fun setHealthMap(data: HealthMap) {
        _healthMap.value = data
    }

    fun clear() {
        _healthMap.value = null
    }
}
