/*
 * Binds a ScrollView-rooted view tree to typed fields so callers can reach its text views, layouts
 * and back button without repeated lookups. bind runs 26 findViewById lookups in a fixed order and
 * stops at the first one that finds nothing, throwing a NullPointerException that names that id.
 * Once every lookup succeeds, it calls the private constructor, which keeps 17 views, including
 * the root, as public final fields. The other found views are only checked for presence.
 */
package app.home.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalbelix.alwayson.display.amoled.screen.free.R;

/**
 * Instances come only from bind, since the constructor is private, and the fields never change
 * after construction.
 */
public final class PremiumContentBinding {
  /**
   * Bound from the id continueClick, not continueClickText.
   */
  @NonNull
  public final TextView continueClickText;

  @NonNull
  public final TextView manageSubsText;

  /**
   * Each layout field below is bound from the matching id ending in Lin, such as month1Lin, and
   * each head field from the id ending in MainHead, such as month1MainHead.
   */
  @NonNull
  public final LinearLayout month1Layout;

  @NonNull
  public final TextView month1Head;

  @NonNull
  public final LinearLayout month3Layout;

  @NonNull
  public final TextView month3Head;

  /**
   * Price fields are bound from ids ending in PriceText, for example month3PriceText for this
   * field and monthPriceText for the next one.
   */
  @NonNull
  public final TextView month3Price;

  @NonNull
  public final TextView monthPrice;

  /**
   * Bound from the id premiumBack.
   */
  @NonNull
  public final ImageView premiumBackButton;

  /**
   * Not looked up: it is the same object as the root passed to bind, cast to ScrollView.
   */
  @NonNull
  public final ScrollView scrollView;

  /**
   * Bound from the id privacyPremium.
   */
  @NonNull
  public final TextView privacyPremiumText;

  @NonNull
  public final TextView weekPrice;

  @NonNull
  public final LinearLayout weeklyLayout;

  @NonNull
  public final TextView weeklyHead;

  @NonNull
  public final LinearLayout year1Layout;

  @NonNull
  public final TextView yearPrice;

  @NonNull
  public final TextView yearlyHead;

  /**
   * Takes the root plus every looked-up view in lookup order. appNameText, mYLayout, premiumText,
   * robotImage, secBenefitLayout, subTermsDes, subTermsText, thirdBenefitLayout, topLayout and
   * weekMonthLayout are not assigned to fields, so binding only requires that they exist.
   */
  private PremiumContentBinding(@NonNull ScrollView rootView, @NonNull TextView appNameText,
      @NonNull TextView continueClickText, @NonNull RelativeLayout mYLayout,
      @NonNull TextView manageSubsText, @NonNull LinearLayout month1Layout,
      @NonNull TextView month1Head, @NonNull LinearLayout month3Layout,
      @NonNull TextView month3Head, @NonNull TextView month3Price, @NonNull TextView monthPrice,
      @NonNull ImageView premiumBackButton, @NonNull ScrollView scrollView,
      @NonNull TextView premiumText, @NonNull TextView privacyPremiumText,
      @NonNull ImageView robotImage, @NonNull LinearLayout secBenefitLayout,
      @NonNull TextView subTermsDes, @NonNull TextView subTermsText,
      @NonNull LinearLayout thirdBenefitLayout, @NonNull RelativeLayout topLayout,
      @NonNull LinearLayout weekMonthLayout, @NonNull TextView weekPrice,
      @NonNull LinearLayout weeklyLayout, @NonNull TextView weeklyHead,
      @NonNull LinearLayout year1Layout, @NonNull TextView yearPrice,
      @NonNull TextView yearlyHead) {
    this.continueClickText = continueClickText;
    this.manageSubsText = manageSubsText;
    this.month1Layout = month1Layout;
    this.month1Head = month1Head;
    this.month3Layout = month3Layout;
    this.month3Head = month3Head;
    this.month3Price = month3Price;
    this.monthPrice = monthPrice;
    this.premiumBackButton = premiumBackButton;
    this.scrollView = scrollView;
    this.privacyPremiumText = privacyPremiumText;
    this.weekPrice = weekPrice;
    this.weeklyLayout = weeklyLayout;
    this.weeklyHead = weeklyHead;
    this.year1Layout = year1Layout;
    this.yearPrice = yearPrice;
    this.yearlyHead = yearlyHead;
  }

