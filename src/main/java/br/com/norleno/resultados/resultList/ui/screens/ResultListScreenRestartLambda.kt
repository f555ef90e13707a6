/*
 * Captures every argument of one resultListScreenLambda call so that the call can be replayed
 * later through the generic Function2 interface. invoke forwards the stored values unchanged and
 * in their original order, adding only the Composer and the force value it receives. It returns
 * whatever resultListScreenLambda returns.
 */
package br.com.norleno.resultados.resultList.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

import br.com.norleno.login.domain.response.IdentityUser
import br.com.norleno.resultados.resultList.ui.states.ContactsState
import br.com.norleno.resultados.resultList.ui.states.ResultListChipsState
import br.com.norleno.resultados.resultList.ui.states.ResultListState

import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

/**
 * All fields are fixed at construction, so every replay uses the state objects and callbacks
 * captured then, and a newer ResultListState needs a new instance. invoke passes the fields
 * positionally, so their order must match the parameter order of resultListScreenLambda.
 * Reordering fields of the same type, such as the onAction callbacks, would silently swap
 * arguments without a compile error.
 */
class ResultListScreenRestartLambda(
    val modifier: Modifier,
    val state: ResultListState,
    val listState: LazyListState,
    val chipsState: ResultListChipsState,
    val onAction1: Function1<Any, Any>,
    val onAction2: Function1<Any, Any>,
    val onAction3: Function1<Any, Any>,
    val onAction4: Function0<Any>,
    val onAction5: Function0<Any>,
    val onAction6: Function0<Any>,
    val onAction7: Function0<Any>,
    val onAction8: Function1<Any, Any>,
    val onAction9: Function1<Any, Any>,
    val onAction10: Function1<Any, Any>,
    val onAction11: Function1<Any, Any>,
    val user: IdentityUser,
    val contactsState: ContactsState,
    val onAction12: () -> Unit,
    val onAction13: () -> Unit,
    val onAction14: () -> Unit,
    val onAction15: () -> Unit,
    val onAction16: () -> Unit,
    val changed: Int,
    val changed1: Int,
    val changed2: Int,
    val changed3: Int
) : Function2<Any, Any, Any> {
    /**
     * composer must be a Composer and force an Int, or the casts throw ClassCastException.
     */
    override fun invoke(composer: Any, force: Any): Any {
        // The stored changed values are passed through as given; only the Composer and force come
        // from the caller.
        return resultListScreenLambda(
            modifier,
            state,
            listState,
            chipsState,
            onAction1,
            onAction2,
            onAction3,
            onAction4,
            onAction5,
            onAction6,
            onAction7,
            onAction8,
            onAction9,
            onAction10,
            onAction11,
            user,
            contactsState,
            onAction12,
            onAction13,
            onAction14,
            onAction15,
            onAction16,
            changed,
            changed1,
            changed2,
            changed3,
            composer as Composer,
            force as Int
        )
    }
}
