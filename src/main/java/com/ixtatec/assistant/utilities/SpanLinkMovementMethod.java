/*
 * Handles touches on TextView text so that a clickable span gets a pressed highlight on down,
 * loses it when the finger moves far enough, and fires on up. getInstance lazily creates one
 * shared object. downX and downY carry the press position from the down event to later move
 * events.
 */
package com.ixtatec.assistant.utilities;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ixtatec.assistant.toolbox.terra.R;

public final class SpanLinkMovementMethod extends LinkMovementMethod {
	private static LinkMovementMethod instance;
	private float downX = 0;
	private float downY = 0;

  public static MovementMethod getInstance() {
    if (instance == null) {
      instance = new SpanLinkMovementMethod();
    }
    return instance;
  }

	@Override
	public final boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

		int action = event.getAction();

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN ||
				action == MotionEvent.ACTION_MOVE) {
			// Converts the touch point into layout coordinates by removing padding and adding
			// scroll, then finds the character offset under it.
			int x = (int) event.getX();
			int y = (int) event.getY();

			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
			// Only the first span at the offset is used. The event is consumed whenever a span
			// lies under the finger.
			if (link.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					link[0].onClick(widget);
          // After the click, adds a background span of color 0 over the link's range and clears
          // the selection to end the pressed look.
          buffer.setSpan(new BackgroundColorSpan(0), buffer.getSpanStart(link[0]), buffer
              .getSpanEnd(link[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          Selection.removeSelection(buffer);
				} else if (action == MotionEvent.ACTION_DOWN) {
					downX = event.getRawX();
					downY = event.getRawY();
          buffer.setSpan(new BackgroundColorSpan(widget.getContext().getResources().getColor(R
                  .color.e2)), buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]),
              Spannable
              .SPAN_EXCLUSIVE_EXCLUSIVE);
					Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));

				} else if (action == MotionEvent.ACTION_MOVE) {
					float MoveX = event.getRawX() - downX;
					float MoveY = event.getRawY() - downY;
					// The move tolerance is 20 pixels horizontally but only 5 vertically. Past
					// either, the highlight and selection are cleared, but a later up over the
					// link still fires it.
					if (Math.abs(MoveX) > 20 || Math.abs(MoveY) > 5) {
            buffer.setSpan(new BackgroundColorSpan(0), buffer.getSpanStart(link[0]), buffer
                .getSpanEnd(link[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Selection.removeSelection(buffer);
					}
				}
				return true;
			} else {
        // A touch away from any span clears the selection and returns false, leaving the event to
        // the widget.
        Selection.removeSelection(buffer);
			}
		}
		return false;
	}
}
