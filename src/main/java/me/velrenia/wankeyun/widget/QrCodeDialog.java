/*
 * Dialog that shows a given bitmap in an image view. onCreate inflates the layout and finds the
 * view, and showQrCode opens the dialog before setting the image.
 */
package me.velrenia.wankeyun.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.ImageView;

import me.velrenia.wankeyun.R;

public class QrCodeDialog extends AppCompatDialog {

    private ImageView qrCodeView;

    public QrCodeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(inflateContentView());
        bindViews();
    }

    private void bindViews() {
        qrCodeView = findViewById(R.id.iv_qrcode);
    }

    private View inflateContentView() {
        return getLayoutInflater().inflate(R.layout.dialog_qrcode_info, null);
    }

    public void showQrCode(Bitmap qrCode) {
        // show must come first: on first use it runs onCreate, which sets qrCodeView, so setting
        // the bitmap before it would hit a null field.
        super.show();
        qrCodeView.setImageBitmap(qrCode);
    }
}
