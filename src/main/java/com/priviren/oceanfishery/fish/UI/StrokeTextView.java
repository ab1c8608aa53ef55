/*
 * Draws text with an outline by keeping a second TextView built from the same attributes, whose
 * paint strokes the glyphs instead of filling them. Every layout-params change, measure and layout
 * is mirrored onto that hidden view, and its text is synced during onMeasure. onDraw paints the
 * stroked copy first and the normal text on top, so the fill sits inside a white outline.
 */
package com.priviren.oceanfishery.fish.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 功能描述：带描边的TexView,可以给text加个描边属性
 */
public class StrokeTextView extends TextView {
    /**
     * Never added to the view hierarchy; it is measured, laid out and drawn by hand from this
     * view's callbacks.
     */
    private TextView outlineTextView = null;

    public StrokeTextView(Context context) {
        super(context);
        this.outlineTextView = new TextView(context);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.outlineTextView = new TextView(context, attrs);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.outlineTextView = new TextView(context, attrs, defStyle);
        init();
    }

    /**
     * 初始化数据，设置描边，字体颜色等
     */
    public void init() {
        TextPaint outlinePaint = outlineTextView.getPaint();
        // The width is 3 px, and half of each stroke falls outside the glyph edge, which makes the
        // visible outline.
        outlinePaint.setStrokeWidth(3);// 描边宽度
        outlinePaint.setStyle(Paint.Style.STROKE);// 对文字只描边
        outlineTextView.setTextColor(Color.parseColor("#ffffff"));// 描边颜色
        // Gravity is copied once, at init, so a later setGravity on this view does not reach the
        // outline copy.
        outlineTextView.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(android.view.ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        outlineTextView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        CharSequence outlineText = outlineTextView.getText();
        // The text is copied only when it differs, and the redraw is posted so the outline catches
        // up with the new text.
        if (outlineText == null || !outlineText.equals(this.getText())) {
            outlineTextView.setText(getText());
            postInvalidate();
        }
        outlineTextView.measure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        outlineTextView.layout(left, top, right, bottom);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 由于用的textview的描边，只需在这里画一次就行了
        outlineTextView.draw(canvas);
        // The order matters: drawing the fill after the stroke keeps the inner part of the outline
        // covered by the text color.
        super.onDraw(canvas);
    }

}
