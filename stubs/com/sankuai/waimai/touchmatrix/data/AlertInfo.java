// Stand-in for the touch-matrix SDK's alert data: the business it belongs to and the modules to render (each a
// Mach template with its data as a JSON object, dataType 0, or as text, dataType 1).
package com.sankuai.waimai.touchmatrix.data;

import com.google.gson.JsonObject;

import java.util.List;

public class AlertInfo {
    public String bizId;
    public BusinessData businessData;

    public static class BusinessData {
        public List<Module> modules;
    }

    public static class Module {
        public String moduleId;
        public String templateId;
        public String defaultTemplateId;
        public int dataType;
        public JsonObject jsonData;
        public String stringData;
        public LayoutInfo layoutInfo;
    }

    /** Margins of a module in the dialog, in pixels. */
    public static class LayoutInfo {
        public int marginTop;
        public int marginBottom;
    }
}
