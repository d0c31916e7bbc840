/*
 * Loads UI resources from a resource package shipped as an app asset instead of from the app's own
 * resources. setExternalResourcesIfInNeed must run first. It copies the asset into the app's files
 * directory when that copy is missing or a different size, then builds an AssetManager and a
 * Resources over the file and keeps them in static fields. getResources hands those out and falls
 * back to the stored context's resources. selfInflate uses reflection to swap an activity's
 * resources and theme to the external ones for a single inflate and then restores them, and the
 * load methods parse animation, layout-animation and interpolator XML from the same Resources.
 */
package com.amap.api.navi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.GridLayoutAnimationController;
import android.view.animation.Interpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @项目名称:AMapNavi——外部resource和java代码兼容适配框架
 * @包名:com.amap.api.navi.utils
 * @类名:ResourcesUtil
 * @功能描述:用于兼容外部代码resource和java一致性的工具类。
 */
public class ResourcesUtil {
    /**
     * Stored by setExternalResourcesIfInNeed; getResources falls back to it, so it must be set
     * before getResources is called while no external Resources exist.
     */
    private static Context mContext;
    private static AssetManager assetManagerForExternal = null;
    /**
     * Built over the copied package file; it stays null until setup succeeds, and until then
     * getResources serves the context's own resources.
     */
    private static Resources externalResources = null;
    /**
     * Non-null only while a switch is active: it holds the base context's original Resources and
     * blocks a second switch until switchToOldResourceAndTheme clears it.
     */
    private static Resources oldResources = null;
    private static boolean useExternalResources = true;
    private static String productName = "autonavi_Resource";
    private static String productVersion = "1_1_0";
    private static String pngSuffix = ".png";
    private static String jarSuffix = ".jar";
    /**
     * With the values above, finalName is autonavi_Resource1_1_0.jar and rawName, the asset read
     * from the app, is autonavi_Resource1_1_0.png.
     */
    private static String finalName = productName + productVersion + jarSuffix;
    private static String rawName = productName + productVersion + pngSuffix;
    /**
     * Starts in external storage, but initFinalPathBasedOnContext replaces it with the app's files
     * directory before any copy and recomputes finalPath, which is derived once here and would
     * otherwise keep the old directory.
     */
    private static String finalDir = Environment.getExternalStorageDirectory() + "/";
    private static String finalPath = finalDir + finalName;
    private static Resources.Theme externalTheme = null;
    private static Resources.Theme oldTheme = null;
    /**
     * The reflected fields are looked up on the first switch and cached for later ones.
     */
    private static Field activityThemeField = null;
    private static Field contextResourcesField = null;
    private static Activity outsideActivity = null;

    /**
     * 如果用户设定使用外部资源文件，则把相关外部资源文件写到本地
     */
    public static boolean setExternalResourcesIfInNeed(Context context) {
        // Returns true without copying when external resources are off, and otherwise the result
        // of the copy; Resources are built only after a successful copy, so after a failure
        // getResources falls back to the context.
        mContext = context;
        boolean checkSuccessed = true;
        if (useExternalResources) {
            checkSuccessed = copyResourceJarToAppFilesDir(context);
            if (checkSuccessed) {
                assetManagerForExternal = getAssetManager(finalPath);
                externalResources = getExternalResources(context, assetManagerForExternal);
            }
        }
        return checkSuccessed;
    }

    /**
     * Returns the external Resources once built, and the stored context's resources otherwise.
     */
    public static Resources getResources() {
        if (externalResources == null) {
            return mContext.getResources();
        }

        return externalResources;
    }

    private static Resources getExternalResources(Context ctx, AssetManager selfAsset) {
        // Uses default display metrics with the context's current configuration; the given
        // AssetManager decides which package's resources are visible.
        final DisplayMetrics metrics = new DisplayMetrics();
        metrics.setToDefaults();
        final Configuration con = ctx.getResources().getConfiguration();
        final Resources res = new Resources(selfAsset, metrics, con);
        return res;
    }

