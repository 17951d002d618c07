/*
 * Reads an input picture Uri and an aspect ratio x:y from the starting intent, cuts the largest
 * centred region with that ratio, and shows it above Cancel and OK buttons. OK writes the cut
 * bitmap as JPEG to the output Uri and returns that Uri. Cancel returns RESULT_CANCELED. A missing
 * input or output Uri, or an unreadable picture, finishes the page at once with the error result.
 * The cropped bitmap stays in a field between onCreate and the click.
 */
package com.alreza.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alreza.live.base.util.IoUtils;
import com.kevin.crop.c;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop page: shows the picked picture cut to the asked aspect ratio around its centre, and on
 * OK writes it as JPEG to the output Uri and returns that Uri.
 */
public class CropActivity extends Activity implements View.OnClickListener {

    private Uri outputUri;
    private Bitmap cropped;
    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        outputUri = intent.getParcelableExtra(c.EXTRA_OUTPUT_URI);
        // Both ratio parts default to 1, so a caller that sends no ratio gets a square cut.
        cropped = crop((Uri) intent.getParcelableExtra(c.EXTRA_INPUT_URI),
                intent.getFloatExtra(c.EXTRA_ASPECT_RATIO_X, 1f), intent.getFloatExtra(c.EXTRA_ASPECT_RATIO_Y, 1f));
        // The page bails out before building any view, so onClick never runs with a null bitmap or
        // Uri.
        if (cropped == null || outputUri == null) {
            setResult(c.RESULT_ERROR);
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(cropped);
        // Height 0 with weight 1 lets the image fill whatever space the button row leaves.
        layout.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout buttons = new LinearLayout(this);
        Button cancelButton = new Button(this);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(this);
        // Zero width and equal weights split the row evenly between the two buttons.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        okButton = new Button(this);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(this);
        buttons.addView(okButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        layout.addView(buttons);
        setContentView(layout);
    }

    /** The largest centred part of the picture with the ratio x:y, or null if it can't be read. */
    private Bitmap crop(Uri input, float x, float y) {
        if (input == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(input);
            Bitmap source = BitmapFactory.decodeStream(in);
            if (source == null) {
                return null;
            }
            // The cut starts from the full width and derives the height; a 1000x1000 picture at
            // 16:9 gives height round(1000*9/16) = 563, which fits.
            int width = source.getWidth();
            int height = Math.round(width * y / x);
            // When the derived height is too tall, the height is fitted instead; a 400x300 picture
            // at 1:1 gives height 400 > 300, so height becomes 300 and width 300.
            if (height > source.getHeight()) {
                height = source.getHeight();
                width = Math.round(height * x / y);
            }
            // The cut is centred; in the 400x300 case the offsets are (400-300)/2 = 50 across and
            // 0 down.
            return Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        } catch (Exception e) {
            // Any failure to open or decode returns null, which onCreate turns into the error
            // result.
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    @Override
    public void onClick(View v) {
        // Any view other than OK is the Cancel button, the only other view with this listener.
        if (v != okButton) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        OutputStream out = null;
        try {
            out = getContentResolver().openOutputStream(outputUri);
            // The bitmap is written as quality-90 JPEG, and the Uri is returned under the same
            // extra key it arrived with.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra(c.EXTRA_OUTPUT_URI, outputUri));
        } catch (Exception e) {
            // An open or write failure reports the error result instead of RESULT_OK.
            setResult(c.RESULT_ERROR);
        } finally {
            IoUtils.closeQuietly(out);
        }
        // The page finishes in every case, after the stream is closed.
        finish();
    }
}
