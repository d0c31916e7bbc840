/*
 * A process-wide singleton that loads typefaces from the app's assets. Every public getter passes
 * an asset path to get(), which creates the Typeface on first use and then returns the cached one
 * from the map.
 */
package com.ralreren.app.bike.typeface;

import android.content.Context;
import android.graphics.Typeface;

import com.ralreren.app.bike.RalrerenBike;

import java.util.HashMap;
import java.util.Map;

/**
 * 字体管理: 每个字体文件只从 assets/fonts 读一次。
 * DemiBold 与 Bold、Medium 与 Regular、DIN Alternate 与 DIN 用同一个字体文件。
 */
public class TypefaceManager {
    private static TypefaceManager typefaceManager;
    private final Context context;
    private final Map<String, Typeface> typefaces = new HashMap<>();

    private TypefaceManager(Context context) {
        this.context = context;
    }

    public static synchronized TypefaceManager fromApplication() {
        if (typefaceManager == null) {
            // The context is taken once from RalrerenBike.getInstance() and kept for the life of
            // the singleton.
            typefaceManager = new TypefaceManager(RalrerenBike.getInstance());
        }
        return typefaceManager;
    }

    /**
     * Synchronized so that two threads asking for the same path cannot both load the file.
     */
    private synchronized Typeface get(String asset) {
        Typeface typeface = typefaces.get(asset);
        if (typeface == null) {
            // If the asset is missing, createFromAsset throws and nothing is cached, so the next
            // call tries again.
            typeface = Typeface.createFromAsset(context.getAssets(), asset);
            typefaces.put(asset, typeface);
        }
        return typeface;
    }

    public Typeface getDinBold() {
        return get("fonts/DIN-Bold.ttf");
    }

    public Typeface getDINAlternateBold() {
        return get("fonts/DIN-Bold.ttf");
    }

    public Typeface getAvenirNextBold() {
        return get("fonts/AvenirNext-Bold.ttf");
    }

    public Typeface getAvenirNextDemiBold() {
        return get("fonts/AvenirNext-Bold.ttf");
    }

    public Typeface getAvenirNextMedium() {
        return get("fonts/AvenirNext-Regular.ttf");
    }

    public Typeface getAvenirNextRegular() {
        return get("fonts/AvenirNext-Regular.ttf");
    }

    public Typeface getPingfangHeitiUltraLight() {
        return get("fonts/PingFang-UltraLight.ttf");
    }
}