    private static AssetManager getAssetManager(String apkPath) {
        AssetManager instance = null;

        // The AssetManager is created through its no-argument constructor and addAssetPath, both
        // reached by reflection. Any Throwable is swallowed, so the result is null if construction
        // fails, or a manager without the path if only addAssetPath fails.
        try {
            Class<?> mc = Class.forName("android.content.res.AssetManager");
            Constructor<?> assetMagCt = mc.getConstructor((Class[]) null);
            instance = (AssetManager) assetMagCt.newInstance((Object[]) null);
            Method addAssetPathMethod = mc.getDeclaredMethod("addAssetPath", String.class);
            addAssetPathMethod.invoke(instance, apkPath);

        } catch (Throwable e) {
        }

        return instance;
    }

    /**
     * 将导航外部使用的资源包拷贝到应用程序的目录
     */
    private static boolean copyResourceJarToAppFilesDir(Context ctx) {
        // Must come first: checkIfUnModified, clearOldVersion and writeNewVersion all use the
        // finalDir and finalPath set here.
        initFinalPathBasedOnContext(ctx);

        boolean checkOK = true;
        InputStream is = null;
        OutputStream os = null;

        try {
            is = ctx.getResources().getAssets().open(rawName);
            // The copy is skipped when the existing file matches the asset; otherwise other
            // versions are deleted and the asset is written. Any exception, a missing asset
            // included, makes the method return false.
            if (!checkIfUnModified(is)) {
                clearOldVersion();
                os = writeNewVersion(is, os);
            }
        } catch (Exception e) {
            e.printStackTrace();
            checkOK = false;
        } finally {
            // Closes both streams whatever happened; writeNewVersion hands back its open output
            // stream so that it is closed here.
            try {
                if (is != null) {
                    is.close();
                    is = null;
                }

                if (os != null) {
                    os.close();
                    os = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return checkOK;
    }

    /**
     * 写入新的版本文件到应用运行目录
     */
    private static OutputStream writeNewVersion(InputStream is, OutputStream os)
            throws IOException {
        // Writes into finalDir under the jar name, so the copy ends up at finalPath.
        File outFile = new File(finalDir, finalName);
        os = new FileOutputStream(outFile);
        try {
            byte[] buf = new byte[1024];
            int len = 0;
            // Copies in chunks of up to 1024 bytes until read returns no more bytes.
            while ((len = is.read(buf)) > 0) {
                os.write(buf, 0, len);
            }
        } catch (IOException e) {
            // On a write error the file stream is closed here and the exception rethrown, because
            // the caller's os is still null then and its finally cannot close it.
            os.close();
            throw e;
        }
        return os;
    }

    /**
     * 判断资源包是否已经是最新版本
     */
    private static boolean checkIfUnModified(InputStream is) throws IOException {
        // The copy counts as current only when the file exists and its length equals the byte
        // count the stream reports as available; a missing file always forces a new copy. Example:
        // a 5000-byte file against 5000 available bytes skips the copy, while 4000 against 5000
        // does not.
        boolean isUnModified = false;
        File file = new File(finalPath);
        long fileLen = file.length();
        int assetLen = is.available();

        if (file.exists() && fileLen == assetLen) {
            // The stream is closed here only on the skip path; the caller's finally closes it
            // again.
            is.close();
            isUnModified = true;
        }
        return isUnModified;
    }

    /**
     * 清除老版本的资源文件
     */
    private static void clearOldVersion() {
        // Deletes every file in finalDir that OldResourceFileFilter accepts; a failed delete is
        // ignored.
        File file = new File(finalDir);
        File[] files = file.listFiles(new OldResourceFileFilter());
        if (files != null && files.length > 0) {
            for (File f : files) {
                if (!f.delete()) {
                }
            }
        }
        return;
    }

    private static void initFinalPathBasedOnContext(Context ctx) {
        finalDir = ctx.getFilesDir().getAbsolutePath();
        finalPath = finalDir + "/" + finalName;
    }

    /**
     * Accepts names that start with productName but do not end in the current version plus .jar.
     * Example: autonavi_Resource1_0_0.jar is accepted and so deleted, while
     * autonavi_Resource1_1_0.jar is kept.
     */
    static class OldResourceFileFilter implements FilenameFilter {

        @Override
        public boolean accept(File dir, String filename) {
            String suffix = productVersion + jarSuffix;
            if (filename.startsWith(productName) && !filename.endsWith(suffix)) {
                return true;
            }
            return false;
        }
    }

    /**
     * 用外部资源加载布局，替代LayoutInflater.inflate()的方式
     */
    public static View selfInflate(Activity activity, int resource, ViewGroup root) {
        View ret = null;

        // The parser comes from getResources, so the layout id must resolve in whichever Resources
        // that returns at this moment.
        final XmlResourceParser parser = getResources().getXml(resource);

        if (useExternalResources == false) {
            final LayoutInflater inflater = LayoutInflater.from(activity);
            ret = inflater.inflate(parser, root);
        } else {
            boolean switchAndSaveOldSuccessfully = false;
            try {
                // Only the inflate runs with the swapped resources and theme. They are restored in
                // finally, and only if this call made the switch, so a refused switch leaves
                // another caller's saved values alone. Inflation errors are printed and null is
                // returned.
                switchAndSaveOldSuccessfully = switchToJarResourcesAndTheme(activity);
                LayoutInflater inflater = LayoutInflater.from(activity);
                ret = inflater.inflate(parser, root);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (switchAndSaveOldSuccessfully) {
                    switchToOldResourceAndTheme(activity);
                }
                // Closes the parser on the external path whether inflation worked or not.
                parser.close();
            }
        }

        return ret;
    }

    /**
     * Returns false without changing anything if a switch is already active, and false again if
     * any reflective step throws.
     */
    public static boolean switchToJarResourcesAndTheme(Activity activity) {
        boolean successSwitched = false;
        if (oldResources != null) {
            return false;
        }

        try {
            if (activityThemeField == null) {
                activityThemeField = getActivityThemeField();
            }
            if (contextResourcesField == null) {
                contextResourcesField = getContextResourcesField();
            }
            // The theme is built on the first switch and reused afterwards.
            if (externalTheme == null) {
                externalTheme = getTheme();
            }

            // The Resources live on the activity's base context, while the theme is the mTheme
            // field of the activity itself.
            final Context baseContext = activity.getBaseContext();

            //保存旧的资源文件和主题文件的值
            oldResources = (Resources) contextResourcesField.get(baseContext);
            oldTheme = (Resources.Theme) activityThemeField.get(activity);

            //替换上下文的资源文件和主题文件的值
            contextResourcesField.set(baseContext, externalResources);
            activityThemeField.set(activity, externalTheme);
            successSwitched = true;
        } catch (Throwable t) {
            t.printStackTrace();
            successSwitched = false;
        }

        return successSwitched;
    }

    /**
     * Builds the external theme once and caches it, first making sure the AssetManager and
     * Resources exist and then applying the platform's internal base theme style.
     */
    private static Resources.Theme getTheme() {
        if (externalTheme == null) {
            if (assetManagerForExternal == null)
                assetManagerForExternal = getAssetManager(finalPath);
            if (externalResources == null)
                externalResources = getExternalResources(outsideActivity, assetManagerForExternal);

            externalTheme = externalResources.newTheme();

            // 应用系统内部的默认主题样式
            int themeResourceId = getInnerRIdValue("com.android.internal.R.style.Theme");
            externalTheme.applyStyle(themeResourceId, true);
        }

        return externalTheme;
    }

    /**
     * Looks up ContextThemeWrapper.mTheme by reflection; if that fails, the cached field is
     * returned unchanged, which may be null.
     */
    private static Field getActivityThemeField() {
        //获取ContextThemeWrapper的mTheme字段并设为可访问
        try {
            Class ctxThemeWrapperClass = Class.forName("android.view.ContextThemeWrapper");
            activityThemeField = ctxThemeWrapperClass.getDeclaredField("mTheme");
            activityThemeField.setAccessible(true);
        } catch (Throwable t1) {
        }
        return activityThemeField;
    }

    /**
     * Looks up ContextImpl.mResources by reflection; if that fails, the cached field is returned
     * unchanged, which may be null.
     */
    private static Field getContextResourcesField() {
        //获取android.app.ContextImpl的mResources字段并设为可访问
        try {
            Class ctxImplClass = Class.forName("android.app.ContextImpl");
            contextResourcesField = ctxImplClass.getDeclaredField("mResources");
            contextResourcesField.setAccessible(true);

        } catch (Throwable t) {
        }

        return contextResourcesField;
    }

    /**
     * 获取Inner类R的id
     *
     * @param rStrnig 形如xxx.R.layout.xxx  xxx.R.drawable.xxx
     */
    public static int getInnerRIdValue(String rStrnig) {
        // Example: com.android.internal.R.style.Theme gives the header com.android.internal.R, the
        // field name Theme and the class name style, so the static int Theme of
        // com.android.internal.R$style is read. Any failure returns -1.
        int id = -1;
        try {
            //如"android.R.drawable.xxx"，rStringHeader为"android.R"
            String rStringHeader = rStrnig.substring(0, rStrnig.indexOf(".R.") + 2);
            //fieldName为最后一个点之后的字段名
            int index = rStrnig.lastIndexOf(".");
            String fieldName = rStrnig.substring(index + 1, rStrnig.length());
            //className为资源类型，如drawable
            String s = rStrnig.substring(0, index);
            String className = s.substring(s.lastIndexOf(".") + 1, s.length());
            String rStringUseDollar = rStringHeader + "$" + className;

            //具体的内部类，如android.R$drawable
            Class<?> clazzSeparated = Class.forName(rStringUseDollar);
            Field field = clazzSeparated.getDeclaredField(fieldName);
            id = field.getInt(null);
        } catch (Throwable t) {
        }
        return id;
    }

    public static void switchToOldResourceAndTheme(Activity activity) {
        //如果oldResources和oldTheme没有被初始化过，就返回
        if (oldResources == null) {
            return;
        }
        try {
            final Context baseContext = activity.getBaseContext();

            //恢复旧的资源文件和主题文件的值
            contextResourcesField.set(baseContext, oldResources);
            activityThemeField.set(activity, oldTheme);

        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // Cleared even when restoring throws, so the next switch is allowed.
            oldResources = null;
        }

        return;
    }

    /**
     * Parses an animation from XML read through getResources; parse and I/O errors become
     * Resources.NotFoundException, and the parser is closed in every case.
     */
    public static Animation loadAnimation(Context context, int id)
            throws Resources.NotFoundException {
        XmlResourceParser parser = null;
        try {
            parser = getResources().getAnimation(id);
            return createAnimationFromXml(context, parser);
        } catch (XmlPullParserException ex) {
            throw new Resources.NotFoundException();
        } catch (IOException ex) {
            throw new Resources.NotFoundException();
        } finally {
            if (parser != null) parser.close();
        }
    }

    private static Animation createAnimationFromXml(Context c, XmlPullParser parser)
            throws XmlPullParserException, IOException {

        return createAnimationFromXml(c, parser, null, Xml.asAttributeSet(parser));
    }

    private static Animation createAnimationFromXml(Context c, XmlPullParser parser,
                                                    AnimationSet parent, AttributeSet attrs) throws XmlPullParserException, IOException {

        Animation anim;

        // Skip ahead to the next start tag.
        int type;
        int depth = parser.getDepth();

        // Advances to the next start tag below the current depth, unless already on one. It stops
        // early at document end or at the end tag closing the current level.
        type = parser.getEventType();
        // The current event is checked before advancing because a recursive call for a set child
        // starts on that child's start tag and must parse it; from loadAnimation the parser starts
        // before the root tag and advances to it.
        while ((type != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT && type != XmlPullParser.START_TAG) {
            type = parser.next();
        }

        String name = parser.getName();

        if (name.equals("set")) {
            // attrs reads from the same parser, so when each child is built it reflects that
            // child's own tag.
            anim = new AnimationSet(c, attrs);
            int setDepth = parser.getDepth();
            // Each child parsed here is added to this set through the parent argument.
            while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > setDepth)
                    && type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    createAnimationFromXml(c, parser, (AnimationSet) anim, attrs);
                }
            }
        } else if (name.equals("alpha")) {
            anim = new AlphaAnimation(c, attrs);
        } else if (name.equals("scale")) {
            anim = new ScaleAnimation(c, attrs);
        } else if (name.equals("rotate")) {
            anim = new RotateAnimation(c, attrs);
        } else if (name.equals("translate")) {
            anim = new TranslateAnimation(c, attrs);
        } else {
            // Unknown tag names throw a RuntimeException, which loadAnimation does not turn into
            // NotFoundException.
            throw new RuntimeException("Unknown animation name: " + parser.getName());
        }

        // Children attach themselves to their set here; the top-level call has no parent.
        if (parent != null) {
            parent.addAnimation(anim);
        }

        return anim;

    }

    /**
     * Loads a layout animation controller with the same error handling and parser closing as
     * loadAnimation.
     */
    public static LayoutAnimationController loadLayoutAnimation(Context context, int id)
            throws Resources.NotFoundException {
        XmlResourceParser parser = null;
        try {
            parser = getResources().getAnimation(id);
            return createLayoutAnimationFromXml(context, parser);
        } catch (XmlPullParserException ex) {
            throw new Resources.NotFoundException();
        } catch (IOException ex) {
            throw new Resources.NotFoundException();
        } finally {
            if (parser != null) parser.close();
        }
    }

    private static LayoutAnimationController createLayoutAnimationFromXml(Context c,
                                                                         XmlPullParser parser) throws XmlPullParserException, IOException {

        return createLayoutAnimationFromXml(c, parser, Xml.asAttributeSet(parser));
    }

    private static LayoutAnimationController createLayoutAnimationFromXml(Context c,
                                                                         XmlPullParser parser, AttributeSet attrs)
            throws XmlPullParserException, IOException {

        LayoutAnimationController controller;

        // Skip ahead to the next start tag.
        int type;
        int depth = parser.getDepth();

        // Unlike createAnimationFromXml, this always advances at least once, which suits a parser
        // positioned before the root tag; only that first start tag is read.
        do {
            type = parser.next();
        } while ((type != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT && type != XmlPullParser.START_TAG);

        String name = parser.getName();

        // The root tag must be layoutAnimation or gridLayoutAnimation; any other name throws a
        // RuntimeException.
        if ("layoutAnimation".equals(name)) {
            controller = new LayoutAnimationController(c, attrs);
        } else if ("gridLayoutAnimation".equals(name)) {
            controller = new GridLayoutAnimationController(c, attrs);
        } else {
            throw new RuntimeException("Unknown layout animation name: " + name);
        }

        return controller;

    }

    /**
     * Loads an interpolator with the same error handling and parser closing as loadAnimation.
     */
    public static Interpolator loadInterpolator(Context context, int id)
            throws Resources.NotFoundException {
        XmlResourceParser parser = null;
        try {
            parser = getResources().getAnimation(id);
            return createInterpolatorFromXml(context, parser);
        } catch (XmlPullParserException ex) {
            throw new Resources.NotFoundException();
        } catch (IOException ex) {
            throw new Resources.NotFoundException();
        } finally {
            if (parser != null) parser.close();
        }
    }

    private static Interpolator createInterpolatorFromXml(Context c, XmlPullParser parser)
            throws XmlPullParserException, IOException {

        Interpolator interpolator;

        // Skip ahead to the next start tag.
        int type;
        int depth = parser.getDepth();

        do {
            type = parser.next();
        } while ((type != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT && type != XmlPullParser.START_TAG);

        AttributeSet attrs = Xml.asAttributeSet(parser);

        String  name = parser.getName();

        // Each of the nine supported tag names maps to its interpolator, built from the tag's
        // attributes; any other name throws a RuntimeException.
        if (name.equals("linearInterpolator")) {
            interpolator = new LinearInterpolator(c, attrs);
        } else if (name.equals("accelerateInterpolator")) {
            interpolator = new AccelerateInterpolator(c, attrs);
        } else if (name.equals("decelerateInterpolator")) {
            interpolator = new DecelerateInterpolator(c, attrs);
        } else if (name.equals("accelerateDecelerateInterpolator")) {
            interpolator = new AccelerateDecelerateInterpolator(c, attrs);
        } else if (name.equals("cycleInterpolator")) {
            interpolator = new CycleInterpolator(c, attrs);
        } else if (name.equals("anticipateInterpolator")) {
            interpolator = new AnticipateInterpolator(c, attrs);
        } else if (name.equals("overshootInterpolator")) {
            interpolator = new OvershootInterpolator(c, attrs);
        } else if (name.equals("anticipateOvershootInterpolator")) {
            interpolator = new AnticipateOvershootInterpolator(c, attrs);
        } else if (name.equals("bounceInterpolator")) {
            interpolator = new BounceInterpolator(c, attrs);
        } else {
            throw new RuntimeException("Unknown interpolator name: " +
                    parser.getName());
        }

        return interpolator;
    }
    public static void destroy() {
    }
}
