/*
 * Keeps one process-wide skin state: the loaded skin's ResourceManager, a flag saying a skin
 * should be on, and a map from bound activities and fragments to the extra views they registered.
 * changeSkin loads an APK's resources through PackageManager and applies them to every bound
 * owner's root view tree and registered views. changeSkinByActivity and changeSkinByFragment
 * reapply to a single owner, but only when both the flag and a loaded skin are present.
 * removeAnySkin applies the plug-in's own resources in the same way and then leaves no skin
 * loaded. Owners must be bound before their views are added and stay in the map until unbound.
 */
package com.m4399.support.skin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;

import com.m4399.support.skin.attr.SkinAttrSupport;
import com.m4399.support.skin.attr.SkinView;
import com.m4399.support.skin.attr.SkinViewType;
import com.m4399.support.skin.callback.ISkinChangingCallback;
import com.m4399.support.skin.utils.L;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 换肤管理：从皮肤包（apk）加载资源，把其中的颜色和图片按 View 的 skin tag 应用到已绑定的
 * Activity、Fragment 及其登记的 View 上；removeAnySkin 用插件自身的资源恢复默认。
 */
public class SkinManager {
    /**
     * Created lazily by getInstance, under the class lock.
     */
    private static SkinManager instance;

    /**
     * The loaded skin's resources, or null while no skin is loaded.
     */
    private ResourceManager resourceManager;
    /**
     * Changed only through setIsNeedChangeSkin; changeSkin and removeAnySkin leave it as it is.
     */
    private boolean needChangeSkin;
    /**
     * Set by initMainPluginPackageName and again by each changeSkin. If it is still null,
     * removeAnySkin fails and reports the error through callback.onError.
     */
    private Context context;
    private String mainPluginPackageName;
    /**
     * Bound activities and fragments with the views they registered.
     */
    private Map<Object, List<SkinViewType>> owners = new LinkedHashMap<>();

