/*
 * Gives KeyModule's lazy map key as NewsDetailViewModel's full class name, with a field of that
 * type.
 */
package br.com.norleno.appdofuturo.presentation.news.detail;

public final class NewsDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static NewsDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.news.detail.NewsDetailViewModel";
}
