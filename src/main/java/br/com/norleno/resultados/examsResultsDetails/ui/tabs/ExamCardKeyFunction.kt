package br.com.norleno.resultados.examsResultsDetails.ui.tabs

import br.com.norleno.resultados.examsResultsDetails.data.models.ItemResponse

/**
 * Maps an item index to the key of that item.
 */
class ExamCardKeyFunction(
    private val key: (Int, ItemResponse) -> Any,
    private val items: List<ItemResponse>
) : (Int) -> Any {
    /**
     * An index outside items throws IndexOutOfBoundsException. The key function receives both the
     * index and the item.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
