/*
 * Shows LongBarcodeDialog on a Robolectric activity and checks it end to end: the grouped digit
 * text, the barcode image decoded back with ZXing, and the tap that closes it after its
 * animations.
 */
package com.meituan.android.barcodecashier.barcode.choosepaytype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;
import com.meituan.android.barcodecashier.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LongBarcodeDialogTest {

    @Test
    public void showsTheBarcodeAndGroupedDigitsOfItsCode() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LongBarcodeDialog dialog = new LongBarcodeDialog(activity, android.R.style.Theme_Dialog);
        dialog.showBarcode("281234567890123456");
        dialog.show();

        TextView number = (TextView) dialog.findViewById(R.id.tv_number_code);
        // Eighteen digits split into groups of four from the left, so the last group keeps the
        // remaining two.
        assertEquals("2812 3456 7890 1234 56", number.getText().toString());
        Bitmap barcode = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.iv_1d_barcode)).getDrawable()).getBitmap();
        int[] pixels = new int[barcode.getWidth() * barcode.getHeight()];
        barcode.getPixels(pixels, 0, barcode.getWidth(), 0, 0, barcode.getWidth(), barcode.getHeight());
        // Reading the drawn pixels with ZXing's Code 128 reader proves the image is a scannable
        // CODE_128 barcode of the whole code, not just a picture.
        Result read = new Code128Reader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(barcode.getWidth(), barcode.getHeight(), pixels))));
        assertEquals(BarcodeFormat.CODE_128, read.getBarcodeFormat());
        assertEquals("281234567890123456", read.getText());

        // after the entry animation a tap plays the exit and then closes the dialog
        dialog.animateIn();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        dialog.mainLayout.performClick();
        // Right after the tap the dialog is still shown, as it closes only once the exit animation
        // has run; 400 ms of looper time is enough for each animation here.
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(dialog.isShowing());
    }
}
