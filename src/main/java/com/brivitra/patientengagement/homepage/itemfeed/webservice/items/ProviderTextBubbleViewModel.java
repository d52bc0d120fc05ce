/*
 * Bundles what a provider text bubble needs: the message preview text, a no-preview flag, the
 * person's name, an image source for the photo and the patient context. Values are set once in the
 * constructor and only read afterwards, because there are no setters. Nothing is checked, so any
 * null passed in comes back unchanged from its getter.
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.brivitra.patientengagement.core.images.IProviderImageDataSource;
import com.brivitra.patientengagement.core.session.PatientContext;

/**
 * Data object that contains the necessary information
 * to display a provider text bubble.
 */
public class ProviderTextBubbleViewModel {

    private String _messagePreview;
    private boolean _hasNoPreview;
    private String _personName;
    /**
     * Any IProviderImageDataSource fits here, including the message and test result feed items in
     * this package.
     */
    private IProviderImageDataSource _personImage;
    private PatientContext _patientContext;

    public ProviderTextBubbleViewModel(String messagePreview,
                                       boolean hasNoPreview,
                                       String personName,
                                       IProviderImageDataSource personImage,
                                       PatientContext patientContext) {
        _messagePreview = messagePreview;
        _hasNoPreview = hasNoPreview;
        _personName = personName;
        _personImage = personImage;
        _patientContext = patientContext;
    }

    public String getMessagePreview() {
        return _messagePreview;
    }

    public boolean hasNoPreview() {
        return _hasNoPreview;
    }

    public String getPersonName() {
        return _personName;
    }

    public IProviderImageDataSource getPersonImage() {
        return _personImage;
    }

    public PatientContext getPatientContext() {
        return _patientContext;
    }

}
