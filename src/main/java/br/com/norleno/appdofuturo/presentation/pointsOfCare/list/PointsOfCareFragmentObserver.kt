/*
 * Adapts a plain function to a LiveData Observer and passes each changed value to it. equals and
 * hashCode go by the wrapped function, so two adapters around one lambda count as the same
 * observer when LiveData checks for duplicates or removes observers.
 */
package br.com.norleno.appdofuturo.presentation.pointsOfCare.list

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class PointsOfCareFragmentObserver(private val function: (Any?) -> Any?) :
    Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    // Equal to another observer adapter wrapping the same function
    override fun equals(other: Any?): Boolean {
        val thisFunctionDelegate = getFunctionDelegate()
        return when {
            other !is Observer<*> -> false
            other !is FunctionAdapter -> false
            else -> thisFunctionDelegate == other.getFunctionDelegate()
        }
    }

    override fun hashCode() = getFunctionDelegate().hashCode()
}