  /**
   * findViewById searches the whole subtree under rootView, so these views may sit at any depth
   * below the root.
   */
  @NonNull
  public static PremiumContentBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id before searching, so a break leaves id holding the one that failed. The
    // block ends in a return, so the lines after it run only on a miss.
    missingId: {
      id = R.id.appNameText;
      TextView appNameText = rootView.findViewById(id);
      if (appNameText == null) {
        break missingId;
      }

      id = R.id.continueClick;
      TextView continueClickText = rootView.findViewById(id);
      if (continueClickText == null) {
        break missingId;
      }

      id = R.id.mYRel;
      RelativeLayout mYLayout = rootView.findViewById(id);
      if (mYLayout == null) {
        break missingId;
      }

      id = R.id.manageSubsText;
      TextView manageSubsText = rootView.findViewById(id);
      if (manageSubsText == null) {
        break missingId;
      }

      id = R.id.month1Lin;
      LinearLayout month1Layout = rootView.findViewById(id);
      if (month1Layout == null) {
        break missingId;
      }

      id = R.id.month1MainHead;
      TextView month1Head = rootView.findViewById(id);
      if (month1Head == null) {
        break missingId;
      }

      id = R.id.month3Lin;
      LinearLayout month3Layout = rootView.findViewById(id);
      if (month3Layout == null) {
        break missingId;
      }

      id = R.id.month3MainHead;
      TextView month3Head = rootView.findViewById(id);
      if (month3Head == null) {
        break missingId;
      }

      id = R.id.month3PriceText;
      TextView month3Price = rootView.findViewById(id);
      if (month3Price == null) {
        break missingId;
      }

      id = R.id.monthPriceText;
      TextView monthPrice = rootView.findViewById(id);
      if (monthPrice == null) {
        break missingId;
      }

      id = R.id.premiumBack;
      ImageView premiumBackButton = rootView.findViewById(id);
      if (premiumBackButton == null) {
        break missingId;
      }

      // The root is used directly as the scroll view; a root of another type throws
      // ClassCastException here, before the remaining lookups run.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.premiumText;
      TextView premiumText = rootView.findViewById(id);
      if (premiumText == null) {
        break missingId;
      }

      id = R.id.privacyPremium;
      TextView privacyPremiumText = rootView.findViewById(id);
      if (privacyPremiumText == null) {
        break missingId;
      }

      id = R.id.robotImage;
      ImageView robotImage = rootView.findViewById(id);
      if (robotImage == null) {
        break missingId;
      }

      id = R.id.secBenefit;
      LinearLayout secBenefitLayout = rootView.findViewById(id);
      if (secBenefitLayout == null) {
        break missingId;
      }

      id = R.id.subTermsDes;
      TextView subTermsDes = rootView.findViewById(id);
      if (subTermsDes == null) {
        break missingId;
      }

      id = R.id.subTermsText;
      TextView subTermsText = rootView.findViewById(id);
      if (subTermsText == null) {
        break missingId;
      }

      id = R.id.thirdBenefit;
      LinearLayout thirdBenefitLayout = rootView.findViewById(id);
      if (thirdBenefitLayout == null) {
        break missingId;
      }

      id = R.id.topRel;
      RelativeLayout topLayout = rootView.findViewById(id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.weekMonthLin;
      LinearLayout weekMonthLayout = rootView.findViewById(id);
      if (weekMonthLayout == null) {
        break missingId;
      }

      id = R.id.weekPriceText;
      TextView weekPrice = rootView.findViewById(id);
      if (weekPrice == null) {
        break missingId;
      }

      id = R.id.weeklyLin;
      LinearLayout weeklyLayout = rootView.findViewById(id);
      if (weeklyLayout == null) {
        break missingId;
      }

      id = R.id.weeklyMainHead;
      TextView weeklyHead = rootView.findViewById(id);
      if (weeklyHead == null) {
        break missingId;
      }

      id = R.id.year1Lin;
      LinearLayout year1Layout = rootView.findViewById(id);
      if (year1Layout == null) {
        break missingId;
      }

      id = R.id.yearPriceText;
      TextView yearPrice = rootView.findViewById(id);
      if (yearPrice == null) {
        break missingId;
      }

      id = R.id.yearlyMainHead;
      TextView yearlyHead = rootView.findViewById(id);
      if (yearlyHead == null) {
        break missingId;
      }

      // Arguments are positional and many share the TextView or LinearLayout type, so a swapped
      // pair still compiles and binds the wrong view to a field; keep this list in the
      // constructor's parameter order.
      return new PremiumContentBinding((ScrollView) rootView, appNameText, continueClickText,
          mYLayout, manageSubsText, month1Layout, month1Head, month3Layout, month3Head, month3Price,
          monthPrice, premiumBackButton, scrollView, premiumText, privacyPremiumText, robotImage,
          secBenefitLayout, subTermsDes, subTermsText, thirdBenefitLayout, topLayout,
          weekMonthLayout, weekPrice, weeklyLayout, weeklyHead, year1Layout, yearPrice, yearlyHead);
    }
    // getResourceName gives the full package:type/entry form, so a missing month3PriceText yields
    // a message ending in id/month3PriceText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
