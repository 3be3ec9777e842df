/*
 * Shows a privacy prompt whose title and body come from HTML, with every link rerouted to a
 * LinkClickListener instead of opening its URL. The constructor fills null texts with defaults and
 * relies on createView having already bound the views and wired both buttons. updateLayout sizes
 * the card from the cached getDialogSize result, then scales padding and text by the dp height it
 * ends up with. Button taps go through onButtonClick, which dismisses only when the DialogListener
 * accepts the click.
 */
package com.common.privacyv2.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.privacyv2.R;

import lib.core.ui.dialog.BaseDialog;
import lib.core.ui.dialog.DialogHelper;
import lib.core.ui.dialog.DialogMetrics.DialogSize;

public class PrivacyAlertDialog extends BaseDialog {
    static final String ALERT_TAG = "UserPrivacyAlert";
    /**
     * Caps the dialog width, and also the height for any dialog type other than 1.
     */
    static final int MAX_WIDTH_DP = 350;
    static final float PORTRAIT_RATIO = 0.2056F;
    static final float LANDSCAPE_RATIO = 0.756F;
    /**
     * Fraction of the card width given to the content text view in updateLayout.
     */
    static final float TEXT_SCALE = 0.8416F;
    /**
     * For dialog type 1 the height may grow to this multiple of the width.
     */
    private static final float HEIGHT_SCALE = 1.505F;
    static final int MARGIN_DP = 20;
    static final int PADDING_DP = 70;
    /**
     * Screen margin used instead of MARGIN_DP when computing the height for dialog type 1.
     */
    static final int LANDSCAPE_MARGIN_DP = 100;
    protected Button confirmButton;
    protected TextView contentView;
    private LinkClickListener listener;
    protected DialogSize dialogSize;
    protected int dialogWidth;
    protected TextView notAllowButton;
    /**
     * Ratio of the dialog height in dp to the layout's reference height; 1.0 means no change.
     */
    private double scale;
    protected int dialogHeight;
    protected LinearLayout alertBackground;
    protected ScrollView scrollView;
    protected TextView titleView;

    public PrivacyAlertDialog(Context context, BaseDialog.DialogListener listener, LinkClickListener linkClickListener, String content) {
        // Passes null for title, prefix and footer so the other constructor fills in its defaults;
        // only the content is supplied.
        this(context, listener, linkClickListener, null, null, content, null);
    }

    // Scales paddings and text sizes relative to the layout's reference height in dp
    private void applyHeightScale(int realHeight) {
        int referenceDp = 271;
        if (this.getDialogType() == 1) {
            referenceDp = 254;
        }

        // dpFromPx rounds to a whole dp before the double division; at density 2 a 400 px height
        // gives 200 dp, so the scale is 200 / 271, about 0.738.
        this.scale = 1.0D * dpFromPx(this.getContext(), realHeight) / referenceDp;
        this.applyScale((float) this.scale);
    }

