/*
 * Checks the three forms that ToastHelper's preview circle takes: a plain colour, a rainbow icon
 * for a fully transparent white, and an image decoded from a file path. circle reads the drawable
 * of the latest toast's color_circle view, so each check must directly follow the call that showed
 * that toast.
 */
package com.alrenor.origincolor.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.color.by.number.art.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Colour or pattern preview toast (J63). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewToastTest {

    private static Drawable circle() {
        return ((ImageView) ShadowToast.getLatestToast().getView().findViewById(R.id.color_circle)).getDrawable();
    }

    @Test
    public void showsColourRainbowSentinelOrPattern() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ToastHelper.showColorToast(app, Color.RED);
        assertEquals(Color.RED, ((ColorDrawable) circle()).getColor());

        // Zero alpha with white RGB is treated as a special value and drawn as the rainbow icon.
        // This is verified by the resource id the drawable was created from.
        ToastHelper.showColorToast(app, Color.argb(0, 255, 255, 255));
        assertEquals(R.drawable.ic_rainbow_color, shadowOf(circle()).getCreatedFromResId());

        // A real 4x4 ARGB PNG is written to app storage so showImageToast has an actual file to
        // decode.
        File png = new File(app.getFilesDir(), "pattern.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ToastHelper.showImageToast(app, png.getAbsolutePath());
        Bitmap shown = ((BitmapDrawable) circle()).getBitmap();
        assertNotNull(shown);
        assertEquals(4, shown.getWidth());
        // One toast per call, three in total.
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
