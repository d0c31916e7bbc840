package com.ralreren.app.bike.typeface;

import android.content.Context;
import android.graphics.Typeface;

import com.ralreren.app.bike.RalrerenBike;

/**
 * 字体缓存：assets/fonts 下的字体只加载一次。
 */
public class TypefaceManager {
    private static TypefaceManager sInstance;
    private final Context mContext;
    private Typeface mAvenirNextDemiBold;

    private TypefaceManager(Context context) {
        mContext = context;
    }

    public static synchronized TypefaceManager fromApplication() {
        if (sInstance == null) {
            sInstance = new TypefaceManager(RalrerenBike.getInstance());
        }
        return sInstance;
    }

    public Typeface getAvenirNextDemiBold() {
        if (mAvenirNextDemiBold == null) {
            mAvenirNextDemiBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/AvenirNext-DemiBold.ttf");
        }
        return mAvenirNextDemiBold;
    }
}
