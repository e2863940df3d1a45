package com.sankuai.waimai.foundation.core.service.ad;

/**
 * AD Dialog manager service
 */

public interface IAdManagerService {

    /**
     * Constant key for this service, equal to the interface's simple name.
     */
    String KEY = "IAdManagerService";

    /**
     * show AD
     */
    void show(AlertDialogDelegate delegate);

    void show(String city, Object obj, AlertDialogDelegate delegate);

    /**
     * click ad
     */
    void click(AlertDialogDelegate alertDialogDelegate);

    /**
     * clear ad behavior
     */
    void clearLogic(String... url);

}
