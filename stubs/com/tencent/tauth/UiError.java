// Stand-in for the QQ share SDK's UiError (outside code, not served): an error the QQ screens report.
package com.tencent.tauth;

public class UiError {
}
