/*
 * Binds the loader_layout layout: a GifImageView and a LinearLayout called llMask under a
 * RelativeLayout root. That root is also exposed as gifRelativeLayout. inflate always inflates
 * detached, attaches the view only on request, and then passes the root to bind. bind looks up
 * only the two children, in order, and throws a NullPointerException naming the first missing id.
 */
package money.spense.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import money.spense.sdk.R;

import pl.droidsonroids.gif.GifImageView;

public final class LoaderLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GifImageView gifImage;

  /**
   * This is the same object as rootView, so it matches what getRoot returns.
   */
  @NonNull
  public final RelativeLayout gifRelativeLayout;

  @NonNull
  public final LinearLayout llMask;

  private LoaderLayoutBinding(@NonNull RelativeLayout rootView, @NonNull GifImageView gifImage,
      @NonNull RelativeLayout gifRelativeLayout, @NonNull LinearLayout llMask) {
    this.rootView = rootView;
    this.gifImage = gifImage;
    this.gifRelativeLayout = gifRelativeLayout;
    this.llMask = llMask;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with false so that bind gets the RelativeLayout root itself rather than the parent.
    // A null parent with attachToParent true fails in addView.
    View root = inflater.inflate(R.layout.loader_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoaderLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // If gif_image is missing, id still holds it when the block is left, so ll_mask is never
    // looked up and gif_image is reported.
    missingId: {
      id = R.id.gif_image;
      GifImageView gifImage = ViewBindings.findChildViewById(rootView, id);
      if (gifImage == null) {
        break missingId;
      }

      // gif_relative_layout is the layout's root, so it is taken from rootView with no lookup; the
      // cast throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout gifRelativeLayout = (RelativeLayout) rootView;

      id = R.id.ll_mask;
      LinearLayout llMask = ViewBindings.findChildViewById(rootView, id);
      if (llMask == null) {
        break missingId;
      }

      return new LoaderLayoutBinding((RelativeLayout) rootView, gifImage, gifRelativeLayout,
          llMask);
    }
    // Reached only after a break, with id naming the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
