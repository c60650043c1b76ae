/*
 * Finds binding classes by reflection. A layout id becomes its resource entry name, which becomes
 * a class name through the renamed table or by camel-casing it and adding "Binding". That class is
 * looked up in four packages in order and built through its (DataBindingComponent, View)
 * constructor. getLayoutId works the other way, from a view tag to an R.layout field.
 */
package androidx.databinding

import android.view.View
import com.mineRen.fismobile.R

/**
 * Maps layouts to the hand-written binding classes, as the generated mapper would: layout `fragment_sign_in`
 * is bound by `FragmentSignInBinding` in one of the packages the screens import bindings from.
 */
class DataBinderMapperImpl : DataBinderMapper() {

    private val packages = listOf("databinding", "bindings", "binding", "com.mineRen.fismobile.databinding")
    /**
     * The renamed table is checked before the naming rule, for layouts whose binding class does
     * not follow it.
     */
    private val renamed = mapOf("fragment_onboarding_almost_done" to "databinding.FragmentAlmostDoneBinding")

    private fun bindingClass(layoutName: String): Class<*>? {
        renamed[layoutName]?.let { return Class.forName(it) }
        // For example, "home_account_page" becomes "HomeAccountPageBinding".
        val simple = layoutName.split('_').joinToString("") { it.replaceFirstChar(Char::uppercase) } + "Binding"
        // The packages are tried in list order; the first one that has the class wins, and none
        // gives null.
        return packages.firstNotNullOfOrNull { pkg ->
            try { Class.forName("$pkg.$simple") } catch (e: ClassNotFoundException) { null }
        }
    }

    override fun getDataBinder(bindingComponent: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? {
        val cls = bindingClass(view.resources.getResourceEntryName(layoutId)) ?: return null
        // The class needs a public (DataBindingComponent, View) constructor, or reflection throws
        // here.
        return cls.getConstructor(DataBindingComponent::class.java, View::class.java).newInstance(bindingComponent, view) as ViewDataBinding
    }

    /**
     * Only a single root view is handled; a null array or more than one view returns null.
     */
    override fun getDataBinder(bindingComponent: DataBindingComponent?, views: Array<out View>?, layoutId: Int): ViewDataBinding? =
        views?.singleOrNull()?.let { getDataBinder(bindingComponent, it, layoutId) }

    override fun getLayoutId(tag: String?): Int {
        // For example, tag "layout/condition_item_0" gives "condition_item". Without "_0" the
        // whole rest of the tag is kept, and a null tag returns 0.
        val name = tag?.removePrefix("layout/")?.substringBeforeLast("_0") ?: return 0
        // A name with no matching R.layout field gives 0.
        return try { R.layout::class.java.getField(name).getInt(null) } catch (e: Exception) { 0 }
    }

    override fun convertBrIdToString(localId: Int): String? = null
}
