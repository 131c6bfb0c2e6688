/*
 * Inflates the activity_pro_dailog layout, whose root must be a RelativeLayout, and binds it. bind
 * finds the premiumLayout child and hands it to PremiumContentBinding.bind, so that child must be
 * a ScrollView holding all of the premium views. The resulting binding is kept together with the
 * root.
 */
package app.home.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalbelix.alwayson.display.amoled.screen.free.R;

public final class ProDailogBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PremiumContentBinding premiumBinding;

  private ProDailogBinding(@NonNull RelativeLayout rootView,
      @NonNull PremiumContentBinding premiumBinding) {
    this.rootView = rootView;
    this.premiumBinding = premiumBinding;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProDailogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProDailogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false during inflation and the root is added by hand afterwards;
    // attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_pro_dailog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProDailogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.premiumLayout;
      View premiumLayout = rootView.findViewById(id);
      if (premiumLayout == null) {
        break missingId;
      }
      PremiumContentBinding binding_premiumLayout = PremiumContentBinding.bind(premiumLayout);

      // Any error from the nested bind propagates unchanged, so its message names a premium view
      // rather than premiumLayout.
      return new ProDailogBinding((RelativeLayout) rootView, binding_premiumLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
