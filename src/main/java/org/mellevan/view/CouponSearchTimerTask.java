/*
 * Timer task for a delayed coupon lookup: it stores the input view's version from when it was
 * scheduled and queries the invite-code API only if the code is non-empty and that version is
 * still current.
 */
package org.mellevan.view;

import java.util.TimerTask;

public final class CouponSearchTimerTask extends TimerTask {
    final long version;
    final CouponInputView inputView;

    public CouponSearchTimerTask(CouponInputView couponInputView, long j) {
        this.inputView = couponInputView;
        this.version = j;
    }

    @Override
    public void run() {
        // An empty code clears the loading state and skips the lookup.
        boolean z = this.inputView.getCouponCode().length() == 0;
        if (z) {
            CouponInputView.setLoading(this.inputView, false);
        }
        // Only look the code up if no newer input has arrived since this task was scheduled.
        if ((this.inputView.getCouponCode().length() > 0) && this.version == CouponInputView.getVersion(this.inputView)) {
            CouponInputView couponInputView = this.inputView;
            String code = couponInputView.getCouponCode();
            // The result goes to a callback bound to the same input view.
            couponInputView.getApi().checkInviteCode2(code, new CouponInputCallback(couponInputView));
        }
    }
}
