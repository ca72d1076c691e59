/*
 * A centered dialog whose content is the common_dialog_name layout; the constructor inflates it,
 * sets it as content and adjusts the window.
 */
package com.belvitra.assistant.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.example.haowu_assistant.R;

public class NameDialog extends Dialog {

    Context mContext;
    LayoutInflater inflater;
    /**
     * Public so callers can find and fill the layout's child views.
     */
    public View layout;
    WindowManager.LayoutParams lp;

    public NameDialog(Context context) {
        super(context, R.style.Dialog);
        mContext = context;
        inflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.common_dialog_name, null);
        setContentView(layout);

        lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.1f;
        lp.alpha = 1.0f;
        // Writing the attributes back applies the center gravity and the light 0.1 dim.
        getWindow().setAttributes(lp);

    }


}
