/*
 * Makes the layout inflater this activity hands out a FontLayoutInflater built with
 * Typeface.DEFAULT. The first request for the inflater service wraps the platform inflater, unless
 * it already is one, and caches it in mInflater. Later requests return the cached instance, and
 * all other services pass through unchanged.
 */
package com.ralreren.app.bike.typeface;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

import com.ralreren.app.bike.ui.view.FontLayoutInflater;

public class TypefaceFragmentActivity extends FragmentActivity {

    FontLayoutInflater mInflater;

    @Override
    public Object getSystemService(String name) {
        // Locked on the activity so that two concurrent first requests cannot build two wrappers.
        synchronized (this) {
            Object service = null;
            if (Context.LAYOUT_INFLATER_SERVICE.equals(name) && mInflater != null) {
                service = mInflater;
            } else {
                service = super.getSystemService(name);
                if (service instanceof LayoutInflater) {
                    if (!(service instanceof FontLayoutInflater)) {
                        service = FontLayoutInflater.getInstance((LayoutInflater) service, this, Typeface.DEFAULT);
                    }
                    mInflater = (FontLayoutInflater) service;
                }
            }
            return service;
        }
    }

}
