/*
 * Binds the no_sim_layout layout: a LinearLayout root, also exposed as noSimBottomSheetContainer,
 * with a CardView back button, a continue button label, a divider, a help header and a help
 * sub-header. inflate always inflates detached, attaches the view only when asked, and then
 * delegates to bind. bind performs five lookups in a fixed order and takes the container from the
 * root itself. It throws a NullPointerException naming the first missing id, so every public field
 * is non-null once construction succeeds.
 */
package money.spense.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import money.spense.sdk.R;

public final class NoSimLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView backButton;

  /**
   * The id name continue_button_label also appears in the device binding layout, but each lookup
   * searches only under its own root, so the two layouts do not interfere.
   */
  @NonNull
  public final TextView continueButtonLabel;

  /**
   * Typed as plain View, so any widget with the divider id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView helpHeader;

  @NonNull
  public final TextView helpSubHeader;

  /**
   * This is the same object as rootView, not a separate child.
   */
  @NonNull
  public final LinearLayout noSimBottomSheetContainer;

  private NoSimLayoutBinding(@NonNull LinearLayout rootView, @NonNull CardView backButton,
      @NonNull TextView continueButtonLabel, @NonNull View divider, @NonNull TextView helpHeader,
      @NonNull TextView helpSubHeader, @NonNull LinearLayout noSimBottomSheetContainer) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.continueButtonLabel = continueButtonLabel;
    this.divider = divider;
    this.helpHeader = helpHeader;
    this.helpSubHeader = helpSubHeader;
    this.noSimBottomSheetContainer = noSimBottomSheetContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoSimLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoSimLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with false so that bind receives the LinearLayout root that it casts twice below.
    View root = inflater.inflate(R.layout.no_sim_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoSimLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup sets id first, so a break reports the exact view that failed; for example, with
    // no help_header present, help_sub_header is not checked and help_header is named.
    missingId: {
      id = R.id.back_button;
      CardView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.continue_button_label;
      TextView continueButtonLabel = ViewBindings.findChildViewById(rootView, id);
      if (continueButtonLabel == null) {
        break missingId;
      }

      id = R.id.divider;
      // Matches by id alone, with no expected widget type beyond View.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.help_header;
      TextView helpHeader = ViewBindings.findChildViewById(rootView, id);
      if (helpHeader == null) {
        break missingId;
      }

      id = R.id.help_sub_header;
      TextView helpSubHeader = ViewBindings.findChildViewById(rootView, id);
      if (helpSubHeader == null) {
        break missingId;
      }

      // The root stands in for the container id, so no lookup is made here; the cast requires the
      // root to be a LinearLayout.
      LinearLayout noSimBottomSheetContainer = (LinearLayout) rootView;

      return new NoSimLayoutBinding((LinearLayout) rootView, backButton, continueButtonLabel,
          divider, helpHeader, helpSubHeader, noSimBottomSheetContainer);
    }
    // Turns the numeric id into its resource name so that the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
