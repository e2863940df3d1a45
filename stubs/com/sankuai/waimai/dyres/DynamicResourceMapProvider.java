// Stand-in for the waimai dynamic-resources SDK's provider contract: gives the map from a resource key to
// the show conditions of its dialogs.
package com.sankuai.waimai.dyres;

import java.util.HashMap;
import java.util.List;

public interface DynamicResourceMapProvider {
    HashMap<String, List<DialogShowCondition>> getResourceMap();
}
