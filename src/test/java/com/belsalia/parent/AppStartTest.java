package com.belsalia.parent;

import com.belsalia.parent.Jobs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belsalia.parent.ui.DemoPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The app's start: the launcher is the child's home, and it asks the stand-in server for its games. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void fresh() throws ReflectiveOperationException {
        Jobs.fresh();
    }

    @Test
    public void launchBringsUpTheChildsHomeWhichAsksTheServer() throws Exception {
        StandInServer server = StandInServer.launch();
        int before = server.requested.size();
        Activity activity = AppHost.launch(1500);
        assertEquals(DemoPageActivity.class, activity.getClass());
        assertTrue(server.requested.subList(before, server.requested.size()).contains("/activity_v3/getData"));
    }
}
