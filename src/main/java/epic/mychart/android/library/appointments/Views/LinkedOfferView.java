/*
 * Inflates a layout with two offer info views and their two buttons. Each button gets its own
 * click listener, built with this view. The actionListener field starts null, and nothing in this
 * class assigns it.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import epic.mychart.android.library.R;

/**
 * Two linked wait-list offers (the new appointment and the scheduled one), each with its action
 * button.
 */
public class LinkedOfferView extends FrameLayout {
    /* package */ WaitListAppointmentInfoView primaryOfferView;
    /* package */ WaitListAppointmentInfoView secondaryOfferView;
    /**
     * Null until other package code assigns it, so anything that reports an action through this
     * field must allow for it being missing.
     */
    @Nullable
    /* package */ ActionListener actionListener;

    /**
     * The actions of the two offers.
     */
    public interface ActionListener {
        void onPrimaryAction();

        void onSecondaryAction();
    }

    @Keep
    public LinkedOfferView(Context context) {
        super(context);
        initView();
    }

    public LinkedOfferView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.wp_linked_offer_view, this);
        primaryOfferView = view.findViewById(R.id.wp_linked_offer_primary_view);
        secondaryOfferView = view.findViewById(R.id.wp_linked_offer_secondary_view);
        // The buttons are looked up only to attach listeners; no field keeps a reference to them.
        view.findViewById(R.id.wp_linked_offer_primary_button).setOnClickListener(new LinkedOfferPrimaryClickListener(this));
        view.findViewById(R.id.wp_linked_offer_secondary_button).setOnClickListener(new LinkedOfferSecondaryClickListener(this));
    }

}
