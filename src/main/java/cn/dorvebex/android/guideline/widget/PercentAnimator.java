/*
 * Background step for CirclePercentView: copies targetPercent into percent, capped at 100, waits 5
 * ms, then requests a redraw through postInvalidate.
 */
package cn.dorvebex.android.guideline.widget;

class PercentAnimator implements Runnable {

    private final CirclePercentView view;

    PercentAnimator(CirclePercentView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.percent = view.targetPercent;

        if (view.percent > 100)
            view.percent = 100;

        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        view.postInvalidate();
    }
}
