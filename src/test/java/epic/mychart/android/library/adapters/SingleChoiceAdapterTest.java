package epic.mychart.android.library.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import epic.mychart.android.library.custominterfaces.NamedItem;

/** Inflates the app's own single-choice row layout through the generated R and binds an item. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SingleChoiceAdapterTest {

    @Test
    public void rowLayoutIsInflatedAndBound() {
        Context context = RuntimeEnvironment.getApplication();
        NamedItem first = () -> "First choice";
        NamedItem second = () -> "Second choice";
        SingleChoiceAdapter<NamedItem> adapter = new SingleChoiceAdapter<>(context, Arrays.asList(first, second));

        View row = adapter.getView(1, null, new FrameLayout(context));

        assertTrue(row instanceof CheckedTextView);
        assertEquals("Second choice", ((CheckedTextView) row).getText().toString());
    }
}
