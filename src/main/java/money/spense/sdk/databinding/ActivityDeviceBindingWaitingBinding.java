/*
 * Binds the views of the activity_device_binding_waiting layout, which has a RelativeLayout root
 * and ten required children: a failure layout and its text, a GifImageView inside its own
 * RelativeLayout, a LinearLayout called llMask, a SIM card layout with a ListView, and title,
 * subtitle and wait texts. inflate always inflates detached, attaches the view by hand if asked,
 * and then delegates to bind. bind finds each child by id in a fixed order and throws a
 * NullPointerException naming the first one missing, so every public field is non-null once a
 * binding exists.
 */
package money.spense.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import money.spense.sdk.R;

import pl.droidsonroids.gif.GifImageView;

public final class ActivityDeviceBindingWaitingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout failureLayout;

  @NonNull
  public final TextView failureText;

  /**
   * GifImageView comes from the pl.droidsonroids.gif library, so inflating this layout needs that
   * library at runtime.
   */
  @NonNull
  public final GifImageView gifImage;

  @NonNull
  public final RelativeLayout gifRelativeLayout;

  @NonNull
  public final LinearLayout llMask;

  @NonNull
  public final RelativeLayout simCardLayout;

  /**
   * This is the only list widget in the layout, bound directly as a ListView.
   */
  @NonNull
  public final ListView simListView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView waitText;

  private ActivityDeviceBindingWaitingBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout failureLayout, @NonNull TextView failureText,
      @NonNull GifImageView gifImage, @NonNull RelativeLayout gifRelativeLayout,
      @NonNull LinearLayout llMask, @NonNull RelativeLayout simCardLayout,
      @NonNull ListView simListView, @NonNull TextView subtitle, @NonNull TextView title,
      @NonNull TextView waitText) {
    this.rootView = rootView;
    this.failureLayout = failureLayout;
    this.failureText = failureText;
    this.gifImage = gifImage;
    this.gifRelativeLayout = gifRelativeLayout;
    this.llMask = llMask;
    this.simCardLayout = simCardLayout;
    this.simListView = simListView;
    this.subtitle = subtitle;
    this.title = title;
    this.waitText = waitText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceBindingWaitingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceBindingWaitingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that bind receives the layout's own root. When attachToParent is true,
    // parent must be non-null, or addView fails.
    View root = inflater.inflate(R.layout.activity_device_binding_waiting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceBindingWaitingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The ten lookups run in the order of the fields below. Because id is set just before each
    // lookup, a break carries out the id of the view that was not found; for example, a missing
    // sim_card_layout is reported even if simListView is missing too.
    missingId: {
      id = R.id.failure_layout;
      RelativeLayout failureLayout = ViewBindings.findChildViewById(rootView, id);
      if (failureLayout == null) {
        break missingId;
      }

      id = R.id.failure_text;
      TextView failureText = ViewBindings.findChildViewById(rootView, id);
      if (failureText == null) {
        break missingId;
      }

      id = R.id.gif_image;
      GifImageView gifImage = ViewBindings.findChildViewById(rootView, id);
      if (gifImage == null) {
        break missingId;
      }

      id = R.id.gif_relative_layout;
      RelativeLayout gifRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (gifRelativeLayout == null) {
        break missingId;
      }

      id = R.id.ll_mask;
      LinearLayout llMask = ViewBindings.findChildViewById(rootView, id);
      if (llMask == null) {
        break missingId;
      }

      id = R.id.sim_card_layout;
      RelativeLayout simCardLayout = ViewBindings.findChildViewById(rootView, id);
      if (simCardLayout == null) {
        break missingId;
      }

      // Unlike the other ids, this one is in camel case, so it must match the layout exactly as
      // written there.
      id = R.id.simListView;
      ListView simListView = ViewBindings.findChildViewById(rootView, id);
      if (simListView == null) {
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

      id = R.id.wait_text;
      TextView waitText = ViewBindings.findChildViewById(rootView, id);
      if (waitText == null) {
        break missingId;
      }

      // Reached only when every lookup succeeds. The cast requires the layout's root to be a
      // RelativeLayout.
      return new ActivityDeviceBindingWaitingBinding((RelativeLayout) rootView, failureLayout,
          failureText, gifImage, gifRelativeLayout, llMask, simCardLayout, simListView, subtitle,
          title, waitText);
    }
    // The numeric id is turned into its resource name so that the exception shows which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