    /**
     * Parses the HTML, then swaps every URLSpan for a ClickableSpan so taps reach the listener.
     */
    private CharSequence buildLinkedText(String content) {
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT);
        } else {
            spanned = Html.fromHtml(content);
        }

        // A mutable builder is needed because spans are removed and re-added on it.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanned);
        URLSpan[] urlSpans = spannableStringBuilder.getSpans(0, spanned.length(), URLSpan.class);

        for (URLSpan urlSpan : urlSpans) {
            this.replaceUrlSpan(spannableStringBuilder, urlSpan);
        }

        return spannableStringBuilder;
    }

    @Override
    protected DialogSize getDialogSize() {
        // Computed once and cached, so later screen size changes do not alter it.
        if (this.dialogSize == null) {
            int maxWidthPx = pxFromDp(this.getContext(), MAX_WIDTH_DP);
            // At density 2 on a 1080 x 1920 px screen the cap is 700 px and width = min(1080 - 80,
            // 700) = 700.
            int width = Math.min(getScreenWidth(this.getContext()) - pxFromDp(this.getContext(), MARGIN_DP) * 2, maxWidthPx);
            int height;
            if (this.getDialogType() == 1) {
                // Same screen: height = min(1920 - 400, (int) (700 * 1.505) = 1053) = 1053 px.
                height = Math.min(getScreenHeight(this.getContext()) - pxFromDp(this.getContext(), LANDSCAPE_MARGIN_DP) * 2, (int) (width * HEIGHT_SCALE));
            } else {
                // Same screen: height = min(1920 - 80, 700) = 700 px, so the card is square.
                height = Math.min(getScreenHeight(this.getContext()) - pxFromDp(this.getContext(), MARGIN_DP) * 2, maxWidthPx);
            }

            this.dialogSize = new DialogSize(width, height);
        }

        return this.dialogSize;
    }

    /**
     * Multiplies the current padding and text sizes rather than fixed base values, so each call
     * compounds on the previous one; the int casts truncate the padding.
     */
    protected void applyScale(float scale) {
        int paddingLeft = this.alertBackground.getPaddingLeft();
        int paddingRight = this.alertBackground.getPaddingRight();
        int paddingTop = this.alertBackground.getPaddingTop();
        int paddingBottom = this.alertBackground.getPaddingBottom();
        this.alertBackground.setPadding((int) (paddingLeft * scale), (int) (paddingTop * scale), (int) (paddingRight * scale), (int) (paddingBottom * scale));
        // getTextSize() returns pixels, so with COMPLEX_UNIT_PX density is not applied a second
        // time.
        this.contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * this.contentView.getTextSize());
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * this.titleView.getTextSize());
    }

    /**
     * Null title, prefix, content or footer arguments are replaced by defaults before any text is
     * set.
     */
    public PrivacyAlertDialog(Context context, BaseDialog.DialogListener listener, LinkClickListener linkClickListener, String titleContent, String prefix, String content, String footer) {
        super(context, listener);
        if (titleContent == null) {
            titleContent = this.getTitleHtml();
        }
        if (prefix == null) {
            prefix = this.getPrefix();
        }
        if (content == null) {
            content = this.getFooter();
        }
        if (footer == null) {
            footer = this.getExtraText();
        }
        this.listener = linkClickListener;
        // setContent uses contentView, so contentView must already exist when the base constructor
        // returns. The title's text goes to the title view, without the heading's line break;
        // prefix and footer frame the content.
        this.titleView.setText(this.buildLinkedText(titleContent).toString().trim());
        this.setContent(prefix + content + footer);
        // Sets the window's animation style to the DialogNoAnimation resource.
        this.dialog.getWindow().setWindowAnimations(R.style.DialogNoAnimation);
    }

    private String getTitleHtml() {
        return "<h4 style=\"text-align:center;color:red\">温馨提示</h4>";
    }

    private String getPrefix() {
        return "";
    }

    private String getFooter() {
        return "";
    }

    private String getExtraText() {
        return "";
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected int getButtonMode() {
        return 0;
    }

    public static int dpFromPx(Context context, float pxValue) {
        // Adding 0.5 before the int cast rounds to the nearest whole value for non-negative input,
        // e.g. 963 px at density 2.75 gives 350.
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static int pxFromDp(Context context, float dp) {
        // Same rounding: 350 dp at density 2.75 is 962.5, plus 0.5 becomes 963 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private String buildContent() {
        return this.getTitleHtml() + this.getPrefix() + this.getFooter() + this.getExtraText();
    }

    // Replaces a URL span so that clicks go to the link listener instead of opening the URL
    private void replaceUrlSpan(SpannableStringBuilder stringBuilder, final URLSpan span) {
        // Start, end and flags are read before removal so the new span covers exactly the same
        // text and behaves the same way.
        int start = stringBuilder.getSpanStart(span);
        int end = stringBuilder.getSpanEnd(span);
        int flags = stringBuilder.getSpanFlags(span);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The URL is read from the captured span at click time; with no listener the tap
                // does nothing.
                if (PrivacyAlertDialog.this.listener != null) {
                    PrivacyAlertDialog.this.listener.onLinkClick(span.getURL());
                }

            }
        };
        stringBuilder.removeSpan(span);
        stringBuilder.setSpan(clickableSpan, start, end, flags);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    protected void updateLayout() {
        if (this.getContext() != null) {
            // The cast requires alertBackground's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams backgroundParams = (RelativeLayout.LayoutParams) this.alertBackground.getLayoutParams();
            backgroundParams.width = this.getDialogSize().getWidth();
            backgroundParams.height = this.getDialogSize().getHeight();
            this.alertBackground.setLayoutParams(backgroundParams);
            ViewGroup.LayoutParams contentParams = this.contentView.getLayoutParams();
            contentParams.width = (int) (backgroundParams.width * TEXT_SCALE);
            this.contentView.setLayoutParams(contentParams);
            this.dialogHeight = backgroundParams.height;
            this.setSize(backgroundParams.width, backgroundParams.height);
            // Scaling runs after the size is set, because the scale is derived from the final
            // height.
            this.applyHeightScale(this.dialogHeight);
        }

    }

    @Override
    public View createView(final Context context) {
        View view = super.createView(context);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the root outside the card dismisses only when touch-outside dismissal
                // is allowed.
                if (PrivacyAlertDialog.this.isTouchOutsideDismissable()) {
                    PrivacyAlertDialog.this.dismiss();
                }

            }
        });
        this.alertBackground = view.findViewById(R.id.alertBackground);
        // This empty listener consumes taps on the card, so they never reach the root's dismiss
        // handler.
        this.alertBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        this.contentView = view.findViewById(R.id.contentT);
        this.titleView = view.findViewById(R.id.titleT);
        this.confirmButton = view.findViewById(R.id.alert_confirm);
        this.notAllowButton = view.findViewById(R.id.alert_notAllow);
        this.scrollView = view.findViewById(R.id.scrollV);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PrivacyAlertDialog.this.dialogListener != null) {
                    // The confirm button reports which = 0 and the other button reports which = 1;
                    // with no DialogListener set, both taps are ignored.
                    PrivacyAlertDialog.this.onButtonClick(v, 0);
                }

            }
        });
        this.notAllowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PrivacyAlertDialog.this.dialogListener != null) {
                    PrivacyAlertDialog.this.onButtonClick(v, 1);
                }

            }
        });
        DialogHelper.applyButtonStyle(context, this.confirmButton, this.notAllowButton);
        return view;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    void onButtonClick(final View view, final int which) {
        // With a delay, the button is disabled so repeated taps are not queued, and the callback
        // runs 60 ms later on the calling thread's looper.
        if (DialogHelper.shouldDelayClick()) {
            view.setEnabled(false);
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A true result confirms and dismisses; false re-enables the button so the
                    // user can tap again.
                    if (PrivacyAlertDialog.this.dialogListener.onButtonClicked(view.getId(), which)) {
                        PrivacyAlertDialog.this.dialogListener.onConfirmed();
                        PrivacyAlertDialog.this.dismiss();
                    } else {
                        view.setEnabled(true);
                    }

                }
            }, 60L);
        } else if (this.dialogListener.onButtonClicked(view.getId(), which)) {
            this.dialogListener.onConfirmed();
            this.dismiss();
        }

    }

    void setContent(String content) {
        this.contentView.setText(this.buildLinkedText(content));
        // LinkMovementMethod is what lets the ClickableSpans receive taps inside the TextView.
        this.contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Only records the size; the views are not resized here.
     */
    protected void setSize(int width, int height) {
        this.dialogWidth = width;
        this.dialogHeight = height;
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    /**
     * Receives the raw URL of the tapped link from the HTML text.
     */
    public interface LinkClickListener {
        void onLinkClick(String url);
    }
}
