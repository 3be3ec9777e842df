/*
 * Click listener that passes a click to onValidClick only when more than the interval has passed
 * since the last accepted click, and otherwise to onFastClick.
 */
package app.update.callback;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime = 0;
    private long interval;

    private final long minInterval = 400;

    protected abstract void onValidClick(View view);
    protected abstract void onFastClick(View view);

    public DebouncedClickListener() {
        interval = minInterval;
    }

    public DebouncedClickListener(long intervalMilliseconds) {
        interval = intervalMilliseconds;
    }

    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        // Take clicks at 1000, 1300 and 1500 ms with a 400 ms interval: they are accepted, fast
        // and accepted, because only accepted clicks move lastClickTime.
        if (currentTime - lastClickTime > interval) {
            onValidClick(view);
            lastClickTime = currentTime;
        } else {
            onFastClick(view);
        }
    }
}
