package br.com.norleno.appdofuturo.presentation.notification.list.ui;

/**
 * The injection component implements this to fill in NotificationListFragment's injected fields.
 */
public interface NotificationListFragment_GeneratedInjector {
  void injectNotificationListFragment(NotificationListFragment notificationListFragment);
}
