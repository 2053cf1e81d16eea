package com.example.gjb.itelxon;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * Dedicated subclass of {@link CaptureActivity}.
 */
public class MyCaptureActivity extends CaptureActivity {}
