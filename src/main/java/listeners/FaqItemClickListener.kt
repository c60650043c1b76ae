package listeners

import android.view.View
import com.mineRen.fismobile.fragment.faq.FaqFragment

/** The FAQ row's click: expands or collapses the row. */
class FaqItemClickListener(
    @Suppress("UNUSED_PARAMETER") index: Int,
    private val item: FaqFragment.CollapsibleFaqItem,
    private val holder: FaqFragment.FaqViewHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        item.collapsed = !item.collapsed
        holder.binding.item = item
    }
}
