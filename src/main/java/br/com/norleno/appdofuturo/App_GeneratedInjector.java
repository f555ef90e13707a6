package br.com.norleno.appdofuturo;

/**
 * The injection component implements this to fill in App's injected fields.
 */
public interface App_GeneratedInjector {
  void injectApp(App app);
}
