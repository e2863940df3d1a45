/*
 * Robolectric tests build the selling-point and tag components from their processors, bind
 * attribute maps to them and read the resulting Android views. makeAndBind makes the same two
 * calls in order, createView on the application context and then bindView with the attributes.
 * Each test also pins the tag name its processor reports.
 */
package com.sankuai.meituan.mtmall.platform.container.mach;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.sankuai.meituan.mtmall.platform.container.mach.compoments.sellingpoint.MTMSellingPointTagProcessor;
import com.sankuai.meituan.mtmall.platform.container.mach.compoments.sellingpoint.MTMSellingPointView;
import com.sankuai.meituan.mtmall.platform.container.mach.compoments.tag.MTMMachTagView;
import com.sankuai.meituan.mtmall.platform.container.mach.compoments.tag.MTMMachTagViewTagProcessor;
import com.sankuai.waimai.mach.component.base.a;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The mall's custom Mach tags, as the engine makes and binds them.
 */
@RunWith(RobolectricTestRunner.class)
public class MachComponentsTest {

    /**
     * The component type is raw, which is why warnings are suppressed. The view has to exist
     * before bindView can fill it.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View makeAndBind(a component, Map<String, Object> attributes) {
        Context context = RuntimeEnvironment.getApplication();
        View view = component.createView(context);
        component.bindView(view, attributes);
        return view;
    }

    @Test
    public void sellingPointTagShowsItsTextWithoutIcon() {
        MTMSellingPointTagProcessor processor = new MTMSellingPointTagProcessor();
        // A template has to use this tag name to reach the component.
        assertEquals("mtmall-selling-point", processor.getTagName());
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("text", "次日达");
        // Colors are given as hex strings, and #FF0000 must parse to exactly Color.RED.
        attributes.put("text-color", "#FF0000");
        MTMSellingPointView view = (MTMSellingPointView) makeAndBind(processor.createComponent(), attributes);
        assertEquals("次日达", view.getTextView().getText().toString());
        assertEquals(Color.RED, view.getTextView().getCurrentTextColor());
        // No icon attribute is given, so the image view stays GONE.
        assertEquals(View.GONE, view.getImageView().getVisibility());
    }

    @Test
    public void tagShowsItsLabel() {
        MTMMachTagViewTagProcessor processor = new MTMMachTagViewTagProcessor();
        assertEquals("mtmall-tag", processor.getTagName());
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("text", "新品");
        // This tag reads its text color from color, not from text-color as the selling-point tag
        // does.
        attributes.put("color", "#00FF00");
        MTMMachTagView view = (MTMMachTagView) makeAndBind(processor.createComponent(), attributes);
        assertEquals("新品", view.getTagText().getText().toString());
        assertEquals(Color.GREEN, view.getTagText().getCurrentTextColor());
    }
}
