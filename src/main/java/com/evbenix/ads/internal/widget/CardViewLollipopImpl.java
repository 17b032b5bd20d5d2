/*
 * CardViewDelegate for API 21 and later that draws the card with a RoundRectDrawable background
 * and uses the platform view's elevation and outline clipping. initializeCard installs the
 * drawable, and every other method reads or updates it through CardViewHelper.getBackground.
 * Padding is recomputed through ShadowPadding whenever the radius, the padding flags or the shadow
 * settings change.
 */
package com.evbenix.ads.internal.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;

@TargetApi(21)
@RequiresApi(21)
final class CardViewLollipopImpl
        implements CardViewDelegate {

    @Override
    public final float getRadius(CardViewHelper cardView) {
        // Like every method below, this expects initializeCard to have run, since getBackground is
        // cast to RoundRectDrawable.
        return ((RoundRectDrawable) cardView.getBackground()).a();
    }

    @Override
    public final void initialize() {

    }

    @Override
    public final void setRadius(CardViewHelper cardView, float radius) {
        ((RoundRectDrawable) cardView.getBackground()).a(radius);
    }

    @Override
    public final void initializeCard(CardViewHelper cardView, Context context,
            ColorStateList cardBackground, float radius, float elevation, float maxElevation) {
        // The drawable must be set before setRadiusAndPadding, which reads it back from the
        // helper.
        RoundRectDrawable background = new RoundRectDrawable(cardBackground, radius);
        cardView.setCardBackground(background);
        View view = cardView.getCardView();
        // Clips the card's children to the outline of the rounded background.
        view.setClipToOutline(true);
        view.setElevation(elevation);
        setRadiusAndPadding(cardView, maxElevation);
    }

    @Override
    public final void setBackgroundColor(CardViewHelper cardView, @Nullable ColorStateList color) {
        ((RoundRectDrawable) cardView.getBackground()).a(color);
    }

    @Override
    public final float getMinWidth(CardViewHelper cardView) {
        // Minimum width and height are both twice the value getRadius returns.
        return ((RoundRectDrawable) cardView.getBackground()).a() * 2.0F;
    }

    @Override
    public final void setRadiusAndPadding(CardViewHelper cardView, float maxElevation) {
        ((RoundRectDrawable) cardView.getBackground())
                .a(maxElevation, cardView.isUseCompatPadding(), cardView.isPreventCornerOverlap());
        // Padding is recomputed after every drawable update so that content matches the new
        // settings.
        updatePadding(cardView);
    }

    @Override
    public final float getMinHeight(CardViewHelper cardView) {
        // Same value as getMinWidth.
        return ((RoundRectDrawable) cardView.getBackground()).a() * 2.0F;
    }

    @Override
    public final void setElevation(CardViewHelper cardView, float elevation) {
        cardView.getCardView().setElevation(elevation);
    }

    @Override
    public final float getShadowSize(CardViewHelper cardView) {
        return ((RoundRectDrawable) cardView.getBackground()).b();
    }

    @Override
    public final float getElevation(CardViewHelper cardView) {
        return cardView.getCardView().getElevation();
    }

    @Override
    public final void updatePadding(CardViewHelper cardView) {
        // Without compat padding no space is reserved for the shadow, so content padding is set to
        // zero.
        if (!cardView.isUseCompatPadding()) {
            cardView.setContentPadding(0, 0, 0, 0);
            return;
        }
        float radius = ((RoundRectDrawable) cardView.getBackground()).a();
        float elevation = ((RoundRectDrawable) cardView.getBackground()).b();
        // Rounded up, so 3.2 becomes 4 and the padding is never smaller than the computed amount.
        int paddingHorizontal = (int) Math.ceil(
                ShadowPadding.calculateHorizontalPadding(radius, elevation, cardView.isPreventCornerOverlap()));
        int paddingVertical = (int) Math
                .ceil(ShadowPadding.calculateVerticalPadding(radius, elevation, cardView.isPreventCornerOverlap()));
        cardView.setContentPadding(paddingHorizontal, paddingVertical, paddingHorizontal,
                paddingVertical);
    }

    @Override
    public final void onPreventCornerOverlapChanged(CardViewHelper cardView) {
        // Re-applies the drawable's own stored value so that the changed flag takes effect and the
        // padding is recalculated.
        setRadiusAndPadding(cardView, ((RoundRectDrawable) cardView.getBackground()).b());
    }

    @Override
    public final void onCompatPaddingChanged(CardViewHelper cardView) {
        // Same re-application as onPreventCornerOverlapChanged, here for a change of compat
        // padding.
        setRadiusAndPadding(cardView, ((RoundRectDrawable) cardView.getBackground()).b());
    }

    @Override
    public final ColorStateList getBackgroundColor(CardViewHelper cardView) {
        return ((RoundRectDrawable) cardView.getBackground()).c();
    }
}
