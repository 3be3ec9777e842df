package app.update.callback;

public interface ProgressCallback {
    /**
     *
     * @param isVisibility 是否需要显示
     * @param isAnimator 是否有入场、出场动画（true：有 false：无）
     */
    void onStateChanged(boolean isVisibility, boolean isAnimator);
}
