// Stand-in for the waimai dynamic-resources SDK's dialog show condition: the dialog's key and whether it
// may show, as set.
package com.sankuai.waimai.dyres;

public class DialogShowCondition {
    public String dialogKey;
    public boolean canShow;

    public DialogShowCondition(String dialogKey, boolean canShow) {
        this.dialogKey = dialogKey;
        this.canShow = canShow;
    }
}
