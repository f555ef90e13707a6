/*
 * Declares one method, taking an OpenChatFragment, for injecting that fragment's dependencies.
 */
package br.com.norleno.appdofuturo.presentation.webview;

public interface OpenChatFragment_GeneratedInjector {
  void injectOpenChatFragment(OpenChatFragment openChatFragment);
}
