package ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valneren.verse.R;

import androidx.appcompat.view.ContextThemeWrapper;

/**
 * Resolves the theme and {@code materialThemeOverlay} attributes and wraps a
 * context with the overlay theme.
 */
public class ThemeAttrs {

  /**
   * Order matters: index 0 is android:theme and index 1 is theme, and resolveThemeResId reads them
   * by those positions.
   */
  public static final int[] THEME_ATTRS =
      new int[] {android.R.attr.theme, R.attr.theme};
  public static final int[] OVERLAY_ATTRS =
      new int[] {R.attr.materialThemeOverlay};

  /**
   * Returns the theme set on the view's attributes, or 0 when neither attribute is set.
   */
  public static int resolveThemeResId(@NonNull Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, THEME_ATTRS);
    // The theme may be set as either `android:theme` or `theme`; `android:theme`
    // wins when both are set.
    int androidStyle = a.getResourceId(0, 0);
    int style = a.getResourceId(1, 0);
    a.recycle();

    return androidStyle != 0 ? androidStyle : style;
  }

  /**
   * Returns the {@code materialThemeOverlay} resource id, or 0 if none is set.
   * 
   * @param context the context to read the attributes from
   * @param attrs attributes from the view constructor
   * @param themeAttr the default style attribute
   * @param defaultStyleResId the default style resource
   * @return the overlay theme resource id
   */
  public static int resolveOverlayThemeResId(
      @NonNull Context context, @Nullable AttributeSet attrs, int themeAttr, int defaultStyleResId) {
    // Passing themeAttr and defaultStyleResId lets the overlay come from the default style as well
    // as from the view's own attributes.
    TypedArray a = context.obtainStyledAttributes(attrs, OVERLAY_ATTRS, themeAttr, defaultStyleResId);
    int themeOverlayResId = a.getResourceId(0, 0);
    a.recycle();

    return themeOverlayResId;
  }

  /**
   * Wraps the context with the {@code materialThemeOverlay} theme, unless it
   * is already applied.
   */
  @NonNull
  public static Context wrapWithOverlayTheme(
      @NonNull Context context, @Nullable AttributeSet attrs, int themeAttr, int defaultStyleResId) {
    int themeOverlayResId =
        resolveOverlayThemeResId(context, attrs, themeAttr, defaultStyleResId);
    // Skips wrapping when the context already carries this overlay, so nested views don't stack
    // the same theme twice.
    boolean wrapped = context instanceof ContextThemeWrapper
        && ((ContextThemeWrapper) context).getThemeResId() == themeOverlayResId;
    if (themeOverlayResId == 0 || wrapped) {
      return context;
    }

    Context wrappedContext = new ContextThemeWrapper(context, themeOverlayResId);
    // Read from the unwrapped context, so the result reflects the view's attributes rather than
    // the overlay.
    int androidStyle = resolveThemeResId(context, attrs);

    // Apply the root style's theme too.
    if (androidStyle != 0) {
      // force=true lets the view's own theme override values from the overlay, because it is
      // applied after it.
      wrappedContext.getTheme().applyStyle(androidStyle, true);
    }

    return wrappedContext;
  }
}
