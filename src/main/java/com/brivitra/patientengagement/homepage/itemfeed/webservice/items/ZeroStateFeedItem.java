/*
 * Shown when the feed has no entries, this item picks one of nine illustrations. Picks are drawn
 * without replacement from a static pool shared by all instances, and the pool refills once every
 * image has been handed out. Each instance keeps its own pick, so the same item always returns the
 * same image.
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.brivitra.patientengagement.homepage.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Feed item that appears if the Feed is empty
 */
public class ZeroStateFeedItem extends FeedItem {

    private static int[] ZERO_STATE_DRAWABLES = { R.drawable.healthfeed_zerostateboat,
                                                                         R.drawable.healthfeed_zerostateglasses,
                                                                         R.drawable.healthfeed_zerostatehelicopter,
                                                                         R.drawable.healthfeed_zerostatehotairballoon,
                                                                         R.drawable.healthfeed_zerostatekite,
                                                                         R.drawable.healthfeed_zerostateplant,
                                                                         R.drawable.healthfeed_zerostatestar,
                                                                         R.drawable.healthfeed_zerostatesubmarine,
                                                                         R.drawable.healthfeed_zerostatesun};

    /**
     * Shared by all instances and created lazily, so it stays null until the first pick.
     */
    private static List<Integer> imageIdsRemaining;

    /**
     * A value of -1 means no image has been chosen yet; once a resource ID is chosen, it stays for
     * the life of the item.
     */
    private int _zeroStateDrawableId = -1;

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_zero_state;
    }

    public int getDrawableId() {
        if (_zeroStateDrawableId == -1) {
            // Refills the pool when it is missing or empty, so with nine images the tenth pick
            // starts a fresh round.
            if (imageIdsRemaining == null || imageIdsRemaining.size() == 0) {
                imageIdsRemaining = new ArrayList<>();
                for (Integer id : ZERO_STATE_DRAWABLES) {
                    imageIdsRemaining.add(id);
                }
            }
            Random r = new Random();
            int index = r.nextInt(imageIdsRemaining.size());
            _zeroStateDrawableId = imageIdsRemaining.get(index);
            // Removing the picked entry keeps later instances from drawing it until the pool
            // refills.
            imageIdsRemaining.remove(index);
        }
        return _zeroStateDrawableId;
    }

}
