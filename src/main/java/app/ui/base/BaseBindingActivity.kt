/*
 * Base activity that builds its content from a view binding made by the subclass, either alone or
 * inside a shared toolbar layout. onCreate sets the order: onPreCreate before super.onCreate, then
 * the status bar colour, then the content view, and last init and initViews, so binding is ready
 * in both hooks.
 */
package app.ui.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import app.databinding.ToolbarBinding
import com.valneren.verse.R

abstract class BaseBindingActivity<T : ViewBinding> : AppCompatActivity() {
    /**
     * Assigned in onCreate before init, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: T
    /**
     * Assigned only when shouldShowToolbar returns true, and otherwise setToolbarTitle throws on
     * access.
     */
    lateinit var toolbarBinding: ToolbarBinding

    // 是否显示标准 Toolbar
    open fun shouldShowToolbar(): Boolean = true

    abstract fun createBinding(parent: ViewGroup?): T

    abstract fun init()
    abstract fun initViews()

    open fun onPreCreate() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, before any view or binding exists.
        onPreCreate()
        super.onCreate(savedInstanceState)
        // 初始化状态栏颜色
        applyStatusBarColor(this, ContextCompat.getColor(this, R.color.prems_c1))

        if (shouldShowToolbar()) {
            toolbarBinding = ToolbarBinding.inflate(layoutInflater)
            setContentView(toolbarBinding.root)
            // The toolbar root is passed as the parent, and the binding's root is then added to it
            // after the toolbar's own children.
            binding = createBinding(toolbarBinding.root)
            toolbarBinding.root.addView(binding.root)

            toolbarBinding.back.setOnClickListener { onBackPressed() }
        } else {
            binding = createBinding(null)
            setContentView(binding.root)
        }

        init()
        initViews()

    }

    /**
     * statusBarColor only takes effect once the translucent flag is cleared and system bar
     * backgrounds are enabled.
     */
    fun applyStatusBarColor(activity: FragmentActivity, color: Int) {
        val window = activity.window
        // 清除透明状态栏 FLAG
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // 设置可绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        window.statusBarColor = color
    }


    /**
     * 设置 Toolbar 标题，支持运行时动态设置
     */
    fun setToolbarTitle(title: String) {
        toolbarBinding.title.apply {
            text = title
            visibility = View.VISIBLE
        }
    }
}
