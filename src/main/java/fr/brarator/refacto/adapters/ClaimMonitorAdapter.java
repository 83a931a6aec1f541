/*
 * Pages claim views in a ViewPager. It builds one ClaimMonitorFragments page per position with a
 * starting scale and rescales the pages each time the pager sets the current page. Each new page
 * gets its scale from its position alone. The pager's setPrimaryItem call then resizes every
 * attached page against the current one.
 */
package fr.brarator.refacto.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import fr.brarator.refacto.R;
import fr.brarator.refacto.fragments.ClaimMonitorFragment;
import fr.brarator.refacto.fragments.ClaimMonitorFragments;

/**
 * Carousel of the claims (or of the claim history): one ClaimMonitorFragments page per claim,
 * the current page at full size and its neighbours smaller.
 */
public class ClaimMonitorAdapter extends FragmentStatePagerAdapter {

    private static final float BIG_SCALE = 1.0f;
    private static final float SMALL_SCALE = 0.7f;

    private final Context mContext;
    private final boolean isHistory;

    public ClaimMonitorAdapter(Context context, FragmentManager fm, boolean isHistory) {
        super(fm);
        mContext = context;
        this.isHistory = isHistory;
    }

    @Override
    public Fragment getItem(int position) {
        // Only the page at FIRST_PAGE starts at full size. The others start at 0.7 until
        // setPrimaryItem rescales them.
        float scale = position == ClaimMonitorFragment.FIRST_PAGE ? BIG_SCALE : SMALL_SCALE;
        return ClaimMonitorFragments.newInstance(mContext, position, scale, isHistory);
    }

    @Override
    public int getCount() {
        return ClaimMonitorFragment.PAGES;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Rescales the pages when the current page changes.
        View current = ((Fragment) object).getView();
        // The loop is skipped while the current fragment has no view yet. Each child is compared
        // by identity with that view to pick the full scale.
        for (int i = 0; current != null && i < container.getChildCount(); i++) {
            View page = container.getChildAt(i);
            // A page without a root view is left at its scale. A root of any other class than
            // CustomLinearLayout fails the cast.
            CustomLinearLayout root = (CustomLinearLayout) page.findViewById(R.id.root);
            if (root != null) {
                root.setScaleBoth(page == current ? BIG_SCALE : SMALL_SCALE);
            }
        }
    }
}
