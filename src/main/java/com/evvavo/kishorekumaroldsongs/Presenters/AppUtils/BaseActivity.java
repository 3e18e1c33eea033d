package com.evvavo.kishorekumaroldsongs.Presenters.AppUtils;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Parent of the app's main screen.
 */
public class BaseActivity extends AppCompatActivity {
}
