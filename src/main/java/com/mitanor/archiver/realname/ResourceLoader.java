/*
 * Resolves layouts, view ids and drawables at run time with Resources.getIdentifier in the app's
 * own package, using names instead of generated R constants.
 */
package com.mitanor.archiver.realname;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 按文件名（如 "bf_layout_dialog_default.xml"）在应用资源中查找布局、控件和图片
 */
public class ResourceLoader {

    private final Context context;

    private ResourceLoader(Context context) {
        this.context = context;
    }

    /**
     * Each call creates a new loader, and nothing is cached between calls.
     */
    public static ResourceLoader getInstance(Context context) {
        return new ResourceLoader(context);
    }

    private int identifier(String name, String type) {
        // Drops a trailing ".xml" so a layout file name matches its resource name. Other names are
        // used as given.
        if (name.endsWith(".xml")) {
            name = name.substring(0, name.length() - 4);
        }
        // getIdentifier returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public View inflateLayout(String name) {
        // Inflated without a parent, so the root view's layout attributes are not applied until it
        // is added to a container.
        return LayoutInflater.from(context).inflate(identifier(name, "layout"), null);
    }

    public View findViewByName(View view, String name) {
        return view.findViewById(identifier(name, "id"));
    }

    public Drawable loadDrawable(String name) {
        return context.getResources().getDrawable(identifier(name, "drawable"), context.getTheme());
    }
}
