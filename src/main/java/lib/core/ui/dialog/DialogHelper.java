/*
 * Styles a dialog's two choices, a filled confirm Button and an underlined secondary TextView,
 * from the privacy-alert resources, and reports through shouldDelayClick whether clicks are
 * delayed, which here is always true.
 */
package lib.core.ui.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.widget.Button;
import android.widget.TextView;

import com.common.privacyv2.R;

/**
 * Shared look and click handling of the dialog buttons.
 */
public class DialogHelper {

    /**
     * The confirm button is the filled one; the second choice is plain underlined text.
     */
    public static void applyButtonStyle(Context context, Button confirm, TextView secondary) {
        confirm.setBackgroundResource(R.drawable.privacy_alert_confirm_bg);
        confirm.setTextColor(context.getResources().getColor(R.color.privacy_alert_confirm_text));
        secondary.setTextColor(context.getResources().getColor(R.color.privacy_alert_secondary_text));
        // OR-ing the flag keeps whatever paint flags the text already has and only adds the
        // underline.
        secondary.setPaintFlags(secondary.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Button clicks are handled after a short delay, with the button disabled meanwhile, so a
     * repeated tap cannot act twice.
     */
    public static boolean shouldDelayClick() {
        return true;
    }
}
