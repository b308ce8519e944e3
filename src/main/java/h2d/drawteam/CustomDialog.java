package h2d.drawteam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import h2d.draw.R;

/**
 * A message with two buttons. The kind picks their words: 100 leave the app, 200 rate it, 300
 * unlock a lesson with an ad. The positive button runs its listener, or without one finishes the
 * activity that opened the dialog; the negative button runs its listener, if any. Both close it.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(final Context context, String message, final View.OnClickListener positive,
                        final View.OnClickListener negative, int kind) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);

        Button positiveButton = findViewById(R.id.dialog_positive);
        Button negativeButton = findViewById(R.id.dialog_negative);
        switch (kind) {
            case 100:
                positiveButton.setText(R.string.leave_yes);
                negativeButton.setText(R.string.leave_no);
                break;
            case 200:
                positiveButton.setText(R.string.rate_yes);
                negativeButton.setText(R.string.rate_no);
                break;
            default:
                positiveButton.setText(R.string.ad_yes);
                negativeButton.setText(R.string.ad_no);
                break;
        }

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (positive != null) positive.onClick(view);
                else ((Activity) context).finish();
                dismiss();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (negative != null) negative.onClick(view);
                dismiss();
            }
        });
    }
}
