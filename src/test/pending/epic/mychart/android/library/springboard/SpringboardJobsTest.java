package epic.mychart.android.library.springboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import epic.mychart.android.AppDriver;

/**
 * Custom features and links and the launch of an outside app (issue 7), waiting:
 * the features menu shows the custom features once their icons are loaded, and the host has no
 * EGL for the icon's decoding (BitmapUtils.queryMaxTextureSize:176, EGLContext.getEGL ->
 * UnsatisfiedLinkError in EGLImpl._nativeClassInit), so they never show under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class SpringboardJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AppDriver app;

    @Before
    public void start() throws Exception {
        app = AppDriver.start().tapRow("Springfield").tapRow("Riverside Health").login("alex", "alex-pass-1");
    }

    @After
    public void stop() {
        app.close();
    }

    private AppDriver springboard() {
        return app.open(new Intent(context, MainActivity.class));
    }

    @Test
    public void customFeaturesOpenInsideAndInAnOutsideApp() {
        springboard().press("Symptom Checker");
        assertEquals("TitledWebViewActivity", app.screen().getClass().getSimpleName());
        app.screen().finish();
        Intent outside = app.idle().touchForLaunch("Pharmacy App");
        assertNotNull(outside);
        assertEquals("pharmacyapp://refills", outside.getDataString());
    }
}
