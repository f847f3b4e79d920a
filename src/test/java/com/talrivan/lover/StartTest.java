package com.talrivan.lover;

import com.talrivan.lover.activity.AppStartActivity;
import com.talrivan.lover.activity.GuestProfileEditSimpleActivity;
import com.talrivan.lover.activity.GuideActivity;
import com.talrivan.lover.activity.MainActivity;
import com.talrivan.lover.activity.SplashActivity;
import com.talrivan.lover.model.LoverInfoModel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Jobs: the first-launch guide and the auto-login at launch (SplashActivity routing). */
public class StartTest extends AppTestBase {

    /** Launches the splash screen and returns the class of the screen it moves on to. */
    private static String launch() throws Exception {
        final SplashActivity splash = start(SplashActivity.class);
        // The splash waits 2 s on its own thread before it moves on.
        Thread.sleep(2100);
        waitFor(splash::isFinishing);
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void guideOnlyOnFirstLaunchThenAppStartWhenLoggedOut() throws Exception {
        assertEquals(GuideActivity.class.getName(), launch());
        assertEquals(AppStartActivity.class.getName(), launch());
    }

    @Test
    public void loggedInLaunchGoesByTheServerProfile() throws Exception {
        KKLoverApplication.getInstannce().userManager.saveFirstOpen();
        registerAndLogin();
        assertEquals(GuestProfileEditSimpleActivity.class.getName(), launch());

        // A second user whose nickname the server holds, not this phone.
        registerAndLogin();
        LoverInfoModel profile = new LoverInfoModel();
        profile.setNickname("Lin");
        call(h -> AppDataHelper.getInstance().httpService.finishInfo(profile, h));
        assertEquals(MainActivity.class.getName(), launch());
        assertEquals("Lin", AppDataHelper.getInstance().getNickname());
    }
}
