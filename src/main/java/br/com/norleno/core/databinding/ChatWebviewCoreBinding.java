package br.com.norleno.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.norleno.core.R;

/**
 * A data binding implementation for the chat_webview_core.xml layout file.
 */
public abstract class ChatWebviewCoreBinding extends ViewDataBinding {
  /**
   * Abstract, so instances come only from inflate() or bind(). chatProgressLoading is a nested
   * binding; reach its views through it.
   */
  @NonNull
  public final ChatProgressLoadingBinding chatProgressLoading;

  @NonNull
  public final TextView title;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final WebView webViewChatbot;

  /**
   * localFieldCount is passed unchanged to ViewDataBinding.
   */
  protected ChatWebviewCoreBinding(Object bindingComponent,
      @NonNull View root, int localFieldCount, @NonNull ChatProgressLoadingBinding chatProgressLoading,
      @NonNull TextView title, @NonNull Toolbar toolbar, @NonNull WebView webViewChatbot) {
    super(bindingComponent, root, localFieldCount);
    this.chatProgressLoading = chatProgressLoading;
    this.title = title;
    this.toolbar = toolbar;
    this.webViewChatbot = webViewChatbot;
  }

  /**
   * Inflates the data binding by inflating the chat_webview_core.xml layout file and
   * returning a {@link ChatWebviewCoreBinding} instance for it.
   *
   * @param layoutInflater The {@link LayoutInflater} to be used to inflate this layout file.
   * @param parent An optional parent {@link ViewGroup} to be associated with the new view.
   * @param attachToParent Whether the new view should be attached to the parent.
   * @return A {@link ChatWebviewCoreBinding} instance for the chat_webview_core.xml layout
   *         file.
   */
  @NonNull
  public static ChatWebviewCoreBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses whatever default component DataBindingUtil holds at call time. Set it before inflating
    // if the layout needs one.
    return inflate(layoutInflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the data binding by inflating the chat_webview_core.xml layout file and
   * returning a {@link ChatWebviewCoreBinding} instance for it.
   *
   * @param layoutInflater The {@link LayoutInflater} to be used to inflate this layout file.
   * @param parent An optional parent {@link ViewGroup} to be associated with the new view.
   * @param attachToParent Whether the new view should be attached to the parent.
   * @param component The binding component to be used in this layout.
   * @return A {@link ChatWebviewCoreBinding} instance for the chat_webview_core.xml layout
   *         file.
   */
  @NonNull
  @Deprecated
  public static ChatWebviewCoreBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Unlike the view-binding classes, attachToParent goes straight to the inflater rather than a
    // separate addView call.
    return ViewDataBinding.<ChatWebviewCoreBinding>inflateInternal(layoutInflater, R.layout.chat_webview_core, parent, attachToParent, component);
  }

  /**
   * Inflates the data binding by inflating the chat_webview_core.xml layout file and
   * returning a {@link ChatWebviewCoreBinding} instance for it.
   *
   * @param layoutInflater The {@link LayoutInflater} to be used to inflate this layout file.
   * @return A {@link ChatWebviewCoreBinding} instance for the chat_webview_core.xml layout
   *         file.
   */
  @NonNull
  public static ChatWebviewCoreBinding inflate(@NonNull LayoutInflater layoutInflater) {
    // Same as the overload with a component, using the default component.
    return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the data binding by inflating the chat_webview_core.xml layout file and
   * returning a {@link ChatWebviewCoreBinding} instance for it.
   *
   * @param layoutInflater The {@link LayoutInflater} to be used to inflate this layout file.
   * @param component The binding component to be used in this layout.
   * @return A {@link ChatWebviewCoreBinding} instance for the chat_webview_core.xml layout
   *         file.
   */
  @NonNull
  @Deprecated
  public static ChatWebviewCoreBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable Object component) {
    // No parent and no attach, so the caller must add the root itself.
    return ViewDataBinding.<ChatWebviewCoreBinding>inflateInternal(layoutInflater, R.layout.chat_webview_core, null, false, component);
  }

  /**
   * Binds the {@link View} to a new instance of a {@link ChatWebviewCoreBinding}, which is
   * returned.
   *
   * @param view The root {@link View} of the layout file associated with {@link
   *             ChatWebviewCoreBinding}.
   * @return a new instance of the {@link ChatWebviewCoreBinding}.
   */
  @NonNull
  public static ChatWebviewCoreBinding bind(@NonNull View view) {
    // Delegates with the default component current at call time.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds the {@link View} to a new instance of a {@link ChatWebviewCoreBinding}, which is
   * returned.
   *
   * @param view The root {@link View} of the layout file associated with {@link
   *             ChatWebviewCoreBinding}.
   * @param bindingComponent The binding component to be used in this layout.
   * @return a new instance of the {@link ChatWebviewCoreBinding}.
   */
  @NonNull
  @Deprecated
  public static ChatWebviewCoreBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The layout id ties the view to chat_webview_core. The result is cast to this type.
    return (ChatWebviewCoreBinding)bind(bindingComponent, view, R.layout.chat_webview_core);
  }
}
