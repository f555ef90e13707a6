package br.com.norleno.resultados.examsResultsDetails.ui.tabs

import br.com.norleno.resultados.examsResultsDetails.data.models.ItemResponse

/**
 * Content type shared by all exam items.
 */
class ExamCardContentType(private val items: List<ItemResponse>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // Read only so that an out-of-range index throws, as the key function does.
        items[index]
        // Every item shares this one content type.
        return "exam_item"
    }
}
