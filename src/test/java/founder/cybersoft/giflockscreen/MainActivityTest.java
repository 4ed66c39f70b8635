package founder.cybersoft.giflockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import founder.cybersoft.giflockscreen.service.LockscreenService;
import founder.cybersoft.giflockscreen.ui.MainActivity;
import founder.cybersoft.giflockscreen.widget.RMSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsStoredState() {
        Application app = RuntimeEnvironment.getApplication();
        PrefsHelper.init(app);
        PrefsHelper.putBoolean("ISLOCK", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((RMSwitch) activity.findViewById(R.id.switch_lock)).isChecked());
        assertFalse(((RMSwitch) activity.findViewById(R.id.switch_password)).isChecked());
        assertTrue(((RMSwitch) activity.findViewById(R.id.switch_date)).isChecked());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LockscreenService.class.getName(), started.getComponent().getClassName());
    }
}
