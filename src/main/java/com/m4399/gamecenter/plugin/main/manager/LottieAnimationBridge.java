/*
 * Forwards Lottie animation calls from this module to a LottieAnimationManager class inside the
 * media plugin, reaching it through reflection. The class is looked up once, when this class is
 * initialised, through the plugin's own class loader. Every method checks that lookup result and
 * does nothing, or returns null, when the plugin package is absent or the class was not found, so
 * callers must cope with a null view and silent no-ops.
 */
package com.m4399.gamecenter.plugin.main.manager;

import android.content.Context;
import android.widget.ImageView;

import com.m4399.framework.utils.RefInvoker;
import com.m4399.plugin.PluginManager;
import com.m4399.plugin.PluginPackage;

public class LottieAnimationBridge{

    /**
     * Resolved during static initialisation and never reassigned, so a plugin that appears later
     * leaves this null for the life of the process.
     */
    private static Class lottieAnimationClass = loadLottieAnimationClass(".manager.LottieAnimationManager");
    private static Class loadLottieAnimationClass(String className){
        // The full name is the plugin package prefix plus the relative name:
        // com.m4399.gamecenter.plugin.media.manager.LottieAnimationManager.
        String pluginClass = "com.m4399.gamecenter.plugin.media" +  className;
        PluginPackage pluginPackage = PluginManager.getInstance().getPluginPackage("com.m4399.gamecenter.plugin.media");
        Class clazz = null;
        if (pluginPackage != null) {
            try {
                clazz = pluginPackage.getPluginClassLoader().loadClass(pluginClass);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return clazz;
    }

    public static ImageView getLottieAnimationView(Context context) {
        ImageView imageView = null;
        if (lottieAnimationClass != null) {
            // The plugin's static method takes a Context; its result is cast to ImageView, and
            // that view is what the other methods here expect back.
            imageView = (ImageView) RefInvoker.invokeStaticMethod(lottieAnimationClass, "getLottieAnimationView",
                    new Class[]{Context.class}, new Object[]{context});
        }
        return imageView;
    }

    public static void setImageAssetsFolder(ImageView animationView, String builtInImagePath) {
        if (lottieAnimationClass != null) {
            RefInvoker.invokeStaticMethod(lottieAnimationClass, "setImageAssetsFolder",
                    new Class[]{ImageView.class, String.class}, new Object[]{animationView, builtInImagePath});
        }
    }

    public static void setAnimation(ImageView animationView, String builtInAnimationPath) {
        if (lottieAnimationClass != null) {
            RefInvoker.invokeStaticMethod(lottieAnimationClass, "setAnimation",
                    new Class[]{ImageView.class, String.class}, new Object[]{animationView, builtInAnimationPath});
        }
    }

    public static void setLoop(ImageView animationView, boolean loop) {
        if (lottieAnimationClass != null) {
            // Parameter types are given as the boxed Boolean class, matching the autoboxed value
            // in the argument array.
            RefInvoker.invokeStaticMethod(lottieAnimationClass, "setLoop",
                    new Class[]{ImageView.class, Boolean.class}, new Object[]{animationView, loop});
        }
    }

    public static void setScale(ImageView animationView, float scale) {
        if (lottieAnimationClass != null) {
            RefInvoker.invokeStaticMethod(lottieAnimationClass, "setScale",
                    new Class[]{ImageView.class, Float.class}, new Object[]{animationView, scale});
        }
    }

    public static void playAnimation(ImageView imageView) {
        if (lottieAnimationClass != null) {
            RefInvoker.invokeStaticMethod(lottieAnimationClass, "playAnimation",
                    new Class[]{ImageView.class}, new Object[]{imageView});
        }
    }

    public static void resumeAnimation(ImageView imageView) {
        if (lottieAnimationClass != null) {
            RefInvoker.invokeStaticMethod(lottieAnimationClass, "resumeAnimation",
                    new Class[]{ImageView.class}, new Object[]{imageView});
        }
    }

    public static void pauseFriendAnim(ImageView imageView) {
        if (lottieAnimationClass != null) {
            // Invokes the plugin's stopAnimation method.
            RefInvoker.invokeStaticMethod(lottieAnimationClass, "stopAnimation",
                    new Class[]{ImageView.class}, new Object[]{imageView});
        }
    }
}
