/*
 * Checks the start path: a first run shows the guide, then the login screen with its phone field
 * and button, and a second start goes straight to login because the guide state is now saved.
 */
package com.elneren.we.kewoword;

import static org.junit.Assert.assertNotNull;

import com.elneren.we.kewoword.activity.LaunchActivity;
import com.elneren.we.kewoword.activity.MyGuideActivity;
import com.elneren.we.kewoword.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest extends AppTestBase {
    @Test
    public void firstRunShowsGuideThenLoginAndSecondStartGoesStraightToLogin() {
        // The launch screen is built directly, so it is not added to the screens that are
        // destroyed after the test.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        MyGuideActivity guide = follow(MyGuideActivity.class);
        click(guide, R.id.guide_btn);
        WelcomeActivity login = follow(WelcomeActivity.class);
        assertNotNull(login.findViewById(R.id.phone_edit));
        assertNotNull(login.findViewById(R.id.login_btn));

        // The second start relies on the guide state saved by clicking through the guide.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        follow(WelcomeActivity.class);
    }
}
