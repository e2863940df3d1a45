/*
 * Builds a row of labels for a ranking entry: an optional image tag on a left-to-right gradient,
 * an optional text info tag, and then a container of small bordered chips, one per distinct
 * MustListTag. showTag picks corner radii so that the image and info tags look joined when both
 * are shown, and it clears all chips. Chips live in three places that change together: the
 * container's children, an ordered list, and a set that drops duplicates. Each chip view carries
 * its MustListTag as its view tag so it can be found again. After layout, trimOverflowTags drops
 * chips from the end that pass a given right edge or whose text is cut off.
 */
package com.meituan.sankuai.map.unity.lib.views.mustlist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.MustListTag;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.meituan.sankuai.map.unity.lib.utils.ImageUtils;
import com.sankuai.model.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.NotNull;

public class MustListTagView extends ConstraintLayout {

    /**
     * Chips in the order they were added; kept in step with tagSet and childContainer.
     */
    private final ArrayList<MustListTag> tags = new ArrayList<>();
    /**
     * Rejects duplicate chips using MustListTag's equals and hashCode.
     */
    private final Set<MustListTag> tagSet = new HashSet<>();

    private final ImageView mTagIV;
    private final TextView mTagInfoView;
    public final LinearLayout childContainer;

    public MustListTagView(Context context) {
        this(context, null);
    }

