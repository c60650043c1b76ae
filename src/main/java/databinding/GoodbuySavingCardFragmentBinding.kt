/*
 * Gives typed access to the saving-card screen's views, each found by id once at construction;
 * inflate builds it from goodbuy_saving_card_fragment through DataBindingUtil.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding

class GoodbuySavingCardFragmentBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    /**
     * requireViewById throws at construction if any of these ids is absent, so a layout that drops
     * one fails on inflation.
     */
    val surSavingCard: View = ViewCompat.requireViewById(root, R.id.sur_saving_card)
    val tvMemberID: TextView = ViewCompat.requireViewById(root, R.id.tv_member_id)
    val btnMedicineCabinetStickers: View = ViewCompat.requireViewById(root, R.id.btn_medicine_cabinet_stickers)

    /**
     * DataBindingUtil maps the layout to this class and returns it as the requested type.
     */
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): GoodbuySavingCardFragmentBinding =
            DataBindingUtil.inflate(inflater, R.layout.goodbuy_saving_card_fragment, parent, attachToParent)
    }
}
