/*
 * Shows one route option's summary: travel time plus distance and the counts of crossings, traffic
 * lights and toll stations, in either a multi-option layout with a title or a single-option
 * layout. initView formats the time, picks the visible container and sets the plain texts. It then
 * posts a TacticTextUpdater, which builds the counts line as spannable text with inline icons and
 * drops trailing pieces that do not fit this layout's width. setSelected bolds the title only
 * while the multi-option container is shown.
 */
package com.meituan.sankuai.map.unity.lib.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.utils.DistanceFormatter;
import com.meituan.sankuai.map.unity.lib.utils.TimeFormatUtils;

@Keep
public class TacticsView extends ConstraintLayout {
    private final View mMultiContainer;
    private final View mSingleContainer;
    private final TextView tacticsTitle;
    private final TextView tacticsTime;
    private final TextView tacticsDistance;

    private final TextView mSingleTacticTime;
    private final TextView mSingleTacticDistance;

    private final String SPLIT_FLAG = " ";

    public TacticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children can be looked up only after widget_tactics is inflated into this layout, so
        // every final view field is bound after this call.
        inflate(getContext(), R.layout.widget_tactics,  this);
        mMultiContainer = findViewById(R.id.multi_tactic_container);
        mSingleContainer = findViewById(R.id.single_tactic_container);
        tacticsTitle = findViewById(R.id.tactic_item_title);
        tacticsTime = findViewById(R.id.tactic_item_time);
        tacticsDistance = findViewById(R.id.tactic_item_distance);

