/*
 * Describes one coach mark step as an immutable value: the highlighted rectangle, its corner
 * radius, the explanatory text, the RelativeLayout parameters that place that text, and two
 * analytics tags. Steps can only be created through the nested Builder, whose setters return the
 * builder for chaining. Its build() turns the text position into an ABOVE or BELOW rule relative
 * to the view with id coachmark_highlight and derives the radius from the view type. The highlight
 * rectangle comes either from a RectF passed directly or from the window position of a view via
 * getViewRectF, optionally widened by padding.
 */
package com.norlevik.coachmark;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norlevik.activity.R;

/**
 * Classe responsável pelos steps de um coach mark. Cada step descreve o seu destaque para peças da tela e seu texto
 * explicativo.
 */
public class CoachMarkStep {

    private final RectF highlightRect; // área destacada no coach mark
    private final String text; // texto a ser exibido
    private final float radius; // raio da área de destaque
    private final RelativeLayout.LayoutParams descriptionLayoutParams; // layout do texto a ser exibido
    /**
     * The analytics tags are copied from the builder as given; either stays null when its setter
     * is never called, as happens for the jump tag of several steps in this package.
     */
    private final String analyticsViewTag;
    private final String analyticsJumpTag;

    private CoachMarkStep(RectF mHighlightRect, float radius, String text, RelativeLayout.LayoutParams mDescriptionLayoutParams,
                         String analyticsViewTag, String analyticsJumpTag) {
        this.highlightRect = mHighlightRect;
        this.radius = radius;
        this.text = text;
        this.descriptionLayoutParams = mDescriptionLayoutParams;
        this.analyticsViewTag = analyticsViewTag;
        this.analyticsJumpTag = analyticsJumpTag;
    }

    public RectF getHighlightRect() {
        return highlightRect;
    }

    public String getText() {
        return text;
    }

    public float getRadius() {
        return radius;
    }

    public RelativeLayout.LayoutParams getDescriptionLayoutParams() {
        return descriptionLayoutParams;
    }

    public String getAnalyticsViewTag() {
        return analyticsViewTag;
    }

    public String getAnalyticsJumpTag() {
        return analyticsJumpTag;
    }

    public static class Builder {

        private final Context mContext;

        private String mText;
        private RectF mHighlightRect;
        private float mRadius;
        private int mCoachMarkViewType;
        private int mTextPosition;
        private int mTextVerticalMargin;
        private int mTextMarginLeft;
        private int mTextMarginRight;
        private String mAnalyticsViewTag;
        private String mAnalyticsJumpTag;

        public Builder(Context context) {
            mContext = context;

            // Both horizontal text margins and the vertical margin start from dimension resources,
            // and the setters below can override each one.
            mTextMarginLeft = mTextMarginRight
                    = context.getResources().getDimensionPixelOffset(R.dimen.coachmark_text_horizontal_margin);
            mTextVerticalMargin = context.getResources().getDimensionPixelOffset(R.dimen.coachmark_text_vertical_margin);
        }

        public Builder setHighlightView(View highlightView) {
            return setHighlightView(highlightView, 0);
        }

        public Builder setHighlightView(View highlightView, int padding) {
            return setHighlightView(highlightView, padding, padding, padding, padding);
        }

        /**
         * Reads the view's rectangle at call time, so the view must already be laid out; a view
         * that is not laid out yet gives a zero-size rectangle. Positive paddings grow the
         * rectangle outward on each side and negative ones shrink it, e.g. a left edge of 100 with
         * paddingLeft 8 becomes 92.
         */
        public Builder setHighlightView(View highlightView, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
            RectF rectF = getViewRectF(highlightView);
            rectF.left -= paddingLeft;
            rectF.top -= paddingTop;
            rectF.right += paddingRight;
            rectF.bottom += paddingBottom;
            mHighlightRect = rectF;
            return this;
        }

        public Builder setHighlightRectF(RectF highlightRect) {
            mHighlightRect = highlightRect;
            return this;
        }

        public Builder setText(String text) {
            mText = text;
            return this;
        }

