package com.norlevik.activity;

/**
 * Splash do app (launcher): o comportamento todo está em IntroActivity.
 */
public class SplashActivity extends IntroActivity {
}
