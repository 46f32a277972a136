/*
 * Forwards a tap on a credit row to the owning adapter's listener, passing the shop code of the
 * invite status bound to this row.
 */
package org.mellevan.referrals;

import android.view.View;

import org.mellevan.model.InviteStatus;

final class CreditItemClickListener implements View.OnClickListener {
    final CreditRecyclerViewAdapter.ViewHolder viewHolder;
    final InviteStatus inviteStatus;

    /**
     * Both values are captured once, so the shop code sent is the one current when this listener
     * was made.
     */
    CreditItemClickListener(CreditRecyclerViewAdapter.ViewHolder viewHolder, InviteStatus inviteStatus) {
        this.viewHolder = viewHolder;
        this.inviteStatus = inviteStatus;
    }

    @Override
    public final void onClick(View view) {
        this.viewHolder.this$0.getListener().onShopCodeClicked(this.inviteStatus.getShopCode());
    }
}
