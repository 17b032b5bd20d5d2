/*
 * Gives a CardViewDelegate access to one CardView: it keeps the background drawable that the
 * delegate installed, reports the card's padding flags, and writes minimum size and content
 * padding back to the card.
 */
package com.evbenix.ads.internal.widget;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.support.annotation.RequiresApi;
import android.view.View;

@TargetApi(9)
@RequiresApi(9)
final class CardViewHelper {

    /**
     * The drawable last given to setCardBackground; the delegate's getters cast it back.
     */
    private Drawable background;
    private CardView cardView;

    CardViewHelper(CardView cardView) {
        this.cardView = cardView;
    }

    public final Drawable getBackground() {
        return background;
    }

    /**
     * Each dimension is passed on only when it is larger than the value the card holds now, so
     * this call can only raise a minimum.
     */
    public final void setMinSize(int width, int height) {
        if (width > cardView.a_4) {
            CardView.access$3000(cardView, width);
        }
        if (height > cardView.b) {
            CardView.access$3300(cardView, height);
        }
    }

    public final void setContentPadding(int paddingLeft, int paddingTop, int paddingRight,
            int paddingBottom) {
        cardView.d.set(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // Each side is forwarded as the given padding plus the card's matching stored inset.
        CardView.access$3200(cardView, cardView.c.left + paddingLeft, cardView.c.top + paddingTop,
                cardView.c.right + paddingRight, cardView.c.bottom + paddingBottom);
    }

    public final void setCardBackground(Drawable drawable) {
        background = drawable;
        cardView.setBackgroundDrawable(drawable);
    }

    public final boolean isUseCompatPadding() {
        return cardView.getUseCompatPadding();
    }

    public final boolean isPreventCornerOverlap() {
        return cardView.getPreventCornerOverlap();
    }

    public final View getCardView() {
        return cardView;
    }
}
