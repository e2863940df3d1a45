/*
 * Keeps a short, shared record of when the device's image media store changes. One instance per
 * process registers observers on the internal and external image content URIs, and their callbacks
 * run on a dedicated handler thread. Each change notification appends the current time in
 * milliseconds, as a string, to a list capped at five entries. Callers read that history through
 * getTimeList, which hands back a copy. The observers and the reader lock on the same list.
 */
package com.meituan.android.common.dfingerprint.collection.workers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;

import java.util.LinkedList;
import java.util.List;

public class ScreenCaptureUtil {
    private static final int MAX_QUEUE_SIZE = 5;
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance to another thread.
     */
    private static volatile ScreenCaptureUtil sInstance;
    private ContentObserver externalObserver;
    private ContentObserver internalObserver;
    private ContentResolver contentResolver;
    private LinkedList<String> mLinkedList = new LinkedList<>();
    HandlerThread mHandlerThread = null;
    Handler mHandler = null;
    /**
     * A null context leaves the resolver, thread, handler and observers null and registers
     * nothing, so getTimeList then always returns an empty list.
     */
    private ScreenCaptureUtil (Context context) {
        if (context != null) {
            contentResolver = context.getContentResolver();

            mHandlerThread = new HandlerThread("screeshot_observer");
            mHandlerThread.start();

            mHandler = new Handler(mHandlerThread.getLooper());

            // Both observers share one list and one handler, so times from the internal and
            // external URIs are interleaved in arrival order on the observer thread.
            externalObserver = new MediaContentObserver(mHandler,mLinkedList);
            internalObserver = new MediaContentObserver(mHandler,mLinkedList);

            contentResolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI,false,internalObserver);
            contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,false,externalObserver);
        }
    }
    /**
     * Only the context from the first call is used; later calls return the same instance whatever
     * context they pass, including a null one.
     */
    public static ScreenCaptureUtil getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ScreenCaptureUtil.class) {
                if(sInstance == null) {
                    sInstance = new ScreenCaptureUtil(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * A copy is always returned, including when the list is empty.
     */
    public List<String> getTimeList() {
        // Locks the same list object the observers lock in onChange, so the copy never sees a
        // half-applied remove-then-add.
        synchronized (mLinkedList) {
        if (mLinkedList.isEmpty()){
            return new LinkedList<String>();
        }
        LinkedList<String> list = new LinkedList<String>();
        for (int i=0; i<mLinkedList.size();i++){
            list.add(new String(mLinkedList.get(i)));
        }
        return  list;
        }
    }

    static class MediaContentObserver extends ContentObserver {
        private LinkedList<String> mLinkedList;

        public MediaContentObserver(Handler handler,LinkedList<String> linkedList){
            super(handler);
            mLinkedList = linkedList;
        }
        /**
         * Drops the oldest entry once five are stored, so the following add keeps the size at
         * five; after six changes the list holds the second through sixth timestamps.
         */
        public void checkAndValidate(){
            if (mLinkedList!=null&&mLinkedList.size()==5){
                mLinkedList.removeFirst();
            }
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // The size check and the append must run under one lock, or two concurrent changes
            // could both pass the check and grow the list past five.
            synchronized (mLinkedList) {
                checkAndValidate();
                mLinkedList.add(String.valueOf(System.currentTimeMillis()));
            }
        }
    }

}
