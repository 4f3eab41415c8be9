package com.ellenia.collegemaniaaa;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void firstStartWithNoLoginReachesLogin() {
        splash_screen splash = start(splash_screen.class);
        idle(3);
        assertEquals("Login", nextScreen(splash));
    }
}
