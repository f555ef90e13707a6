package br.com.norleno.resultados.examsResults.ui.screns

import br.com.norleno.resultados.examsResults.domain.models.MedicalRecordDetail

public class ItemsIndexedContentType(
  internal val items: List<MedicalRecordDetail>,
) : Function1<Int, Any?> {
  /**
   * Null gives every row the same, unspecified content type.
   */
  public override operator fun invoke(i: Int): Any? {
    // The lookup still rejects an index outside the list; no content type is used.
    items.get(i)
    return null
  }
}
