/*
 * Hosts either a plain layout or one fragment named by its class, chosen from the launching
 * intent's extras. A positive layoutId wins and becomes the content view. Otherwise a non-empty
 * fragmentClass is instantiated into the container layout, with all of the intent's extras as its
 * arguments. With neither extra the activity closes at once; the static launch methods build these
 * intents.
 */
package com.ralreren.app.bike.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.typeface.TypefaceFragmentActivity;

/**
 * Sometimes we want to launch a single fragment instead of a activity, use this.
 */
public class FragmentContainerActivity extends TypefaceFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int layoutId = getIntent().getIntExtra("layoutId", 0);
        String fragmentClass = getIntent().getStringExtra("fragmentClass");
        // Zero is the default when the extra is absent, so launch(context, fragmentClass) lands in
        // this branch.
        if (layoutId <= 0) {
            if (!TextUtils.isEmpty(fragmentClass)) {
                setContentView(R.layout.activity_fragment_container);
                // On recreation the fragment manager restores the fragment itself, so adding it
                // again would stack a second copy.
                if (savedInstanceState == null) {
                    Fragment f = Fragment.instantiate(this, fragmentClass, savedInstanceState);
                    // The whole extras bundle, including the fragmentClass entry, becomes the
                    // fragment's arguments.
                    f.setArguments(getIntent().getExtras());
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, f).commit();
                }
            } else {
                finish();
            }
        } else {
            setContentView(layoutId);
        }

    }

    public static void launch(Context context, int layoutId) {
        Intent intent = new Intent(context, FragmentContainerActivity.class);
        intent.putExtra("layoutId", layoutId);
        context.startActivity(intent);
    }

    public static void launch(Context context, String fragmentClass) {
        Intent intent = new Intent(context, FragmentContainerActivity.class);
        intent.putExtra("fragmentClass", fragmentClass);
        context.startActivity(intent);
    }

    public static void launch(Context context, String fragmentClass, Bundle bundle) {
        Intent intent = new Intent(context, FragmentContainerActivity.class);
        intent.putExtra("fragmentClass", fragmentClass);
        if (bundle != null) {
            // putExtras runs after putExtra, so a fragmentClass key inside the bundle replaces the
            // class given as the argument.
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

}
