/*
 * Builds a key for a list index by passing the index and the item at that index to the key
 * function.
 */
package br.com.norleno.resultados.examsResults.ui.screns

import br.com.norleno.resultados.examsResults.domain.models.MedicalRecordDetail

public class ItemsIndexedKey(
  internal val key: (Int, MedicalRecordDetail) -> Any,
  internal val items: List<MedicalRecordDetail>,
) : Function1<Int, Any> {
  /**
   * Throws for an index outside items.
   */
  public override operator fun invoke(index: Int): Any = key.invoke(index, items.get(index))
}
