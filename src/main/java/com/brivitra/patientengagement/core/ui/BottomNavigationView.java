/*
 * A row of equally weighted navigation tabs, each inflated from one item layout and wrapped in an
 * ItemView that shows an icon, a label and a badge count. setItems builds the tabs. A tap goes
 * from ItemView.onClick to the bar's onNavigationItemClick, which forwards the item id to the
 * outer listener and then marks that id selected. A selection change recolors the label and icon,
 * and animates label text size and icon top margin over 300 ms through two separate update
 * listener classes. tintColor is read for the ripple only while tabs are built, so setTintColor
 * must come before setItems to affect it.
 */
package com.brivitra.patientengagement.core.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationView extends LinearLayout implements INavigationItemClickListener{
    private INavigationItemClickListener listener;
    /**
     * White is treated as "no tint": ItemView then keeps the inflated background instead of adding
     * a ripple in this color.
     */
    private int tintColor = android.graphics.Color.WHITE;
    /**
     * Null until setItems runs. setBadgeCount checks for that, but selectItem requires setItems to
     * have run first.
     */
    private List<ItemView> items;

    public BottomNavigationView(Context context) {
        super(context);
    }

    public void setListener(INavigationItemClickListener listener) {
        this.listener = listener;
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
    }

    /**
     * selection is an item id, not a position, and every item whose id equals it starts selected,
     * e.g. ids 7, 8, 9 with selection 8 select the middle tab.
     */
    public void setItems(List<BottomNavigationItem> items, int selection) {
        this.items = new ArrayList<>();
        LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // One LayoutParams object is shared by all tabs, and weight 1 gives each tab an equal
        // share of the bar, e.g. four items get a quarter each.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.weight = 1.0f;

        for (int i = 0; i < items.size(); i++) {
            // attachToRoot is false, so the inflated root comes back unattached and is added below
            // with the shared weighted params.
            View v = li.inflate(R.layout.wp_todo_bottom_navigation_item, this, false);
            this.addView(v, lp);

            // The bar passes itself as each item's listener, so every tap returns through
            // onNavigationItemClick before reaching the outer listener.
            this.items.add(new ItemView(items.get(i), v, items.get(i).id == selection, this));
        }
    }

    public static class BottomNavigationItem {
        private int id;
        private Drawable icon;
        private String label;
        private int count;

        public BottomNavigationItem(int id, Drawable icon, String label, int count) {
            this.id = id;
            this.icon = icon;
            this.label = label;
            this.count = count;
        }
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Updates every item carrying this id and redraws its badge. It does nothing before setItems.
     */
    public void setBadgeCount(int id, int count) {
        if (this.items == null) { return; }

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getItem().id == id) {
                this.items.get(i).setCount(count);
            }
        }
    }

    @Override
    public void onNavigationItemClick(int index) {
        if (listener != null) {
            listener.onNavigationItemClick(index);
        }
        selectItem(index);
    }

    /**
     * Shows the item with this id as selected, without telling the listener.
     */
    public void selectItem(int index) {
        // Only items whose state must flip are touched, so an already selected item does not
        // replay its animation. An id that matches no item deselects all of them.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected && items.get(i).item.id != index) {
                items.get(i).setSelected(false);
            } else if (!items.get(i).selected && items.get(i).item.id == index) {
                items.get(i).setSelected(true);
            }
        }
    }

    /**
     * Binds one inflated tab view to its item and tracks whether it is shown as selected. Its
     * listener is the owning bar.
     */
    protected class ItemView implements View.OnClickListener {
        ImageView iconView;
        TextView labelView;
        private TextView countView;
        private BottomNavigationItem item;
        private boolean selected;
        private INavigationItemClickListener listener;

        ItemView(BottomNavigationItem item, View v, boolean selected, INavigationItemClickListener listener) {
            this.item = item;
            this.selected = selected;
            this.listener = listener;
            iconView = v.findViewById(R.id.wp_icon);
            labelView = v.findViewById(R.id.wp_label);
            countView = v.findViewById(R.id.wp_count);

            // With no content and no mask, the RippleDrawable draws an unbounded ripple in the
            // tint color.
            if (tintColor != android.graphics.Color.WHITE) {
                ColorStateList rippleColor = ColorStateList.valueOf(tintColor);
                v.setBackground(new RippleDrawable(rippleColor, null, null));
            }

            v.setOnClickListener(this);
            this.updateContent();
            // animate is false and selected already equals the value, so construction only applies
            // colors, with no size or margin animation.
            this.updateSelection(this.selected, false);
        }

        @Override
        public void onClick(View view) {
            this.listener.onNavigationItemClick(this.item.id);
        }

        private void updateContent() {
            iconView.setImageDrawable(item.icon);
            labelView.setText(item.label);

            // A count of zero or below hides the badge. INVISIBLE keeps its space, so showing it
            // later does not shift the icon and label.
            if (item.count > 0) {
                countView.setVisibility(VISIBLE);
                countView.setText("" + item.count);
            } else {
                countView.setVisibility(INVISIBLE);
            }
        }

        BottomNavigationItem getItem() {
            return item;
        }

        /**
         * Writes into the BottomNavigationItem the caller passed to setItems, so that object keeps
         * the new count.
         */
        void setCount(int newCount) {
            this.item.count = newCount;
            this.updateContent();
        }

        public void setSelected(boolean value) {
            this.updateSelection(value, true);
        }

        /**
         * Size and margin animate only when animate is set and the state actually flips. Colors
         * are reapplied on every call. The icon drawable is tinted in place, then set on the
         * ImageView again.
         */
        void updateSelection(boolean value, boolean animate) {
            if (value) {
                if (animate && !selected) {
                    this.animateTextSize(
                            labelView.getContext().getResources().getDimension(R.dimen.wp_bottom_navigation_text_size_inactive),
                            labelView.getContext().getResources().getDimension(R.dimen.wp_bottom_navigation_text_size_active));
                    this.animateTopPadding(
                            labelView.getContext().getResources().getDimension(R.dimen.wp_bottom_navigation_top_padding_inactive),
                            labelView.getContext().getResources().getDimension(R.dimen.wp_bottom_navigation_top_padding_active));
                }

                if (tintColor != 1) {
                    labelView.setTextColor(tintColor);
                    UiUtil.tintDrawable(item.icon, tintColor);
                    iconView.setImageDrawable(item.icon);
                }
            } else {
                if (animate && selected) {
                    this.animateTextSize(
                            labelView.getContext().getResources().getDimension(R.dimen.wp_bottom_navigation_text_size_active),
                            labelView.getContext().getResources().getDimension(R.dimen.wp_bottom_navigation_text_size_inactive));
                    this.animateTopPadding(
                            labelView.getContext().getResources().getDimension(R.dimen.wp_bottom_navigation_top_padding_active),
                            labelView.getContext().getResources().getDimension(R.dimen.wp_bottom_navigation_top_padding_inactive));
                }

                // Unselected items always use the disabled button color, whatever tintColor is.
                int color = ContextCompat.getColor(BottomNavigationView.this.getContext(), R.color.wp_button_disable);
                labelView.setTextColor(color);
                UiUtil.tintDrawable(this.item.icon, color);
                iconView.setImageDrawable(this.item.icon);
            }

            // Assigned last because both animation checks above compare against the previous
            // state.
            this.selected = value;
        }

        private void animateTopPadding(float from, float to) {
            ValueAnimator animator = ValueAnimator.ofFloat(from, to);
            // Both animations last 300 ms and start together. Each frame is applied by a separate
            // listener holding this ItemView.
            animator.setDuration(300);
            animator.addUpdateListener(new TopPaddingUpdateListener(this));
            animator.start();
        }

        private void animateTextSize(float from, float to) {
            ValueAnimator animator = ValueAnimator.ofFloat(from, to);
            animator.setDuration(300);
            animator.addUpdateListener(new TextSizeUpdateListener(this));
            animator.start();
        }
    }
}
