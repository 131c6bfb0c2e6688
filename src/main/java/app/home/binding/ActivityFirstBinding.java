/*
 * Inflates the activity_first layout and binds it into a typed holder. bind requires the root to
 * be a DrawerLayout that holds an app bar view, a navigation view and a premium section. It builds
 * nested bindings for the app bar and the premium section. Only the root and the premium binding
 * are kept.
 */
package app.home.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.dalbelix.alwayson.display.amoled.screen.free.R;

public final class ActivityFirstBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final PremiumContentBinding premiumBinding;

  /**
   * Receives every bound view but stores just the root and premiumBinding.
   */
  private ActivityFirstBinding(@NonNull DrawerLayout rootView, @NonNull AppBarBinding appBarMain,
      @NonNull DrawerLayout drawerLayout, @NonNull NavigationView navView,
      @NonNull PremiumContentBinding premiumBinding) {
    this.rootView = rootView;
    this.premiumBinding = premiumBinding;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFirstBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the root by hand afterwards; passing true with a
    // null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_first, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFirstBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still naming the missing view, and the code after the
    // block turns that id into the error message.
    missingId: {
      id = R.id.appBarMain;
      View appBarMain = rootView.findViewById(id);
      if (appBarMain == null) {
        break missingId;
      }
      AppBarBinding binding_appBarMain = AppBarBinding.bind(appBarMain);

      // The root doubles as the drawer without a lookup; a root that is not a DrawerLayout throws
      // ClassCastException here.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.nav_view;
      NavigationView navView = rootView.findViewById(id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.premiumLayout;
      View premiumLayout = rootView.findViewById(id);
      if (premiumLayout == null) {
        break missingId;
      }
      PremiumContentBinding binding_premiumLayout = PremiumContentBinding.bind(premiumLayout);

      return new ActivityFirstBinding((DrawerLayout) rootView, binding_appBarMain, drawerLayout,
          navView, binding_premiumLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
