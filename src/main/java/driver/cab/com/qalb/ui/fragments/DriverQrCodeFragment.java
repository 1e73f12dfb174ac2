/*
 * Turns the signed-in user's id from UserData into a QR bitmap and shows it in the layout's
 * ImageView. The code is rebuilt every time the view is created, and a WriterException only
 * prints, so the image is left as the layout sets it.
 */
package driver.cab.com.qalb.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.utils.UserData;

/**
 * The signed-in driver's id as a QR code.
 */
public class DriverQrCodeFragment extends Fragment {
    public static final String TAG = DriverQrCodeFragment.class.getName();
    /**
     * This is the width and height asked of QRCodeWriter; encode reads the size from the returned
     * matrix rather than from this value.
     */
    private static final int SIZE = 512;

    public DriverQrCodeFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_driver_qr_code, container, false);
        ImageView qrCode = (ImageView) view.findViewById(R.id.qr_code);
        try {
            qrCode.setImageBitmap(encode(UserData.getUser(getContext()).getId()));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Pixels are filled in row-major order, so module (x, y) lands at index y * width + x; with
     * width 512, (3, 2) goes to 1027. Set modules become black and unset ones white.
     */
    private Bitmap encode(String text) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals width because the pixel rows are packed with no padding between them.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
