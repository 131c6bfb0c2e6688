/*
 * Picks which clock face, emoji, calendar or picture is shown inside a parent layout, based on a
 * numeric style id. The caller passes the style id, and applyStyle switches views on and off by
 * resource id. For the clock views it also applies a font, colour, size, date text or hand images,
 * reading these from BlockerPrefs and FontLoader. Each call first restores the clock area and main
 * overlay and hides the picture overlay, then runs the one branch whose constant matches the id.
 * The S8 and new-style clock views that a branch looks up are kept in fields, so a caller can
 * reach them later through the two getters.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.techclasses;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.dalbelix.alwayson.display.amoled.screen.free.R;

import java.util.Calendar;

import app.prefs.BlockerPrefs;

public class ClockStyleApplier {
    /**
     * Only style 3 assigns this field; styles 38, 39 and 41 declare a local variable with the same
     * name, so this field keeps the last font loaded for style 3.
     */
    private Typeface typeface;
    /**
     * Holds whichever S8 view the most recent matching branch looked up; it stays null until a
     * branch that assigns it has run.
     */
    TechLuko_S8Clock s8Clock;
    DalbelixAnalog_Clock analogClock;
    /**
     * Depending on the last style applied, this can refer to either the DigitalClock01 view or the
     * digitalClock_show2 view, since both lookups are stored here.
     */
    TechCustomDigitalClock digitalClock;
    TechNewStyleClock newStyleClock;
    /**
     * Both this field and fontLoader are replaced at the start of every applyStyle call, so values
     * read from them come from the time of that call.
     */
    BlockerPrefs settings;
    FontLoader fontLoader;

    /**
     * Turns a Base64 string into a Bitmap using Base64.DEFAULT and then
     * BitmapFactory.decodeByteArray over the whole array; decodeByteArray gives null if the bytes
     * are not a decodable image.
     */
    private Bitmap decodeBitmap(String encodedToBeDecoded) {
        byte[] decodedString = Base64.decode(encodedToBeDecoded, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        return decodedByte;
    }

    /**
     * Returns the S8 view stored by the last branch that set it (styles 0, 1, 2, 3, 38, 39 and
     * 41), or null if none of them has run on this instance.
     */
    public TechLuko_S8Clock getS8Clock() {
        return s8Clock;
    }

    /**
     * Styles 0, 2, 3, 38, 39 and 41 set this field but style 1 does not, so it stays null if only
     * style 1 has been applied so far.
     */
    public TechNewStyleClock getNewStyleClock() {
        return newStyleClock;
    }

    // Shows the clock, emoji or picture view that belongs to the given style id.
    public void applyStyle(int selectedStyle, LinearLayout parent, Context context) {

        settings = new BlockerPrefs(context);
        fontLoader = new FontLoader();

        // This reset runs before any branch, so leaving style 37 (which hides clock_layout and
        // mainOverlayLin and shows picRelOverlay) brings the clock area back. An id that matches
        // no branch, such as 9 or 40, gets only this reset.
        parent.findViewById(R.id.clock_layout).setVisibility(View.VISIBLE);
        parent.findViewById(R.id.mainOverlayLin).setVisibility(View.VISIBLE);
        parent.findViewById(R.id.picRelOverlay).setVisibility(View.GONE);

        // The branches are separate ifs, not else-ifs, but each compares against a different
        // constant, so at most one of them runs per call.
        if (selectedStyle == 0) {
            parent.findViewById(R.id.clock).setVisibility(View.GONE);
            parent.findViewById(R.id.digitalClock_show2).setVisibility(View.GONE);
            parent.findViewById(R.id.DigitalClock01).setVisibility(View.GONE);
            s8Clock = parent.findViewById(R.id.new_digital_S8clock);
            s8Clock.setVisibility(View.GONE);
            newStyleClock = parent.findViewById(R.id.new_digital_clock);
            newStyleClock.setVisibility(View.VISIBLE);
            // The font index comes from getFontIndex and the second argument from
            // getBatteryLevel; both are passed through unchanged.
            newStyleClock.applyStyle(fontLoader.loadTypeface(context, settings.getFontIndex()),settings.getBatteryLevel(),settings.getClockColor());
            // The date is two parts joined by a newline: an abbreviated weekday, then an
            // abbreviated month and day with no year. The exact words depend on the device locale,
            // so the result is a two-line label such as a short day name above a short month and
            // day.
            newStyleClock.setDate(DateUtils.formatDateTime(context,
                    Calendar.getInstance().getTime().getTime(),
                    DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_SHOW_WEEKDAY) + "\n" +
                    DateUtils.formatDateTime(context,
                            Calendar.getInstance().getTime().getTime(),
                            DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR));
            newStyleClock.updateTime();
        }
        // The S8 view gets the same font and colour as style 0, but its second argument is a fixed
        // 20sdp size in pixels instead of the battery level. newStyleClock is hidden by id here
        // without being stored in its field.
        if (selectedStyle == 1) {

            parent.findViewById(R.id.new_digital_clock).setVisibility(View.GONE);
            parent.findViewById(R.id.digitalClock_show2).setVisibility(View.GONE);
            parent.findViewById(R.id.clock).setVisibility(View.GONE);
            parent.findViewById(R.id.DigitalClock01).setVisibility(View.GONE);
            s8Clock = parent.findViewById(R.id.new_digital_S8clock);
            s8Clock.setVisibility(View.VISIBLE);

            s8Clock.applyStyle(fontLoader.loadTypeface(context, settings.getFontIndex()),
                    context.getResources().getDimensionPixelSize(R.dimen._20sdp),settings.getClockColor());
            // Unlike style 0, the weekday and the month-day parts are joined by a comma, so the
            // date stays on one line.
            s8Clock.setDate(DateUtils.formatDateTime(context,
                    Calendar.getInstance().getTime().getTime(),
                    DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_SHOW_WEEKDAY) + "," +
                    DateUtils.formatDateTime(context,
                            Calendar.getInstance().getTime().getTime(),
                            DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR));
            s8Clock.updateTime();
        }

        // Shows the plain text clock DigitalClock01 with the user's colour and font from
        // FontLoader at a 22sdp pixel size, and hides the other digital views and the analog view.
        if (selectedStyle == 2) {

            parent.findViewById(R.id.new_digital_clock).setVisibility(View.GONE);
            parent.findViewById(R.id.digitalClock_show2).setVisibility(View.GONE);
            parent.findViewById(R.id.clock).setVisibility(View.GONE);
            s8Clock = parent.findViewById(R.id.new_digital_S8clock);
            s8Clock.setVisibility(View.GONE);
            newStyleClock = parent.findViewById(R.id.new_digital_clock);
            newStyleClock.setVisibility(View.GONE);
            // This replaces whatever digitalClock referred to before, for example the
            // digitalClock_show2 view that style 3 stores.
            digitalClock = parent.findViewById(R.id.DigitalClock01);
            digitalClock.setVisibility(View.VISIBLE);
            digitalClock.setTextColor(settings.getClockColor());
            // getDimensionPixelSize returns pixels, so the size is set in pixels.
            digitalClock.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen._22sdp));
            digitalClock.setTypeface(fontLoader.loadTypeface(context, settings.getFontIndex()));
        }

        // Shows the second text clock, digitalClock_show2, at a smaller 15sdp size with the
        // bundled digital7.ttf font. No text colour is set here, so the view keeps the colour it
        // already had.
        if (selectedStyle == 3) {

            parent.findViewById(R.id.DigitalClock01).setVisibility(View.GONE);
            parent.findViewById(R.id.new_digital_clock).setVisibility(View.GONE);
            parent.findViewById(R.id.clock).setVisibility(View.GONE);
            s8Clock = parent.findViewById(R.id.new_digital_S8clock);
            s8Clock.setVisibility(View.GONE);
            newStyleClock = parent.findViewById(R.id.new_digital_clock);
            newStyleClock.setVisibility(View.GONE);
            digitalClock = parent.findViewById(R.id.digitalClock_show2);
            digitalClock.setVisibility(View.VISIBLE);
            digitalClock.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen._15sdp));
            // createFromAsset loads the font file from the app's assets each time this branch
            // runs, and the result is stored in the field rather than in a local variable.
            typeface = Typeface.createFromAsset(context.getAssets(), "digital7.ttf");
            digitalClock.setTypeface(typeface);
        }

        // Each analog style only swaps the four images in setDrawables, in the order face, hour
        // hand, minute hand and second hand, and then shows the view. The digital views are not
        // changed here, so they keep the visibility they had before this call.
        if (selectedStyle == 4) {
            analogClock = parent.findViewById(R.id.clock);
            analogClock.setDrawables(R.drawable.flat_analog_simple_clock, R.drawable.flat_analog_simple_hour, R.drawable.flat_analog_simple_minute,
                    R.drawable.flat_analog_simple_sec);
            analogClock.setVisibility(View.VISIBLE);
        }
        if (selectedStyle == 5) {
            analogClock = parent.findViewById(R.id.clock);
            analogClock.setDrawables(R.drawable.flat_face_red, R.drawable.flat_red_hour_hand, R.drawable.flat_red_minute_hand, R.drawable.flat_red_scnd);
            analogClock.setVisibility(View.VISIBLE);
        }

        if (selectedStyle == 6) {
            analogClock = parent.findViewById(R.id.clock);
            analogClock.setDrawables(R.drawable.custom_clock, R.drawable.custom_hour, R.drawable.custom_minute,
                    R.drawable.flat_analog_simple_sec);
            analogClock.setVisibility(View.VISIBLE);
        }
        if (selectedStyle == 7) {
            analogClock = parent.findViewById(R.id.clock);
            analogClock.setDrawables(R.drawable.flat_face, R.drawable.flat_hour_hand, R.drawable.flat_minute_hand,
                    R.drawable.sec_needle);
            analogClock.setVisibility(View.VISIBLE);
        }
        if (selectedStyle == 8) {
            analogClock = parent.findViewById(R.id.clock);
            analogClock.setDrawables(R.drawable.dail_ana_5, R.drawable.flat_analog_simple_hour, R.drawable.flat_analog_simple_minute,
                    R.drawable.flat_analog_simple_sec);
            analogClock.setVisibility(View.VISIBLE);
        }
        // Styles 71 to 75 all use the same hour-hand image and differ in face, minute hand and
        // second-hand image.
        if (selectedStyle == 71) {
            analogClock = parent.findViewById(R.id.clock);
            analogClock.setDrawables(R.drawable.paid_ana_1, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_1,
                    R.drawable.paid_ana_sec_1);
            analogClock.setVisibility(View.VISIBLE);
        }
        if (selectedStyle == 72) {
            analogClock = parent.findViewById(R.id.clock);
            // Styles 72, 73 and 74 pass empty_sec as the second-hand image.
            analogClock.setDrawables(R.drawable.paid_ana_2, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_2,
                    R.drawable.empty_sec);
            analogClock.setVisibility(View.VISIBLE);
        }
        if (selectedStyle == 73) {
            analogClock = parent.findViewById(R.id.clock);
            analogClock.setDrawables(R.drawable.paid_ana_3, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_3,
                    R.drawable.empty_sec);
            analogClock.setVisibility(View.VISIBLE);
        }
        if (selectedStyle == 74) {
            analogClock = parent.findViewById(R.id.clock);
            analogClock.setDrawables(R.drawable.paid_ana_4, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_3,
                    R.drawable.empty_sec);
            analogClock.setVisibility(View.VISIBLE);
        }
        if (selectedStyle == 75) {
            analogClock = parent.findViewById(R.id.clock);
            analogClock.setDrawables(R.drawable.paid_ana_5, R.drawable.paid_ana_hour_1, R.drawable.paid_ana_min_3,
                    R.drawable.paid_ana_sec_5);
            analogClock.setVisibility(View.VISIBLE);
        }

        // Each emoji style, and each of styles 42 to 46 and 61 to 65, follows the same four steps.
        // It makes the calendar and the other clocks INVISIBLE, which hides them while they still
        // take up layout space. It loads one drawable into the shared emojiImageView, then shows
        // EmojiView.
        if (selectedStyle == 11) {
            ImageView emojiImageView;
            parent.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            parent.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            emojiImageView = (ImageView) parent.findViewById(R.id.emojiImageView);
            // Glide.with(context) ties the image request to the lifecycle of the context passed
            // in, and the load finishes asynchronously.
            Glide.with(context).load(R.drawable.emoji1).into(emojiImageView);
            parent.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (selectedStyle == 12) {
            ImageView emojiImageView;
            parent.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            parent.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            emojiImageView = (ImageView) parent.findViewById(R.id.emojiImageView);
            Glide.with(context).load(R.drawable.emoji2).into(emojiImageView);
            parent.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (selectedStyle == 13) {
            ImageView emojiImageView;
            parent.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            parent.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            emojiImageView = (ImageView) parent.findViewById(R.id.emojiImageView);
            Glide.with(context).load(R.drawable.emoji3).into(emojiImageView);
            parent.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (selectedStyle == 14) {
            ImageView emojiImageView;
            parent.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            parent.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            emojiImageView = (ImageView) parent.findViewById(R.id.emojiImageView);
            Glide.with(context).load(R.drawable.emoji4).into(emojiImageView);
            parent.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (selectedStyle == 15) {
            ImageView emojiImageView;
            parent.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            parent.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            emojiImageView = (ImageView) parent.findViewById(R.id.emojiImageView);
            Glide.with(context).load(R.drawable.emoji5).into(emojiImageView);
            parent.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (selectedStyle == 16) {
            ImageView emojiImageView;
            parent.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            parent.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            emojiImageView = (ImageView) parent.findViewById(R.id.emojiImageView);
            Glide.with(context).load(R.drawable.emoji6).into(emojiImageView);
            parent.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (selectedStyle == 17) {
            ImageView emojiImageView;
            parent.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            parent.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            emojiImageView = (ImageView) parent.findViewById(R.id.emojiImageView);
            Glide.with(context).load(R.drawable.emoji7).into(emojiImageView);
            parent.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (selectedStyle == 18) {
            ImageView emojiImageView;
            parent.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            parent.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            emojiImageView = (ImageView) parent.findViewById(R.id.emojiImageView);
            Glide.with(context).load(R.drawable.emoji8).into(emojiImageView);
            parent.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (selectedStyle == 19) {
            ImageView emojiImageView;
            parent.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            parent.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            emojiImageView = (ImageView) parent.findViewById(R.id.emojiImageView);
            Glide.with(context).load(R.drawable.emoji9).into(emojiImageView);
            parent.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        // Shows only the calendar; EmojiView and restClocks become INVISIBLE. pictureClockView is
        // not changed, so it keeps its earlier state.
        if (selectedStyle == 20) {
            parent.findViewById(R.id.calenderViewRel).setVisibility(View.VISIBLE);
            parent.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            parent.findViewById(R.id.EmojiView).setVisibility(View.INVISIBLE);
        }
        // Shows pictureClockView and hides the calendar, the other clocks and the emoji view. This
        // is a different view from the pictureImageOverlay that style 37 fills.
        if (selectedStyle == 21) {
            parent.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            parent.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            parent.findViewById(R.id.EmojiView).setVisibility(View.INVISIBLE);
            parent.findViewById(R.id.pictureClockView).setVisibility(View.VISIBLE);

        }

        // Unlike every other style, this one hides clock_layout and mainOverlayLin and shows
        // picRelOverlay. The reset at the top of the method undoes this on the next call.
        if (selectedStyle == 37) {   //Picture Clock
            parent.findViewById(R.id.clock_layout).setVisibility(View.GONE);
            parent.findViewById(R.id.calenderViewRel).setVisibility(View.GONE);
            parent.findViewById(R.id.mainOverlayLin).setVisibility(View.GONE);
            parent.findViewById(R.id.picRelOverlay).setVisibility(View.VISIBLE);
            ImageView pictureClockView;
            pictureClockView = (ImageView) parent.findViewById(R.id.pictureImageOverlay);
            // With no saved picture ("" until one is chosen, "default" once removed) the bundled
            // default is stretched with FIT_XY; a saved picture keeps the view's current scale type.
            if (settings.getPictureCode().isEmpty() || settings.getPictureCode().equals("default")) {
                pictureClockView.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(context).load(R.drawable.picture1).into(pictureClockView);
            } else {
                Log.d("pictureTest", "val : " + settings.getPictureCode());
                // The stored string is decoded again on every call. If the text is not a valid
                // image, decodeBitmap returns null and that null is passed on to Glide.
                Bitmap choosedBitmap=decodeBitmap(settings.getPictureCode());

                // asBitmap is used because the source here is an in-memory Bitmap rather than a
                // resource id.
                Glide.with(context).asBitmap().load(choosedBitmap).into(pictureClockView);
            }
        }

        // Styles 38, 39 and 41 match style 2 in the views they show and hide, and in colour and
        // size. Each one instead takes a fixed font file from assets rather than the user's font
        // index.
        if (selectedStyle == 38) {
            parent.findViewById(R.id.new_digital_clock).setVisibility(View.GONE);
            parent.findViewById(R.id.digitalClock_show2).setVisibility(View.GONE);
            parent.findViewById(R.id.clock).setVisibility(View.GONE);
            s8Clock = parent.findViewById(R.id.new_digital_S8clock);
            s8Clock.setVisibility(View.GONE);
            newStyleClock = parent.findViewById(R.id.new_digital_clock);
            newStyleClock.setVisibility(View.GONE);
            digitalClock = parent.findViewById(R.id.DigitalClock01);
            digitalClock.setVisibility(View.VISIBLE);
            digitalClock.setTextColor(settings.getClockColor());
            digitalClock.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen._22sdp));
            // This local variable hides the typeface field, so the field is left unchanged by this
            // branch.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "joining_font_regular.ttf");
            digitalClock.setTypeface(typeface);
        }

        if (selectedStyle == 39) {
            parent.findViewById(R.id.new_digital_clock).setVisibility(View.GONE);
            parent.findViewById(R.id.digitalClock_show2).setVisibility(View.GONE);
            parent.findViewById(R.id.clock).setVisibility(View.GONE);
            s8Clock = parent.findViewById(R.id.new_digital_S8clock);
            s8Clock.setVisibility(View.GONE);
            newStyleClock = parent.findViewById(R.id.new_digital_clock);
            newStyleClock.setVisibility(View.GONE);
            digitalClock = parent.findViewById(R.id.DigitalClock01);
            digitalClock.setVisibility(View.VISIBLE);
            digitalClock.setTextColor(settings.getClockColor());
            digitalClock.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen._22sdp));
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "joining_font_regular2.ttf");
            digitalClock.setTypeface(typeface);
        }
        if (selectedStyle == 41) {
            parent.findViewById(R.id.new_digital_clock).setVisibility(View.GONE);
            parent.findViewById(R.id.digitalClock_show2).setVisibility(View.GONE);
            parent.findViewById(R.id.clock).setVisibility(View.GONE);
            s8Clock = parent.findViewById(R.id.new_digital_S8clock);
            s8Clock.setVisibility(View.GONE);
            newStyleClock = parent.findViewById(R.id.new_digital_clock);
            newStyleClock.setVisibility(View.GONE);
            digitalClock = parent.findViewById(R.id.DigitalClock01);
            digitalClock.setVisibility(View.VISIBLE);
            digitalClock.setTextColor(settings.getClockColor());
            digitalClock.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen._22sdp));
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "joining_font_regular4.ttf");
            digitalClock.setTypeface(typeface);
        }

        if (selectedStyle == 42) {
            ImageView emojiImageView;
            parent.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            parent.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            emojiImageView = (ImageView) parent.findViewById(R.id.emojiImageView);
            Glide.with(context).load(R.drawable.emoji10).into(emojiImageView);
            parent.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (selectedStyle == 43) {
            ImageView emojiImageView;
            parent.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            parent.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            emojiImageView = (ImageView) parent.findViewById(R.id.emojiImageView);
            Glide.with(context).load(R.drawable.emoji11).into(emojiImageView);
            parent.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (selectedStyle == 44) {
            ImageView emojiImageView;
            parent.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            parent.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            emojiImageView = (ImageView) parent.findViewById(R.id.emojiImageView);
            Glide.with(context).load(R.drawable.emoji12).into(emojiImageView);
            parent.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (selectedStyle == 45) {
            ImageView emojiImageView;
            parent.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            parent.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            emojiImageView = (ImageView) parent.findViewById(R.id.emojiImageView);
            Glide.with(context).load(R.drawable.emoji13).into(emojiImageView);
            parent.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (selectedStyle == 46) {
            ImageView emojiImageView;
            parent.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            parent.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            emojiImageView = (ImageView) parent.findViewById(R.id.emojiImageView);
            Glide.with(context).load(R.drawable.emoji14).into(emojiImageView);
            parent.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        // Styles 61 to 65 use the same steps as the emoji styles and the same emojiImageView; only
        // the drawables and the local variable name differ.
        if (selectedStyle == 61) {
            ImageView cycleImageView;
            parent.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            parent.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            cycleImageView = (ImageView) parent.findViewById(R.id.emojiImageView);
            Glide.with(context).load(R.drawable.cycle).into(cycleImageView);
            parent.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (selectedStyle == 62) {
            ImageView cycleImageView;
            parent.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            parent.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            cycleImageView = (ImageView) parent.findViewById(R.id.emojiImageView);
            Glide.with(context).load(R.drawable.pdrink).into(cycleImageView);
            parent.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (selectedStyle == 63) {
            ImageView cycleImageView;
            parent.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            parent.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            cycleImageView = (ImageView) parent.findViewById(R.id.emojiImageView);
            Glide.with(context).load(R.drawable.pswim).into(cycleImageView);
            parent.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (selectedStyle == 64) {
            ImageView cycleImageView;
            parent.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            parent.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            cycleImageView = (ImageView) parent.findViewById(R.id.emojiImageView);
            Glide.with(context).load(R.drawable.psmile).into(cycleImageView);
            parent.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
        if (selectedStyle == 65) {
            ImageView cycleImageView;
            parent.findViewById(R.id.calenderViewRel).setVisibility(View.INVISIBLE);
            parent.findViewById(R.id.restClocks).setVisibility(View.INVISIBLE);
            cycleImageView = (ImageView) parent.findViewById(R.id.emojiImageView);
            Glide.with(context).load(R.drawable.icecream).into(cycleImageView);
            parent.findViewById(R.id.EmojiView).setVisibility(View.VISIBLE);
        }
    }
}
