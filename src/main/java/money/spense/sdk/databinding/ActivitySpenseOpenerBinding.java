/*
 * Binds the activity_spense_opener layout, whose ConstraintLayout root holds a single required
 * FrameLayout with the id fragment_to_show. inflate always inflates detached, adds the view to the
 * parent only when asked, and then passes the root to bind. Because there is only one child, bind
 * checks it directly instead of using a labeled block, and it throws a NullPointerException with
 * the resource name if the child is missing.
 */
package money.spense.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import money.spense.sdk.R;

public final class ActivitySpenseOpenerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout fragmentToShow;

  private ActivitySpenseOpenerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fragmentToShow) {
    this.rootView = rootView;
    this.fragmentToShow = fragmentToShow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySpenseOpenerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySpenseOpenerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and attaching by hand keeps root as the ConstraintLayout itself, which
    // is what bind casts.
    View root = inflater.inflate(R.layout.activity_spense_opener, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySpenseOpenerBinding bind(@NonNull View rootView) {
    // This is the only required child, so a failed lookup can throw right away.
    int id = R.id.fragment_to_show;
    FrameLayout fragmentToShow = ViewBindings.findChildViewById(rootView, id);
    if (fragmentToShow == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast assumes the layout's root is a ConstraintLayout and throws ClassCastException
    // otherwise.
    return new ActivitySpenseOpenerBinding((ConstraintLayout) rootView, fragmentToShow);
  }
}
