/*
 * Shows message and confirm dialogs for an Activity in two styles, a SkioAlertDialog and an
 * AppCompat AlertDialog. Public wrappers fix the button count and cancelability, then hand off to
 * one private builder per style. Each style keeps a SparseArray of its live dialog keyed by the
 * activity's class hashCode, so a new dialog of one style dismisses and replaces the earlier one
 * shown from any activity of that class. Button handlers run the caller's action, dismiss the
 * dialog, then drop its entry. clearDialogsFor drops both entries once the activity is finishing
 * or destroyed.
 */
package com.bralevex.library

import android.app.Activity
import android.app.Dialog
import android.util.SparseArray
import androidx.appcompat.app.AlertDialog
import com.dorrenor.widget.dialog.loading.SkioAlertDialog
import com.bralevex.library.log.LogUtil

object DialogManager {

    /**
     * Holds the live Skio dialog per activity class; a dialog closed without a button keeps its
     * entry until the next show or clearDialogsFor.
     */
    private val skioDialogs = SparseArray<Dialog>()
    private val appCompatDialogs = SparseArray<Dialog>()

    private fun showSkioDialog(
        ctx: Activity,
        hasCancel: Boolean,
        msg: String,
        posTxt: String,
        negTxt: String,
        notCancelable: Boolean,
        posAction: () -> Unit,
        negAction: () -> Unit
    ) {
        // On a finishing or destroyed activity nothing is shown and nothing is recorded.
        if (!ctx.isFinishing && !ctx.isDestroyed) {

            try {

                // Only one Skio dialog per activity class is kept: the earlier one is dismissed
                // and its entry dropped, and a failing dismiss is only logged before the new
                // dialog is built.
                if (skioDialogs.get(ctx.javaClass.hashCode()) != null) {

                    skioDialogs.get(ctx.javaClass.hashCode())?.dismiss()

                    removeDialogEntry(0, ctx)

                }

            } catch (e: Exception) {

                LogUtil.e(e)
            }

            // cancelable gets the inverse of notCancelable, so notCancelable = true blocks
            // back-press and outside-touch dismissal.
            val alertBuilder = SkioAlertDialog.Builder(ctx).message(msg).positiveText(posTxt)
                .cancelable(!notCancelable).positiveListener(object : SkioAlertDialog.OnPositiveListener {
                    override fun onClick(text: String?, dialog: SkioAlertDialog) {
                        // The caller's action runs before the dialog closes and before its entry
                        // is removed.
                        posAction()
                        dialog.dismiss()
                        removeDialogEntry(0, ctx)
                    }
                })

            if (hasCancel) {
                alertBuilder.negativeText(negTxt).negativeListener(object : SkioAlertDialog.OnNegativeListener {
                    override fun onClick(text: String?, dialog: SkioAlertDialog) {
                        negAction()
                        dialog.dismiss()
                        removeDialogEntry(0, ctx)
                    }
                })
            } else {
                // Without a cancel button, negTxt and negAction are never used.
                alertBuilder.singleButton()
            }

            val skioDialog = alertBuilder.create()

            // The dialog is registered before show, so the entry exists by the time a button can
            // be pressed.
            skioDialogs.put(ctx.javaClass.hashCode(), skioDialog)

            skioDialog.show()
        }
    }


    private fun showAlertDialog(
        ctx: Activity,
        msg: String,
        posTxt: String,
        negTxt: String?,
        notCancelable: Boolean,
        isSingleBtn: Boolean,
        posAction: () -> Unit,
        negAction: () -> Unit
    ) {
        if (!ctx.isFinishing && !ctx.isDestroyed) {

            try {

                // Same replace-the-previous rule as for Skio dialogs, applied to the AppCompat
                // map.
                if (appCompatDialogs.get(ctx.javaClass.hashCode()) != null) {
                    appCompatDialogs.get(ctx.javaClass.hashCode())?.dismiss()
                    removeDialogEntry(1, ctx)
                }

            } catch (e: Exception) {

                LogUtil.e(e)
            }

            val builder = AlertDialog.Builder(ctx)

            builder.setMessage(msg).setPositiveButton(posTxt) { dialog, _ ->

                posAction()
                dialog.dismiss()
                removeDialogEntry(1, ctx)
            }

            // negTxt is nullable because it is read only here, when a second button is wanted.
            if (!isSingleBtn) {
                builder.setNegativeButton(negTxt) { dialog, _ ->

                    negAction()
                    dialog.dismiss()
                    removeDialogEntry(1, ctx)
                }
            }

            builder.setCancelable(notCancelable)

            val dialog = builder.create()
            dialog.show()

            // Recorded after show, keyed by the activity class rather than the instance.
            appCompatDialogs.put(ctx.javaClass.hashCode(), dialog)
        }
    }

