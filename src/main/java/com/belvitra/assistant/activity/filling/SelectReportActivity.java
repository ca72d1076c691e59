package com.belvitra.assistant.activity.filling;

import android.app.Activity;

/**
 * 选择报备: FillingTabActivity keeps an unused field of this type; nothing starts it.
 */
public class SelectReportActivity extends Activity {
}
