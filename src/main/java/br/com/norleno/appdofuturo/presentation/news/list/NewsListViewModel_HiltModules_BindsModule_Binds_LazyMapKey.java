package br.com.norleno.appdofuturo.presentation.news.list;

/**
 * This class should only be referenced by generated code! This class provides a key to a map that
 * uses class names.
 */
public final class NewsListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * References the key class so it is kept.
   */
  static NewsListViewModel keepFieldType;

  /**
   * A class name to be used as a key in a map.
   */
  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.news.list.NewsListViewModel";
}
