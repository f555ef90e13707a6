/*
 * Draws one ItemCard for list position i and reports a click with both the position and the item.
 */
package br.com.norleno.resultados.examsResults.ui.screns

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import br.com.norleno.resultados.examsResults.domain.models.MedicalRecordDetail

public class ItemsIndexedItemContent(
  internal val items: List<MedicalRecordDetail>,
  internal val onItemCardClick: (Int, MedicalRecordDetail) -> Unit,
) {
  @Composable
  public operator fun invoke(
    scope: LazyItemScope,
    i: Int,
  ) {
    // get throws if i is outside 0 until items.size.
    val item: MedicalRecordDetail = items.get(i)
    // The click lambda captures this i and item.
    ItemCard(item, { onItemCardClick.invoke(i, item) })
  }
}
