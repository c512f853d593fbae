/*
 * Confirming the cancel-account dialog opens the unregister dialog on the action owner's activity.
 */
package com.valtatix.zzzxkska.privacy

import app.ui.dialog.CancelAccountDialog

internal class DismissCallback(private val action: UnregisterAction) : CancelAccountDialog.ConfirmListener {
    override fun onConfirm() {
        action.owner.activity.showUnregisterDialog()
    }
}
