// Stand-in for the sign-in SDK's account unlock page (a sign-in service: plain stand-in). Its result stays open
// until finishUnlock (the unlocked account's name, then completion) or failUnlock (an error).
package com.meituan.passport;

import android.support.v4.app.Fragment;

import rx.Observable;
import rx.subjects.ReplaySubject;

public class UserUnlockFragment extends Fragment {
    private final ReplaySubject<String> result = ReplaySubject.create();

    public Observable<String> getUnlockResult() {
        return result;
    }

    public void finishUnlock(String username) {
        result.onNext(username);
        result.onCompleted();
    }

    public void failUnlock(Throwable error) {
        result.onError(error);
    }
}