        mSingleTacticTime = findViewById(R.id.tactic_item_time_single);
        mSingleTacticDistance = findViewById(R.id.tactic_item_distance_single);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The title lives in the multi-option container, so bolding is skipped in single mode, but
        // the selected state itself still changes.
        if(mMultiContainer.getVisibility() == VISIBLE){
            tacticsTitle.getPaint().setFakeBoldText(selected);
        }
    }

    public void initView(double ttl, double distance, int lightNumber, int tacticsTitleType, boolean isSingle) {
        // Delegates with no toll description, zero tolls and crossings, and bNicheStreets false.
        initView(ttl, distance, lightNumber,"",0,tacticsTitleType,isSingle,0,false);

    }
    public void initView(double ttl, double distance, int lightNumber, int tacticsTitleType, boolean isSingle, int trespassCount, boolean bNicheStreets) {
        initView(ttl, distance, lightNumber,"",0,tacticsTitleType,isSingle,trespassCount,bNicheStreets);

    }
    public void initView(double ttl, double distance, int lightNumber, String tollDesc, int tollNumber, int tacticsTitleType, boolean isSingleTactic, int trespassCount, boolean bNicheStreets) {
        String timeText = "";

        //时间(秒)
        try {
            // ttl is truncated to whole seconds; if formatting throws, timeText stays empty and
            // the rest of the method still runs.
            int second = (int) ttl;
            timeText =TimeFormatUtils.formatTime(second);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Exactly one of the two containers is shown, depending on isSingleTactic.
        mMultiContainer.setVisibility(isSingleTactic? GONE:VISIBLE);
        mSingleContainer.setVisibility(isSingleTactic?VISIBLE:GONE);

        if(isSingleTactic){
            mSingleTacticTime.setVisibility(VISIBLE);

            // Single mode puts time and distance on one line: the time, a space, then the
            // formatted distance; with distance 0 only a trailing space follows the time.
            String splitText = SPLIT_FLAG;
            if(distance > 0) {
                splitText  = splitText  + DistanceFormatter.formatDistance(distance);
            }

            mSingleTacticTime.setText(timeText + splitText);

            ConstraintSet set = new ConstraintSet();
            // With no lights, tolls or crossings there are no counts to show, so the time is
            // centered vertically in the container; otherwise its bottom is anchored above the
            // counts view.
            if(lightNumber <=0 && tollNumber <=0 && trespassCount <=0) {
                set.clone((ConstraintLayout)mSingleContainer);
                set.connect(R.id.tactic_item_time_single, ConstraintSet.TOP,ConstraintSet.PARENT_ID,ConstraintSet.TOP);
                set.connect(R.id.tactic_item_time_single, ConstraintSet.BOTTOM,ConstraintSet.PARENT_ID,ConstraintSet.BOTTOM);
                set.applyTo((ConstraintLayout)mSingleContainer);
            }else{
                set.clone((ConstraintLayout)mSingleContainer);
                set.connect(R.id.tactic_item_time_single, ConstraintSet.TOP,ConstraintSet.PARENT_ID,ConstraintSet.TOP);
                set.connect(R.id.tactic_item_time_single, ConstraintSet.BOTTOM,R.id.tactic_item_distance_single,ConstraintSet.TOP);
                set.applyTo((ConstraintLayout)mSingleContainer);
            }
            mSingleTacticDistance.setVisibility(VISIBLE);
            // Distance is passed as 0 because it already appears on the time line; lightNumber and
            // tollNumber feed the traffic and toll counts, and true selects the alternate crossing
            // string.
            mSingleTacticDistance.post(new TacticTextUpdater(mSingleTacticDistance,0, trespassCount, lightNumber, tollNumber,bNicheStreets,true));
        }else{
            //时间
            tacticsTime.setVisibility(VISIBLE);
            tacticsTime.setText(timeText);

            //判断距离/过路口/过收费站/过红绿灯数量是否全零，如全零则不显示
            if ((distance > 0) || (trespassCount >0) || (lightNumber > 0) || (tollNumber > 0)) {
                tacticsDistance.setVisibility(VISIBLE);
                tacticsDistance.post(new TacticTextUpdater(tacticsDistance, distance,trespassCount, lightNumber, tollNumber,bNicheStreets,false));
            }

            //单方案时没有title
            if(isSingleTactic){
                tacticsTitle.setVisibility(GONE);
            }else{
                tacticsTitle.setVisibility(VISIBLE);
                // Types 0, 1 and 2 supply a default title, used only when tollDesc is empty; any
                // other type leaves the title text unchanged.
                if (tacticsTitleType == 0) {
                    setContentForView(tacticsTitle, tollDesc, getContext().getString(R.string.tactics_recommend));
                } else if (tacticsTitleType == 1) {
                    setContentForView(tacticsTitle, tollDesc, getContext().getString(R.string.tactics_two));
                } else if (tacticsTitleType == 2) {
                    setContentForView(tacticsTitle, tollDesc, getContext().getString(R.string.tactics_three));
                }
                //根据是否选中,来判断tacticsTitle字体是否加粗
                setSelected(bNicheStreets);
            }

        }

    }

    /**
     * Prefers key, falls back to the default, and hides the view when both are empty; a null view
     * is ignored.
     */
    void setContentForView(TextView textView, String key, String defalut) {
        if (textView == null) {
            return;
        }
        if (!TextUtils.isEmpty(key)) {
            textView.setText(key);
        } else if (!TextUtils.isEmpty(defalut)) {
            textView.setText(defalut);
        } else {
            textView.setVisibility(GONE);
        }
    }


    /**
     * Builds the counts line when the posted runnable executes, reading TacticsView's width at
     * that time. Text grows by inserts at nOffset, which marks where the next piece goes; for
     * example, a distance of "1.2km" sets nOffset to 5.
     */
    class TacticTextUpdater implements Runnable {
        private TextView textView;
        private double distance;
        private int trespassCount;
        private int trafficCount;
        private int moneyCount;
        private boolean isHighlighted;

        private boolean isPassVariant;

        public TacticTextUpdater(TextView tv, double disttance, int trespassCount, int trafficCount, int moneyCount, boolean changeBackgroud,boolean isPassVariant) {
            textView = tv;
            distance = disttance;
            this.trespassCount = trespassCount;
            this.trafficCount = trafficCount;
            this.moneyCount = moneyCount;
            this.isHighlighted = changeBackgroud;
            this.isPassVariant = isPassVariant;
        }

        @Override
        public void run() {

            TextPaint paint = textView.getPaint();
            // Matches the measuring paint to the view's text size so the width checks agree with
            // what is drawn.
            paint.setTextSize(textView.getTextSize());

            SpannableStringBuilder spannableStringBuilder = null;

            int nOffset = 0;
            String szShowText = "";
            // 距离文字
            if(distance > 0) {
                szShowText = DistanceFormatter.formatDistance(distance);
                if (!TextUtils.isEmpty(szShowText)) {
                    nOffset = szShowText.length();
                }

                // A positive distance that formats to empty text ends the run without setting any
                // text.
                if(nOffset <= 0) {
                    return;
                }
            }

            float measureWidth = paint.measureText(szShowText);
            // If the distance text alone is not narrower than the layout, or the width is 0,
            // spannableStringBuilder stays null and run returns without touching the text.
            if(measureWidth < TacticsView.this.getWidth()){
                StringBuilder str = new StringBuilder();
                str.append(szShowText);
                spannableStringBuilder = new SpannableStringBuilder(str);
            }

            if (spannableStringBuilder == null) return;

            Drawable drafficDrawble = null;
            if(trespassCount>0){
                String szPassCount = "";
                if(isPassVariant){
                    szPassCount = getResources().getString(R.string.route_crossover_pass_num,trespassCount);
                }else {
                    szPassCount = getResources().getString(R.string.route_crossover_num,trespassCount);
                }

                StringBuilder str = new StringBuilder();
                str.append(szShowText);
                StringBuilder passBuilder = str.append(distance > 0 ? SPLIT_FLAG : "").append(szPassCount);
                measureWidth = paint.measureText(passBuilder.toString());
                if(measureWidth < TacticsView.this.getWidth()) {
                    passBuilder.append(szShowText);
                    // nOffset is not advanced here, so the traffic and toll pieces inserted later
                    // at nOffset land before this text, leaving the crossings last. A leading
                    // space is added when anything else will precede it.
                    spannableStringBuilder.insert(nOffset, distance > 0 || trafficCount > 0 || moneyCount > 0 ? SPLIT_FLAG+szPassCount:szPassCount);
                }
            }

            //拥堵数
            if (trafficCount > 0) {
                String tmpTrafficMsg = String.valueOf(trafficCount);
                int sizePaddingMoney = tmpTrafficMsg.length();
                // Two spaces follow a distance and one otherwise. The icon covers the space just
                // before the count.
                spannableStringBuilder.insert(nOffset, (  distance > 0 ? "  " : SPLIT_FLAG )+ tmpTrafficMsg);

                int drawbaleRes = isHighlighted ? R.drawable.ic_traffic: R.drawable.ic_traffic_normal;

                drafficDrawble = getResources().getDrawable(drawbaleRes);
                drafficDrawble.setBounds(0, 0, drafficDrawble.getIntrinsicWidth(), drafficDrawble.getIntrinsicHeight());
                ImageSpan imageSpan = new ImageSpan(drafficDrawble, ImageSpan.ALIGN_BASELINE);

                // For example, "1.2km" with 3 lights becomes "1.2km  3", and s = 6 puts the icon
                // on the second space; without a distance the text is " 3" and s = 0.
                int s = distance > 0 ? nOffset + 1 : nOffset;
                int e = s + 1;
                spannableStringBuilder.setSpan(imageSpan, s, e,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                StringBuilder str = new StringBuilder();
                str.append(spannableStringBuilder.toString());
                measureWidth = paint.measureText(str.toString()) + drafficDrawble.getIntrinsicWidth();
                // The measured text plus the icon width must fit. Otherwise everything from
                // nOffset on, including any crossing text, is removed, and the shortened text is
                // shown at once, skipping tolls.
                if(measureWidth > TacticsView.this.getWidth()) {
                    spannableStringBuilder.delete(nOffset,spannableStringBuilder.length());
                    spannableStringBuilder.removeSpan(imageSpan);
                    textView.setText(spannableStringBuilder);
                    return;
                }

                // Moves nOffset past the count and its leading spaces: 5 + 1 + 2 = 8 in the
                // example, just after "3".
                nOffset += sizePaddingMoney;
                nOffset += (distance > 0  ? 2: 1);//跳过插入的前导空格
            }

            //收费数
            if (moneyCount > 0) {
                String tmpMoneyMsg = String.valueOf(moneyCount);
                int sizePaddingMoney = tmpMoneyMsg.length();
                // Two leading spaces when a distance or traffic count comes before this piece, one
                // otherwise. Continuing the example, 2 tolls give "1.2km  3  2" with the icon at
                // index 9.
                spannableStringBuilder.insert(nOffset, ( distance > 0 || trafficCount > 0 ? "  " : SPLIT_FLAG) + tmpMoneyMsg);

                int drawbaleRes = isHighlighted ? R.drawable.ic_money:R.drawable.ic_money_normal;
                Drawable drawble = getResources().getDrawable(drawbaleRes);
                drawble.setBounds(0, 0, drawble.getIntrinsicWidth(), drawble.getIntrinsicHeight());

                SpannableString spanStr = new SpannableString(String.valueOf(moneyCount));
                // The SpannableString is attached as a span over the toll digits and is removed
                // again on overflow.
                spannableStringBuilder.setSpan(spanStr, nOffset, nOffset + sizePaddingMoney,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                ImageSpan imageSpan = new ImageSpan(drawble, ImageSpan.ALIGN_BASELINE);

                int s = distance > 0 || trafficCount > 0  ? nOffset + 1 : nOffset;
                int e = s + 1;
                spannableStringBuilder.setSpan(imageSpan, s, e,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // The measured string holds only characters, so the widths of the traffic icon (if
                // present) and the toll icon are added before comparing.
                int sawith = 0;
                if (drafficDrawble != null) {
                    sawith += drafficDrawble.getIntrinsicWidth();
                }

                sawith += drawble.getIntrinsicWidth();

                measureWidth = paint.measureText(spannableStringBuilder.toString());
                // On overflow only the toll piece and the crossing text after it are removed; the
                // traffic count stays.
                if(measureWidth + sawith > TacticsView.this.getWidth()) {
                    spannableStringBuilder.removeSpan(spanStr);
                    spannableStringBuilder.delete(nOffset, spannableStringBuilder.length());
                    spannableStringBuilder.removeSpan(imageSpan);
                }
            }


            // Reached when everything fits or after the toll piece was trimmed; the traffic
            // overflow path sets its own text and returns earlier.
            textView.setText(spannableStringBuilder);
        }
    }
}