        public Builder setText(int textRes) {
            mText = mContext.getString(textRes);
            return this;
        }

        /**
         * Uses the coachmark_radius dimension as the corner radius; build() applies that radius
         * only for view type 1.
         */
        public Builder setCoachMarkViewType(int viewType) {
            return setCoachMarkViewType(viewType,
                    mContext.getResources().getDimension(R.dimen.coachmark_radius));
        }

        public Builder setCoachMarkViewType(int viewType, float radius) {
            mCoachMarkViewType = viewType;
            mRadius = radius;
            return this;
        }

        /**
         * In mTextPosition, -1 means above; both 1 and the default 0 fall into the below branch of
         * build().
         */
        public Builder setTextPositionAbove() {
            mTextPosition = -1;
            return this;
        }

        public Builder setTextPositionBelow() {
            mTextPosition = 1;
            return this;
        }

        public Builder setTextVerticalMargin(int textVerticalMargin) {
            mTextVerticalMargin = textVerticalMargin;
            return this;
        }

        public Builder setTextMarginLeft(int textMarginLeft) {
            mTextMarginLeft = textMarginLeft;
            return this;
        }

        public Builder setTextMarginRight(int textMarginRight) {
            mTextMarginRight = textMarginRight;
            return this;
        }

        public Builder setAnalyticsViewTag(String analyticsViewTag) {
            mAnalyticsViewTag = analyticsViewTag;
            return this;
        }

        public Builder setAnalyticsJumpTag(String analyticsJumpTag) {
            mAnalyticsJumpTag = analyticsJumpTag;
            return this;
        }

        public CoachMarkStep build() {
            RelativeLayout.LayoutParams descriptionLayoutParams
                    = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            descriptionLayoutParams.leftMargin = mTextMarginLeft;
            descriptionLayoutParams.rightMargin = mTextMarginRight;
            // Text above the highlight gets the vertical margin at its bottom and text below gets
            // it at its top, so the gap always sits between the text and the highlight.
            if (mTextPosition == -1) {
                descriptionLayoutParams.addRule(RelativeLayout.ABOVE, R.id.coachmark_highlight);
                descriptionLayoutParams.bottomMargin = mTextVerticalMargin;
            } else {
                descriptionLayoutParams.addRule(RelativeLayout.BELOW, R.id.coachmark_highlight);
                descriptionLayoutParams.topMargin = mTextVerticalMargin;
            }

            // tipo 2: oval, tipo 1: retângulo com raio, demais: sem raio
            float radius = 0;
            // Type 2 uses half of the larger side as the radius, e.g. a 100x60 rectangle gives
            // max(50, 30) = 50. This branch reads mHighlightRect, so for this type a highlight
            // must be set before build(). Type 1 uses the radius stored by setCoachMarkViewType,
            // and every other type gets 0.
            if (mCoachMarkViewType == 2) {
                float ovalX = (mHighlightRect.right - mHighlightRect.left) / 2f;
                float ovalY = (mHighlightRect.bottom - mHighlightRect.top) / 2f;
                radius = Math.max(ovalX, ovalY);
            } else if(mCoachMarkViewType == 1) {
                radius = mRadius;
            }

            return new CoachMarkStep(mHighlightRect, radius, mText, descriptionLayoutParams, mAnalyticsViewTag, mAnalyticsJumpTag);
        }

        /**
         * Converts the view's window location into the highlight's coordinates: top is moved up by
         * statusbar_height and down by content_below_statusbar. For example, window y 300 with
         * values 24 and 0 gives top 276. Right and bottom add the view's current width and height.
         */
        public static RectF getViewRectF(View view) {
            RectF result = new RectF();
            int[] location = new int[] {0, 0};
            view.getLocationInWindow(location);
            result.left = location[0];
            result.top = location[1] -
                    view.getContext().getResources().getDimension(R.dimen.statusbar_height) +
                    view.getContext().getResources().getDimension(R.dimen.content_below_statusbar);
            result.right = result.left + view.getWidth();
            result.bottom = result.top + view.getHeight();
            return result;
        }

    }
}
