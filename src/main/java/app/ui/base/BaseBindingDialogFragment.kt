/*
 * Base dialog fragment that inflates a subclass binding in onCreateView and runs initViews then
 * initData once the view exists. binding is cleared in onDestroyView. The dialog uses a fixed
 * style and can be cancelled by touching outside it. The custom show removes this fragment from
 * the manager before adding it again.
 */
package app.ui.base

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewbinding.ViewBinding
import com.valneren.verse.R

abstract class BaseBindingDialogFragment<T : ViewBinding> : DialogFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView, and null outside that span.
     */
    var binding: T? = null
        private set


    abstract fun createBinding(): T

    abstract fun initViews()

    abstract fun initData()

    fun showDialog(fragmentManager: androidx.fragment.app.FragmentManager) {
        // The tag is the class's toString, for example "class app.ui.Foo", so every instance of
        // one subclass shares a tag.
        show(fragmentManager, this.javaClass.toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must come before the dialog is created, which is why it is called in onCreate.
        setStyle(STYLE_NORMAL, R.style.perms_DialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = createBinding()
        return binding?.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so binding is non-null in both hooks.
        initViews()
        initData()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft: FragmentTransaction = manager.beginTransaction()
            // commitNow removes this fragment right away, so the add that follows does not fail
            // with an "already added" IllegalStateException.
            manager.beginTransaction().remove(this).commitNow()
            ft.add(this, tag)
            // Allows the show even after state is saved, though the transaction may then be lost
            // on restore. An IllegalStateException from either commit is caught and printed.
            ft.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

    }

}
