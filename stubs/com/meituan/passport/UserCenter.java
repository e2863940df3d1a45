// Stand-in for the sign-in SDK's user center: answers "not signed in" until a caller signs a user in
// (login), then gives back that user's id and token until logout.
package com.meituan.passport;

import android.content.Context;

public class UserCenter {
    private static UserCenter sInstance;

    private final Context context;
    private long userId = -1;
    private String token;

    protected UserCenter(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static synchronized UserCenter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserCenter(context);
        }
        return sInstance;
    }

    public synchronized boolean isLogin() {
        return token != null;
    }

    /** -1 when not signed in. */
    public synchronized long getUserId() {
        return userId;
    }

    /** Null when not signed in. */
    public synchronized String getToken() {
        return token;
    }

    public Context getApplicationContext() {
        return context;
    }

    public synchronized void login(long userId, String token) {
        this.userId = userId;
        this.token = token;
        loginEvents.onNext(new LoginEvent(LoginEventType.login));
    }

    public synchronized void logout() {
        this.userId = -1;
        this.token = null;
        loginEvents.onNext(new LoginEvent(LoginEventType.logout));
    }

    // Sign-in events: login() and logout() report to the subscribers of loginEventObservable().
    private final rx.subjects.PublishSubject<LoginEvent> loginEvents = rx.subjects.PublishSubject.create();
    private int loginRequests;

    public enum LoginEventType {
        login,
        logout,
        cancel,
        update
    }

    public static class LoginEvent {
        public final LoginEventType type;

        public LoginEvent(LoginEventType type) {
            this.type = type;
        }
    }

    public rx.Observable<LoginEvent> loginEventObservable() {
        return loginEvents;
    }

    /** No sign-in page here: the request is counted (see getLoginRequestCount) and the user stays signed out. */
    public synchronized void startLoginActivity(Context context) {
        loginRequests++;
    }

    public synchronized int getLoginRequestCount() {
        return loginRequests;
    }

    /** The signed-in user, null when not signed in. */
    public synchronized com.meituan.passport.pojo.User getUser() {
        if (token == null) {
            return null;
        }
        com.meituan.passport.pojo.User user = new com.meituan.passport.pojo.User();
        user.id = userId;
        user.token = token;
        return user;
    }

    /** Told when a sign-out has finished. */
    public interface LogoutCallback {
        void onLogout();
    }

    private int lastLogoutCode;

    /** Signs out with a reason code (kept, see getLastLogoutCode). */
    public void logout(int code) {
        synchronized (this) {
            lastLogoutCode = code;
        }
        logout();
    }

    /** Signs out because the server ended the session (logoutInfo says why). */
    public void negativeLogout(com.meituan.passport.pojo.LogoutInfo logoutInfo, LogoutCallback callback) {
        synchronized (this) {
            lastLogoutCode = logoutInfo == null ? 0 : logoutInfo.code;
        }
        logout();
        if (callback != null) {
            callback.onLogout();
        }
    }

    public synchronized int getLastLogoutCode() {
        return lastLogoutCode;
    }
}
