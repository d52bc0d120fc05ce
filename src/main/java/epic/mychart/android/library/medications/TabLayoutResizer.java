package epic.mychart.android.library.medications;

import com.google.android.material.tabs.TabLayout;

import epic.mychart.android.library.utilities.BrandedViewUtil;

// Resizes tab layout to accomodate for how much room exists. Will switch mode between fixed and scrollable depending on if you need to scroll or not.
class TabLayoutResizer implements Runnable {
    final MedicationsFragment fragment;

    TabLayoutResizer(MedicationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Runs from a posted Runnable, so the fragment may already be detached.
        if (fragment.getContext() == null) {
            //Fragment has been detached
            return;
        }
        //Item size of 104dp
        float itemWidthDP = 104;
        float itemWidthPix = BrandedViewUtil.dpToPx(fragment.getContext(), itemWidthDP);
        // The width is computed from the medication count, not the tab count, while the loop below
        // sizes every tab.
        int newWidth = Math.round(BrandedViewUtil.computeItemSize(fragment.getResources().getDisplayMetrics().widthPixels, itemWidthPix, fragment.medications.size(), true));

        for (int i = 0; i < fragment.tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = fragment.tabLayout.getTabAt(i);
            if (tab != null && tab.getCustomView() != null) {
                if (tab.getCustomView().getLayoutParams() != null) {
                    tab.getCustomView().getLayoutParams().width = newWidth;
                }
            }
        }
        // If tab layout is still wider than the screen, make scrollable, otherwise center fixed.
        if (fragment.tabLayout.getTabCount() * newWidth <= fragment.getResources().getDisplayMetrics().widthPixels) {
            fragment.tabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            fragment.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
    }
}