    public MustListTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MustListTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_must_list_tag, this);

        mTagIV = findViewById(R.id.must_list_tag_image);
        mTagInfoView = findViewById(R.id.must_list_info);
        childContainer = findViewById(R.id.child_container);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MustListTagView);

        try {
            mTagIV.setImageDrawable(a.getDrawable(R.styleable.MustListTagView_tag_view));
            mTagInfoView.setText(a.getString(R.styleable.MustListTagView_info));
        } finally {
            a.recycle();
        }
    }

    public void showTag(String tagImage, @ColorInt int startColor, @ColorInt int endColor, MustListTag descTag) {
        float[] tagCorners = null;
        float[] descCorners = null;
        // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left. With both
        // image and text, the image rounds only its bottom-left corner and the text only its
        // top-right. With one of them alone, it rounds its top-right and bottom-left corners.
        // Radii stay null for a side that will be hidden.
        if (!TextUtils.isEmpty(tagImage) && descTag != null && !TextUtils.isEmpty(descTag.getTagName())) {
            tagCorners = new float[]{0, 0, 0, 0, 0, 0, DensityUtils.dp2px(getContext(), 3), DensityUtils.dp2px(getContext(), 3)};
            descCorners = new float[]{0, 0, DensityUtils.dp2px(getContext(), 3), DensityUtils.dp2px(getContext(), 3), 0, 0, 0, 0};
        } else if (!TextUtils.isEmpty(tagImage)) {
            tagCorners = new float[]{0, 0, DensityUtils.dp2px(getContext(), 3), DensityUtils.dp2px(getContext(), 3), 0, 0, DensityUtils.dp2px(getContext(), 3), DensityUtils.dp2px(getContext(), 3)};
        } else if (descTag != null && !TextUtils.isEmpty(descTag.getTagName())) {
            descCorners = new float[]{0, 0, DensityUtils.dp2px(getContext(), 3), DensityUtils.dp2px(getContext(), 3), 0, 0, DensityUtils.dp2px(getContext(), 3), DensityUtils.dp2px(getContext(), 3)};
        }

        clearTags();
        setTagImage(tagImage, startColor, endColor, tagCorners);
        setTagInfo(descTag, descCorners);
    }

    public void setTags(List<MustListTag> tags) {
        clearTags();
        if (tags == null) {
            return;
        }

        for (MustListTag tag : tags) {
            // Null and nameless tags are skipped, and addTag drops duplicates.
            if (tag == null || TextUtils.isEmpty(tag.getTagName())) {
                continue;
            }

            addTag(tag);
        }
    }

    public void clearTags() {
        childContainer.removeAllViews();
        tags.clear();
        tagSet.clear();
    }

    public void addTag(@Nonnull @NotNull MustListTag tag) {
        if (tagSet.contains(tag)) {
            return;
        }

        // The view is created before the tag joins the list, so createTagView counts only the
        // chips already present when it chooses the left margin.
        TextView tagView = createTagView(tag);
        childContainer.addView(tagView);
        tagSet.add(tag);
        tags.add(tag);
    }


    public void removeTag(MustListTag mustListTag) {
        if (tags.isEmpty() || mustListTag == null) {
            return;
        }

        // Looks up the chip by the MustListTag stored as its view tag.
        View childView = findViewWithTag(mustListTag);
        childContainer.removeView(childView);

        tags.remove(mustListTag);
        tagSet.remove(mustListTag);
    }


    public void trimOverflowTags(int limit) {
        // limit is an x position in this view's parent, and subtracting both left offsets gives
        // the width the chip container may use, for example 300 - 20 - 80 = 200 px. All widths
        // come from the last layout, so call this after layout: before it, every chip is 0 wide
        // and the second check below would remove them all.
        int realMaxWidth = limit - getLeft() - childContainer.getLeft();
        int tagWidth = childContainer.getWidth();

        int cnt = getTags().size();
        // Walking from the end removes the last chips first and keeps the indexes of earlier chips
        // valid. Once the running width is within the limit, a chip is dropped only if its text is
        // cut off; for example, a 260 px row that loses a 70 px last chip falls to 190 px and
        // stops dropping by width.
        for (int i = cnt - 1; i >= 0; i--) {
            TextView tag = (TextView) childContainer.findViewWithTag(getTags().get(i));

            if (tag != null && tagWidth > realMaxWidth) {//折叠后，末尾tag条跨限制宽度
                MustListTag removeTag = getTags().get(i);
                removeTag(removeTag);

                tagWidth = tagWidth - tag.getWidth();//重新计算标签栏宽

            } else if (tag != null && tag.getWidth() < tag.getPaint().measureText(tag.getText().toString())
                    + tag.getCompoundPaddingLeft() + tag.getCompoundPaddingRight()) {//当tag只显示前几个字时 :内容大于当前标签宽
                MustListTag removeTag = getTags().get(i);
                removeTag(removeTag);

                tagWidth = tagWidth - tag.getWidth();
            }
        }
    }

    /**
     * Returns the live list rather than a copy, so callers see later additions and removals.
     */
    public List<MustListTag> getTags() {
        return tags;
    }

    private TextView createTagView(MustListTag tag) {
        TextView tagView = new TextView(getContext());
        tagView.setTag(tag);

        tagView.setText(tag.getTagName());
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tagView.setPadding(DensityUtils.dp2px(getContext(), 6), DensityUtils.dp2px(getContext(), 2),
                DensityUtils.dp2px(getContext(), 6), DensityUtils.dp2px(getContext(), 2));
        tagView.setTextColor(tag.getTextColor());
        tagView.setGravity(Gravity.CENTER);
        tagView.setMaxLines(1);
        tagView.setBackground(createTagBackground(tag));
        tagView.setIncludeFontPadding(false);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // A 6dp gap is added only when something already sits to the chip's left: a visible image
        // tag, a visible info tag or an earlier chip.
        if (mTagIV.getVisibility() == VISIBLE || mTagInfoView.getVisibility() == VISIBLE || !CollectionUtils.isEmpty(tags)) {
            lp.leftMargin = DensityUtils.dp2px(getContext(), 6);
        }
        tagView.setLayoutParams(lp);

        return tagView;
    }

    private GradientDrawable createTagBackground(MustListTag tag) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(DensityUtils.dp2px(getContext(), 1), tag.getBorderColor());
        // Rounds only the top-right and bottom-left corners by 3dp, inside a 1dp border in the
        // tag's border color.
        drawable.setCornerRadii(new float[]{0, 0, DensityUtils.dp2px(getContext(), 3), DensityUtils.dp2px(getContext(), 3),
                0, 0, DensityUtils.dp2px(getContext(), 3), DensityUtils.dp2px(getContext(), 3)});
        drawable.setColor(tag.getBackgroundColor());

        return drawable;
    }

    private void setTagImage(String tagImage, @ColorInt int startColor, @ColorInt int endColor, float[] corners) {
        if (!TextUtils.isEmpty(tagImage)) {
            ImageUtils.loadImage(mTagIV, tagImage, new ImageUtils.ImageViewTarget(mTagIV));

            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.RECTANGLE);
            bg.setCornerRadii(corners);
            bg.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            // The gradient runs from startColor on the left to endColor on the right behind the
            // loaded image.
            bg.setColors(new int[]{startColor, endColor});

            mTagIV.setBackground(bg);

            mTagIV.setVisibility(VISIBLE);
        } else {
            mTagIV.setVisibility(GONE);
        }
    }

    private void setTagInfo(MustListTag tag, float[] corners) {
        if (tag != null && !TextUtils.isEmpty(tag.getTagName())) {
            mTagInfoView.setText(tag.getTagName());
            mTagInfoView.setTextColor(tag.getTextColor(Color.BLACK));

            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.RECTANGLE);
            bg.setCornerRadii(corners);
            bg.setColor(tag.getBackgroundColor());

            mTagInfoView.setBackground(bg);

            mTagInfoView.setVisibility(VISIBLE);
        } else {
            mTagInfoView.setVisibility(GONE);
        }
    }
}
