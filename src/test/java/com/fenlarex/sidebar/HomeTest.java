package com.fenlarex.sidebar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.SwitchCompat;

import com.github.lguipeng.library.animcheckbox.AnimCheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void startsWithItsSwitchesAndCheckbox() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        SwitchCompat three = home.findViewById(R.id.sqitchmain);
        SwitchCompat one = home.findViewById(R.id.sqitchmain2);
        AnimCheckBox checkBox = home.findViewById(R.id.checkBox);
        assertNotNull(checkBox);
        assertFalse(three.isChecked());
        assertFalse(one.isChecked());
        assertFalse(checkBox.isChecked());
    }
}