    // which == 0 drops the Skio dialog entry, any other value the AppCompat one
    private fun removeDialogEntry(
        which: Int,
        ctx: Activity
    ) {
        try {

            // Two activities of the same class share this key, so either one can remove the
            // other's entry.
            val key = ctx.javaClass.hashCode()

            if (which == 0) {
                skioDialogs.remove(key)
            } else {
                appCompatDialogs.remove(key)
            }

        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    /**
     * Only removes map entries and dismisses nothing; on an activity that is neither finishing nor
     * destroyed it does nothing.
     */
    fun clearDialogsFor(
        ctx: Activity,
        callback: ((Exception) -> Unit)?
    ) {
        try {

            if (ctx.isFinishing || ctx.isDestroyed) {
                skioDialogs.remove(ctx.javaClass.hashCode())
                appCompatDialogs.remove(ctx.javaClass.hashCode())
            }

        } catch (e: Exception) {
            // Exceptions go to the callback; with a null callback they are dropped.
            callback?.invoke(e)
        }
    }

    fun showSkioMessage(
        ctx: Activity,
        msg: String,
        posTxt: String,
        posAction: () -> Unit
    ) {
        // Single button and cancelable; the empty negTxt is never shown.
        showSkioDialog(
            ctx = ctx, msg = msg, posTxt = posTxt, negTxt = "",
            hasCancel = false, notCancelable = false,
            posAction = posAction, negAction = {}
        )
    }

    fun showSkioConfirm(
        ctx: Activity,
        msg: String,
        posTxt: String,
        negTxt: String,
        posAction: () -> Unit,
        negAction: () -> Unit
    ) {
        // Two buttons; notCancelable = true, so only a button closes it.
        showSkioDialog(
            ctx = ctx, msg = msg, posTxt = posTxt,
            negTxt = negTxt, hasCancel = true, notCancelable = true,
            posAction = posAction, negAction = negAction
        )
    }

    fun showSkioMessageNotCancelable(
        ctx: Activity,
        msg: String,
        posTxt: String,
        posAction: () -> Unit
    ) {
        // A single button that is the only way to close the dialog.
        showSkioDialog(
            ctx = ctx, msg = msg, posTxt = posTxt, negTxt = "",
            hasCancel = false, notCancelable = true,
            posAction = posAction, negAction = {}
        )
    }

    fun showSkioConfirmCancelable(
        ctx: Activity,
        msg: String,
        posTxt: String,
        negTxt: String,
        posAction: () -> Unit,
        negAction: () -> Unit
    ) {
        // Two buttons, and back-press or outside touch may also close it, which runs neither
        // action.
        showSkioDialog(
            ctx = ctx, msg = msg, posTxt = posTxt,
            negTxt = negTxt, hasCancel = true, notCancelable = false,
            posAction = posAction, negAction = negAction
        )
    }

    fun showAlertMessage(
        ctx: Activity,
        msg: String,
        posTxt: String,
        posAction: () -> Unit
    ) {
        // isSingleBtn = true, so the null negTxt is never read.
        showAlertDialog(
            ctx = ctx, msg = msg, posTxt = posTxt,
            isSingleBtn = true, notCancelable = false,
            posAction = posAction, negAction = {}, negTxt = null
        )
    }

    fun showAlertConfirm(
        ctx: Activity,
        msg: String,
        posTxt: String,
        negTxt: String,
        posAction: () -> Unit,
        negAction: () -> Unit
    ) {
        // Two buttons; each handler runs its action, then dismisses and removes the AppCompat
        // entry.
        showAlertDialog(
            ctx = ctx, msg = msg, posTxt = posTxt, negTxt = negTxt,
            isSingleBtn = false, notCancelable = false, posAction = posAction,
            negAction = negAction
        )
    }
}
