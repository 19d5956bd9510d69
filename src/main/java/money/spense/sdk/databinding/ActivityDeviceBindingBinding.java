/*
 * Binds the views of the activity_device_binding layout: a RelativeLayout root, a CardView
 * continue button with its label, four TextInputEditText PIN digit fields, a LinearLayout for the
 * PIN row, and a title and subtitle. Callers either use inflate, which always inflates detached
 * and then hands the new root to bind, or call bind on a view they already hold. bind looks up the
 * nine children in a fixed order and throws a NullPointerException naming the first id it cannot
 * find, so a layout that drifts from this class fails when it is bound rather than on a later
 * field access.
 */
package money.spense.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import money.spense.sdk.R;

public final class ActivityDeviceBindingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView continueButton;

  @NonNull
  public final TextView continueButtonLabel;

  /**
   * Each PIN digit is a separate field from pinDigit1 to pinDigit4, so a whole four-digit PIN is
   * spread across all four views in that order.
   */
  @NonNull
  public final TextInputEditText pinDigit1;

  @NonNull
  public final TextInputEditText pinDigit2;

  @NonNull
  public final TextInputEditText pinDigit3;

  @NonNull
  public final TextInputEditText pinDigit4;

  @NonNull
  public final LinearLayout pinLayout;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private ActivityDeviceBindingBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView continueButton, @NonNull TextView continueButtonLabel,
      @NonNull TextInputEditText pinDigit1, @NonNull TextInputEditText pinDigit2,
      @NonNull TextInputEditText pinDigit3, @NonNull TextInputEditText pinDigit4,
      @NonNull LinearLayout pinLayout, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.continueButtonLabel = continueButtonLabel;
    this.pinDigit1 = pinDigit1;
    this.pinDigit2 = pinDigit2;
    this.pinDigit3 = pinDigit3;
    this.pinDigit4 = pinDigit4;
    this.pinLayout = pinLayout;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container and is returned unattached.
   */
  @NonNull
  public static ActivityDeviceBindingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceBindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view afterwards keeps root as the layout's own top view;
    // with true the inflater would return the parent, and bind would search the wrong view. The
    // parent still supplies layout params, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_device_binding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceBindingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is reassigned before every lookup, so after a break it still holds the failing id; for
    // example, if pin_digit_3 is absent, the lookups for pin_digit_4 through title are skipped and
    // the message names pin_digit_3.
    missingId: {
      id = R.id.continue_button;
      CardView continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.continue_button_label;
      TextView continueButtonLabel = ViewBindings.findChildViewById(rootView, id);
      if (continueButtonLabel == null) {
        break missingId;
      }

      id = R.id.pin_digit_1;
      TextInputEditText pinDigit1 = ViewBindings.findChildViewById(rootView, id);
      if (pinDigit1 == null) {
        break missingId;
      }

      id = R.id.pin_digit_2;
      TextInputEditText pinDigit2 = ViewBindings.findChildViewById(rootView, id);
      if (pinDigit2 == null) {
        break missingId;
      }

      id = R.id.pin_digit_3;
      TextInputEditText pinDigit3 = ViewBindings.findChildViewById(rootView, id);
      if (pinDigit3 == null) {
        break missingId;
      }

      id = R.id.pin_digit_4;
      TextInputEditText pinDigit4 = ViewBindings.findChildViewById(rootView, id);
      if (pinDigit4 == null) {
        break missingId;
      }

      id = R.id.pin_layout;
      LinearLayout pinLayout = ViewBindings.findChildViewById(rootView, id);
      if (pinLayout == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed. The cast assumes the layout's root is a
      // RelativeLayout and throws ClassCastException otherwise.
      return new ActivityDeviceBindingBinding((RelativeLayout) rootView, continueButton,
          continueButtonLabel, pinDigit1, pinDigit2, pinDigit3, pinDigit4, pinLayout, subtitle,
          title);
    }
    // getResourceName turns the numeric id into its readable resource name, so the message shows
    // the id as it is written in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
