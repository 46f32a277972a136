/*
 * Click handler for one dialog button: it dismisses the dialog fragment, reporting the builder's
 * neutral action together with the index captured at construction.
 */
package org.mellevan.view;

import android.view.View;

final class TammyFitDialogClickListener implements View.OnClickListener {
    final int index;
    final TammyFitDialogFragment fragment;

    /**
     * The index is fixed per listener, so each button needs its own instance.
     */
    TammyFitDialogClickListener(TammyFitDialogFragment tammyFitDialogFragment, int i) {
        this.fragment = tammyFitDialogFragment;
        this.index = i;
    }

    @Override
    public final void onClick(View view) {
        TammyFitDialogFragment tammyFitDialogFragment = this.fragment;
        TammyFitDialogFragment.dismissWithResult(tammyFitDialogFragment, TammyFitDialogFragment.getBuilder(tammyFitDialogFragment).getNeutralAction(), this.index);
    }
}