    public static synchronized SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    /**
     * The plug-in's own package: the default skin is read from it.
     */
    public void initMainPluginPackageName(Context context, String packageName) {
        // removeAnySkin reads this stored context; changeSkin replaces it.
        this.context = context;
        this.mainPluginPackageName = packageName;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    /**
     * The loaded skin, or else the plug-in's own resources.
     */
    public ResourceManager getResourceManager(Context context) {
        // When no skin is loaded, a new default manager is built on every call rather than cached.
        return resourceManager != null ? resourceManager : createDefaultResourceManager(context);
    }

    private ResourceManager createDefaultResourceManager(Context context) {
        // Falls back to the context's own package when initMainPluginPackageName was never called.
        String packageName = mainPluginPackageName != null ? mainPluginPackageName : context.getPackageName();
        return new ResourceManager(context.getResources(), packageName);
    }

    public boolean needChangeSkin() {
        return needChangeSkin;
    }

    public void setIsNeedChangeSkin(boolean needChangeSkin) {
        this.needChangeSkin = needChangeSkin;
    }

    /**
     * True when a skin should be on but its resources are gone, as after the process was recycled.
     */
    public boolean isRecycle(Activity activity) {
        return needChangeSkin && resourceManager == null;
    }

    public void bindByActivity(Activity activity) {
        bind(activity);
    }

    public void unBindByActivity(Activity activity) {
        owners.remove(activity);
    }

    public void bindByFragment(Fragment fragment) {
        bind(fragment);
    }

    public void unBindByFragment(Fragment fragment) {
        owners.remove(fragment);
    }

    private void bind(Object owner) {
        // Binding an owner a second time keeps its existing view list.
        if (!owners.containsKey(owner)) {
            owners.put(owner, new ArrayList<SkinViewType>());
        }
    }

    public void addSkinViewByActivity(Activity activity, View view) {
        addSkinView(activity, view, false, "");
    }

    public void addSkinViewByActivity(Activity activity, View view, boolean includeChildren, String skinAttrValue) {
        addSkinView(activity, view, includeChildren, skinAttrValue);
    }

    public void addSkinViewByFragment(Fragment fragment, View view) {
        addSkinView(fragment, view, false, "");
    }

    public void addSkinViewByFragment(Fragment fragment, View view, boolean includeChildren, String skinAttrValue) {
        addSkinView(fragment, view, includeChildren, skinAttrValue);
    }

    /**
     * Only views of a bound owner are kept; the owner's unbind drops them.
     */
    private void addSkinView(Object owner, View view, boolean includeChildren, String skinAttrValue) {
        List<SkinViewType> views = owners.get(owner);
        if (view == null || views == null) {
            return;
        }
        SkinViewType skinViewType = new SkinViewType(view, includeChildren, skinAttrValue);
        // An entry equal to one already in the list, by SkinViewType's equals, is not added again.
        if (!views.contains(skinViewType)) {
            views.add(skinViewType);
        }
    }

    public void changeSkinByActivity(Activity activity) {
        // Both conditions are required: the flag alone, with no resources loaded, would leave
        // nothing to apply.
        if (needChangeSkin && resourceManager != null) {
            apply(activity);
        }
    }

    public void changeSkinByFragment(Fragment fragment) {
        if (needChangeSkin && resourceManager != null) {
            apply(fragment);
        }
    }

    /**
     * Applies the current skin to view and all its descendants.
     */
    public void injectSkin(View view) {
        // Does nothing while no skin is loaded, which includes the time after removeAnySkin
        // returns.
        if (view == null || resourceManager == null) {
            return;
        }
        List<SkinView> skinViews = new ArrayList<>();
        // Gathers the view and its descendants first, then applies each one.
        SkinAttrSupport.collectSkinViews(view, skinViews);
        for (SkinView skinView : skinViews) {
            skinView.apply();
        }
    }

    private void apply(Object owner) {
        // Fragment.getView is null before its view is created and after it is destroyed;
        // injectSkin then skips the root and only the registered views are applied.
        View root = owner instanceof Activity ? ((Activity) owner).getWindow().getDecorView() : ((Fragment) owner).getView();
        injectSkin(root);
        List<SkinViewType> views = owners.get(owner);
        if (views == null) {
            return;
        }
        for (SkinViewType skinViewType : views) {
            // A view registered with includeChildren gets its whole subtree. Otherwise only the
            // view itself is applied, and only when getSkinView returns non-null for it.
            if (skinViewType.isIncludeChildren()) {
                injectSkin(skinViewType.getView());
            } else {
                SkinView skinView = SkinAttrSupport.getSkinView(skinViewType.getView());
                if (skinView != null) {
                    skinView.apply();
                }
            }
        }
    }

    private void applyAll() {
        // Iterates over a copy, so a bind or unbind triggered while applying cannot break the loop
        // with ConcurrentModificationException.
        for (Object owner : new ArrayList<>(owners.keySet())) {
            apply(owner);
        }
    }

    /**
     * Loads the skin package at skinPath and applies it to every bound page.
     */
    public void changeSkin(String skinPath, String skinPackageName, Context context, ISkinChangingCallback callback) {
        // callback must be non-null. onStart runs before any work, followed by exactly one of
        // onError or onComplete.
        callback.onStart();
        try {
            this.context = context;
            PackageManager packageManager = context.getPackageManager();
            // Parses the archive without installing it; null means the path is not a readable
            // package file.
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(skinPath, 0);
            if (packageInfo == null) {
                throw new IllegalArgumentException("no skin package at " + skinPath);
            }
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // Pointing both source dirs at the archive lets getResourcesForApplication open the
            // resources of a package that is not installed.
            applicationInfo.sourceDir = skinPath;
            applicationInfo.publicSourceDir = skinPath;
            // Names are looked up under skinPackageName, so it must be the skin APK's own package
            // or getIdentifier finds nothing.
            resourceManager = new ResourceManager(packageManager.getResourcesForApplication(applicationInfo), skinPackageName);
            // If applying fails partway, the new skin stays loaded while onError is reported.
            applyAll();
        } catch (Exception e) {
            L.e("changeSkin failed: " + e);
            callback.onError(e);
            return;
        }
        callback.onComplete();
    }

    /**
     * Puts the plug-in's own resources back on every bound page and drops the loaded skin.
     */
    public void removeAnySkin(ISkinChangingCallback callback) {
        callback.onStart();
        try {
            // Sets the default resources temporarily, because injectSkin does nothing while
            // resourceManager is null.
            resourceManager = createDefaultResourceManager(context);
            applyAll();
        } catch (Exception e) {
            L.e("removeAnySkin failed: " + e);
            callback.onError(e);
            return;
        } finally {
            // Runs on both success and failure. Afterwards no skin is loaded, so
            // changeSkinByActivity and changeSkinByFragment do nothing until the next changeSkin.
            resourceManager = null;
        }
        callback.onComplete();
    }
}
