/*
 * Holds the views of a provider bio header row, looked up once in the constructor. bind fills them
 * from the details: photo, name, role, featured pin, member-since text, last-in-room line, and a
 * no-bio message shown only when there are no questions. One provider color taken from the details
 * tints the name, role, separator, last-in-room icon, photo background and featured badge, so
 * every part of the header matches.
 */
package com.brivitra.patientengagement.careteam.viewholders;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.careteam.models.EncounterSpecificProviderBioDetails;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.ui.CircularBitmapDrawable;
import com.brivitra.patientengagement.core.ui.ProviderImageView;
import com.brivitra.patientengagement.core.utilities.StringUtils;

public class ProviderBioHeaderHolder extends RecyclerView.ViewHolder {
    private final ProviderImageView photo;
    private final TextView nameText;
    private final TextView roleText;
    private final View separator;
    private final View featuredView;
    private final ImageView featuredImage;
    private final TextView memberStatusText;
    private final View lastInRoomView;
    private final TextView lastInRoomText;
    private final ImageView lastInRoomImage;
    private final TextView noBioText;

    public ProviderBioHeaderHolder(View view){
        super(view);
        photo = view.findViewById(R.id.wp_careteam_providerbio_header_image);
        nameText = view.findViewById(R.id.wp_careteam_providerbio_header_name);
        roleText = view.findViewById(R.id.wp_careteam_providerbio_header_role);
        separator = view.findViewById(R.id.wp_careteam_providerbio_header_separator);
        featuredView = view.findViewById(R.id.wp_careteam_providerbio_header_featured_view);
        featuredImage = view.findViewById(R.id.wp_careteam_providerbio_header_featured_image);
        memberStatusText = view.findViewById(R.id.wp_careteam_providerbio_header_member_status);
        lastInRoomView = view.findViewById(R.id.wp_careteam_providerbio_header_last_in_room_time_view);
        lastInRoomText = view.findViewById(R.id.wp_careteam_providerbio_header_last_in_room_time_text);
        lastInRoomImage = view.findViewById(R.id.wp_careteam_providerbio_header_last_in_room_time_image);
        noBioText = view.findViewById(R.id.wp_careteam_providerbio_no_bio_text_view);
    }

    public void bind(EncounterSpecificProviderBioDetails details,
                     boolean exampleFeatured,
                     boolean hasQuestions,
                     PatientContext patientContext) {
        // Read once and reused for each tint below so all elements share one color.
        int providerColor = details.getColor(photo.getContext());
        photo.loadWithBackground(details, details.getName(), patientContext,providerColor, 3);

        nameText.setText(details.getName());

        String category = details.getSubtitle(roleText.getContext());
        // Visibility is set both ways because a recycled holder may have hidden the view in an
        // earlier bind.
        if (!StringUtils.isBlank(category)) {
            roleText.setVisibility(View.VISIBLE);
            roleText.setText(category);
        } else {
            roleText.setVisibility(View.GONE);
        }

        // The pin drawable is built on every bind even when the featured view is hidden.
        featuredView.setVisibility(exampleFeatured ? View.VISIBLE : View.GONE);
        Bitmap icon = BitmapFactory.decodeResource(featuredImage.getResources(), R.drawable.wp_careteam_featured_provider_pin);
        // Wraps the decoded pin bitmap in a circular drawable filled with the provider color and
        // drawn with white.
        CircularBitmapDrawable circularBitmapDrawable = new CircularBitmapDrawable(featuredImage.getContext(),
                icon,
                ' ',
                providerColor,
                featuredImage.getResources().getColor(R.color.wp_White),
                2f);
        featuredImage.setImageDrawable(circularBitmapDrawable);

        String memberStatus = details.getMemberSinceText(memberStatusText.getContext(), patientContext);
        if (!StringUtils.isBlank(memberStatus)) {
            memberStatusText.setVisibility(View.VISIBLE);
            memberStatusText.setText(memberStatus);
        } else {
            memberStatusText.setVisibility(View.GONE);
        }

        // Shown only when the details give a non-blank last-in-room text, and the icon takes the
        // provider color.
        String lastInRoomString = details.getLastInRoomText(lastInRoomText.getContext(), patientContext);
        if (!StringUtils.isBlank(lastInRoomString)) {
            lastInRoomView.setVisibility(View.VISIBLE);
            lastInRoomText.setText(lastInRoomString);
            lastInRoomImage.setColorFilter(providerColor);
            // Member status turns grey only in this branch, and the other branch leaves its color
            // as it was.
            memberStatusText.setTextColor(ContextCompat.getColor(memberStatusText.getContext(), R.color.wp_Grey));
        } else {
            lastInRoomView.setVisibility(View.GONE);
        }

        // The header alone signals an empty bio, since the adapter adds no question rows then.
        if (hasQuestions) {
            noBioText.setVisibility(View.GONE);
        } else {
            noBioText.setVisibility(View.VISIBLE);
        }

        // Colors are applied after all text is set, and they tint the name, separator and role
        // alike.
        nameText.setTextColor(providerColor);
        separator.setBackgroundColor(providerColor);
        roleText.setTextColor(providerColor);
    }
}
