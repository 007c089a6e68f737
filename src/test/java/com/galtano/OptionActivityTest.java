package com.galtano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.suke.widget.SwitchButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OptionActivityTest {
    private OptionEvent posted;
    private final SharedPreferences config = RuntimeEnvironment.getApplication()
            .getSharedPreferences("config", Context.MODE_PRIVATE);

    @Subscribe
    public void onOptionEvent(OptionEvent optionEvent) {
        posted = optionEvent;
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void showsTheSavedOptions() {
        config.edit().putString("rpCount", "5").putBoolean("isStopDetail", true).putBoolean("isStopRpCount", false).commit();
        OptionActivity activity = Robolectric.buildActivity(OptionActivity.class).setup().get();
        assertEquals("5", ((EditText) activity.findViewById(R.id.tvRpCountStop)).getText().toString());
        assertTrue(((SwitchButton) activity.findViewById(R.id.sbIsStopDetail)).isChecked());
        assertFalse(((SwitchButton) activity.findViewById(R.id.sbRpCount)).isChecked());
    }

    @Test
    public void saveStoresTheOptionsAndPostsThem() {
        OptionActivity activity = Robolectric.buildActivity(OptionActivity.class).setup().get();
        ((SwitchButton) activity.findViewById(R.id.sbRpCount)).setChecked(true);
        activity.findViewById(R.id.tvSave).performClick();

        assertEquals("1", config.getString("rpCount", null));
        assertTrue(config.getBoolean("isStopRpCount", false));
        assertFalse(config.getBoolean("isStopDetail", true));
        assertEquals("1", posted.getRpCount());
        assertFalse(posted.isStopDeatil());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutACountLimitSaveAsksForNoLimit() {
        OptionActivity activity = Robolectric.buildActivity(OptionActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.tvRpCountStop)).setText("3");
        ((SwitchButton) activity.findViewById(R.id.sbIsStopDetail)).setChecked(true);
        activity.findViewById(R.id.tvSave).performClick();

        assertEquals("3", config.getString("rpCount", null));
        assertFalse(config.getBoolean("isStopRpCount", true));
        assertEquals("99999999", posted.getRpCount());
        assertTrue(posted.isStopDeatil());
    }

    @Test
    public void backReturnsToThePanel() {
        OptionActivity activity = Robolectric.buildActivity(OptionActivity.class).setup().get();
        activity.findViewById(R.id.ivBack).performClick();
        assertEquals(MDialogActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
