/*
 * Application subclass that publishes itself as a static singleton in onCreate and holds app-wide
 * state for the rest of the code. It keeps the brand flags (Credicard, Hipercard, and Norlevik
 * when neither is set), the time of the last service call used for a nine-minute session expiry,
 * the chat WebView with its last URL, and several plain flags and values exposed through getters
 * and setters. onCreate stores the instance before running the other initializers, so getInstance
 * works from that point on.
 */
package com.norlevik.utils;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.daldadex.util.Log;
import com.norlevik.configuration.Configuracao;
import com.norlevik.dialogs.LembreteAvaliacaoDialog;
import com.norlevik.localnotification.utils.LocalNotificationUtils;
import com.norlevik.tutorial.activity.AdjustTrackerUtils;

import java.util.Date;

public class ApplicationGeral extends Application {

    private static ApplicationGeral instance;

    private boolean isDevelopment = false;

    private boolean chatAtivado = false;

    private boolean isCredicard = false;

    private boolean isHipercard = false;

    private boolean isExibirFatura = false;

    private boolean isPopularHeader = false;

    public String backUpAppVersion;

    /**
     * 9 * 60 * 1000 = 540000 milliseconds, nine minutes.
     */
    private static final long MAX_SESSION_TIME_TO_EXPIRES = 9 * 60 * 1000;

    private LembreteAvaliacaoDialog dialogo;

    private String projectName;

    /**
     * Throws until onCreate has stored the instance, which only happens when Android creates this
     * class as the application declared in the manifest.
     */
    public static ApplicationGeral getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Config your AndroidManifest.xml!");
        }
        return instance;
    }

    private static void setInstance(final ApplicationGeral instance) {
        ApplicationGeral.instance = instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the initializers below run, so any of them can already reach the instance
        // through getInstance.
        setInstance(this);
        Configuracao.init(this);
        FacebookUtils.activateApp(this);
        LocalNotificationUtils.checkRemoveNotifications(this);
        AdjustTrackerUtils.start(this);
        // If the package lookup fails, the stack trace is logged and backUpAppVersion stays null.
        try {
            this.backUpAppVersion = this.getPackageManager().getPackageInfo(
                this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            Log.printStackTrace(e1);
        }
    }

    /**
     * Setting either brand flag makes isNorlevik return false.
     */
    public void setIsHipercard(boolean valor) {
        this.isHipercard = valor;
    }

    public void setIsCredicard(boolean valor) {
        this.isCredicard = valor;
    }

    public boolean isCredicard() {
        return isCredicard;
    }

    /**
     * With neither flag set, which is the starting state, the app counts as Norlevik.
     */
    public boolean isNorlevik() {
        return !isCredicard && !isHipercard;
    }

    public boolean isHipercard() {
        return isHipercard;
    }

    private Activity activity;

    /**
     * Records the current time as the last service call; the expiry checks below measure from this
     * moment.
     */
    public static void serviceSessionCalled() {
        getInstance().serviceSessionCallDate = new Date();
    }

    /**
     * No recorded call counts as expired, which also keeps serviceSessionHasExpired from reading a
     * null date.
     */
    public static boolean serviceSessionHasExpiredNaPrimeiraTelaLogada() {
        if (getInstance().serviceSessionCallDate != null) {
            return serviceSessionHasExpired();
        } else {
            return true;
        }
    }

    /**
     * Expired once at least nine minutes have passed: with a call at t = 0, a check at 539999 ms
     * returns false and one at 540000 ms returns true. Requires serviceSessionCalled to have run
     * at least once, since the stored date is read without a null check.
     */
    public static boolean serviceSessionHasExpired() {
        Date now = new Date();
        return (now.getTime() - getInstance().serviceSessionCallDate.getTime()) >= MAX_SESSION_TIME_TO_EXPIRES;
    }

    /**
     * Active exactly while a WebView reference is held, as set by addWebViewChat or setWebViewChat
     * and cleared by encerrarWebViewChat.
     */
    public boolean isChatAtivo() {
        return webViewChat != null;
    }
    
    private Date serviceSessionCallDate;
    private WebView webViewChat;
    private String utlimouUrlChat;

    public void addWebViewChat(WebView webview) {
        this.webViewChat = webview;
    }

    public WebView getWebViewChat() {
        return webViewChat;
    }

    public void setWebViewChat(WebView w) {
        webViewChat = w;
    }

    /**
     * Drops only the reference; after this isChatAtivo returns false, while the last URL saved by
     * salvarUltimoUrlChat is kept.
     */
    public void encerrarWebViewChat() {
        webViewChat = null;
    }

    public void salvarUltimoUrlChat(String url) {
        utlimouUrlChat = url;
    }

    public String getUltimoUrlChat() {
        return utlimouUrlChat;
    }

    public void setProjectName(final String projectName) {
        this.projectName = projectName;
    }

    public String getProjectName() {
        return projectName;
    }

    private long taskTestValidSessionTimer;

    public long getTaskTestValidSessionTimer() {
        return taskTestValidSessionTimer;
    }

    public void setTaskTestValidSessionTimer(final long taskTestValidSessionTimer) {
        this.taskTestValidSessionTimer = taskTestValidSessionTimer;
    }

    public boolean isExibirFatura() {
        return isExibirFatura;
    }

    public void setExibirFatura(boolean isExibirFatura) {
        this.isExibirFatura = isExibirFatura;
    }

    public boolean isPopularHeader() {
        return isPopularHeader;
    }

    public void setPopularHeader(boolean isPopularHeader) {
        this.isPopularHeader = isPopularHeader;
    }
}
