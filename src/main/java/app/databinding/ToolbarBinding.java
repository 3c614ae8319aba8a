package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.valneren.verse.R;

/**
 * View binding of layout/toolbar: the root, the back button and the (hidden until set) title.
 */
public final class ToolbarBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final View back;
    @NonNull
    public final TextView title;

    private ToolbarBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.back = rootView.findViewById(R.id.back);
        this.title = rootView.findViewById(R.id.title);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        return new ToolbarBinding((LinearLayout) inflater.inflate(R.layout.toolbar, null, false));
    }
}
