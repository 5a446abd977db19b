package launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.widget.TextView;

import com.bridevex.birdmap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The runner's steps as a new user takes them from the launcher. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchStepsTest {

    /** The terms panel's agree button is disabled until its box is checked: the runner refuses to tap it. */
    @Test
    public void aDisabledButtonRefusesATap() throws Exception {
        try {
            new Launch().open("", "click agree", "");
            fail("a disabled button was tapped");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("disabled"));
        }
    }

    /** The upgrade offer on the main map is answered by its button's text; a GPS fix is where the map then finds the user. */
    @Test
    public void aDialogButtonByItsTextAndAGpsFix() throws Exception {
        Activity map = new Launch().open("", "click policycheck; click agree; click btn_gomap; text Cancel jalnovio; "
                + "fix 31.2317,121.4726; click gpslocation", "");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("上海市黄浦区中山东一路", ((TextView) map.findViewById(R.id.txt_poi_address)).getText().toString());
    }
}
