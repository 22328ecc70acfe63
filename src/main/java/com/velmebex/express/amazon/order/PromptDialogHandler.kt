/*
 * Shows a dialog for each of two prompt types in the data passed to the fill fragment. Confirming
 * the first type's dialog selects the SPEED category, then checks and locks the speed box, but
 * only when the user's profile has speed_enabled set to true. The second type's dialog only shows
 * its message.
 */
package com.velmebex.express.amazon.order

import android.app.Dialog
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.extension.ExpressCategory
import com.velmebex.express.amazon.prefill.data.model.Prompt
import kotlinx.android.synthetic.main.fragment_fill.*
import org.jetbrains.anko.alert

internal class PromptDialogHandler(private val fragment: PreViewFragment) : (Int, String, List<Prompt>) -> Unit {
  override fun invoke(code: Int, message: String, data: List<Prompt>) {
    // 选择极速
    data.filter { it.type == "APP_CP_FRUIT_SEND_FILL_CALL_Y" }.takeIf {
      it.isNotEmpty()
    }?.let {
      (fragment.requireActivity().alert {
        // Only the first matching prompt's message is shown, and any later prompts of the same
        // type are ignored.
        this.message = it[0].message
        positiveButton(fragment.getString(R.string.confirm)) {
          if (fragment.userInfo?.profile?.speed_enabled == true) {
            fragment.expressCategory = ExpressCategory.SPEED
            fragment.v_fragment_fill_speed.setCheck(true)
            // Disabling the box stops the user from unchecking speed after confirming.
            fragment.v_fragment_fill_speed.mCheckBox.isEnabled = false
          }
        }
      }.show() as Dialog?)?.apply {
        // Touching outside the dialog does not dismiss it.
        setCanceledOnTouchOutside(false)
      }
    }

    // 不选择极速
    data.filter { it.type == "APP_CP_FRUIT_SEND_FILL_CALL_N" }.takeIf {
      it.isNotEmpty()
    }?.let {
      (fragment.requireActivity().alert {
        this.message = it[0].message
        positiveButton(fragment.getString(R.string.confirm)) {

        }
      }.show() as Dialog?)?.apply {
        setCanceledOnTouchOutside(false)
      }
    }
  }
}
