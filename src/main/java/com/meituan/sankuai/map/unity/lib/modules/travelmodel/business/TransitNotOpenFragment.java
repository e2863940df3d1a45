/*
 * Uses BaseTravelFragment's behaviour unchanged, adding no members of its own.
 */
package com.meituan.sankuai.map.unity.lib.modules.travelmodel.business;

public class TransitNotOpenFragment extends BaseTravelFragment {

}
