package br.com.norleno.appdofuturo.presentation.profile.contact;

/**
 * The injection component implements this to fill in ContactListFragment's injected fields.
 */
public interface ContactListFragment_GeneratedInjector {
  void injectContactListFragment(ContactListFragment contactListFragment);
}
