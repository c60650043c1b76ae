/*
 * Orders FAQ items by sort order, then by question text when two items tie.
 */
package comparators

import com.mineRen.fismobile.fragment.faq.FaqFragment

class ItemComparator : Comparator<FaqFragment.CollapsibleFaqItem> by compareBy<FaqFragment.CollapsibleFaqItem>({ it.faqItem.sortOrder }, { it.faqItem.question })
