/*
 * Blocks the app behind an activation screen until the server accepts this device. When the device
 * already reports valid and the launcher set justStarted, onCreate hides the prompt and sends a
 * test-activation request, and closes the screen if the device is still valid afterwards. Any
 * failure shows the error in the prompt view and relabels the scan button "Continue". That label
 * is the shared state that makes onClickScanActivationCode either recheck WiFi and the service, or
 * launch GBCapture for a QR code. onActivityResult then parses the scanned code, stores the
 * address and sends the activation request.
 */
package com.example.gjb.itelxon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class ActivationRequiredActivity extends AppCompatActivity {

    /**
     * Prompt text from the layout, kept so a successful Continue can restore it after error
     * messages have overwritten the same view.
     */
    String originalPrompt = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation_required);
        Intent intent = getIntent();
        originalPrompt = ((TextView) findViewById(R.id.ActivationRequiredTextView)).getText().toString();
        // The test request is sent only when the device already reports valid and justStarted is
        // true; otherwise the screen simply shows the prompt and scan button.
        if (new gbDeviceInfo(ActivationRequiredActivity.this).getValidDevice()) {
            if (intent.getBooleanExtra("justStarted", false)) {
                ((TextView) findViewById(R.id.ActivationRequiredTextView)).setVisibility(View.INVISIBLE);
                ((Button) findViewById(R.id.ActivationScanButton)).setVisibility(View.INVISIBLE);
                // The prompt and button are hidden before the request, and each failure path below
                // makes them visible again before showing its error.
                NetRequestResponse deviceInfoRequest = new NetRequestResponse(ActivationRequiredActivity.this,"#TestDeviceActivation=Yes\n");
                // A false Execute covers a failed exchange; a reply that arrives but is not marked
                // as success is handled separately next.
                if (!deviceInfoRequest.Execute()) {
                    ((TextView) findViewById(R.id.ActivationRequiredTextView)).setVisibility(View.VISIBLE);
                    ((Button) findViewById(R.id.ActivationScanButton)).setVisibility(View.VISIBLE);
                    SetErrorMessage(deviceInfoRequest.ErrorMsg);
                    return;
                }
                if (!deviceInfoRequest.netResponseString.Success()) {
                    ((TextView) findViewById(R.id.ActivationRequiredTextView)).setVisibility(View.VISIBLE);
                    ((Button) findViewById(R.id.ActivationScanButton)).setVisibility(View.VISIBLE);
                    SetErrorMessage(deviceInfoRequest.netResponseString.errorMsg);
                   return;
                }
                // Validity is checked again with a new gbDeviceInfo after the reply; if it is not
                // valid, the screen stays open with the prompt and button still hidden.
                if (new gbDeviceInfo(this.getApplicationContext()).getValidDevice()) {
                    finish();
                }
            }
        }
    }
    /**
     * Back is ignored, so this screen closes only through finish().
     */
    @Override
    public void onBackPressed() { }

    /**
     * Returns true only when WiFi is connected and the locate call finds the RFGunMeister service;
     * each failure writes its own message and leaves the button labelled Continue.
     */
    private boolean CheckWifi() {
        NetServiceLocator netServiceLocator = new NetServiceLocator(this,"RFGunMeister");
        if (!netServiceLocator.wifiConnected()) {
            SetErrorMessage("A WiFi Connection is not Available.\n\nClick CONTINUE to Try Again.");
            return false;
        }
        if (!netServiceLocator.Execute(0)) {
            SetErrorMessage("The RFGunMeister Service Cannot be Located.\n\nClick CONTINUE to Try Again.");
            // The second button appears only when the service is not located, giving a route back
            // to scanning instead of another Continue.
            findViewById(R.id.ActivationScanButton2).setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    /**
     * Handles both buttons; the main button doubles as Continue after an error. The second button
     * first resets the main label, so it always falls through to a scan: after "Cannot be
     * Located", pressing it restores "Scan Activation Barcode", the Continue test fails, and the
     * scanner starts.
     */
    public void onClickScanActivationCode(View view) {
        Button scanButton = (Button) findViewById(R.id.ActivationScanButton);
        Button scanButton2 = (Button) findViewById(R.id.ActivationScanButton2);
        if (view.getId() == R.id.ActivationScanButton2) {
            scanButton.setText("Scan Activation Barcode");
            scanButton2.setVisibility(View.GONE);
        }
        // The label is upper-cased before comparing, so the "Continue" set by SetErrorMessage
        // matches.
        if (scanButton.getText().toString().toUpperCase().equals("CONTINUE")) {
            if (!CheckWifi()) return;
            scanButton.setText("Scan Activation Barcode");
            scanButton2.setVisibility(View.GONE);
            ((TextView)findViewById(R.id.ActivationRequiredTextView)).setText(originalPrompt);
            return;
        }
        // GBCapture serves as the capture screen, scanning QR codes only; the library prompt is
        // blanked and the text goes in gbPrompt, which GBCapture shows with only its cancel
        // button.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setOrientationLocked(true);
        integrator.setCaptureActivity(GBCapture.class);
        integrator.setPrompt("");
        integrator.addExtra("gbPrompt", "Scan the Activation Code to Activate this Device." + "\n\n" + "The Activation Code can be located on the Utilities Tab in the POS Manager program.");
        integrator.addExtra("noManual", "yes");
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        integrator.initiateScan();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled or failed scan leaves the screen unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            gbString gbs = new gbString(scanResult.getContents());
            // A valid activation barcode has four lines, the first and last being "iTelxon"
            String[] activationCodeArray = gbs.BuildArray("\n");
            if (!(Boolean)(activationCodeArray.length == 4 && activationCodeArray[0].equals("iTelxon") && activationCodeArray[3].equals("iTelxon"))) {
                SetErrorMessage("You Scanned an Invalid Barcode.\n\nPlease try Again.");
                return;
            }
            // The third line is passed through Extract(":") and saved to config before the request
            // is sent; the second line is the code sent as #Activate.
            gbString tempIpAddress = new gbString(activationCodeArray[2]);
            tempIpAddress.Extract(":");
            new gbConfig(this.getApplicationContext()).setValue("RFGunMeister IP Address",tempIpAddress.getValue());
            TextView errorDisplay = (TextView)findViewById(R.id.ActivationRequiredTextView);
            NetRequestResponse rr0 = new NetRequestResponse(ActivationRequiredActivity.this,"#Activate=" + activationCodeArray[1] + "\n");
            if (!rr0.Execute()) {
                SetErrorMessage(rr0.ErrorMsg);
                return;
            }
            // Unlike the startup check, the reply here is wrapped from ResponseString rather than
            // read from netResponseString.
            gbNetString responseString = new gbNetString(rr0.ResponseString);
            if (!responseString.Success()) {
                SetErrorMessage(responseString.errorMsg);
                return;
            }
            if (new gbDeviceInfo(this.getApplicationContext()).getValidDevice()) {
                finish();
            }
        }
    }
    /**
     * Writes the error into the prompt view and relabels the main button Continue, which switches
     * onClickScanActivationCode to its retry path.
     */
    private void SetErrorMessage (String errorMessage) {
        TextView errorDisplay = (TextView)findViewById(R.id.ActivationRequiredTextView);
        errorDisplay.setText(errorMessage);
        ((Button)findViewById(R.id.ActivationScanButton)).setText("Continue");
    }
}
