/*
 * Offers two ways to add an account from a wizard page. The scan button swaps the whole screen for
 * a ZXing scanner view and registers this activity to receive its results, while the enter-key
 * button opens EnterKeyActivity. Each scanned code's text is parsed as a Uri and passed to
 * AccountData.createIntent, and the resulting intent is started. One scanner view is created in
 * onCreate and reused by QrScanner and onPause.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.zxing.Result;

import hk.com.lanberel.LanberelAuthenticator.wizard.WizardPageActivity;

import java.io.Serializable;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class AddOtherAccountActivity extends WizardPageActivity<Serializable> implements ZXingScannerView.ResultHandler {
    private ZXingScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageContentView(R.layout.addOtherAccount);
        // Created up front so that QrScanner and onPause act on the same instance.
        scannerView = new ZXingScannerView(this);
        findViewById(R.id.scanQrButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                QrScanner(findViewById(android.R.id.content));
            }
        });
        findViewById(R.id.enterKeyButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent enterKeyIntent = new Intent(Intent.ACTION_VIEW);

                enterKeyIntent.setClass(AddOtherAccountActivity.this, EnterKeyActivity.class);
                AddOtherAccountActivity.this.startActivity(enterKeyIntent);
            }
        });
        // Hides the wizard's page button, so the page is left only through the scan or enter-key
        // actions.
        pageButton.setVisibility(View.INVISIBLE);
    }
    public void QrScanner(View v) {
        // Replaces the entire content view, including the wizard page layout, with the scanner.
        setContentView(scannerView);
        scannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        scannerView.a(); // Start camera

    }
    @Override
    public void onPause() {
        super.onPause();
        if (scannerView != null) scannerView.b(); // Stop camera on pause
    }
    @Override
    public final void handleResult(Result result)
    {
        Log.e("Handler", "QR code scanned");
        Log.e("Handler", result.getBarcodeFormat().toString());
        // The raw scanned text is parsed without any checks here; AccountData decides what the Uri
        // means.
        startActivity(AccountData.createIntent(this, Uri.parse(result.getText())));
    }
}
