package br.com.norleno.appdofuturo.presentation.notification.list.viewmodel;

/**
 * This class should only be referenced by generated code! This class provides a key to a map that
 * uses class names.
 */
public final class NotificationListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * References the key class so it is kept.
   */
  static NotificationListViewModel keepFieldType;

  /**
   * A class name to be used as a key in a map.
   */
  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.notification.list.viewmodel.NotificationListViewModel";
}
