/*
 * Provides the data-binding base class for the fragment_banking_web layout and exposes its
 * WebView; unlike the view-binding classes, it extends ViewDataBinding. Each inflate and bind
 * overload without a component argument forwards to its deprecated counterpart, passing
 * DataBindingUtil.getDefaultComponent(). The deprecated overloads hand the layout id to the data
 * binding runtime, which builds the concrete binding for it.
 */
package money.spense.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import money.spense.sdk.R;

public abstract class FragmentBankingWebBinding extends ViewDataBinding {
  @NonNull
  public final WebView webView;

  /**
   * _localFieldCount tells ViewDataBinding how many observable fields it will track;
   * FragmentBankingWebBindingImpl passes 0.
   */
  protected FragmentBankingWebBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
  }

  @NonNull
  public static FragmentBankingWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentBankingWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_banking_web and returns the binding the runtime creates
    // for that layout id.
    return ViewDataBinding.<FragmentBankingWebBinding>inflateInternal(inflater, R.layout.fragment_banking_web, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBankingWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentBankingWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false, so the view gets no layout params from a container and is not
    // attached.
    return ViewDataBinding.<FragmentBankingWebBinding>inflateInternal(inflater, R.layout.fragment_banking_web, null, false, component);
  }

  public static FragmentBankingWebBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBankingWebBinding bind(@NonNull View view, @Nullable Object component) {
    // This resolves through the runtime by layout id, so the cast holds only for a view inflated
    // from fragment_banking_web.
    return (FragmentBankingWebBinding)bind(component, view, R.layout.fragment_banking_web);
  }
}
