/*
 * Binds one menu row from a RowItem: the title, an optional subtext line, an optional icon tinted
 * with the person's color, and a trailing spacer. Child views are looked up on the first bindRow
 * call and cached in fields. Each bind sets every visibility explicitly, so binding the same view
 * again leaves nothing over from the previous item.
 */
package com.brivitra.patientengagement.homepage.menu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.ui.ImageLoaderImageView;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.menu.MenuFeature;

/**
 * View that represents a row in a menu
 */
public class MenuRowView extends LinearLayout {
    /**
     * Data a row needs; getIcon takes a Context and may return null, which hides the icon.
     */
    public interface RowItem {
        CharSequence getDisplayText();
        CharSequence getSubDisplayText();
        MenuFeature getFeature();
        IImageDataSource getIcon(Context context);
    }

    private TextView titleText;
    private TextView subtextView;
    private ImageLoaderImageView iconView;
    private View spacerView;

    public MenuRowView(Context context) {
        super(context);
    }

    public MenuRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The row's layout children must already be present; the ids are looked up once and the
     * results reused.
     */
    private void bindViews() {
        titleText = (TextView) findViewById(R.id.wp_menu_row_text);
        iconView = (ImageLoaderImageView) findViewById(R.id.wp_menu_row_image);
        spacerView = findViewById(R.id.wp_menu_row_spacer);
        subtextView = (TextView) findViewById(R.id.wp_menu_row_subtext);
    }

    public void bindRow(RowItem item, boolean hideSpacer, IPEPerson person) {
        if (titleText == null) {
            bindViews();
        }

        titleText.setText(item.getDisplayText());
        // Blank subtext is removed with GONE, so the row collapses to the title alone.
        if (StringUtils.isBlank(item.getSubDisplayText())) {
            subtextView.setVisibility(View.GONE);
        } else {
            subtextView.setVisibility(View.VISIBLE);
            subtextView.setText(item.getSubDisplayText());
        }

        IImageDataSource icon = item.getIcon(iconView.getContext());
        if (icon == null) {
            // Without an icon, keep its space empty
            iconView.setVisibility(View.INVISIBLE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            // The processor tints the decoded bitmap with the person's color before it is
            // displayed.
            iconView.loadImage(icon,null,null,null,new RowImageProcessor(this,person));
        }

        spacerView.setVisibility(hideSpacer ? View.GONE : View.VISIBLE);
    }
}
