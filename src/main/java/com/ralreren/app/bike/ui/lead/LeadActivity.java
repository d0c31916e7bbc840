/*
 * Hosts the two lead pages in one container and switches between them by showing one fragment and
 * hiding the other, rather than replacing them. On a fresh start both fragments are added under
 * fixed tags and the first is shown. After recreation they are looked up again by those same tags.
 * The first page's next callback and the second page's back callback then drive the show/hide
 * swaps, so both fragments stay attached and keep their state.
 */
package com.ralreren.app.bike.ui.lead;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.base.BaseActivity;
import com.ralreren.app.bike.utils.TranslucentUtils;

public class LeadActivity extends BaseActivity{

    /**
     * The tags let the else branch find the restored fragments after recreation, so both branches
     * must use the same values.
     */
    private static final String TAG_FIRST = "lead_first";
    private static final String TAG_SECOND = "lead_second";

    private FrameLayout containerView;

    @Override
    protected void setTranslucent() {
        TranslucentUtils.showTranslucent(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_lead;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {
        containerView = (FrameLayout) findViewById(R.id.lead_main_container);
        final LeadFirstFragment firstFragment;
        final LeadSecondFragment secondFragment;
        // Adding only when there is no saved state keeps a recreated activity from stacking a
        // second pair of fragments on top of the restored ones.
        if (savedInstanceState == null) {
            firstFragment = LeadFirstFragment.newInstance();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.lead_main_container, firstFragment, TAG_FIRST).commit();
            secondFragment = LeadSecondFragment.newInstance();
            FragmentTransaction fragmentTransaction2 = getSupportFragmentManager().beginTransaction();
            fragmentTransaction2.add(R.id.lead_main_container, secondFragment, TAG_SECOND).commit();
            // This is committed after the two adds, so it applies once both fragments are attached
            // and leaves only the first page visible.
            getSupportFragmentManager().beginTransaction().show(firstFragment).hide(secondFragment).commit();
        } else {
            // The fragment manager restores both pages and which one is shown.
            firstFragment = (LeadFirstFragment) getSupportFragmentManager().findFragmentByTag(TAG_FIRST);
            secondFragment = (LeadSecondFragment) getSupportFragmentManager().findFragmentByTag(TAG_SECOND);
        }
        // Listeners are set on both branches because restored fragments come back from the
        // fragment manager without them.
        firstFragment.setOnNextClickListener(new OnNextClickListener() {
            @Override
            public void onNextClicked() {
                getSupportFragmentManager().beginTransaction().show(secondFragment).hide(firstFragment).commit();
            }
        });

        secondFragment.setOnBackClickListener(new OnBackClickListener() {
            @Override
            public void onBackClicked() {
                getSupportFragmentManager().beginTransaction().show(firstFragment).hide(secondFragment).commit();
            }
        });
    }

    public interface OnNextClickListener{
        void onNextClicked();
    }

    public interface OnBackClickListener{
        void onBackClicked();
    }
}
