package br.com.norleno.appdofuturo.presentation.homeV2.viewModel;

public final class NewHomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * The map key as a class-name string. It must equal NewHomeViewModel's full name.
   */
  public static String lazyClassKeyName = "br.com.norleno.appdofuturo.presentation.homeV2.viewModel.NewHomeViewModel";

  static NewHomeViewModel keepFieldType;
}
