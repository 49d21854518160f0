package com.selriza;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class MainActivityTest extends AppTest {

    @Test
    public void startsWithThreeTabsAndWriteOpensTheEightRecordTypes() {
        for (String tab : new String[]{"Read", "Write", "History"})
            assertNotNull(tab, find(activity.getWindow().getDecorView(), tab));
        tap("Write");
        assertEquals(Arrays.asList("New data", "My data"), rows(R.id.lv_mydata));
        tap("New data");
        assertEquals(Arrays.asList("Plain text", "SMS", "Link", "Wi-Fi", "Contact", "Location",
                "Email", "Launch application"), rows(R.id.lv_mydata));
        activity.onBackPressed();
        idle();
        assertEquals(Arrays.asList("New data", "My data"), rows(R.id.lv_mydata));
    }
}
