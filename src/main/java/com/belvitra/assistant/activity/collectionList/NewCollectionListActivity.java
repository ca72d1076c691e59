/*
 * Activity that only runs the base creation step and sets no content view.
 */
package com.belvitra.assistant.activity.collectionList;

import android.app.Activity;
import android.os.Bundle;

public class NewCollectionListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
