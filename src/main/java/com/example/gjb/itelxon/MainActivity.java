/*
 * Runs the device's request/response loop with the server. Each response string goes out through
 * sendToRFGunMeister. A successful reply is a request, which processNextRequest turns into one
 * screen started for a result: barcode scanner, menu, PIN entry, list, modern input or manual
 * entry. onActivityResult builds the next response from that screen's result, often read from
 * static fields the screen left behind, and sends it, restarting the cycle. At launch the
 * activation screen always comes first, and its return sends LastResponse, which starts as "T0".
 */
package com.example.gjb.itelxon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class MainActivity extends AppCompatActivity {

    /**
     * Request codes let onActivityResult tell which screen returned; the scanner uses the
     * library's own code so IntentIntegrator can parse its result.
     */
    static final int requestActivationRequired = 1000;
    static final int requestMenuSelection = 1001;
    static final int requestManuallyEnteredBarcode = 1002;
    static final int requestInputValue = 1003;
    static final int requestPinPassword = 1004;
    static final int requestListViewSelection = 1005;
    static final int requestModernInput = 1006;
    static final int requestScannedBarcode = IntentIntegrator.REQUEST_CODE;
    /**
     * True only until the first checkDeviceId call, so the activation screen opens once at launch
     * even on a registered device, and afterwards only when the device is not registered.
     */
    boolean justStarted = true;
    /**
     * Resent by Retry and again whenever the activation screen returns.
     */
    String LastResponse = "T0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        checkDeviceId();
    }

    public boolean checkDeviceId() {
        gbDeviceInfo deviceInfo = new gbDeviceInfo(getApplicationContext());
        Boolean isRegistered = deviceInfo.getValidDevice();
        if (!isRegistered || justStarted) {
            Intent intent = new Intent(this, ActivationRequiredActivity.class);
            intent.putExtra("justStarted", justStarted);
            justStarted = false;
            startActivityForResult(intent, requestActivationRequired);
            return false;
        }
        else {
            return true;
        }
    }

    private void        sendToRFGunMeister(String response) {
        // Save message so that it can be retried if need be
        LastResponse = response;
        TextView tv = findViewById(R.id.DisplayErrorMessage);
        Button btnRetry = findViewById(R.id.ErrorRetryButton);
        Button btnScanQR = findViewById(R.id.ErrorScanActivationCode);
        // Error views are hidden before each send and shown again only on a failed Execute or on a
        // reply flagged unsuccessful; both paths return before any next screen opens.
        tv.setVisibility(View.GONE);
        btnRetry.setVisibility(View.GONE);
        btnScanQR.setVisibility(View.GONE);
        NetRequestResponse net = new NetRequestResponse(this, "Response=" + response);
        if (!net.Execute()) {
            tv.setText(net.ErrorMsg);
            tv.setVisibility(View.VISIBLE);
            btnRetry.setVisibility(View.VISIBLE);
            btnScanQR.setVisibility(View.VISIBLE);
            return;
        }
        if (!net.netResponseString.Success()) {
            Log.d("***** sendToRF *****", "net.netResponseString.Success() Error");
            Log.d("sendToRFGunMeister", "Response: ~~~" + net.netResponseString.sValue + "~~~");
            tv.setText(net.netResponseString.errorMsg);
            tv.setVisibility(View.VISIBLE);
            btnRetry.setVisibility(View.VISIBLE);
            btnScanQR.setVisibility(View.VISIBLE);
            return;
        }
        processNextRequest(net.netResponseString);
    }

    public void onClickRetry(View v) {
        // Sends the same string again because sendToRFGunMeister stored it before trying.
        sendToRFGunMeister(LastResponse);
    }

    public void onClickScanActivationCode(View scanButton) {
        Intent intent = new Intent(this, ActivationRequiredActivity.class);
        // Activation results come back under requestActivationRequired, which resends
        // LastResponse.
        intent.putExtra("justStarted", false);
        startActivityForResult(intent, requestActivationRequired);
    }

    private void        processNextRequest(gbNetString pr) {
        String command = pr.getValue("Command");
        String inputTypes = pr.getValue("Input Types");
        String menuScreen = pr.getValue("Menu Screen");
        String barcodeRequest = pr.getValue("Barcode Request");
        String useQr = pr.getValue("Use QR");
        String useUpc = pr.getValue("Use UPC");
        String pinPwdRequest = pr.getValue("PIN/Pwd Request");
        String listViewRequest = pr.getValue("ListView");
        String modernInputRequest = pr.getValue("ModernInput");
        String scanBarcodeRequest = pr.getValue("Scan Barcode");
        Log.d("processNextRequest","request:\n" + pr.getValue());
        // Checks run in this order and the first match wins, so a request with both "Scan Barcode"
        // and "Menu Screen" set to 1 opens the scanner.
        if (scanBarcodeRequest.equals("1")) {
            Log.d("ProcessInputRequest", "initiateScan()");
            // bit 0x0001: 1D/UPC codes, bit 0x0002: QR codes
            int orProduct = 0x0000;
            if (!useUpc.equals("0"))
                orProduct = orProduct | 0x0001;
            if (useQr.equals("1"))
                orProduct = orProduct | 0x0002;

            IntentIntegrator i = new IntentIntegrator(this);
            i.setOrientationLocked(false);
            i.setCaptureActivity(GBCapture.class);
            i.setPrompt("");
            // The full request travels to GBCapture as the "webRequest" extra.
            i.addExtra("webRequest", pr.getValue());
            // Example: "Use UPC"=0 with "Use QR"=1 gives 0x0002, QR only; any other UPC value with
            // "Use QR"=1 gives 0x0003, all formats. With neither bit set, the scanner falls back
            // to 1D formats.
            switch (orProduct) {
                case 0x0000:
                case 0x0001:
                    i.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
                    break;
                case 0x0002:
                    i.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
                    break;
                case 0x0003:
                    i.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                    break;
            }
            i.initiateScan();
        }
        else if (command.equals("Get Input") && (barcodeRequest.equals("1") || inputTypes.contains("UPC"))) {
            Log.d("ProcessInputRequest", "initiateScan()");
            // bit 0x0001: 1D/UPC codes, bit 0x0002: QR codes
            int orProduct = 0x0000;
            if (!useUpc.equals("0"))
                orProduct = orProduct | 0x0001;
            if (useQr.equals("1"))
                orProduct = orProduct | 0x0002;
            IntentIntegrator i = new IntentIntegrator(this);
            i.setOrientationLocked(false);
            i.setCaptureActivity(GBCapture.class);
            i.setPrompt("");
            i.addExtra("webRequest", pr.getValue());
            switch (orProduct) {
                case 0x0000:
                case 0x0001:
                    i.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
                    break;
                case 0x0002:
                    i.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
                    break;
                case 0x0003:
                    i.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                    break;
            }
            i.initiateScan();
        }
        else if (menuScreen.equals("1")) {
            Log.d("ProcessInputRequest", "MenuSelection");
            Intent intent = new Intent(this, MenuSelection.class);
            intent.putExtra("webRequest", pr.getValue());
            startActivityForResult(intent, requestMenuSelection);
        }
        else if (pinPwdRequest.equals("1")) {
            Log.d("ProcessInputRequest", "Get PIN & Password");
            Intent intent = new Intent(this, EnterPinPasswordActivity.class);
            intent.putExtra("webRequest", pr.getValue());
            startActivityForResult(intent, requestPinPassword);
        }
        else if(listViewRequest.equals("1")) {
            Log.d("ProcessInputRequest", "ListViewActivity");
            Intent intent = new Intent(this, ListViewActivity.class);
            intent.putExtra("netRequest", pr.getValue());
            startActivityForResult(intent, requestListViewSelection);
        }
        else if(modernInputRequest.equals("1")) {
            // screenIncludesInput on the request chooses between the two modern layouts; both
            // report through requestModernInput.
            if (ModernInputActivityB.screenIncludesInput(pr)) {
                Log.d("ProcessInputRequest", "ModernInputActivityB");
                Intent intent = new Intent(this, ModernInputActivityB.class);
                intent.putExtra("webRequest", pr.getValue());
                startActivityForResult(intent, requestModernInput);
            }
            else {
                Log.d("ProcessInputRequest", "ModernInputActivityC");
                Intent intent = new Intent(this, ModernInputActivityC.class);
                intent.putExtra("webRequest", pr.getValue());
                startActivityForResult(intent, requestModernInput);
            }
        }
        else {
            Log.d("ProcessInputRequest", "EnterManualBarcodeActivity");
            Intent intent = new Intent(this, EnterManualBarcodeActivity.class);
            intent.putExtra("webRequest", pr.getValue());
            // False here, but true when the scanner's manual-entry choice opens this screen, which
            // also uses a different request code.
            intent.putExtra("isManualUpc", false);
            startActivityForResult(intent, requestInputValue);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        // resultCode is not checked in these branches; each one builds its response from what the
        // returned screen left in its extra or static fields.
        if(requestCode == requestActivationRequired) {
            // After activation the last response, "T0" on first launch, is sent again to resume
            // the loop.
            sendToRFGunMeister(LastResponse);
        }
        else if (requestCode == requestMenuSelection) {
            // MenuSelection leaves its choice in the static menuResult before finishing.
            sendToRFGunMeister(MenuSelection.menuResult);
        }
        else if(requestCode == requestScannedBarcode) {
            // GBCapture reports through static fields: the manual-entry choice is checked first,
            // then a button press, and only then the scanned content.
            if (GBCapture.ManualEntrySelected) {
                Intent enterManualIntent = new Intent(this, EnterManualBarcodeActivity.class);
                enterManualIntent.putExtra("webRequest", GBCapture.savedRFGunMeisterRequest);
                enterManualIntent.putExtra("isManualUpc", true);
                startActivityForResult(enterManualIntent, requestManuallyEnteredBarcode);
            }
            else if (!GBCapture.ButtonPressResponse.equals("")) {
                // A modern scanner adds the "Barcode:" prefix, so a press response "X" is sent as
                // "Barcode:X\n", otherwise as "X\n".
                if (GBCapture.isModernScanner)
                    sendToRFGunMeister("Barcode:" + GBCapture.ButtonPressResponse + "\n");
                else
                    sendToRFGunMeister(GBCapture.ButtonPressResponse + "\n");
            }
            else {
                IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                if (scanResult != null && scanResult.getContents() != null) {
                    String data = "Contents: " + scanResult.getContents() + ", Format: " + scanResult.getFormatName();
                    Log.d("Barcode Result", data);
                    // Scanned text passes through invNetFormatString, gets an "S" prefix, and is
                    // followed by a "\nFormat=" line with the library's format name; a modern
                    // scanner also puts "Barcode:" in front.
                    if (GBCapture.isModernScanner)
                        sendToRFGunMeister("Barcode:S" +
                            gbString.invNetFormatString(scanResult.getContents()) +
                            "\nFormat=" + scanResult.getFormatName());
                    else
                        sendToRFGunMeister("S" +
                                gbString.invNetFormatString(scanResult.getContents()) +
                                "\nFormat=" + scanResult.getFormatName());
                } else {
                    // No content, as after a cancelled scan, sends "T\r".
                    sendToRFGunMeister("T\r");
                }
            }
        }
        else if (requestCode == requestListViewSelection) {
            // The list screen's "key,index,top" gets an "L" prefix, for example "L3,12,-40".
            Log.d("ListView Result", intent.getStringExtra("ListViewSelection"));
            sendToRFGunMeister("L" + intent.getStringExtra("ListViewSelection"));
        }
        else if (requestCode == requestModernInput) {
            Log.d("ModernInput Result", intent.getStringExtra("ModernInputResponse"));
            sendToRFGunMeister(gbString.invNetFormatString(intent.getStringExtra("ModernInputResponse")));
        }
        else if ((requestCode == requestManuallyEnteredBarcode) ||
                 (requestCode == requestInputValue)) {
            // Both manual-entry paths send the static result EnterManualBarcodeActivity left
            // behind.
            String manualEntryResult = EnterManualBarcodeActivity.EnterManualResult;
            sendToRFGunMeister(manualEntryResult);
        }
        else if (requestCode == requestPinPassword) {
            // Sent as "PIN/Pwd:" followed by the PIN and the password with a colon between them,
            // taken from the entry screen's static fields.
            sendToRFGunMeister("PIN/Pwd:" + EnterPinPasswordActivity.enteredPin + ":" + EnterPinPasswordActivity.enteredPassword);
        }
        else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored on the main screen
    }

}
