/*
 * Shows a coupon code both as text and as a Code 128 barcode image. onCreate reads the
 * "coupon_code" fragment argument into couponCode. onViewCreated runs after onCreateView has
 * inflated the layout; it binds the image and text views and fills both from that one value. The
 * barcode is encoded with ZXing's MultiFormatWriter and turned into a bitmap by the journeyapps
 * BarcodeEncoder.
 */
package com.tornetro.futurepay.ui.view.mcoupons;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.tornetro.futurepay.R;

public final class CouponScanFragment extends Fragment {

    private ImageView barcodeImage;
    private TextView couponCodeText;
    private String couponCode;

    /**
     * Encodes the code into a 700 by 200 pixel Code 128 matrix and sets the resulting bitmap on
     * the target view. A null code draws nothing, and an encoding failure is only printed, leaving
     * the image as it was.
     */
    private void renderBarcode(ImageView target, String code) {
        if (code == null) {
            return;
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            BitMatrix matrix = writer.encode(code, BarcodeFormat.CODE_128, 700, 200);
            BarcodeEncoder encoder = new BarcodeEncoder();
            Bitmap bitmap = encoder.createBitmap(matrix);
            target.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments are read once per fragment instance here, and onViewCreated relies on this
        // having run first, which the fragment lifecycle ensures.
        couponCode = String.valueOf(args != null ? args.getString("coupon_code") : null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scan_coupon, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View imgBarcodeCouponCode = view.findViewById(R.id.iv_barcode_coupon_code);
        barcodeImage = (ImageView) imgBarcodeCouponCode;

        View tvCouponCode = view.findViewById(R.id.tv_coupon_code);
        couponCodeText = (TextView) tvCouponCode;

        couponCodeText.setText(couponCode);

        renderBarcode(barcodeImage, couponCode);
    }

    public static final class Companion {
        private Companion() {
        }
    }
    public static final CouponScanFragment.Companion companion = new CouponScanFragment.Companion();
    private static final String TAG = "k";
}
