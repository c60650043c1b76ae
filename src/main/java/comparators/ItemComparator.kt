package comparators

import com.mineRen.fismobile.fragment.faq.FaqFragment

/** Orders the FAQ rows by the server's sort order, then by question. */
class ItemComparator : Comparator<FaqFragment.CollapsibleFaqItem> {
    override fun compare(a: FaqFragment.CollapsibleFaqItem, b: FaqFragment.CollapsibleFaqItem): Int =
        compareValuesBy(a, b, { it.faqItem.sortOrder }, { it.faqItem.question })
}
