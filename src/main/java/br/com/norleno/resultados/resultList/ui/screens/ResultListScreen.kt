package br.com.norleno.resultados.resultList.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import br.com.norleno.login.domain.response.IdentityUser
import br.com.norleno.resultados.R
import br.com.norleno.resultados.core.analytics.ResultListAnalytics
import br.com.norleno.resultados.resultList.ui.states.ChipsFilterState
import br.com.norleno.resultados.resultList.ui.states.ResultListState
import br.com.norleno.resultados.resultList.ui.viewModel.ResultListViewModel
import kotlinx.coroutines.flow.distinctUntilChanged
import org.koin.compose.koinInject

@Composable
fun ResultListScreen(
    controller: NavController,
    model: ResultListViewModel,
    openRequestTokenLogin: (String, IdentityUser) -> Unit
) {
    val resultListItem = model.resultListState.collectAsState()
    val listState = rememberLazyListState()
    val chipsItem = model.chipsState.collectAsState()
    val contactsItem by model.contactsState.collectAsState()
    val analytics = koinInject<ResultListAnalytics>()
    var firstLoad by remember { mutableStateOf(true) }

    // Keyed on listState only, so one collector lives across recompositions; it reads
    // resultListItem.value at emission time to see the current paging flag.
    LaunchedEffect(listState) {
        // Emits whether the last item of the list is visible
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            val itemsCount = layoutInfo.totalItemsCount
            val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
            // itemsCount > 0 is needed because an empty list reports lastVisibleIndex -1, and -1
            // >= 0 - 1 would count as reaching the end.
            lastVisibleIndex >= itemsCount - 1 && itemsCount > 0
        }.distinctUntilChanged().collect {
            if (resultListItem.value.canGetMoreItems && it) {
                model.loadMoreResult()
            }
        }
    }

    // This runs during composition, so clearContacts after opening keeps the same entry from
    // reopening on the next recomposition. Only entries with contactsV2 set are opened.
    if (contactsItem.success.isNotEmpty()) {
        contactsItem.success.forEach {
            if (it.value.contactsV2 != null) {
                openRequestTokenLogin(it.key, it.value)
                model.clearContacts()
            }
        }
    }

    Scaffold(
        containerColor = colorResource(id = R.color.appBackground),
        contentWindowInsets = WindowInsets(0.dp),
    ) { paddingValues ->
        LaunchedEffect(
            key1 = resultListItem.value.id,
            block = {
                if (resultListItem.value.id == -1 && resultListItem.value.isError.not() && resultListItem.value.items.isNotEmpty() && firstLoad) {
                    // Cleared before loading so a later return of id to -1 does not repeat this
                    // automatic first load.
                    firstLoad = false
                    model.loadResult(resultListItem.value.items.first().patientService)
                    model.clearSelectedItem()
                }
            }
        )

        ResultListWithFloatingButton(resultListItem.value, model, listState, analytics, controller, chipsItem.value, paddingValues)
    }
}

@Composable
private fun ResultListWithFloatingButton(
    resultListItem: ResultListState,
    model: ResultListViewModel,
    listState: LazyListState,
    analytics: ResultListAnalytics,
    controller: NavController,
    chipsItem: ChipsFilterState,
    paddingValues: PaddingValues
) {
    // Placeholders show only when there are no items and id is -1. An error wins over loading, and
    // the return skips the list and chips.
    if (resultListItem.items.isEmpty() && resultListItem.id == -1) {
        if (resultListItem.isError) {
            ErrorGenericView(
                title = resultListItem.error?.title ?: "",
                description = resultListItem.error?.detail ?: "",
                hasButton = true,
                textButton = resultListItem.error?.toast ?: "",
                onClickError = {
                    analytics.clickTryAgain("resultado")
                    model.updateErrorLoading()
                }
            )
        } else if (resultListItem.isLoading) {
            ResultLoading()
        } else {
            NotHaveExamView()
        }
        return
    }

    Column(
        modifier = Modifier.padding(bottom = 104.dp)
    ) {
        ResultListContent(
            listState = listState,
            items = resultListItem,
            defaultItemClick = {
                analytics.resultListClick(it.displayName)
                controller.navigate(Screen.DetailsExamScreen.route)
            },
            model = model
        )
    }

    Column(
        modifier = Modifier
            .padding(paddingValues)
    ) {
        FilterChips(
            chipsState = chipsItem,
            selected = resultListItem.filter,
            chipClick = { filter, filtered ->
                if (filtered.not()) {
                    analytics.chipFilterClick(filter.type)
                    model.loadResultListByFilter(filter)
                }
            },
            clearFilters = { model.loadResult("") }
        )
    }
}
