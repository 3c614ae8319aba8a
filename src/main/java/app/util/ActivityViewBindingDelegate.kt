/*
 * Inflates the binding on the first property read by calling its static inflate(LayoutInflater)
 * method through reflection, then sets its root as the activity's content view. It caches the
 * result, so later reads return the same instance without inflating or setting the content view
 * again.
 */
package app.util

import android.app.Activity
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ActivityViewBindingDelegate<T : ViewBinding>(
    private val bindingClass: Class<T>,
    private val activity: Activity
) : ReadOnlyProperty<Activity, T> {

    private var binding: T? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): T {
        return binding ?: kotlin.run {
            val inflateMethod =
                bindingClass.getMethod("inflate", LayoutInflater::class.java)
            val layoutInflater = thisRef.layoutInflater
            val methodBinding = inflateMethod.invoke(null, layoutInflater) as T
            binding = methodBinding
            // 进行视图绑定
            thisRef.setContentView(binding!!.root)
            binding!!
        }
    }
}
