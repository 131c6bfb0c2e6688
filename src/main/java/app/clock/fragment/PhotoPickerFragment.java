/*
 * Lets the user pick a gallery image and shows it with rounded corners in a PhotoView, beside a
 * live clock, a battery percentage and a heading text. Tapping add runs requestImagePermission,
 * then onRequestPermissionsResult, then launchImagePicker. onActivityResult then loads the chosen
 * image through Glide, and onResourceReady shows it and sets the picture-empty flag to "yes". An
 * "apply" MessageEvent snapshots the photo view and saves it in BlockerPrefs as Base64 text, or
 * saves "default" when no picture is showing. onCreateView reads that saved code back, treating
 * "default" or empty as no picture and decoding anything else.
 */
package app.clock.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.techclasses.TechCustomDigitalClock;

import app.model.MessageEvent;
import app.prefs.BlockerPrefs;

import java.io.ByteArrayOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoPickerFragment extends Fragment {

    BlockerPrefs settings;
    View rootView;

    TextView headingText;
    TextView batteryText;
    ImageView cancelButton;
    ImageView addImageButton;
    TechCustomDigitalClock liveClock;
    PhotoView photoView;
    RelativeLayout selectPicLayout;
    ProgressBar progressBar;
    FragmentActivity hostActivity;

    /**
     * The same value is passed to requestPermissions and compared in onRequestPermissionsResult.
     */
    private int permissionRequestCode = 986;


    /**
     * Request code 1 is the one onActivityResult checks for.
     */
    private void launchImagePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    private void requestImagePermission() {
        // Below API 23 no runtime permission is asked and the picker opens at once. API 33 and up
        // asks for READ_MEDIA_IMAGES; older versions ask for READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, permissionRequestCode);
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
            }
        } else {
            launchImagePicker();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A cancelled picker or null data falls through to the toast branch.
            if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
                // The add button is hidden while the image loads, and the spinner is shown only if
                // it is not already visible.
                if (progressBar != null && !progressBar.isShown()) {
                    addImageButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
                Uri selectedImage = data.getData();

                // Glide loads asynchronously, so onResourceReady runs after this method has
                // returned.
                RequestBuilder<Bitmap> request = Glide.with(hostActivity).asBitmap();
                request.load(selectedImage);
                // Hardware bitmaps cannot be drawn by a software Canvas, and roundCorners needs
                // one. RGB_565 is preferred to use fewer bytes per pixel when the decoder honours
                // it.
                RequestBuilder<Bitmap> preparedRequest = request.disallowHardwareConfig();
                preparedRequest.format(DecodeFormat.PREFER_RGB_565).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        if (progressBar != null && progressBar.isShown()) {
                            progressBar.setVisibility(View.GONE);
                        }
                        cancelButton.setVisibility(View.VISIBLE);
                        photoView.setVisibility(View.VISIBLE);
                        addImageButton.setVisibility(View.INVISIBLE);
                        photoView.setImageBitmap(roundCorners(bitmap, 20f));
                        // Marks a freshly picked image. onMessageEvent encodes and saves the
                        // picture only while this flag is "yes".
                        settings.setPictureEmpty("yes");
                    }
                });
            } else {
                if (progressBar != null && progressBar.isShown()) {
                    progressBar.setVisibility(View.GONE);
                }
                Toast.makeText(hostActivity.getApplicationContext(), "You haven't picked Image", Toast.LENGTH_LONG).show();
            }
        } catch (Exception error) {
            if (progressBar != null && progressBar.isShown()) {
                progressBar.setVisibility(View.GONE);
            }
            Toast.makeText(hostActivity.getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
            Log.i("pic", "onActivityResult: error" + error.toString());
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (FragmentActivity) context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        settings = new BlockerPrefs(hostActivity);

        rootView = inflater.inflate(R.layout.picturefragment, container, false);
        selectPicLayout = rootView.findViewById(R.id.selectPic);
        photoView = rootView.findViewById(R.id.photo_view);

        // Raises the picker layout above its siblings so it is not covered by the photo view.
        selectPicLayout.bringToFront();
        cancelButton = rootView.findViewById(R.id.cancelPicture);
        addImageButton = rootView.findViewById(R.id.addImage);
        progressBar = rootView.findViewById(R.id.progressBar);
        // MULTIPLY tints the indeterminate spinner with the orange colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.orange_border), PorterDuff.Mode.MULTIPLY);

        cancelButton.bringToFront();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoView.setVisibility(View.INVISIBLE);
                addImageButton.setVisibility(View.VISIBLE);
                // "default" is the code that onCreateView and onMessageEvent treat as having no
                // picture.
                settings.setPictureCode("default");
            }
        });

        LinearLayout clock_alpha_linear = rootView.findViewById(R.id.linear_clock);

        liveClock = rootView.findViewById(R.id.liveTime);
        liveClock.setTextColor(settings.getClockColor());

        batteryText = rootView.findViewById(R.id.txt_battery);
        batteryText.setText(settings.getBatteryLevel() + "%");
        batteryText.setTextColor(settings.getClockColor());

        headingText = rootView.findViewById(R.id.bottomHead);
        Typeface typeface = Typeface.createFromAsset(hostActivity.getAssets(), "bebasneueregular.ttf");
        headingText.setTypeface(typeface);
        headingText.setTextColor(settings.getClockColor());
        if (settings.getClockText() != null) {
            headingText.setText(settings.getClockText());
        } else {
            headingText.setText("");
        }
        // Anything other than "default" is taken as Base64 image data and decoded.
        if (!settings.getPictureCode().isEmpty() && settings.getPictureCode() != null) {
            Log.i("pic", "onCreateView: " + settings.getPictureCode());
            if (settings.getPictureCode().equals("default")) {
                addImageButton.setVisibility(View.VISIBLE);
                photoView.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.INVISIBLE);

            } else {
                addImageButton.setVisibility(View.INVISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                photoView.setVisibility(View.VISIBLE);
                photoView.setImageBitmap(roundCorners(base64ToBitmap(settings.getPictureCode()), 20f));

            }

            Log.i("pic", "onCreateView: " + settings.getPictureCode());
        } else {
            addImageButton.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.INVISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);

        }
        // The picker opens only after the permission answer, through onRequestPermissionsResult,
        // or directly below API 23.
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestImagePermission();
            }
        });


        EventBus.getDefault().register(this);
        return rootView;
    }


    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only an answer to this fragment's own prompt counts. A denial or an empty result
        // from a cancelled prompt does nothing.
        if (grantResults.length > 0 && requestCode == permissionRequestCode) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchImagePicker();
            }
        }
    }

    @Override
    public void onStart() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }


    /**
     * BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image.
     */
    public Bitmap base64ToBitmap(String b64) {
        byte[] imageAsBytes = Base64.decode(b64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
    }


    /**
     * PNG is lossless, and its quality argument is ignored. Base64.DEFAULT adds line breaks, which
     * base64ToBitmap's DEFAULT decode accepts.
     */
    public String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        String encoded = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        Log.d("Image Log:", encoded);
        return encoded;
    }

    /**
     * Returns a new ARGB_8888 bitmap whose corners, of the given radius in pixels, are
     * transparent. It draws an opaque rounded rectangle first. The source is then drawn with
     * SRC_IN, which keeps source pixels only where that shape is opaque. For example, radius 20 on
     * a 400×300 image cuts a 20-pixel arc at each corner.
     */
    public Bitmap roundCorners(Bitmap bitmap, float radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = Color.parseColor("#000000");
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Starts from fully transparent pixels so the clipped corners stay transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only an "apply" event saves the picture. Price is cleared afterwards because EventBus
        // keeps this same object as the sticky event, so a later registration does not save again.
        if (event.getPrice() != null && event.getPrice().equals("apply")) {
            View photoView = rootView.findViewById(R.id.photo_view);
            photoView.setDrawingCacheEnabled(true);
            // The drawing cache holds the view as it is displayed, so any zoom or pan in the
            // PhotoView ends up in the saved image.
            Bitmap snapshot = Bitmap.createBitmap(photoView.getDrawingCache());
            // A visible add button means no picture is showing, so "default" is stored.
            if (addImageButton.isShown()) {
                settings.setPictureCode("default");
            } else {
                // Only a picture picked after the flag was set is encoded. Otherwise the add
                // button comes back and the cancel button is hidden.
                if (settings.getPictureEmpty().equals("yes")) {
                    String pictureCode = bitmapToBase64(snapshot);
                    settings.setPictureCode(pictureCode);
                }else{
                    addImageButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.INVISIBLE);
                }
            }
            event.setPrice(null);

        }

        // Runs for every event, not only "apply", to refresh colours, the battery text and the
        // heading.
        headingText.setTextColor(settings.getClockColor());
        liveClock.setTextColor(settings.getClockColor());
        batteryText.setText(settings.getBatteryLevel() + "%");
        batteryText.setTextColor(settings.getClockColor());
        if (event.getTitle() != null) {
            headingText.setText(event.getTitle());
        } else {
            headingText.setText("");
        }
    }
}
