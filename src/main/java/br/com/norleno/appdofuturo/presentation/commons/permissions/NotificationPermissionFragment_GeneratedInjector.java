package br.com.norleno.appdofuturo.presentation.commons.permissions;

/**
 * The injection component implements this to fill in NotificationPermissionFragment's injected fields.
 */
public interface NotificationPermissionFragment_GeneratedInjector {
  void injectNotificationPermissionFragment(NotificationPermissionFragment notificationPermissionFragment);
}
