package epic.mychart.android.library.api.general;

import com.brivitra.patientengagement.core.component.IMessageComponentAPI;

import java.util.Date;

/**
 * Interface that defines all of the property getters, that a WPMessage provider must have.
 */
public interface IWPProvider extends IMessageComponentAPI.IMessageProvider {

    /**
     * Returns a date; the interface itself says nothing about whether it may be null.
     */
    @Override
    Date getOutOfContactEndDate();

    @Override
    boolean isPcp();

    @Override
    String getId();

    @Override
    String getName();

    @Override
    String getPcpType();

    @Override
    String getPhotoUrl();
}
